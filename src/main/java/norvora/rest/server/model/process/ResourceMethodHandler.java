package norvora.rest.server.model.process;

import norvora.omega3.Omega3ServerException;
import norvora.rest.config.APIMethodConfig;
import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.server.RequestUtils;
import norvora.rest.type.Version;
import norvora.rest.util.RequestScoped;
import norvora.rest.util.ResourceInfo;
import norvora.rest.util.RestConfigurationManager;
import norvora.rest.util.Trace;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ContainerRequest;

/**
 * Implements dynamic REST methods.
 * These methods handle GET, POST, PUT and DELETE HTTP methods.
 */
public class ResourceMethodHandler {

  /**
   * Facade class name
   */
  private final String facadeClassName;

  /**
   * Facade method name
   */
  private final String facadeMethodName;

  /**
   * Cache control for caching (Response caching in the client side)
   */
  private final CacheControl cacheControl;

  /**
   * Version of the API
   */
  private final Version versionContext;

  /**
   * Post response flag. When this flag is set post will return a response with
   * data
   */
  private final boolean postResponse;

  /**
   * This flag indicates if body and location URI should be omitted
   */
  private final boolean noPostResponseOrLocationHeader;

  /**
   * This flag indicates if any field filtering should applied or not
   */
  private final boolean noFiltering;

  /**
   * Indicates if this is an OpenAPI resource
   */
  private final boolean isOpenAPI;

  /**
   * Constructs a resource-method object to handle the various REST HTTP
   * REST verbs.
   *
   * @param methodConfig Method's configuration
   * @param versionContext Version of the API
   */
  public ResourceMethodHandler(APIMethodConfig methodConfig,
      Version versionContext) {

    // Set context members
    this.facadeClassName = methodConfig.getFacadeClass();
    this.facadeMethodName = methodConfig.getFacadeMethod();
    this.versionContext = versionContext;
    this.postResponse = methodConfig.isPostResponse();
    this.noPostResponseOrLocationHeader = methodConfig
        .isNoPostResponseBodyOrHeader();
    this.noFiltering = methodConfig.isNoFiltering();
    this.isOpenAPI = methodConfig.isOpenAPI();

    // With no configured cache control, responses tell clients not to cache; the same directive
    // string is the fallback when the configured value fails to parse.
    if (methodConfig.getCacheControl() == null) {

      this.cacheControl = CacheControl
          .valueOf("no-cache, no-store, must-revalidate, max-age=0, s-maxage=0, pre-check=0, post-check=0");

    } else {

      CacheControl parsedCacheControl;

      // For example "no-cache;max-age=60" is parsed as "no-cache,max-age=60".
      try {
        // Semicolon separated directives are converted to comma separated
        parsedCacheControl = CacheControl.valueOf(methodConfig
            .getCacheControl().replace(";", ","));
      } catch (IllegalArgumentException exception) {
        // An unparsable configured value falls back to the no-cache default rather than failing
        // construction.
        parsedCacheControl = CacheControl
            .valueOf("no-cache, no-store, must-revalidate, max-age=0, s-maxage=0, pre-check=0, post-check=0");
      }
      this.cacheControl = parsedCacheControl;

    }

  }

  /**
   * Handles the GET HTTP method. It routes the request to the designated
   * facade method.
   *
   * @param containerRequest the request object containing information about
   *          the current request
   * @return the response object containing information about the response
   *         that would be sent back to the client
   * @throws Omega3ServerException if the method could not be executed
   * successfully
   */
  public Object get(@Context ContainerRequest containerRequest)
      throws Omega3ServerException {

    Trace.debug(ResourceMethodHandler.class.getName(),
        "GET", containerRequest.getPath(true),
        this.getClass().getName());

    // Set before the facade call so the OpenAPI flag is visible for the whole request.
    setRequestScopedResourceInfo();

    // GET uses the three-argument form; POST and PUT also pass true and the noFiltering flag.
    Object returnStruct = RequestUtils.processRequest(this.facadeClassName,
        this.facadeMethodName, containerRequest);

    // The version header carries the minor version when one is set, otherwise the full version
    // number.
    String minorVersion = versionContext.getMinor() == null
        ? versionContext.getNumber()
        : versionContext.getMinor();

    // Only GET responses carry the cache control header.
    return Response.ok(returnStruct).cacheControl(this.cacheControl)
        .header("X-IBM-Norvora-Version", minorVersion).build();
  }

