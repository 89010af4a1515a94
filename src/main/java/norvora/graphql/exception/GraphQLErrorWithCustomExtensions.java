/*
 * Adapts a graphql-java error into a RuntimeException that is also a GraphQLError. It passes
 * through the original's locations, classification and path, but keeps its own message and
 * extensions map. The constructor makes sure the extensions hold error entries: when the original
 * has no extensions, or they lack an "error_messages" key, addGenericMessageToExtensions adds a
 * code, a client-error flag of false and a one-item list of ErrorMessageWithCode. The text of that
 * message comes from getLocalizedGenericErrorMessage, localized to the locale stored in
 * RequestScoped for the current request.
 */
package norvora.graphql.exception;

import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.rest.util.RequestScoped;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.message.Message;
import norvora.util.common.message.MessageException;
import norvora.util.common.message.MessageLocalizer;

import graphql.ErrorClassification;
import graphql.GraphQLError;
import graphql.language.SourceLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps a GraphQL error returned from a GraphQL query.
 * 
 * When the original error carries no error messages in its extensions, a
 * generic localized error message is added to them.
 */
public class GraphQLErrorWithCustomExtensions extends RuntimeException implements GraphQLError {

  private static final long serialVersionUID = 1L;

  private String message;

  private Map<String, Object> extensions;

  private GraphQLError originalError;

  public GraphQLErrorWithCustomExtensions(GraphQLError originalError) {
    this.originalError = originalError;
    // The message is captured once here, and getMessage returns it; RuntimeException's own message
    // stays null because no argument is passed to the super constructor.
    this.message = originalError.getMessage();
    // With no extensions from the original, a fresh map is created, so this branch always receives
    // the generic entries.
    if (null == originalError.getExtensions()) {
      extensions = new HashMap<>();
      addGenericMessageToExtensions();
    } else {
      extensions = originalError.getExtensions();
      // Existing "error_messages" entries are left untouched; only extensions without that key get
      // the generic ones.
      if (!extensions.containsKey("error_messages")) {
        addGenericMessageToExtensions();
      }
    }
  }

  @Override
  public String getMessage() {
    return this.message;
  }

  @Override
  public List<SourceLocation> getLocations() {
    // Locations, error type and path are read from the wrapped error on each call rather than
    // stored.
    return originalError.getLocations();
  }

  @Override
  public ErrorClassification getErrorType() {
    return originalError.getErrorType();
  }

  @Override
  public Map<String, Object> getExtensions() {
    return extensions;
  }

  @Override
  public List<Object> getPath() {
    return originalError.getPath();
  }

  private void addGenericMessageToExtensions() {
    ArrayList<ErrorMessageWithCode> errorMessageListWithCode = new ArrayList<>();
    LocalizedMessage localizedMessageObj = null;
    String message = null;
    
    try {
      localizedMessageObj = getLocalizedGenericErrorMessage();
      message = localizedMessageObj.getMessage();
    } catch (MessageException e) {
      message = GraphQLErrorConstants.FALLBACK_GENERAL_ERR_MSG;
    }

    // The attached code is GQL_ERR_INTERNAL whether the localized or the fallback text is used.
    ErrorMessageWithCode errorMsg = new ErrorMessageWithCode(message, RestErrorMessages.GQL_ERR_INTERNAL);
    errorMessageListWithCode.add(errorMsg);
    
    // The localized message is absent when localization failed
    extensions.put(GraphQLErrorConstants.CODE_ATTRIBUTE,
        localizedMessageObj != null ? localizedMessageObj.getMessageID() : null);
    extensions.put(GraphQLErrorConstants.CLIENT_ERR_IND_ATTRIBUTE, false);
    extensions.put(GraphQLErrorConstants.ERROR_MESSAGES_ATTRIBUTE, errorMessageListWithCode);
  }

  private LocalizedMessage getLocalizedGenericErrorMessage() throws MessageException {
    // The RestException is built only to reach the message object, localizer and builder for
    // GQL_ERR_INTERNAL; it is never thrown.
    RestException genericMsgException = new RestException(RestErrorMessages.GQL_ERR_INTERNAL);
    Message messageObj = genericMsgException.getMessageObject();
    MessageLocalizer messageLocalizer = genericMsgException.getMessageLocalizer();
    // The message is localized to the request's locale, then its arguments are substituted; a
    // MessageException from either step is handled by the caller.
    return genericMsgException.getMessageBuilder()
        .substituteArguments(messageLocalizer.localizeMessage(messageObj, RequestScoped.getRestEngineLocale()));
  }

}
