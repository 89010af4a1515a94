package norvora.rest.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.ws.rs.core.Response;

/**
 * Helpers of the REST engine: stack traces, HTTP status codes, and the origin and referer checks.
 */
public final class Utils {

  /** A dotted IPv4 address. */
  private static final String IPV4_PATTERN =
    "((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)";

  private Utils() {
  }

  /** The stack trace as printStackTrace writes it. */
  public static String getStackTraceAsString(Throwable thrown) {
    StringWriter trace = new StringWriter();
    thrown.printStackTrace(new PrintWriter(trace));
    return trace.toString();
  }

  /** True when the text holds more than white space. */
  public static boolean isValidString(String value) {
    return value != null && !value.trim().isEmpty();
  }

  /** True for an HTTP error status (4xx or 5xx) that JAX-RS knows. */
  public static boolean isHttpErrorCodeSupported(int statusCode) {
    return statusCode >= 400 && Response.Status.fromStatusCode(statusCode) != null;
  }

  /** True when the origin equals an entry of the list, ignoring case. */
  public static boolean isDomainIncludedInList(String origin, List<String> allowedOrigins) {
    for (String allowed : allowedOrigins) {
      if (allowed.trim().equalsIgnoreCase(origin)) {
        return true;
      }
    }
    return false;
  }

  /** True when the host of the referer equals a domain of the list, ignoring case. */
  public static boolean isFullMatchDomainIncludedInList(String referer, List<String> domains) {
    String host = getHost(referer);
    return host != null && isDomainIncludedInList(host, domains);
  }

  /**
   * True when there is no referer to check, or when its host is an IPv4 address.
   */
  public static boolean isIPV4AddressPatternORValidSchema(String referer) {
    if (referer == null || referer.isEmpty()) {
      return true;
    }
    String host = getHost(referer);
    return host != null && host.matches(IPV4_PATTERN);
  }

  /** The host of a URL, null when it has none. */
  public static String getHost(String url) {
    if (url == null) {
      return null;
    }
    try {
      return new URI(url.trim()).getHost();
    } catch (URISyntaxException e) {
      return null;
    }
  }
}
