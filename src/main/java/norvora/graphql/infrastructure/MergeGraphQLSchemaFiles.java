/*
 * An Ant task that merges schema.graphqls files from component directories into one
 * TypeDefinitionRegistry, builds an executable schema from it with custom scalars and directives
 * to check it, and prints the result to tempDir/schema.graphqls. execute resets the error list,
 * registry and parser, then merges and writes. Errors from parsing, merging and building are
 * collected rather than thrown at once; logMessages then reports them together and stops the build
 * before anything is written.
 */
package norvora.graphql.infrastructure;

import norvora.graphql.scalar.GQLDateScalar;
import norvora.graphql.scalar.GQLDateTimeScalar;
import norvora.graphql.scalar.GQLLongScalar;
import norvora.graphql.scalar.GQLMoneyScalar;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.util.tools.util.ComponentOrderPrecedence;

import graphql.GraphQLError;
import graphql.schema.GraphQLSchema;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;
import graphql.schema.idl.SchemaPrinter;
import graphql.schema.idl.TypeDefinitionRegistry;
import graphql.schema.idl.errors.SchemaProblem;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;

public final class MergeGraphQLSchemaFiles extends Task {

  /**
   * File name of the merged output, created under tempDir.
   */
  private String mergedSchemaFile = "schema.graphqls";

  // Directory the merged schema file is written to
  private String tempDir;

  // Components directory
  private String directory;

  // ordered list of components
  private String componentOrder;

  // contains matching graphql files within directory
  private DirectoryScanner directoryScanner;

  // Current component directory
  private String componentDir;

  /**
   * Set only when makeExecutableSchema succeeds.
   */
  private GraphQLSchema mergedSchema;

  private List<String> errors;

  // File pattern to locate all graphql schema files
  private String schemaFile = "rest/graphql/config/schema.graphqls";

  private SchemaParser schemaParser;

  private TypeDefinitionRegistry typeDefinitionRegistry;

  public void setTempDir(String tempDir) {
    this.tempDir = tempDir;
  }

  public void setDirectory(String directory) {
    this.directory = directory;
  }

  public void setComponentOrder(String componentOrder) {
    this.componentOrder = componentOrder;
  }

  public void setDirectoryScanner(DirectoryScanner directoryScanner) {
    this.directoryScanner = directoryScanner;
  }

  public void setComponentDir(String componentDir) {
    this.componentDir = componentDir;
  }

  public List<String> getErrors() {
    return this.errors;
  }

  @Override
  public void execute() {

    // Fresh state on each run, so running the task again does not merge definitions into a
    // registry left over from an earlier run.
    this.errors = new ArrayList<String>();
    this.typeDefinitionRegistry = new TypeDefinitionRegistry();
    this.schemaParser = new SchemaParser();
    findSchemaFilesAndMerge();
    writeMergeSchemaToFile();
  }

