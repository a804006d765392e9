/*
 * JAX-RS contract under /mandators/ for creating, listing, resetting and deleting mandators and
 * for sending access data emails. A single mandator is addressed by the pair questServerId and
 * mandatorName. Lists can be filtered by company, licence or quest server.
 */
package de.dalvorio.mQuest.accountingCore.rest.api;

import de.dalvorio.mQuest.accountingCore.entities.AccountingMandatorEntity;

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

@Path("/mandators/")
public interface IMandatorServiceApi {
    
    @POST
    @Path("")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    Response createMandator(AccountingMandatorEntity mandator);
    
    @DELETE
    @Path("{questServerId}/{mandatorName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    Response deleteMandator(
            @PathParam(value = "questServerId") String questServerId,
            @PathParam(value = "mandatorName") String mandatorName);
    
    @GET
    @Path("")
    @Produces(MediaType.APPLICATION_JSON)
    Response readAllMandators();
    
    /**
     * For GET, company/{companyId} and licence/{licenceId} outrank {questServerId}/{mandatorName}
     * because JAX-RS prefers the template with more literal characters. Any two-segment GET path
     * starting with company or licence therefore lands on a filtered list, not on a single
     * mandator.
     */
    @GET
    @Path("company/{companyId}")
    @Produces(MediaType.APPLICATION_JSON)
    Response readMandatorsOfCompany(@PathParam(value = "companyId") long companyId);
    
    @GET
    @Path("licence/{licenceId}")
    @Produces(MediaType.APPLICATION_JSON)
    Response readMandatorsOfLicence(@PathParam(value = "licenceId") long licenceId);
    
    /**
     * A single-segment GET, so it never competes with the two-segment routes around it.
     */
    @GET
    @Path("{questServerId}")
    @Produces(MediaType.APPLICATION_JSON)
    Response readMandatorsOfQuestServer(@PathParam(value = "questServerId") String questServerId);
    
    @GET
    @Path("{questServerId}/{mandatorName}")
    @Produces(MediaType.APPLICATION_JSON)
    Response readMandatorByQuestServerIdAndName(
            @PathParam(value = "questServerId") String questServerId,
            @PathParam(value = "mandatorName") String mandatorName);
    
    @PUT
    @Path("{questServerId}/{mandatorName}/reset")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    Response resetMandator(
            @PathParam(value = "questServerId") String questServerId,
            @PathParam(value = "mandatorName") String mandatorName);
    
    /**
     * The company id sits in the path next to the mandator's quest server and name; this POST
     * takes no request body.
     */
    @POST
    @Path("company/{companyId}/sendAccessDataEmail/{questServerId}/{mandatorName}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    Response sendAccessDataEmail(
            @PathParam(value = "companyId") long companyId,
            @PathParam(value = "questServerId") String questServerId,
            @PathParam(value = "mandatorName") String mandatorName);
    
}
