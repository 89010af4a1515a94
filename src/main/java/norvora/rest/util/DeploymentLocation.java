package norvora.rest.util;

/**
 * This class contains information regarding if an Application
 * has been deployed as Embedded or not and if the deployment
 * has been done for development or not.
 */
public class DeploymentLocation
{

  /**
   * Is web client embedded?
   */
  private boolean isEmbeddedInWebClient;

  /**
   * Is development mode?
   */
  private boolean isDevelopmentMode;

  /**
  *
  * @param isEmbeddedInWebClient - Embedded or not?
  * @param isDevelopmentMode - Development or production
  */
  public DeploymentLocation(boolean isEmbeddedInWebClient,
    boolean isDevelopmentMode)
  {
    // Both flags remain mutable through the setters. Any holder of a shared instance sees later
    // changes.
    this.isEmbeddedInWebClient = isEmbeddedInWebClient;
    this.isDevelopmentMode = isDevelopmentMode;
  }

  /**
   * Is the resource embedded in the web client.
   *
   * @return return a boolean to indicate if the resource is embedded in the
   *          web client
   **/
  public boolean isEmbeddedInWebClient()
  {
    return this.isEmbeddedInWebClient;
  }

  /**
   * Sets whether the resource is embedded in the web client.
   *
   * @param isEmbeddedInWebClient true if embedded in the web client
   */
  public void setEmbeddedInWebClient(boolean isEmbeddedInWebClient)
  {
    this.isEmbeddedInWebClient = isEmbeddedInWebClient;
  }

  /**
   * Is the deployment a development deployment.
   *
   * @return true if development deployment, false if not.
   */
  public boolean isDevelopmentMode()
  {
    return isDevelopmentMode;
  }

  /**
   * Sets whether the deployment is a development deployment.
   *
   * @param isDevelopmentMode true if development deployment
   */
  public void setDevelopmentMode(boolean isDevelopmentMode)
  {
    this.isDevelopmentMode = isDevelopmentMode;
  }

}
