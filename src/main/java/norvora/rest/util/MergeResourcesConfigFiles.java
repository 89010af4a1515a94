package norvora.rest.util;

import norvora.rest.config.ParseErrorHandler;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.util.resources.XMLParserCache;
import norvora.util.tools.util.ComponentOrderPrecedence;
import norvora.util.tools.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * Merges the REST configuration files together. It creates a MergedResourcesConfig.xml and copies the RestConfig.properties file.
 * The MergedResourcesConfig.xml includes a merged list of all the include/disable/disable-recursive entries.
 *
 */
public final class MergeResourcesConfigFiles extends Task
{

  /**
   * The Merged API configuration file.
   */
  private static String mergedConfigFile = "MergedResourcesConfig.xml";

  /**
   * The name of the properties file which is used to configure the REST engine.
   */
  private static String restPropFile = "RestConfig.properties";

  /**
   * Location of the RestConfig.properties file.
   */
  private static String restLocation = "/rest/config/";

  /**
   * Map that keeps track of all the versions and includes from the different API configuration files and their version.
   */
  private Map<String, List<Node>> versionsMap = new HashMap<String, List<Node>>();

  /**
   * Set used to store all the disabled paths.
   */
  private Set<String> disabledPaths = new HashSet<String>();

  /**
   * Set used to store all the disabled recursive paths.
   */
  private Set<String> disabledRecursivePaths = new HashSet<String>();

  /**
   * Map used to keep track of minor version with each version.
   */
  private Map<String, String> minorVersionMap = new HashMap<String, String>();

  /**
   * The temporary directory location where the configuration files will be merged to and where the properties files is located.
   */
  private String tempDir;

  /**
   * The path the components exists in (norvora root).
   */
  private String componentsDirectory;

  /**
   * The root directory used to determine the component order.
   */
  private String directory;

  /**
   * Specifies the component order
   */
  private String componentOrder;

  /**
   * The list of locales
   */
  private String localeList;

  /**
   * The API configuration files to be merged.
   */
  private FileSet fileset;

  /**
   * Set the destination directory.
   *
   * @param tempDir The temporary directory location.
   */
  public void setTempDir(String tempDir)
  {
    this.tempDir = tempDir;
  }

  /**
   * Sets to the root directory of enterprise.
   *
   * @param directory
   *          The csdefault directory location.
   */
  public void setDirectory(String directory)
  {
    this.directory = directory;
  }

  /**
   * Set the component order list.
   *
   * @param componentOrder Specifies the component order.
   */
  public void setComponentOrder(String componentOrder)
  {
    this.componentOrder = componentOrder;
  }

  /**
   * Set the locale list.
   *
   * @param localeList Specifies the locale.
   */
  public void setLocaleList(String localeList)
  {
    this.localeList = localeList;
  }

  /**
   * Set the directory the components exist in.
   *
   * @param componentsDirectory
   *          The components directory location.
   */
  public void setComponentsDirectory(String componentsDirectory)
  {
    this.componentsDirectory = componentsDirectory;
  }

  /**
   * Add the set of API configuration files to be merged.
   *
   * @param fileset
   *            The file set.
   */
  public void addFileset(FileSet fileset)
  {
    // Each call replaces the previous fileset, so only the last one added is merged.
    this.fileset = fileset;
  }

  /**
   * Starts the execution to merge all the REST resource configuration files.
   */
  public void execute()
  {
    // Order matters: the merged file must be written before validate reads it from tempDir, and
    // the properties file is copied only if validation passed.
    mergeResourcesConfigFiles();
    validate();
    copyRestConfigPropertiesFile();
  }

  /**
   * Merges the API configuration files to create one merged API configuration file.
   */
  @SuppressWarnings("resource")
  private void mergeResourcesConfigFiles()
  {
    DocumentBuilder db = XMLParserCache.getDocumentBuilder();

    Project project = getProject();
    // Scan for the fileset.
    DirectoryScanner directoryScanner = fileset.getDirectoryScanner(project);

    // Loop through all files.
    for (String fileName : directoryScanner.getIncludedFiles())
    {
      // Parse each REST resource configuration file and extract the nodes and
      // add these to a set.
      Document doc = parseXMLConfigFile(db, fileName);

      // Get list of disables paths
      disabledPaths.addAll(extractDisabledPaths(doc, "disable"));

      // Get list of disabled-recursive paths
      disabledRecursivePaths.addAll(
          extractDisabledPaths(doc, "disable-recursive"));

      // Matches version elements at any depth in the file, not only children of the root.
      NodeList nList = doc.getElementsByTagName("version");

      if (nList != null)
      {
        for (int i = 0; i < nList.getLength(); i++)
        {
          Node node = nList.item(i);

          if (node.getNodeType() == Node.ELEMENT_NODE)
          {
            Element versionElement = (Element) node;

            String versionNumber = versionElement.getAttribute("number");

            // The first file that declares a version owns its node list; later files append to it
            // in scan order.
            boolean versionExists = versionsMap.containsKey(versionNumber);

            // These nodes still belong to their source documents; they are copied into the merged
            // document later.
            List<Node> newNodeList = new ArrayList<Node>();

            NodeList resourcesList = versionElement.getChildNodes();

            for (int x = 0; x < resourcesList.getLength(); x++)
            {
              Node resourceNode = resourcesList.item(x);

              if (resourceNode.getNodeType() == Node.ELEMENT_NODE)
              {
                // Add include to list of resources for this version.
                if (versionExists)
                {
                  versionsMap.get(versionNumber).add(resourceNode);
                }
                else
                {
                  newNodeList.add(resourceNode);
                }
              }
            }

            // If this is a new version add an entry to the Map.
            if (!versionExists)
            {
              versionsMap.put(versionNumber, newNodeList);
            }

            // Add minor version if it exists.
            String minorVersion = versionElement.getAttribute("minorVersion");

            // getAttribute returns an empty string for a missing attribute, so empty is treated as
            // absent.
            if (minorVersion != null && !"".equals(minorVersion))
            {
              // When several files give a minor version for the same number, the last file scanned
              // wins.
              minorVersionMap.put(versionNumber, minorVersion);
            }
          }
        }
      }
    }

    // Reset before the same builder creates the merged document.
    db.reset();

    // Create the new config file
    Document mergedConfig = createMergedConfigDocument(db);

    writeToFile(mergedConfig);
  }

