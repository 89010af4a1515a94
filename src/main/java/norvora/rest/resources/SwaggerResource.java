/*
 * Publishes the Swagger API descriptions: one endpoint returns the JSON specification for a single
 * version, and the other returns an HTML page linking to every version in the API configuration.
 * Both read the version list from the shared APIConfig instance. Both are hidden when the engine
 * is embedded in the web client outside development mode: the JSON endpoint returns a plain 404
 * response, while the HTML endpoint throws the application's not-found exception.
 */
package norvora.rest.resources;

import com.fasterxml.jackson.databind.node.ObjectNode;

import norvora.rest.config.APIConfig;
import norvora.rest.config.APIConfigFactory;
import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.rest.swagger.SwaggerSpecGenerator;
import norvora.rest.type.Version;
import norvora.rest.util.RequestScoped;
import norvora.rest.util.RestConfigurationManager;
import norvora.rest.util.Trace;

import java.net.URI;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * The Norvora REST Swagger Resource Endpoint.
 * 
 *
 */
@Path("api/definitions")
public class SwaggerResource {

  /**
   * Produce the Swagger specification for the given version.
   * 
   * @param versionNumber
   *          Version number to return Swagger specification for.
   * @return Response object containing a JSON document.
   */
  @GET
  @Path("/{version_number}")
  @Produces(MediaType.APPLICATION_JSON)
  public Response getSwaggerSpec(
    @PathParam("version_number") String versionNumber, @Context UriInfo uriInfo) {

    // Standalone deployments always pass this check; embedded ones pass only in development mode.
    if (RequestScoped.getRestEngineDeployment().isEmbeddedInWebClient()
      && !RequestScoped.getRestEngineDeployment().isDevelopmentMode()) {
      return Response.status(Response.Status.NOT_FOUND).build();
    }

    Trace.debug("norvora.rest.resources.StaticResource", "GET",
      "/api/definitions/" + versionNumber, getClass().getName());

    SwaggerSpecGenerator swaggerGen = new SwaggerSpecGenerator(versionNumber);
    ObjectNode swaggerObj = null;

    try {
      // A configured REST base URI takes precedence over the URI the request arrived on, so the
      // generated spec points at the configured address.
      URI restBaseUri = RestConfigurationManager.getRestBaseUri(); 
      if (restBaseUri == null){
        restBaseUri = uriInfo.getBaseUri();
      }
      swaggerObj = swaggerGen.generateSwaggerSpec(restBaseUri);

    } catch (RestException e) {

      Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR, new String[0]);

      throw new NorvoraWebApplicationException(e,
        Response.Status.INTERNAL_SERVER_ERROR,
        RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
    }

    // Stays empty if no configured version matches the requested number, and the response still
    // carries the generated spec.
    String minorVersionNumber = "";

    // Finds the minor version number to add it to the X-IBM-Norvora-Version
    // header.
    for(Version version : APIConfigFactory.getInstance().getResourcesMap().keySet()){

    	// The loop does not stop at a match, so if several entries share a number, the last one
    	// iterated sets the header.
    	if(version.getNumber().equals(versionNumber)){

    		// Only null falls back to the full number, so an empty minor string is sent as is.
    		if(version.getMinor() == null){
    			minorVersionNumber = version.getNumber();
    		} else {
    			minorVersionNumber = version.getMinor();
    		}
    	}
    }
    
    // The wildcard origin header lets browser pages from any origin read the specification.
    return Response.ok(swaggerObj, MediaType.APPLICATION_JSON)
      .header("Access-Control-Allow-Origin", "*")
      .header("X-IBM-Norvora-Version",
        minorVersionNumber).build();
  }

  /**
   * Returns an HTML page listing links to the Swagger specification of each
   * configured version.
   * 
   * @return HTML document containing the links.
   */
  @GET
  @Produces(MediaType.TEXT_HTML)
  public String getAllSwaggerSpecs() {

    if (RequestScoped.getRestEngineDeployment().isEmbeddedInWebClient()
      && !RequestScoped.getRestEngineDeployment().isDevelopmentMode()) {

      throw new NorvoraWebApplicationException(Response.Status.NOT_FOUND);
    }

    Trace.debug("norvora.rest.resources.StaticResource", "GET", "/api/definitions",
      getClass().getName());

    String htmlStart = "<html><body><h2>Swagger Specifications:</h2>";

    StringBuffer htmlBody = new StringBuffer();

    APIConfig apiConfig = APIConfigFactory.getInstance();

    for (Version version : apiConfig.getResourcesMap().keySet()) {

      // The relative href resolves against the page URL without a trailing slash. For example, a
      // page at /base/api/definitions with the link definitions/v1 resolves to
      // /base/api/definitions/v1, which getSwaggerSpec serves.
      String htmlBodyLink = "<p><a href='definitions/" + version.getNumber()
        + "'>Swagger specification for version number " + version.getNumber()
        + "</a></p>";

      htmlBody.append(htmlBodyLink);

    }

    String htmlEnd = "</body></html>";

    return htmlStart + htmlBody.toString() + htmlEnd;
  }
}
