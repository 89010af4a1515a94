/*
 * Stand-in: a data fetcher of the custom component's GraphQL schema, as the application would
 * write it.
 */
package sample.graphql;

import norvora.omega3.taglib.message.Omega3Messages;
import norvora.rest.util.RequestScoped;
import norvora.util.client.message.ClientMessageBuilder;
import norvora.util.common.message.CustomMessageLocalizer;
import norvora.util.common.message.PackedMessage;
import sample.struct.PersonDtls;

import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;

/** Person.status_message: the packed message of the last change as text in the user's locale. */
public class StatusMessageFetcher implements DataFetcher<String> {

  @Override
  public String get(DataFetchingEnvironment environment) throws Exception {
    String packed = environment.<PersonDtls>getSource().status_message;
    if (packed.isEmpty()) {
      return null;
    }
    return new ClientMessageBuilder().substituteArguments(
      new CustomMessageLocalizer(Omega3Messages.class.getClassLoader())
        .localizeMessage(new PackedMessage(packed), RequestScoped.getRestEngineLocale())).getMessage();
  }
}
