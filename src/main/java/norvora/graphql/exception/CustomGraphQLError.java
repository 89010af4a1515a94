package norvora.graphql.exception;

import static norvora.graphql.exception.GraphQLErrorConstants.*;

import norvora.omega3.Omega3ServerException;
import norvora.omega3.taglib.message.Omega3Messages;
import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.rest.type.ErrorMessageListData;
import norvora.rest.util.RequestScoped;
import norvora.rest.util.Trace;
import norvora.util.client.domain.convert.ConversionException;
import norvora.util.client.message.ClientMessageBuilder;
import norvora.util.common.JDEException;
import norvora.util.common.message.CustomMessageLocalizer;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.message.Message;
import norvora.util.common.message.MessageBuilder;
import norvora.util.common.message.MessageException;
import norvora.util.common.message.MessageLocalizer;
import norvora.util.common.message.PackedMessage;

import graphql.ErrorClassification;
import graphql.GraphQLError;
import graphql.language.SourceLocation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents a graphQL error containing messages that have been localized into the user's 
 * locale. They can come from JDE messages, bulkified validator messages or internal server error messages.
 * This class implements GraphQLError so that it can get added to the errors array in the graphQL result.
 * It also extends RuntimeException, so it
 * can propagate itself up the invocation stack in Java and be written directly
 * into the servlet response (as a valid graphQL error). 
 */
