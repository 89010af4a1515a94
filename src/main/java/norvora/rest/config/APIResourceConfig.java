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

  /** True when the resource is left out of the API documentation. */
  private boolean isPrivate;

  /** Methods of the resource, in configuration order. */
  private final List<APIMethodConfig> methodsList = new ArrayList<>();

  public String getPath() {
    return path;
  }

  public void setPath(final String resourcePath) {
    path = resourcePath;
  }

  public boolean isPrivate() {
    return isPrivate;
  }

  public void setPrivate(final boolean privateResource) {
    isPrivate = privateResource;
  }

  public List<APIMethodConfig> getMethodsList() {
    return methodsList;
  }
}
