package norvora.rest.config;

import norvora.rest.exception.RestException;

/**
 * Factory class used by the REST components to get API configuration.
 */
public final class APIConfigFactory {

  /**
   * Shared cache; every getNewInstance call overwrites it, so getInstance returns whichever
   * configuration was parsed last.
   */
  private static APIConfig apiConfig;

  // Must be private because of the singleton.
  private APIConfigFactory() {

  }

  /**
   * Returns the existing APIConfig instance or creates a new one
   *
   * @return existing instance of the APIConfig or a new one
   */
  public static APIConfig getInstance() {

    if (apiConfig == null) {
      getNewInstance();
    }
    return apiConfig;
  }

  /**
   * Generates a new instance of APIConfig
   *
   * @return APIConfig instance
   */
  public static APIConfig getNewInstance() {

    final ResourcesConfigParser parser = new ResourcesConfigParser(
      ResourcesConfigConstants.RESOURCE_CONFIG_FILE_PATH);

    try {
      apiConfig = parser.parseDocument();
    } catch (final RestException e) {
      // A parse failure becomes an Error, so callers cannot catch it as a RestException.
      throw new Error(e);
    }
    return apiConfig;
  }

  /**
   * Generates a new instance of APIConfig
   *
   * @param configFileLocation Resources configuration file location.
   *
   * @return a new instance
   */
  public static APIConfig getNewInstance(final String configFileLocation) {

    final ResourcesConfigParser parser =
      new ResourcesConfigParser(configFileLocation);

    try {
      // Replaces the shared instance, so later getInstance calls return this file's configuration.
      apiConfig = parser.parseDocument();
    } catch (final RestException e) {
      throw new Error(e);
    }
    return apiConfig;
  }
}
