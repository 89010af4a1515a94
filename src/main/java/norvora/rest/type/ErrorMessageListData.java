package norvora.rest.type;

import com.fasterxml.jackson.annotation.JsonInclude;

import norvora.rest.util.RequestScoped;
import norvora.rest.util.Trace;
import norvora.rest.util.Utils;
import norvora.util.common.JDEException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to represent an error as appropriate REST data object.
 */
public class ErrorMessageListData
{

  /** The error. */
  private List<ErrorMessage> errors = new ArrayList<ErrorMessage>();

  /**
   * Constructor.
   */
  public ErrorMessageListData()
  {
  }

  /**
   * Constructor.
   *
   * @param errorMessage The error message.
   */
  public ErrorMessageListData(ErrorMessage errorMessage)
  {
    // A null argument is stored as a list element; nothing here rejects it.
    this.errors.add(errorMessage);
  }

  /**
   * Get the errors
   *
   * @return The errors
   */
  public List<ErrorMessage> getErrors()
  {
    // Returns the live list, not a copy, so callers that add or remove entries change this object
    // directly.
    return errors;
  }

  /**
   * Add an error to the list of errors.
   *
   * @param error The error to add.
   */
  public void addError(ErrorMessage error)
  {
    // Goes through the getter so the error lands in whichever list is current, including one
    // created by reset.
    getErrors().add(error);
  }

  /**
   * Reset the list of error messages.
   */
  public void reset()
  {
    // Replaces the list instead of clearing it. A list obtained from getErrors before this call
    // keeps its entries but is no longer part of this object.
    this.errors = new ArrayList<ErrorMessage>();
  }

  /**
   * Inner static class used to carry error details.
   */
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public static class ErrorMessage
  {

    /**
     * The error message code
     */
    private final int code;

    /**
     * The error message field.
     * Note field is not final so that a field can be set at any point
     * when available.
     */
    private String field;

    /**
     * The error message
     */
    private final String message;

    /**
     * The error message level
     */
    private final String level;

    /**
     * The error message id
     */
    private final String message_id;

    /**
     * The stack trace
     */
    private final String stackTrace;

    /**
     * Constructor.
     *
     * @param code The message code
     * @param message The message content
     * @param level The message level
     * @param stackTrace The stackTrace
     */
    public ErrorMessage(int code, String message, String level,
      String stackTrace)
    {
      // Field is left null; with NON_NULL inclusion, null members are omitted from the serialised
      // JSON.
      this(code, null, message, level, stackTrace);
    }

    /**
     * Constructor.
     *
     * @param code The message code
     * @param field The message field
     * @param message The message content
     * @param level The message level
     * @param stackTrace The stackTrace
     */
    public ErrorMessage(int code, String field, String message, String level,
      String stackTrace)
    {
      // No message id is given here, so it stays null and is left out of the JSON.
      this(code, field, message, null, level, stackTrace);
    }

    /**
     * Constructor.
     *
     * @param code - The message code
     * @param field - The message field
     * @param message - The message content
     * @param message_id - The message id
     * @param level - The message level
     * @param stackTrace The stackTrace
     */
    public ErrorMessage(int code, String field, String message,
      String message_id, String level, String stackTrace)
    {
      this.code = code;
      this.field = field;
      this.message = message;
      this.message_id = message_id;
      this.level = level;
      this.stackTrace = stackTrace;
    }

    /**
     * Constructor
     *
     * @param exception The exception
     */
    public ErrorMessage(JDEException exception)
    {
      // The field member is not assigned here and keeps its default of null. The final message_id
      // must still be assigned, so it is set to null explicitly below.
      this.code = exception.getMessageObject().getMessageID();
      this.message = exception.getMessage(RequestScoped.getRestEngineLocale());
      this.level = "error";
      // The trace is always captured, but getStackTrace exposes it only while tracing is enabled.
      this.stackTrace = Utils.getStackTraceAsString(exception);
      this.message_id = null;
      // Logging happens on construction, so each instance built from the same exception logs it
      // again.
      Trace.error(exception);
    }

    /**
     * Get the error message code
     *
     * @return The code
     */
    public int getCode()
    {
      return code;
    }

    /**
     * Get the error message
     *
     * @return The message
     */
    public String getMessage()
    {
      return message;
    }

    /**
     * Returns the error message as a string.
     *
     * @return The error message
     */
    @Override
    public String toString()
    {
      // May return null when the message was constructed as null.
      return message;
    }

    /**
     * Get the level of the error.
     *
     * @return The error level.
     */
    public String getLevel()
    {
      return level;
    }

    /**
     * Diagnostic information to be provided to the caller of the resource when
     * tracing is enabled.
     *
     * @return The stack trace, null if tracing is not enabled.
     */
    public String getStackTrace()
    {
      // Checked on every read, not at construction, so a trace captured earlier shows once tracing
      // is switched on. A null return is dropped from JSON under NON_NULL.
      if (Trace.isEnabled())
      {
        return stackTrace;
      }
      return null;
    }

    /**
     * Returns the field.
     *
     * @return the field.
     */
    public String getField()
    {
      return field;
    }

    /**
     * Returns the message_id.
     *
     * @return the message_id.
     */
    public String getMessage_id()
    {
      return message_id;
    }

  }
}
