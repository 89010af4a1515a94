package norvora.rest.resources;

import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.security.CSRFTokenManager;
import norvora.rest.security.CSRFTokenManagerFactory;
import norvora.rest.util.RestConfigurationManager;
import norvora.rest.util.Trace;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * The class that provides handling for the CSRF Token Resource.
 *       
 */

@Path("/v1/csrf")
public class CSRFTokenResource {

  public final static String kCSRFTokenResourcePath = "/v1/csrf/tokens";

  /**
   * Returns a response containing a newly generated CSRF token. Responds with
   * METHOD_NOT_ALLOWED when CSRF token validation is disabled.
   */
  @GET
  @Path("/tokens")
  @Produces(MediaType.APPLICATION_JSON)
  public Response getCSRFToken(@Context HttpServletRequest request) {

    Trace.debug(CSRFTokenResource.class.getName(), "GET",
        "v1/CSRF/token" + getClass().getName());
   
    // The setting is checked on every call. When validation is off, no token is issued and the
    // client gets 405 instead.
    if (RestConfigurationManager.getEnableCSRFTokenValidationInd()) {

      // A new manager is obtained for each request, and the response it builds is returned
      // unchanged.
      CSRFTokenManager csrfTokenManager = CSRFTokenManagerFactory
          .newInstance();

      return csrfTokenManager.generateTokenResponse(request);
    } else {
      throw new NorvoraWebApplicationException(Response.Status.METHOD_NOT_ALLOWED);
    }
  }

}
