package norvora.omega3.server;

import norvora.omega3.Omega3ServerException;
import norvora.omega3.util.CDEJResources;
import norvora.util.client.ClientException;
import norvora.util.common.JDEException;
import norvora.util.common.message.Message;
import norvora.util.common.message.PackedMessage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The connection to the application server that runs the facades. The connection type
 * {@code mock} of the application's configuration runs them in this process: facade {@code X} is
 * the class {@code <projectPackage>.facade.X} on the class path.
 */
public final class ApplicationServer {

  /** The package of the facades, set by connect. */
  private static volatile String facadePackage;

  private ApplicationServer() {
  }

  /** Opens the connection of the configured type. */
  public static void connect() throws ClientException {
    String connectionType = CDEJResources.getProperty("serverConnectionType");
    if (!"mock".equals(connectionType)) {
      throw new ClientException(-133001, connectionType, null);
    }
    facadePackage = CDEJResources.getProperty("projectPackage") + ".facade";
  }

  /**
   * Calls a facade operation with its input.
   *
   * @return the operation's result, null when it has none
   * @throws Omega3ServerException the error the facade reports, or an application runtime error
   *           when it fails unexpectedly
   * @throws ClientException when there is no connection or no such operation
   */
  public static Object call(String facade, String operation, Object... input)
    throws JDEException {
    if (facadePackage == null) {
      throw new ClientException(-133002, facade + "." + operation, null);
    }
    Method method = null;
    try {
      Class<?> facadeClass = Class.forName(facadePackage + "." + facade);
      for (Method candidate : facadeClass.getMethods()) {
        if (candidate.getName().equals(operation)
          && candidate.getParameterCount() == input.length) {
          method = candidate;
          break;
        }
      }
      if (method == null) {
        throw new ClientException(-133002, facade + "." + operation, null);
      }
      return method.invoke(facadeClass.getDeclaredConstructor().newInstance(), input);
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof JDEException) {
        throw (JDEException) e.getCause();
      }
      throw new Omega3ServerException(facade, true,
        new PackedMessage(JDEException.PLATFORM_CATALOG, "-133003", Message.SEVERITY_ERROR,
          facade + "." + operation, String.valueOf(e.getCause())));
    } catch (ReflectiveOperationException e) {
      throw new ClientException(-133002, facade + "." + operation, e);
    }
  }
}
