/*
 * Turns an Omega3ServerException into a JSON error-list response for Jersey. Each packed message
 * string is parsed, localized for the request locale through the static builder and localizer, and
 * added as one entry; one whose parsing or localizing throws a MessageException is added as an
 * entry built from that exception instead. While scanning, the first catalog id of the form
 * HTTP_<code> naming a supported code fixes the response status. Application runtime errors
 * override this with 500, and otherwise the status defaults to 400.
 */
package norvora.rest.exception;

import norvora.omega3.Omega3ServerException;
import norvora.omega3.taglib.message.Omega3Messages;
import norvora.rest.type.ErrorMessageListData;
import norvora.rest.util.RequestScoped;
import norvora.rest.util.Trace;
import norvora.rest.util.Utils;
import norvora.util.client.message.ClientMessageBuilder;
import norvora.util.common.message.CustomMessageLocalizer;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.message.Message;
import norvora.util.common.message.MessageBuilder;
import norvora.util.common.message.MessageException;
import norvora.util.common.message.MessageLocalizer;
import norvora.util.common.message.PackedMessage;
import norvora.util.resources.StringUtil;

import java.util.Arrays;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
/**
 * Omega3ServerException Handler for Jersey
 */
public class Omega3ServerExceptionMapper
  implements ExceptionMapper<Omega3ServerException> {


  // Message builder
  private static final MessageBuilder PACKED_MESSAGE_BUILDER =
    new ClientMessageBuilder();

  // Message localizer
  private static final MessageLocalizer PACKED_MESSAGE_LOCALIZER =
    new CustomMessageLocalizer(Omega3Messages.class.getClassLoader());

  /**
   * Method to convert a Omega3ServerException to a Server Response.
   *
   * @param _exception
   *          Omega3ServerException to be converted
   * @return Properly formatted ServerResponse for given Exception
   */
  @Override
  public Response toResponse(Omega3ServerException _exception) {
    String[] packedMessages = _exception.getPackedMessages();
    ErrorMessageListData.ErrorMessage errorMessage;

    // The flag stops the HTTP_ scan once a supported code is found; responseCode starts at 400, so
    // packed messages without such an id yield a 400 response.
    boolean httpStatusCodeFound = false;
    int errorCode = 0;
    int responseCode = Response.Status.BAD_REQUEST.getStatusCode();
    int statusCode = Response.Status.BAD_REQUEST.getStatusCode();
    String messageCatalogId = null;
    Trace.debug("norvora.rest.exception.Omega3ServerExceptionMapper.toResponse",
      getClass().getName());
    ErrorMessageListData errorMessageList = new ErrorMessageListData();
    for (String packedMessage : packedMessages) {
      try {
        PackedMessage packedMessageObj = new PackedMessage(packedMessage);
        if (!httpStatusCodeFound) {
          messageCatalogId = packedMessageObj.getMessageIDString();
          // Catalog ids of the form HTTP_<code> select the response status
          if (!StringUtil.isNullOrEmpty(messageCatalogId)
            && messageCatalogId.startsWith("HTTP_")) {

            // Example: "HTTP_404" splits into "HTTP" and "404", giving statusCode 404; "HTTP_ABC"
            // fails to parse and falls back to 400.
            String[] messages = messageCatalogId.split("_");
            String httpErrorCode = messages[1];
            try {
              statusCode = Integer.parseInt(httpErrorCode);
            } catch (NumberFormatException nfe) {
              statusCode = Response.Status.BAD_REQUEST.getStatusCode();
            }

            // An unsupported code resets both codes to 400 but leaves the flag false, so a later
            // packed message may still set the status.
            if (Utils.isHttpErrorCodeSupported(statusCode)) {
              responseCode = statusCode;
              errorCode = statusCode;
              httpStatusCodeFound = true;
            } else {
              responseCode = Response.Status.BAD_REQUEST.getStatusCode();
              errorCode = Response.Status.BAD_REQUEST.getStatusCode();
            }
          }
        }

        // The packed message is localized for the request's locale first, then its arguments are
        // substituted into the text.
        LocalizedMessage message = PACKED_MESSAGE_BUILDER
          .substituteArguments(PACKED_MESSAGE_LOCALIZER.localizeMessage(
            packedMessageObj, RequestScoped.getRestEngineLocale()));
        // Only warning severity is reported as "warning"; every other severity becomes "error".
        String messageLevel = message.getSeverity().equals(Message.SEVERITY_WARNING)
          ? "warning" : "error";

        // errorCode carries over between iterations: runtime errors force 500 on each entry,
        // otherwise it keeps the HTTP_ code chosen so far, or 400 when none was set.
        if (_exception.isApplicationRuntimeError()) {
          errorCode = Response.Status.INTERNAL_SERVER_ERROR.getStatusCode();
        } else {
          if (errorCode == 0) {
            errorCode = Response.Status.BAD_REQUEST.getStatusCode();
          }
        }

        errorMessage = new ErrorMessageListData.ErrorMessage(errorCode, null,
          message.getMessage(), messageCatalogId, messageLevel,
          Utils.getStackTraceAsString(_exception));

        Trace.debug("norvora.rest.exception.Omega3ServerExceptionMapper."
          + "toResponse.message", message.getMessage());

      } catch (MessageException e) {
        // Trace the failure and report the MessageException itself
        Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR, new String[0]);
        // Both branches assign errorMessage, so each packed message contributes exactly one entry
        // to the list.
        errorMessage = new ErrorMessageListData.ErrorMessage(e);
      }
      errorMessageList.getErrors().add(errorMessage);
    }
    // Runtime errors answer 500 even when an HTTP_ id selected another status.
    if (_exception.isApplicationRuntimeError()) {
      return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
        .entity(errorMessageList).type(MediaType.APPLICATION_JSON).build();
    }

    Trace.debug(
      "norvora.rest.exception." + "Omega3ServerExceptionMapper.toResponse." + "message",
      Arrays.toString(errorMessageList.getErrors().toArray()));

    // Here the status is the first supported HTTP_ code, or 400.
    return Response.status(responseCode).entity(errorMessageList)
      .type(MediaType.APPLICATION_JSON).build();
  }
}
