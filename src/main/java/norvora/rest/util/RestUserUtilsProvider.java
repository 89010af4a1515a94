package norvora.rest.util;

import org.glassfish.hk2.api.Factory;
import org.glassfish.hk2.utilities.binding.AbstractBinder;

/**
 * Injectable RestUserUtils implementation.  Methods using this should interact
 * with it as if it was static, since request scoped instances will have the same
 * configuration.
 */
public class RestUserUtilsProvider implements Factory<RestUserUtils> {

  // use a settable static field so it can be mocked for testing
  private static RestUserUtils instance;

  /**
   * Set a new instance for the RestUserUtils.
   *
   * @param instance
   *        The new instance of RestUserUtils to be returned by this provider.
   */
  public static void setInstance(RestUserUtils instance) {

    // The field is static, so this replaces the instance for every caller and thread, provide()
    // included. Passing null makes the next call create a new default.
    RestUserUtilsProvider.instance = instance;
  }

  @Override
  @org.glassfish.jersey.process.internal.RequestScoped
  public RestUserUtils provide() {

    // Lazy creation is not synchronized. Concurrent first calls may each create an instance, and
    // the last write wins.
    if (instance == null) {
      instance = new RestUserUtilsImpl();
    }

    return instance;
  }

  /**
   * Return an instance of the RestUserUtils implementation.
   *
   * @return The default instance of the RestUserUtils implementation
   */
  public static RestUserUtils getInstance() {

    if (instance == null) {

      instance = new RestUserUtilsImpl();
    }

    return instance;
  }

  /**
   * Nothing is released because every request shares the static instance.
   */
  @Override
  public void dispose(RestUserUtils instance) {
    // Do nothing
  }

  /**
   * HK2 Binder implementation for dependency injection of RestUserUtils.
   */
  public static class Binder extends AbstractBinder {

    @Override
    protected void configure() {

      // Injection points for RestUserUtils are served by provide().
      bindFactory(RestUserUtilsProvider.class).to(
          RestUserUtils.class);
    }

  }

}
