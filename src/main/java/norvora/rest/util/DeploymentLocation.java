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
  private boolean isDevelpomentMode;

  /**
  *
  * @param isEmbeddedInWebClient - Embedded or not?
  * @param isDevelpomentMode - Development or production
  */
  public DeploymentLocation(boolean isEmbeddedInWebClient,
    boolean isDevelpomentMode)
  {
    // Both flags remain mutable through the setters. Any holder of a shared instance sees later
    // changes.
    this.isEmbeddedInWebClient = isEmbeddedInWebClient;
    this.isDevelpomentMode = isDevelpomentMode;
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
  public boolean isDevelpomentMode()
  {
    return isDevelpomentMode;
  }

  /**
   * Sets whether the deployment is a development deployment.
   *
   * @param isDevelpomentMode true if development deployment
   */
  public void setDevelpomentMode(boolean isDevelpomentMode)
  {
    this.isDevelpomentMode = isDevelpomentMode;
  }

}
