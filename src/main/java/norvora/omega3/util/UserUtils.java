package norvora.omega3.util;

import norvora.omega3.server.ApplicationServer;
import norvora.omega3.user.UserPreferences;
import norvora.util.common.JDEException;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpSession;

/** Sets up the signed-in user's session. */
public final class UserUtils {

  /** The session attribute that names the signed-in user. */
  public static final String USER_NAME = "__o3userName";

  /** The session attribute of the locale that the user's requests ask for. */
  public static final String REQUESTED_LOCALE = "__o3uprefsCurrUserlocale";

  /** The platform's server facade of user sessions. */
  public static final String USER_SESSION_FACADE = "UserSession";

  private UserUtils() {
  }

  /**
   * Reads the user's preferences from the application server and puts them into the session;
   * the locale the requests ask for wins over the user's own.
   */
  @SuppressWarnings("unchecked")
  public static void setUserPreferences(HttpSession session) throws JDEException {
    Map<String, String> preferences = (Map<String, String>) ApplicationServer.call(
      USER_SESSION_FACADE, "readPreferences", session.getAttribute(USER_NAME));
    Locale locale = (Locale) session.getAttribute(REQUESTED_LOCALE);
    session.setAttribute(UserPreferences.LOCALE,
      locale != null ? locale : Locale.forLanguageTag(preferences.get("locale")));
    session.setAttribute(UserPreferences.TIME_ZONE,
      TimeZone.getTimeZone(preferences.get("timeZone")));
    session.setAttribute(UserPreferences.APPLICATION_ID, preferences.get("applicationID"));
  }
}
