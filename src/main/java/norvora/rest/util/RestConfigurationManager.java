package norvora.rest.util;

import norvora.util.configuration.internal.NorvoraConfiguration;
import norvora.util.configuration.internal.NorvoraConfigurationManager;
import norvora.util.resources.StringUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Application configuration properties for REST.
 * <p>
 * This class provides methods for accessing the contents of the external
 * deployment properties file. The following property settings are defined:
 * <ul>
 * <li><code>norvora.trace</code>: specifies the REST debug trace level</li>
 * <li><code>norvora.rest.baseURI</code>: specifies the base URI for all REST
 * services</li>
 * </ul>
 */
public final class RestConfigurationManager {

  /**
   * The name of the resource bundle that maps DEBUG properties.
   */
  private static final String DEBUG_CONFIGURATION_BUNDLE = "norvora.rest.config.Debug";

  /** DEBUG tracing property */
  private static final String NORVORA_TRACE_PROPERTY = "norvora.trace";

  /** REST base URI for webservices */
  private static final String NORVORA_REST_BASE_URI_PROPERTY = "norvora.rest.baseURI";

  /** Location URI http header customization, in case of proxy/loadbalancer */
  private static final String NORVORA_LOCATION_URI_HEADER_PROPERTY = "location.uri.customHeader";

  /** REST referer headers for CSRF */
  private static final String NORVORA_REST_REFERER_DOMAINS_PROPERTY = "norvora.rest.refererDomains";

  /** Property for enabling REST XSRF header/cookie csrf validation **/
  private static final String ENABLE_REST_CSRF_TOKEN_VALIDATION = "enable.rest.csrf.validation";

  /** Alternate CSRF Manager implementation */
  private static final String NORVORA_REST_ALTERNATE_CSRF_IMPL = "norvora.rest.alternate.csrf.impl";

  /** REST CORS allowed origins */
  private static final String NORVORA_REST_ALLOWED_ORIGINS = "norvora.rest.allowedOrigins";

  /** REST CORS exposed headers */
  private static final String NORVORA_REST_EXPOSED_HEADERS = "norvora.rest.exposedHeaders";

  /** REST CORS allowed headers */
  private static final String NORVORA_REST_ALLOWED_HEADERS = "norvora.rest.allowedHeaders";

  /** Property for failing REST resources on unknown fields **/
  private static final String NORVORA_REST_ENV_REST_FAIL_ON_UNKNOWN_FIELD = "norvora.rest.fail.on.unknown.field";

  /** REST disable codetable API */
  private static final String DISABLE_REST_CODETABLE_API = "disable.rest.codetable.api";

  /** Web REST disable codetable API */
  private static final String DISABLE_WEB_REST_CODETABLE_API = "disable.webrest.codetable.api";

  /** REST trace off value */
  private static final String TRACE_OFF = "trace_off";

  /** Property for enabling REST active content filtering **/
  private static final String ENABLE_REST_ACTIVE_CONTENT_FILTERING = "enable.rest.content.filtering";
  
  /** Property for enabling GraphQL schema introspection **/
  private static final String ENABLE_GRAPHQL_SCHEMA_INTROSPECTION = "norvora.graphql.introspection.enabled";
  
  /** Property for enabling GraphQL graphQL endpoint **/
  private static final String ENABLE_GRAPHQL_ENDPOINT = "norvora.graphql.endpoint.enabled";
  
  /** Property for defining the maximum allowed GraphQL query depth to be passed to the query execution engine **/
  private static final String ENV_GRAPHQL_MAX_SCHEMA_QUERY_DEPTH = "norvora.graphql.max.schema.query.depth";
  
  /** Default value for graphQL query depth propety **/
  public static final int ENV_GRAPHQL_MAX_SCHEMA_QUERY_DEPTH_DEFAULT = 20;
  
  
  /** Property for defining allowed GraphQL schema query complexity **/
  private static final String ENV_GRAPHQL_SCHEMA_QUERY_COMPLEXITY = "norvora.graphql.schema.complexity";
  
  /** Default value for graphQL schema complexity propety **/
  public static final int ENV_GRAPHQL_SCHEMA_QUERY_COMPLEXITY_DEFAULT = 200;

  /** Private constructor */
  private RestConfigurationManager() {

    // prevent instantiation of this class
  }

  /* return the current Norvora configuration */
  public static NorvoraConfiguration getConfiguration() {

    // Nothing is cached here: every getter reads through this on each call. Only getTraceLevel
    // checks for null; the other getters dereference the result directly.
    return NorvoraConfigurationManager.getConfiguration();
  }

