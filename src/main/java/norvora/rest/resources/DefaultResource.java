package norvora.rest.resources;

import norvora.rest.config.APIConfig;
import norvora.rest.config.APIConfigFactory;
import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.rest.type.ConfigData;
import norvora.rest.type.Version;
import norvora.rest.util.RequestScoped;
import norvora.rest.util.Trace;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * The Norvora REST Default Resource Endpoint (Handles / requests)
 * 
 *
 */
@Path("/")
public class DefaultResource {

  /**
   * Redirect all requests to index.html to RESTAPI docs
   * 
   * @return HTML to do a page redirect
   */
  @GET
  @Produces(MediaType.TEXT_HTML)
  @Path("/index.html")
  public String returnIndexHTML() {

    // When embedded in the web client, the docs redirect is hidden behind a 404.
    if (RequestScoped.getRestEngineDeployment().isEmbeddedInWebClient()) {

      throw new NorvoraWebApplicationException(Response.Status.NOT_FOUND);
    }
    Trace.debug("norvora.rest.resources.StaticResource", "GET", "/index.html",
      getClass().getName());

    // This relative target resolves against the request URL, so the browser lands on the docs
    // under the same path.
    return getHTML("./api/definitions");
  }

  /**
   * Redirect all requests to the base URI to RESTAPI docs
   * 
   * @return HTML to do a page redirect
   */
  @GET
  @Produces(MediaType.TEXT_HTML)
  @Path("/")
  public String returnHTML(@Context HttpServletRequest request) {

    if (RequestScoped.getRestEngineDeployment().isEmbeddedInWebClient()) {

      throw new NorvoraWebApplicationException(Response.Status.NOT_FOUND);
    }
    Trace.debug("norvora.rest.resources.StaticResource", "GET", "/",
      getClass().getName());

    String contextPath;

    /*
     * If HTTPServletRequest is unable to provide context path, this will be
     * handled in the API docs by default.
     */
    if (request == null) {
      // With no injected request, "." keeps the redirect relative to the current path.
      contextPath = ".";
    } else {
      // The context path is empty for the root context or starts with "/" and has no trailing
      // slash, giving for example "/rest/api/definitions".
      contextPath = request.getContextPath();
    }
    return getHTML(contextPath + "/api/definitions");
  }

  /**
   * Retrieves API config data corresponding to the given version
   *
   * @return ConfigData object containing the config data
   */

  @GET
  @Path("/{version_number}")
  @Produces(MediaType.APPLICATION_JSON)
  public Response getAPIConfig(
    @PathParam("version_number") String versionNumber) {

    Trace.debug("norvora.rest.resources.StaticResource", "GET",
      "/" + versionNumber, getClass().getName());

    APIConfig apiConfig = APIConfigFactory.getInstance();

    /*
     * For each version number in the API config, check if it matches the
     * requested version number. If it does not match, go to the next entry.
     */
    for (Version versionInfo : apiConfig.getResourcesMap().keySet()) {

      // Version numbers are matched by exact string equality, and the first matching key wins.
      if (versionInfo.getNumber().equals(versionNumber)) {

        /*
         * If a major version number is provided and a specific minor versioning
         * number is found, that number will be used in the X-IBM-Norvora-Version
         * header field.
         */
        ConfigData configData = new ConfigData();
        configData.setVersion(versionInfo);

        // A null or empty minor version falls back to the plain number, so the header is never
        // blank.
        String minorVersion = versionInfo.getMinor();

        if (minorVersion == null || "".equals(minorVersion)) {
          minorVersion = versionInfo.getNumber();
        }

        return Response.ok(configData)
          .header("X-IBM-Norvora-Version", minorVersion).build();

      }

    }

    // No configured version matched, so the client gets 404 with this exception's message id.
    RestException e = new RestException(RestErrorMessages.ERR_INVALID_API_VERSION);
    Trace.error(e);

    throw new NorvoraWebApplicationException(Response.Status.NOT_FOUND,
      e.getMessageObject().getMessageID(), new String[0]);

  }

  /**
   * Returns an XHTML document encapsulating the given URL.
   * 
   * @param url
   *          URL to redirect to
   * @return XHTML document to return to client
   */
  private String getHTML(String url) {

    // A zero-second meta refresh sends the browser to url straight away.
    return "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\""
      + "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">"
      + "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
      + "<head><meta HTTP-EQUIV=\"REFRESH\" content=\"0; url=" + url
      + "\"></head><body><p>Redirecting.</p></body></html>";
  }
}
