package norvora.rest.resources;

import norvora.omega3.codetable.CodeTable;
import norvora.omega3.codetable.CodeTableRepository;
import norvora.rest.exception.NorvoraWebApplicationException;
import norvora.rest.exception.RestErrorMessages;
import norvora.rest.type.CodeTableData;
import norvora.rest.util.RequestScoped;
import norvora.rest.util.RestConfigurationManager;
import norvora.rest.util.Trace;
import norvora.util.common.JDEException;
import norvora.util.common.util.CodeItem;

import java.util.Locale;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * The Norvora REST Codetable Endpoint. This class accepts a simple GET request
 * for a table.
 * 
 *
 */
@Path("/v1/codetables")
public class CodeTableResource {

  /**
   * This is set on every GET before generateCodetable runs, which reads it again to load child
   * tables.
   */
  private CodeTableRepository ctRepository;

  @GET
  @Path("{table_name}")
  @Produces(MediaType.APPLICATION_JSON)
  public Response getCodetable(
    @PathParam("table_name") String name) {

    // Each deployment kind has its own switch: one for standalone and one for embedded in the web
    // client. If the matching switch is set, the endpoint answers 404 as if it did not exist.
    if (!(RequestScoped.getRestEngineDeployment().isEmbeddedInWebClient())
      && RestConfigurationManager.getDisableRestCodetableApiInd()) {

      throw new NorvoraWebApplicationException(Response.Status.NOT_FOUND);

    } else if (RequestScoped.getRestEngineDeployment().isEmbeddedInWebClient()
      && RestConfigurationManager.getDisableWebRestCodetableApiInd()) {

      throw new NorvoraWebApplicationException(Response.Status.NOT_FOUND);
    }

    Trace.debug("norvora.rest.resources.StaticResource", "GET",
      "/codetables/" + name, getClass().getName());

    // Initialize the CodeTableRepository
    ctRepository = CodeTableRepository.getInstance();

    // Use the REST engine local to determine the data locale for the Codetable
    CodeTable ct = null;
    Locale restEngineLocale = RequestScoped.getRestEngineLocale();

    // Any lookup failure is reported to the client as 404, with the table name and locale as
    // message arguments.
    try {

      // Ask for the Codetable using the CodeTableRepository
      ct = ctRepository.getCodeTable(name, restEngineLocale);

    } catch (JDEException e) {

      Trace.error(e, RestErrorMessages.ERR_CODE_TABLE_NOT_EXIST, new String[] {
          name, restEngineLocale.toString() });

      // Only a successful lookup reaches the response below. Clients may cache it privately for
      // 604800 seconds (7 days) and must revalidate it once it is stale.
      throw new NorvoraWebApplicationException(e, Response.Status.NOT_FOUND,
        RestErrorMessages.ERR_CODE_TABLE_NOT_EXIST, name,
        restEngineLocale.toString());
    }

    // Write out a data structure of codetables for sending as a JSON response
    return Response
      .ok(generateCodetable(ct))
      .cacheControl(
        CacheControl.valueOf("private, max-age=604800, must-revalidate"))
      .header("X-IBM-Norvora-Version",
        "v1.0").build();
  }

  /**
   * Generates Codetable data structure for serving as a JSON response
   * 
   * @param ct
   *          Codetable to serialize
   * @return Codetable data structure
   */
  private CodeTableData generateCodetable(CodeTable ct) {

    CodeTableData ctData = new CodeTableData();
    ctData.setTableName(ct.getName());
    ctData.setDefaultValue(ct.getDefaultCode());

    // Iterate through the codetable, adding all of the Codes
    for (CodeItem item : ct) {

      /*
       * Only include code items which are enabled. Disabled entries will not be
       * included as part of the response.
       */
      if (item.isEnabled()) {

        CodeTableData.CodeItem codeItemData = new CodeTableData.CodeItem();
        codeItemData.setValue(item.getCode());
        codeItemData.setDescription(item.getDescription());
        codeItemData.setSortOrder(item.getSortOrder());

        /*
         * If parent codetable is in hierarchy then if its a child codetable
         * Populate a recursive codetable in the codeItemData. If its not
         * continue processing that code entry only.
         */
        if (ct.isInHierarchy()) {

          // The last name in the hierarchy is treated as the bottom table. Every other table gets
          // each enabled item's child table nested recursively, with one lookup per item.
          String ctHierarchyNames[] = ct.getCodeTableNames();

          /*
           * If it is not a bottom codetable
           */
          if (!ct.getName().equals(ctHierarchyNames[ctHierarchyNames.length - 1])) {

            // A failure to load any child table fails the whole response with 500 rather than
            // leaving that item out.
            try {
              // The locale is read from the request scope, the same source used for the top-level
              // table.
              CodeTable childCodeTable = ctRepository.getChildCodeTable(
                ct.getName(), item.getCode(),
                RequestScoped.getRestEngineLocale());

              codeItemData.setChildCodeTable(generateCodetable(childCodeTable));

            } catch (JDEException e) {
              Trace.error(e, RestErrorMessages.ERR_INTERNAL_SERVER_ERROR, new String[0]);

              throw new NorvoraWebApplicationException(e,
                Response.Status.INTERNAL_SERVER_ERROR,
                RestErrorMessages.ERR_INTERNAL_SERVER_ERROR);
            }

          }

        }

        // Items keep the table's iteration order. sortOrder is passed through and not applied
        // here.
        ctData.getCodeItems().add(codeItemData);

      }

    }

    return ctData;

  }
}
