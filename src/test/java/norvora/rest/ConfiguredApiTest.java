/*
 * Exercises the configured person and document resources over HTTP as the admin user: create,
 * read, update and delete, query parameters and field selection, error lists with their codes and
 * fields, and the switches for unknown fields, content filtering and the Location header. The
 * local send helper always sends a JSON content type with the chosen verb and body. Deployment
 * settings a test sets are reset after each test, so each starts from the defaults.
 */
package norvora.rest;

import static norvora.test.WebApp.json;
import static norvora.test.WebApp.request;
import static norvora.test.WebApp.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpClient;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import norvora.test.WebApp;

/** The sample's configured resources, answered through the facades of the stand-in server. */
class ConfiguredApiTest {

  /**
   * A person with every field the read checks below need, including the nested address with its
   * city.
   */
  private static final String PERSON = "{\"name\":\"Ann Lee\",\"age\":30,\"birth_date\":\"1990-02-03\","
    + "\"salary\":1200.5,\"contact_frequency\":\"W2\",\"address\":{\"city\":\"Cork\"}}";

  private final HttpClient admin = WebApp.signIn("admin", "admin123");

  @AfterEach
  void deploymentSettings() {
    WebApp.configure(Map.of());
  }

  /**
   * Every call goes through the admin client with a JSON content type, even a GET or DELETE with
   * an empty body.
   */
  private HttpResponse<String> send(String verb, String path, String body) {
    return WebApp.send(admin, request(path).header("Content-Type", "application/json")
      .method(verb, BodyPublishers.ofString(body)));
  }

  private String create(String person) {
    HttpResponse<String> created = send("POST", "v1/persons", person);
    // The response body is the failure message, so a refused create shows its errors.
    assertEquals(201, created.statusCode(), created.body());
    return created.headers().firstValue("Location").get();
  }

  /**
   * Flattens the errors list into "code field" strings; an error without a field gives a trailing
   * space, e.g. "-150203 ".
   */
  private static List<String> codes(HttpResponse<String> response) {
    List<String> codes = new ArrayList<>();
    json(response).get("errors").forEach(e -> codes.add(e.get("code").asText() + " " + e.path("field").asText()));
    return codes;
  }

  @Test
  void createReadUpdateDelete() {
    String location = create(PERSON);
    String id = location.substring(location.lastIndexOf('/') + 1);
    // The Location is absolute, built from the application's base URL.
    assertTrue(location.startsWith(WebApp.base() + "v1/persons/"));

    // Cutting the base off the Location leaves the relative path that request() expects.
    HttpResponse<String> read = WebApp.send(admin, request(location.substring(WebApp.base().toString().length())));
    assertEquals(200, read.statusCode());
    assertEquals("private, max-age=60", read.headers().firstValue("Cache-Control").get());
    assertEquals("v1.1", read.headers().firstValue("X-IBM-Norvora-Version").get());
    JsonNode person = json(read);
    assertEquals(id, person.get("person_id").textValue());
    assertEquals("1990-02-03", person.get("birth_date").asText());
    assertEquals(1200.5, person.get("salary").asDouble());
    // The admin's descriptions come in English, unlike the clerk's French ones.
    assertEquals("Every 2 weeks", person.at("/contact_frequency/description").asText());

    // The update sends only the id, name and address; the answer still carries a warning-level
    // status message.
    HttpResponse<String> updated = send("PUT", "v1/persons/" + id,
      "{\"person_id\":\"" + id + "\",\"name\":\"Ann Leigh\",\"address\":{\"city\":\"Cork\"}}");
    assertEquals(200, updated.statusCode());
    assertEquals("Ann Leigh", json(updated).get("name").asText());
    assertEquals("warning", json(updated).at("/status_message/level").asText());

    assertEquals(204, send("DELETE", "v1/persons/" + id, "").statusCode());
    // After the delete the same id reads as missing, with a message that names the id.
    HttpResponse<String> gone = send("GET", "v1/persons/" + id, "");
    assertEquals(404, gone.statusCode());
    assertEquals("HTTP_404", json(gone).at("/errors/0/message_id").asText());
    assertEquals("The record " + id + " does not exist.", json(gone).at("/errors/0/message").asText());
  }

  @Test
  void serverErrorsWithoutAnHttpStatusAnswer400() {
    // A date rule broken on the server carries no HTTP status of its own, so it is answered with
    // 400.
    HttpResponse<String> future = send("POST", "v1/persons", "{\"name\":\"Al\",\"birth_date\":\"2999-01-01\",\"address\":{\"city\":\"C\"}}");
    assertEquals(400, future.statusCode());
    assertEquals("E_BIRTH_DATE_FUTURE", json(future).at("/errors/0/message_id").asText());
  }

  @Test
  void listsSelectFieldsAndTakeQueryParameters() {
    create("{\"name\":\"Query Person\",\"age\":41,\"address\":{\"city\":\"Cork\"}}");
    // The name filter matches "Query Person" from the lower-case "query", and _fields returns only
    // the listed fields in the order asked.
    JsonNode list = json(send("GET", "v1/persons?name=query&_fields=name,age", ""));
    assertEquals(1, list.get("data").size());
    assertEquals(List.of("name", "age"), fieldNames(list.at("/data/0")));
    // A repeated parameter and an empty one are both refused with the same code and no field.
    assertEquals(List.of("-150203 "), codes(send("GET", "v1/persons?name=a&name=b", "")));
    assertEquals(List.of("-150203 "), codes(send("GET", "v1/persons?name=", "")));
  }

