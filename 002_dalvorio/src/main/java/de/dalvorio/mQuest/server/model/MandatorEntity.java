/*
 * JPA entity for a mandator: a unique name, a required creation date checked by MinDate and
 * MaxDate, and an optional accounting licence id. The named queries find a mandator by name
 * ignoring case, list names or whole entities, and detach a licence from every mandator that holds
 * it.
 */
package de.dalvorio.mQuest.server.model;

import de.dalvorio.mQuest.accountingCore.entities.constraints.MaxDate;
import de.dalvorio.mQuest.accountingCore.entities.constraints.MinDate;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

@Entity
@NamedQueries({
        // Both sides are lowercased, so "ABC" and "abc" find the same mandator.
        @NamedQuery(name = "getMandatorByMandatorname", query = "SELECT m FROM MandatorEntity m WHERE LOWER(m.mandatorname) = LOWER(:mandatorname)"),
        @NamedQuery(name = "getMandators", query = "SELECT m.mandatorname FROM MandatorEntity m"),
        @NamedQuery(name = MandatorEntity.NQ_GET_ALL_MANDATOR_ENTITIES, query = "SELECT m FROM MandatorEntity m"),
        @NamedQuery(name = MandatorEntity.NQ_RESET_LICENCE_ID, query = "UPDATE MandatorEntity m SET m.accountingLicenceId = null WHERE m.accountingLicenceId = :" + MandatorEntity.NQP_LICENCE_ID)
})
public class MandatorEntity
{

    public static final String NQ_GET_ALL_MANDATOR_ENTITIES = "getAllMandatorEntities";

    public static final String NQ_RESET_LICENCE_ID = "resetLicenceId";

    public static final String NQP_LICENCE_ID = "licenceId";

    @Id
    @GeneratedValue
    private int persistId;

    // The unique constraint is on the raw name, while the lookup ignores case.
    @Column(nullable = false, unique = true)
    private String mandatorname;

    @MinDate
    @MaxDate
    @Column(nullable = false)
    private Date created;

    // Boxed Long so that null can mean no licence assigned.
    @Column(nullable = true)
    private Long accountingLicenceId;

    public String getMandatorname()
    {
        return mandatorname;
    }

    public void setMandatorname(String mandatorname)
    {
        this.mandatorname = mandatorname;
    }

    public Date getCreated()
    {
        return created;
    }

    public void setCreated(Date created)
    {
        this.created = created;
    }

    public int getPersistId()
    {
        return persistId;
    }

    public Long getAccountingLicenceId()
    {
        return accountingLicenceId;
    }

    public void setAccountingLicenceId(Long accountingLicenceId)
    {
        this.accountingLicenceId = accountingLicenceId;
    }
}
