package norvora.rest.swagger;

@SuppressWarnings("nls")
public final class SwaggerGeneratorConstants {

  /**
   * Private constructor. Added to prevent instantiation
   */
  private SwaggerGeneratorConstants() {
    // private
  }

  /** The Swagger version tag. */
  public static final String SWAGGER_VERSION = "2.0";

  /** The mime type the framework supports. */
  public static final String MIME_TYPE = "application/json";

  /** The default scheme to be used when not present in application configuration */
  public static final String DEFAULT_SWAGGER_SCHEME = "https";

  /**
   * The location and name of the file that the swagger document will be written
   * to
   */
  public static final String SWAGGER_SPEC_PATH = "/temp/swagger.json";

  /**
   * The location of the REST API properties files e.g.
   * ApplicationConfiguration.properties
   */
  public static final String PROPERTIES_FILES_DIR =
    "/norvora/rest/properties";

  /** The custom properties file */
  public static final String CUST_PROPERTIES_FILE =
    "ApplicationConfiguration.properties";

  /** The root swagger tag. */
  public static final String SWAGGER_TAG = "swagger";

  /** The info tag. */
  public static final String API_INFO_TAG = "info";

  /** The version tag. */
  public static final String API_VERSION_TAG = "version";

  /** The title tag. */
  public static final String API_TITLE_TAG = "title";

  /** The description tag. */
  public static final String API_DESCRIPTION_TAG = "description";

  /** The base path tag. */
  public static final String API_BASEPATH_TAG = "basePath";

  /** The host tag. */
  public static final String API_HOST_TAG = "host";

  /** The HTTP scheme tag. */
  public static final String API_SCHEMES_TAG = "schemes";

  /** The content type the API produces. */
  public static final String PRODUCES_TAG = "produces";

  /** The type of content the API consumes */
  public static final String CONSUMES_TAG = "consumes";

  /** The tag tag. */
  public static final String TAGS = "tags";

  /** The default title - Client name */
  public static final String DEFAULT_TITLE_VALUE = "Norvora";

  /** The default title - Client name REST APIs */
  public static final String DEFAULT_DESCRIPTION_VALUE = "Norvora APIs";

  /** The externalDocs tag. */
  public static final String EXTERNAL_DOCS_TAG = "externalDocs";

  /** The description tag in the external docs object. */
  public static final String EXTERNAL_DOCS_DESC_TAG = "description";

  /** The url tag in the external docs tag. */
  public static final String EXTERNAL_DOCS_URL_TAG = "url";

  /** The operationId tag. */
  public static final String OPERATION_ID_TAG = "operationId";

  /** The description tag. */
  public static final String DESCRIPTION_TAG = "description";

  /**
   * The location and name of the file that will be used as the source of all
   * text descriptions
   */
  public static final String TEXT_HELPER_FILE =
    "/norvora/rest/config/Texthelpers.xml";
  
  /**
   * The location and name of the file that will be used as the source of all
   * get methods of a BO
   */
  public static final String BOPI_MODEL_FILE =
    "/norvora/rest/config/bopi-model.xml";

  /** The interfaceClass tag. */
  public static final String INTERFACE_CLASS_TAG = "interfaceClass";

  /** The operation tag. */
  public static final String OPERATION_TAG = "operation";

  /** The parameter tag. */
  public static final String PARAMETER_TAG = "parameter";

  /** The field tag. */
  public static final String FIELD_TAG = "field";

  /** The aggregation tag. */
  public static final String AGGREGATION_TAG = "aggregation";

  /** The stereotype attribute. */
  public static final String STEREOTYPE_ATTRIBUTE = "stereotype";

  /** The name attribute. */
  public static final String NAME_ATTRIBUTE = "name";

  /** The description attribute. */
  public static final String DESCRIPTION_ATTRIBUTE = "description";

  /** The direction tag. */
  public static final String DIRECTION_ATTRIBUTE = "direction";

  /** The in direction value. */
  public static final String IN_DIRECTION = "in";

  /** The parameter type attribute. */
  public static final String PARAMETER_TYPE_ATTRIBUTE = "type";

  /** The parameter format attribute. */
  public static final String PARAMETER_FORMAT_ATTRIBUTE = "format";

  /** The field type attribute. */
  public static final String FIELD_TYPE_ATTRIBUTE = "type";

  /** The field cardinality type attribute. */
  public static final String CARDINALITY_ATTRIBUTE = "cardinality";

  /** Array type for schema. */
  public static final String ARRAY_TYPE = "array";

  /** Object type for schema. */
  public static final String OBJECT_TYPE = "object";

  /** The value of the rest stereotype */
  public static final String REST_STEREOTYPE = "rest";

  /** Domain tag in domains file */
  public static final String DOMAIN_TAG = "dd:domain";

  /** Domain options tag in domains file */
  public static final String DOMAIN_OPTIONS_TAG = "dd:option";

  /** The default option value */
  public static final String DEFAULT_OPTION = "default";

  /** The maximum option value */
  public static final String MAXIMUM_OPTION = "maximum";

  /** The minimum option value */
  public static final String MINIMUM_OPTION = "minimum";

  /** The max-size option value */
  public static final String MAX_SIZE_OPTION = "max-size";

  /** The min-size option value */
  public static final String MIN_SIZE_OPTION = "min-size";

  /** The pattern option value */
  public static final String PATTERN_OPTION = "pattern";

  /** The code table name for a code table type. */
  public static final String CODETABLE_NAME_OPTION = "code-table-name";

  /** The code table root option from the domains file */
  public static final String CODETABLE_ROOT_OPTION = "code-table-root";

  /** The code table code tag. */
  public static final String CODETABLE_CODE_TAG = "CODETABLE_CODE";

