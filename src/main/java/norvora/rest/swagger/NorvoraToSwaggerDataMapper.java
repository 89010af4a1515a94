package norvora.rest.swagger;

import java.util.HashMap;

/**
 * Instantiate and manage a map of data types mappings between EGO/Java and Swagger
 */
public final class NorvoraToSwaggerDataMapper {

  /**
   * Hashmap used to store EGO/Java to Swagger data type mappings
   */
  private static HashMap<String, NorvoraToSwaggerDataMapper> dataTypesMap

    = new HashMap<String, NorvoraToSwaggerDataMapper>();

  /**
   * The data type used by the server.
   */
  private final String norvoraDataType;

  /**
   * The corresponding type used by the Swagger interface.
   */
  private String swaggerType;

  /**
   * The corresponding format used by the Swagger interface.
   */
  private String swaggerFormat;

  /**
   * Creates a mapping entry.
   *
   * @param norvoraDataType the data type used by the server
   * @param swaggerType the corresponding Swagger type
   * @param swaggerFormat the corresponding Swagger format, may be null
   */
  private NorvoraToSwaggerDataMapper(String norvoraDataType, String swaggerType, String swaggerFormat) {

    // Instances are created only by initMap; each maps one server type name to a Swagger type and
    // an optional format.
    this.norvoraDataType = norvoraDataType;
    this.swaggerType = swaggerType;
    this.swaggerFormat = swaggerFormat;
  }

  /**
   * Helper method to add a NorvoraToSwaggerDataMapper object to the map
   *
   * @param mappingEntry an instance of NorvoraToSwaggerDataMapper
   */
  private static void add(NorvoraToSwaggerDataMapper mappingEntry) {

    // Keyed by the server type name, so adding an existing name replaces that entry.
    dataTypesMap.put(mappingEntry.norvoraDataType, mappingEntry);
  }

  /**
   * Helper method to initialise the map of data types. This includes the data
   * type used by the server/EGO and its corresponding format used by the
   * Swagger interface.
   */
  private static void initMap() {

    // 8-bit integer
    add(new NorvoraToSwaggerDataMapper("SVR_INT8",
        "integer",
        "int32"));

    // 16-bit integer
    add(new NorvoraToSwaggerDataMapper("SVR_INT16",
        "integer",
        "int32"));

    // 32-bit integer
    add(new NorvoraToSwaggerDataMapper("SVR_INT32",
        "integer",
        "int32"));

    // 64-bit integer
    add(new NorvoraToSwaggerDataMapper("SVR_INT64",
        "string", null));

    // 32-bit floating point (single precision)
    add(new NorvoraToSwaggerDataMapper("SVR_FLOAT",
        "number",
        "float"));
    // 64-bit floating point (double precision)
    add(new NorvoraToSwaggerDataMapper("SVR_DOUBLE",
        "number",
        "double"));

    // Boolean value
    add(new NorvoraToSwaggerDataMapper("SVR_BOOLEAN",
        "boolean", null));

    // Single character
    add(new NorvoraToSwaggerDataMapper("SVR_CHAR",
        "string", null));
    // String
    add(new NorvoraToSwaggerDataMapper("SVR_STRING",
        "string", null));
    // Un-bounded string
    add(new NorvoraToSwaggerDataMapper("SVR_UNBOUNDED_STRING",
        "string", null));

    // Date
    add(new NorvoraToSwaggerDataMapper("SVR_DATE",
        "string",
        "date"));

    // DateTime
    add(new NorvoraToSwaggerDataMapper("SVR_DATETIME",
        "string",
        "datetime"));

    // Money
    add(new NorvoraToSwaggerDataMapper("SVR_MONEY",
        "number",
        "double"));

    // Binary data
    add(new NorvoraToSwaggerDataMapper("SVR_BLOB",
        "string",
        "byte"));
  }

  /**
   * Returns the complete map of mappings between EGO/Java and Swagger data
   * types.
   *
   * @return the complete map of EGO/Java to Swagger data type mappings
   */
  public static HashMap<String, NorvoraToSwaggerDataMapper> getDataTypesMap() {

    // The map is refilled on every call; the keys stay the same, so entries are replaced with
    // equal ones and the map keeps its fourteen entries. The live static map is returned.
    // BopiModelParser calls this for every dd:domain element and uses the keys to recognise base
    // types.
    initMap();
    return dataTypesMap;
  }

  /**
   * Returns the corresponding type expected by the Swagger interface.
   *
   * @return the corresponding type expected by Swagger
   */
  public String getSwaggerType() {

    // For example SVR_INT64 gives "string" and SVR_MONEY gives "number".
    return swaggerType;
  }

  /**
   * Returns the corresponding format expected by the Swagger interface.
   *
   * @return the corresponding format expected by Swagger
   */
  public String getSwaggerFormat() {

    // Null for SVR_INT64, SVR_BOOLEAN, SVR_CHAR, SVR_STRING and SVR_UNBOUNDED_STRING, so callers
    // must allow a missing format.
    return swaggerFormat;
  }
}
