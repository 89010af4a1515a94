package norvora.graphql.exception;

public class GraphQLErrorConstants {

  //The general use messages are to be used when there is an issue with the error message itself
  //Either something went wrong retrieving the error message, or there is no message provided etc.
  
  public static String FALLBACK_ERR_MSG_RETRIEVAL = ("Something unexpected occurred retrieving an error message.");
  /**
   * This fixed English text is used when localization itself fails, so it is never translated.
   */
  public static String FALLBACK_GENERAL_ERR_MSG = ("Cannot retrieve information at this time. Please contact your administrator.");//general error message
  
  /**
   * These values are JSON keys in the response, so renaming one changes what clients receive.
   */
  public static String DEBUG_INFO_ATTRIBUTE = "debug_info";
  //these constants are used for debug info within the 'extensions' attribute when tracing is on. 
  public static String ROOT_CAUSE_TYPE_ATTRIBUTE = "root_cause_exception_type";
  public static String ROOT_CAUSE_MSG_ATTRIBUTE = "root_cause_message";
  public static String ROOT_CAUSE_CODE_ATTRIBUTE = "root_cause_code";
  public static String ROOT_CAUSE_CLASS_ATTRIBUTE = "root_cause_class";

  //these additional attributes are placed within the 'extensions' attribute
  public static String CODE_ATTRIBUTE = "code";
  /**
   * Key for the boolean saying whether the error carries its own specific messages or only the
   * generic one.
   */
  public static String CLIENT_ERR_IND_ATTRIBUTE = "client_error";
  public static String ERROR_MESSAGES_ATTRIBUTE = "error_messages";
  
  //these constants are attributes that make up part of a graphQL response
  public static String MESSAGE_ATTRIBUTE = "message";
  public static String EXTENSIONS_ATTRIBUTE = "extensions";
  public static String ERRORS_ATTRIBUTE = "errors";
  public static String DATA_ATTRIBUTE = "data";
  

}
