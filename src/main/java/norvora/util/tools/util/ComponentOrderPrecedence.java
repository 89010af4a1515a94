package norvora.util.tools.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Finds the component folders of a build in their order of precedence. */
public final class ComponentOrderPrecedence {

  private ComponentOrderPrecedence() {
  }

  /**
   * The folders under the root named in the comma-separated component order, first (winning) one
   * first; names with no folder are left out. The locale list is not used: the components carry
   * no locale folders.
   */
  public static List<File> getComponentOrder(String rootDirectory, String componentOrder,
    String localeList) {

    List<File> directories = new ArrayList<File>();
    for (String name : componentOrder.split(",")) {
      File directory = new File(rootDirectory, name.trim());
      if (!name.trim().isEmpty() && directory.isDirectory()) {
        directories.add(directory);
      }
    }
    return directories;
  }
}
