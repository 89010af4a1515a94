package norvora.rest.util;

import norvora.omega3.security.SidAccessCache;
import norvora.rest.databind.ser.FieldSelection;
import norvora.rest.type.ErrorMessageListData;

import java.util.Locale;

/**
 * RequestScoped class for storing request specific information
 * static class.
 */
public final class RequestScoped {

  /**
   * Thread local store for error message list.
   */
  private static ThreadLocal<ErrorMessageListData> errorMsgListThreadLocal = new ThreadLocal<ErrorMessageListData>(){
    // Each thread gets its own empty list on first use, so one thread's messages never show up in
    // another thread's list.
    @Override
    protected ErrorMessageListData initialValue() {
      return new ErrorMessageListData();
    }
  };

  /**
   * Thread local store for rest engine locale.
   */
  private static ThreadLocal<Locale> restEngineLocaleThreadLocal = new ThreadLocal<Locale>(){
    @Override
    protected Locale initialValue() {
      // English is used until setRestEngineLocale is called, and again after init().
      return Locale.ENGLISH;
    }
  };

  /**
   * Thread local store for restEngineDeployment.
   */
  private static ThreadLocal<DeploymentLocation> restEngineDeployThreadLocal = new ThreadLocal<DeploymentLocation>(){
    @Override
    protected DeploymentLocation initialValue() {
      // A thread that never called setRestEngineDeployment sees this default instead of null.
      return new DeploymentLocation(false, false);
    }
  };

  /**
   * Thread local store for Sid access cache - used when verifying permission.
   */
  private static ThreadLocal<SidAccessCache> sidAccessCacheThreadLocal = new ThreadLocal<SidAccessCache>(){
    @Override
    protected SidAccessCache initialValue() {
      // Null until setSidAccessCache is called, so callers must handle null.
      return null;
    }
  };

  /**
   * Thread local store for field selection.
   */
  private static ThreadLocal<FieldSelection> fieldSelectionThreadLocal = new ThreadLocal<FieldSelection>(){
    @Override
    protected FieldSelection initialValue() {
      // Null until setFieldSelection is called.
      return null;
    }
  };

  /**
   * Thread local store for storing the information about the requested resource.
   */
  private static ThreadLocal<ResourceInfo> resourceInfoThreadLocal = new ThreadLocal<ResourceInfo>(){
    @Override
    protected ResourceInfo initialValue() {
      // Null until setResourceInfo is called.
      return null;
    }
  };

  /** private constructor */
  private RequestScoped(){

  }

  /**
   * Provide the thread's local error message list.
   *
   * @return The error message list associated with the thread
   */
  public static ErrorMessageListData getErrorMessageList() {
    // Within one thread, this returns the same list on every call until init(), so added messages
    // build up across calls.
    return errorMsgListThreadLocal.get();
  }

  /**
   * Get the rest engine locale.
   *
   * @return rest engine locale
   */
  public static Locale getRestEngineLocale() {
    return restEngineLocaleThreadLocal.get();
  }

  /**
   * Get the rest engine deployment.
   *
   * @return rest engine locaation
   */
  public static DeploymentLocation getRestEngineDeployment() {
    return restEngineDeployThreadLocal.get();
  }

  /**
   * Get the SID access cache for verifying permissions.
   *
   * @return The SID access cache for verifying permissions.
   */
  public static SidAccessCache getSidAccessCache() {
    return sidAccessCacheThreadLocal.get();
  }

  /**
   * Get field selection for this current request
   *
   * @return The field selection info.
   */
  public static FieldSelection getFieldSelection() {
    return fieldSelectionThreadLocal.get();
  }

  /**
   * Set the rest engine locale.
   *
   * @param locale rest engine locale
   */
  public static void setRestEngineLocale(Locale locale) {

    // A null passed here is stored and returned as is. The English default comes back only after
    // init().
    restEngineLocaleThreadLocal.set(locale);
  }

  /**
   * Set the rest engine locaation.
   *
   * @param restEngineDeployment rest engine locaation
   */
  public static void setRestEngineDeployment(
      DeploymentLocation restEngineDeployment) {

    restEngineDeployThreadLocal.set(restEngineDeployment);
  }

  /**
   * Set the SID access cache for verifying permissions.
   *
   * @param cache The SID access cache for verifying permissions.
   */
  public static void setSidAccessCache(SidAccessCache cache) {
    sidAccessCacheThreadLocal.set(cache);
  }

  /**
   * Sets field selection (filtering) for this request.
   *
   * @param fieldSelection The field selection info.
   */
  public static void setFieldSelection(FieldSelection fieldSelection) {
    fieldSelectionThreadLocal.set(fieldSelection);
  }

  /**
   * Reset all thread local resources to their initial values.
   */
  public static void init() {
    // remove() is used rather than set() so that each initialValue runs again on the next get. On
    // a reused thread, this keeps one request's values from reaching the next. Every new thread
    // local must also be cleared here.
    errorMsgListThreadLocal.remove();
    restEngineLocaleThreadLocal.remove();
    restEngineDeployThreadLocal.remove();
    sidAccessCacheThreadLocal.remove();
    fieldSelectionThreadLocal.remove();
    resourceInfoThreadLocal.remove();
  }

  /**
   * Method to get the instance of ResourceInfo
   * for the resource requested.
   */
  public static ResourceInfo getResourceInfo() {

    return resourceInfoThreadLocal.get();

  }

  /**
   * Method to set the resourceInfo marker instance to keep a track of all the
   * metadata around the REST resource being requested by the client
   */
  public static void setResourceInfo(ResourceInfo resourceInfo) {

    resourceInfoThreadLocal.set(resourceInfo);

  }

}
