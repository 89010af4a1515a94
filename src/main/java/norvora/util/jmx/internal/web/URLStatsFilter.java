package norvora.util.jmx.internal.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * A servlet filter that runs delegate statistic filters around the rest of the
 * chain, grouping their statistics under the key that {@link #extractURL}
 * returns. The key reaches the delegates in the request attribute
 * {@link #URL_KEY_ATTRIBUTE}.
 */
public class URLStatsFilter implements Filter {

  /** Request attribute that holds the statistics key while the delegates run. */
  public static final String URL_KEY_ATTRIBUTE = URLStatsFilter.class.getName() + ".url";

  private final Filter[] delegates;

  /**
   * Creates the filter.
   *
   * @param delegates the statistic filters to run, outermost first
   */
  public URLStatsFilter(Filter[] delegates) {
    this.delegates = delegates == null ? new Filter[0] : delegates.clone();
  }

  /** Initialises every delegate with this filter's configuration. */
  @Override
  public void init(FilterConfig filterConfig) throws ServletException {
    for (Filter delegate : delegates) {
      delegate.init(filterConfig);
    }
  }

  /**
   * Sets the key for this request and runs the delegates, then the rest of the chain.
   */
  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
      throws IOException, ServletException {
    request.setAttribute(URL_KEY_ATTRIBUTE, extractURL(request));
    new DelegateChain(chain).doFilter(request, response);
  }

  /** Destroys every delegate. */
  @Override
  public void destroy() {
    for (Filter delegate : delegates) {
      delegate.destroy();
    }
  }

  /**
   * Returns the key to group this request's statistics under.
   *
   * @param request the request
   * @return the request URL for an HTTP request, otherwise "-"
   */
  protected String extractURL(ServletRequest request) {
    if (request instanceof HttpServletRequest) {
      return ((HttpServletRequest) request).getRequestURL().toString();
    }
    return "-";
  }

  /** Runs the delegates one after another, then the original chain. */
  private final class DelegateChain implements FilterChain {
    private final FilterChain last;
    private int next;

    DelegateChain(FilterChain last) {
      this.last = last;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response)
        throws IOException, ServletException {
      if (next < delegates.length) {
        delegates[next++].doFilter(request, response, this);
      } else {
        last.doFilter(request, response);
      }
    }
  }
}
