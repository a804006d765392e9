/*
 * JAX-RS contract under cloud for managing mandators on this server and reporting its quest server
 * id. Every method consumes and produces JSON through the class-level annotations. The
 * AllowedSubnet annotation receives the constant wrapped in braces, "{ACCOUNT_SERVER_SUBNET}".
 */
package de.dalvorio.mQuest.accountingCore.rest.api;

import de.dalvorio.mQuest.accountingCore.transferObjects.CreateMandatorTO;
import de.dalvorio.security.rest.interceptor.AllowedSubnet;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("cloud")
@AllowedSubnet("{" + ICXCloudManagmentServiceApi.ACCOUNT_SERVER_SUBNET + "}")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface ICXCloudManagmentServiceApi {

    static final String ACCOUNT_SERVER_SUBNET = "ACCOUNT_SERVER_SUBNET";

    /**
     * A PUT with the full CreateMandatorTO body serves both creation and update.
     */
    @PUT
    @Path("mandators")
    Response createOrUpdateMandator(CreateMandatorTO mandator);

    @GET
    @Path("serverId")
    Response getQuestServerId();

    @DELETE
    @Path("mandators/{mandatorName}")
    Response deleteMandator(@PathParam(value = "mandatorName") String mandatorName);

    @PUT
    @Path("mandators/{mandatorName}/reset")
    Response resetMandatorLicence(@PathParam(value = "mandatorName") String mandatorName);

}
