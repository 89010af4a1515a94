/*
 * Holds the integer error ids of the REST layer, each a negative value from -150000 downward that
 * RestException hands to its superclass and whose localizer falls back to the
 * norvora.rest.i18n.RestErrorMessages catalog. RestException implements the interface, so the ids
 * are visible there unqualified, and the Omega3 mapper passes one to Trace.error. Ids are grouped
 * in blocks of one hundred, and several are declared away from their block, so a new value must be
 * checked against the whole list.
 */
package norvora.rest.exception;

/**
 * Interface containing list of error message code from the
 * RestErrorMessages.properties file.
 *
 */
public interface RestErrorMessages {

  /**
   * Block -150000 to -150008 begins here; its -150007 entry is declared further down.
   */
  public static final int ERR_PARSE_CONFIG_FILE = -150000;

  public static final int ERR_CONFIGFILE_IO = -150001;

  public static final int ERR_CREATE_PARSER = -150002;

  public static final int ERR_READ_PROPERTIES = -150003;

  public static final int ERR_VALIDATE_XMLFILE = -150004;

  public static final int ERR_VALIDATE_XML = -150005;

  public static final int ERR_COMPONENT_CONFIG_FILE = -150006;

  public static final int ERR_RESPONSE_ATTRIBUTE = -150008;

  /**
   * Block -1501xx starts here at -150100 and ends at -150111.
   */
  public static final int ERR_WRITE_SWAGGER = -150100;

  public static final int ERR_BAD_JSON_FORMAT = -150101;

  public static final int ERR_NO_FACADE_METHOD = -150102;

  public static final int ERR_NO_RETURN_PARAM = -150103;

  public static final int ERR_NO_RETURN_PARAM_PUT = -150104;

  public static final int ERR_PROCESS_JSON = -150105;

  public static final int ERR_NO_MATCH = -150106;

  public static final int ERR_MULTIPLE_INPUT_PARAMS = -150107;

  public static final int ERR_NO_RETURN_PARAM_POST = -150108;

  public static final int ERR_INVALID_API_VERSION = -150109;

  public static final int ERR_RETURN_PARAM_POST = -150111;

  /**
   * Block -1502xx: the values -150212 to -150216 and -150222 belong here but are declared further
   * down, after the -1504xx block.
   */
  public static final int ERR_CLOSE_INPUTSTREAM = -150200;

  public static final int ERR_CLOSE_OUTPUTSTREAM = -150201;

  public static final int ERR__INVALID_PATH__PARAM_VALUE_NUMBER = -150202;

  public static final int ERR__INVALID_QUERY__PARAM_VALUE_NUMBER = -150203;

  public static final int ERR_NOT_UNIQUE_PATH_QUERY_PARAM = -150204;

  public static final int ERR_ID_PATH_BODY_NOT_MATCH = -150205;

  public static final int ERR_CODE_TABLE_NOT_EXIST = -150206;

  public static final int ERR_INVALID_DATA_FORMAT = -150207;

  public static final int ERR_INVALID_JSON_FIELD = -150208;

  public static final int ERR_UNSUPPORTED_MEDIA_TYPE = -150209;

  public static final int ERR_FORBIDDEN_REFERER_HEADER = -150210;

  public static final int ERR_FORBIDDEN_SID_ACCESS = -150211;

  public static final int ERR_NO_REQUEST_BODY = -150217;

  public static final int WARN_MALICIOUS_CODE_REMOVED = -150218;

  public static final int ERR_MALICIOUS_CODE_DETECTED = -150219;

  public static final int ERR_FORBIDDEN_CSRF_HEADER = -150220;

  public static final int ERR_LOGOUT_REQUEST = -150221;

  /**
   * -150300 is the id the Omega3 mapper traces when a packed message cannot be turned into an
   * entry.
   */
  public static final int ERR_INTERNAL_SERVER_ERROR = -150300;

  /**
   * Block -1504xx runs from -150400 to -150425, interrupted by the out-of-order -150007
   * declaration.
   */
  public static final int ERR_PARSE_TEXTHELPERS_FILE = -150400;

  public static final int ERR_FILE_IO = -150401;

  public static final int ERR_PARSE_BOPIMODEL_FILE = -150402;

