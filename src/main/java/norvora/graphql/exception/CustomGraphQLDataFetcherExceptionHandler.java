package norvora.graphql.exception;

import norvora.rest.exception.NorvoraWebApplicationException;

import graphql.execution.DataFetcherExceptionHandler;
import graphql.execution.DataFetcherExceptionHandlerParameters;
import graphql.execution.DataFetcherExceptionHandlerResult;

import java.util.concurrent.CompletionException;

/**
 * Turns an exception thrown by a data fetcher into one CustomGraphQLError in the 'errors'
 * section of the result, as CustomGraphQLServletExceptionHandler does for the servlet response.
 */
public class CustomGraphQLDataFetcherExceptionHandler implements DataFetcherExceptionHandler {

  @Override
  public DataFetcherExceptionHandlerResult onException(
    DataFetcherExceptionHandlerParameters handlerParameters) {
    Throwable exception = handlerParameters.getException();
    if (exception instanceof CompletionException && exception.getCause() != null) {
      exception = exception.getCause();
    }
    CustomGraphQLError graphQLError;
    if (exception instanceof CustomGraphQLError) {
      graphQLError = (CustomGraphQLError) exception;
    } else if (exception instanceof NorvoraWebApplicationException) {
      graphQLError = new CustomGraphQLError((NorvoraWebApplicationException) exception);
    } else {
      try {
        graphQLError = new CustomGraphQLError(exception instanceof Exception
          ? (Exception) exception : new RuntimeException(exception));
      } catch (CustomGraphQLError specificError) {
        // The constructor throws the specific error for JDE, message and REST exceptions.
        graphQLError = specificError;
      }
    }
    return DataFetcherExceptionHandlerResult.newResult(graphQLError).build();
  }
}
