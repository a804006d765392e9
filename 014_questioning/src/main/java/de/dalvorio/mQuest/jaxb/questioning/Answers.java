
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *         &lt;element ref="{}answer" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element ref="{}includeanswers" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="codings"&gt;
 *         &lt;simpleType&gt;
 *           &lt;list itemType="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *         &lt;/simpleType&gt;
 *       &lt;/attribute&gt;
 *       &lt;attribute name="missingvalue" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "answer",
    "includeanswers"
})
@XmlRootElement(name = "answers")
public class Answers
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    private static final long serialVersionUID = 1L;
    protected List<Answer> answer;
    protected Includeanswers includeanswers;
    @XmlAttribute(name = "codings")
    protected List<String> codings;
    @XmlAttribute(name = "missingvalue")
    protected String missingvalue;

    /**
     * Gets the value of the answer property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the answer property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * <pre>
     * getAnswer().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Answer }
     * </p>
     * 
     * 
     * @return
     *     The value of the answer property.
     */
    public List<Answer> getAnswer() {
        if (answer == null) {
            answer = new ArrayList<Answer>();
        }
        return this.answer;
    }

    /**
     * Gets the value of the includeanswers property.
     * 
     * @return
     *     possible object is
     *     {@link Includeanswers }
     *     
     */
    public Includeanswers getIncludeanswers() {
        return includeanswers;
    }

    /**
     * Sets the value of the includeanswers property.
     * 
     * @param value
     *     allowed object is
     *     {@link Includeanswers }
     *     
     */
    public void setIncludeanswers(Includeanswers value) {
        this.includeanswers = value;
    }

    /**
     * Gets the value of the codings property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the codings property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * <pre>
     * getCodings().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * </p>
     * 
     * 
     * @return
     *     The value of the codings property.
     */
    public List<String> getCodings() {
        if (codings == null) {
            codings = new ArrayList<String>();
        }
        return this.codings;
    }

    /**
     * Gets the value of the missingvalue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMissingvalue() {
        return missingvalue;
    }

    /**
     * Sets the value of the missingvalue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMissingvalue(String value) {
        this.missingvalue = value;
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
        if (draftCopy instanceof Answers) {
            final Answers copy = ((Answers) draftCopy);
            if ((this.answer!= null)&&(!this.answer.isEmpty())) {
                List<Answer> sourceAnswer;
                sourceAnswer = (((this.answer!= null)&&(!this.answer.isEmpty()))?this.getAnswer():null);
                @SuppressWarnings("unchecked")
                List<Answer> copyAnswer = ((List<Answer> ) strategy.copy(LocatorUtils.property(locator, "answer", sourceAnswer), sourceAnswer));
                copy.answer = null;
                if (copyAnswer!= null) {
                    List<Answer> uniqueAnswerl = copy.getAnswer();
                    uniqueAnswerl.addAll(copyAnswer);
                }
            } else {
                copy.answer = null;
            }
            if (this.includeanswers!= null) {
                Includeanswers sourceIncludeanswers;
                sourceIncludeanswers = this.getIncludeanswers();
                Includeanswers copyIncludeanswers = ((Includeanswers) strategy.copy(LocatorUtils.property(locator, "includeanswers", sourceIncludeanswers), sourceIncludeanswers));
                copy.setIncludeanswers(copyIncludeanswers);
            } else {
                copy.includeanswers = null;
            }
            if ((this.codings!= null)&&(!this.codings.isEmpty())) {
                List<String> sourceCodings;
                sourceCodings = (((this.codings!= null)&&(!this.codings.isEmpty()))?this.getCodings():null);
                @SuppressWarnings("unchecked")
                List<String> copyCodings = ((List<String> ) strategy.copy(LocatorUtils.property(locator, "codings", sourceCodings), sourceCodings));
                copy.codings = null;
                if (copyCodings!= null) {
                    List<String> uniqueCodingsl = copy.getCodings();
                    uniqueCodingsl.addAll(copyCodings);
                }
            } else {
                copy.codings = null;
            }
            if (this.missingvalue!= null) {
                String sourceMissingvalue;
                sourceMissingvalue = this.getMissingvalue();
                String copyMissingvalue = ((String) strategy.copy(LocatorUtils.property(locator, "missingvalue", sourceMissingvalue), sourceMissingvalue));
                copy.setMissingvalue(copyMissingvalue);
            } else {
                copy.missingvalue = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new Answers();
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof Answers)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Answers that = ((Answers) object);
        {
            List<Answer> lhsAnswer;
            lhsAnswer = (((this.answer!= null)&&(!this.answer.isEmpty()))?this.getAnswer():null);
            List<Answer> rhsAnswer;
            rhsAnswer = (((that.answer!= null)&&(!that.answer.isEmpty()))?that.getAnswer():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "answer", lhsAnswer), LocatorUtils.property(thatLocator, "answer", rhsAnswer), lhsAnswer, rhsAnswer)) {
                return false;
            }
        }
        {
            Includeanswers lhsIncludeanswers;
            lhsIncludeanswers = this.getIncludeanswers();
            Includeanswers rhsIncludeanswers;
            rhsIncludeanswers = that.getIncludeanswers();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "includeanswers", lhsIncludeanswers), LocatorUtils.property(thatLocator, "includeanswers", rhsIncludeanswers), lhsIncludeanswers, rhsIncludeanswers)) {
                return false;
            }
        }
        {
            List<String> lhsCodings;
            lhsCodings = (((this.codings!= null)&&(!this.codings.isEmpty()))?this.getCodings():null);
            List<String> rhsCodings;
            rhsCodings = (((that.codings!= null)&&(!that.codings.isEmpty()))?that.getCodings():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "codings", lhsCodings), LocatorUtils.property(thatLocator, "codings", rhsCodings), lhsCodings, rhsCodings)) {
                return false;
            }
        }
        {
            String lhsMissingvalue;
            lhsMissingvalue = this.getMissingvalue();
            String rhsMissingvalue;
            rhsMissingvalue = that.getMissingvalue();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "missingvalue", lhsMissingvalue), LocatorUtils.property(thatLocator, "missingvalue", rhsMissingvalue), lhsMissingvalue, rhsMissingvalue)) {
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
            List<Answer> theAnswer;
            theAnswer = (((this.answer!= null)&&(!this.answer.isEmpty()))?this.getAnswer():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "answer", theAnswer), currentHashCode, theAnswer);
        }
        {
            Includeanswers theIncludeanswers;
            theIncludeanswers = this.getIncludeanswers();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "includeanswers", theIncludeanswers), currentHashCode, theIncludeanswers);
        }
        {
            List<String> theCodings;
            theCodings = (((this.codings!= null)&&(!this.codings.isEmpty()))?this.getCodings():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "codings", theCodings), currentHashCode, theCodings);
        }
        {
            String theMissingvalue;
            theMissingvalue = this.getMissingvalue();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "missingvalue", theMissingvalue), currentHashCode, theMissingvalue);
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
            List<Answer> theAnswer;
            theAnswer = (((this.answer!= null)&&(!this.answer.isEmpty()))?this.getAnswer():null);
            strategy.appendField(locator, this, "answer", buffer, theAnswer);
        }
        {
            Includeanswers theIncludeanswers;
            theIncludeanswers = this.getIncludeanswers();
            strategy.appendField(locator, this, "includeanswers", buffer, theIncludeanswers);
        }
        {
            List<String> theCodings;
            theCodings = (((this.codings!= null)&&(!this.codings.isEmpty()))?this.getCodings():null);
            strategy.appendField(locator, this, "codings", buffer, theCodings);
        }
        {
            String theMissingvalue;
            theMissingvalue = this.getMissingvalue();
            strategy.appendField(locator, this, "missingvalue", buffer, theMissingvalue);
        }
        return buffer;
    }

}
