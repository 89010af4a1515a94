package norvora.rest.config;

import norvora.rest.type.Version;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to represent API configuration. Holds information for all versions and
 * endpoints.
 */
public class APIConfig {

  /**
   * Map of API resources grouped by API version number
   */
  private Map<Version, List<APIResourceConfig>> resourcesMap = new HashMap<>();

  /**
   * @return the resources map
   */
  public Map<Version, List<APIResourceConfig>> getResourcesMap() {

    // Returns the live map, not a copy; ResourcesConfigParser fills it by putting each version's
    // resource list into it.
    return resourcesMap;
  }

  /**
   * @param resourcesVersionMap the resources map to set
   */
  public void setResourcesMap(
    final Map<Version, List<APIResourceConfig>> resourcesVersionMap) {

    // Keeps the given map as is, replacing every version's resources at once.
    resourcesMap = resourcesVersionMap;
  }

}
