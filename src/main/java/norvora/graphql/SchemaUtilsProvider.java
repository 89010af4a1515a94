package norvora.graphql;

import norvora.graphql.infrastructure.GraphQLConstants;

/**
 * Provider for the SchemaUtils class. A lazily created singleton instance is
 * used to provide the SchemaUtils to the system. The methods setInstance
 * and clearInstance allow the instance to be replaced or reset.
 */
public class SchemaUtilsProvider {

  /**
   * A null value means the next getInstance builds the default instance. The field is
   * package-visible, so same-package code can also replace it directly.
   */
  static SchemaUtils schemaUtilsInstance = null;

  /**
   * Returns the Schema Utils instance used by the GraphQL system.
   * 
   * @return SchemaUtils instance (singleton)
   */
  public static SchemaUtils getInstance() {
    // There is no locking, so concurrent first calls may each construct an instance.
    if (null == schemaUtilsInstance) {
      schemaUtilsInstance =
        new SchemaUtils(GraphQLConstants.SCHEMA_FILE_NAME,
          GraphQLConstants.MERGED_WIRING_CONFIG_FILE_NAME);
    }
    return schemaUtilsInstance;
  }

  /**
   * Sets the current instance of SchemaUtils being used by the system.
   * 
   * @param schemaUtils
   *          Schema utils object to set instance to.
   */
  public static void setInstance(SchemaUtils schemaUtils) {
    // Passing null has the same effect as clearInstance.
    schemaUtilsInstance = schemaUtils;
  }

  /**
   * Clears the SchemaUtils currently used, so that a fresh instance is built
   * on the next call to getInstance.
   */
  public static void clearInstance() {
    schemaUtilsInstance = null;
  }
}
