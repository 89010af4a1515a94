/*
 * Stand-in: a data fetcher of the sample application's GraphQL schema, as the application would
 * write it: it calls its facade through the engine.
 */
package sample.graphql;

import norvora.graphql.infrastructure.GraphQLUtils;
import sample.struct.PersonDtls;

import com.fasterxml.jackson.databind.ObjectMapper;

import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Mutation modifyPerson(person): Person.modify with the input's fields; a field left out keeps
 * the struct's initial value.
 */
public class ModifyPersonFetcher implements DataFetcher<Object> {

  private static final ObjectMapper MAPPER = new ObjectMapper();

  @Override
  public Object get(DataFetchingEnvironment environment) throws Exception {
    PersonDtls details = new PersonDtls();
    for (Map.Entry<String, Object> input : environment.<Map<String, Object>>getArgument("person").entrySet()) {
      Field field = PersonDtls.class.getField(input.getKey());
      // The scalars give the field's own type (long, Date, Money); Jackson converts the rest, such
      // as an Int to a byte or the address object to its struct.
      if (input.getValue() != null) {
        field.set(details, field.getType().isInstance(input.getValue()) ? input.getValue()
          : MAPPER.convertValue(input.getValue(), field.getType()));
      }
    }
    return GraphQLUtils.callServer("Person", "modify", details);
  }
}
