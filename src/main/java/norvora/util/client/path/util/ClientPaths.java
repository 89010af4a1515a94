package norvora.util.client.path.util;

import norvora.util.common.path.Path;

/** The roots of the client's data paths. */
public final class ClientPaths {

  /** The configuration bundles: followed by a bundle name and a key. */
  public static final Path CONFIG_RESOURCES_PATH = new Path("config-resources");

  private ClientPaths() {
  }
}
