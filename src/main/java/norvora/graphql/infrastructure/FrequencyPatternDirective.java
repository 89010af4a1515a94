package norvora.graphql.infrastructure;

import graphql.schema.GraphQLFieldDefinition;
import graphql.schema.GraphQLFieldsContainer;
import graphql.schema.idl.SchemaDirectiveWiring;
import graphql.schema.idl.SchemaDirectiveWiringEnvironment;

/**
 * Directive wiring for 'frequencyPattern' directive as defined in schema.graphqls
 * 
 *
 */
public class FrequencyPatternDirective implements SchemaDirectiveWiring {

  /**
   * Registers a {@link FrequencyPatternDataFetcher} for the field carrying the
   * directive.
   */
  @Override
  public GraphQLFieldDefinition onField(SchemaDirectiveWiringEnvironment<GraphQLFieldDefinition> schemaDirectiveWiringEnv) {
    // A new FrequencyPatternDataFetcher is registered for each field carrying the directive on its
    // parent type. The field definition is returned unchanged.
    GraphQLFieldDefinition field = schemaDirectiveWiringEnv.getElement();
    GraphQLFieldsContainer parentType = schemaDirectiveWiringEnv.getFieldsContainer();
    schemaDirectiveWiringEnv.getCodeRegistry().dataFetcher(parentType, field, new FrequencyPatternDataFetcher());
    return field;
  }

}
