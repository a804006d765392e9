/*
 * JAX-RS contract under /accounting/portal/ for portal users, keyed by a String portalUserId. It
 * covers reading and deleting the user's licence account, booking an introduction or a paid
 * licence, extending it and storing a billing address. Full bookings take LicenceBookingTO, an
 * extension takes only the LicenceBookingUpgradeTO part with extra datasets, days and payment
 * data, and billing details come as SelfserviceCompanyTO.
 */
package de.dalvorio.mQuest.accountingCore.rest.api;

import de.dalvorio.mQuest.accountingCore.portal.LicenceBookingTO;
import de.dalvorio.mQuest.accountingCore.portal.LicenceBookingUpgradeTO;
import de.dalvorio.mQuest.accountingCore.portal.SelfserviceCompanyTO;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/accounting/portal/")
public interface IMQuestPortalAccountingServiceApi {

    @GET
    @Path("{portalUserId}")
    @Produces(MediaType.APPLICATION_JSON)
    Response getPortalUserLicence(@PathParam(value = "portalUserId") String portalUserId);

    /**
     * Both booking endpoints accept the same LicenceBookingTO shape; only the path tells them
     * apart.
     */
    @POST
    @Path("{portalUserId}/bookIntroductionLicence")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    Response bookIntroductionLicenceForPortalUser(@PathParam(value = "portalUserId") String portalUserId, LicenceBookingTO booking);

    @POST
    @Path("{portalUserId}/bookLicence")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    Response bookLicenceForPortalUser(@PathParam(value = "portalUserId") String portalUserId, LicenceBookingTO booking);

    @POST
    @Path("{portalUserId}/extendLicence")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    Response extendLicenceForPortalUser(@PathParam(value = "portalUserId") String portalUserId, LicenceBookingUpgradeTO upgrade);

    /**
     * No Produces annotation here, so the response type is left to whatever Response the
     * implementation builds.
     */
    @DELETE
    @Path("{portalUserId}")
    Response deletePortalUserAccount(@PathParam(value = "portalUserId") String portalUserId);

    /**
     * The literal firstPortalUserLicence segment gives this GET two segments, so it does not
     * collide with the single-segment GET {portalUserId}.
     */
    @GET
    @Path("firstPortalUserLicence/{portalUserId}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    Response isFirstUserPortalLicence(@PathParam(value = "portalUserId") String portalUserId);
    
    @POST
    @Path("{portalUserId}/validateAndStoreBillingAddress")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    Response validateAndStoreBillingAddress(@PathParam(value = "portalUserId") String portalUserId, SelfserviceCompanyTO selfserviceCompanyTO);
 
}
