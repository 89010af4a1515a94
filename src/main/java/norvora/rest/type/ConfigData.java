package norvora.rest.type;

/**
 * The configuration of an API version, as GET /{version_number} answers it.
 */
public class ConfigData {

  private Version version;

  public Version getVersion() {
    return version;
  }

  public void setVersion(Version version) {
    this.version = version;
  }
}
