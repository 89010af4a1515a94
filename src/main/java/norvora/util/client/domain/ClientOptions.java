package norvora.util.client.domain;

/** The options of a domain that the client runtime reads: its code table. */
public class ClientOptions {

  private final String codeTableName;

  public ClientOptions(String codeTableName) {
    this.codeTableName = codeTableName;
  }

  /** The name of the domain's code table, null when the domain has none. */
  public String getCodeTableName() {
    return codeTableName;
  }
}
