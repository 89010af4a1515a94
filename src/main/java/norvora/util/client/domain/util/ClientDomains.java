package norvora.util.client.domain.util;

import norvora.rest.swagger.APIDomainDetails;
import norvora.rest.swagger.APIDomainDetailsFactory;
import norvora.util.client.domain.ClientDomain;
import norvora.util.common.domain.DomainException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The application's domains, loaded at start-up from its domain model,
 * {@code /norvora/rest/config/bopi-model.xml}.
 */
public final class ClientDomains {

  private static final ClientDomains INSTANCE = new ClientDomains();

  private volatile Map<String, ClientDomain> domains = Collections.emptyMap();

  private ClientDomains() {
  }

  public static ClientDomains getInstanceInternal() {
    return INSTANCE;
  }

  /** Builds the domains from the domain model, replacing those loaded before. */
  public void loadDomains() {
    Map<String, ClientDomain> loaded = new HashMap<String, ClientDomain>();
    for (APIDomainDetails details : APIDomainDetailsFactory.getInstance()
      .getDomainDefinitionsMap().values()) {
      loaded.put(details.getDomainName(), new ClientDomain(details));
    }
    domains = loaded;
  }

  /** The domain of the name; DomainException for an unknown name or null. */
  public static ClientDomain getClientDomain(String domainName) throws DomainException {
    ClientDomain domain = INSTANCE.domains.get(domainName);
    if (domain == null) {
      throw new DomainException(DomainException.ERR_NO_DOMAIN, domainName);
    }
    return domain;
  }
}
