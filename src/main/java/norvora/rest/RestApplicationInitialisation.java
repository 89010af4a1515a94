package norvora.rest;

import norvora.omega3.config.ConfigurationSetup;
import norvora.omega3.server.ApplicationServer;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.ClientException;
import norvora.util.client.Trace;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.domain.util.DateFormatStrings;
import norvora.util.client.domain.util.TimeFormatStrings;
import norvora.util.client.path.util.ClientPathResolvers;
import norvora.util.client.plugin.PlugInUtils;
import norvora.util.common.plugin.PlugInException;
import norvora.util.internal.perfinf.web.PerfInfInit;

import java.util.TimeZone;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Prepares client-side configuration, domains, formats and the server connection when the web
 * application starts.
 */
public class RestApplicationInitialisation implements ServletContextListener {

  public static final String APP_CONFIG_BUNDLE_NAME =
	    "norvora.omega3.ApplicationConfiguration";

	public static final String PROP_SVR_DATE_FORMAT = "dateformat";

	public static final String PROP_SVR_TIME_SEPARATOR = "timeseparator";

  public static final String PROP_SVR_TIME_FORMAT = "timeformat";

	public static final String PROP_SVR_DATE_SEPARATOR =
	    "dateseparator";

	public static final String PROP_CONNECTION_TYPE =
	    "serverConnectionType";

	public static final String PROP_TRACE_ON = "TraceOn";

	private static final long serialVersionUID = 1L;

  @Override
  public void contextDestroyed(ServletContextEvent servletContextEvent) {
    Trace.debug("norvora.omega3.ApplicationController.destroy");
  }

  /**
   * 
   * Sets the Norvora Logger and de-serialises the domain and path hierarchies
   * into memory.
   * 
   * @param servletContextEvent
   * 
   * @see javax.servlet.ServletContextListener#contextInitialized(ServletContextEvent)
   */
  @Override
  public void contextInitialized(ServletContextEvent servletContextEvent) {
    ServletContext servletContext = servletContextEvent.getServletContext();
    // Steps run in this order. An exception from any step skips every step after it and fails the
    // deployment at the outer catch.
    try {

      // Initialise path resolvers
      initPathResolvers();
      // Initialise logger
      initLogger();

      // Initialize JNDI properties
      ConfigurationSetup.initialize(servletContext);

      // Load domain hierarchies
      initDomainHierarchy();

      // Set up the date format
      initDateFormat();

      // Set up the time format
      initTimeFormat();

      // Initialise server connection
      ApplicationServer.connect();

      boolean mockConfigRequired = false;

      // First get the database servers connection type
      String connectionType = getConfigParameter(PROP_CONNECTION_TYPE);

      // Only the exact, case-sensitive value "mock" selects mock setup; null or any other value
      // leaves it false.
      if ("mock".equals(connectionType)) {
        // tell PerfInfInit to initialise for a mock server connection
        mockConfigRequired = true;
      }

      // Set up performance statistics collection for the configured vendor
      try {
        // Only the vendor lookup is guarded: if it fails, setup runs again with a null vendor. A
        // failure reading the connection type reaches the outer catch, and performance setup is
        // skipped.
        PerfInfInit.get().setup(mockConfigRequired,
          getConfigParameter("vendor"));
      } catch (ClientException ex) {
        // the vendor configuration could not be read, so set up without it
        PerfInfInit.get().setup(mockConfigRequired, null);
      }

    } catch (Exception e) {
      // A failed step fails the deployment rather than leaving it half set up.
      throw new IllegalStateException(e);
    }
  }

  /**
   * Initialise the resolver classes. These implementation classes provide
   * simple de-serialisation generated classes. Basically, the files are
   * generated from hierarchies in deployment so that no explicit tree lookup
   * needs to be done.
   * 
   * @throws PlugInException
   */
  private void initPathResolvers() throws PlugInException {
    // The display-phase context uses the default locale and the JVM default zone, and it is set
    // before the resolvers load.
    PlugInUtils.setDisplayPhaseContext(null, null, CDEJResources.getDefaultLocale(),
        TimeZone.getDefault());
    ClientPathResolvers.loadPathResolvers();
  }

  /**
   * Load the Domain Hierarchy in to memory. Generated in deployment and read
   * back into memory following similar pattern to path hierarchies
   * 
   * @throws Exception
   */
  private void initDomainHierarchy() throws Exception {
    ClientDomains.getInstanceInternal().loadDomains();
  }

  /**
   * Initialise the Logger
   */
  private void initLogger() {
    // Boolean.parseBoolean returns false for null or for any text other than "true" (ignoring
    // case), so a missing TraceOn leaves tracing off.
    Trace.setOn(Boolean.parseBoolean(CDEJResources.getProperty(PROP_TRACE_ON)));
    Trace.debug("norvora.omega3.ApplicationController.traceon");
  }

  /**
   * Retrieve the date format from the configuration and set the date format for
   * the application
   * 
   * @throws ClientException
   */
  private void initDateFormat() throws ClientException {
    String dateFormat = getConfigParameter(PROP_SVR_DATE_FORMAT);
    // The separator is read before the format check, so a failure reading it aborts the method
    // even when no format is configured.
    String dateSeparator = getConfigParameter(PROP_SVR_DATE_SEPARATOR);

    // null check for argument tolerance
    if (dateFormat == null) {
      // Without a format, a configured separator is ignored.
      return;
    }
    DateFormatStrings.setFormat(dateFormat);

    // null check for argument tolerance
    if (dateSeparator == null) {
      return;
    }
    DateFormatStrings.setSeparator(dateSeparator);

  }

  /**
   * Retrieve the time format from the configuration and set the time format for
   * the application
   * 
   * @throws ClientException
   */
  private void initTimeFormat() throws ClientException {
    String timeFormat = getConfigParameter(PROP_SVR_TIME_FORMAT);

    // null check for argument tolerance
    if (timeFormat == null) {
      return;
    }
    TimeFormatStrings.setFormat(timeFormat);

    // The separator is read only after a format is found; with no format, it is never looked up.
    String timeSeparator = getConfigParameter(PROP_SVR_TIME_SEPARATOR);

    // null check for argument tolerance
    if (timeSeparator == null) {
      return;
    }
    TimeFormatStrings.setSeparator(timeSeparator);

  }

  /**
   * Retrieve the named configuration parameter from the
   * <code>ApplicationConfiguration</code> resource bundle.
   * 
   * @param name
   *          The configuration parameter name
   * 
   * @return The configuration parameter content
   * 
   * @throws ClientException
   *           Generic and Specific exception handling
   */
  private String getConfigParameter(String name) throws ClientException {
    try {
      return CDEJResources
          .getConfigProperty(APP_CONFIG_BUNDLE_NAME, name);
    } catch (Exception e) {
      // Any lookup exception is wrapped with the parameter name, so the caller sees which key
      // failed.
      throw new ClientException(-133000, name, e);
    }
  }

}
