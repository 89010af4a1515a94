package norvora.rest.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One method of a configured REST resource: the HTTP verb, the facade method it is routed to and
 * how its request and response are handled and documented.
 */
public class APIMethodConfig {

  /** HTTP verb: GET, POST, PUT or DELETE. */
  private String verb;

  /** Name of the facade class the method is routed to. */
  private String facadeClass;

  /** Name of the facade method the method is routed to. */
  private String facadeMethod;

  /** True when a POST answers 200 with a response body. */
  private boolean postResponse;

  /** True when a POST answers 204 with neither body nor Location header. */
  private boolean noPostResponseBodyOrHeader;

  /** True when active-content filtering is skipped for the request. */
  private boolean noFiltering;

  /** True when code table values use the OpenAPI code objects; copied from the resource. */
  private boolean openAPI;

  /** Cache-Control directives for the response; null means the no-cache default. */
  private String cacheControl;

  /** URL of the external documentation. */
  private String externalDocsUrl;

  /** Description of the external documentation. */
  private String externalDocsDescription;

  /** Media types the method consumes. */
  private final List<String> consumes = new ArrayList<>();

  /** Media types the method produces. */
  private final List<String> produces = new ArrayList<>();

  /** Tags grouping the method in the API documentation. */
  private final List<String> tags = new ArrayList<>();

  /** Additional error responses documented for the method. */
  private final List<HttpErrorCode> httpErrorCodes = new ArrayList<>();

  public String getVerb() {
    return verb;
  }

  public void setVerb(final String httpVerb) {
    verb = httpVerb;
  }

  public String getFacadeClass() {
    return facadeClass;
  }

  public void setFacadeClass(final String facadeClassName) {
    facadeClass = facadeClassName;
  }

  public String getFacadeMethod() {
    return facadeMethod;
  }

  public void setFacadeMethod(final String facadeMethodName) {
    facadeMethod = facadeMethodName;
  }

  public boolean isPostResponse() {
    return postResponse;
  }

  public void setPostResponse(final boolean hasPostResponse) {
    postResponse = hasPostResponse;
  }

  public boolean isNoPostResponseBodyOrHeader() {
    return noPostResponseBodyOrHeader;
  }

  public void setNoPostResponseBodyOrHeader(final boolean noContent) {
    noPostResponseBodyOrHeader = noContent;
  }

  public boolean isNoFiltering() {
    return noFiltering;
  }

  public void setNoFiltering(final boolean skipFiltering) {
    noFiltering = skipFiltering;
  }

  public boolean isOpenAPI() {
    return openAPI;
  }

  public void setOpenAPI(final boolean isOpenAPI) {
    openAPI = isOpenAPI;
  }

  public String getCacheControl() {
    return cacheControl;
  }

  public void setCacheControl(final String cacheControlDirectives) {
    cacheControl = cacheControlDirectives;
  }

  public String getExternalDocsUrl() {
    return externalDocsUrl;
  }

  public void setExternalDocsUrl(final String url) {
    externalDocsUrl = url;
  }

  public String getExternalDocsDescription() {
    return externalDocsDescription;
  }

  public void setExternalDocsDescription(final String description) {
    externalDocsDescription = description;
  }

  public List<String> getConsumes() {
    return consumes;
  }

  public List<String> getProduces() {
    return produces;
  }

  public List<String> getTags() {
    return tags;
  }

  public List<HttpErrorCode> getHttpErrorCodes() {
    return httpErrorCodes;
  }

  public void addHttpErrorCode(final HttpErrorCode httpErrorCode) {
    httpErrorCodes.add(httpErrorCode);
  }

  /** An additional error response of a method: an HTTP status code and its description. */
  public static class HttpErrorCode {

    /** HTTP status code, e.g. "404". */
    private String code;

    /** Description of the error response. */
    private String description;

    public String getCode() {
      return code;
    }

    public void setCode(final String statusCode) {
      code = statusCode;
    }

    public String getDescription() {
      return description;
    }

    public void setDescription(final String errorDescription) {
      description = errorDescription;
    }
  }
}
