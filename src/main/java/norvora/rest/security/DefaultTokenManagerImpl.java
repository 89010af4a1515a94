/*
 * Issues and checks a double-submit CSRF token. generateTokenResponse puts one random hex value
 * into both a cookie and a response header, and validateToken later requires the request's header
 * to equal its cookie. Validation reads the JAX-RS request context, or the servlet request when
 * that context is null. Both paths first let a few GET paths through via isStaticResource.
 */
package norvora.rest.security;

import norvora.util.common.util.StringUtils;

import java.security.SecureRandom;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;
import javax.xml.bind.DatatypeConverter;

public class DefaultTokenManagerImpl implements CSRFTokenManager {

  @Override
  public Response generateTokenResponse(HttpServletRequest request) {

    String path = "/";
    String comment = "X-Token";
    Boolean httpOnly = true;
    Boolean secure = true;
    SecureRandom secureRandomGenerator = new SecureRandom();
    byte[] buffer = new byte[50];
    secureRandomGenerator.nextBytes(buffer);
    // 50 random bytes become a 100-character uppercase hex string, used for both the cookie and
    // the header.
    String secureRandomNumber = DatatypeConverter.printHexBinary(buffer);

    // The cookie has path "/", no domain, the default max age, and both the Secure and HttpOnly
    // flags set.
    NewCookie cookieToken =
      new NewCookie("X-TOKEN-COOKIE", secureRandomNumber, path, null,
        comment, NewCookie.DEFAULT_MAX_AGE, secure, httpOnly);

    return Response.noContent().cookie(cookieToken)
      .header("X-IBM-SPM-CSRF", secureRandomNumber).build();
  }

  @Override
  public boolean validateToken(HttpServletRequest request,
    ContainerRequestContext requestContext) {
    if (null != requestContext) {
      return validateTokenFromContainerRequest(requestContext);
    } else {
      return validateTokenFromHttpServletRequest(request);
    }
  }

  private boolean validateTokenFromContainerRequest(
    ContainerRequestContext requestContext) {
    // Exempted GET paths are not checked for a CSRF token.
    if (isStaticResource(requestContext.getUriInfo().getPath(),
      requestContext.getMethod())) {
      return true;
    }

    Map<String, Cookie> cookieMap = requestContext.getCookies();
    Cookie cookieToken = cookieMap.get("X-TOKEN-COOKIE");
    String headerToken = requestContext.getHeaderString("X-IBM-SPM-CSRF");

    // A missing cookie or header, or an empty value in either, fails; the comparison here is
    // case-sensitive.
    if (headerToken != null && cookieToken != null) {
      if (headerToken.isEmpty() || cookieToken.getValue().isEmpty()) {
        return false;
      }
      return headerToken.equals(cookieToken.getValue());
    }
    return false;
  }

  /**
   * The context path is cut off the request URI, so "/app/v1/csrf/tokens" under context "/app" is
   * checked as "/v1/csrf/tokens".
   */
  private boolean validateTokenFromHttpServletRequest(HttpServletRequest httpServletRequest) {
    // Exempted GET paths are not checked for a CSRF token. The path is taken within the
    // application, as in the container form.
    if (isStaticResource(httpServletRequest.getRequestURI()
      .substring(httpServletRequest.getContextPath().length()),
      httpServletRequest.getMethod())) {
      return true;
    }

    // Cookie names match without regard to case, and the last matching cookie wins.
    javax.servlet.http.Cookie[] cookieArray = httpServletRequest.getCookies();
    String tokenSentInCookie = null;
    if (cookieArray != null) {
      for (javax.servlet.http.Cookie cookie : cookieArray) {
        if (cookie.getName().equalsIgnoreCase("X-TOKEN-COOKIE")) {
          tokenSentInCookie = cookie.getValue();
        }
      }
    }
    String tokenSentInHeader = httpServletRequest.getHeader("X-IBM-SPM-CSRF");
    if (!StringUtils.isNullOrEmpty(tokenSentInCookie)
      && !StringUtils.isNullOrEmpty(tokenSentInHeader)) {
      // Unlike the container path, this comparison ignores case.
      return tokenSentInHeader.equalsIgnoreCase(tokenSentInCookie);
    }
    return false;
  }

  private boolean isStaticResource(String uriPath, String httpVerb) {

    String path = "";
    // A leading slash is added so that "v1" and "/v1" are treated alike.
    if (uriPath.startsWith("/")) {
      path = uriPath;
    } else {
      path = "/" + uriPath;
    }
    // matches() needs the whole path to match. For GET, "/", "/index.html", "/v2" and
    // "/api/definitions/v1" are exempt, while "/v1/csrf/tokens/x" or a POST to any path is not.
    if ("GET".equals(httpVerb)
      && (path.matches("/v1/csrf/tokens") || path.matches("/api/definitions(/v\\d)?")
        || path.matches("/(index.html)?") || path.matches("/v\\d"))) {
      // The token endpoint, the API definitions and the index pages are exempt.
      return true;
    }
    return false;
  }
}
