package norvora.rest.util;

/**
 * Class to store additional information about resources for use in other
 * classes
 */

public class ResourceInfo {

  /**
   * Flag to indicate a request for an OpenAPI resource, e.g. api-docs.
   */
  private boolean isOpenAPI;

  /**
   * False unless setOpenAPI(true) was called, since this is a plain boolean field.
   */
  public boolean isOpenAPI() {

    return isOpenAPI;
  }

  public void setOpenAPI(boolean isOpenAPI) {

    this.isOpenAPI = isOpenAPI;
  }

}
