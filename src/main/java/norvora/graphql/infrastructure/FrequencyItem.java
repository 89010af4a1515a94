package norvora.graphql.infrastructure;

import norvora.rest.type.FrequencyPatternData;

/**
 * The value of a GraphQL field carrying the frequency directive: the frequency pattern and its
 * description, as REST writes it too.
 */
public class FrequencyItem extends FrequencyPatternData {
}
