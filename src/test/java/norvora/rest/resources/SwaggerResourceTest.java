/*
 * Signs in once for the class, fetches the v1 definitions and parses them with the Swagger parser.
 * It expects no parse messages, an exact set of paths and verbs, and no internal path. It also
 * expects 404 with -150109 for an unknown version, and checks the consumes list, parameters and
 * 204 response of the reviews POST.
 */
package norvora.rest.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import io.swagger.models.Operation;
import io.swagger.models.parameters.Parameter;
import io.swagger.parser.SwaggerParser;
import io.swagger.parser.util.SwaggerDeserializationResult;
import norvora.test.WebApp;

/** GET /api/definitions/{version}: the sample's API as a Swagger 2.0 document. */
class SwaggerResourceTest {

  private static HttpClient client;

  @BeforeAll
  static void signIn() {
    client = WebApp.signIn("admin", "admin123");
  }

  private static HttpResponse<String> get(String path) {
    return WebApp.send(client, WebApp.request(path));
  }

  private static SwaggerDeserializationResult v1() {
    HttpResponse<String> response = get("api/definitions/v1");
    // The body is passed as the failure message, so a non-200 answer shows what the server said.
    assertEquals(200, response.statusCode(), response.body());
    // readWithInfo returns the parsed model together with the parser's messages, which the first
    // test expects to be empty.
    return new SwaggerParser().readWithInfo(response.body());
  }

  @Test
  void v1IsValidSwaggerWithEachSampleOperation() {
    SwaggerDeserializationResult result = v1();
    assertEquals(List.of(), result.getMessages());
    // A TreeMap keeps paths sorted for a readable failure message; equality with the Map.of below
    // depends only on the entries.
    Map<String, Set<String>> operations = new TreeMap<>();
    result.getSwagger().getPaths().forEach((path, item) -> operations.put(path,
      item.getOperationMap().keySet().stream().map(Enum::name).collect(Collectors.toSet())));
    assertEquals(Map.of("/v1/persons", Set.of("POST", "GET"),
      "/v1/persons/{person_id}", Set.of("GET", "PUT", "DELETE"),
      "/v1/searches/persons", Set.of("POST"),
      "/v1/persons/{person_id}/reviews", Set.of("POST"),
      "/v1/open/persons/{person_id}", Set.of("GET"),
      "/v1/documents", Set.of("POST"),
      "/v1/documents/{document_id}", Set.of("GET"),
      "/v1/codetables/{table_name}", Set.of("GET")), operations);
  }

  @Test
  void privateResourceIsLeftOut() {
    assertNull(v1().getSwagger().getPath("/v1/internal/persons/{person_id}"));
  }

  @Test
  void unknownVersionIsNotFound() {
    HttpResponse<String> response = get("api/definitions/v9");
    assertEquals(404, response.statusCode());
    assertTrue(response.body().contains("-150109"), response.body());
  }

  @Test
  void postWithDeclaredConsumesKeepsParametersAndResponses() {
    Operation post = v1().getSwagger().getPath("/v1/persons/{person_id}/reviews").getPost();
    assertEquals(List.of("application/json"), post.getConsumes());
    // Parameters are expected in this order: the body first, then the person_id path parameter.
    assertEquals(List.of("body", "person_id"),
      post.getParameters().stream().map(Parameter::getName).collect(Collectors.toList()));
    assertTrue(post.getResponses().containsKey("204"));
  }
}
