package norvora.omega3.user;

import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpSession;

/**
 * The signed-in user's preferences, as they stand in the session: it reads the session each
 * time, so that preferences set later show.
 */
public class UserPreferences {

  public static final String APPLICATION_ID = "__o3uprefsApplicationID";
  public static final String LOCALE = "__o3uprefsLocale";
  public static final String TIME_ZONE = "__o3uprefsTimeZone";

  private final HttpSession session;

  UserPreferences(HttpSession session) {
    this.session = session;
  }

  /** The application the user works in, null until the preferences are set. */
  public String getApplicationID() {
    return (String) session.getAttribute(APPLICATION_ID);
  }

  public Locale getLocale() {
    return (Locale) session.getAttribute(LOCALE);
  }

  public TimeZone getTimeZone() {
    return (TimeZone) session.getAttribute(TIME_ZONE);
  }
}
