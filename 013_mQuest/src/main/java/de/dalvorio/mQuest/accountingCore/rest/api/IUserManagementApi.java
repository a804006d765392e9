/*
 * JAX-RS contract at the root path with parameterless GET login and logout endpoints; only login
 * declares a JSON response.
 */
package de.dalvorio.mQuest.accountingCore.rest.api;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/")
public interface IUserManagementApi {

    @GET
    @Path("login")
    @Produces(MediaType.APPLICATION_JSON)
    Response login();

    @GET
    @Path("logout")
    Response logout();

}
