/*
 * Rewraps every error of a GraphQL execution result as a GraphQLErrorWithCustomExtensions before
 * handing the result to the parent mapper for serialization; results without errors go to the
 * parent unchanged. The constructor is protected, so outside code builds instances through
 * newCustomBuilder().build(), which always passes a ConfiguringObjectMapperProvider and a supplier
 * of fresh DefaultGraphQLErrorHandler objects.
 */
package norvora.graphql.exception;

import graphql.ExecutionResult;
import graphql.ExecutionResultImpl;
import graphql.GraphQLError;
import graphql.kickstart.execution.GraphQLObjectMapper;
import graphql.kickstart.execution.config.ConfiguringObjectMapperProvider;
import graphql.kickstart.execution.config.ObjectMapperProvider;
import graphql.kickstart.execution.error.DefaultGraphQLErrorHandler;
import graphql.kickstart.execution.error.GraphQLErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * This class exists to extend the GraphQLObjectMapper class. The conversion of the execution result has been
 * overridden so that every error in the final result is a GraphQLError item with custom extensions.
 */

public class CustomGraphQLObjectMapper extends GraphQLObjectMapper {

    public String ERRORS_ATTRIBUTE = "errors";

    protected CustomGraphQLObjectMapper(ObjectMapperProvider objectMapperProvider,
        Supplier<GraphQLErrorHandler> graphQLErrorHandlerSupplier) {
      super(objectMapperProvider, graphQLErrorHandlerSupplier);
    }
    
    
    @Override
    public Map<String, Object> convertSanitizedExecutionResult(ExecutionResult executionResult,
        boolean includeData) {
      
      // Rebuilding is skipped on an error-free result, so no new result object is created in that
      // case.
      if (!executionResult.getErrors().isEmpty()) {
        
        List<GraphQLError> errorListWithMappedErrors = new ArrayList<GraphQLError>();

        List<GraphQLError> originalErrorList = executionResult.getErrors();
        for (GraphQLError error : originalErrorList) { 
          // Each original error is wrapped one for one, so the new list keeps the count and order
          // of the original.
          GraphQLErrorWithCustomExtensions newError = new GraphQLErrorWithCustomExtensions(error);
          errorListWithMappedErrors.add(newError);
        }
        
        // Data and result extensions are carried over as they are; only the errors list is
        // replaced.
        ExecutionResultImpl finalExecutionResult = new ExecutionResultImpl(executionResult.getData(), errorListWithMappedErrors, executionResult.getExtensions());
        return super.convertSanitizedExecutionResult(finalExecutionResult, includeData);
      } else
        return super.convertSanitizedExecutionResult((ExecutionResultImpl) executionResult, includeData);
    }
    
    public static Builder newCustomBuilder() {
      return new Builder();
    }
    
    public static class Builder {
      private ObjectMapperProvider objectMapperProvider = new ConfiguringObjectMapperProvider();
      /**
       * A method reference, so each get() on the supplier constructs a new handler.
       */
      private Supplier<GraphQLErrorHandler> graphQLErrorHandler = DefaultGraphQLErrorHandler::new;


      public CustomGraphQLObjectMapper build() {
        return new CustomGraphQLObjectMapper(objectMapperProvider, graphQLErrorHandler);
      }
    }
    


}
