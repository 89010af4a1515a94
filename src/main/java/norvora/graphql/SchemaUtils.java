package norvora.graphql;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import norvora.graphql.exception.CustomGraphQLDataFetcherExceptionHandler;
import norvora.graphql.exception.CustomGraphQLError;
import norvora.graphql.exception.CustomGraphQLObjectMapper;
import norvora.graphql.infrastructure.CodeDirective;
import norvora.graphql.infrastructure.FrequencyPatternDirective;
import norvora.graphql.infrastructure.GraphQLConstants;
import norvora.graphql.scalar.GQLDateScalar;
import norvora.graphql.scalar.GQLDateTimeScalar;
import norvora.graphql.scalar.GQLLongScalar;
import norvora.graphql.scalar.GQLMoneyScalar;
import norvora.rest.util.RestConfigurationManager;

import graphql.analysis.MaxQueryComplexityInstrumentation;
import graphql.analysis.MaxQueryDepthInstrumentation;
import graphql.execution.AsyncExecutionStrategy;
import graphql.execution.ExecutionStrategy;
import graphql.execution.instrumentation.ChainedInstrumentation;
import graphql.execution.instrumentation.Instrumentation;
import graphql.kickstart.execution.GraphQLObjectMapper;
import graphql.kickstart.execution.GraphQLQueryInvoker;
import graphql.kickstart.execution.config.DefaultExecutionStrategyProvider;
import graphql.schema.DataFetcher;
import graphql.schema.GraphQLCodeRegistry;
import graphql.schema.GraphQLSchema;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.TypeDefinitionRegistry;
import graphql.schema.idl.TypeRuntimeWiring;
import graphql.schema.visibility.NoIntrospectionGraphqlFieldVisibility;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

/**
 * Class which implements the graphQL schema utils by generating the schema,
 * creating the runtime wiring builder, and allowing clients to create
 * their own wiring for their code. It also creates the custom query invoker
 * and GraphQLObjectMapper used by the endpoint.
 */
public class SchemaUtils {

  /**
   * Shared by every createSchema call on this instance. Scalars, directives and type wirings are
   * added to it and never removed, so a second call adds them again to the same builder.
   */
  private RuntimeWiring.Builder runtimeWiringBuilder =
    RuntimeWiring.newRuntimeWiring();

  private String schemaFileName;

  private String wiringConfigFileName;

  private String classLoaderName;

  /**
   * @param schemaFileName       - The name of the file the Schema SDL resides in.
   * @param wiringConfigFileName - The name of the yml file with the data
   *                             fetcher wiring.
   */
  public SchemaUtils(final String schemaFileName,
    final String wiringConfigFileName) {

    this.schemaFileName = schemaFileName;
    this.wiringConfigFileName = wiringConfigFileName;
    // getClass() gives the runtime class, so a subclass resolves resources relative to its own
    // package. A name starting with "/" is resolved from the classpath root instead.
    this.classLoaderName = getClass().getName();
  }

  /**
   * @param schemaFileName       - The name of the file the Schema SDL resides in.
   * @param wiringConfigFileName - The name of the yml file with the data
   *                             fetcher wiring.
   * @param classLoaderName 
   *                     - The name of the class which will be used as part
   *                       of getResourceAsStream call.
   */
  public SchemaUtils(final String schemaFileName,
    final String wiringConfigFileName, final String classLoaderName) {
    this.schemaFileName = schemaFileName;
    this.wiringConfigFileName = wiringConfigFileName;
    this.classLoaderName = classLoaderName;
  }

