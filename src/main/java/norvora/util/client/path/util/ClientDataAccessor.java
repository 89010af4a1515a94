/*
 * Reads a value of the client's data by passing a path's segments to the resolver registered for
 * its first segment. All callers share one instance. A resolver is found only after
 * ClientPathResolvers.loadPathResolvers has run.
 */
package norvora.util.client.path.util;

import norvora.util.client.ClientException;
import norvora.util.common.JDEException;
import norvora.util.common.path.DataAccessor;
import norvora.util.common.path.Path;

import java.util.function.Function;

/** Reads the client's data through the resolver of each path's root. */
public final class ClientDataAccessor implements DataAccessor {

  private static final ClientDataAccessor INSTANCE = new ClientDataAccessor();

  private ClientDataAccessor() {
  }

  public static DataAccessor getInstance() {
    return INSTANCE;
  }

  @Override
  public Object get(Path path) throws JDEException {
    String[] segments = path.getSegments();
    Function<String[], Object> resolver = ClientPathResolvers.getResolver(segments[0]);
    if (resolver == null) {
      // With no resolver for the root, the exception carries the whole path's text.
      throw new ClientException(-133004, path.toString(), null);
    }
    return resolver.apply(segments);
  }
}