  /**
   * Handles the POST HTTP method. It routes the request to the designated
   * facade method.
   *
   * @param containerRequest the request object containing information about
   *          the current request
   * @return the response object containing information about the response
   *         that would be sent back to the client
   * @throws Omega3ServerException if the method could not be executed
   * successfully
   */
  public Response post(@Context ContainerRequest containerRequest)
      throws Omega3ServerException {

    Trace.debug(ResourceMethodHandler.class.getName(),
        "POST", containerRequest.getPath(true),
        this.getClass().getName());

    setRequestScopedResourceInfo();

    Object returnStruct = RequestUtils.processRequest(this.facadeClassName,
        this.facadeMethodName, containerRequest, true, noFiltering);

    String minorVersion = versionContext.getMinor() == null
        ? versionContext.getNumber()
        : versionContext.getMinor();

    // Order matters: postResponse wins over noPostResponseOrLocationHeader, and both return before
    // the null and shape checks, so in those modes a null facade result gives an empty 200 or 204.
    if (postResponse) {
      return Response.ok(returnStruct)
          .header("X-IBM-Norvora-Version", minorVersion).build();
    }

    if (noPostResponseOrLocationHeader) {
      return Response.noContent()
          .header("X-IBM-Norvora-Version", minorVersion).build();
    }

    // A Location header needs a result; a null result is logged against Class.method and reported
    // as a 500.
    if (returnStruct == null) {
      String args = this.facadeClassName + "."
          + this.facadeMethodName;
      Trace.error(RestErrorMessages.ERR_NO_RETURN_PARAM_POST, new String[] {
          args
      });
      throw new NorvoraWebApplicationException(
          Response.Status.INTERNAL_SERVER_ERROR,
          RestErrorMessages.ERR_INTERNAL_SERVER_ERROR, new String[0]);
    }

    // The result must have exactly one public field of type long or String to supply the
    // identifier.
    if (!structContainsOneAttribute(returnStruct)) {
      String args = this.facadeClassName + "."
          + this.facadeMethodName;
      Trace.error(RestErrorMessages.ERR_MULTIPLE_RETURN_PARAM_POST,
          new String[] {
              args
          });
      throw new NorvoraWebApplicationException(
          Response.Status.INTERNAL_SERVER_ERROR,
          RestErrorMessages.ERR_INTERNAL_SERVER_ERROR, new String[0]);
    }

    // 201 Created with no body; the identifier appears only in the Location URI.
    return Response.created(createLocationURI(returnStruct, containerRequest))
        .header("X-IBM-Norvora-Version", minorVersion).build();
  }

  /**
   * Handles the PUT HTTP method. It routes the request to the designated
   * facade method.
   *
   * @param containerRequest the request object containing information about
   *          the current request
   * @return the response object containing information about the response
   *         that would be sent back to the client
   * @throws Omega3ServerException if the method could not be executed
   * successfully
   */
  public Response put(@Context ContainerRequest containerRequest)
      throws Omega3ServerException {

    Trace.debug(ResourceMethodHandler.class.getName(),
        "PUT", containerRequest.getPath(true),
        this.getClass().getName());

    setRequestScopedResourceInfo();

    Object returnStruct = RequestUtils.processRequest(this.facadeClassName,
        this.facadeMethodName, containerRequest, true, noFiltering);

    String minorVersion = versionContext.getMinor() == null
        ? versionContext.getNumber()
        : versionContext.getMinor();

    // A null PUT result still gives 200 with no entity, not 204.
    if (null == returnStruct) {

      return Response.ok()
          .header("X-IBM-Norvora-Version", minorVersion).build();
    }

    return Response.ok(returnStruct)
        .header("X-IBM-Norvora-Version", minorVersion).build();
  }

  /**
   * Handles the DELETE HTTP method. It routes the request to the designated
   * facade method.
   *
   * @param containerRequest the request object containing information about
   *          the current request
   * @return the response object containing information about the response
   *         that would be sent back to the client
   * @throws Omega3ServerException if the method could not be executed
   * successfully
   */
  public Response delete(@Context ContainerRequest containerRequest)
      throws Omega3ServerException {

    Trace.debug(ResourceMethodHandler.class.getName(),
        "DELETE", containerRequest.getPath(true),
        this.getClass().getName());

    setRequestScopedResourceInfo();

    // The facade result is discarded; DELETE always answers 204 when the call succeeds.
    RequestUtils.processRequest(this.facadeClassName, this.facadeMethodName,
        containerRequest);

    String minorVersion = versionContext.getMinor() == null
        ? versionContext.getNumber()
        : versionContext.getMinor();

    return Response.noContent()
        .header("X-IBM-Norvora-Version", minorVersion).build();
  }