  /**
   * Creates a GraphQLSchema from the schema file, wired with the base scalars,
   * directives and the data fetchers listed in the wiring config file.
   * 
   * @return GraphQLSchema - The executable schema.
   * 
   *         If schema introspection is disabled in the configuration, the
   *         returned schema uses a field visibility that hides introspection
   *         fields.
   */
  public GraphQLSchema createSchema() {
    SchemaParser schemaParser = new SchemaParser();
    final Reader schemaFile = this.readFile(schemaFileName);
    final TypeDefinitionRegistry typeDefinitionRegistry =
      new TypeDefinitionRegistry();
    // The parsed SDL is merged into an empty registry.
    typeDefinitionRegistry.merge(schemaParser.parse(schemaFile));
    // Scalars and directives are wired before the data fetchers. Every custom scalar used in the
    // SDL must be registered here, or makeExecutableSchema fails.
    createBaseRuntimeWiringBuilder();
    createDataFetcherWiring(wiringConfigFileName);
    SchemaGenerator schemaGenerator = new SchemaGenerator();
    GraphQLSchema graphQLSchema =
      schemaGenerator.makeExecutableSchema(typeDefinitionRegistry,
        runtimeWiringBuilder.build());
    // If Introspection is enabled, just send back the schema.
    if (RestConfigurationManager.getGQLSchemaIntrospectionEnabledInd()) {
      return graphQLSchema;
    }
    // Introspection is disabled so add field visibility to the base schema.
    GraphQLCodeRegistry codeRegistry = GraphQLCodeRegistry
      .newCodeRegistry(graphQLSchema.getCodeRegistry())
      .fieldVisibility(NoIntrospectionGraphqlFieldVisibility.NO_INTROSPECTION_FIELD_VISIBILITY)
      .build();

    return GraphQLSchema.newSchema(graphQLSchema).codeRegistry(codeRegistry).build();
  }

  /**
   * This method will set up a data fetcher for any object type to return the
   * value for a particular field. It is used internally by the
   * createDataFetcherWiring method. The data fetcher is instantiated through
   * the first public constructor of the given class.
   * 
   * @param typeName             - name of the type resource to wire to
   * @param fieldName            - name of the field to wire too
   * @param dataFetcherClassName - name of the class which will return the data
   *                             for that field type
   * @return a type runtime wiring builder with the data fetcher wired to the
   *         field.
   */
  public TypeRuntimeWiring.Builder wireTypeToDataFetcher(final String typeName,
    final String fieldName, final String dataFetcherClassName) {
    try {
      Class<?> clazz = Class.forName(dataFetcherClassName);
      // The fetcher class must have a public no-arg constructor. With no public constructor, the
      // array access throws an exception that is not caught here. With several, Java does not
      // define which one comes first. A constructor that takes arguments fails with
      // IllegalArgumentException.
      final Constructor<?> ctor = clazz.getConstructors()[0];
      // A class that is not a DataFetcher throws an uncaught ClassCastException.
      final DataFetcher<?> dataFetcherObj = (DataFetcher<?>) ctor
        .newInstance();
      return TypeRuntimeWiring.newTypeWiring(typeName).dataFetcher(fieldName,
          dataFetcherObj);
    } catch (ClassNotFoundException | InstantiationException
        | IllegalAccessException | IllegalArgumentException
        | InvocationTargetException e) {
      // Any listed reflection failure, such as a misspelled class name in the yml, aborts schema
      // creation.
      throw new CustomGraphQLError(e);
    }
  }

  /**
   * The return value is unused by the callers shown; the effect is the mutation of the shared
   * builder.
   */
  private RuntimeWiring.Builder createBaseRuntimeWiringBuilder() {
    runtimeWiringBuilder
      .scalar(GQLDateScalar.GQL_DATE)
      .scalar(GQLDateTimeScalar.GQL_DATETIME)
      .scalar(GQLLongScalar.GQL_ID)
      .scalar(GQLMoneyScalar.GQL_MONEY)
      .directive("code", new CodeDirective())
      .directive(
        "frequency", new FrequencyPatternDirective());
    return runtimeWiringBuilder;
  }

