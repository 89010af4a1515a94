/*
 * Ends the caller's login and session on POST and returns an empty 200 response. A
 * ServletException from either step is logged and turned into an internal-server-error response
 * with the logout error message.
 */
package norvora.rest.resources;

import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.util.Trace;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

/**
 * The class that handles logging a user out
 * 
 *
 */
@Path("/logout")
public class LogoutResource {

  @POST
  @Path("/")
  public Response logout(@Context HttpServletRequest request) {

    Trace.debug(LogoutResource.class.getName(), "POST",
      "/logout" + getClass().getName());

    try {
      // Logout runs before the session is dropped, so the container clears the authenticated
      // identity first; getSession() then returns the current session or creates one to
      // invalidate.
      request.logout();
      request.getSession().invalidate();
    } catch (ServletException e) {

      Trace.error(e, RestErrorMessages.ERR_LOGOUT_REQUEST, new String[0]);
      throw new NorvoraWebApplicationException(e,
        Response.Status.INTERNAL_SERVER_ERROR,
        RestErrorMessages.ERR_LOGOUT_REQUEST);
    }

    return Response.ok().build();
  }

}
