package norvora.util.common.plugin;

import java.util.Locale;
import java.util.TimeZone;

/** A plug-in context of a fixed locale and time zone. */
public class DefaultPlugInContext implements PlugInContext {

  private final Locale locale;
  private final TimeZone timeZone;

  /**
   * @param locale the locale of formatting and messages
   * @param timeZone the time zone
   * @param unused not read; callers pass null
   */
  public DefaultPlugInContext(Locale locale, TimeZone timeZone, Object unused) {
    this.locale = locale;
    this.timeZone = timeZone;
  }

  @Override
  public Locale getLocale() {
    return locale;
  }

  @Override
  public TimeZone getTimeZone() {
    return timeZone;
  }
}
