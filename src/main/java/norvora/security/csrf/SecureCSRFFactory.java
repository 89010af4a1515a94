package norvora.security.csrf;

import norvora.rest.util.Utils;

import java.util.List;

/**
 * Checks the Referer header of a request against the domains that may send state-changing
 * requests.
 */
public final class SecureCSRFFactory {

  private static final SecureCSRFFactory INSTANCE = new SecureCSRFFactory();

  private SecureCSRFFactory() {
  }

  public static SecureCSRFFactory getInstance() {
    return INSTANCE;
  }

  /**
   * True for a safe verb (GET, HEAD, OPTIONS), for a request without a referer, and for a
   * referer whose host is one of the domains or lies under one of them.
   */
  public boolean isRefererHeaderValid(String httpVerb, String refererHeader,
    List<String> refererDomains) {
    if ("GET".equalsIgnoreCase(httpVerb) || "HEAD".equalsIgnoreCase(httpVerb)
      || "OPTIONS".equalsIgnoreCase(httpVerb) || refererHeader == null
      || refererHeader.isEmpty()) {
      return true;
    }
    String host = Utils.getHost(refererHeader);
    if (host == null) {
      return false;
    }
    for (String domain : refererDomains) {
      String allowed = domain.trim().toLowerCase();
      if (host.equalsIgnoreCase(allowed) || host.toLowerCase().endsWith("." + allowed)) {
        return true;
      }
    }
    return false;
  }
}
