package norvora.rest.util;

import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.util.tools.util.ComponentOrderPrecedence;
import norvora.util.tools.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;

/**
 * This is the main Ant task entry point. The task searches REST error message
 * files, and copies them to a temporary location that will be used as a root
 * to generate the REST Error Type, ErrorId Java class, and REST message bundle.
 */
public final class ProcessRestErrorMessageFile extends Task {

  private static String restErrorMessageFile = "RestErrorMessages";
  private static String restLocation = "/rest/properties/";

  private String tempDir;
  private String serverDirectory;
  private String serverComponentOrder;
  private String serverLocaleList;

  /**
   * Sets the directory of the temp location.
   *
   * @param tempDir temporary directories for the message bundle to be located
   */
  public void setTempDir(String tempDir) {
    this.tempDir = tempDir;
  }

  /**
   * Sets the Code path of the artifact which will be doing compilation.
   *
   * @param serverDirectory the code directory for compilation.
   *
   */
  public void setServerDirectory(String serverDirectory) {
    this.serverDirectory = serverDirectory;
  }

  /**
   * Sets the provided component precedence order for building REST message
   * bundle.
   *
   * @param serverComponentOrder component order
   */
  public void setServerComponentOrder(String serverComponentOrder) {
    this.serverComponentOrder = serverComponentOrder;
  }

  /**
   * Sets the provided component locale list for building REST message bundle.
   *
   * @param serverLocaleList locale list
   */
  public void setServerLocaleList(String serverLocaleList) {
    this.serverLocaleList = serverLocaleList;
  }

  /**
   * Main entry point of the Ant task.
   */
  public void execute() {
    // retrieve the component paths
    List<File> directories = ComponentOrderPrecedence.getComponentOrder(
        serverDirectory, serverComponentOrder, serverLocaleList);

    // extract all the REST file extensions according to component order, starting at the end
    for (int i = directories.size() - 1; i >= 0; i--) {
      // Directories are visited from the last entry to the first. Each file is copied to tempDir
      // under its bare name, so same-named files from different components go to the same target,
      // and the component earliest in the list is copied last.
      File componentDir = directories.get(i);

      DirectoryScanner scanner = new DirectoryScanner();
      // Matches any file named RestErrorMessages*.properties under a rest/properties folder at any
      // depth, for example a/b/rest/properties/RestErrorMessages_fr.properties. The match ignores
      // case because of the next lines.
      scanner.setIncludes(new String[] {"**" + restLocation + restErrorMessageFile + "*.properties"});
      scanner.setBasedir(componentDir);
      scanner.setCaseSensitive(false);
      scanner.scan();

      String[] files = scanner.getIncludedFiles();

      for (String propFile : files) {

        // The scanner returns paths relative to componentDir, so the file is resolved against that
        // directory.
        File propertiesFile = new File(componentDir, File.separator + propFile);

        if (propertiesFile.exists()) {
          // Only the file name is kept, so the folder structure under the component is not carried
          // into tempDir.
          String targetFile = tempDir + File.separator + propertiesFile.getName();
          try {
            FileUtils.copyFiles(propertiesFile.getAbsolutePath(), targetFile);
          } catch (IOException e) {
            // A failed copy stops the Ant build, and the error carries the absolute source path.
            throw new BuildException(new RestException(RestErrorMessages.ERR_FILE_IO,
                propertiesFile.getAbsolutePath()));
          }
        }

      }
    }
  }
}
