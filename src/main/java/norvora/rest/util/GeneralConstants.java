package norvora.rest.util;

/**
 * This class defines any string constants used in the REST engine.
 */
public final class GeneralConstants {

  /** GET */
  public static final String HTTP_GET_VERB = "GET";

  /** DELETE */
  public static final String HTTP_DELETE_VERB = "DELETE";

  /** POST */
  public static final String HTTP_POST_VERB = "POST";

  /** PUT */
  public static final String HTTP_PUT_VERB = "PUT";

  /** 200 HTTP response code. */
  public static final String HTTP_200_RESPONSE = "200";

  /** 201 HTTP response code.
   * Indicates that a resource has been created.*/
  public static final String HTTP_201_RESPONSE = "201";

  /** 204 HTTP response code.
   * Indicates no data will be returned.*/
  public static final String HTTP_204_RESPONSE  = "204";

  /** The cache control value for resources that do not change often e.g. enums */
  public static final String NOT_FREQUENTLY_CHANGED_RESOURCE_CACHE_CONTROL =
    "private, max-age=604800, must-revalidate";

  /** The cache control value for resources that in a state of flux */
  public static final String FREQUENTLY_CHANGED_RESOURCE_CACHE_CONTROL =
    "private, max-age=0, must-revalidate";

  /** Prevents caching to the browser */
  public static final String NO_CACHE = "no-cache";

  /** The cache control value that prevents caching and storing of responses */
 public static final String CACHE_CONTROL_NO_CACHE_NO_STORE = "no-cache, no-store, must-revalidate, max-age=0, s-maxage=0, pre-check=0, post-check=0";

  /** Default encoding */
  public static final String DEFAULT_CHARSET_ENCODING = "utf-8";

  /** The Norvora Url scheme name. */
  public static final String NORVORA_SCHEME_NAME = "norvora";

  /** The string constant for the HTTP referer header. */
  public static final String kReferer = "Referer";

  /** Empty string constant */
  public static final String kEmpty = "";
  
  /** Constant for enabling Trace. */
  public static final String kTraceOn = "TraceOn";
  
  /** Direction mode for returning java datatypes for mapping to WSDL datatypes. */
  public static final String OUT_DIRECTION = "return";
  
  /** Data type for BLOB data. */
  public static final String DATA_TYPE_BLOB = "SVR_BLOB";

  /** Data type for string restricted to 255 characters data. */
  public static final String DATA_TYPE_STRING = "SVR_STRING";

  /** Data type for Unbounded String data. */
  public static final String DATA_TYPE_UNBOUNDED_STRING = "SVR_UNBOUNDED_STRING";

  /** Data type for 64-bit integer data. */
  public static final String DATA_TYPE_INT64 = "SVR_INT64";

  /** Data type for unbounded String data. */
  public static final String DATA_TYPE_UNBOUND_STRING = "SVR_UNBOUND_STRING";
  
  /** The data field of a details struct. */
  public static final String kData = "data";
  
  /** The fileName field of the details for RESTBlob. */
  public static final String kFileName = "fileName";
  
  /** The contentType field of the details for RESTBlob. */
  public static final String kContentType = "contentType";
  
  /** The metaData property to pass additional meta data about the restblob content. */
  public static final String kMetaData = "metaData";
  
  /** The _fields query parameter name for field filtering */
  public static final String kFieldsQueryParam = "_fields";
  
  /** The Frequency Pattern Domain */
  public static final String FREQUENCY_PATTERN = "FREQUENCY_PATTERN";
  
  /** CLASS prefix */
  public static final String CLASS_PREFIX = "CLASS ";
  
  
  /** Constant for the properties file which holds the configuration details.**/
  public static final String CONFIG_PROPERTIES_FILE =
    "/norvora/rest/config/RestConfig.properties";

  /** Constant holding the codetable API property mapping to the URL for the codetable API. */
  public static final String CODETABLE_API_URL_TAG = "codetable.api.url";


  /** Default codetable URI to be used in the event that one is not specified in RestConfig.properties file. */
  public static final String DEFAULT_CODETABLE_URI =
    "/v1/codetables/{table_name}";

  /** The name of the allowed origin header. */
  public static final String kAllowedOriginHeader =
    "Access-Control-Allow-Origin";
  
  /** The name of the property for allowed headers. */
  public static final String kAllowedHeaders =
    "Access-Control-Allow-Headers";

  /** The name of the property for allowed methods. */
  public static final String kAllowedMethodsHeader =
    "Access-Control-Allow-Methods";

  /** The name of the property for allowed credentials. */
  public static final String kAllowedCredentialsHeader =
    "Access-Control-Allow-Credentials";
    
  /** The name of the property for exposed headers. */
  public static final String kExposedHeaders =
    "Access-Control-Expose-Headers";
  
  /** Origin request header name */
  public static final String kOriginRequestHeader = "Origin";
  
  /** The name of the CSRF token header. */
  public static final String kCSRFTokenDescriptor= "X-IBM-SPM-CSRF";
  
  /** The name of the CSRF cookie header. */
  public static final String kCSRFCookieDescriptor = "X-TOKEN-COOKIE";

  /** Default allow methods for CORS support to be used by the REST engine */
  public static final String kDefaultAllowedMethods =
    "POST, GET, OPTIONS, PUT, DELETE";
  
  /** Default exposed headers value for CORS support for use by the REST engine */
  public static final String kDefaultExposeHeaders =
    "X-IBM-SPM-CSRF,Content-Length,Content-Disposition,Location,X-IBM-Norvora-File-Metadata-Response";
  
  /** Default allowed headers for CORS support for use by the REST engine */
  public static final String kDefaultAllowedHeaders =
    "X-IBM-SPM-CSRF,X-Requested-With,Content-Type,Origin,Authorization,Accept,Client-Security-Token,X-IBM-Norvora-File-Metadata";
  
  /** The name of the custom metadata request header.  */
  public static final String kCustomMetaDataRequestHeader =
    "X-IBM-Norvora-File-Metadata";
  
  /** The name of the custom metadata response header.  */
  public static final String kCustomMetaDataResponseHeader =
    "X-IBM-Norvora-File-Metadata-Response";

  /** The name of the content disposition header used for file downloads. */
  public static final String kContentDispositionHeader =
    "Content-Disposition";
  
  /** The X-Frame-Options header constant. */
  public static final String kXFrameOptionsHeader = "X-Frame-Options";

  /** The X-Frame-Options header value - i.e. deny alternative sameorigin and allow-from */
  public static final String kXFrameOptionsValue = "deny";

  /** The X-XSS-Protection header constant. */
  public static final String kXXSSProtectionHeader = "X-XSS-Protection";

  /** The X-XSS-Protection header value - i.e. 1; mode=block */
  public static final String kXXSSProtectionValue = "1; mode=block";

  /** The X-Content-Type-Options header constant. */
  public static final String kXContentTypeOptionsHeader = "X-Content-Type-Options";

  /** The X-Content-Type-Options header value - i.e. nosniff */
  public static final String kXContentTypeOptionsValue = "nosniff";
  
  /** Default no-arg Constructor */
  private GeneralConstants()
  {
    // do nothing
  }

}
