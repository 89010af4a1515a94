/*
 * Drives the GraphQL endpoint over HTTP as signed-in users: a query answered in the clerk's
 * preferred locale, a mutation whose money value is read back through the REST resource, errors
 * returned in the errors list with extension codes, and the deployment switches. Each person a
 * test needs is created through the REST resource first, because queries and mutations act on an
 * existing id. Settings a test changes are cleared after it, and the switch test restarts the
 * servlet so the schema settings are read again.
 */
package norvora.graphql;

import static norvora.test.WebApp.json;
import static norvora.test.WebApp.request;
import static norvora.test.WebApp.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import norvora.test.WebApp;

/** POST /graphql: the sample's schema, wiring and data fetchers, its errors and its switches. */
class GraphQLEndpointTest {

  /**
   * Each test instance signs in afresh, so session state such as preferences does not carry over
   * between tests.
   */
  private final HttpClient admin = WebApp.signIn("admin", "admin123");

  @AfterEach
  void deploymentSettings() {
    // An empty map puts every deployment setting back to its default, so a switch set in one test
    // cannot change the next.
    WebApp.configure(Map.of());
  }

  /**
   * Wraps the query text as the "query" member of a JSON object; the ObjectMapper escapes the
   * quotes inside the query.
   */
  private static HttpRequest.Builder graphql(String query) {
    return request("graphql").header("Content-Type", "application/json")
      .POST(BodyPublishers.ofString(new ObjectMapper().createObjectNode().put("query", query).toString()));
  }

  private static JsonNode post(HttpClient client, String query) {
    return json(send(client, graphql(query)));
  }

  /**
   * The new id is the last path segment of the Location header, e.g. ".../v1/persons/42" gives
   * "42".
   */
  private String create() {
    HttpResponse<String> created = send(admin, request("v1/persons").header("Content-Type", "application/json")
      .POST(BodyPublishers.ofString("{\"name\":\"Ann Lee\",\"birth_date\":\"1990-02-03\",\"salary\":1200.5,"
        + "\"gender\":\"F\",\"contact_frequency\":\"W2\"}")));
    String location = created.headers().firstValue("Location").get();
    return location.substring(location.lastIndexOf('/') + 1);
  }

  @Test
  void queryAnswersScalarsAndDirectivesInTheUsersLocale() {
    String id = create();
    HttpClient clerk = WebApp.signIn("clerk", "clerk123");
    // This first request of the clerk's session only primes it; its answer is not checked.
    send(clerk, graphql("{persons(name:\"A\"){name}}"));
    // the session's second request, whose preferences are already set
    HttpResponse<String> response = send(clerk, graphql("{person(person_id:\"" + id
      + "\"){person_id birth_date last_updated salary gender{code description tableName} contact_frequency{value description}}}"));
    JsonNode person = json(response).at("/data/person");
    assertEquals(id, person.get("person_id").textValue());
    assertEquals("1990-02-03", person.get("birth_date").asText());
    // The timestamp must have a date, a 'T', twelve characters of time with seconds and
    // milliseconds, then a four-digit offset with its sign.
    assertTrue(person.get("last_updated").asText().matches("\\d{4}-\\d\\d-\\d\\dT[\\d:.]{12}[+-]\\d{4}"));
    assertEquals(1200.5, person.get("salary").doubleValue());
    // Code-table fields come back as objects whose description is in the clerk's language, French
    // here, not the language of the data.
    assertEquals("{\"code\":\"F\",\"description\":\"Femme\",\"tableName\":\"Gender\"}", person.get("gender").toString());
    assertEquals("{\"value\":\"W2\",\"description\":\"Toutes les 2 semaines\"}", person.get("contact_frequency").toString());
    // Every response, GraphQL included, carries these framing, sniffing and Vary headers.
    assertEquals("deny", response.headers().firstValue("X-Frame-Options").get());
    assertEquals("nosniff", response.headers().firstValue("X-Content-Type-Options").get());
    assertEquals("Accept-Language", response.headers().firstValue("Vary").get());
  }

  @Test
  void mutationHandsItsMoneyToTheFacade() {
    String id = create();
    JsonNode changed = post(admin, "mutation{modifyPerson(person:{person_id:\"" + id
      + "\",name:\"Ann Leigh\",salary:2500.75,children:2}){name children status_message}}");
    assertEquals("{\"name\":\"Ann Leigh\",\"children\":2,\"status_message\":\"The details of Ann Leigh were saved.\"}",
      changed.at("/data/modifyPerson").toString());
    // Reading the person back through REST shows the salary reached storage, not only the
    // mutation's own answer.
    assertEquals(2500.75, json(send(admin, request("v1/persons/" + id))).get("salary").doubleValue());

    // The same mutation with its input passed as a variable, written out as raw JSON since the
    // graphql helper only sends a query.
    String variables = "{\"query\":\"mutation($p:PersonInput!){modifyPerson(person:$p){salary}}\","
      + "\"variables\":{\"p\":{\"person_id\":\"" + id + "\",\"name\":\"Ann\",\"salary\":99.5}}}";
    assertEquals(99.5, json(send(admin, request("graphql").header("Content-Type", "application/json")
      .POST(BodyPublishers.ofString(variables)))).at("/data/modifyPerson/salary").doubleValue());
  }

