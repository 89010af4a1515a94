package norvora.util.client;

import java.util.Arrays;

/**
 * Tracing of the client runtime to standard output, switched by the application's TraceOn
 * setting.
 */
public final class Trace {

  private static volatile boolean on = false;

  private Trace() {
  }

  public static void setOn(boolean status) {
    on = status;
  }

  /** Prints the text key and its arguments while tracing is on. */
  public static void debug(String textKey, String... args) {
    if (on) {
      System.out.println("DEBUG INFO: " + textKey + (args.length == 0 ? "" : " " + Arrays.toString(args)));
    }
  }

  /** Prints the text key and its arguments, after the thread's id, while tracing is on. */
  public static void debugWithThreadId(String textKey, String[] args) {
    if (on) {
      debug("[" + Thread.currentThread().getId() + "] " + textKey, args);
    }
  }
}