  /**
   * Extracts the paths listed under the given tag of a rest resource configuration file.
   *
   * @param doc
   *          The document to parse
   * @param tagname
   *          The name of the tag holding the paths
   * @return The paths that have been disabled.
   */
  private Set<String> extractDisabledPaths(Document doc, String tagname)
  {
    // Shadows the field of the same name; the caller merges this result into the field.
    Set<String> disabledPaths = new HashSet<String>();

    NodeList disabledEndpoints = doc.getElementsByTagName(tagname);

    if (disabledEndpoints != null)
    {
      for (int i = 0; i < disabledEndpoints.getLength(); i++)
      {
        Node node = disabledEndpoints.item(i);

        if (node.getNodeType() == Node.ELEMENT_NODE)
        {
          NodeList pathList = node.getChildNodes();

          for (int j = 0; j < pathList.getLength(); j++)
          {
            Node path = pathList.item(j);

            if (path.getNodeType() == Node.ELEMENT_NODE)
            {
              Element pathElem = (Element) path;

              // Every child element counts, whatever its tag. A missing name attribute adds an
              // empty path.
              disabledPaths.add(pathElem.getAttribute("name"));
            }
          }
        }
      }
    }

    return disabledPaths;
  }

  /**
   * Creates a DOM XML document in which to merge the contents of the different REST resource configuration files.
   *
   * @param db
   *          The document builder
   * @return The DOM XML document
   */
  private Document createMergedConfigDocument(DocumentBuilder db)
  {
    // Create the merged resources config document.
    Document newDoc = db.newDocument();

    // Create the root element.
    Element rootElem = newDoc.createElement("api");
    newDoc.appendChild(rootElem);

    // Write out disable elements
    writeDisabledPaths(newDoc, rootElem, "disable", disabledPaths);

    // Write out disable-recursive elements
    writeDisabledPaths(newDoc, rootElem, "disable-recursive",
      disabledRecursivePaths);

    // Loop through map entries.
    for (Map.Entry<String, List<Node>> entry : versionsMap.entrySet())
    {
      // Versions come out in HashMap order, not the order of the source files.
      String versionNumber = entry.getKey();

      // Create the version element for each version in the map.
      Element versionElem = newDoc.createElement("version");

      // Set the number attribute
      versionElem.setAttribute("number", versionNumber);

      // If minor version for this version exists the add it
      String minorVersion = minorVersionMap.get(versionNumber);

      if (minorVersion != null)
      {
        versionElem.setAttribute("minorVersion", minorVersion);
      }

      // Loop through all the nodes and add them.
      for (Node resourceNode : entry.getValue())
      {
        // A deep import is required because the nodes belong to other documents; appending them
        // directly is a DOM wrong-document error.
        Node copyNode = newDoc.importNode(resourceNode, true);
        versionElem.appendChild(copyNode);
      }

      // Add version element to the parent element.
      rootElem.appendChild(versionElem);
    }

    return newDoc;
  }

  /**
   * Writes out the contents of the set as XML elements to the doc.
   *
   * @param newDoc The doc to be appended to.
   * @param rootElem The root element
   * @param tagName The name of the tag to add the elements under
   * @param elements The elements to be written out
   */
  private void writeDisabledPaths(Document newDoc, Element rootElem,
    String tagName, Set<String> elements)
  {
    // An empty set writes no container element at all.
    if (!elements.isEmpty())
    {
      Element disableElem = newDoc.createElement(tagName);

      for (String disabledPath : elements)
      {
        Element pathElem = newDoc.createElement("path");
        pathElem.setAttribute("name", disabledPath);

        disableElem.appendChild(pathElem);
      }

      rootElem.appendChild(disableElem);
    }
  }

