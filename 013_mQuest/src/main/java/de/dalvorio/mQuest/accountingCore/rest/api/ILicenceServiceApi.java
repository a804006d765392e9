/*
 * JAX-RS contract under /licences/ for licence CRUD per company, for binding mandators of a quest
 * server to a licence, and for offline activation keys. Licences are addressed by a numeric
 * licenceId. Mandator activation and removal are addressed by a String accountId, with the
 * mandator in the body. The templates differ in segment count or literal segments, so no two
 * routes of the same HTTP method overlap.
 */
package de.dalvorio.mQuest.accountingCore.rest.api;

import de.dalvorio.mQuest.accountingCore.entities.AccountingLicenceEntity;
import de.dalvorio.mQuest.accountingCore.transferObjects.MandatorTO;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/licences/")
public interface ILicenceServiceApi {

    @POST
    @Path("company/{companyId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    Response createLicence(@PathParam(value = "companyId") long companyId, AccountingLicenceEntity licence);

    /**
     * This licenceId template has no digit pattern, so a non-numeric value matches the route but
     * fails conversion to long, which JAX-RS answers with 404.
     */
    @DELETE
    @Path("{licenceId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    Response deleteLicence(@PathParam(value = "licenceId") long licenceId);

    @PUT
    @Path("")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    Response updateLicence(AccountingLicenceEntity licence);

    /**
     * Parameters are bound by name, so their order here differs from the path order without
     * effect.
     */
    @GET
    @Path("{licenceId}/company/{companyId}")
    @Produces(MediaType.APPLICATION_JSON)
    Response readLicence(
            @PathParam(value = "companyId") long companyId,
            @PathParam(value = "licenceId") long licenceId);

    @GET
    @Path("company/{companyId}")
    @Produces(MediaType.APPLICATION_JSON)
    Response readAllLicences(@PathParam(value = "companyId") long companyId);
    
    @PUT
    @Path("{accountId}/questServerActivation/{questServerId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    Response activateMandator(
            @PathParam(value = "accountId") String accountId,
            @PathParam(value = "questServerId") String questServerId,
            MandatorTO mandatorTO);
    
    @GET
    @Path("{licenceId}/offlineActivationKey/{questServerId}")
    @Produces(MediaType.APPLICATION_JSON)
    Response generateOfflineActivationKey(
            @PathParam(value = "licenceId") long licenceId,
            @PathParam(value = "questServerId") String questServerId);
    
    /**
     * The mandator to detach arrives as a JSON body on a DELETE request.
     */
    @DELETE
    @Path("{accountId}/questServerActivation")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    Response removeMandatorFromLicence(
            @PathParam(value = "accountId") String accountId,
            MandatorTO mandatorTO);
}
