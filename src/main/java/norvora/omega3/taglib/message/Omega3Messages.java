package norvora.omega3.taglib.message;

/**
 * The message tag of the client runtime; its class loader is the one that sees the application's
 * message catalogues, which packed server messages name.
 */
public final class Omega3Messages {

  private Omega3Messages() {
  }
}
