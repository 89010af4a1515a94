package norvora.rest.security;

import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.util.RestConfigurationManager;
import norvora.rest.util.Trace;
import norvora.rest.util.Utils;
import norvora.security.csrf.SecureCSRFFactory;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.Response;

public class SecurityUtils {

  /**
   * Validate the request against CSRF attacks
   * 
   * The method takes either a {@link ContainerRequestContext} or an
   * {@link HttpServletRequest} as a parameter and attempts to validate the
   * request as follows. It first reads the REFERER header and optionally
   * validates the URL in the configured whitelist of domains. It then validates
   * the CSRF token sent in the request against the one sent in the Cookie.
   * 
   * For validating the CSRF token sent in the request against the one sent in
   * the Cookie, this method uses a pluggable implementation for
   * {@link CSRFTokenManager}. The implementation of the the interface can be
   * registered using the optional configuration parameter read by
   * {@link RestConfigurationManager#getCSRFTokenManagerClassName()}.
   * If this parameter is not provided, then the default implementation will be
   * used. Please refer to {@link DefaultTokenManagerImpl} for default
   * implementation.
   * 
   * @param httpServletRequest
   *          - the <code>HttpServletRequest</code> object
   * @param requestContext
   *          - the <code>ContainerRequestContext</code> object
   * 
   * @throws
   *          : {@link NorvoraWebApplicationException}
   */
  public static void validateAgainstCSRF(HttpServletRequest httpServletRequest,
    ContainerRequestContext requestContext) {

    // Get the REFERER header
    String refererHeader = null;
    String httpVerb = null;
    // When both request forms are given, the container context wins, the same choice the token
    // manager makes.
    if (null != requestContext) {
      refererHeader = requestContext.getHeaderString("Referer");
      httpVerb = requestContext.getMethod();
    } else {
      refererHeader = httpServletRequest.getHeader("Referer");
      httpVerb = httpServletRequest.getMethod();
    }

    // Get the configured referer domains
    List<String> refererDomainList = RestConfigurationManager.getRefererDomains();

    // Validate the referer header against the CSRF configuration
    Boolean isRefererHeaderValidInd = SecureCSRFFactory.getInstance()
      .isRefererHeaderValid(httpVerb, refererHeader, refererDomainList);

    // Returns 403 if the referer check fails. With token validation enabled, it also returns 403
    // when neither Utils.isIPV4AddressPatternORValidSchema nor
    // Utils.isFullMatchDomainIncludedInList accepts the referer. With validation disabled, only
    // the SecureCSRFFactory result counts.
    if (isRefererHeaderValidInd == false || (isRefererHeaderValidInd == true
      && (RestConfigurationManager.getEnableCSRFTokenValidationInd() == true
        && !Utils.isIPV4AddressPatternORValidSchema(refererHeader)
        && !Utils.isFullMatchDomainIncludedInList(refererHeader, refererDomainList)))) {
      Trace.error(RestErrorMessages.ERR_FORBIDDEN_REFERER_HEADER);
      throw new NorvoraWebApplicationException(Response.Status.FORBIDDEN, RestErrorMessages.ERR_FORBIDDEN_REFERER_HEADER);
    }
    // The token comparison runs only after the referer checks pass, and only when validation is
    // enabled.
    if (RestConfigurationManager.getEnableCSRFTokenValidationInd() == true) {

      // Returns the cached manager, or loads the configured class on first use. A load failure
      // surfaces here as HTTP 500, before any token is compared.
      CSRFTokenManager csrfTokenManager = CSRFTokenManagerFactory.newInstance();

      if (csrfTokenManager.validateToken(httpServletRequest, requestContext) == false) {
        Trace.error(RestErrorMessages.ERR_FORBIDDEN_CSRF_HEADER);
        throw new NorvoraWebApplicationException(Response.Status.FORBIDDEN,
          RestErrorMessages.ERR_FORBIDDEN_CSRF_HEADER);
      }
    }
  }

  /**
   * Adds security headers to the {@link HttpServletResponse}
   * 
   * It adds X-Frame-Options, X-XSS-Protection, X-Content-Type-Options,
   * Pragma, Cache-Control and Vary headers to the {@link HttpServletResponse}
   * 
   * @param response
   *          The response to add the headers to
   */
  public static void addSecurityHeadersToServletResponse(HttpServletResponse response) {
    // Add security headers
    response.addHeader("X-Frame-Options", "deny");
    // Block mode tells browsers with the legacy XSS filter to stop rendering the page rather than
    // sanitise it.
    response.addHeader("X-XSS-Protection","1; mode=block");
    response.addHeader("X-Content-Type-Options","nosniff");
    response.addHeader("Cache-Control", "no-cache, no-store, must-revalidate, max-age=0, s-maxage=0, pre-check=0, post-check=0");
    response.addHeader("Pragma","no-cache");
    // Caches must key stored responses on Accept-Language, so one language's response is not
    // served for another.
    response.addHeader("Vary","Accept-Language");
  }
}
