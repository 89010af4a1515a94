/*
 * Stand-in: the application server's user-session facade, as the platform's server would run it;
 * it reads the sample's users from sample/users.properties.
 */
package sample.facade;

import norvora.omega3.Omega3ServerException;
import norvora.util.common.message.Message;
import norvora.util.common.message.PackedMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** The preferences and security identifiers of the application's users. */
public class UserSession {

  private static final Properties USERS = new Properties();

  static {
    try (InputStream users = UserSession.class.getResourceAsStream("/sample/users.properties")) {
      USERS.load(users);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The user's application, locale and time zone. */
  public Map<String, String> readPreferences(String userName) throws Omega3ServerException {
    Map<String, String> preferences = new HashMap<String, String>();
    for (String preference : new String[] {"applicationID", "locale", "timeZone"}) {
      preferences.put(preference, setting(userName, preference));
    }
    return preferences;
  }

  /** The security identifiers the user holds, e.g. Person.read. */
  public String[] readSecurityIdentifiers(String userName) throws Omega3ServerException {
    return setting(userName, "sids").split("\\s*,\\s*");
  }

  private static String setting(String userName, String name) throws Omega3ServerException {
    String value = USERS.getProperty(userName + "." + name);
    if (value == null) {
      throw new Omega3ServerException("UserSession", false, new PackedMessage(Person.MESSAGES,
        "HTTP_403", Message.SEVERITY_ERROR, String.valueOf(userName)));
    }
    return value;
  }
}