public class CustomGraphQLError extends RuntimeException
  implements GraphQLError{
    
  /** serialVersionUID. */
  private static final long serialVersionUID = 1L;


  /**
   * Shared by all instances. It substitutes arguments into a message after that message has been
   * localized to the request locale.
   */
  protected static final MessageBuilder PACKED_MESSAGE_BUILDER = new ClientMessageBuilder();
  protected static final MessageLocalizer JDE_PACKED_MESSAGE_LOCALIZER = new CustomMessageLocalizer(Omega3Messages.class.getClassLoader()); //destructure the child messages to construct another message
  

  protected String message; //both top-level 'message' attribute in the result
  protected Map<String,Object> extensions; //and the 'extensions' attribute in the result
  /**
   * This is only created when tracing is enabled. Otherwise it stays null and no debug_info key is
   * written.
   */
  protected Map<String, Object> debugInfo;

  
  /**
   * Filled only for Omega3ServerExceptions that are not application runtime errors, with one entry
   * per packed message.
   */
  protected ArrayList <ErrorMessageWithStringID> errorMessageListWithStringID;
  /**
   * Holds either the single generic entry from createGenericErrorMsg or one entry per
   * ConversionException from the validation list constructor.
   */
  protected ArrayList <ErrorMessageWithCode> errorMessageListWithCode;

  
  /**
   * Empty constructor for subclass use
   */
  protected CustomGraphQLError() {
    
  }
  
  
  /**
   * This constructor receives a NorvoraWebApplicationException and formats it to return
   * into the servlet response as an 'errors' section. The first error message of the
   * exception's response entity is used as the root cause in the debug info.
   *
   * @param ex - the exception to be translated.
   */
  public CustomGraphQLError(NorvoraWebApplicationException ex) {
    this.message = FALLBACK_GENERAL_ERR_MSG;                //Set the top-level to contain a fallback message at first.
    this.extensions = new LinkedHashMap<String, Object>();
    // The client only gets the generic message and code. The exception's own text goes to
    // debug_info, and only when tracing.
    createGenericErrorMsg();    
    
    // Assumes the response entity is an ErrorMessageListData with at least one error. An empty
    // list throws IndexOutOfBoundsException here, even when tracing is off.
    ErrorMessageListData errorList = (ErrorMessageListData) ex.getResponse().getEntity();
    ErrorMessageListData.ErrorMessage errorCause = errorList.getErrors().get(0);

    if (Trace.isEnabled()) {
      this.debugInfo = new LinkedHashMap<String, Object>();
      debugInfo.put(ROOT_CAUSE_TYPE_ATTRIBUTE, ex.getClass());
      debugInfo.put(ROOT_CAUSE_MSG_ATTRIBUTE, errorCause.getMessage());
      debugInfo.put(ROOT_CAUSE_CODE_ATTRIBUTE, errorCause.getCode());
      
      extensions.put(DEBUG_INFO_ATTRIBUTE, debugInfo);
    }
    // Keeps the original exception as the cause, so the logged trace shows it.
    initCause(ex);    
    Trace.alwaysLog(this);

  }
  
  public CustomGraphQLError(RestException restException) {
    this.extensions = new LinkedHashMap<String, Object>();
    createGenericErrorMsg();    

    if (Trace.isEnabled()) {
      this.debugInfo = new LinkedHashMap<String, Object>();
      Message messageObj = restException.getMessageObject();
      MessageLocalizer messageLocalizer = restException.getMessageLocalizer();
      LocalizedMessage localizedMessage;
      try {
        // Localization runs only when tracing, since its result only feeds debug_info. If it
        // fails, this instance is dropped and an error built from the MessageException is thrown
        // instead.
        localizedMessage = PACKED_MESSAGE_BUILDER.substituteArguments(messageLocalizer.localizeMessage(messageObj, RequestScoped.getRestEngineLocale()));
        debugInfo.put(ROOT_CAUSE_MSG_ATTRIBUTE, localizedMessage.getMessage());
        debugInfo.put(ROOT_CAUSE_TYPE_ATTRIBUTE, restException.getClass());
        debugInfo.put(ROOT_CAUSE_CODE_ATTRIBUTE, messageObj.getMessageID());
        extensions.put(DEBUG_INFO_ATTRIBUTE, debugInfo);
      } catch (MessageException e) {
        throw new CustomGraphQLError(e);
      }
    }
    initCause(restException);    
    Trace.alwaysLog(this);
  }
  
  /**
   * This constructor receives a JDEException and formats it to return
   * into the servlet response as an 'errors' section.
   * Omega3ServerExceptions are handled separately so that their messages
   * can be returned to the client; other JDEExceptions get a generic message.
   *
   * @param ex - the JDEException to be translated.
   */
  public CustomGraphQLError(JDEException ex) {
    // Omega3ServerException is checked first because it is a JDEException whose message may be
    // shown to the client. Every other JDEException gets the generic message.
    if (ex instanceof Omega3ServerException) {
      handleOmega3ServerException((Omega3ServerException)ex);
    } else {
      this.extensions = new LinkedHashMap<String, Object>();
      
      createGenericErrorMsg();

      if (Trace.isEnabled()) {
        this.debugInfo = new LinkedHashMap<String, Object>();
        Message messageObj = ex.getMessageObject();
        MessageLocalizer messageLocalizer = ex.getMessageLocalizer();
        LocalizedMessage localizedMessage = null;
        try {
          localizedMessage = PACKED_MESSAGE_BUILDER.substituteArguments(messageLocalizer.localizeMessage(messageObj, RequestScoped.getRestEngineLocale()));
          debugInfo.put(ROOT_CAUSE_MSG_ATTRIBUTE, localizedMessage.getMessage());
          debugInfo.put(ROOT_CAUSE_CODE_ATTRIBUTE, messageObj.getMessageID());
        } catch (MessageException e) {
          throw new CustomGraphQLError(e);
        }
        debugInfo.put(GraphQLErrorConstants.ROOT_CAUSE_TYPE_ATTRIBUTE, ex.getClass());
        extensions.put(DEBUG_INFO_ATTRIBUTE, debugInfo);
      }
      initCause(ex);      
      Trace.alwaysLog(this);
    }
  }
  
  private void handleOmega3ServerException(Omega3ServerException omegaException) {
    this.extensions = new LinkedHashMap<String, Object>();
    
    Message messageObj = omegaException.getMessageObject();    
    // Application runtime errors get the generic message with client_error false. All others
    // expose their own localized message and code with client_error true.
    if (omegaException.isApplicationRuntimeError()) {
      createGenericErrorMsg();
    } else {
      errorMessageListWithStringID = new ArrayList <ErrorMessageWithStringID>();
      MessageLocalizer messageLocalizer = omegaException.getMessageLocalizer();
      LocalizedMessage jdeLocalizedMessage;
      try {
        jdeLocalizedMessage = PACKED_MESSAGE_BUILDER.substituteArguments(messageLocalizer.localizeMessage(messageObj, RequestScoped.getRestEngineLocale()));
      } catch (MessageException messageEx) {
        throw new CustomGraphQLError(messageEx);
      }
      this.message = jdeLocalizedMessage.getMessage();
      extensions.put(CODE_ATTRIBUTE, messageObj.getMessageID());
      extensions.put(CLIENT_ERR_IND_ATTRIBUTE, true);
      
      //JDE Exception packed messages need to be destructured into a series of more messages.
      for (String packedMessage : omegaException.getPackedMessages()) {
        try {
          // Each packed string is parsed and localized through the Omega3Messages class loader
          // rather than the exception's localizer. If there are no packed messages, error_messages
          // is an empty list. One failure abandons the whole error.
          PackedMessage packedMessageObj = new PackedMessage(packedMessage);
          LocalizedMessage localizedMessage = PACKED_MESSAGE_BUILDER.substituteArguments(JDE_PACKED_MESSAGE_LOCALIZER.localizeMessage(packedMessageObj, RequestScoped.getRestEngineLocale()));
          ErrorMessageWithStringID errorMsg = new ErrorMessageWithStringID(localizedMessage.getMessage(), localizedMessage.getMessageIDString());
          errorMessageListWithStringID.add(errorMsg);
        } catch (MessageException e) {
          throw new CustomGraphQLError(e);
        }
      }
      extensions.put(ERROR_MESSAGES_ATTRIBUTE, errorMessageListWithStringID); 
    }
    if (Trace.isEnabled()) {
      this.debugInfo = new LinkedHashMap<String, Object>();
      debugInfo.put(ROOT_CAUSE_TYPE_ATTRIBUTE, omegaException.getClass());
      debugInfo.put(ROOT_CAUSE_MSG_ATTRIBUTE, omegaException.getMessage());
      debugInfo.put(ROOT_CAUSE_CODE_ATTRIBUTE, messageObj.getMessageID());
      debugInfo.put(ROOT_CAUSE_CLASS_ATTRIBUTE, omegaException.getBOPIInstanceName());
      extensions.put(DEBUG_INFO_ATTRIBUTE, debugInfo);
    }
    initCause(omegaException);
    Trace.error(this);
  }
  
  /**
   * This constructor is given any custom Exception that might occur.
   * Firstly it establishes if the Exception is a JDEException, MessageException or RestException, and throws
   * the error built by the appropriate constructor.
   * Otherwise a generic message will be created
   *
   * @param ex - the Exception to be translated
   */
  public CustomGraphQLError(Exception ex) {//wrapper class for exceptional cases that might be caught
    // A constructor cannot return a different instance, so these cases throw the more specific
    // error. The caller receives that thrown CustomGraphQLError and this instance is discarded.
    if (ex instanceof JDEException) {
      throw new CustomGraphQLError((JDEException)ex);
    } else if (ex instanceof MessageException) {
      throw new CustomGraphQLError((MessageException)ex);
    } else if (ex instanceof RestException) {
      throw new CustomGraphQLError((RestException)ex);
    }
    this.extensions = new LinkedHashMap<String, Object>();
    createGenericErrorMsg();

    // this might be a java or tomcat runtime exception, the default client message will be fine since these types of exceptions cannot be handled by users
    
    if (Trace.isEnabled()) {
      this.debugInfo = new LinkedHashMap<String, Object>();
      debugInfo.put(GraphQLErrorConstants.ROOT_CAUSE_TYPE_ATTRIBUTE, ex.getClass());
      debugInfo.put(GraphQLErrorConstants.ROOT_CAUSE_MSG_ATTRIBUTE, ex.getMessage());
      extensions.put(DEBUG_INFO_ATTRIBUTE, debugInfo);
    }
    initCause(ex);      
    // Logs the original exception, not this wrapper.
    Trace.alwaysLog(ex);
  }    
  

  
  /**
   * This constructor is given a list (array) of conversion/bulkified validation exceptions. Rather than work out the hierarchy
   * of messages, each error message is listed in the 'errors' section so they can be destructured by the client.
   *
   * @param validationErrorList - the exception messages to be added to the 'errors' extension section of the response.
   */
  public CustomGraphQLError(ArrayList<ConversionException> validationErrorList) {//create an array of error messages
    this.extensions = new LinkedHashMap<String, Object>();
    this.errorMessageListWithCode = new ArrayList <ErrorMessageWithCode>();
    
    // The top-level message and code come from this fixed message. The individual validation
    // messages go into error_messages in list order.
    RestException topLevelException = new RestException(RestErrorMessages.GQL_VALIDATION_ERROR);
    Message topLevelMessageObj = topLevelException.getMessageObject();
    MessageLocalizer messageLocalizer = topLevelException.getMessageLocalizer();
    LocalizedMessage topLevelLocalizedMessage = null;

    try {
      topLevelLocalizedMessage = PACKED_MESSAGE_BUILDER.substituteArguments(messageLocalizer.localizeMessage(topLevelMessageObj, RequestScoped.getRestEngineLocale()));
      this.message = topLevelLocalizedMessage.getMessage();
    } catch (MessageException e) {
      throw new CustomGraphQLError(e);
    }
    extensions.put(CODE_ATTRIBUTE, topLevelMessageObj.getMessageID());
    extensions.put(CLIENT_ERR_IND_ATTRIBUTE, true);

    // An empty list still yields the top-level message, with an empty error_messages list. Any
    // message that cannot be localized abandons the whole list and throws a generic error instead.
    for (ConversionException validationError : validationErrorList) {
      LocalizedMessage localizedMessage;
      Message messageObj = validationError.getMessageObject();
      
      try {
        localizedMessage = PACKED_MESSAGE_BUILDER.substituteArguments(validationError.getMessageLocalizer().localizeMessage(messageObj, RequestScoped.getRestEngineLocale()));
      } catch (MessageException messageEx) {
        throw new CustomGraphQLError(messageEx);
      }
      ErrorMessageWithCode errorMsg = new ErrorMessageWithCode(localizedMessage.getMessage(), messageObj.getMessageID());
      errorMessageListWithCode.add(errorMsg);
      // Each validation error is logged on its own. This constructor sets no cause and does not
      // log itself.
      Trace.error(validationError);
    }
    

    extensions.put(ERROR_MESSAGES_ATTRIBUTE, errorMessageListWithCode);    
    if (Trace.isEnabled()) {
      this.debugInfo = new LinkedHashMap<String, Object>();
      // Stored here as a class name string, whereas the other constructors store the Class object.
      debugInfo.put(GraphQLErrorConstants.ROOT_CAUSE_TYPE_ATTRIBUTE, ConversionException.class.getName());
      debugInfo.put(GraphQLErrorConstants.ROOT_CAUSE_MSG_ATTRIBUTE, topLevelLocalizedMessage.getMessage());
      debugInfo.put(GraphQLErrorConstants.ROOT_CAUSE_CODE_ATTRIBUTE, topLevelMessageObj.getMessageID());
      extensions.put(GraphQLErrorConstants.DEBUG_INFO_ATTRIBUTE, debugInfo);
    }   
  }
  
  /**
   * Constructor that accepts a MessageException and formats it to be returned to the client as a graphQLException.
   *
   * @param ex - the MessageException to be translated
   */
  public CustomGraphQLError(MessageException ex) {
    this.extensions = new LinkedHashMap<String, Object>();

    createGenericErrorMsg();
    if (Trace.isEnabled()) {
      this.debugInfo = new LinkedHashMap<String, Object>();
      Message messageObj = ex.getMessageObject();
      MessageLocalizer messageLocalizer = ex.getMessageLocalizer();
      LocalizedMessage localizedMessage = null;
      try {
        localizedMessage = PACKED_MESSAGE_BUILDER.substituteArguments(messageLocalizer.localizeMessage(messageObj, RequestScoped.getRestEngineLocale()));
        debugInfo.put(GraphQLErrorConstants.ROOT_CAUSE_MSG_ATTRIBUTE, localizedMessage.getMessage());
        debugInfo.put(GraphQLErrorConstants.ROOT_CAUSE_CODE_ATTRIBUTE, localizedMessage.getMessageID());
      } catch (MessageException e) {
        // Records fixed text instead of rethrowing, because throwing a CustomGraphQLError built
        // from the MessageException would re-enter this same constructor. No root_cause_code is
        // written in this case.
        debugInfo.put(GraphQLErrorConstants.ROOT_CAUSE_MSG_ATTRIBUTE, GraphQLErrorConstants.FALLBACK_ERR_MSG_RETRIEVAL);
      }
      debugInfo.put(GraphQLErrorConstants.ROOT_CAUSE_TYPE_ATTRIBUTE, ex.getClass());
      extensions.put(DEBUG_INFO_ATTRIBUTE, debugInfo);
    }
    initCause(ex);
    Trace.alwaysLog(this);
  }

  @Override
  public List<SourceLocation> getLocations() {
    // No source locations are reported for these errors.
    return null;
  }

  @Override
  public ErrorClassification getErrorType() {
    //the error classification is described through the extensions instead
    return null;
  }
      
  @Override
  public Map<String, Object> getExtensions() {
    return this.extensions;
  }
  
  @Override
  public String getMessage() {
    return message;
  }
  
  /**
   * A generic error message will be obtained here for cases where something went wrong
   * retrieving the error message itself.
   */
  protected void createGenericErrorMsg() {
    // Replaces any earlier list. It needs extensions to already exist, and every constructor that
    // calls this creates extensions first.
    this.errorMessageListWithCode = new ArrayList <ErrorMessageWithCode>();
    RestException genericMsgException = new RestException(RestErrorMessages.GQL_ERR_INTERNAL);
    Message messageObj = genericMsgException.getMessageObject();    
    MessageLocalizer messageLocalizer = genericMsgException.getMessageLocalizer();
    LocalizedMessage localizedMessage = null;
    try {
      localizedMessage = PACKED_MESSAGE_BUILDER.substituteArguments(messageLocalizer.localizeMessage(messageObj, RequestScoped.getRestEngineLocale()));
      this.message = localizedMessage.getMessage();
      // The entry code is the one used to build the exception, while extensions.code below
      // takes the message object's ID.
      ErrorMessageWithCode errorMsg = new ErrorMessageWithCode(localizedMessage.getMessage(),RestErrorMessages.GQL_ERR_INTERNAL);
      errorMessageListWithCode.add(errorMsg);
    } catch (MessageException e) { //A generic message couldn't be retrieved either
      // Uses the fixed English text so that a failure here never throws.
      this.message = FALLBACK_GENERAL_ERR_MSG;
      ErrorMessageWithCode errorMsg = new ErrorMessageWithCode(FALLBACK_GENERAL_ERR_MSG,RestErrorMessages.GQL_ERR_INTERNAL);
      errorMessageListWithCode.add(errorMsg);
    }

    extensions.put(GraphQLErrorConstants.CODE_ATTRIBUTE, messageObj.getMessageID());
    // client_error is false for every generic error. It is true only where the client gets the
    // specific messages: non-runtime Omega3 errors and the validation list.
    extensions.put(CLIENT_ERR_IND_ATTRIBUTE, false);
    extensions.put(ERROR_MESSAGES_ATTRIBUTE, errorMessageListWithCode);

  }
  
}
