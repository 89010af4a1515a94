package norvora.omega3.security;

import norvora.omega3.server.ApplicationServer;
import norvora.omega3.util.UserUtils;
import norvora.util.common.JDEException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * Answers whether the session's user holds a security identifier (SID), such as
 * {@code Person.read}. The user's identifiers are read from the application server once per
 * session.
 */
public class SidAccessCache {

  private static final String SIDS = "__o3sids";

  private final HttpSession session;

  public SidAccessCache(HttpSession session) {
    this.session = session;
  }

  public boolean checkAccess(String sid) throws JDEException {
    @SuppressWarnings("unchecked")
    Set<String> sids = (Set<String>) session.getAttribute(SIDS);
    if (sids == null) {
      sids = new HashSet<String>(Arrays.asList((String[]) ApplicationServer.call(
        UserUtils.USER_SESSION_FACADE, "readSecurityIdentifiers",
        session.getAttribute(UserUtils.USER_NAME))));
      session.setAttribute(SIDS, sids);
    }
    return sids.contains(sid);
  }
}
