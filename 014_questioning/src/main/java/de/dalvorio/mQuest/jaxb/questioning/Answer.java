/*
 * Maps one answer element of a questioning XML document to a Java object through JAXB field
 * access. The object holds a list of localized text children, an optional more element and a set
 * of optional attributes. Values arrive through unmarshalling or the setters, and the
 * jaxb2-commons strategy methods read them back for text output, equality, hashing and copying.
 * The plain toString, equals, hashCode and clone entry points each pick a default JAXB strategy
 * and a null locator, then delegate to locator-aware variants that walk the fields in one fixed
 * order. Those variants treat a null and an empty text list alike, and they read singleAnswer,
 * fixedPosition and generatedCode through getters that turn an unset value into false.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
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
 * With FIELD access JAXB reads and writes the fields directly, so the false defaults in the
 * getters below do not apply when marshalling, and an unset attribute is left out of the XML. The
 * propOrder entries name Java fields rather than XML names, so renaming i18Ntext or more means
 * changing this list too; the two child elements are written in this order. The empty type name
 * makes the type anonymous, bound only to the root element answer.
 */
@XmlAccessorType(XmlAccessType.FIELD) @XmlType(name = "", propOrder = {
    "i18Ntext",
    "more"
}) @XmlRootElement(
        name = "answer") public class Answer implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString {

    private final static long serialVersionUID = 1L;
    // The XML element is named i18ntext in lower case while the field is i18Ntext. There is no
    // setter, so callers fill this list through the live list returned by getI18Ntext; the field
    // stays null until that getter or unmarshalling creates it.
    @XmlElement(
            name = "i18ntext") protected List<I18Ntext> i18Ntext;
    // Carries no annotation, but with field access it is still mapped, as a child element named
    // more.
    protected String more;
    // This attribute and the ones after it use wrapper types, so an attribute missing from the XML
    // stays null rather than taking a primitive default. For the p1x, p1y, p2x and p2y group, the
    // XML names are lower case while the Java fields use an upper-case X or Y.
    @XmlAttribute(
            name = "id") protected Integer id;
    @XmlAttribute(
            name = "code") protected String code;
    @XmlAttribute(
            name = "selected") protected Boolean selected;
    @XmlAttribute(
            name = "containslink") protected Boolean containslink;
    @XmlAttribute(
            name = "p1x") protected Integer p1X;
    @XmlAttribute(
            name = "p1y") protected Integer p1Y;
    @XmlAttribute(
            name = "p2x") protected Integer p2X;
    @XmlAttribute(
            name = "p2y") protected Integer p2Y;
    // This attribute, fixedPosition and generatedCode have getters that report false when unset,
    // whereas selected and containslink return null when unset.
    @XmlAttribute(
            name = "singleAnswer") protected Boolean singleAnswer;
    @XmlAttribute(
            name = "fixedPosition") protected Boolean fixedPosition;
    @XmlAttribute(
            name = "attachment") protected String attachment;
    @XmlAttribute(
            name = "generatedCode") protected Boolean generatedCode;

    public List<I18Ntext> getI18Ntext() {
        // Creating the list on demand means this getter never returns null. Callers get the live
        // list, so anything they add changes this object. Even a read-only call on an untouched
        // answer turns the field from null into an empty list, which is why the strategy methods
        // below treat an empty list like a null one.
        if (i18Ntext == null) {
            i18Ntext = new ArrayList<>();
        }
        return this.i18Ntext;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String value) {
        this.more = value;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer value) {
        this.id = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean value) {
        this.selected = value;
    }

    public Boolean getContainslink() {
        return containslink;
    }

    public void setContainslink(Boolean value) {
        this.containslink = value;
    }

    public Integer getP1X() {
        return p1X;
    }

    public void setP1X(Integer value) {
        this.p1X = value;
    }

    public Integer getP1Y() {
        return p1Y;
    }

    public void setP1Y(Integer value) {
        this.p1Y = value;
    }

    public Integer getP2X() {
        return p2X;
    }

    public void setP2X(Integer value) {
        this.p2X = value;
    }

    public Integer getP2Y() {
        return p2Y;
    }

    public void setP2Y(Integer value) {
        this.p2Y = value;
    }

    public Boolean getSingleAnswer() {
        // An unset value maps to false, so callers can unbox the result without a null check. The
        // stored null is kept as it is, and passing null to setSingleAnswer returns the flag to
        // the unset state.
        if (singleAnswer == null) {
            return false;
        } else {
            return singleAnswer;
        }
    }

    public void setSingleAnswer(Boolean value) {
        this.singleAnswer = value;
    }

    public Boolean getFixedPosition() {
        // Same false default as getSingleAnswer, so callers and equals cannot tell a missing
        // attribute from an explicit false.
        if (fixedPosition == null) {
            return false;
        } else {
            return fixedPosition;
        }
    }

    public void setFixedPosition(Boolean value) {
        this.fixedPosition = value;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String value) {
        this.attachment = value;
    }

    public Boolean getGeneratedCode() {
        // Same false default as getSingleAnswer; the field itself still stays null, and copyTo
        // preserves that.
        if (generatedCode == null) {
            return false;
        } else {
            return generatedCode;
        }
    }

    public void setGeneratedCode(Boolean value) {
        this.generatedCode = value;
    }

    public String toString() {
        // A null locator marks this answer as the root of the printed structure.
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    // Frames the field list with the strategy's start and end markers. It appends to the buffer it
    // is given and returns that same buffer, so an enclosing object can nest this answer's text
    // inside its own output.
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<I18Ntext> theI18Ntext;
            // The field is tested directly instead of calling getI18Ntext first, so printing never
            // creates the list. An empty list is printed as null, making an answer whose list was
            // only created by the getter print the same as one that never had a list.
            theI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            strategy.appendField(locator, this, "i18Ntext", buffer, theI18Ntext);
        }
        {
            String theMore;
            theMore = this.getMore();
            strategy.appendField(locator, this, "more", buffer, theMore);
        }
        {
            Integer theId;
            theId = this.getId();
            strategy.appendField(locator, this, "id", buffer, theId);
        }
        {
            String theCode;
            theCode = this.getCode();
            strategy.appendField(locator, this, "code", buffer, theCode);
        }
        {
            Boolean theSelected;
            theSelected = this.getSelected();
            strategy.appendField(locator, this, "selected", buffer, theSelected);
        }
        {
            Boolean theContainslink;
            theContainslink = this.getContainslink();
            strategy.appendField(locator, this, "containslink", buffer, theContainslink);
        }
        {
            Integer theP1X;
            theP1X = this.getP1X();
            strategy.appendField(locator, this, "p1X", buffer, theP1X);
        }
        {
            Integer theP1Y;
            theP1Y = this.getP1Y();
            strategy.appendField(locator, this, "p1Y", buffer, theP1Y);
        }
        {
            Integer theP2X;
            theP2X = this.getP2X();
            strategy.appendField(locator, this, "p2X", buffer, theP2X);
        }
        {
            Integer theP2Y;
            theP2Y = this.getP2Y();
            strategy.appendField(locator, this, "p2Y", buffer, theP2Y);
        }
        {
            Boolean theSingleAnswer;
            // Read through the getter, so an unset singleAnswer prints as false; fixedPosition and
            // generatedCode below print the same way.
            theSingleAnswer = this.getSingleAnswer();
            strategy.appendField(locator, this, "singleAnswer", buffer, theSingleAnswer);
        }
        {
            Boolean theFixedPosition;
            theFixedPosition = this.getFixedPosition();
            strategy.appendField(locator, this, "fixedPosition", buffer, theFixedPosition);
        }
        {
            String theAttachment;
            theAttachment = this.getAttachment();
            strategy.appendField(locator, this, "attachment", buffer, theAttachment);
        }
        {
            Boolean theGeneratedCode;
            theGeneratedCode = this.getGeneratedCode();
            strategy.appendField(locator, this, "generatedCode", buffer, theGeneratedCode);
        }
        return buffer;
    }

    // Compares the two answers field by field in the same order as appendFields and returns false
    // at the first field the strategy finds different. Each LocatorUtils.property call extends the
    // given locator with the property name, so a strategy can report where two object trees
    // diverge.
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // The type test runs before the identity test; since null is never an instance of Answer,
        // a null argument returns false here without a separate check.
        if (!(object instanceof Answer)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Answer that = ((Answer) object);
        {
            List<I18Ntext> lhsI18Ntext;
            // Both sides are normalized the same way. For example, if this answer's list was only
            // created empty by getI18Ntext and the other answer's field is still null, both sides
            // become null and this field compares equal.
            lhsI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            List<I18Ntext> rhsI18Ntext;
            rhsI18Ntext = (((that.i18Ntext!= null)&&(!that.i18Ntext.isEmpty()))?that.getI18Ntext():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "i18Ntext", lhsI18Ntext), LocatorUtils.property(thatLocator, "i18Ntext", rhsI18Ntext), lhsI18Ntext, rhsI18Ntext)) {
                return false;
            }
        }
        {
            String lhsMore;
            lhsMore = this.getMore();
            String rhsMore;
            rhsMore = that.getMore();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "more", lhsMore), LocatorUtils.property(thatLocator, "more", rhsMore), lhsMore, rhsMore)) {
                return false;
            }
        }
        {
            Integer lhsId;
            lhsId = this.getId();
            Integer rhsId;
            rhsId = that.getId();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "id", lhsId), LocatorUtils.property(thatLocator, "id", rhsId), lhsId, rhsId)) {
                return false;
            }
        }
        {
            String lhsCode;
            lhsCode = this.getCode();
            String rhsCode;
            rhsCode = that.getCode();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "code", lhsCode), LocatorUtils.property(thatLocator, "code", rhsCode), lhsCode, rhsCode)) {
                return false;
            }
        }
        {
            Boolean lhsSelected;
            lhsSelected = this.getSelected();
            Boolean rhsSelected;
            rhsSelected = that.getSelected();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "selected", lhsSelected), LocatorUtils.property(thatLocator, "selected", rhsSelected), lhsSelected, rhsSelected)) {
                return false;
            }
        }
        {
            Boolean lhsContainslink;
            lhsContainslink = this.getContainslink();
            Boolean rhsContainslink;
            rhsContainslink = that.getContainslink();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "containslink", lhsContainslink), LocatorUtils.property(thatLocator, "containslink", rhsContainslink), lhsContainslink, rhsContainslink)) {
                return false;
            }
        }
        {
            Integer lhsP1X;
            lhsP1X = this.getP1X();
            Integer rhsP1X;
            rhsP1X = that.getP1X();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "p1X", lhsP1X), LocatorUtils.property(thatLocator, "p1X", rhsP1X), lhsP1X, rhsP1X)) {
                return false;
            }
        }
        {
            Integer lhsP1Y;
            lhsP1Y = this.getP1Y();
            Integer rhsP1Y;
            rhsP1Y = that.getP1Y();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "p1Y", lhsP1Y), LocatorUtils.property(thatLocator, "p1Y", rhsP1Y), lhsP1Y, rhsP1Y)) {
                return false;
            }
        }
        {
            Integer lhsP2X;
            lhsP2X = this.getP2X();
            Integer rhsP2X;
            rhsP2X = that.getP2X();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "p2X", lhsP2X), LocatorUtils.property(thatLocator, "p2X", rhsP2X), lhsP2X, rhsP2X)) {
                return false;
            }
        }
        {
            Integer lhsP2Y;
            lhsP2Y = this.getP2Y();
            Integer rhsP2Y;
            rhsP2Y = that.getP2Y();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "p2Y", lhsP2Y), LocatorUtils.property(thatLocator, "p2Y", rhsP2Y), lhsP2Y, rhsP2Y)) {
                return false;
            }
        }
        {
            Boolean lhsSingleAnswer;
            // Because the getter defaults to false, an answer with singleAnswer unset equals one
            // with it set to false; fixedPosition and generatedCode compare the same way. hashCode
            // reads these fields identically, so such equal answers also hash alike.
            lhsSingleAnswer = this.getSingleAnswer();
            Boolean rhsSingleAnswer;
            rhsSingleAnswer = that.getSingleAnswer();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "singleAnswer", lhsSingleAnswer), LocatorUtils.property(thatLocator, "singleAnswer", rhsSingleAnswer), lhsSingleAnswer, rhsSingleAnswer)) {
                return false;
            }
        }
        {
            Boolean lhsFixedPosition;
            lhsFixedPosition = this.getFixedPosition();
            Boolean rhsFixedPosition;
            rhsFixedPosition = that.getFixedPosition();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "fixedPosition", lhsFixedPosition), LocatorUtils.property(thatLocator, "fixedPosition", rhsFixedPosition), lhsFixedPosition, rhsFixedPosition)) {
                return false;
            }
        }
        {
            String lhsAttachment;
            lhsAttachment = this.getAttachment();
            String rhsAttachment;
            rhsAttachment = that.getAttachment();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "attachment", lhsAttachment), LocatorUtils.property(thatLocator, "attachment", rhsAttachment), lhsAttachment, rhsAttachment)) {
                return false;
            }
        }
        {
            Boolean lhsGeneratedCode;
            lhsGeneratedCode = this.getGeneratedCode();
            Boolean rhsGeneratedCode;
            rhsGeneratedCode = that.getGeneratedCode();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "generatedCode", lhsGeneratedCode), LocatorUtils.property(thatLocator, "generatedCode", rhsGeneratedCode), lhsGeneratedCode, rhsGeneratedCode)) {
                return false;
            }
        }
        return true;
    }

    // The default entry point uses null locators for both roots. It reads the same normalized
    // values as hashCode, so answers that are equal here also get equal hash codes.
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    // Starts at 1 and lets the strategy fold each field into the running value in a fixed order,
    // so the result depends on that order. A field added to equals must be added here as well,
    // with the same null-and-empty and false-default handling, or equal answers could hash
    // differently.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            List<I18Ntext> theI18Ntext;
            // As in equals, a null list and an empty list contribute the same value, and the field
            // is read directly so hashing does not create the list.
            theI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "i18Ntext", theI18Ntext), currentHashCode, theI18Ntext);
        }
        {
            String theMore;
            theMore = this.getMore();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "more", theMore), currentHashCode, theMore);
        }
        {
            Integer theId;
            theId = this.getId();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "id", theId), currentHashCode, theId);
        }
        {
            String theCode;
            theCode = this.getCode();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "code", theCode), currentHashCode, theCode);
        }
        {
            Boolean theSelected;
            theSelected = this.getSelected();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "selected", theSelected), currentHashCode, theSelected);
        }
        {
            Boolean theContainslink;
            theContainslink = this.getContainslink();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "containslink", theContainslink), currentHashCode, theContainslink);
        }
        {
            Integer theP1X;
            theP1X = this.getP1X();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "p1X", theP1X), currentHashCode, theP1X);
        }
        {
            Integer theP1Y;
            theP1Y = this.getP1Y();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "p1Y", theP1Y), currentHashCode, theP1Y);
        }
        {
            Integer theP2X;
            theP2X = this.getP2X();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "p2X", theP2X), currentHashCode, theP2X);
        }
        {
            Integer theP2Y;
            theP2Y = this.getP2Y();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "p2Y", theP2Y), currentHashCode, theP2Y);
        }
        {
            Boolean theSingleAnswer;
            theSingleAnswer = this.getSingleAnswer();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "singleAnswer", theSingleAnswer), currentHashCode, theSingleAnswer);
        }
        {
            Boolean theFixedPosition;
            theFixedPosition = this.getFixedPosition();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "fixedPosition", theFixedPosition), currentHashCode, theFixedPosition);
        }
        {
            String theAttachment;
            theAttachment = this.getAttachment();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "attachment", theAttachment), currentHashCode, theAttachment);
        }
        {
            Boolean theGeneratedCode;
            theGeneratedCode = this.getGeneratedCode();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "generatedCode", theGeneratedCode), currentHashCode, theGeneratedCode);
        }
        return currentHashCode;
    }

    // Like toString and equals, this supplies a default strategy and a null root locator before
    // delegating.
    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    // Builds a fresh instance through createNewInstance and fills it with copyTo under the default
    // strategy, without calling Object.clone. A subclass that does not override createNewInstance
    // therefore gets a plain Answer back.
    public Object clone() {
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    // With a null target a new Answer is created, and a target that is not an Answer is returned
    // untouched. For an Answer target every field is overwritten, including being set to null
    // where this answer's field is null, so the target ends up mirroring this answer instead of
    // merging with its old values. Each non-null value passes through strategy.copy with a locator
    // naming its property.
    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Answer) {
            final Answer copy = ((Answer) draftCopy);
            // The outer test reads the field directly so copying never creates a list on the
            // source. Once it passes, the inner conditional always yields the list itself.
            if ((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty())) {
                List<I18Ntext> sourceI18Ntext;
                sourceI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
                @SuppressWarnings("unchecked") List<I18Ntext> copyI18Ntext = ((List<I18Ntext> ) strategy.copy(LocatorUtils.property(locator, "i18Ntext", sourceI18Ntext), sourceI18Ntext));
                // Clearing the target's field first makes getI18Ntext allocate a new list, so the
                // target's previous list object is left unchanged and no list is shared with the
                // source. The copied elements are then added to that new list. If the strategy
                // returns null, the field stays null.
                copy.i18Ntext = null;
                if (copyI18Ntext!= null) {
                    List<I18Ntext> uniqueI18Ntextl = copy.getI18Ntext();
                    uniqueI18Ntextl.addAll(copyI18Ntext);
                }
            } else {
                copy.i18Ntext = null;
            }
            if (this.more!= null) {
                String sourceMore;
                sourceMore = this.getMore();
                String copyMore = ((String) strategy.copy(LocatorUtils.property(locator, "more", sourceMore), sourceMore));
                copy.setMore(copyMore);
            } else {
                // A null source field is written as null on the target as well, discarding
                // whatever value the target held. The same applies to each attribute below.
                copy.more = null;
            }
            if (this.id!= null) {
                Integer sourceId;
                sourceId = this.getId();
                Integer copyId = ((Integer) strategy.copy(LocatorUtils.property(locator, "id", sourceId), sourceId));
                copy.setId(copyId);
            } else {
                copy.id = null;
            }
            if (this.code!= null) {
                String sourceCode;
                sourceCode = this.getCode();
                String copyCode = ((String) strategy.copy(LocatorUtils.property(locator, "code", sourceCode), sourceCode));
                copy.setCode(copyCode);
            } else {
                copy.code = null;
            }
            if (this.selected!= null) {
                Boolean sourceSelected;
                sourceSelected = this.getSelected();
                Boolean copySelected = ((Boolean) strategy.copy(LocatorUtils.property(locator, "selected", sourceSelected), sourceSelected));
                copy.setSelected(copySelected);
            } else {
                copy.selected = null;
            }
            if (this.containslink!= null) {
                Boolean sourceContainslink;
                sourceContainslink = this.getContainslink();
                Boolean copyContainslink = ((Boolean) strategy.copy(LocatorUtils.property(locator, "containslink", sourceContainslink), sourceContainslink));
                copy.setContainslink(copyContainslink);
            } else {
                copy.containslink = null;
            }
            if (this.p1X!= null) {
                Integer sourceP1X;
                sourceP1X = this.getP1X();
                Integer copyP1X = ((Integer) strategy.copy(LocatorUtils.property(locator, "p1X", sourceP1X), sourceP1X));
                copy.setP1X(copyP1X);
            } else {
                copy.p1X = null;
            }
            if (this.p1Y!= null) {
                Integer sourceP1Y;
                sourceP1Y = this.getP1Y();
                Integer copyP1Y = ((Integer) strategy.copy(LocatorUtils.property(locator, "p1Y", sourceP1Y), sourceP1Y));
                copy.setP1Y(copyP1Y);
            } else {
                copy.p1Y = null;
            }
            if (this.p2X!= null) {
                Integer sourceP2X;
                sourceP2X = this.getP2X();
                Integer copyP2X = ((Integer) strategy.copy(LocatorUtils.property(locator, "p2X", sourceP2X), sourceP2X));
                copy.setP2X(copyP2X);
            } else {
                copy.p2X = null;
            }
            if (this.p2Y!= null) {
                Integer sourceP2Y;
                sourceP2Y = this.getP2Y();
                Integer copyP2Y = ((Integer) strategy.copy(LocatorUtils.property(locator, "p2Y", sourceP2Y), sourceP2Y));
                copy.setP2Y(copyP2Y);
            } else {
                copy.p2Y = null;
            }
            // The null test uses the raw field rather than the false-defaulting getter, so an
            // unset singleAnswer stays null in the copy instead of becoming an explicit false.
            // Marshalling the copy therefore still omits the attribute; fixedPosition and
            // generatedCode are handled the same way.
            if (this.singleAnswer!= null) {
                Boolean sourceSingleAnswer;
                sourceSingleAnswer = this.getSingleAnswer();
                Boolean copySingleAnswer = ((Boolean) strategy.copy(LocatorUtils.property(locator, "singleAnswer", sourceSingleAnswer), sourceSingleAnswer));
                copy.setSingleAnswer(copySingleAnswer);
            } else {
                copy.singleAnswer = null;
            }
            if (this.fixedPosition!= null) {
                Boolean sourceFixedPosition;
                sourceFixedPosition = this.getFixedPosition();
                Boolean copyFixedPosition = ((Boolean) strategy.copy(LocatorUtils.property(locator, "fixedPosition", sourceFixedPosition), sourceFixedPosition));
                copy.setFixedPosition(copyFixedPosition);
            } else {
                copy.fixedPosition = null;
            }
            if (this.attachment!= null) {
                String sourceAttachment;
                sourceAttachment = this.getAttachment();
                String copyAttachment = ((String) strategy.copy(LocatorUtils.property(locator, "attachment", sourceAttachment), sourceAttachment));
                copy.setAttachment(copyAttachment);
            } else {
                copy.attachment = null;
            }
            if (this.generatedCode!= null) {
                Boolean sourceGeneratedCode;
                sourceGeneratedCode = this.getGeneratedCode();
                Boolean copyGeneratedCode = ((Boolean) strategy.copy(LocatorUtils.property(locator, "generatedCode", sourceGeneratedCode), sourceGeneratedCode));
                copy.setGeneratedCode(copyGeneratedCode);
            } else {
                copy.generatedCode = null;
            }
        }
        // The caller gets back either the target it passed or the newly created answer, so for a
        // null target the return value is the only reference to the copy.
        return draftCopy;
    }

    // Used by clone and by copyTo when no target is given. Overriding it in a subclass is what
    // lets those two methods produce an instance of that subclass.
    public Object createNewInstance() {
        return new Answer();
    }

}