  @Test
  void errorsComeInTheErrorsListWithTheEnginesExtensions() {
    // Person 1 is not expected to exist, so the error carries the 404 message id and is marked a
    // client error.
    JsonNode missing = post(admin, "{person(person_id:\"1\"){name}}").at("/errors/0");
    assertEquals("The record 1 does not exist.", missing.get("message").asText());
    assertEquals("HTTP_404", missing.at("/extensions/error_messages/0/message_id").asText());
    assertTrue(missing.at("/extensions/client_error").booleanValue());

    // Both rule failures, the name pattern and the age limit, come back together in one errors
    // entry, in that order.
    JsonNode invalid = post(admin, "mutation{modifyPerson(person:{person_id:\"" + create()
      + "\",name:\"Ann 2\",age:200}){name}}").at("/errors/0/extensions");
    assertEquals(-150601, invalid.get("code").asInt());
    assertEquals("The field name does not match the pattern [A-Za-z .'-]*.", invalid.at("/error_messages/0/message").asText());
    assertEquals("The field age must not be greater than 150.", invalid.at("/error_messages/1/message").asText());

    // The clerk may not modify persons; the field resolves to null instead of the request failing.
    JsonNode refused = post(WebApp.signIn("clerk", "clerk123"), "mutation{modifyPerson(person:{person_id:\"1\",name:\"A\"}){name}}");
    assertEquals(-150600, refused.at("/errors/0/extensions/code").asInt());
    assertTrue(refused.at("/data/modifyPerson").isNull());

    // Two hundred aliases of the same field make the query too complex even though each one is
    // cheap.
    StringBuilder fields = new StringBuilder();
    for (int i = 0; i < 200; i++) {
      fields.append(" n").append(i).append(":name");
    }
    JsonNode complex = post(admin, "{persons(name:\"A\"){" + fields + "}}").at("/errors/0");
    assertTrue(complex.get("message").asText().contains("complexity"), complex.toString());
    assertEquals(-150600, complex.at("/extensions/error_messages/0/code").asInt());

    // A foreign Referer is still answered with status 200; the refusal is a GraphQL error and data
    // is null.
    HttpResponse<String> referer = send(admin, graphql("{persons(name:\"A\"){name}}").header("Referer", "http://elsewhere.example/"));
    assertEquals(200, referer.statusCode());
    assertEquals(-150600, json(referer).at("/errors/0/extensions/code").asInt());
    assertTrue(json(referer).get("data").isNull());
  }

  /**
   * The endpoint switch is read per request; the schema's settings when the endpoint builds its
   * configuration on its first request, so a new deployment of the servlet reads them anew.
   */
  @Test
  void switches() {
    // With the endpoint switched off the request gets a bare 404 with an empty body; this switch
    // needs no restart.
    WebApp.configure(Map.of("norvora.graphql.endpoint.enabled", "false"));
    HttpResponse<String> off = send(admin, graphql("{persons(name:\"A\"){name}}"));
    assertEquals(404, off.statusCode());
    assertEquals("", off.body());

    // A depth of 2 and a complexity of 3 are low enough that the small queries below exceed them.
    WebApp.configure(Map.of("norvora.graphql.introspection.enabled", "true",
      "norvora.graphql.max.schema.query.depth", "2", "norvora.graphql.schema.complexity", "3"));
    // Schema settings are read only when the endpoint builds its configuration, so the servlet
    // must be redeployed to see them.
    WebApp.restart("GraphQL");
    try {
      assertEquals("GraphQL", WebApp.servlet("GraphQL").getServletConfig().getServletName());
      assertEquals("Query", post(admin, "{__type(name:\"Query\"){name}}").at("/data/__type/name").asText());
      // person, address and city nest three levels, one more than the depth limit.
      assertTrue(post(admin, "{person(person_id:\"1\"){address{city}}}").at("/errors/0/message").asText().contains("depth"));
      assertTrue(post(admin, "{persons(name:\"A\"){name age initial}}").at("/errors/0/message").asText().contains("complexity"));
    } finally {
      // Restoring and restarting in finally keeps the low limits from leaking into later tests
      // even when an assertion fails.
      WebApp.configure(Map.of());
      WebApp.restart("GraphQL");
    }
    // After the restart introspection is off again, so the same __type query is refused as a
    // validation error.
    assertEquals("ValidationError", post(admin, "{__type(name:\"Query\"){name}}").at("/errors/0/extensions/classification").asText());
  }
}
