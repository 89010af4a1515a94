package norvora.omega3.util;

import java.util.Locale;
import java.util.ResourceBundle;

/** The client runtime's access to the application's configuration bundles. */
public final class CDEJResources {

  /** The bundle of the application's configuration. */
  public static final String APP_CONFIG_BUNDLE = "norvora.omega3.ApplicationConfiguration";

  private CDEJResources() {
  }

  /** The value of a key of a configuration bundle, null when the bundle lacks the key. */
  public static String getConfigProperty(String bundleName, String key) {
    ResourceBundle bundle = ResourceBundle.getBundle(bundleName, Locale.ROOT);
    return bundle.containsKey(key) ? bundle.getString(key).trim() : null;
  }

  /** The value of a key of the application's configuration, null when it is not set. */
  public static String getProperty(String key) {
    return getConfigProperty(APP_CONFIG_BUNDLE, key);
  }

  /** The application's default locale, {@code defaultLocale}; the JVM's when it is not set. */
  public static Locale getDefaultLocale() {
    String locale = getProperty("defaultLocale");
    return locale == null ? Locale.getDefault() : new Locale(locale);
  }
}
