package norvora.rest.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One resource of the REST resources configuration file: a path below an API version and the
 * methods configured on it.
 */
public class APIResourceConfig {

  /**
   * Resource path relative to the version, always starting with "/", e.g. "/persons/{person_id}".
   */
  private String path;

  /**
   * True when the resource is left out of the API documentation.
   */
  private boolean isPrivate;

  /**
   * Methods of the resource, in configuration order.
   */
  private final List<APIMethodConfig> methodsList = new ArrayList<>();

  /**
   * @return the path relative to the version, e.g. "/persons/{person_id}"
   */
  public String getPath() {

    return path;
  }

  /**
   * @param resourcePath the path relative to the version
   */
  public void setPath(final String resourcePath) {

    path = resourcePath;
  }

  /**
   * @return true when the resource is hidden from the API documentation
   */
  public boolean isPrivate() {

    return isPrivate;
  }

  /**
   * @param privateResource true to hide the resource from the API documentation
   */
  public void setPrivate(final boolean privateResource) {

    isPrivate = privateResource;
  }

  /**
   * @return the live, mutable list of the resource's methods, never null
   */
  public List<APIMethodConfig> getMethodsList() {

    return methodsList;
  }

}
