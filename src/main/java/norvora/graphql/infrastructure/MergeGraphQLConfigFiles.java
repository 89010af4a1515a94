/*
 * An Ant task that collects runtime wiring YAML files from component directories, checks each
 * against a JSON Schema (draft 7) classpath resource, and merges their query, mutation and field
 * wiring entries into one YAML file in tempDir. execute runs three steps in a fixed order: read
 * every file into three maps, turn the maps into arrays on one ObjectNode, then write that node.
 * Because each map put replaces an earlier value, the file read last wins for a given name or
 * object/field pair. A caller may instead supply its own DirectoryScanner and componentDir, and
 * then only that scanner's files are read. Any validation, parse or write error stops the build
 * with a BuildException.
 */
package norvora.graphql.infrastructure;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.yaml.JacksonYAMLParseException;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.JsonSchemaFactory;
import com.networknt.schema.SpecVersion;
import com.networknt.schema.ValidationMessage;

import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.util.tools.util.ComponentOrderPrecedence;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;

/**
 * Looks for the runtime wiring config files (rest/graphql/config/runtime_wiring.yaml)
 * in each component directory and merges them into a single file. While merging,
 * a later entry for the same query, mutation or field replaces an earlier one,
 * so there are no duplicate entries for data fetcher classes.
 */
public final class MergeGraphQLConfigFiles extends Task {

  /**
   * File name of the merged output, created under tempDir.
   */
  private String mergedConfigFile = "runtime_wiring.yaml";
  /**
   * Query name to data fetcher class name; a later file's entry for the same name overwrites the
   * earlier one.
   */
  private Map<String, String> queryWiringMap = new HashMap<String, String>();
  private Map<String, String> mutationsWiringMap = new HashMap<String, String>();
  /**
   * The key is a one-entry map of object name to field name, so HashMap equality on the pair
   * decides duplicates; for example {"Order":"lines"} from two files ends up as a single entry
   * holding the last data fetcher read.
   */
  private Map<Map<String, String>, String> fieldWiringMap =
    new HashMap<Map<String, String>, String>();


  // Directory the merged file is written to
  private String tempDir;

  // Components directory
  private String directory;

  // ordered list of components
  private String componentOrder;

  // contains details of all included wiring config Files
  private DirectoryScanner directoryScanner;

  //Current Directory
  private String componentDir;


