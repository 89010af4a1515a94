/*
 * Builds the Jersey configuration for the REST service entirely in its constructor. Tracing is set
 * first from the configured trace level. Next, WADL generation is turned off and the providers,
 * filters and named resource classes are registered. A package scan, an injection binder for the
 * user utilities provider and resources generated from the API configuration follow. Finally the
 * API model factory is created at startup, so its data is ready before the first request.
 */
package norvora.rest;

import norvora.rest.config.APIConfigFactory;
import norvora.rest.exception.HeaderValueExceptionMapper;
import norvora.rest.exception.Omega3ServerExceptionMapper;
import norvora.rest.exception.WebApplicationExceptionMapper;
import norvora.rest.filters.PreRequestFilter;
import norvora.rest.filters.RequestFilter;
import norvora.rest.filters.ResponseFilter;
import norvora.rest.providers.context.NorvoraObjectMapperProvider;
import norvora.rest.providers.entity.FileProvider;
import norvora.rest.resources.CSRFTokenResource;
import norvora.rest.resources.CodeTableResource;
import norvora.rest.resources.DefaultResource;
import norvora.rest.resources.LogoutResource;
import norvora.rest.resources.SwaggerResource;
import norvora.rest.server.model.DynamicResourceBuilder;
import norvora.rest.swagger.APIModelDataFactory;
import norvora.rest.util.RestConfigurationManager;
import norvora.rest.util.RestUserUtilsProvider;
import norvora.rest.util.Trace;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

import org.glassfish.jersey.server.ResourceConfig;

/**
 * Application for Jersey REST service options, providers, and filters.
 *
 */
public class NorvoraApplication extends ResourceConfig {

	public NorvoraApplication() {

	   initJerseyTracing();
		 Trace.initTracingLoggerIfNeeded();

		// Disable creation of WADL
		property("jersey.config.server.wadl.disableWadl", true);

		// Register Providers
		register(NorvoraObjectMapperProvider.class);
		register(JacksonJsonProvider.class);
		register(FileProvider.class);
		register(Omega3ServerExceptionMapper.class);
		register(WebApplicationExceptionMapper.class);
		register(HeaderValueExceptionMapper.class);

		// Register Filters
		register(PreRequestFilter.class);
		register(RequestFilter.class);
		register(ResponseFilter.class);
		

		// Register Resources explicitly
		register(CodeTableResource.class);
		register(SwaggerResource.class);
		register(DefaultResource.class);
		register(CSRFTokenResource.class);
		register(LogoutResource.class);

		// Scan the resources package
		packages("norvora.rest.resources");

		// Register a binder for the Norvora user utilities provider
		register(new RestUserUtilsProvider.Binder());
		
		// Resources built from the API configuration are added as programmatic resource models,
		// alongside the annotated classes registered above.
		registerResources(new DynamicResourceBuilder(APIConfigFactory.getInstance())
				.build());

		// Eager init
		APIModelDataFactory.getInstance();
		
		Trace.debug("norvora.rest.NorvoraApplication.StartedUp");
	}
	
  /**
   * Sets up Jersey tracing
   */
  private void initJerseyTracing() {
    Trace.Level traceLevel = RestConfigurationManager.getTraceLevel();
    // Level OFF disables Jersey tracing and logs a warning; every other level selects ON_DEMAND,
    // where Jersey traces only the requests that ask for it with its tracing header.
    if(traceLevel.equals(Trace.Level.OFF)) {
      property("jersey.config.server.tracing.type", "OFF");
      Trace.warn("norvora.rest.NorvoraApplication.initJerseyTracing.TracingOption", "OFF");
    } else {
      property("jersey.config.server.tracing.type", "ON_DEMAND");
      Trace.debug("norvora.rest.NorvoraApplication.initJerseyTracing.TracingOption", "ON_DEMAND");
    }
  }
}
