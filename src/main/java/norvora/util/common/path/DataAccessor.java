package norvora.util.common.path;

import norvora.util.common.JDEException;

/** Reads values of the client's data by their paths. */
public interface DataAccessor {

  Object get(Path path) throws JDEException;
}
