/*
 * Resolves a frequency-pattern GraphQL field into a FrequencyItem that pairs the raw value with a
 * description formatted by DomainUtils for the field's annotated domain. The value is read by
 * reflection from the same-named public field of the source object. Reflection and JDE failures
 * become CustomGraphQLError.
 */
package norvora.graphql.infrastructure;

import norvora.graphql.exception.CustomGraphQLError;
import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.client.domain.util.DomainUtils;
import norvora.util.common.JDEException;

import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;

import java.lang.reflect.Field;

/**
 * GraphQL server-side framework specific implementation of the DataFetcher interface
 * for fields of the frequency type. 
 * 
 *
 */
public class FrequencyPatternDataFetcher implements DataFetcher<FrequencyItem> {

  @Override
  public FrequencyItem get(DataFetchingEnvironment env) {
    try {
      String frequencyPatternCodeFieldName = env.getField().getName();
      // Only a public field with exactly the schema field's name is found; any other name raises
      // NoSuchFieldException.
      Field frequencyPatternCodeField = env.getSource().getClass().getField(frequencyPatternCodeFieldName);
      // There is no null or empty check here, so the value goes to DomainUtils.format exactly as
      // it is read.
      String frequencyPatternValue = (String) frequencyPatternCodeField.get(env.getSource());
      // The field must carry a DomainDefinitionAnnotation, whose main name picks the client domain
      // used for formatting.
      String domainName = frequencyPatternCodeField.getAnnotation(DomainDefinitionAnnotation.class).main();
      String frequencyPatternDesc = DomainUtils.format(frequencyPatternValue, ClientDomains.getClientDomain(domainName));
      FrequencyItem frequencyItem = new FrequencyItem();
      frequencyItem.setValue(frequencyPatternValue);
      frequencyItem.setDescription(frequencyPatternDesc);
      return frequencyItem;
    } catch (JDEException e) {
      throw new CustomGraphQLError(e);
    } catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException e) {
      throw new CustomGraphQLError(e);
    }
  }

}
