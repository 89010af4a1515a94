package norvora.rest.server.model;

import norvora.rest.config.APIConfig;
import norvora.rest.config.APIMethodConfig;
import norvora.rest.config.APIResourceConfig;
import norvora.rest.server.model.process.ResourceMethodHandler;
import norvora.rest.type.Version;
import norvora.rest.util.Trace;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.model.Resource;
import org.glassfish.jersey.server.model.ResourceMethod;

/**
 * Constructs the jersey dynamic resource model from the registry.
 */
public final class DynamicResourceBuilder {

  /**
   * API Configuration object containing routing information
   */
  private final APIConfig apiConfig;

  /**
   * Constructor that accepts the APIConfig - registry - definitions.
   *
   * @param apiConfig the API config object
   */
  public DynamicResourceBuilder(APIConfig apiConfig) {

    // The config is held by reference; build() reads its resource map each time it runs.
    this.apiConfig = apiConfig;
  }

  /**
   * Builds a set of Jersey dynamic resources
   *
   * @return the set of resources for all configured API versions
   */
  public Set<Resource> build() {

    Set<Resource> resourceClassSet = new HashSet<>();

    // One Jersey resource is built per version and resource config pair, so a path configured
    // under two versions yields two resources with different version prefixes.
    for (Version versionContext : apiConfig.getResourcesMap().keySet()) {
      for (APIResourceConfig resourceConfig : apiConfig
          .getResourcesMap().get(versionContext)) {

        resourceClassSet.add(buildResource(versionContext, resourceConfig));
      }
    }

    Trace.debug("norvora.rest.server.model.DynamicResourceBuilder.resourceClassSet",
        resourceClassSet.toString());

    return resourceClassSet;
  }

  /**
   * Builds a resource for a specific API version context.
   *
   * @param versionContext the version context
   * @param resourceConfig the resource configuration
   * @return the new resource
   */
  private Resource buildResource(Version versionContext,
      APIResourceConfig resourceConfig) {

    // Initialize a new resource builder for the resource config path
    Resource.Builder resourceBuilder = Resource.builder();
    // The version number is joined to the resource path with no separator added, e.g. "v1" and
    // "/persons" give "v1/persons".
    resourceBuilder.path(versionContext.getNumber() + resourceConfig.getPath());

    // Add methods for the resource
    for (APIMethodConfig methodConfig : resourceConfig.getMethodsList()) {
      buildMethod(versionContext, methodConfig, resourceBuilder);
    }

    // Returning the built resource, it contains all the methods in it.
    return resourceBuilder.build();
  }

  /**
   * Builds a method for a specific resource.
   *
   * @param versionContext the version context
   * @param methodConfig method's configuration
   * @param resourceBuilder the resource builder where the method will be added
   */
  private void buildMethod(Version versionContext,
      APIMethodConfig methodConfig, Resource.Builder resourceBuilder) {

    ResourceMethod.Builder methodBuilder = resourceBuilder
        .addMethod(methodConfig.getVerb());

    // Set the method consume types
    if (methodConfig.getConsumes().size() == 0) {
      // GET and DELETE are special cases because they do not have an input
      // entity. We do not need to set correct consume media type for these
      // verbs.
      if (!"GET".equalsIgnoreCase(methodConfig.getVerb())
          && !"DELETE".equalsIgnoreCase(methodConfig.getVerb())) {
        // With no configured list, GET and DELETE declare no consumed type, while every other verb
        // accepts only JSON.
        methodBuilder.consumes(MediaType.APPLICATION_JSON);
      }
    } else {
      for (String methodConsumes : methodConfig.getConsumes()) {
        methodBuilder.consumes(methodConsumes);
      }
    }

    // Set the method produce types
    if (methodConfig.getProduces().size() == 0) {
      // Unlike consumes, the JSON default applies to every verb.
      methodBuilder.produces(MediaType.APPLICATION_JSON);
    } else {
      for (String methodProduces : methodConfig.getProduces()) {
        methodBuilder.produces(methodProduces);
      }
    }

    try {
      // The handler method is looked up by the lower-cased verb, e.g. "POST" binds to
      // post(ContainerRequest); one handler instance is created per configured method.
      methodBuilder.handledBy(
          new ResourceMethodHandler(methodConfig, versionContext), ResourceMethodHandler.class
              .getMethod(methodConfig.getVerb().toLowerCase(), new Class<?>[] {
                  ContainerRequest.class
              }));
    } catch (NoSuchMethodException e) {

      // A verb with no matching handler method is reported as an Error that keeps the cause, so
      // build() declares no checked exception.
      IncompatibleClassChangeError error = new IncompatibleClassChangeError(
          e.getLocalizedMessage());
      error.initCause(e);
      throw error;
    }
  }

}
