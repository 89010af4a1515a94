package norvora.util.common.plugin;

/** Holds the plug-in context of each thread: the request's locale and time zone. */
public final class ThreadLocalPlugInContext {

  private static final ThreadLocalPlugInContext INSTANCE = new ThreadLocalPlugInContext();

  private final ThreadLocal<PlugInContext> context = new ThreadLocal<PlugInContext>();

  private ThreadLocalPlugInContext() {
  }

  public static ThreadLocalPlugInContext getInstance() {
    return INSTANCE;
  }

  /** The current thread's context, null until one is set. */
  public PlugInContext getContext() {
    return context.get();
  }

  public void setContext(PlugInContext plugInContext) {
    context.set(plugInContext);
  }
}
