/*
 * Exercises the running web application as a whole: version discovery, sign-in and logout, the
 * entry pages, locale choice, CSRF tokens and Referer checks, CORS and tracing. Deployment
 * settings and the cached CSRF token manager are cleared after each test, so a switch or alternate
 * manager set by one test is not seen by the next. Tests that change settings the REST application
 * reads only at start restart it and restore the defaults in finally.
 */
package norvora.rest;

import static norvora.test.WebApp.json;
import static norvora.test.WebApp.request;
import static norvora.test.WebApp.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.Response;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import norvora.rest.security.CSRFTokenManager;
import norvora.rest.security.CSRFTokenManagerFactory;
import norvora.test.WebApp;

/** The started web application: sign-in, per-request set-up, CSRF, CORS and tracing. */
class WebApplicationTest {

  private final HttpClient admin = WebApp.signIn("admin", "admin123");

  @AfterEach
  void deploymentSettings() {
    WebApp.configure(Map.of());
    // The token manager is cached once built, so without clearing it an alternate manager would
    // stay in place for later tests.
    CSRFTokenManagerFactory.clearCache();
  }

  private static HttpResponse<String> post(HttpClient client, String path, String body) {
    return send(client, request(path).header("Content-Type", "application/json")
      .POST(BodyPublishers.ofString(body)));
  }

  @Test
  void answersItsVersionsAndRefusesAnUnknownOne() {
    HttpResponse<String> v1 = send(admin, request("v1"));
    assertEquals(200, v1.statusCode());
    assertEquals("v1", json(v1).at("/version/number").asText());
    assertEquals("v1.1", v1.headers().firstValue("X-IBM-Norvora-Version").get());

    // An unknown version is refused with 404 and its own error code and message.
    HttpResponse<String> v9 = send(admin, request("v9"));
    assertEquals(404, v9.statusCode());
    assertEquals(-150109, json(v9).at("/errors/0/code").asInt());
    assertEquals("The requested API version does not exist.", json(v9).at("/errors/0/message").asText());
  }

  @Test
  void signInIsNeededAndLogoutEndsTheSession() {
    HttpClient anonymous = HttpClient.newHttpClient();
    // A client with no session is redirected to the sign-in page.
    assertTrue(send(anonymous, request("v1")).headers().firstValue("Location").get().contains("/login.html"));

    // After logout the same client is redirected again, so the session is gone.
    assertEquals(200, send(admin, request("logout").POST(BodyPublishers.noBody())).statusCode());
    assertTrue(send(admin, request("v1")).headers().firstValue("Location").get().contains("/login.html"));
  }

  @Test
  void rootAndIndexLeadToTheDefinitions() {
    // The root and index.html redirect to the definitions with different relative URLs.
    assertTrue(send(admin, request("")).body().contains("url=/api/definitions"));
    assertTrue(send(admin, request("index.html")).body().contains("url=./api/definitions"));
  }

  @Test
  void localeComesFromThePreferencesOrAnAcceptLanguageOfTheLocaleTable() {
    String gender = "v1/codetables/Gender";
    // The clerk's stored preferences choose French; the admin's Accept-Language chooses the locale
    // only when it maps to a locale the table has: de falls back to English while fr-CA gives
    // French.
    assertEquals("Femme", json(send(WebApp.signIn("clerk", "clerk123"), request(gender))).at("/codeItems/0/description").asText());
    assertEquals("Female", json(send(admin, request(gender).header("Accept-Language", "de"))).at("/codeItems/0/description").asText());
    assertEquals("Femme", json(send(admin, request(gender).header("Accept-Language", "fr-CA"))).at("/codeItems/0/description").asText());
  }