  /**
   * Retrieve the trace level from the configured properties.
   *
   * Application works on fail safe approach - different configuration locations / files are scanned,
   * in case one of the attempts fails, the default values are used.
   *
   * @return the Trace level
   */
  public static Trace.Level getTraceLevel() {

    String traceLevel;

    // Fall back to the debug configuration bundle when no configuration is available
    if (getConfiguration() == null) {

      ResourceBundle resourceBundle = ResourceBundle.getBundle(
          DEBUG_CONFIGURATION_BUNDLE, Locale.ENGLISH);

      try {
        // The bundle value is trimmed, but the configuration value below is compared as is.
        traceLevel = resourceBundle.getString(NORVORA_TRACE_PROPERTY).trim();
      } catch (MissingResourceException e) {

        Trace.warn("norvora.rest.util.RestConfigurationManager.getTrace.exception");
        traceLevel = TRACE_OFF;
      }

    } else {
      traceLevel = getConfiguration().getString(
          NORVORA_TRACE_PROPERTY);
    }

    // Lookup the trace level
    if ("trace_ultra_verbose".equals(traceLevel)) {
      return Trace.Level.ULTRA_VERBOSE;
    } else if ("trace_verbose".equals(traceLevel)) {
      return Trace.Level.VERBOSE;
    } else if ("trace_on".equals(traceLevel)) {
      return Trace.Level.ON;
    } else {
      return Trace.Level.OFF;
    }
  }

  /**
   * Returns the base URI for all REST resource paths; The returned value will
   * include protocol, host, port and the application root, eg.
   * http://localhost:80/ClaimServerApp/web_prod
   *
   * @return Base URI for all REST resource paths
   */
  public static URI getRestBaseUri() {

    String restBaseUri = getConfiguration().getString(
        NORVORA_REST_BASE_URI_PROPERTY);

    // Null or empty returns null, so callers must handle a missing base URI.
    if (StringUtil.isNullOrEmpty(restBaseUri)) {

      Trace.debug(
          "norvora.rest.util.RestConfigurationManager.getRestBaseUri.notSet",
          NORVORA_REST_BASE_URI_PROPERTY);
      return null;

    } else {

      Trace.debug("norvora.rest.util.RestConfigurationManager.propertyConfigured",
          NORVORA_REST_BASE_URI_PROPERTY, restBaseUri);

      try {
        return new URI(restBaseUri).normalize();
      } catch (URISyntaxException e) {

        Trace.warn(
            "norvora.rest.util.RestConfigurationManager.getRestBaseUri.exception",
            restBaseUri);
        // A malformed value also returns null, after a warning, so callers cannot tell it apart
        // from an unset property.
        return null;
      }
    }

  }

  /**
   * Returns the header name to use for identifying the value of the
   * original URI (requested by the client) when resource response
   * returns "Location" header. This header name is to be customized
   * in case a web-proxy is employed in a web server. Default is null,
   * which means there is no need to make any modifications to the URI.
   * 
   * @return Name of the header holding the original request URI
   */
  public static String getLocationOverwriteHeaderName() {
    String originalRequestUriHeader = getConfiguration().getString(
        NORVORA_LOCATION_URI_HEADER_PROPERTY);
    if (!StringUtil.isNullOrEmpty(originalRequestUriHeader)) {
      Trace.debug(
          "norvora.rest.util.RestConfigurationManager.propertyConfigured",
          NORVORA_LOCATION_URI_HEADER_PROPERTY, originalRequestUriHeader);
    }
    // May be null or empty. The value is traced only when it is non-empty.
    return originalRequestUriHeader;
  }

  /**
   * Returns a list of valid referer domains used for Cross Site Forgery
   * validation. The property is a comma separated list of domains. eg
   * Norvora.rest.refererDomains=domain1.example,domain2.example
   *
   * @return List of referer headers
   */
  public static List<String> getRefererDomains() {

    List<String> refererDomainList = new ArrayList<String>();

    // Always add localhost
    refererDomainList.add("localhost");

    String refererDomainsValue = getConfiguration().getString(
        NORVORA_REST_REFERER_DOMAINS_PROPERTY);

    if (StringUtil.isNullOrEmpty(refererDomainsValue)) {
      return refererDomainList;
    } else {

      Trace.debug("norvora.rest.util.RestConfigurationManager.propertyConfigured",
          NORVORA_REST_REFERER_DOMAINS_PROPERTY, refererDomainsValue);

      // Example: " a.example, b.example" gives [localhost, a.example, b.example]. Consecutive
      // commas produce an empty entry, while trailing commas are dropped by split.
      String[] refererDomains = refererDomainsValue.split(",");

      for (String refererDomain : refererDomains) {

        refererDomainList.add(refererDomain.trim());
      }

    }

    return refererDomainList;

  }

