package de.dalvorio.mQuest.core.model;

import java.io.Serializable;

/**
 * Transport Object for {@link QuotaBaseValue}
 * 
 */
public class QuotaBaseValueTO implements Serializable
{

    /** Serial Version UID */
    private static final long serialVersionUID = 1L;

    /** Quota Varname */
    private String quotaVarname;

    /** Quota base value */
    private int quotaBaseValue;

    /**
     * @param quotaVarname
     *            the quotaVarname to set
     */
    public void setQuotaVarname(String quotaVarname)
    {
        // Stored as given, with no check; null is kept.
        this.quotaVarname = quotaVarname;
    }

    /**
     * @return the quotaVarname
     */
    public String getQuotaVarname()
    {
        return quotaVarname;
    }

    /**
     * @param quotaBaseValue
     *            the quotaBaseValue to set
     */
    public void setQuotaBaseValue(int quotaBaseValue)
    {
        this.quotaBaseValue = quotaBaseValue;
    }

    /**
     * @return the quotaBaseValue
     */
    public int getQuotaBaseValue()
    {
        // Defaults to 0 until setQuotaBaseValue is called, so an unset value and a real 0 look the
        // same.
        return quotaBaseValue;
    }

}
