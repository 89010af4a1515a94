package norvora.rest.swagger;

import norvora.rest.exception.RestException;

/**
 * Instantiate and manage the APIModelData object.
 */
public final class APIModelDataFactory {

  /**
   * Holds the APIModelData object containing the Object Definitions and
   * Operations defined in the external API.
   */
  private static APIModelData apiModelData;

  /**
   * Private constructor to prevent instantiation of this class.
   */
  private APIModelDataFactory() {

    // required to prevent instantiation of this class
  }

  /**
   * Returns an instance of the APIModelData object holding data about Object
   * Definitions and Operations defined in the external API. If an instance
   * already exists, then this instance is returned instead of creating a new
   * instance.
   *
   * @return an instance (new or cached) of the APIModelData object
   */
  public static APIModelData getInstance() {

    // The first call parses the default text helpers file; after that the instance last stored by
    // either getNewInstance is returned.
    if (apiModelData == null) {
      return getNewInstance();
    }

    return apiModelData;
  }

  /**
   * Returns a new instance of the APIModelData object holding data about
   * Object Definitions and Operations defined in the external API.
   *
   * @return a new instance of APIModelData
   */
  public static APIModelData getNewInstance() {

    TextHelperFileParser parser = new TextHelperFileParser();

    try {
      // Replaces the cached instance on every call.
      apiModelData = parser
          .parseDocument("/norvora/rest/config/Texthelpers.xml");
    } catch (RestException e) {
      // Parse failures become an Error, unlike the domain factory's 500 web error, so catch blocks
      // for Exception do not see them.
      throw new Error(e);
    }
    return apiModelData;
  }

  /**
   * Returns a new instance of the APIModelData object holding data about
   * Object Definitions and Operations defined in the external API.
   *
   * @param textHelpersFileLocation - the path name to the text helpers file to
   * load
   *
   * @return a new instance of APIModelData
   */
  public static APIModelData getNewInstance(String textHelpersFileLocation) {

    TextHelperFileParser parser = new TextHelperFileParser();

    try {
      // The caller-supplied file also becomes the cached instance for getInstance.
      apiModelData = parser.parseDocument(textHelpersFileLocation);
    } catch (RestException e) {
      throw new Error(e);
    }
    return apiModelData;

  }
}