  private static List<String> fieldNames(JsonNode node) {
    List<String> names = new ArrayList<>();
    node.fieldNames().forEachRemaining(names::add);
    return names;
  }

  @Test
  void badValuesAndMissingMandatoryFieldsComeBackInOneList() {
    // Every problem comes in one list: the empty name breaks two rules, age is not a number, the
    // date does not exist and the address lacks its city.
    HttpResponse<String> refused = send("POST", "v1/persons", "{\"name\":\"\",\"age\":\"x\",\"birth_date\":\"2020-13-45\",\"address\":{}}");
    assertEquals(400, refused.statusCode());
    assertEquals(Set.of("-110008 name", "-110008 address.city", "-110007 name", "-110001 age",
      "-150208 birth_date"), Set.copyOf(codes(refused)));
  }

  @Test
  void unknownFieldsAreRefusedOnlyWhenSwitchedOn() {
    // By default the unknown nickname field is ignored and the create succeeds.
    String person = "{\"name\":\"Nick\",\"nickname\":\"N\",\"address\":{\"city\":\"C\"}}";
    create(person);
    WebApp.configure(Map.of("norvora.rest.fail.on.unknown.field", "true"));
    assertEquals(List.of("-150222 "), codes(send("POST", "v1/persons", person)));
  }

  @Test
  void activeContentIsFilteredUnlessTheMethodSaysNoFiltering() {
    // With filtering on, the script element and its content are removed from the stored name.
    WebApp.configure(Map.of("enable.rest.content.filtering", "true"));
    String location = create("{\"name\":\"Fil<script>alert(1)</script>ter\",\"address\":{\"city\":\"C\"}}");
    String path = location.substring(WebApp.base().toString().length());
    assertEquals("Filter", json(WebApp.send(admin, request(path))).get("name").asText());

    String id = path.substring(path.lastIndexOf('/') + 1);
    // This endpoint is declared to skip filtering, so its markup is stored as sent.
    assertEquals(204, send("POST", path + "/reviews", "{\"person_id\":\"" + id + "\",\"comments\":\"<b>kept</b>\"}").statusCode());
    assertEquals("<b>kept</b>", json(WebApp.send(admin, request(path))).get("comments").asText());
  }

  @Test
  void pathParametersMustMatchTheBody() {
    // The id in the path (5) differs from the id in the body (6), so the update is refused.
    assertEquals(List.of("-150205 "), codes(send("PUT", "v1/persons/5", "{\"person_id\":\"6\",\"name\":\"B\",\"address\":{\"city\":\"C\"}}")));
  }

  @Test
  void postAnswersWithALocationABodyOrNoContent() {
    // The Location is then built from the URI in the named request header instead of the
    // application's base, and the create answers no body.
    WebApp.configure(Map.of("location.uri.customHeader", "X-Original-URI"));
    HttpResponse<String> created = WebApp.send(admin, request("v1/persons").header("Content-Type", "application/json")
      .header("X-Original-URI", "https://proxy.example/api/persons").POST(BodyPublishers.ofString(PERSON)));
    assertTrue(created.headers().firstValue("Location").get().matches("https://proxy.example/api/persons/\\d+"));
    assertEquals("", created.body());

    // A search sent as POST answers 200 with the matches in its body instead of a Location.
    HttpResponse<String> search = send("POST", "v1/searches/persons", "{\"name\":\"ann lee\"}");
    assertEquals(200, search.statusCode());
    assertTrue(json(search).get("data").size() > 0);
  }

  @Test
  void aCallerWithoutTheSidIsRefused() {
    // The clerk lacks the security identifier the delete needs, so the call answers 403.
    HttpResponse<String> refused = WebApp.send(WebApp.signIn("clerk", "clerk123"), request("v1/persons/1").DELETE());
    assertEquals(403, refused.statusCode());
    assertEquals(List.of("-150211 "), codes(refused));
  }

  @Test
  void filesGoUpAndComeBackWithTheirMetadata() {
    // The file metadata travels percent-encoded in a request header; the download returns it as
    // JSON in a response header.
    HttpResponse<String> uploaded = WebApp.send(admin, request("v1/documents").header("Content-Type", "text/plain")
      .header("X-IBM-Norvora-File-Metadata", "%7B%22author%22%3A%22Ann%20Lee%22%7D")
      .POST(BodyPublishers.ofString("hello file")));
    assertEquals(201, uploaded.statusCode(), uploaded.body());
    String path = uploaded.headers().firstValue("Location").get().substring(WebApp.base().toString().length());

    HttpResponse<String> downloaded = WebApp.send(admin, request(path).header("Accept", "text/plain"));
    assertEquals(200, downloaded.statusCode());
    assertEquals("hello file", downloaded.body());
    assertEquals("text/plain", downloaded.headers().firstValue("Content-Type").get());
    assertTrue(downloaded.headers().firstValue("Content-Disposition").get().startsWith("attachment"));
    assertEquals("{\"author\":\"Ann+Lee\"}", downloaded.headers().firstValue("X-IBM-Norvora-File-Metadata-Response").get());
    // A download answers the content itself, with no Location.
    assertFalse(downloaded.headers().firstValue("Location").isPresent());
  }
}
