/*
 * Holds the string constants for loading and validating the REST resources configuration: the
 * classpath locations of the file and its XML schema, the JAXP and SAX identifiers that switch on
 * schema validation, and the element and attribute names the parser matches.
 */
package norvora.rest.config;

public final class ResourcesConfigConstants {

  public static final String RESOURCE_CONFIG_DIR =
    "/norvora/rest/config/";

  /**
   * Read through Class.getResourceAsStream, where the leading slash resolves the path from the
   * classpath root rather than from the class's package.
   */
  public static final String RESOURCE_CONFIG_FILE_PATH =
    "/norvora/rest/config/ResourcesConfig.xml";

  /**
   * The configuration file is validated against this XSD, which is passed to the reader as the
   * JAXP schema source.
   */
  public static final String CONFIG_SCHEMA_FILE =
    "/norvora/rest/schema/config-file-schema.xsd";

  /**
   * Setting the schema language to the W3C XML Schema namespace makes validation use XSD rather
   * than DTD.
   */
  public static final String JAXP_SCHEMA_LANGUAGE =
    "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

  public static final String JAXP_SCHEMA_SOURCE =
    "http://java.sun.com/xml/jaxp/properties/schemaSource";

  public static final String XML_SCHEMA_LANGUAGE =
    "http://www.w3.org/2001/XMLSchema";

  /**
   * The parser enables each of these features, and a reader that does not recognise one throws a
   * SAXException when it is set.
   */
  public static final String SAX_FEATURE_VALIDATION =
    "http://xml.org/sax/features/validation";

  public static final String SAX_FEATURE_SCHEMA =
    "http://apache.org/xml/features/validation/schema";

  public static final String SAX_FEATURE_FULL_CHECK =
    "http://apache.org/xml/features/validation/schema-full-checking";

  public static final String SAX_PROP_SCHEMA_LOCATION =
    "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";

  /**
   * The parser matches element names ignoring case, but it looks up attribute names exactly
   * through Attributes.getValue.
   */
  public static final String RESOURCE_TAG = "resource";

  public static final String RESOURCE_PATH_ATTRIBUTE = "path";

  /**
   * Only the value true, in any case, makes a resource private.
   */
  public static final String RESOURCE_VISIBILITY_ATTRIBUTE = "private";

  public static final String RESOURCE_METHOD_TAG = "method";

  public static final String RESOURCE_METHOD_VERB_ATTRIBUTE = "verb";

  public static final String RESOURCE_METHOD_RESPONSE_ATTRIBUTE = "response";

  /**
   * Setting both response and no-content-response to true on one method is rejected as a parse
   * error.
   */
  public static final String RESOURCE_METHOD_NO_CONTENT_RESPONSE =
    "no-content-response";

  public static final String RESOURCE_METHOD_NO_FILTERING = "no-filtering";

  public static final String RESOURCE_METHOD_CONSUMES_ATTRIBUTE = "consumes";

  public static final String RESOURCE_METHOD_PRODUCES_ATTRIBUTE = "produces";

  public static final String FACADE_TAG = "facade";

  public static final String FACADE_CLASS_ATTRIBUTE = "class";

  public static final String FACADE_METHOD_ATTRIBUTE = "method";

  public static final String RESOURCE_METHOD_CONSUMES_TAG = "consumes";

  public static final String RESOURCE_METHOD_PRODUCES_TAG = "produces";

  public static final String METHOD_TAGS = "tags";

  public static final String METHOD_TAG = "tag";

  public static final String RESOURCE_METHOD_MIMETYPE_TAG = "type";

  public static final String API_TITLE_TAG = "title";

  public static final String API_DESCRIPTION_TAG = "description";

  public static final String API_INFO_TAG = "info";

  public static final String API_VERSION_TAG = "version";

  public static final String API_VERSION_NUM_ATTRIBUTE = "number";

  public static final String API_MINOR_VERSION_ATTRIBUTE = "minorVersion";

  public static final String EXTERNAL_DOCS_TAG = "external-docs";

  public static final String EXTERNAL_DOCS_DESC_ATTRIBUTE = "description";

  public static final String EXTERNAL_DOCS_URL_ATTRIBUTE = "url";

  public static final String CACHE_CONTROL_TAG = "cache-control";

  public static final String VERSION_TAG = "version";

  public static final String ADDITIONAL_ERROR_TAG = "additional-error";

  public static final String ADDITIONAL_ERROR_CODE_ATTRIBUTE = "code";

  public static final String ADDITIONAL_ERROR_DESC_ATTRIBUTE = "description";

  public static final String DISABLE_TAG = "disable";

  /**
   * Paths listed under this element also disable every path below them, while paths under a plain
   * disable element match only exactly.
   */
  public static final String DISABLE_RECURSIVE_TAG = "disable-recursive";

  public static final String PATH_TAG = "path";

  public static final String PATH_NAME_ATTRIBUTE = "name";

  public static final String PATH_VERSION_NUMBER_ATTRIBUTE = "versionNumber";

  public static final String OPEN_API_ATTRIBUTE = "open-api";

  /**
   * Private Constructor
   */
  private ResourcesConfigConstants() {

  }

}
