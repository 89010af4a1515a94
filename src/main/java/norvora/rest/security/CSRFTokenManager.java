package norvora.rest.security;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.Response;

/**
 * Contract for the double-submit CSRF token: one value goes out in both a cookie and a response
 * header, and a later request passes only if its header echoes the cookie. A configured
 * implementation is created by reflection and cached, so it needs a public no-argument constructor
 * and should hold no per-request state.
 */
public interface CSRFTokenManager {

  /**
   * Generate a CSRF <code>Response</code>
   * 
   * The Response object will include the CSRF token in a Set-Cookie header and
   * the X-IBM-SPM-CSRF response header
   * 
   * @param request
   *          - the <code>HttpServletRequest</code> object
   * 
   * @return the <code>Response</code> which will encapsulate the CSRF token
   */
  public Response generateTokenResponse(HttpServletRequest request);

  /**
   * Validate the CSRF token in the HTTP header
   * 
   * Compares the CSRF token that has been sent in the HTTP Header, with the CSRF
   * token that was previously sent in a Cookie.
   * 
   * This method can validate using either a <code>ContainerRequestContext</code>
   * or an <code>HttpServletRequest</code> - if no
   * <code>ContainerRequestContext</code> is provided, then validation will be
   * performed using the <code>HttpServletRequest</code>
   * 
   * @param request - the <code>HttpServletRequest</code> object
   * @param requestContext - the <code>ContainerRequestContext</code> object
   * 
   * @return true if the CSRF token in the HTTP Header matches the CSRF token in
   *         the Cookie that was sent with the request - otherwise return false
   * 
   */
  public boolean validateToken(HttpServletRequest request,
    ContainerRequestContext requestContext);

}
