package norvora.rest.exception;

import norvora.rest.type.ErrorMessageListData;
import norvora.rest.util.Utils;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.glassfish.jersey.message.internal.HeaderValueException;

@Provider
/**
 * HeaderValueException Handler for Jersey
 */
public class HeaderValueExceptionMapper
  implements ExceptionMapper<HeaderValueException> {

  /**
   * Method to convert a
   * org.glassfish.jersey.message.internal.HeaderValueException to a Server
   * Response.
   *
   * @param _exception
   *          Exception to be converted
   * @return Properly formatted ServerResponse for given Exception
   */
  @Override
  public Response toResponse(HeaderValueException _exception) {

    // A bad header value is always answered with 400. The body holds the localized message, level
    // "error" and the stack trace.
    ErrorMessageListData.ErrorMessage errorMessage =
      new ErrorMessageListData.ErrorMessage(Response.Status.BAD_REQUEST.getStatusCode(),
        _exception.getLocalizedMessage(), "error", Utils.getStackTraceAsString(
          _exception));

    return Response.status(Response.Status.BAD_REQUEST)
      .entity(new ErrorMessageListData(errorMessage))
      .type(MediaType.APPLICATION_JSON).build();
  }

}
