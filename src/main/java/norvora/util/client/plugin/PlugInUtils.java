package norvora.util.client.plugin;

import norvora.util.common.plugin.DefaultPlugInContext;
import norvora.util.common.plugin.ThreadLocalPlugInContext;

import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/** Sets up the plug-in context that domain formatting reads. */
public final class PlugInUtils {

  private PlugInUtils() {
  }

  /**
   * Makes the locale and time zone the current thread's display-phase context.
   *
   * @param request the request being served, or null; not read
   * @param unused not read; callers pass null
   * @param locale the user's locale
   * @param timeZone the user's time zone
   */
  public static void setDisplayPhaseContext(HttpServletRequest request, Object unused,
    Locale locale, TimeZone timeZone) {
    ThreadLocalPlugInContext.getInstance().setContext(
      new DefaultPlugInContext(locale, timeZone, null));
  }
}
