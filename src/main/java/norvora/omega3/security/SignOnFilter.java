package norvora.omega3.security;

import norvora.omega3.util.UserUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Records the user that the container signed in, in the session, where the user's preferences
 * and security identifiers are looked up.
 */
public class SignOnFilter implements Filter {

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
    throws IOException, ServletException {
    String user = ((HttpServletRequest) request).getRemoteUser();
    if (user != null) {
      ((HttpServletRequest) request).getSession().setAttribute(UserUtils.USER_NAME, user);
    }
    chain.doFilter(request, response);
  }
}