  /**
   * Indicate to Norvora whether REST X-CSRF-TOKEN header validation will occur.
   *
   * @return true if enabled
   */
  public static boolean getEnableCSRFTokenValidationInd() {

    String enableCSRFTokenValidationProperty = getConfiguration().getString(
        ENABLE_REST_CSRF_TOKEN_VALIDATION);

    // Only "true", in any letter case, enables this. Null, empty and every other value leave it
    // disabled.
    if (enableCSRFTokenValidationProperty != null
        && enableCSRFTokenValidationProperty.equalsIgnoreCase("true")) {

      return true;

    }

    return false;
  }

  /**
   * Indicate the name of an alternate CSRF implementation
   *
   * @return the configured class name, or null/empty if none is set
   */
  public static String getCSRFTokenManagerClassName() {
    String customClassName = getConfiguration().getString(
        NORVORA_REST_ALTERNATE_CSRF_IMPL);
    if (!StringUtil.isNullOrEmpty(customClassName)) {
      Trace.debug(
          "norvora.rest.util.RestConfigurationManager.propertyConfigured",
          NORVORA_REST_ALTERNATE_CSRF_IMPL, customClassName);
    }

    // Null or empty means no alternate implementation is configured.
    return customClassName;
  }

  /**
   * Return a list of allowed CORS origins. The property is a comma separated
   * list of domains. eg
   * Norvora.rest.allowedOrigins=http://localhost:4200,https://origin.example:9081
   *
   * @return List of allowed origins
   */
  public static List<String> getAllowedOrigins() {

    // Unlike the referer domains, there is no built-in entry, so an unset property gives an empty
    // list.
    List<String> allowedOriginsList = new ArrayList<String>();

    String allowedOriginsValue = getConfiguration().getString(
        NORVORA_REST_ALLOWED_ORIGINS);

    if (StringUtil.isNullOrEmpty(allowedOriginsValue)) {
      return allowedOriginsList;
    } else {

      String[] allowedOrigins = allowedOriginsValue.split(",");

      for (String allowedOrigin : allowedOrigins) {

        allowedOriginsList.add(allowedOrigin.trim());
      }

    }

    return allowedOriginsList;

  }

  /**
   * Return a list of allowed CORS headers. The property is a comma separated
   * list of headers eg
   * Norvora.rest.allowedHeaders=Authorization,Accept,Access-Control-Allow-Headers
   *
   * @return List of allowed headers
   */
  public static List<String> getAllowedHeaders() {

    List<String> allowedHeadersList = new ArrayList<String>();

    String allowedHeadersValue = getConfiguration().getString(
        NORVORA_REST_ALLOWED_HEADERS);

    // An unset or empty property gives an empty list.
    if (!StringUtil.isNullOrEmpty(allowedHeadersValue)) {

      String[] allowedHeaders = allowedHeadersValue.split(",");

      for (String allowedHeader : allowedHeaders) {

        allowedHeadersList.add(allowedHeader.trim());
      }

    }

    return allowedHeadersList;

  }

  /**
   * Indicates whether the REST server should fail the request with a bad request
   * (400), when an unknown field is present in the payload
   *
   * @return true if it should fail, false otherwise
   */
  public static boolean getFailOnUnknownField() {

    String failOnUnknownFieldProperty = getConfiguration().getString(
        NORVORA_REST_ENV_REST_FAIL_ON_UNKNOWN_FIELD);

    // Only a case-insensitive "true" enables this. Unknown fields are tolerated otherwise.
    if (failOnUnknownFieldProperty != null
        && failOnUnknownFieldProperty.equalsIgnoreCase("true")) {

      Trace.debug("norvora.rest.util.RestConfigurationManager.propertyConfigured",
          NORVORA_REST_ENV_REST_FAIL_ON_UNKNOWN_FIELD, "true");
      return true;

    }

    return false;
  }

  /**
   * Return a list of allowed CORS exposed headers. The property is a comma
   * separated list of headers eg Norvora.rest.exposedHeaders=Location
   *
   * @return List of exposed headers
   */
  public static List<String> getExposedHeaders() {

    List<String> exposedHeadersList = new ArrayList<String>();

    String exposedHeadersValue = getConfiguration().getString(
        NORVORA_REST_EXPOSED_HEADERS);

    // An unset or empty property gives an empty list. Entries are split on commas and trimmed.
    if (!StringUtil.isNullOrEmpty(exposedHeadersValue)) {

      String[] exposedHeaders = exposedHeadersValue.split(",");

      for (String exposedHeader : exposedHeaders) {

        exposedHeadersList.add(exposedHeader.trim());
      }

    }

    return exposedHeadersList;

  }

