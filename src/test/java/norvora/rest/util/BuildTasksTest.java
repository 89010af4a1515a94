/*
 * Configures each Ant task in code and points its temp output at a JUnit temporary directory. It
 * then attaches a new Project and calls execute(), and reads the merged files back from that
 * directory. Refusal cases write small component folders under the same directory and expect a
 * BuildException whose message contains a given text.
 */
package norvora.rest.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import norvora.graphql.infrastructure.MergeGraphQLConfigFiles;
import norvora.graphql.infrastructure.MergeGraphQLSchemaFiles;

/**
 * The build-time tasks through their own execute(), on the sample components of stubs/components
 * (custom before sample), run twice as one build may run them, and on one-component folders that
 * each task refuses.
 */
class BuildTasksTest {

  /**
   * A relative path, so it resolves against the working directory the tests are run from.
   */
  private static final String COMPONENTS = "stubs/components";

  /**
   * A new directory is injected for each test, so the outputs of one test never show up in
   * another.
   */
  @TempDir
  Path out;

  @Test
  void resourcesMergeKeepsEveryComponentAndTheFirstPropertiesFile() throws IOException {
    run(resourcesMerge(COMPONENTS, "custom,sample"));
    // The second run writes into the same temp directory; the count below shows it does not
    // duplicate the /persons resource.
    run(resourcesMerge(COMPONENTS, "custom,sample"));

    String merged = read("MergedResourcesConfig.xml");
    // Splitting with limit -1 keeps trailing empty parts, so parts minus one is the number of
    // matches even at the end of the text. One match gives 2 parts, so 1.
    assertEquals(1, merged.split("path=\"/persons\"", -1).length - 1, merged);
    assertTrue(merged.contains("<path name=\"/v1/export/persons\"/>"), merged);
    assertTrue(merged.contains("path=\"/documents\"") && merged.contains("path=\"/persons\""));
    assertTrue(merged.contains("minorVersion=\"v1.1\""));
    assertTrue(read("RestConfig.properties").contains("title=Norvora sample"));
  }

  @Test
  void resourcesMergeRefusesAFileThatBreaksTheSchema() throws IOException {
    // The only component folder, named a, holds a resources file whose method verb is FETCH, and
    // the task is expected to stop with a validation failure.
    write("a/rest/config/ResourcesConfig.xml", "<api><version number=\"v1\"><resource path=\"/x\">"
      + "<method verb=\"FETCH\"><facade class=\"P\" method=\"m\"/></method>"
      + "</resource></version></api>");

    assertRefused("Validation failed", resourcesMerge(out.toString(), "a"));
  }

  @Test
  void errorMessageFilesAreCopiedWithTheFirstComponentWinning() throws IOException {
    ProcessRestErrorMessageFile task = new ProcessRestErrorMessageFile();
    task.setTempDir(out.toString());
    // This task takes a server directory and an order instead of a file set.
    task.setServerDirectory(COMPONENTS);
    task.setServerComponentOrder("custom,sample");
    run(task);

    assertTrue(read("RestErrorMessages.properties").contains("ERR_DOCUMENT_TOO_LARGE"));
    assertTrue(read("RestErrorMessages_fr.properties").contains("La personne"));
  }

  @Test
  void facadesOfTheSamplePass() {
    ValidateRestFacades task = new ValidateRestFacades();
    // The no-argument task checks the sample's own configuration and is expected to finish with an
    // empty error list.
    run(task);

    assertEquals(0, task.getErrors().size());
  }

  @Test
  void facadesRefuseAGetWithTwoInputs() {
    // Names a resources file and a text helper file as classpath resources; the third argument is
    // left null.
    ValidateRestFacades task = new ValidateRestFacades("/norvora/rest/util/TwoInputsConfig.xml",
      "/norvora/rest/util/TwoInputsTexthelpers.xml", null);

    assertRefused("Validation failed", task);
    // The error list is still readable after the refused run, and its first entry explains the
    // refusal.
    assertTrue(task.getErrors().get(0).contains("more than one input parameter"));
  }

