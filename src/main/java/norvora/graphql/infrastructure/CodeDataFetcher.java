/*
 * Resolves a code-typed GraphQL field into a CodeItem that holds the raw code, its description and
 * the code table name. get reads the public field of the source object whose name matches the
 * GraphQL field. It finds the table through that field's DomainDefinitionAnnotation and client
 * domain, then looks up the description in the request's locale. Reflection and JDE failures are
 * rethrown as CustomGraphQLError.
 */
package norvora.graphql.infrastructure;

import norvora.graphql.exception.CustomGraphQLError;
import norvora.omega3.codetable.CodeTable;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.rest.util.RequestScoped;
import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.client.domain.ClientDomain;
import norvora.util.client.domain.util.ClientDomains;
import norvora.util.common.JDEException;
import norvora.util.resources.StringUtil;

import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;

import java.lang.reflect.Field;

/**
 * GraphQL server-side framework specific implementation of the DataFetcher interface
 * for fields of the code type. 
 *
 */
public class CodeDataFetcher implements DataFetcher<CodeItem> {

  @Override
  public CodeItem get(DataFetchingEnvironment env) {
    try {
      String codeFieldName = env.getField().getName();
      // getField finds only public fields, so the source's Java field must be public and named
      // exactly like the schema field, or NoSuchFieldException is raised.
      Field codeField = env.getSource().getClass().getField(codeFieldName);
      String codeFieldValue = (String) codeField.get(env.getSource());
      // A null or empty code resolves to a null GraphQL value without any table lookup.
      if (StringUtil.isNullOrEmpty(codeFieldValue)) {
        return null;
      }

      // The field must carry this annotation; its main domain name selects the client domain,
      // whose options name the code table.
      String domainName = codeField.getAnnotation(DomainDefinitionAnnotation.class).main();
      ClientDomain clientDomain = ClientDomains.getClientDomain(domainName);
      CodeTableRepository ctRepository = CodeTableRepository.getInstance();
      CodeTable ct = ctRepository.getCodeTable(clientDomain.getClientOptions().getCodeTableName(),
          RequestScoped.getRestEngineLocale());

      CodeItem codeItem = new CodeItem();
      codeItem.setCode(codeFieldValue);
      // For a value "A1", the item gets code "A1", the description the table gives for "A1", and
      // the table's name.
      codeItem.setDescription(ct.getDescription(codeFieldValue));
      codeItem.setTableName(ct.getName());
      return codeItem;     
    } catch (JDEException jdeException) {
      throw new CustomGraphQLError(jdeException);
    } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
      throw new CustomGraphQLError(e);
    }

  }

}
