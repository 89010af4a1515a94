package norvora.rest.type;

/**
 * The version
 */
public class Version
{

  /**
   * Number
   */
  private final String number;

  /**
   * Minor version
   */
  private final String minor;

  /**
   * Constructor.
   *
   * @param number The number
   * @param minor The minor
   */
  public Version(String number, String minor)
  {
    // Both values are kept as given; null is allowed and no format is checked.
    this.number = number;
    this.minor = minor;
  }

  /**
   * Returns the number.
   *
   * @return The number.
   */
  public String getNumber()
  {
    return number;
  }

  /**
   * Returns the minor.
   *
   * @return The minor.
   */
  public String getMinor()
  {
    return minor;
  }

}
