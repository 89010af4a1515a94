package norvora.util.client.path.util;

import norvora.omega3.util.CDEJResources;
import norvora.util.common.plugin.PlugInException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/** The resolvers of the client's data paths, one for each root, loaded at start-up. */
public final class ClientPathResolvers {

  private static final Map<String, Function<String[], Object>> RESOLVERS =
    new ConcurrentHashMap<String, Function<String[], Object>>();

  private ClientPathResolvers() {
  }

  /** Loads the resolvers: the configuration bundles are read through CDEJResources. */
  public static void loadPathResolvers() throws PlugInException {
    RESOLVERS.put(ClientPaths.CONFIG_RESOURCES_PATH.getSegments()[0],
      segments -> CDEJResources.getConfigProperty(segments[1], segments[2]));
  }

  /** The resolver of a root, null when none is loaded. */
  static Function<String[], Object> getResolver(String root) {
    return RESOLVERS.get(root);
  }
}
