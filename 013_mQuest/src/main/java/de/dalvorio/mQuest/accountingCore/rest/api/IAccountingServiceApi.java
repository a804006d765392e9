/*
 * JAX-RS contract under /accounting/ for reading licence and account usage and for storing
 * accounting data pushed by a quest server. Each method returns a raw Response, so status codes
 * and entities are chosen by the implementing class.
 */
package de.dalvorio.mQuest.accountingCore.rest.api;

import de.dalvorio.mQuest.accountingCore.transferObjects.AccountingResultSyncContainer;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/accounting/")
public interface IAccountingServiceApi {

    /**
     * The standard MIME type of an .xlsx workbook. readLicenceUsage offers it alongside JSON, and
     * the request's Accept header picks the format.
     */
    static final String EXCEL_CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    /**
     * The \d+ pattern restricts licenceId to digits. Omitted bounds default to -1 and
     * Integer.MAX_VALUE, leaving the month range open at either end. "" + Integer.MAX_VALUE is
     * used because annotation values must be compile-time constants.
     */
    @GET
    @Path("licences/{licenceId: \\d+}")
    @Produces({ MediaType.APPLICATION_JSON, EXCEL_CONTENT_TYPE })
    Response readLicenceUsage(
            @PathParam(value = "licenceId") long licenceId,
            @QueryParam(value = "fromYear") @DefaultValue(value = "-1") int fromYear,
            @QueryParam(value = "fromMonth") @DefaultValue(value = "-1") int fromMonth,
            @QueryParam(value = "toYear") @DefaultValue(value = "" + Integer.MAX_VALUE) int toYear,
            @QueryParam(value = "toMonth") @DefaultValue(value = "" + Integer.MAX_VALUE) int toMonth);

    @PUT
    @Path("{accountId}/{questServerId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    Response storeAccountingData(
            @PathParam(value = "accountId") String accountId,
            @PathParam(value = "questServerId") String questServerId,
            AccountingResultSyncContainer container);

    @GET
    @Path("{accountId}")
    @Produces(MediaType.APPLICATION_JSON)
    Response readAccountUsage(
            @PathParam(value = "accountId") String accountId);

}
