
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import org.jvnet.jaxb2_commons.lang.CopyStrategy;
import org.jvnet.jaxb2_commons.lang.CopyTo;
import org.jvnet.jaxb2_commons.lang.Equals;
import org.jvnet.jaxb2_commons.lang.EqualsStrategy;
import org.jvnet.jaxb2_commons.lang.HashCode;
import org.jvnet.jaxb2_commons.lang.HashCodeStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBCopyStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBEqualsStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBHashCodeStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBToStringStrategy;
import org.jvnet.jaxb2_commons.lang.ToString;
import org.jvnet.jaxb2_commons.lang.ToStringStrategy;
import org.jvnet.jaxb2_commons.locator.ObjectLocator;
import org.jvnet.jaxb2_commons.locator.util.LocatorUtils;


/**
 * <p>Java class for anonymous complex type</p>.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}quota" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "quota"
})
@XmlRootElement(name = "quotas")
public class Quotas
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    private static final long serialVersionUID = 1L;
    protected List<Quota> quota;

    /**
     * Gets the value of the quota property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the quota property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * <pre>
     * getQuota().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Quota }
     * </p>
     * 
     * 
     * @return
     *     The value of the quota property.
     */
    public List<Quota> getQuota() {
        if (quota == null) {
            quota = new ArrayList<Quota>();
        }
        return this.quota;
    }

    public Object clone() {
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Quotas) {
            final Quotas copy = ((Quotas) draftCopy);
            if ((this.quota!= null)&&(!this.quota.isEmpty())) {
                List<Quota> sourceQuota;
                sourceQuota = (((this.quota!= null)&&(!this.quota.isEmpty()))?this.getQuota():null);
                @SuppressWarnings("unchecked")
                List<Quota> copyQuota = ((List<Quota> ) strategy.copy(LocatorUtils.property(locator, "quota", sourceQuota), sourceQuota));
                copy.quota = null;
                if (copyQuota!= null) {
                    List<Quota> uniqueQuotal = copy.getQuota();
                    uniqueQuotal.addAll(copyQuota);
                }
            } else {
                copy.quota = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new Quotas();
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof Quotas)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Quotas that = ((Quotas) object);
        {
            List<Quota> lhsQuota;
            lhsQuota = (((this.quota!= null)&&(!this.quota.isEmpty()))?this.getQuota():null);
            List<Quota> rhsQuota;
            rhsQuota = (((that.quota!= null)&&(!that.quota.isEmpty()))?that.getQuota():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "quota", lhsQuota), LocatorUtils.property(thatLocator, "quota", rhsQuota), lhsQuota, rhsQuota)) {
                return false;
            }
        }
        return true;
    }

    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            List<Quota> theQuota;
            theQuota = (((this.quota!= null)&&(!this.quota.isEmpty()))?this.getQuota():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "quota", theQuota), currentHashCode, theQuota);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<Quota> theQuota;
            theQuota = (((this.quota!= null)&&(!this.quota.isEmpty()))?this.getQuota():null);
            strategy.appendField(locator, this, "quota", buffer, theQuota);
        }
        return buffer;
    }

}
