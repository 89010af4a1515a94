/*
 * Stand-in: a data fetcher of the sample application's GraphQL schema, as the application would
 * write it: it calls its facade through the engine.
 */
package sample.graphql;

import norvora.graphql.infrastructure.GraphQLUtils;
import sample.struct.PersonKey;

import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;

/** Query person(person_id): Person.read. */
public class PersonFetcher implements DataFetcher<Object> {

  @Override
  public Object get(DataFetchingEnvironment environment) {
    PersonKey key = new PersonKey();
    key.person_id = environment.<Long>getArgument("person_id");
    return GraphQLUtils.callServer("Person", "read", key);
  }
}
