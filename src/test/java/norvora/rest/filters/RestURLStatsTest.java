/*
 * Reads the JMX request counts for three URL templates and one unmatched path, sends five requests
 * through a signed-in client, and waits until each count has grown by the number of requests that
 * fall under it. Counts are taken before sending, so requests made earlier in the same JVM do not
 * upset the expected totals.
 */
package norvora.rest.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.management.ManagementFactory;
import java.net.http.HttpClient;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

import norvora.test.WebApp;
import norvora.util.jmx.internal.web.JMXStatsFilter;

/** Requests are counted per URL template in the platform MBean server. */
class RestURLStatsTest {

  private static long count(String url) throws JMException {
    MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    ObjectName name = JMXStatsFilter.objectName(WebApp.base() + url);
    // An MBean that is not registered yet counts as 0, so a template that has never been requested
    // reads 0 instead of throwing.
    return server.isRegistered(name) ? (Long) server.getAttribute(name, "Count") : 0;
  }

  /** The count once it reaches the expected one: a request is recorded after its answer is sent. */
  private static long awaitCount(String url, long expected) throws JMException, InterruptedException {
    // Polls at most 50 times, 20 ms apart (about one second), and then returns whatever count
    // stands, so a shortfall shows up in the assertEquals.
    for (int tries = 0; tries < 50 && count(url) < expected; tries++) {
      Thread.sleep(20);
    }
    return count(url);
  }

  @Test
  void requestsShowUnderTheirTemplates() throws JMException, InterruptedException {
    HttpClient client = WebApp.signIn("admin", "admin123");
    long persons = count("v1/persons/{person_id}");
    long codeTables = count("v1/codetables/{codetable_name}");
    long definitions = count("api/definitions/{version_number}");
    long unmatched = count("v1/nothing/here");

    for (String path : new String[] {"v1/persons/1", "v1/persons/2", "v1/codetables/Gender",
        "api/definitions/v1", "v1/nothing/here"}) {
      WebApp.send(client, WebApp.request(path));
    }
    // Both v1/persons/1 and v1/persons/2 fold into the {person_id} template, hence +2.
    assertEquals(persons + 2, awaitCount("v1/persons/{person_id}", persons + 2));
    assertEquals(codeTables + 1, awaitCount("v1/codetables/{codetable_name}", codeTables + 1));
    assertEquals(definitions + 1, awaitCount("api/definitions/{version_number}", definitions + 1));
    assertEquals(unmatched + 1, awaitCount("v1/nothing/here", unmatched + 1));
  }
}
