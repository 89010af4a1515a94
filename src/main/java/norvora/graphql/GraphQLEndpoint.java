package norvora.graphql;

import norvora.graphql.exception.CustomGraphQLServletExceptionHandler;
import norvora.graphql.infrastructure.GraphQLRequestUtils;
import norvora.omega3.config.ConfigurationSetup;
import norvora.rest.security.SecurityUtils;
import norvora.rest.util.RestConfigurationManager;
import norvora.rest.util.Trace;

import graphql.kickstart.execution.GraphQLObjectMapper;
import graphql.kickstart.execution.GraphQLQueryInvoker;
import graphql.kickstart.servlet.GraphQLConfiguration;
import graphql.kickstart.servlet.GraphQLHttpServlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class defines the GraphQL endpoint that processes both query and
 * mutation GraphQL requests.
 * 
 * The configuration is built from the schema, query invoker and object mapper
 * provided by SchemaUtils. Schema introspection is disabled by SchemaUtils
 * unless it is enabled in the configuration.
 * 
 * GraphQL servers delegate field retrieval to functions that are known as data fetchers.
 * The data fetchers to use are specified in the schema wiring config yml.
 */
 public class GraphQLEndpoint extends GraphQLHttpServlet {

  /**
   * Serialization version identifier.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Each call builds a fresh configuration from the current SchemaUtilsProvider instance, so a
   * SchemaUtils set through setInstance is picked up here.
   */
  @Override
  protected GraphQLConfiguration getConfiguration() {
    SchemaUtils schemaUtils = SchemaUtilsProvider.getInstance();
    GraphQLQueryInvoker queryInvoker = schemaUtils.createCustomQueryInvoker();
    GraphQLObjectMapper graphQLObjectMapper =
      schemaUtils.createCustomGraphQLObjectMapper();
    return GraphQLConfiguration.with(schemaUtils.createSchema())
      .with(queryInvoker).with(graphQLObjectMapper).build();
  }


  /**
   * Initializes the servlet. If the REST configuration has not been set up
   * yet, it is initialized from the servlet context before the superclass
   * keeps the servlet config and builds the configuration.
   */
  public void init(final ServletConfig servletConfig) throws ServletException {

    // Only a NullPointerException from the getter is taken as "not initialized"; any other
    // exception propagates out of init.
    try {
      // Probe whether the configuration has already been initialized.
      RestConfigurationManager.getGQLSchemaIntrospectionEnabledInd();
    } catch (NullPointerException e) {
      // Configuration not yet initialized, so initialize it from the servlet
      // context.
      ServletContext servletContext = servletConfig.getServletContext();
      ConfigurationSetup.initialize(servletContext);
    }
    super.init(servletConfig);
   }

  /**
   * Processes GraphQL GET requests after initializing the tracing logger.
   * 
   * @param req HttpServletRequest - The Http request as provided by servlet engine
   * @param resp HttpServletResponse - The Http response as provided back by the servlet
   *        engine
   */
  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
    // The tracing logger is initialized before delegating, so any tracing from the superclass's
    // handling has a logger.
    Trace.initTracingLoggerIfNeeded();
    super.doGet(req, resp);
  }

  /**
   * Process GraphQL POST requests in a custom manner by performing
   * security checks and a logging initialization before returning GraphQL's
   * response. If the GraphQL endpoint is turned off, the response status is
   * set to 404. If the security checks fail, the exception is returned with a
   * JSON error body.
   * 
   * @param request  HttpServletRequest - The Http request as provided by servlet engine
   * @param response HttpServletResponse - The Http response as provided back by the
   *                 servlet engine
   */
  @Override
  public void doPost(HttpServletRequest request, HttpServletResponse response) {
    final GraphQLRequestUtils utils = new GraphQLRequestUtils();
    Trace.initTracingLoggerIfNeeded();
    // Headers are added before the enabled check, so even the 404 for a switched-off endpoint
    // carries them.
    SecurityUtils.addSecurityHeadersToServletResponse(response);
    if (!RestConfigurationManager.getGQLEndpointEnabledInd()) {
      // GraphQL endpoint is switched off, send an error back.
      Trace.warn("norvora.graphql.disabled", ""); //$NON-NLS-1$
      // Status only, with no body, so a switched-off endpoint answers like a missing path.
      response.setStatus(HttpServletResponse.SC_NOT_FOUND);
      return;
    }

    /**
     * Try to perform security checks and initialize the request.
     */
    try {
      // Security checks run before request initialization. A failure in either is written as a
      // JSON error, and the request never reaches the GraphQL execution below.
      utils.performSecurityChecks(request);
      utils.requestInitialization(request);
    } catch (Exception e) {
      /**
       * If the security checks fail return the exception as an error with a
       * JSON body.
       */
      CustomGraphQLServletExceptionHandler.returnExceptionAsJSON(e, response);
      return;
    }

    // Reached only when the endpoint is enabled and both checks passed.
    super.doPost(request, response);
  }
}
