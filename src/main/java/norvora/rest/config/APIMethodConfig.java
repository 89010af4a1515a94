package norvora.rest.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One method of a configured REST resource: the HTTP verb, the facade method it is routed to and
 * how its request and response are handled and documented.
 */
public class APIMethodConfig {

  /**
   * HTTP verb: GET, POST, PUT or DELETE.
   */
  private String verb;

  /**
   * Name of the facade class the method is routed to.
   */
  private String facadeClass;

  /**
   * Name of the facade method the method is routed to.
   */
  private String facadeMethod;

  /**
   * True when a POST answers 200 with a response body.
   */
  private boolean postResponse;

  /**
   * True when a POST answers 204 with neither body nor Location header.
   */
  private boolean noPostResponseBodyOrHeader;

  /**
   * True when active-content filtering is skipped for the request.
   */
  private boolean noFiltering;

  /**
   * True when code table values use the OpenAPI code objects; copied from the resource.
   */
  private boolean openAPI;

  /**
   * Cache-Control directives for the response; null means the no-cache default.
   */
  private String cacheControl;

  /**
   * URL of the external documentation.
   */
  private String externalDocsUrl;

  /**
   * Description of the external documentation.
   */
  private String externalDocsDescription;

  /**
   * Media types the method consumes.
   */
  private final List<String> consumes = new ArrayList<>();

  /**
   * Media types the method produces.
   */
  private final List<String> produces = new ArrayList<>();

  /**
   * Tags grouping the method in the API documentation.
   */
  private final List<String> tags = new ArrayList<>();

  /**
   * Additional error responses documented for the method.
   */
  private final List<HttpErrorCode> httpErrorCodes = new ArrayList<>();

  /**
   * @return the HTTP verb
   */
  public String getVerb() {

    return verb;
  }

  /**
   * @param httpVerb the HTTP verb
   */
  public void setVerb(final String httpVerb) {

    verb = httpVerb;
  }

  /**
   * @return the facade class name
   */
  public String getFacadeClass() {

    return facadeClass;
  }

  /**
   * @param facadeClassName the facade class name
   */
  public void setFacadeClass(final String facadeClassName) {

    facadeClass = facadeClassName;
  }

  /**
   * @return the facade method name
   */
  public String getFacadeMethod() {

    return facadeMethod;
  }

  /**
   * @param facadeMethodName the facade method name
   */
  public void setFacadeMethod(final String facadeMethodName) {

    facadeMethod = facadeMethodName;
  }

  /**
   * @return true when a POST answers 200 with a response body
   */
  public boolean isPostResponse() {

    return postResponse;
  }

  /**
   * @param hasPostResponse true when a POST answers 200 with a response body
   */
  public void setPostResponse(final boolean hasPostResponse) {

    postResponse = hasPostResponse;
  }

  /**
   * @return true when a POST answers 204 with neither body nor Location header
   */
  public boolean isNoPostResponseBodyOrHeader() {

    return noPostResponseBodyOrHeader;
  }

  /**
   * @param noContent true when a POST answers 204 with neither body nor Location header
   */
  public void setNoPostResponseBodyOrHeader(final boolean noContent) {

    noPostResponseBodyOrHeader = noContent;
  }

  /**
   * @return true when active-content filtering is skipped
   */
  public boolean isNoFiltering() {

    return noFiltering;
  }

  /**
   * @param skipFiltering true to skip active-content filtering
   */
  public void setNoFiltering(final boolean skipFiltering) {

    noFiltering = skipFiltering;
  }

  /**
   * @return true when code table values use the OpenAPI code objects
   */
  public boolean isOpenAPI() {

    return openAPI;
  }

  /**
   * @param isOpenAPI true when code table values use the OpenAPI code objects
   */
  public void setOpenAPI(final boolean isOpenAPI) {

    openAPI = isOpenAPI;
  }

  /**
   * @return the Cache-Control directives, or null for the no-cache default
   */
  public String getCacheControl() {

    return cacheControl;
  }

  /**
   * @param cacheControlDirectives the Cache-Control directives
   */
  public void setCacheControl(final String cacheControlDirectives) {

    cacheControl = cacheControlDirectives;
  }

  /**
   * @return the external documentation URL
   */
  public String getExternalDocsUrl() {

    return externalDocsUrl;
  }

  /**
   * @param url the external documentation URL
   */
  public void setExternalDocsUrl(final String url) {

    externalDocsUrl = url;
  }

  /**
   * @return the external documentation description
   */
  public String getExternalDocsDescription() {

    return externalDocsDescription;
  }

  /**
   * @param description the external documentation description
   */
  public void setExternalDocsDescription(final String description) {

    externalDocsDescription = description;
  }

  /**
   * @return the live, mutable list of consumed media types, never null
   */
  public List<String> getConsumes() {

    return consumes;
  }

  /**
   * @return the live, mutable list of produced media types, never null
   */
  public List<String> getProduces() {

    return produces;
  }

  /**
   * @return the live, mutable list of tags, never null
   */
  public List<String> getTags() {

    return tags;
  }

  /**
   * @return the live list of additional error responses, never null
   */
  public List<HttpErrorCode> getHttpErrorCodes() {

    return httpErrorCodes;
  }

  /**
   * @param httpErrorCode an additional error response to document
   */
  public void addHttpErrorCode(final HttpErrorCode httpErrorCode) {

    httpErrorCodes.add(httpErrorCode);
  }

  /**
   * An additional error response of a method: an HTTP status code and its description.
   */
  public static class HttpErrorCode {

    /**
     * HTTP status code, e.g. "404".
     */
    private String code;

    /**
     * Description of the error response.
     */
    private String description;

    /**
     * @return the HTTP status code
     */
    public String getCode() {

      return code;
    }

    /**
     * @param statusCode the HTTP status code
     */
    public void setCode(final String statusCode) {

      code = statusCode;
    }

    /**
     * @return the description of the error response
     */
    public String getDescription() {

      return description;
    }

    /**
     * @param errorDescription the description of the error response
     */
    public void setDescription(final String errorDescription) {

      description = errorDescription;
    }

  }

}
