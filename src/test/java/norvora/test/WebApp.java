package norvora.test;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.Properties;

import javax.servlet.Servlet;
import javax.servlet.ServletException;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import norvora.util.configuration.internal.NorvoraConfiguration;
import norvora.util.configuration.internal.NorvoraConfigurationManager;

/**
 * The engine's web application in an embedded Jetty, as the README's start command runs it: its
 * web.xml, the stand-ins on the class path and the sample users' realm. One server serves every
 * test of the run.
 */
public final class WebApp {

  private static WebAppContext context;
  private static URI base;

  private WebApp() {
  }

  /** The base URI of the running application; it starts on first use. */
  public static synchronized URI base() {
    if (base == null) {
      try {
        Server server = new Server(0);
        context = new WebAppContext("src/main/webapp", "/");
        context.setParentLoaderPriority(true);
        context.getSecurityHandler().setLoginService(
          new HashLoginService("Norvora", "stubs/jetty/realm.properties"));
        server.setHandler(context);
        server.start();
        base = URI.create("http://localhost:"
          + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/");
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
    return base;
  }

  /** A client signed in as the user, keeping the session's cookies. */
  public static HttpClient signIn(String user, String password) {
    HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    send(client, HttpRequest.newBuilder(base().resolve("v1")));
    HttpResponse<String> login = send(client, HttpRequest.newBuilder(base().resolve("j_security_check"))
      .header("Content-Type", "application/x-www-form-urlencoded")
      .POST(HttpRequest.BodyPublishers.ofString("j_username=" + user + "&j_password=" + password)));
    if (login.statusCode() / 100 != 3 || login.headers().firstValue("Location").orElse("").contains("login")) {
      throw new IllegalStateException("sign-in refused: " + login.statusCode());
    }
    return client;
  }

  /** Sends a request and reads the body as text. */
  public static HttpResponse<String> send(HttpClient client, HttpRequest.Builder request) {
    try {
      return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    } catch (IOException | InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The body of a response as JSON. */
  public static JsonNode json(HttpResponse<String> response) {
    try {
      return new ObjectMapper().readTree(response.body());
    } catch (IOException e) {
      throw new IllegalStateException(response.body(), e);
    }
  }

  /** A request to a path of the application. */
  public static HttpRequest.Builder request(String path) {
    return HttpRequest.newBuilder(base().resolve(path));
  }

  /**
   * Sets the deployment's settings: web.xml's context parameters with the given values instead;
   * no values give web.xml's own.
   */
  public static void configure(Map<String, String> settings) {
    base();
    Properties properties = new Properties();
    properties.putAll(context.getInitParams());
    properties.putAll(settings);
    NorvoraConfigurationManager.setConfiguration(new NorvoraConfiguration(properties));
  }

  /** The named servlet of the application, started. */
  public static Servlet servlet(String name) {
    try {
      return context.getServletHandler().getServlet(name).getServlet();
    } catch (ServletException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Starts the named servlet afresh, as a new deployment would: it reads its settings anew. */
  public static void restart(String servlet) {
    try {
      context.getServletHandler().getServlet(servlet).stop();
      context.getServletHandler().getServlet(servlet).start();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
