package norvora.rest.exception;

import norvora.rest.type.ErrorMessageListData;
import norvora.rest.util.Utils;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * WebApplicationException Handler for Jersey
 */
@Provider
public class WebApplicationExceptionMapper
  implements ExceptionMapper<WebApplicationException> {

  /**
   * Method to convert a
   * {@link javax.ws.rs.WebApplicationException WebApplicationException}
   * to {@link javax.ws.rs.core.Response Response}
   *
   * @param _exception
   *          Exception to be converted
   * @return Properly formatted ServerResponse for given Exception
   */
  @Override
  public Response toResponse(WebApplicationException _exception) {

    Response res = _exception.getResponse();

    // Responses that already carry an entity, such as a NorvoraWebApplicationException built with an
    // error list, are returned unchanged. Only responses without a body get a JSON error list.
    if (!res.hasEntity()) {
      ErrorMessageListData.ErrorMessage errorMessage =
        new ErrorMessageListData.ErrorMessage(res.getStatus(),
          _exception.getLocalizedMessage(), "error",
          Utils.getStackTraceAsString(_exception));
      // The rebuilt response keeps the original status but none of its other headers.
      return Response.status(res.getStatus())
        .entity(new ErrorMessageListData(errorMessage))
        .type(MediaType.APPLICATION_JSON).build();
    } else {
      return res;
    }
  }
}