  /**
   * This method checks if the reflected response structure contains one
   * attribute with the type long or Java string type.
   *
   * @param struct - object with reflected response struct for the POST method
   * @return boolean if it matches
   */
  private boolean structContainsOneAttribute(Object struct) {

    if (struct == null) {
      return false;
    }

    // getFields counts only public fields, including inherited ones, so private fields do not
    // affect the count.
    Field[] fields = struct.getClass().getFields();
    if (fields.length == 1) {

      // Only primitive long matches, not the boxed Long.
      if (fields[0].getType() == long.class
          || fields[0].getType() == String.class) {

        return true;
      }
    }
    return false;
  }

  /**
   * Build the location URI from the post return struct.
   *
   * @param returnStruct - the entry point return struct
   * @param containerRequest - the current request
   * @return the URI based on the base REST URI plus the path plus the value
   */
  private URI createLocationURI(Object returnStruct,
      ContainerRequest containerRequest) {

    Trace.debug(ResourceMethodHandler.class.getName() + ".getLocationURI");

    // Called only after structContainsOneAttribute has passed, so fields[0] exists and is a long
    // or a String.
    final Field[] fields = returnStruct.getClass().getFields();

    try {
      // Two cases : Long or String
      final Object identifier = fields[0].get(returnStruct);

      String identifierStr = null;

      // Field.get boxes a long field to Long; otherwise the field is a String, and a null String
      // is appended as the text "null".
      if (identifier instanceof Long) {
        identifierStr = Long.toString(((Long) identifier).longValue());
      } else {
        identifierStr = (String) identifier;
      }

      // Check for presence of current URI header and use this as the Location
      // URI if it exists.
      final String originalRequestHeaderName = RestConfigurationManager
          .getLocationOverwriteHeaderName();

      // When the configured header is present, its value plus "/" and the identifier is used as
      // given, without the base URI or normalization; e.g. "/api/persons" and 101 give
      // "/api/persons/101".
      if (originalRequestHeaderName != null) {

        final MultivaluedMap<String, String> requestHeadersMap = containerRequest
            .getHeaders();
        final List<String> originalRequestURIs = requestHeadersMap
            .get(originalRequestHeaderName);

        String originalRequestURI = null;

        if (originalRequestURIs != null) {
          // Only the first value of a repeated header is used.
          originalRequestURI = originalRequestURIs.get(0);
        }

        if (originalRequestURI != null) {

          return new URI(
              originalRequestURI + "/" + identifierStr);
        }
      }

      // A configured REST base URI takes precedence over the base URI of the incoming request.
      URI restBaseUri = RestConfigurationManager.getRestBaseUri();

      // If REST Core base not configured use host base values
      if (restBaseUri == null) {
        restBaseUri = containerRequest.getBaseUri();
      }

      // Only scheme, authority and path of the base are used; query and fragment are dropped. Base
      // path "/rest/", request path "v1/persons" and identifier "101" give "/rest/v1/persons/101".
      final URI requestURI = new URI(restBaseUri.getScheme(),
          restBaseUri.getAuthority(), restBaseUri.getPath()
              + containerRequest.getPath(true) + "/"
              + identifierStr,
          null, null);

      // normalize removes "." and ".." segments from the built path.
      return requestURI.normalize();

    } catch (IllegalAccessException e) {

      // Reflection and URI failures both surface as the same 500 error code.
      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR, new String[] {});
      throw new NorvoraWebApplicationException(e,
          Response.Status.INTERNAL_SERVER_ERROR,
          RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);

    } catch (URISyntaxException e) {

      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR, new String[] {});
      throw new NorvoraWebApplicationException(e,
          Response.Status.INTERNAL_SERVER_ERROR,
          RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Sets Resource Info into RequestScopedCache.
   */
  private void setRequestScopedResourceInfo() {

    // A fresh ResourceInfo is created per call, so nothing carries over between requests.
    ResourceInfo resourceInfo = new ResourceInfo();
    resourceInfo.setOpenAPI(isOpenAPI);
    RequestScoped.setResourceInfo(resourceInfo);
  }
}
