package norvora.graphql.infrastructure;

/**
 * GraphQL related Constants.
 *
 */
public class GraphQLConstants {
  /**
   * Name of the node which represents the query level schema constructs.
   */
  public static String QUERY_NODE_NAME = "Query"; //$NON-NLS-1$

  /**
   * Name of the node which represents the mutation level schema constructs.
   */
  public static String MUTATION_NODE_NAME = "Mutation"; //$NON-NLS-1$

  /**
   * Name of the node which represents the field level wiring.
   */
  public static String FIELD_WIRING_NODE_NAME = "FieldLevelWiring"; //$NON-NLS-1$

  /**
   * These are attribute keys used in the runtime wiring configuration.
   */
  public static String NAME_ATTRIBUTE = "name"; //$NON-NLS-1$

  public static String OBJECT_NAME_ATTRIBUTE = "object_type"; //$NON-NLS-1$

  public static String FIELD_NAME_ATTRIBUTE = "field"; //$NON-NLS-1$

  public static String DATA_FETCHER_ATTRIBUTE = "data_fetcher"; //$NON-NLS-1$
  
  /**
   * Filename of the schema definition file.
   */
  public static String SCHEMA_FILE_NAME = "/norvora/graphql/schema.graphqls"; //$NON-NLS-1$

  /**
   * This is the merged runtime wiring configuration, given as an absolute classpath path.
   */
  public static String MERGED_WIRING_CONFIG_FILE_NAME = "/norvora/graphql/runtime_wiring.yaml"; //$NON-NLS-1$

  /**
   * It has no leading slash, unlike the paths above. Class.getResource would resolve it relative
   * to the calling class's package.
   */
  public static String WIRING_CONFIG_SCHEMA = "norvora/graphql/infrastructure/runtime_wiring_config_schema.txt"; //$NON-NLS-1$
}