  /**
   * Indicate to Norvora that REST Codetable API functionality is not required.
   *
   * @return true if disabled
   */
  public static boolean getDisableRestCodetableApiInd() {

    String disableCodetableProperty = getConfiguration().getString(
        DISABLE_REST_CODETABLE_API);

    // Only a case-insensitive "true" disables the codetable API.
    if (disableCodetableProperty != null
        && disableCodetableProperty.equalsIgnoreCase("true")) {

      Trace.debug("norvora.rest.util.RestConfigurationManager.propertyConfigured",
          DISABLE_REST_CODETABLE_API, "true");
      return true;

    }

    return false;
  }

  /**
   * Indicate to Norvora that Web REST Codetable API functionality is not required.
   *
   * @return true if disabled
   */
  public static boolean getDisableWebRestCodetableApiInd() {

    String disableCodetableProperty = getConfiguration().getString(
        DISABLE_WEB_REST_CODETABLE_API);

    // Only a case-insensitive "true" disables the Web REST codetable API.
    if (disableCodetableProperty != null
        && disableCodetableProperty.equalsIgnoreCase("true")) {

      Trace.debug("norvora.rest.util.RestConfigurationManager.propertyConfigured",
          DISABLE_WEB_REST_CODETABLE_API, "true");
      return true;

    }

    return false;
  }

  /**
   * Indicate to Norvora that REST active content filtering functionality is enabled.
   *
   * @return true if enabled
   */
  public static boolean getEnableActiveContentFilteringInd() {

    String enableRestContentFilteringProperty = getConfiguration().getString(
        ENABLE_REST_ACTIVE_CONTENT_FILTERING);

    // Only a case-insensitive "true" enables filtering.
    if (enableRestContentFilteringProperty != null
        && enableRestContentFilteringProperty.equalsIgnoreCase("true")) {

      return true;

    }

    return false;
  }
  
  /**
   * Indicate to Norvora that GraphQL schema introspection is enabled.
   *
   * @return true if enabled
   */
  public static boolean getGQLSchemaIntrospectionEnabledInd() {
    String gqlSchemaIntrospectionEnabled = getConfiguration().getString(
        ENABLE_GRAPHQL_SCHEMA_INTROSPECTION);

    // Only a case-insensitive "true" enables introspection.
    if (gqlSchemaIntrospectionEnabled != null
        && gqlSchemaIntrospectionEnabled.equalsIgnoreCase("true")) {

      return true;

    }

    return false;
  }  
  
  /**
   * Indicate to Norvora that GraphQL is enabled.
   *
   * @return true if enabled
   */
  public static boolean getGQLEndpointEnabledInd() {
    String gqlEndpointEnabled = getConfiguration().getString(
        ENABLE_GRAPHQL_ENDPOINT);

    // Only a case-insensitive "true" enables the endpoint.
    if (gqlEndpointEnabled != null
        && gqlEndpointEnabled.equalsIgnoreCase("true")) {

      return true;

    }

    return false;
  }    
  
  /**
   * Falls back to 20 when the property is absent. No range check is applied, so zero or negative
   * values pass through.
   */
  public static int getGQLSchemaMaxQueryDepth() {
    Integer gqlSchemaMaxDepth = getConfiguration().getInt(
        ENV_GRAPHQL_MAX_SCHEMA_QUERY_DEPTH);
    return (gqlSchemaMaxDepth != null)
        ? gqlSchemaMaxDepth
        : ENV_GRAPHQL_MAX_SCHEMA_QUERY_DEPTH_DEFAULT;
  }    

  /**
   * Falls back to 200 when the property is absent. No range check is applied.
   */
  public static int getGQLSchemaQueryComplexity() {
    Integer gqlSchemaQueryComplexity = getConfiguration().getInt(
        ENV_GRAPHQL_SCHEMA_QUERY_COMPLEXITY);
    return (gqlSchemaQueryComplexity != null)
        ? gqlSchemaQueryComplexity
        : ENV_GRAPHQL_SCHEMA_QUERY_COMPLEXITY_DEFAULT;
  }   
  
  
  /**
   * @deprecated
   * If properties should differ based on server type, consider using
   * a unique custom properties file for the server type.
   */
  @Deprecated
  public static boolean isRunningInTomcat() {

    // True whenever catalina.home is set, whatever its value, including an empty string.
    String catalinaHomeProperty = System.getProperty("catalina.home");

    if (catalinaHomeProperty != null) {

      return true;
    }

    return false;
  }

}
