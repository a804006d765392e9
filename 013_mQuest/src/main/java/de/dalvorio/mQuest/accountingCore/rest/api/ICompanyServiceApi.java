/*
 * JAX-RS CRUD contract for companies under /companies/, with each operation behind its own role
 * via RolesAllowed.
 */
package de.dalvorio.mQuest.accountingCore.rest.api;

import de.dalvorio.mQuest.accountingCore.entities.AccountingCompanyEntity;

import javax.annotation.security.RolesAllowed;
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

@Path("/companies/")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface ICompanyServiceApi {

    /**
     * Create (POST) and update (PUT) share the collection path, so the company to update can only
     * be identified through the entity body.
     */
    @POST
    @Path("")
    @RolesAllowed("COMPANY_CREATE")
    Response createCompany(AccountingCompanyEntity company);

    /**
     * A companyId that does not parse as long fails parameter conversion, which JAX-RS answers
     * with 404.
     */
    @DELETE
    @Path("{companyId}")
    @RolesAllowed("COMPANY_DELETE")
    Response deleteCompany(@PathParam(value = "companyId") long companyId);

    @PUT
    @Path("")
    @RolesAllowed("COMPANY_UPDATE")
    Response updateCompany(AccountingCompanyEntity company);

    @GET
    @Path("{companyId}")
    @RolesAllowed("COMPANY_READ")
    Response readCompany(@PathParam(value = "companyId") long companyId);

    @GET
    @Path("")
    @RolesAllowed("COMPANY_READ_ALL")
    Response readAllCompanies();
}