  /**
   * This method will read a yml file and use the contents to construct a
   * runtime wiring builder.
   *
   * @param wiringFileName - The name of the yml file with the data fetchers
   *                       to associate to the schema.
   */
  private void createDataFetcherWiring(final String wiringFileName) {
    try {
      final ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory());
      final Reader file = this.readFile(wiringFileName);
      final JsonNode wiringDetails = objectMapper.readTree(file);
      // Each section is optional, because get returns null for an absent key. An item missing a
      // required attribute throws NullPointerException on textValue.
      final JsonNode queryWiringArray =
        wiringDetails.get(GraphQLConstants.QUERY_NODE_NAME);
      final JsonNode mutationWiringArray =
        wiringDetails.get(GraphQLConstants.MUTATION_NODE_NAME);
      final JsonNode fieldWiringArray =
        wiringDetails.get(GraphQLConstants.FIELD_WIRING_NODE_NAME);

      // Add all query wiring items from the yml to the program wiring.
      if (null != queryWiringArray) {
        for (final JsonNode queryWiringNode : queryWiringArray) {
          final String queryName = queryWiringNode
            .get(GraphQLConstants.NAME_ATTRIBUTE).textValue();
          final String dataFetcherClassName = queryWiringNode
            .get(GraphQLConstants.DATA_FETCHER_ATTRIBUTE).textValue();
          // The yml section key also serves as the GraphQL type name. Query entries therefore wire
          // fields of the type named by QUERY_NODE_NAME.
          runtimeWiringBuilder.type(wireTypeToDataFetcher(
            GraphQLConstants.QUERY_NODE_NAME, queryName, dataFetcherClassName));
        }
      }

      if (null != mutationWiringArray) {
        for (final JsonNode mutationWiringNode : mutationWiringArray) {
          final String mutationName = mutationWiringNode
            .get(GraphQLConstants.NAME_ATTRIBUTE).textValue();
          final String dataFetcherClassName = mutationWiringNode
            .get(GraphQLConstants.DATA_FETCHER_ATTRIBUTE).textValue();
          runtimeWiringBuilder
            .type(wireTypeToDataFetcher(GraphQLConstants.MUTATION_NODE_NAME,
              mutationName, dataFetcherClassName));
        }
      }

      // Add items from the field wiring section of the YML.
      if (null != fieldWiringArray) {

        for (final JsonNode fieldWiringNode : fieldWiringArray) {
          final String objectName =
            fieldWiringNode.get(GraphQLConstants.OBJECT_NAME_ATTRIBUTE)
              .textValue();
          final String fieldName =
            fieldWiringNode.get(GraphQLConstants.FIELD_NAME_ATTRIBUTE)
              .textValue();
          final String dataFetcherClassName = fieldWiringNode
            .get(GraphQLConstants.DATA_FETCHER_ATTRIBUTE).textValue();
          // Field wiring entries can target any object type named in the SDL, not only the root
          // types.
          runtimeWiringBuilder.type(wireTypeToDataFetcher(objectName, fieldName,
            dataFetcherClassName));
        }
      }
    } catch (IOException e) {
      throw new CustomGraphQLError(e);
    }
  }

  /**
   * The complexity and depth limits are read from configuration once, when the invoker is created.
   */
  public GraphQLQueryInvoker createCustomQueryInvoker() {
    /**
     * Async execution strategy using the custom data fetcher exception
     * handler.
     */
    final ExecutionStrategy executionStrategy =
      new AsyncExecutionStrategy(new CustomGraphQLDataFetcherExceptionHandler());

    // The custom exception handler is applied through this strategy to data fetcher errors during
    // execution.
    final DefaultExecutionStrategyProvider executionStrategyProvider =
      new DefaultExecutionStrategyProvider(executionStrategy);

    /**
     * The query invoker limits query complexity and query depth to the
     * configured maximums.
     */
    return GraphQLQueryInvoker.newBuilder()
        .withExecutionStrategyProvider(executionStrategyProvider)
        .withInstrumentation(new ChainedInstrumentation(
          Arrays.<Instrumentation>asList(
            new MaxQueryComplexityInstrumentation(RestConfigurationManager.getGQLSchemaQueryComplexity()),
            new MaxQueryDepthInstrumentation(RestConfigurationManager.getGQLSchemaMaxQueryDepth()))))
        .build();
  }

  /**
   * @return - The custom GraphQLObjectMapper.
   */
  public GraphQLObjectMapper createCustomGraphQLObjectMapper() {
    return CustomGraphQLObjectMapper.newCustomBuilder().build();
  }

  private Reader readFile(String fileName) {
    try {
      // The class is resolved by name on every read; an unknown name becomes a CustomGraphQLError.
      Class<?> clazz = Class.forName(classLoaderName);
      final InputStream inputStream =
        clazz.getResourceAsStream(fileName);
      // If the resource is not found, inputStream is null and this constructor throws
      // NullPointerException. Content is decoded with the platform default charset.
      return new InputStreamReader(inputStream);
    } catch (ClassNotFoundException e) {
      throw new CustomGraphQLError(e);
    }
  }
}
