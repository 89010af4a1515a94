package norvora.omega3.user;

import javax.servlet.http.HttpSession;

/** Hands out the preferences of a session's user. */
public final class UserPreferencesFactory {

  private UserPreferencesFactory() {
  }

  public static UserPreferences getUserPreferences(HttpSession session) {
    return new UserPreferences(session);
  }
}
