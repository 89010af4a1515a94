package norvora.util.configuration.internal;

/** Holds the deployment's settings once they are loaded. */
public final class NorvoraConfigurationManager {

  private static volatile NorvoraConfiguration configuration;

  private NorvoraConfigurationManager() {
  }

  /** The settings, null before they are loaded. */
  public static NorvoraConfiguration getConfiguration() {
    return configuration;
  }

  public static void setConfiguration(NorvoraConfiguration loaded) {
    configuration = loaded;
  }
}
