/*
 * Sends requests as admin to the running web app: code tables are read with their cache header,
 * items, default value and nested child tables; an unknown table and the table API switched off
 * both give 404. Through the persons resources it checks how codes in a record are accepted and
 * how they are written back in the plain and the open form.
 */
package norvora.rest.resources;

import static norvora.test.WebApp.json;
import static norvora.test.WebApp.request;
import static norvora.test.WebApp.send;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.http.HttpClient;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import norvora.test.WebApp;

/** GET /v1/codetables/{table_name}, and code values inside the sample's records. */
class CodeTableResourceTest {

  /**
   * JUnit creates a new instance for each test method by default, so each test signs in with its
   * own client.
   */
  private final HttpClient admin = WebApp.signIn("admin", "admin123");

  @AfterEach
  void deploymentSettings() {
    // Runs with an empty settings map after every test, so the switch that
    // anUnknownOrSwitchedOffTableIsNotFound sets is not in force for the next test.
    WebApp.configure(Map.of());
  }

  private static List<String> values(JsonNode table) {
    List<String> values = new ArrayList<>();
    // Values are collected in item order, so the assertions check ordering as well as content.
    table.get("codeItems").forEach(item -> values.add(item.get("value").asText()));
    return values;
  }

  @Test
  void answersTheEnabledItemsWithTheirChildTables() {
    HttpResponse<String> gender = send(admin, request("v1/codetables/Gender"));
    // A max-age of 604800 seconds is seven days.
    assertEquals("private, must-revalidate, max-age=604800", gender.headers().firstValue("Cache-Control").get());
    assertEquals(List.of("F", "M"), values(json(gender)));

    JsonNode country = json(send(admin, request("v1/codetables/Country")));
    assertEquals("IE", country.get("defaultValue").asText());
    // The first Country item is IE, which carries Region as its child table with LEI and MUN; the
    // second item's child table holds BRE and NOR.
    JsonNode ireland = country.at("/codeItems/0");
    assertEquals("Region", ireland.at("/childCodeTable/tableName").asText());
    assertEquals(List.of("LEI", "MUN"), values(ireland.get("childCodeTable")));
    assertEquals(List.of("BRE", "NOR"), values(country.at("/codeItems/1/childCodeTable")));
  }

  @Test
  void anUnknownOrSwitchedOffTableIsNotFound() {
    HttpResponse<String> unknown = send(admin, request("v1/codetables/Planet"));
    assertEquals(404, unknown.statusCode());
    // Besides the 404 status, the first error in the body carries -150206.
    assertEquals(-150206, json(unknown).at("/errors/0/code").asInt());

    WebApp.configure(Map.of("disable.rest.codetable.api", "true"));
    assertEquals(404, send(admin, request("v1/codetables/Gender")).statusCode());
  }

  @Test
  void recordsTakeCodesAsTextOrObjectsAndRefuseOthers() {
    HttpResponse<String> created = send(admin, request("v1/persons").header("Content-Type", "application/json")
      .POST(BodyPublishers.ofString("{\"name\":\"Cody\",\"gender\":\"M\",\"country\":{\"value\":\"FR\"},"
        + "\"region\":\"BRE\",\"address\":{\"city\":\"Brest\"}}")));
    // The new record's id is the last segment of the Location header: everything up to the final
    // slash is removed.
    String id = created.headers().firstValue("Location").get().replaceAll(".*/", "");
    JsonNode person = json(send(admin, request("v1/persons/" + id)));
    assertEquals("Male", person.at("/gender/description").asText());
    assertEquals("Country", person.at("/region/parentCodeTable").asText());
    // The open form writes a code as a system/code pair, with system pointing at the code table's
    // path.
    JsonNode open = json(send(admin, request("v1/open/persons/" + id)));
    assertEquals("/v1/codetables/Country", open.at("/country/system").asText());
    assertEquals("FR", open.at("/country/code").asText());

    HttpResponse<String> refused = send(admin, request("v1/persons").header("Content-Type", "application/json")
      .POST(BodyPublishers.ofString("{\"name\":\"Cody\",\"gender\":\"Z\",\"address\":{\"city\":\"Brest\"}}")));
    assertEquals(400, refused.statusCode());
    assertEquals("gender", json(refused).at("/errors/0/field").asText());
  }
}
