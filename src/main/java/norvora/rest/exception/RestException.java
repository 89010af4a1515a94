package norvora.rest.exception;

import norvora.util.common.JDEException;
import norvora.util.common.message.FallbackCatalogMessageLocalizer;
import norvora.util.common.message.MessageLocalizer;

/**
 * Restful services Specific Exception class for errors that "can" occur in REST
 * API service implementation classes.
 */
public class RestException extends JDEException implements RestErrorMessages {

  /**
   * Changing this value makes previously serialized RestException instances fail to deserialize.
   */
  private static final long serialVersionUID = 1l;

  private static final String CUSTOM_RUNTIME_MESSAGES = "";

  /**
   * This is the default catalog, handed to the localizer after CUSTOM_RUNTIME_MESSAGES.
   */
  private static final String DEFAULT_RUNTIME_MESSAGES = "norvora.rest.i18n.RestErrorMessages";

  /** The message localizer to use */
  private static final MessageLocalizer CLIENT_MESSAGE_LOCALIZER =
    new FallbackCatalogMessageLocalizer(CUSTOM_RUNTIME_MESSAGES,
      DEFAULT_RUNTIME_MESSAGES, RestException.class.getClassLoader());

  /**
   * Constructs a <code>RestException</code> with given application
   * Error ID.
   *
   * @param errorID
   *          A {@link RestException Restful services Specific Error Code}
   */
  public RestException(int errorID) {
    // The cast is needed because a bare null would match both the String and the String[]
    // constructors and would not compile.
    this(errorID, (String[]) null, null);
  }

  /**
   * Constructs a <code>RestException</code> with given application
   * Error ID and an error argument.
   *
   * @param errorID
   *          A {@link RestException Restful services Specific Error Code}
   * @param argument
   *          Argument for error code
   */
  public RestException(int errorID, String argument) {
    // Delegates to the single-argument constructor with no cause.
    this(errorID, argument, null);
  }

  /**
   * Constructs a <code>RestException</code> with given application
   * Error ID and set of substitution parameters.
   *
   * @param errorID
   *          A {@link RestException Restful services Specific Error Code}
   * @param params
   *          Parameters for error code
   */
  public RestException(int errorID, String[] params) {
    this(errorID, params, null);
  }

  /**
   * Constructs a <code>RestException</code> with given application
   * Error ID along with an original cause exception.
   *
   * @param errorID
   *          A {@link RestException Restful services Specific Error Code}
   * @param cause
   *          Throwable
   */
  public RestException(int errorID, Throwable cause) {
    // Same cast as above, to select the String[] constructor.
    this(errorID, (String[]) null, cause);
  }

  /**
   * Constructs a <code>RestException</code> with given application
   * Error ID with an error argument along with an original cause exception.
   *
   * @param errorID
   *          A {@link RestException Restful services Specific Error Code}
   * @param argument
   *          String message argument
   * @param cause
   *          Throwable
   */
  public RestException(int errorID, String argument, Throwable cause) {
    super(errorID, argument, cause);
  }

  /**
   * Constructs a <code>RestException</code> with given application
   * Error ID and set of substitution parameters along with an original cause
   * exception.
   *
   * @param errorID
   *          A {@link RestException Restful services Specific Error Code}
   * @param params
   *          Parameters for error code
   * @param cause
   *          Throwable
   */
  public RestException(int errorID, String[] params, Throwable cause) {
    super(errorID, params, cause);
  }

  /**
   * Returns the catalog message localizer to use for this JDEException's error
   * messages
   *
   * @return The localizer to use
   */
  @Override
  public MessageLocalizer getMessageLocalizer() {
    // Every RestException shares one localizer, built once at class load with this class's loader.
    return CLIENT_MESSAGE_LOCALIZER;
  }
}