  /**
   * The YAML factory makes readTree parse YAML and writeValue emit YAML; the same mapper serves
   * both reading and writing.
   */
  private ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory());
  /**
   * Root of the output: filled by addMergedWiringDetailsToJsonNode and then written by
   * writeMergedWiringDetailsToFile.
   */
  private ObjectNode mergedWiringDetails =
    this.objectMapper.createObjectNode();


  /**
   * Replaced with a new list for every file validated, so it holds only the messages of the last
   * file read, and it stays null until a file is read.
   */
  private List<String> errors;

  // File pattern to locate all graphql config files
  private String wiringFile = "rest/graphql/config/runtime_wiring.yaml";

  public MergeGraphQLConfigFiles() {
    super();
  }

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

  /**
   * The order matters: building the node before merging would write three empty arrays.
   */
  @Override
  public void execute() {
    findRuntimeWiringFilesAndMerge();
    addMergedWiringDetailsToJsonNode();
    writeMergedWiringDetailsToFile();
  }

  /**
   * Finds all the runtime wiring config files and merges them according to component
   * order. The runtime wiring config files from a 'lower' component is read last
   * and would therefore override the config file from a 'higher' component.
   */
  private void findRuntimeWiringFilesAndMerge() {
    // A null scanner means walk every component directory; a scanner set through the setter is
    // used alone, and componentDir must then also be set, because the scanned paths are resolved
    // against it.
    if (null == this.directoryScanner) {
      List<File> dirs = ComponentOrderPrecedence.getComponentOrder(this.directory,
          this.componentOrder, null);
      // Walks from the last index down to 0, so the component at index 0 is read last and its
      // entries win; if index 1 maps query "q" to A and index 0 maps it to B, the output holds B.
      for (int i = (dirs.size() - 1) ; i >= 0; i--) {
        File componentDirectory = dirs.get(i);
        DirectoryScanner scanner = new DirectoryScanner();
        scanner.setIncludes(new String[] { this.wiringFile });
        scanner.setBasedir(componentDirectory);
        // The include pattern is matched regardless of letter case.
        scanner.setCaseSensitive(false);
        scanner.scan();


        // mergeDetailsFromWiringConfigFiles reads these two fields rather than taking parameters,
        // so both must be set before each call.
        this.directoryScanner = scanner;
        this.componentDir = componentDirectory.getAbsolutePath();
        this.mergeDetailsFromWiringConfigFiles();

    }
    } else {
      this.mergeDetailsFromWiringConfigFiles();
    }
  }

  /**
   * Merges all the runtime wiring config files and ensures that there are no
   * duplicate entries for the graphQL query and mutation names.
   */
  private void mergeDetailsFromWiringConfigFiles() {
    // Included file names are relative to the scanner's base directory, which is why each one is
    // prefixed with componentDir below.
    String[] files = this.directoryScanner.getIncludedFiles();
    for (String fileName : files) {
      File file = new File(this.componentDir + File.separator
          + fileName);
      // Read the wiring config file and validate it against the JSON schema.
      JsonNode wiringDetails = this.getWiringDetailsAndValidate(file);
      // A section that is absent from the file comes back as null and is skipped below.
      JsonNode queryWiringArray =
        wiringDetails.get(GraphQLConstants.QUERY_NODE_NAME);
      JsonNode mutationWiringArray = wiringDetails
          .get(GraphQLConstants.MUTATION_NODE_NAME);
      JsonNode fieldWiringArray = 
          wiringDetails.get(GraphQLConstants.FIELD_WIRING_NODE_NAME);

      if (null != queryWiringArray) {
        for (JsonNode queryWiringNode : queryWiringArray) {

          String queryName =
            queryWiringNode.get(GraphQLConstants.NAME_ATTRIBUTE).textValue();
          String dataFetcherClassName = queryWiringNode
              .get(GraphQLConstants.DATA_FETCHER_ATTRIBUTE).textValue();
          // Replaces any data fetcher already stored for this query name.
          this.queryWiringMap.put(queryName, dataFetcherClassName);
        }
      }

      if (null != mutationWiringArray) {

        for (JsonNode mutationWiringNode : mutationWiringArray) {


          String mutationName = mutationWiringNode
              .get(GraphQLConstants.NAME_ATTRIBUTE).textValue();
          String dataFetcherClassName = mutationWiringNode
              .get(GraphQLConstants.DATA_FETCHER_ATTRIBUTE).textValue();
          this.mutationsWiringMap.put(mutationName, dataFetcherClassName);
        }

      }
      if (null != fieldWiringArray) {

        for (JsonNode fieldWiringNode : fieldWiringArray) {


          String objectName = fieldWiringNode
              .get(GraphQLConstants.OBJECT_NAME_ATTRIBUTE).textValue();
          
          String fieldName = fieldWiringNode
              .get(GraphQLConstants.FIELD_NAME_ATTRIBUTE).textValue();
          String dataFetcherClassName = fieldWiringNode
              .get(GraphQLConstants.DATA_FETCHER_ATTRIBUTE).textValue();
          // A new one-entry map per entry forms the composite object/field key.
          Map<String,String> nestedMap = new HashMap<String,String>();
          nestedMap.put(objectName, fieldName);
          this.fieldWiringMap.put(nestedMap,dataFetcherClassName);
        }

      }

    }
  }

  /**
   * Reads the wiring config file in a JSON tree so that it can be validated
   * as a JSON object.
   *
   * @return JsonNode object that represents the root node of the json
   * tree model node.
   */
  private JsonNode getWiringDetailsAndValidate(File file) {
    // Resets the error list for this file.
    this.errors = new ArrayList<String>();
    JsonNode wiringDetails = null;
    try {
      // YAML syntax errors surface here as JacksonYAMLParseException and are handled in the catch
      // below.
      wiringDetails = this.objectMapper.readTree(file);
      JsonSchemaFactory factory = JsonSchemaFactory
          .getInstance(SpecVersion.VersionFlag.V7);

      // The schema is loaded from the classpath on every call; when the resource is absent the
      // stream is null and the build stops.
      InputStream schemaInputStream = this.getClass().getClassLoader()
          .getResourceAsStream(GraphQLConstants.WIRING_CONFIG_SCHEMA);

      if (null == schemaInputStream) {
        throw new BuildException(
            new RestException(RestErrorMessages.GQL_READ_FILE_ERROR,
                new String[] { GraphQLConstants.WIRING_CONFIG_SCHEMA,
                    "File not found" }).getLocalizedMessage());
      }

      JsonSchema schema = factory.getSchema(schemaInputStream);

      // All messages are collected before logMessages, which throws if there are any, so one run
      // reports every violation in this file.
      Set<ValidationMessage> validationMessages = schema.validate(wiringDetails);
      if (!validationMessages.isEmpty()) {
        for (ValidationMessage validationMsg : validationMessages) {
          this.errors.add(validationMsg.getMessage());
        }

      }
      this.logMessages();
    }  catch (IOException e) {
      // For YAML parse errors logMessages always throws, because two errors were just added, so
      // the generic read error below is thrown only for other IOExceptions.
      if (e instanceof JacksonYAMLParseException) {
        this.errors.add(new RestException(
            RestErrorMessages.GQL_BADLY_FORMED_YAML_ERROR,
            new String[] { file.getAbsolutePath() }).getLocalizedMessage());
        this.errors.add(e.getMessage());
        this.logMessages();
      }
      throw new BuildException(
          new RestException(RestErrorMessages.GQL_READ_FILE_ERROR,
              new String[] { file.getAbsolutePath(), e.getMessage() })
                  .getLocalizedMessage(),
          e);

    }
    // Reached only when the file passed validation, since logMessages throws otherwise.
    return wiringDetails;
  }

  /**
   * The merged wiring details are written to file.
   */
  private void writeMergedWiringDetailsToFile() {
    try {
      // Writes YAML to tempDir/runtime_wiring.yaml, replacing any existing file.
      this.objectMapper.writeValue(
        new File(this.tempDir, this.mergedConfigFile),
        this.mergedWiringDetails);
    } catch (IOException e) {
      throw new BuildException(new RestException(
          RestErrorMessages.GQL_READ_FILE_ERROR,
          new String[] { this.tempDir + File.separator + this.mergedConfigFile, e.getMessage() }).getLocalizedMessage());

    }

  }

  /**
   * Constructs the final merged runtime wiring details json from the hashMap
   * that contains all the merged details.
   *
   */
  private void addMergedWiringDetailsToJsonNode() {

    ArrayNode mergedQueryWiringArray =
      this.objectMapper.createArrayNode();
    ArrayNode mergedMutationWiringArray =
      this.objectMapper.createArrayNode();
    ArrayNode mergedFieldWiringArray = 
        this.objectMapper.createArrayNode();

    // HashMap iteration order, so the order of the output arrays does not follow the order of the
    // input files.
    Iterator<Entry<String, String>> queryWiringMapIterator =
        this.queryWiringMap.entrySet().iterator();

    while (queryWiringMapIterator.hasNext()) {
      Entry<String, String> queryDetails =
        queryWiringMapIterator.next();
      ObjectNode queryWiringItem = this.objectMapper.createObjectNode();
      queryWiringItem.put(GraphQLConstants.NAME_ATTRIBUTE,
          queryDetails.getKey());
      queryWiringItem.put(GraphQLConstants.DATA_FETCHER_ATTRIBUTE,
          queryDetails.getValue());
      mergedQueryWiringArray.add(queryWiringItem);

    }


    Iterator<Entry<String, String>> mutationWiringMapIterator =
        this.mutationsWiringMap.entrySet().iterator();
    while (mutationWiringMapIterator.hasNext()) {
      Entry<String, String> mutationDetails =
        mutationWiringMapIterator.next();
      ObjectNode mutationWiringItem = this.objectMapper.createObjectNode();
      mutationWiringItem.put(GraphQLConstants.NAME_ATTRIBUTE,
          mutationDetails.getKey());
      mutationWiringItem.put(GraphQLConstants.DATA_FETCHER_ATTRIBUTE,
          mutationDetails.getValue());
      mergedMutationWiringArray.add(mutationWiringItem);

    }
    
    Iterator<Entry<Map<String, String>, String>> fieldWiringMapIterator =
        this.fieldWiringMap.entrySet().iterator();
    while (fieldWiringMapIterator.hasNext()) {
      Entry<Map<String, String>, String> fieldWiringDetails =
        fieldWiringMapIterator.next();
      String dataFetcherClassName = fieldWiringDetails.getValue();
      String objectName = null;
      String fieldName = null;
      ObjectNode fieldWiringItem = this.objectMapper.createObjectNode();
      Map<String,String> nestedMap = fieldWiringDetails.getKey();
      // Each key map was built with exactly one entry, so this loop assigns objectName and
      // fieldName once.
      Iterator<Entry<String, String>> nestedMapIterator =
          nestedMap.entrySet().iterator();

      while(nestedMapIterator.hasNext()) {
        Entry<String , String> nestedMapEntry = nestedMapIterator.next();
        objectName = nestedMapEntry.getKey();
        fieldName = nestedMapEntry.getValue();
      }
      
    
      fieldWiringItem.put(GraphQLConstants.OBJECT_NAME_ATTRIBUTE, 
          objectName);
      fieldWiringItem.put(GraphQLConstants.FIELD_NAME_ATTRIBUTE,
          fieldName);
      fieldWiringItem.put(GraphQLConstants.DATA_FETCHER_ATTRIBUTE,
          dataFetcherClassName);
      mergedFieldWiringArray.add(fieldWiringItem);

    }
  
    // All three sections are set even when their maps are empty, so the output always has the
    // three keys, possibly as empty arrays.
    this.mergedWiringDetails.set(GraphQLConstants.QUERY_NODE_NAME,
      mergedQueryWiringArray);
    this.mergedWiringDetails.set(GraphQLConstants.MUTATION_NODE_NAME,
      mergedMutationWiringArray);
    this.mergedWiringDetails.set(GraphQLConstants.FIELD_WIRING_NODE_NAME,
        mergedFieldWiringArray);
  }
  /**
   * Logs those error messages which occur during the validation process.
   *
   */
  private void logMessages() {

    // Logs every message and then throws; callers depend on this to stop at the first file with
    // errors.
    if (0 < this.errors.size()) {
      log("ERROR: There were errors validating a runtime wiring config file:");
      for (String error : this.errors) {
        log(error);
      }

      throw new BuildException(
          new RestException(RestErrorMessages.GQL_WIRING_CONFIG_FILE_ERROR)
              .getLocalizedMessage());

    }

  }

}
