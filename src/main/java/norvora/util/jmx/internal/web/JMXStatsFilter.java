package norvora.util.jmx.internal.web;

import norvora.util.internal.perfinf.web.PerfInfInit;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet filter that collects request statistics per key (count, elapsed
 * times in milliseconds, errors) and shows them on the platform MBean server,
 * one MBean per key, named {@code norvora.rest:type=URLStats,url="<key>"}.
 * The key is the one a {@link URLStatsFilter} put in
 * {@link URLStatsFilter#URL_KEY_ATTRIBUTE}. Nothing is
 * collected until {@link PerfInfInit#setup(boolean, String)} has run.
 */
public class JMXStatsFilter implements Filter {

  /** JMX domain of the statistics MBeans. */
  public static final String DOMAIN = "norvora.rest";

  private final Map<String, URLStats> stats = new ConcurrentHashMap<>();
  private final MBeanServer server = ManagementFactory.getPlatformMBeanServer();

  /**
   * Returns the name of the MBean that holds the statistics for a key.
   *
   * @param url the key, usually a URL template
   * @return {@code norvora.rest:type=URLStats,url=<quoted key>}
   */
  public static ObjectName objectName(String url) {
    try {
      return new ObjectName(DOMAIN + ":type=URLStats,url=" + ObjectName.quote(url));
    } catch (MalformedObjectNameException e) {
      throw new IllegalArgumentException(url, e);
    }
  }

  /** Times the rest of the chain and records it under the request's key. */
  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
      throws IOException, ServletException {
    if (!PerfInfInit.get().isEnabled()) {
      chain.doFilter(request, response);
      return;
    }
    long start = System.nanoTime();
    boolean error = true;
    try {
      chain.doFilter(request, response);
      error = response instanceof HttpServletResponse
          && ((HttpServletResponse) response).getStatus() >= 500;
    } finally {
      long elapsed = (System.nanoTime() - start) / 1_000_000L;
      statsFor(keyOf(request)).record(elapsed, error);
    }
  }

  /** Unregisters the MBeans this filter registered. */
  @Override
  public void destroy() {
    for (String url : stats.keySet()) {
      try {
        server.unregisterMBean(objectName(url));
      } catch (JMException e) {
        // already gone
      }
    }
    stats.clear();
  }

  private static String keyOf(ServletRequest request) {
    return String.valueOf(request.getAttribute(URLStatsFilter.URL_KEY_ATTRIBUTE));
  }

  private URLStats statsFor(String url) {
    return stats.computeIfAbsent(url, this::register);
  }

  /** Creates and registers the MBean for a key, replacing one left by an earlier filter. */
  private URLStats register(String url) {
    URLStats bean = new URLStats();
    ObjectName name = objectName(url);
    try {
      try {
        server.registerMBean(bean, name);
      } catch (InstanceAlreadyExistsException e) {
        try {
          server.unregisterMBean(name);
        } catch (InstanceNotFoundException gone) {
          // removed meanwhile
        }
        server.registerMBean(bean, name);
      }
    } catch (JMException e) {
      // statistics still collected, just not visible over JMX
    }
    return bean;
  }

  /** Management interface of the per-URL statistics. */
  public interface URLStatsMBean {
    /** @return the number of requests */
    long getCount();

    /** @return the total elapsed time in ms */
    long getTotalTime();

    /** @return the shortest elapsed time in ms, 0 before any request */
    long getMinTime();

    /** @return the longest elapsed time in ms */
    long getMaxTime();

    /** @return the last elapsed time in ms */
    long getLastTime();

    /** @return the number of requests that failed (status 500 or more, or an exception) */
    long getErrorCount();
  }

  /** Statistics for one key. */
  public static final class URLStats implements URLStatsMBean {
    private long count;
    private long totalTime;
    private long minTime;
    private long maxTime;
    private long lastTime;
    private long errorCount;

    synchronized void record(long elapsed, boolean error) {
      minTime = count == 0 ? elapsed : Math.min(minTime, elapsed);
      maxTime = Math.max(maxTime, elapsed);
      count++;
      totalTime += elapsed;
      lastTime = elapsed;
      if (error) {
        errorCount++;
      }
    }

    @Override
    public synchronized long getCount() {
      return count;
    }

    @Override
    public synchronized long getTotalTime() {
      return totalTime;
    }

    @Override
    public synchronized long getMinTime() {
      return minTime;
    }

    @Override
    public synchronized long getMaxTime() {
      return maxTime;
    }

    @Override
    public synchronized long getLastTime() {
      return lastTime;
    }

    @Override
    public synchronized long getErrorCount() {
      return errorCount;
    }
  }
}
