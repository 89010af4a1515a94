/*
 * Stand-in: a data fetcher of the sample application's GraphQL schema, as the application would
 * write it: it calls its facade through the engine.
 */
package sample.graphql;

import norvora.graphql.infrastructure.GraphQLUtils;
import sample.struct.PersonList;
import sample.struct.PersonSearchKey;

import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;

/** Query persons(name): Person.list, the persons whose name holds the text. */
public class PersonsFetcher implements DataFetcher<Object> {

  @Override
  public Object get(DataFetchingEnvironment environment) {
    PersonSearchKey key = new PersonSearchKey();
    key.name = environment.getArgument("name");
    return ((PersonList) GraphQLUtils.callServer("Person", "list", key)).data;
  }
}
