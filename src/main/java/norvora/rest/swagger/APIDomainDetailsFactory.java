package norvora.rest.swagger;

import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.exception.RestException;
import norvora.rest.util.Trace;

import javax.ws.rs.core.Response;

/**
 * Instantiate and manage the APIDomainDetails object.
 */
public final class APIDomainDetailsFactory {

  /**
   * Holds the APIDomainDetails object containing information about the
   * common domain definitions.
   */
  private static APIDomainDetails apiDomainDetails;

  /**
   * Private constructor to prevent instantiation of this class.
   */
  private APIDomainDetailsFactory() {

    // required to prevent instantiation of this class
  }

  /**
   * Returns an instance of the APIDomainDetails object holding information
   * about common domain definitions used in the API.
   *
   * @return an instance (new or cached) of the APIDomainDetails object
   */
  public static APIDomainDetails getInstance() {

    // The first call parses the default file; later calls return whatever the last getNewInstance
    // call stored, which may come from a custom path.
    if (apiDomainDetails == null) {
      return getNewInstance();
    }

    return apiDomainDetails;
  }

  /**
   * Returns a new instance of the APIDomainDetails object holding
   * information about common domain definitions used in the API.
   *
   * @return a new instance of the APIDomainDetails object
   */
  public static APIDomainDetails getNewInstance() {

    BopiModelParser parser = new BopiModelParser();

    try {
      // Every call reparses and replaces the cached instance; on failure the assignment is
      // skipped, so the previous instance stays cached.
      apiDomainDetails = parser
          .parseDocument("/norvora/rest/config/bopi-model.xml");
    } catch (RestException e) {
      Trace.error(e);
      // Parse failures reach the caller as a 500 web error, not as a RestException.
      throw new NorvoraWebApplicationException(e,
          Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
    }
    return apiDomainDetails;
  }

  /**
   * Returns a new instance of the APIDomainDetails object holding
   * information about common domain definitions used in the API.
   *
   * @param bopiModelFileLocation the path of the domain definitions file to
   *          load
   * @return a new instance of the APIDomainDetails object
   */
  public static APIDomainDetails getNewInstance(String bopiModelFileLocation) {

    BopiModelParser parser = new BopiModelParser();

    try {
      // Same caching rule with a caller-supplied path; the result also becomes what getInstance
      // returns.
      apiDomainDetails = parser.parseDocument(bopiModelFileLocation);
    } catch (RestException e) {
      Trace.error(e);
      throw new NorvoraWebApplicationException(e,
          Response.Status.INTERNAL_SERVER_ERROR, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
    }

    return apiDomainDetails;

  }
}
