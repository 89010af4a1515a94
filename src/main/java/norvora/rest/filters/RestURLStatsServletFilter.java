package norvora.rest.filters;

import norvora.rest.config.APIConfig;
import norvora.rest.config.APIConfigFactory;
import norvora.rest.config.APIResourceConfig;
import norvora.rest.type.Version;
import norvora.util.jmx.internal.web.JMXStatsFilter;
import norvora.util.jmx.internal.web.URLStatsFilter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.glassfish.jersey.uri.UriTemplate;

/**
 * This class is used to collect JMX statistics on the different REST APIs.
 */
public class RestURLStatsServletFilter extends URLStatsFilter {

  private static final String kCodetablesPathTemplate = "/codetables/{codetable_name}";
  private static final String kSwaggerSpecPathTemplate = "/api/definitions/{version_number}";

  public RestURLStatsServletFilter() {
    super(new Filter[] { new JMXStatsFilter() });
  }

  /**
   * Extracts a URL from the given ServletRequest. For each of the configured
   * APIs, check whether the original URL matches the template. If so, returns
   * the template; otherwise, returns the original URL
   * 
   * @param request
   *          ServletRequest
   * 
   * @return a URL matched against a template
   */
  @Override
  protected String extractURL(ServletRequest request) {
    if (request instanceof HttpServletRequest) {
      HttpServletRequest httpr = (HttpServletRequest) request;
      String originalURL = httpr.getRequestURI();
      String basePath = httpr.getScheme() + "://" + httpr.getServerName() + ":" + httpr.getServerPort();
      String contextPath = httpr.getContextPath();

      // Calculate an URI template based on the original URI. Traverse all
      // resources of all APIs and find the right one to use.
      APIConfig apiConfig = APIConfigFactory.getInstance();

      // Get map of all resources
      Map<Version, List<APIResourceConfig>> resourcePathMap = apiConfig
          .getResourcesMap();

      // Iterate over map of resource paths
      Iterator<Map.Entry<Version, List<APIResourceConfig>>> it = resourcePathMap
          .entrySet().iterator();

      // A pair will be one version with all of its resources. For each pair we
      // will iterate the resources and construct each absolute path to verify
      // whether it matches the original request. If found return the URL template,
      // otherwise keep searching
      while (it.hasNext()) {
        Map.Entry<Version, List<APIResourceConfig>> pair = it.next();
        String version = pair.getKey().getNumber();
        List<APIResourceConfig> resourceList = pair.getValue();
        // Check for a match on each resource
        for (APIResourceConfig resourceConfig : resourceList) {
          String uriTemplateString = basePath + contextPath + '/' + version
              + resourceConfig.getPath();
          UriTemplate uriTemplate = new UriTemplate(uriTemplateString);
          boolean isMatch = uriTemplate.match(basePath + originalURL,
              new HashMap<String, String>());
          if (isMatch) {
            return uriTemplateString;
          }
        }
        // Codetables is a special endpoint with a matching variable template
        // i.e. /codetables/{codetable_name}. Check to see if the original
        // message matches with the codetables resource.
        String codetableTemplateString = basePath + contextPath + '/' + version
            + kCodetablesPathTemplate;
        UriTemplate codetableUriTemplate = new UriTemplate(
            codetableTemplateString);
        boolean isMatch = codetableUriTemplate.match(basePath + originalURL,
            new HashMap<String, String>());
        if (isMatch) {
          return codetableTemplateString;
        }
      }

      // The swagger definition endpoint is another special endpoint with a
      // matching variable template i.e. /api/definitions/{version_number}. Check
      // to see if the original message matches with the swagger definition
      // resource.
      String swaggerSpecTemplateString = basePath + contextPath
          + kSwaggerSpecPathTemplate;
      UriTemplate swaggerSpecUriTemplate = new UriTemplate(
          swaggerSpecTemplateString);
      boolean isMatch = swaggerSpecUriTemplate.match(basePath + originalURL,
          new HashMap<String, String>());
      if (isMatch) {
        return swaggerSpecTemplateString;
      }

      return (basePath + originalURL);
    } else {
      return "-";
    }
  }
}