  @Test
  void wiringMergeLetsTheFirstComponentWin() throws IOException {
    write("a/rest/graphql/config/runtime_wiring.yaml", "Query:\n- {name: q, data_fetcher: a.Q}\n");
    // Both components define query q; only b defines mutation m.
    write("b/rest/graphql/config/runtime_wiring.yaml", "Query:\n- {name: q, data_fetcher: b.Q}\n"
      + "Mutation:\n- {name: m, data_fetcher: b.M}\n");
    run(wiringMerge("a,b"));

    String merged = read("runtime_wiring.yaml");
    // With a listed first, a.Q wins over b.Q, while b.M, which has no rival, is kept.
    assertTrue(merged.contains("a.Q") && !merged.contains("b.Q") && merged.contains("b.M"), merged);
  }

  @Test
  void wiringMergeRefusesAFileThatBreaksTheJsonSchema() throws IOException {
    // The wiring entry has a name but no data_fetcher.
    write("a/rest/graphql/config/runtime_wiring.yaml", "Query:\n- {name: q}\n");

    assertRefused("errors validating a runtime wiring", wiringMerge("a"));
  }

  @Test
  void schemaMergeBuildsTheComponentsTogether() throws IOException {
    MergeGraphQLSchemaFiles task = schemaMerge(COMPONENTS, "custom,sample");
    run(task);
    // The same task object is run twice, as one build may do.
    run(task);

    String merged = read("schema.graphqls");
    assertTrue(merged.contains("status_message: String"), merged);
    assertTrue(merged.contains("scalar GQL_Money"));
  }

  @Test
  void schemaMergeRefusesASchemaThatDoesNotBuild() throws IOException {
    write("a/rest/graphql/config/schema.graphqls", "type Query { x: Unknown }");

    assertRefused("errors validating a GraphQL schema", schemaMerge(out.toString(), "a"));
  }

  private MergeResourcesConfigFiles resourcesMerge(String components, String order) {
    // The same folder serves as both directory and components directory, and the file set picks
    // each component's rest/config/ResourcesConfig.xml.
    MergeResourcesConfigFiles task = new MergeResourcesConfigFiles();
    task.setTempDir(out.toString());
    task.setDirectory(components);
    task.setComponentsDirectory(components);
    task.setComponentOrder(order);
    FileSet files = new FileSet();
    files.setDir(Path.of(components).toFile());
    files.setIncludes("*/rest/config/ResourcesConfig.xml");
    task.addFileset(files);
    return task;
  }

  private MergeGraphQLConfigFiles wiringMerge(String order) {
    MergeGraphQLConfigFiles task = new MergeGraphQLConfigFiles();
    task.setTempDir(out.toString());
    // The wiring merge looks for component folders in the temp directory, which is where write
    // puts them.
    task.setDirectory(out.toString());
    task.setComponentOrder(order);
    return task;
  }

  private MergeGraphQLSchemaFiles schemaMerge(String components, String order) {
    MergeGraphQLSchemaFiles task = new MergeGraphQLSchemaFiles();
    task.setTempDir(out.toString());
    task.setDirectory(components);
    task.setComponentOrder(order);
    return task;
  }

  private static void run(Task task) {
    // execute() is called outside an Ant build, so each run attaches a fresh Project first.
    task.setProject(new Project());
    task.execute();
  }

  private static void assertRefused(String text, Task task) {
    // assertThrows returns the exception so that its message can be checked; the message also
    // serves as the failure text.
    BuildException e = assertThrows(BuildException.class, () -> run(task));
    assertTrue(e.getMessage().contains(text), e.getMessage());
  }

  private void write(String name, String content) throws IOException {
    // Creates the component's nested folders before the file is written.
    Files.createDirectories(out.resolve(name).getParent());
    Files.writeString(out.resolve(name), content);
  }

  private String read(String name) throws IOException {
    return Files.readString(out.resolve(name));
  }
}
