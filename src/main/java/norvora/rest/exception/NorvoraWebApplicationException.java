package norvora.rest.exception;

import norvora.rest.type.ErrorMessageListData;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * RESTful services Specific Exception class for errors that occur in REST
 * service implementation classes, but which are reported back to the client.
 */
public class NorvoraWebApplicationException extends WebApplicationException {

  /**
   * Constructs a <code>NorvoraWebApplicationException</code> with an error
   * HTTP status.
   * @param _status (required) The {@link Response.StatusType HTTP status code}
   */
  public NorvoraWebApplicationException(Response.StatusType _status) {
    // No entity is set, so WebApplicationExceptionMapper replaces this response with a JSON error
    // list that has the same status.
    super(Response.status(_status).build());
  }

  /**
   * Constructs a <code>NorvoraWebApplicationException</code> with an error
   * HTTP status and {@link ErrorMessageListData} instance containing
   * details of the error.
   * @param _status (required) The {@link Response.StatusType HTTP status code}
   * @param _errorMessageList An {@link ErrorMessageListData} instance containing
   *   details of the error.
   */
  public NorvoraWebApplicationException(Response.StatusType _status,
    ErrorMessageListData _errorMessageList) {
    // The entity is sent as JSON. Because the response has an entity,
    // WebApplicationExceptionMapper returns it unchanged.
    super(
      Response.status(_status).entity(_errorMessageList)
        .type(MediaType.APPLICATION_JSON_TYPE).build());
  }

  /**
   * Constructs a <code>NorvoraWebApplicationException</code> with an error
   * HTTP status, Application Error ID and set of substitution parameters.
   * @param _status An {@link Response.StatusType HTTP status code}
   * @param _errorID A {@link RestException Restful services Specific Error Code}
   * @param _params Parameters for error code
   */
  public NorvoraWebApplicationException(Response.StatusType _status, int _errorID,
    String... _params) {
    // _errorID is expected to be a RestErrorMessages code. It and _params become one
    // RestException, which is reported as a single-entry error list.
    this(_status, new ErrorMessageListData(
      new ErrorMessageListData.ErrorMessage(new RestException(_errorID, _params))));
  }

  /**
   * Constructs a <code>NorvoraWebApplicationException</code> with an error
   * HTTP status, Application Error ID and set of substitution parameters
   * along with an original cause exception.
   * @param _cause Throwable
   * @param _status An {@link Response.StatusType HTTP status code}
   * @param _errorID A {@link RestException Restful services Specific Error Code}
   * @param _params Parameters for error code
   */
  public NorvoraWebApplicationException(Throwable _cause, Response.StatusType _status,
    int _errorID, String... _params) {
    // The cause travels inside the RestException in the body. It is not passed to
    // WebApplicationException as this exception's own cause.
    this(_status, new ErrorMessageListData(
      new ErrorMessageListData.ErrorMessage(new RestException(_errorID, _params, _cause))));
  }
}
