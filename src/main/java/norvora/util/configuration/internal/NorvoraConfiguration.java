package norvora.util.configuration.internal;

import java.util.Properties;

/** The settings of a deployment. */
public class NorvoraConfiguration {

  private final Properties settings;

  public NorvoraConfiguration(Properties settings) {
    this.settings = settings;
  }

  /** The value of the setting, null when it is not set. */
  public String getString(String key) {
    return settings.getProperty(key);
  }

  /** The value of the setting as a number, null when it is not set. */
  public Integer getInt(String key) {
    String value = getString(key);
    return value == null ? null : Integer.valueOf(value.trim());
  }
}
