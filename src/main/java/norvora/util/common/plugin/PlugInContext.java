package norvora.util.common.plugin;

import java.util.Locale;
import java.util.TimeZone;

/** What the client runtime's plug-ins work in: the user's locale and time zone. */
public interface PlugInContext {

  Locale getLocale();

  TimeZone getTimeZone();
}
