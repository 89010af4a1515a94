package norvora.util.internal.perfinf.web;

/**
 * Start-up switch for performance-statistics collection: a singleton that the
 * web application's initialisation turns on, and that the statistics filters
 * ask before they record anything.
 */
public final class PerfInfInit {

  private static final PerfInfInit INSTANCE = new PerfInfInit();

  private volatile boolean enabled;

  private PerfInfInit() {
  }

  /**
   * Returns the single instance.
   *
   * @return the instance
   */
  public static PerfInfInit get() {
    return INSTANCE;
  }

  /**
   * Switches statistics collection on. The statistics are kept in this process, so neither the
   * mock server connection nor the vendor changes how they are collected.
   *
   * @param mockConfigRequired true when the server connection is the in-process mock
   * @param vendor the configured vendor, or null if it could not be read
   */
  public void setup(boolean mockConfigRequired, String vendor) {
    this.enabled = true;
  }

  /**
   * Tells whether statistics are being collected.
   *
   * @return true once {@link #setup(boolean, String)} has run
   */
  public boolean isEnabled() {
    return enabled;
  }
}
