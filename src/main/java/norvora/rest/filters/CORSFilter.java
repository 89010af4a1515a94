package norvora.rest.filters;

import norvora.rest.util.RestConfigurationManager;
import norvora.rest.util.Trace;
import norvora.rest.util.Utils;
import norvora.util.configuration.internal.NorvoraConfiguration;
import norvora.util.configuration.internal.NorvoraConfigurationManager;

import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CORSFilter implements Filter {

  public void doFilter(ServletRequest req, ServletResponse res,
      FilterChain chain) throws IOException, ServletException {

    HttpServletResponse response = (HttpServletResponse) res;
    HttpServletRequest  request = (HttpServletRequest)req;

    String requestOrigin = request.getHeader("Origin");

    NorvoraConfiguration configuration = NorvoraConfigurationManager.getConfiguration();

    if (null != requestOrigin) {

      // During pre-REST login phase, configuration is null so certain headers relating to CORS need to have default values.
      // Need to ensure that we allow a certain amount of whitelisted requests to flow through for the pre-login phase on selected endpoints.
      // In particular this is necessary during authentication for CORS calls to work on the j_security_check endpoint.
      if (null == configuration) {

        if (request.getRequestURI().endsWith("j_security_check")) {

          response.addHeader("Access-Control-Allow-Origin", requestOrigin);
          response.addHeader("Access-Control-Allow-Headers", "X-IBM-SPM-CSRF,X-Requested-With,Content-Type,Origin,Authorization,Accept,Client-Security-Token,X-IBM-Norvora-File-Metadata");
          response.addHeader("Access-Control-Allow-Credentials", "true");
          response.addHeader("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT, DELETE");
          response.addHeader("Access-Control-Expose-Headers", "X-IBM-SPM-CSRF,Content-Length,Content-Disposition,Location,X-IBM-Norvora-File-Metadata-Response");
        }

      } else {

        addCORSResponseHeaders(request, response, requestOrigin);
      }
    }

    chain.doFilter(req, response);
  }

  public void destroy() {

  }

  public void init(FilterConfig arg0) throws ServletException {

  }

  /**
   * Simple check whether the origin is in the whitelist.
   *
   * @param origin
   *          Origin header as taken from incoming request.
   * @return Whether the request origin has been whitelisted.
   */
  private boolean isValidAllowedOrigin(final String origin) {

    List<String> originList = RestConfigurationManager.getAllowedOrigins();

    return Utils.isDomainIncludedInList(origin, originList);
  }

  /**
   * Add CORS headers to the current response object.
   *
   * @param req HttpServletRequest Object
   * @param res HttpServletResponse Object
   * @param requestOrigin Origin header as taken from incoming request.
   */
  private void addCORSResponseHeaders(final HttpServletRequest req, final HttpServletResponse res,
    final String requestOrigin) {

    if (isValidAllowedOrigin(requestOrigin)) {

      res.addHeader("Access-Control-Allow-Origin", requestOrigin);

      List<String> allowedHeadersList = RestConfigurationManager.getAllowedHeaders();
      String allowedHeadersString = null;

      if (!allowedHeadersList.isEmpty()) {

        StringBuilder sb = new StringBuilder();
        String separator = ",";

        for (String allowedHeader : allowedHeadersList) {
            sb.append(allowedHeader);
            sb.append(separator);
        }

        allowedHeadersString = sb.toString().substring(0, sb.length() - 1);

      } else {
        allowedHeadersString = "X-IBM-SPM-CSRF,X-Requested-With,Content-Type,Origin,Authorization,Accept,Client-Security-Token,X-IBM-Norvora-File-Metadata";
      }

      res.addHeader("Access-Control-Allow-Headers", allowedHeadersString);
      Trace.debug("norvora.rest.filters.CORSFilter.defaultAccessControlAllowHeaders", allowedHeadersString);

      List<String> exposedHeadersList = RestConfigurationManager.getExposedHeaders();
      String exposedHeadersString = null;

      if (!exposedHeadersList.isEmpty()) {

        StringBuilder sb = new StringBuilder();
        String separator = ",";

        for (String exposedHeader : exposedHeadersList) {
            sb.append(exposedHeader);
            sb.append(separator);
        }

        exposedHeadersString = sb.toString().substring(0, sb.length() - 1);

      } else {
        exposedHeadersString = "X-IBM-SPM-CSRF,Content-Length,Content-Disposition,Location,X-IBM-Norvora-File-Metadata-Response";
      }

      res.addHeader("Access-Control-Expose-Headers", exposedHeadersString);
      Trace.debug("norvora.rest.filters.CORSFilter.defaultAccessControlExposeHeaders", exposedHeadersString);

      res.addHeader("Access-Control-Allow-Credentials", "true");
      res.addHeader("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT, DELETE");
    }
  }

}
