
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
 *         &lt;element ref="{}var" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element ref="{}globalvarvalues" minOccurs="0"/&gt;
 *         &lt;element ref="{}response" maxOccurs="unbounded" minOccurs="0"/&gt;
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
    "var",
    "globalvarvalues",
    "response"
})
@XmlRootElement(name = "result")
public class Result
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    private static final long serialVersionUID = 1L;
    protected List<Var> var;
    protected Globalvarvalues globalvarvalues;
    protected List<Response> response;

    /**
     * Gets the value of the var property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the var property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * <pre>
     * getVar().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Var }
     * </p>
     * 
     * 
     * @return
     *     The value of the var property.
     */
    public List<Var> getVar() {
        if (var == null) {
            var = new ArrayList<Var>();
        }
        return this.var;
    }

    /**
     * Gets the value of the globalvarvalues property.
     * 
     * @return
     *     possible object is
     *     {@link Globalvarvalues }
     *     
     */
    public Globalvarvalues getGlobalvarvalues() {
        return globalvarvalues;
    }

    /**
     * Sets the value of the globalvarvalues property.
     * 
     * @param value
     *     allowed object is
     *     {@link Globalvarvalues }
     *     
     */
    public void setGlobalvarvalues(Globalvarvalues value) {
        this.globalvarvalues = value;
    }

    /**
     * Gets the value of the response property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the response property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * <pre>
     * getResponse().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Response }
     * </p>
     * 
     * 
     * @return
     *     The value of the response property.
     */
    public List<Response> getResponse() {
        if (response == null) {
            response = new ArrayList<Response>();
        }
        return this.response;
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
        if (draftCopy instanceof Result) {
            final Result copy = ((Result) draftCopy);
            if ((this.var!= null)&&(!this.var.isEmpty())) {
                List<Var> sourceVar;
                sourceVar = (((this.var!= null)&&(!this.var.isEmpty()))?this.getVar():null);
                @SuppressWarnings("unchecked")
                List<Var> copyVar = ((List<Var> ) strategy.copy(LocatorUtils.property(locator, "var", sourceVar), sourceVar));
                copy.var = null;
                if (copyVar!= null) {
                    List<Var> uniqueVarl = copy.getVar();
                    uniqueVarl.addAll(copyVar);
                }
            } else {
                copy.var = null;
            }
            if (this.globalvarvalues!= null) {
                Globalvarvalues sourceGlobalvarvalues;
                sourceGlobalvarvalues = this.getGlobalvarvalues();
                Globalvarvalues copyGlobalvarvalues = ((Globalvarvalues) strategy.copy(LocatorUtils.property(locator, "globalvarvalues", sourceGlobalvarvalues), sourceGlobalvarvalues));
                copy.setGlobalvarvalues(copyGlobalvarvalues);
            } else {
                copy.globalvarvalues = null;
            }
            if ((this.response!= null)&&(!this.response.isEmpty())) {
                List<Response> sourceResponse;
                sourceResponse = (((this.response!= null)&&(!this.response.isEmpty()))?this.getResponse():null);
                @SuppressWarnings("unchecked")
                List<Response> copyResponse = ((List<Response> ) strategy.copy(LocatorUtils.property(locator, "response", sourceResponse), sourceResponse));
                copy.response = null;
                if (copyResponse!= null) {
                    List<Response> uniqueResponsel = copy.getResponse();
                    uniqueResponsel.addAll(copyResponse);
                }
            } else {
                copy.response = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new Result();
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof Result)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Result that = ((Result) object);
        {
            List<Var> lhsVar;
            lhsVar = (((this.var!= null)&&(!this.var.isEmpty()))?this.getVar():null);
            List<Var> rhsVar;
            rhsVar = (((that.var!= null)&&(!that.var.isEmpty()))?that.getVar():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "var", lhsVar), LocatorUtils.property(thatLocator, "var", rhsVar), lhsVar, rhsVar)) {
                return false;
            }
        }
        {
            Globalvarvalues lhsGlobalvarvalues;
            lhsGlobalvarvalues = this.getGlobalvarvalues();
            Globalvarvalues rhsGlobalvarvalues;
            rhsGlobalvarvalues = that.getGlobalvarvalues();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "globalvarvalues", lhsGlobalvarvalues), LocatorUtils.property(thatLocator, "globalvarvalues", rhsGlobalvarvalues), lhsGlobalvarvalues, rhsGlobalvarvalues)) {
                return false;
            }
        }
        {
            List<Response> lhsResponse;
            lhsResponse = (((this.response!= null)&&(!this.response.isEmpty()))?this.getResponse():null);
            List<Response> rhsResponse;
            rhsResponse = (((that.response!= null)&&(!that.response.isEmpty()))?that.getResponse():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "response", lhsResponse), LocatorUtils.property(thatLocator, "response", rhsResponse), lhsResponse, rhsResponse)) {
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
            List<Var> theVar;
            theVar = (((this.var!= null)&&(!this.var.isEmpty()))?this.getVar():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "var", theVar), currentHashCode, theVar);
        }
        {
            Globalvarvalues theGlobalvarvalues;
            theGlobalvarvalues = this.getGlobalvarvalues();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "globalvarvalues", theGlobalvarvalues), currentHashCode, theGlobalvarvalues);
        }
        {
            List<Response> theResponse;
            theResponse = (((this.response!= null)&&(!this.response.isEmpty()))?this.getResponse():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "response", theResponse), currentHashCode, theResponse);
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
            List<Var> theVar;
            theVar = (((this.var!= null)&&(!this.var.isEmpty()))?this.getVar():null);
            strategy.appendField(locator, this, "var", buffer, theVar);
        }
        {
            Globalvarvalues theGlobalvarvalues;
            theGlobalvarvalues = this.getGlobalvarvalues();
            strategy.appendField(locator, this, "globalvarvalues", buffer, theGlobalvarvalues);
        }
        {
            List<Response> theResponse;
            theResponse = (((this.response!= null)&&(!this.response.isEmpty()))?this.getResponse():null);
            strategy.appendField(locator, this, "response", buffer, theResponse);
        }
        return buffer;
    }

}
