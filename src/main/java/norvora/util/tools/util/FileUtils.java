package norvora.util.tools.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** File helpers of the build-time tasks. */
public final class FileUtils {

  private FileUtils() {
  }

  /** Copies one file, replacing the target. */
  public static void copyFiles(String sourcePath, String targetPath) throws IOException {
    Files.copy(Paths.get(sourcePath), Paths.get(targetPath), StandardCopyOption.REPLACE_EXISTING);
  }
}