  /**
   * Declared out of order. Values must stay unique across the whole list, and -150007 falls
   * between ERR_COMPONENT_CONFIG_FILE and ERR_RESPONSE_ATTRIBUTE.
   */
  public static final int WARN_NO_RESOURCES_CONFIG_FILE = -150007;

  public static final int ERR_MULTIPLE_INPUT_PARAMS_GET = -150403;

  public static final int ERR_MULTIPLE_INPUT_PARAMS_POST_PUT_DELETE = -150404;

  public static final int ERR_RETURN_PARAM_EMPTY_GET = -150405;

  public static final int ERR_RETURN_PARAM_WITH_ONE_ATTRIBUTE_POST = -150406;

  public static final int ERR_NO_RETURN_PARAM_DELETE = -150407;

  public static final int ERR_PATH_PARAMS_INPUT_PARAMS_MISMATCH_GET = -150408;

  public static final int WARN_PATH_PARAMS_MANDATORY_GET = -150409;

  public static final int ERR_RTN_PARAM_ATTRIB_NAME_MISMATCH_BINARY_GET =
    -150410;

  public static final int ERR_RTN_PARAM_ATTRIB_NAME_MISMATCH_FNAME_GET = -150411;

  public static final int ERR_FILENAME_ATTRIBUTE_NO_STRING_DD_GET = -150412;

  public static final int ERR_CONTENT_TYPE_ATTRIBUTE_NO_STRING_DD_GET =
    -150413;

  public static final int ERR_RETURN_PARAM_ATTRIBUTE_DD_MISMATCH_POST =
    -150414;

  public static final int ERR_PATH_PARAMS_INPUT_PARAMS_MISMATCH_POST =
    -150415;

  public static final int ERR_IP_PARAM_ATTRIB_NAME_MISMATCH_BIN_POST = -150416;

  public static final int ERR_PATH_PARAMS_INPUT_PARAMS_MISMATCH_PUT =
    -150417;

  public static final int ERR_PATH_PARAM_INPUT_PARAM_MISMATCH_DELETE =
    -150418;

  public static final int WARN_DOCUMENTATION_MISSING_FACADE_OPERATION =
    -150419;

  public static final int WARN_DOCUMENTATION_MISSING_STRUCT = -150420;

  public static final int WARN_DOCUMENTATION_MISSING_STRUCT_ATTRIB = -150421;

  /**
   * -150422 to -150425 close the -1504xx block.
   */
  public static final int ERR_PATH_PARAM_INPUT_PARAM_MISMATCH = -150422;

  public static final int ERR_MULTIPLE_RETURN_PARAM_POST = -150423;

  public static final int ERR_NO_METADATA_ATTRIBUTE = -150424;

  public static final int ERR_PARSING_METADATA = -150425;

  /**
   * These ids continue the -1502xx block above, filling -150212 through -150216, with -150222
   * following -150221.
   */
  public static final int ERR_INVALID_DATE_FORMAT = -150212;

  public static final int ERR_INVALID_DATETIME_FORMAT = -150213;

  public static final int ERR_FIELD_SELECTION_ERROR = -150214;

  public static final int ERR_FIELD_ERROR = -150215;

  public static final int ERR_UNKNOWN_ATTRIBUTE_ERROR = -150222;

  public static final int ERR_OBJECT_ERROR = -150216;

  /**
   * -150450 and -150500 each stand alone, outside any other block.
   */
  public static final int ERR_PROPAGATOR_CLASSNAME = -150450;

  public static final int ERR_ALTERNATE_CSRF_CLASSNAME = -150500;

  /**
   * GQL_ ids share the -1506xx block; its values are not contiguous, running -150600 to -150602,
   * -150606 and -150607, then -150610 to -150612.
   */
  public static final int GQL_ERR_INTERNAL = -150600;

  public static final int GQL_VALIDATION_ERROR = -150601;

  public static final int GQL_BADLY_FORMED_YAML_ERROR = -150602;

  public static final int GQL_WIRING_CONFIG_FILE_ERROR = -150606;

  public static final int GQL_SCHEMA_FILE_ERROR = -150607;

  public static final int GQL_READ_FILE_ERROR = -150610;

  public static final int GQL_WRITE_FILE_ERROR = -150611;
 
  /**
   * -150612 is the most negative id in the list, so a lower new id cannot clash with any declared
   * here.
   */
  public static final int GQL_NOT_ENABLED  = -150612;

}
