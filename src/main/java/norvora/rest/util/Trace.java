package norvora.rest.util;

import norvora.util.common.message.DefaultLocalizedMessage;
import norvora.util.common.message.MessageException;
import norvora.util.common.message.SimpleMessageBuilder;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static tracing to standard output. Debug and error output appear only while enabled; warn and
 * alwaysLog always print.
 */
public final class Trace {

  private static final String ERROR_MESSAGE_BUNDLE = "norvora.rest.i18n.RestErrorMessages";
  private static final String DEBUG_TEXT_BUNDLE = "norvora.rest.i18n.DebugText";
  private static final String DEBUG_TEXT_PREFIX = "DEBUG INFO: ";
  private static final String ERROR_TEXT_PREFIX = "ERROR INFO: ";
  private static final String WARN_TEXT_PREFIX = "WARNING INFO: ";

  // Flag for enabling the trace code (defaults to not enabled)
  private static boolean enabled = false;

  /**
   * Null until the first initTracingLoggerIfNeeded call, so that first call always counts as a
   * change and sets enabled.
   */
  private static Level traceLevel;

  /** Private constructor */
  private Trace() {

    // prevent instantiation of this class
  }

  /**
   * Re-reads the configured trace level and enables or disables tracing
   * if it has changed since the last call.
   *
   */
  public static void initTracingLoggerIfNeeded() {

    // Read again on every call. getTraceLevel never returns null, so equals is safe here.
    Trace.Level latestTraceLevel = RestConfigurationManager.getTraceLevel();
    boolean toBeLogged = false;

    if (latestTraceLevel.equals(traceLevel)) {
      return; // No changes - no need to log anything
    }
    
    traceLevel = latestTraceLevel;
    
    // Any level other than OFF turns tracing on. This class does not tell ON, VERBOSE and
    // ULTRA_VERBOSE apart.
    if (traceLevel.equals(Level.ULTRA_VERBOSE) || traceLevel.equals(Level.VERBOSE) ||
        traceLevel.equals(Level.ON)) {
      toBeLogged = true;
    }

    if (toBeLogged) {
      // enabled must be set before debug(), or the "on" message would be dropped by the isEnabled
      // check.
      enabled = true;
      debug("norvora.rest.util.Trace.initTracingLogger.TracingOption", "on");
    } else {
      enabled = false;
      // warn ignores enabled, so switching tracing off is still reported.
      warn("norvora.rest.util.Trace.initTracingLogger.TracingOption", "off");
    }
  }
  
  /**
   * Get the flag indicating whether the trace code should execute
   *
   * @return <code>true</code> if the trace is enabled
   */
  public static boolean isEnabled() {
    return enabled;
  }

  /**
   * Set whether the trace code indicating whether trace code should be executed
   *
   * @param status <code>true</code> if the trace is enabled
   */
  public static void setEnabled(boolean status) {
    // This does not touch traceLevel. A later initTracingLoggerIfNeeded overrides it only when the
    // configured level changes.
    enabled = status;
  }

  /**
   * Print the error message.
   *
   * @param messageID messageID of the error
   * @param args message format parameters
   */
  public static void error(int messageID, String... args) {

    error(null, messageID, args);
  }

  /**
   * Print the error message and stack trace.
   *
   * @param thrown throwable to print the stack trace
   * @param messageID messageID of the error
   * @param args message format parameters
   */
  public static void error(Throwable thrown, int messageID, String... args) {

    if (isEnabled()) {
      // The numeric ID becomes the bundle key, so messageID 42 looks up key "42".
      printOutput(ERROR_TEXT_PREFIX
          + localizeMessage(ERROR_MESSAGE_BUNDLE,
              Integer.toString(messageID), args));

      // log the error message + throwable, if it exists
      if (thrown != null) {
        printOutput(Utils.getStackTraceAsString(thrown));
      }
    }
  }

  /**
   * Print the stack trace - trace code will be executed only if trace enabled
   * 
   * @param thrown thrown throwable to print the stack trace
   */
  public static void error(Throwable thrown) {

    if (isEnabled() && (thrown != null)) {
      printOutput(Utils.getStackTraceAsString(thrown));
    }
  }

  /**
   * Print the stack trace with no trace code check - should be used for
   * exceptions only to allow error diagnosis even if tracing is generally
   * disabled.
   * 
   * @param thrown thrown throwable to print the stack trace
   */
  public static void alwaysLog(Throwable thrown) {

    if (thrown != null) {
      printOutput(Utils.getStackTraceAsString(thrown));
    }
  }

  /**
   * Print the debug message.
   *
   * @param traceTextID bundle key for the debug message
   * @param args message format parameters
   */
  public static void debug(String traceTextID, String... args) {

    debug(null, traceTextID, args);
  }

  /**
   * Print the debug message and stack trace.
   *
   * @param thrown throwable to print the stack trace
   * @param traceTextID bundle key for the debug message
   * @param args message format parameters
   */
  public static void debug(Throwable thrown, String traceTextID, String... args) {

    if (isEnabled()) {

      printOutput(DEBUG_TEXT_PREFIX
          + localizeMessage(DEBUG_TEXT_BUNDLE, traceTextID, args));

      // log the error message + throwable, if it exists
      if (thrown != null) {
        printOutput(Utils.getStackTraceAsString(thrown));
      }
    }
  }

  /**
   * Print the warning message
   *
   * @param traceTextID bundle key for the warning message
   * @param args message format parameters
   */
  public static void warn(String traceTextID, String... args) {

    // Not gated by isEnabled, so warnings always print.
    printOutput(WARN_TEXT_PREFIX
        + localizeMessage(DEBUG_TEXT_BUNDLE, traceTextID, args));
  }

  /**
   * Retrieve appropriate localized message
   * @param resourceBundleName properties file name
   * @param messageID messageID
   * @param args formatting parameters of the message
   * @return localized formatted message
   */
  private static String localizeMessage(String resourceBundleName,
      String messageID, String... args) {

    // prepare locale message
    DefaultLocalizedMessage localizedMessage = new DefaultLocalizedMessage();
    localizedMessage.setLocale(null);
    localizedMessage.setArguments(args);
    localizedMessage.setMessage(getProperty(resourceBundleName, messageID));

    // substitute arguments in the message
    SimpleMessageBuilder messageBuilder = new SimpleMessageBuilder();
    try {
      return messageBuilder.substituteArguments(localizedMessage).getMessage();
    } catch (MessageException e) {

      // If argument substitution fails, the raw ID is printed so the message can still be traced.
      return messageID;
    }
  }

  /**
   * Logs the message
   * @param output message to be printed
   */
  private static void printOutput(String output) {

    System.out.println(output);
  }

  /**
   * Retrieve localised string from properties
   *
   * @param bundle
   *          bundle name
   * @param key
   *          string key
   * @return localized string. If not found, the same key is returned.
   */
  private static String getProperty(String bundle, String key) {

    // The bundle locale comes from the current request thread, not from the localized message.
    // Only a missing key is caught; the bundle lookup is outside the try.
    ResourceBundle resourceBundle = ResourceBundle.getBundle(bundle,
        RequestScoped.getRestEngineLocale());

    try {

      return resourceBundle.getString(key).trim();

    } catch (MissingResourceException e) {

      // Returning the key keeps an unknown entry identifiable in the output.
      return key;
    }
  }

  /**
   * Enum for trace levels
   */
  public static enum Level {
    OFF, ON, VERBOSE, ULTRA_VERBOSE;
  }

}
