package norvora.omega3.config;

import norvora.util.configuration.internal.NorvoraConfiguration;
import norvora.util.configuration.internal.NorvoraConfigurationManager;

import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * Loads the deployment's settings: the web application's context parameters, such as
 * {@code norvora.trace} or {@code enable.rest.csrf.validation}.
 */
public final class ConfigurationSetup {

  private ConfigurationSetup() {
  }

  /** Makes the context parameters the deployment's configuration; it may run more than once. */
  public static void initialize(ServletContext servletContext) {
    Properties settings = new Properties();
    Enumeration<String> names = servletContext.getInitParameterNames();
    while (names.hasMoreElements()) {
      String name = names.nextElement();
      settings.setProperty(name, servletContext.getInitParameter(name));
    }
    NorvoraConfigurationManager.setConfiguration(new NorvoraConfiguration(settings));
  }
}
