package norvora.util.common.plugin;

import norvora.util.common.JDEException;

/** A plug-in of the client runtime could not be loaded. */
public class PlugInException extends JDEException {

  private static final long serialVersionUID = 1L;

  public PlugInException(int errorID, String argument, Throwable cause) {
    super(errorID, argument, cause);
  }
}