  @Test
  void csrfTokensAndReferers() {
    // With CSRF validation off the token endpoint refuses the GET, yet a foreign Referer is still
    // refused.
    assertEquals(405, send(admin, request("v1/csrf/tokens")).statusCode());
    assertEquals(-150210, json(send(admin, request("v1/persons").header("Referer", "http://elsewhere.example/")
      .header("Content-Type", "application/json").POST(BodyPublishers.ofString("{}")))).at("/errors/0/code").asInt());

    WebApp.configure(Map.of("enable.rest.csrf.validation", "true"));
    HttpResponse<String> token = send(admin, request("v1/csrf/tokens"));
    assertEquals(204, token.statusCode());
    String value = token.headers().firstValue("X-IBM-SPM-CSRF").get();
    // The token comes both in a header and in a cookie of the same value; the request must send
    // both back.
    assertTrue(token.headers().firstValue("Set-Cookie").get().startsWith("X-TOKEN-COOKIE=" + value));

    String body = "{\"person_id\":\"1\",\"comments\":\"x\"}";
    // Without the token a state-changing request is refused before it reaches the resource.
    assertEquals(-150220, json(post(admin, "v1/persons/1/reviews", body)).at("/errors/0/code").asInt());
    HttpResponse<String> withToken = send(admin, request("v1/persons/1/reviews").header("X-IBM-SPM-CSRF", value)
      .header("Cookie", "X-TOKEN-COOKIE=" + value).header("Content-Type", "application/json")
      .POST(BodyPublishers.ofString(body)));
    // With header and cookie the request passes the CSRF check and reaches the resource, which
    // answers 404.
    assertEquals(404, withToken.statusCode(), withToken.body());
  }

  /** A token manager that issues no token and accepts every request. */
  public static class OpenTokenManager implements CSRFTokenManager {

    @Override
    public Response generateTokenResponse(HttpServletRequest request) {
      // The body "open" lets the test tell this manager's token response from the default one.
      return Response.ok("open").build();
    }

    @Override
    public boolean validateToken(HttpServletRequest request, ContainerRequestContext requestContext) {
      return true;
    }
  }

  @Test
  void anAlternateTokenManagerReplacesTheDefault() {
    WebApp.configure(Map.of("enable.rest.csrf.validation", "true",
      "norvora.rest.alternate.csrf.impl", OpenTokenManager.class.getName()));
    assertEquals("open", send(admin, request("v1/csrf/tokens")).body());
    // Validation passes without any token, so the request reaches the resource and answers 404.
    assertEquals(404, post(admin, "v1/persons/1/reviews", "{\"person_id\":\"1\",\"comments\":\"x\"}").statusCode());
  }

  @Test
  void corsHeadersGoToAllowedOriginsAndPreflightsNeedNoSignIn() {
    HttpRequest.Builder preflight = request("v1/persons").header("Origin", "http://localhost:4200")
      .method("OPTIONS", BodyPublishers.noBody());
    // The preflight uses a client that never signed in and still gets 200 for an allowed origin.
    HttpResponse<String> allowed = send(HttpClient.newHttpClient(), preflight);
    assertEquals(200, allowed.statusCode());
    assertEquals("http://localhost:4200", allowed.headers().firstValue("Access-Control-Allow-Origin").get());
    // An origin not on the allowed list gets no Access-Control-Allow-Origin header.
    assertFalse(send(admin, request("v1").header("Origin", "http://elsewhere.example"))
      .headers().firstValue("Access-Control-Allow-Origin").isPresent());
  }

  @Test
  void tracingPrintsDebugLinesAndStackTraces() {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Standard output is captured to check the debug lines, and restored in finally.
    System.setOut(new PrintStream(printed, true));
    try {
      // Stack traces are added to error bodies only once tracing is switched on.
      assertFalse(json(send(admin, request("v9"))).at("/errors/0").has("stackTrace"));
      WebApp.configure(Map.of("norvora.trace", "trace_on"));
      assertTrue(json(send(admin, request("v9"))).at("/errors/0/stackTrace").asText().contains("RestException"));
      // The restart lets the Jersey tracing headers appear on request.
      WebApp.restart("REST");
      assertTrue(send(admin, request("v1").header("X-Jersey-Tracing-Accept", "true")).headers()
        .firstValue("X-Jersey-Tracing-000").get().startsWith("START"));
    } finally {
      System.setOut(out);
      // the REST application reads its Jersey tracing setting when it starts
      WebApp.configure(Map.of());
      WebApp.restart("REST");
    }
    // The debug line must have been printed while tracing was on.
    assertTrue(printed.toString().contains("DEBUG INFO: Setting up the request."), printed.toString());
  }
}
