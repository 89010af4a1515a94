package norvora.rest.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The resources configuration as the engine reads it: which resources its disabled paths leave. */
class ResourcesConfigParserTest {

  @Test
  void eachDisableSectionKeepsItsOwnKind() throws Exception {
    APIConfig api = new ResourcesConfigParser("/norvora/rest/config/DisabledPathsConfig.xml").parseDocument();

    List<String> paths = new ArrayList<>();
    api.getResourcesMap().values().forEach(resources -> resources.forEach(r -> paths.add(r.getPath())));
    assertEquals(List.of("/documents/{document_id}"), paths);
  }
}