  /**
   * Parses a rest resource configuration file.
   *
   * @param db The document builder
   * @param fileName The file name to parse.
   * @return The parsed document
   */
  private Document parseXMLConfigFile(DocumentBuilder db, String fileName)
  {
        Document doc;
    try
    {
      // Included names are relative to the fileset's base directory but are resolved against
      // componentsDirectory, so both must name the same root.
      doc = db.parse(componentsDirectory + File.separator + fileName);
    }
    catch (Exception e)
    {
      // Any parse or I/O failure stops the build, carrying only the parser's message.
      throw new BuildException(e.getLocalizedMessage());
    }

    // Merges adjacent text nodes so the copied content has a consistent node structure.
    doc.getDocumentElement().normalize();
    return doc;
  }

  /**
   * Merges the REST resource configuration XML contents into a file for use at runtime.
   *
   * @param doc The DOM document which contains the merged XML contents.
   */
  private void writeToFile(Document doc)
  {
    TransformerFactory tFactory = TransformerFactory.newInstance();

    OutputStream output = null;

    try
    {
      Transformer transformer = tFactory.newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
      transformer.setOutputProperty(OutputKeys.METHOD, "xml");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      // Requests four-space indentation through the transformer's extension output key.
      transformer.setOutputProperty(
          "{http://xml.apache.org/xslt}indent-amount", "4");

      DOMSource source = new DOMSource(doc);

      // Overwrites any merged file already present in tempDir.
      File mergedFile = new File(tempDir, mergedConfigFile);
      output = new BufferedOutputStream(new FileOutputStream(mergedFile));

      StreamResult result = new StreamResult(output);

      transformer.transform(source, result);
    }
    catch (FileNotFoundException | TransformerException e)
    {
      // Write failures are reported with the file name; the underlying exception is not carried
      // along.
      throw new BuildException(new RestException(
          RestErrorMessages.ERR_FILE_IO, mergedConfigFile));
    }
    finally
    {
      if (output != null)
      {
        try
        {
          output.close();
        }
        catch (IOException e)
        {
          // An exception thrown here replaces any exception already propagating from the try
          // block.
          throw new BuildException(
              new RestException(RestErrorMessages.ERR_CLOSE_OUTPUTSTREAM));
        }
      }
    }
  }

  /**
   * Validates the contents of the merged XML API config file.
   */
  private void validate()
  {
    ValidateMergedConfigFile validator = new ValidateMergedConfigFile();

    try
    {
      String configFilePath = tempDir + File.separator + mergedConfigFile;

      // The schema is loaded by that resource path from the classpath.
      ParseErrorHandler errorHandler = validator.validateDocument(configFilePath,
        "/norvora/rest/schema/config-file-schema.xsd");

      // Log each of the error messages.
      logErrors(errorHandler);
      // logErrors throws when errors exist, so warnings are logged only for a file with no errors.
      logWarnings(errorHandler);
    }
    catch (RestException e)
    {
      throw new BuildException(e.getLocalizedMessage());
    }
  }

  /**
   * Log each of the error messages.
   *
   * @param errorHandler The errorHandler containing the error messages.
   */
  private void logErrors(ParseErrorHandler errorHandler)
  {
    List<SAXParseException> errors = errorHandler.getErrors();

    logMessages(errors);

    // All errors are logged before the build fails, so one run reports every problem.
    if (errors.size() > 0)
    {
      throw new BuildException(new RestException(RestErrorMessages.ERR_VALIDATE_XML).getLocalizedMessage());
    }
  }

  /**
   * Log each of the warning messages.
   *
   * @param errorHandler The errorHandler containing the error messages.
   */
  private void logWarnings(ParseErrorHandler errorHandler)
  {
    logMessages(errorHandler.getWarnings());
  }

  /**
   * Logs each error to the console.
   *
   * @param list
   *          The list of error messages.
   */
  private void logMessages(List<SAXParseException> list)
  {
    // Log the warning to the ant log and the console.
    for (SAXParseException e : list)
    {
      // Printed to stderr and also written to the Ant log.
      System.err.println(e.getLocalizedMessage());
      log(e.getLocalizedMessage());
    }
  }

  /**
   * Loop through all folders and find the REST runtime configuration files based on the component order.
   */
  private void copyRestConfigPropertiesFile()
  {
    // Walking backwards copies every match onto the same target, so the file from the earliest
    // directory in component order is written last and wins. With [A, B, C] and files in A and C,
    // C is copied first and A overwrites it.
    List<File> directories = ComponentOrderPrecedence.getComponentOrder(
        directory, componentOrder, localeList);

    // Tranverse backwards
    for (int i = directories.size() - 1; i >= 0; i--)
    {
      File componentDir = directories.get(i);
      // The path with its leading separator is joined under componentDir. If no directory has the
      // file, nothing is copied and no error is raised.
      File propertiesFile = new File(componentDir, restLocation + restPropFile);
      // Check RestConfig.properties exists
      if (propertiesFile.exists())
      {
        try
        {
          FileUtils.copyFiles(propertiesFile.getAbsolutePath(),
              tempDir + File.separator + restPropFile);
        }
        catch (IOException e)
        {
          throw new BuildException(new RestException(
              RestErrorMessages.ERR_FILE_IO,
              propertiesFile.getAbsolutePath()));
        }
      }
    }

  }

}
