package norvora.rest.swagger;

/**
 * Description texts for the generated Swagger document. Texts starting with "Read only." describe
 * properties the server fills in, and several texts tell clients that wording depends on the
 * request's Accept-Language header. Changing any text changes the published API description.
 * CODE_TABLE_START ends with a space and CODE_TABLE_END begins with one, so text placed between
 * them needs no padding of its own. GET_CODE_TABLE_DESCRIPTION is built from
 * System.getProperty("line.separator") when the class initialises, so its line breaks follow the
 * running platform: CRLF on Windows, LF elsewhere. That call also means it is not a compile-time
 * constant. Every other field here is one, and Java copies such values into each class that uses
 * them when that class is compiled. After editing one of those texts, recompile the classes that
 * use it, or they keep the old wording. The class is final with a private constructor and only
 * holds constants.
 */
public final class SwaggerDescriptions {

  /**
   * Private constructor. Added to prevent instantiation
   */
  private SwaggerDescriptions() {
    // private
  }

  /** The description of the Error Code field. */
  public static final String ERROR_CODE_DESCRIPTION =
    "A machine readable code identifying the problem. " //$NON-NLS-1$
        + "This will not vary with the Accept-Language setting";

  /** The description of the Error Message field. */
  public static final String ERROR_MSG_DESCRIPTION =
    "A human readable message. "//$NON-NLS-1$
        + "This message text is localized based on the Accept-Language setting of the request. "//$NON-NLS-1$
        + "The contents of this message text may change over time"; //$NON-NLS-1$

  /** The description of the Error Message id field. */
  public static final String ERROR_MSG_IDENTIFIER =
    "The unique string identifier of the error message, if one exists for the underlying cause of the error"; //$NON-NLS-1$

  /** The description of the Error Message level field. */
  public static final String ERROR_LEVEL_DESCRIPTION =
    "The level of the error"; //$NON-NLS-1$

  /** The description of the read only Code Table name field. */
  public static final String CODE_TABLE_NAME_DESCRIPTION =
    "Read only. The name of the code table";

  /** The description of the code value. */
  public static final String CODE_VALUE_DESCRIPTION =
    "The code value associated with a code table entry"; //$NON-NLS-1$

  /** The description of the read only code description field. */
  public static final String CODE_TABLE_DESCRIPTION =
    "Read only. The description of the code. "//$NON-NLS-1$
        + "Based on the language set in the 'Accept-Language' header, "//$NON-NLS-1$
        + "a localized description may be returned";//$NON-NLS-1$

  /** The start of the code description. */
  public static final String CODE_TABLE_START =
    " The value of this property must be an item from the "; //$NON-NLS-1$

  /** The ending of the code description. */
  public static final String CODE_TABLE_END =
    " code table. See /codetables/"; //$NON-NLS-1$

  /** The description of the read only parent Code Table field. */
  public static final String PARENT_CODE_TABLE_DESCRIPTION =
    "Read only. The parent codetable of this codetable, "//$NON-NLS-1$
        + "if this codetable is part of a hierarchy";//$NON-NLS-1$

  /**
   * The description for the GET Code Table endpoint.
   */
  public static final String GET_CODE_TABLE_DESCRIPTION =
    "Returns an entire code table or code table hierarchy." //$NON-NLS-1$
        + System.getProperty("line.separator") //$NON-NLS-1$
        + "Code tables are collections of commonly used constants. "//$NON-NLS-1$
        + "They allow for a locale independent way of encoding values. "
        + "For example a status code table could contain the values 'Open' and 'Closed'. "
        + "In French these would be changed to 'Ouvert' and 'Ferme'. "
        + "Rather than have the client and server try and interpret these we encode these "
        + "as codes e.g. the codes 'O' and 'C' could be used to represent the status." //$NON-NLS-1$
        + System.getProperty("line.separator") //$NON-NLS-1$
        + "Code tables are represented as a set of code table items. "//$NON-NLS-1$
        + "Each code table item has a 'description' and 'value' attribute. "//$NON-NLS-1$
        + "The description attribute is localized based on the request 'Accept-Language' header. "
        + "For PUT and POST operations where the request object contains an attribute whose "
        + "type is based on a code table the table name is included in the description "
        + "of the attribute. The /codetables/ endpoint can be used to retrieve the set "
        + "of possible values when building a user interface";//$NON-NLS-1$

  /** The read only openAPI CodeSystem URL field. */
  public static final String OPENAPI_CODE_SYSTEM_DESCRIPTION =
    "Read only. The system the code belongs to. For SPM codes, the URL denotes the corresponding Codetable";//$NON-NLS-1$

  /** The read only openAPI CodeValue field. */
  public static final String OPENAPI_CODE_VALUE_DESCRIPTION =
    "The code value"; //$NON-NLS-1$

  /** Description of a successful get request */
  public static final String GET_SUCCESS_DESCRIPTION =
    "The get request was successful"; //$NON-NLS-1$

  /** Description of a successful post request */
  public static final String POST_SUCCESS_DESCRIPTION =
    "The post request was successful";//$NON-NLS-1$

  /** Description of a successful put request */
  public static final String PUT_SUCCESS_DESCRIPTION =
    "The put request was successful"; //$NON-NLS-1$

  /** Description of a successful delete request */
  public static final String DELETE_SUCCESS_DESCRIPTION =
    "The delete request was successful"; //$NON-NLS-1$

  /** Description of cache control header */
  public static final String CACHE_CONTROL_DESCRIPTION =
    "The setting for the cache-control"; //$NON-NLS-1$

  /** Description of content length header. */
  public static final String CONTENT_LENGTH_DESCRIPTION =
    "The size of the entity-body being sent"; //$NON-NLS-1$

  /** Description of location header. */
  public static final String LOCATION_HEADER_DESCRIPTION =
    "The location of the new resource"; //$NON-NLS-1$

  /** The description of the default Error message */
  public static final String DEFAULT_ERROR_DESCRIPTION =
    "An unexpected error occurred. Check the error message for further information";//$NON-NLS-1$

  /** The description of the frequency code value */
  public static final String FREQUENCY_VALUE_DESCRIPTION =
    "The code value representation of the frequency"; //$NON-NLS-1$

  /** The description of the frequency text */
  public static final String FREQUENCY_DESCRIPTION =
    "Read only. The localized text description of the frequency code value";//$NON-NLS-1$
  
  /** The description of the 400 error message */
  public static final String RESPONSE_400_DESCRIPTION =
    "The data request is invalid. " //$NON-NLS-1$
        + "Check the error message for further information and resend the request with the corrected data.";//$NON-NLS-1$
  
  /** The description of the 500 error message */
  public static final String RESPONSE_500_DESCRIPTION =
    "An internal server error occurred. Contact your administrator for more information";//$NON-NLS-1$

}