  /**
   * Finds all the schema files and merges them according to component order,
   * reading the schema files from a 'lower' component last, and then builds
   * the executable schema from the merged type definitions.
   */
  private void findSchemaFilesAndMerge() {

    if (null == this.directoryScanner) {
      List<File> dirs = ComponentOrderPrecedence.getComponentOrder(this.directory,
          this.componentOrder, null);
      // Walks from the last index down to 0, so files of the component at index 0 are merged last.
      for (int i = (dirs.size() - 1); i >= 0; i--) {
        File componentDirectory = dirs.get(i);
        DirectoryScanner scanner = new DirectoryScanner();
        scanner.setIncludes(new String[] { this.schemaFile });
        scanner.setBasedir(componentDirectory);
        scanner.setCaseSensitive(false);
        scanner.scan();

        this.directoryScanner = scanner;
        this.componentDir = componentDirectory.getAbsolutePath();
        this.mergeDetailsFromSchemaFiles();

      }
      // The scanners were this run's own, so the next run scans every component again.
      this.directoryScanner = null;
    } else {
      this.mergeDetailsFromSchemaFiles();
    }

    // Registers the custom scalars and the "code" and "frequency" directives so merged type
    // definitions that use them can be built.
    RuntimeWiring baseRuntimeWiring = RuntimeWiring.newRuntimeWiring()
        .scalar(GQLDateScalar.GQL_DATE).scalar(GQLDateTimeScalar.GQL_DATETIME)
        .scalar(GQLLongScalar.GQL_ID).scalar(GQLMoneyScalar.GQL_MONEY)
        .directive("code", new CodeDirective())
        .directive("frequency", new FrequencyPatternDirective()).build();

    SchemaGenerator schemaGenerator = new SchemaGenerator();

    // Building checks the merged definitions as a whole, so problems that span files show up here
    // rather than during parsing.
    try {
      this.mergedSchema = schemaGenerator
          .makeExecutableSchema(this.typeDefinitionRegistry, baseRuntimeWiring);

    } catch (SchemaProblem schemaError) {
      // A SchemaProblem may carry a list of errors; when it is empty, its own message is recorded
      // instead.
      if (!schemaError.getErrors().isEmpty()) {
        for (GraphQLError error : schemaError.getErrors()) {
          this.errors.add(error.getMessage());
        }
      } else {
        this.errors.add(schemaError.getMessage());
      }
    } catch (Exception ex) {
      this.errors.add(ex.getMessage());
    }
    // Throws if either the merge or the build recorded errors, so writeMergeSchemaToFile never
    // runs with a null mergedSchema.
    this.logMessages();
  }

  private void mergeDetailsFromSchemaFiles() {

    String[] files = this.directoryScanner.getIncludedFiles();

    for (String fileName : files) {
      // Scanned names are relative to the component directory.
      File file = new File(this.componentDir + File.separator + fileName);

      try {
        Reader schemaFile = new FileReader(file);
        TypeDefinitionRegistry currentTypeDefinitionRegistry =
            this.schemaParser.parse(schemaFile);

        // Errors are caught below and the loop continues, so every file is parsed and reported in
        // one run.
        this.typeDefinitionRegistry.merge(currentTypeDefinitionRegistry);
      } catch (SchemaProblem schemaError) {
        if (!schemaError.getErrors().isEmpty()) {
          for (GraphQLError error : schemaError.getErrors()) {
            // Prefixes the relative file name so the message shows which file failed.
            this.errors.add("Error in file " + fileName + " : " + error.getMessage());
          }
        } else {
          this.errors.add(schemaError.getMessage());
        }
      } catch (Exception ex) {
        this.errors.add(ex.getMessage());
      }

    }
  }

  /**
   * The merged schema is written to file, including scalar types, the schema
   * definition and extended scalar types.
   */
  private void writeMergeSchemaToFile() {

    File file = new File(this.tempDir, this.mergedSchemaFile);
    // Prints scalar types, the schema definition and extended scalars as well as the object types.
    String mergedSchemaDetailsAsString =
        new SchemaPrinter(SchemaPrinter.Options.defaultOptions()
            .includeScalarTypes(true).includeSchemaDefintion(true)
            .includeExtendedScalarTypes(true)).print(this.mergedSchema);

    try {

      // Returns false when the file already exists; FileWriter then truncates it, so the old
      // content is replaced either way.
      file.createNewFile();
      BufferedWriter writer = new BufferedWriter(new FileWriter(file));
      writer.write(mergedSchemaDetailsAsString);
      writer.close();

    } catch (IOException e) {
      throw new BuildException(new RestException(
          RestErrorMessages.GQL_WRITE_FILE_ERROR,
          new String[] { this.tempDir + File.separator + this.mergedSchemaFile, e.getMessage() }).getLocalizedMessage());

    }

  }

  /**
   * Logs those error messages which occur during the validation process.
   *
   */
  private void logMessages() {

    if (0 < this.errors.size()) {
      log("ERROR: There were errors validating a graphql schema file:");
      for (String error : this.errors) {
        log(error);
      }
      throw new BuildException(
          new RestException(RestErrorMessages.GQL_SCHEMA_FILE_ERROR)
              .getLocalizedMessage());

    }

  }

}