  /** The string ref object. */
  public static final String SCHEMA_REF_TAG = "$ref";

  /** The schema tag. */
  public static final String SCHEMA_TAG = "schema";

  /** The schema type tag. */
  public static final String SCHEMA_TYPE_TAG = "type";

  /** The schema items tag. */
  public static final String SCHEMA_ITEMS_TAG = "items";

  /** Object type tag. */
  public static final String OBJECT_TAG = "object";

  /** The properties tag. */
  public static final String PROPERTIES_TAG = "properties";

  /** The parameters tag. */
  public static final String PARAMETERS_TAG = "parameters";

  /** The paths tag. */
  public static final String PATHS_TAG = "paths";

  /** The responses tag. */
  public static final String RESPONSES_TAG = "responses";
  
  /** The default response tag. */
  public static final String DEFAULT_RESPONSE_TAG = "default";

  /** The path tag. */
  public static final String PATH_TAG = "path";

  /** The body tag. */
  public static final String BODY_TAG = "body";

  /** The query tag. */
  public static final String QUERY_TAG = "query";

  /** The required tag. */
  public static final String REQUIRED_TAG = "required";

  /** The definitions tag. */
  public static final String DEFINITIONS_TAG = "definitions";

  /** The headers tag. */
  public static final String HEADERS_TAG = "headers";
  
  /** The header tag. */
  public static final String HEADER_TAG = "header";
  
  /** The 400 response tag. */
  public static final String RESPONSE_400_TAG = "400";
  
  /** The 500 response tag. */
  public static final String RESPONSE_500_TAG = "500";

  /** The default error model. */
  public static final String DEFAULT_ERROR_MODEL = "DefaultErrorModel";

  /** The code table object. */
  public static final String CODE_TABLE_TYPE = "CodeTableType";

  /** The openAPI code table object. */
  public static final String OPENAPI_CODE_TABLE_TYPE = "Coding";

  /** The frequency pattern object. */
  public static final String FREQUENCY_PATTERN_OBJ = "Frequency";

  /** The frequency pattern, when applicable on rest faced BO */
  public static final String FREQUENCY_PATTERN_DATATYPE =
    "FREQUENCY_PATTERN";

  /** The Cache-Control header name. */
  public static final String CACHE_CONTROL = "Cache-Control";

  /** The Content-Length header name. */
  public static final String CONTENT_LENGTH = "Content-Length";

  /** The Location header name. */
  public static final String LOCATION_HEADER = "Location";

  /** The max length tag. */
  public static final String MAX_LENGTH = "maxLength";

  /** The min length tag. */
  public static final String MIN_LENGTH = "minLength";

  /** The error code tag. */
  public static final String CODE_ATTRIBUTE = "code";

  /** The message tag. */
  public static final String MESSAGE_ATTRIBUTE = "message";

  /** The message id tag. */
  public static final String MESSAGE_ID_ATTRIBUTE = "message_id";

  /** The error level tag. */
  public static final String LEVEL_ATTRIBUTE = "level";

  /** The error tag. */
  public static final String ERROR_ATTRIBUTE = "Error";

  /** The read only attribute */
  public static final String READ_ONLY_TAG = "readOnly";

  /** The table name tag. */
  public static final String TABLENAME_ATTRIBUTE = "tableName";

  /** The value tag. */
  public static final String VALUE_ATTRIBUTE = "value";

  /** The parent codetable tag. */
  public static final String PARENT_CODETABLE_ATTRIBUTE = "parentCodeTable";

  /** The openAPI code code tag. */
  public static final String OPENAPI_CODE_ATTRIBUTE = "code";

  /** The openAPI code system tag. */
  public static final String OPENAPI_SYSTEM_ATTRIBUTE = "system";

  /** The openAPI code display tag. */
  public static final String OPENAPI_DISPLAY_ATTRIBUTE = "display";

  /** The String tag for schema. */
  public static final String STRING = "string";

  /** The integer tag for schema. */
  public static final String INTEGER = "integer";

  /** The int32 format for a schema. */
  public static final String INT_32 = "int32";

  /** The location of the pre-built JSON schema objects. */
  public static final String OBJ_DEFINITIONS_DIR = "/norvora/rest/swagger/";

  /** The internal name of the code table object */
  public static final String CODETABLE_DEFINITION_TAG = "CodeTable";

  /** The code table swagger definition file */
  public static final String CODETABLE_OBJ_DEFINITION =
    "CodeTableResourceSwagger.json";

  /** The name of the endpoint used to retrieve code tables. */
  public static final String CODETABLES_ENDPOINT_PATH =
    "/v1/codetables/{table_name}";

  /** Location of the error object definition file */
  public static final String ERROR_OBJ_DEFINITION = "ErrorDefinition.json";
 
  /** Description of the fields attribute */
  public static final String FIELD_SELECTION_DESC =
    "The case sensitive list of top level properties that should be returned for the requested resource. "
        + "All other properties will be excluded from the returned resource.";  

  /** The postWithResponseBody tag. */
  public static final String POST_WITH_RESPONSE_BODY =
    "postWithResponseBody";

  /**
   * Prefix for the modified schemas derived from Norvora schema objects with
   * required fields.
   */
  public static final String MODIFIED_PREFIX = "Modified";

  /** Prefix for the new schemas created from string and array of objects e.g.
   *  arrays of "." separated strings without any schema attributes that need to
   * be implemented by replacing "." with "_" 
   */
  public static final String NEW_PREFIX = "New";

  /** Content Disposition description */
  public static final String CONTENT_DISPOSITION_HEADER_DESC =
    "For use by browsers, to determine if the file should be displayed or downloaded. "
        + "Also contains the filename.";

}
