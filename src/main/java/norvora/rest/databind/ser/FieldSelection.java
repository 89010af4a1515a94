/*
 * Holds the bean property names requested for a response; an empty set disables field filtering.
 */
package norvora.rest.databind.ser;

import java.util.HashSet;
import java.util.Set;

public class FieldSelection {

    private Set<String> beanProperties = new HashSet<>();

    public Set<String> getBeanProperties() {
        return beanProperties;
    }

    public void setBeanProperties(Set<String> beanProperties) {
        this.beanProperties = beanProperties;
    }
}
