/*
 * Holds one questioning as an object tree bound to the XML root element questioning, with
 * twenty-one child-element properties written in propOrder order and a set of XML attributes. JAXB
 * reads and writes the fields directly, while callers use the accessors: five getters return a
 * fixed default when their field is null, and two getters create their list on first access.
 * toString, equals, hashCode and copyTo each walk every property in one fixed order and hand each
 * value, with an ObjectLocator path named after the property, to a jaxb2_commons strategy. The
 * no-argument forms supply the shared JAXB default strategy and a null root locator. clone and
 * copyTo fill either a new Questioning from createNewInstance or a target the caller passes in.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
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
 * FIELD access makes JAXB bind the fields below directly and skip the getters, so getter defaults
 * never reach the XML: a null type is left out on output rather than written as standard. The
 * empty type name makes this an anonymous type whose content sequence is the propOrder list. Every
 * name in that list must match a field, so renaming or removing an element field without changing
 * propOrder makes JAXB reject the class when its context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "questioningname",
    "questionDefaultHeader",
    "questioningdesc",
    "uploadurl",
    "prjdata",
    "quotas",
    "codings",
    "textproperties",
    "commands",
    "globalvars",
    "addDataColumns",
    "question",
    "results",
    "more",
    "properties",
    "elementproperties",
    "elementpropertyList",
    "blocks",
    "chapters",
    "quantumCards",
    "rotationschedules"
})
@XmlRootElement(name = "questioning")
@SuppressWarnings( "all" )
public class Questioning implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Java serialization compares this value between a stream and the class. It stays 1 whatever
    // the fields are, so a stream written before a field change can still be read; fields the
    // stream lacks are left at their Java defaults (null, 0 or false).
    private final static long serialVersionUID = 1L;
    // The element-mapped fields from here through rotationschedules carry no annotations. Under
    // FIELD access each one becomes a child element named after the field, is written in propOrder
    // order, and is left out of the output when null.
    protected Questioningname questioningname;
    protected QuestionDefaultHeader questionDefaultHeader;
    protected Questioningdesc questioningdesc;
    // Any string or null is stored as given; this class checks no format.
    protected String uploadurl;
    protected Prjdata prjdata;
    protected Quotas quotas;
    protected Codings codings;
    protected Textproperties textproperties;
    protected Commands commands;
    protected Globalvars globalvars;
    protected AddDataColumns addDataColumns;
    // Repeated question elements, one list entry each. The field may stay null until getQuestion
    // creates the list. equals, hashCode, toString and copyTo all treat a null list and an empty
    // list alike.
    protected List<Question> question;
    protected Results results;
    protected String more;
    protected Properties properties;
    protected String elementproperties;
    protected ElementpropertyList elementpropertyList;
    protected Blocks blocks;
    protected Chapters chapters;
    protected QuantumCards quantumCards;
    protected Rotationschedules rotationschedules;
    // Attribute-mapped fields follow. Boxed types such as Integer let an absent attribute stay
    // null, so it is left out on output. The primitives startquest, created and lastsaved read 0
    // when never set and are written even then.
    @XmlAttribute(name = "version")
    protected Integer version;
    // changenum and checksum are stored exactly as set. Nothing here computes checksum from the
    // content or checks it, yet equals compares it like any other attribute, so two questionings
    // that differ only in checksum are unequal.
    @XmlAttribute(name = "changenum")
    protected Integer changenum;
    @XmlAttribute(name = "checksum")
    protected Integer checksum;
    @XmlAttribute(name = "password")
    @XmlSchemaType(name = "anySimpleType")
    protected String password;
    // Any string is accepted and kept. Only null is replaced on reading, by getType.
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "keepCanceledResult")
    protected Boolean keepCanceledResult;
    // Marked required, but as a primitive int it reads 0 when the attribute was never set, so an
    // explicit 0 cannot be told apart from an absent one.
    @XmlAttribute(name = "startquest", required = true)
    protected int startquest;
    // JAXB writes a List bound to an attribute as one whitespace-separated value. An entry that
    // contains a space therefore comes back as several entries after a round trip. The list may be
    // null or empty here even though the attribute is marked required.
    @XmlAttribute(name = "languages", required = true)
    protected List<String> languages;
    // Unlike dynquestorder, this has no default: a null field reads as null.
    @XmlAttribute(name = "dynquestamount")
    protected Integer dynquestamount;
    @XmlAttribute(name = "dynquestorder")
    protected String dynquestorder;
    // Held independently of results. Nothing here derives it from the results element, so the two
    // agree only if callers update both.
    @XmlAttribute(name = "resultcount")
    protected Integer resultcount;
    @XmlAttribute(name = "firstUnusedExportColumn")
    protected Integer firstUnusedExportColumn;
    // Plain string with no format check. copyTo carries it over, so a clone holds an equal uuid
    // unless the caller changes it afterwards.
    @XmlAttribute(name = "uuid")
    protected String uuid;
    // created and lastsaved are required longs. Like startquest they default to 0 and are
    // compared, hashed and copied as plain values, never as null.
    @XmlAttribute(name = "created", required = true)
    protected long created;
    @XmlAttribute(name = "lastsaved", required = true)
    protected long lastsaved;
    // Stays null when the attribute is absent. getMode then reports LIVE, while the field itself
    // stays null, so the attribute is still left out on output.
    @XmlAttribute(name = "mode")
    protected Questioningmode mode;
    // Marked required, but the field may still be null. equals, hashCode and copyTo handle a null
    // projectName like any other value.
    @XmlAttribute(name = "projectName", required = true)
    protected String projectName;

    /**
     * Ruft den Wert der questioningname-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Questioningname }
     *     
     */
    public Questioningname getQuestioningname() {
        return questioningname;
    }

    /**
     * Legt den Wert der questioningname-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Questioningname }
     *     
     */
    public void setQuestioningname(Questioningname value) {
        this.questioningname = value;
    }

    /**
     * Ruft den Wert der questionDefaultHeader-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link QuestionDefaultHeader }
     *     
     */
    public QuestionDefaultHeader getQuestionDefaultHeader() {
        return questionDefaultHeader;
    }

    /**
     * Legt den Wert der questionDefaultHeader-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link QuestionDefaultHeader }
     *     
     */
    public void setQuestionDefaultHeader(QuestionDefaultHeader value) {
        this.questionDefaultHeader = value;
    }

    /**
     * Ruft den Wert der questioningdesc-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Questioningdesc }
     *     
     */
    public Questioningdesc getQuestioningdesc() {
        return questioningdesc;
    }

    /**
     * Legt den Wert der questioningdesc-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Questioningdesc }
     *     
     */
    public void setQuestioningdesc(Questioningdesc value) {
        this.questioningdesc = value;
    }

    /**
     * Ruft den Wert der uploadurl-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUploadurl() {
        return uploadurl;
    }

    /**
     * Legt den Wert der uploadurl-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUploadurl(String value) {
        this.uploadurl = value;
    }

    /**
     * Ruft den Wert der prjdata-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Prjdata }
     *     
     */
    public Prjdata getPrjdata() {
        return prjdata;
    }

    /**
     * Legt den Wert der prjdata-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Prjdata }
     *     
     */
    public void setPrjdata(Prjdata value) {
        this.prjdata = value;
    }

    /**
     * Ruft den Wert der quotas-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Quotas }
     *     
     */
    public Quotas getQuotas() {
        return quotas;
    }

    /**
     * Legt den Wert der quotas-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Quotas }
     *     
     */
    public void setQuotas(Quotas value) {
        this.quotas = value;
    }

    /**
     * Ruft den Wert der codings-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Codings }
     *     
     */
    public Codings getCodings() {
        return codings;
    }

    /**
     * Legt den Wert der codings-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Codings }
     *     
     */
    public void setCodings(Codings value) {
        this.codings = value;
    }

    /**
     * Ruft den Wert der textproperties-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Textproperties }
     *     
     */
    public Textproperties getTextproperties() {
        return textproperties;
    }

    /**
     * Legt den Wert der textproperties-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Textproperties }
     *     
     */
    public void setTextproperties(Textproperties value) {
        this.textproperties = value;
    }

    /**
     * Ruft den Wert der commands-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Commands }
     *     
     */
    public Commands getCommands() {
        return commands;
    }

    /**
     * Legt den Wert der commands-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Commands }
     *     
     */
    public void setCommands(Commands value) {
        this.commands = value;
    }

    /**
     * Ruft den Wert der globalvars-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Globalvars }
     *     
     */
    public Globalvars getGlobalvars() {
        return globalvars;
    }

    /**
     * Legt den Wert der globalvars-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Globalvars }
     *     
     */
    public void setGlobalvars(Globalvars value) {
        this.globalvars = value;
    }

    /**
     * Ruft den Wert der addDataColumns-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link AddDataColumns }
     *     
     */
    public AddDataColumns getAddDataColumns() {
        return addDataColumns;
    }

    /**
     * Legt den Wert der addDataColumns-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link AddDataColumns }
     *     
     */
    public void setAddDataColumns(AddDataColumns value) {
        this.addDataColumns = value;
    }

    /**
     * Gets the value of the question property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the question property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getQuestion().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Question }
     * 
     * 
     */
    public List<Question> getQuestion() {
        // The list is created on first access so callers can add to it directly. The other methods
        // read the field before they call this getter, so that inspecting the object never
        // allocates a list as a side effect.
        if (question == null) {
            question = new ArrayList<Question>();
        }
        return this.question;
    }

    /**
     * Ruft den Wert der results-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Results }
     *     
     */
    public Results getResults() {
        return results;
    }

    /**
     * Legt den Wert der results-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Results }
     *     
     */
    public void setResults(Results value) {
        this.results = value;
    }

    /**
     * Ruft den Wert der more-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMore() {
        return more;
    }

    /**
     * Legt den Wert der more-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMore(String value) {
        this.more = value;
    }

    /**
     * Ruft den Wert der properties-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Properties }
     *     
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Legt den Wert der properties-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Properties }
     *     
     */
    public void setProperties(Properties value) {
        this.properties = value;
    }

    /**
     * Ruft den Wert der elementproperties-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getElementproperties() {
        return elementproperties;
    }

    /**
     * Legt den Wert der elementproperties-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setElementproperties(String value) {
        this.elementproperties = value;
    }

    /**
     * Ruft den Wert der elementpropertyList-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link ElementpropertyList }
     *     
     */
    public ElementpropertyList getElementpropertyList() {
        return elementpropertyList;
    }

    /**
     * Legt den Wert der elementpropertyList-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link ElementpropertyList }
     *     
     */
    public void setElementpropertyList(ElementpropertyList value) {
        this.elementpropertyList = value;
    }

    /**
     * Ruft den Wert der blocks-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Blocks }
     *     
     */
    public Blocks getBlocks() {
        return blocks;
    }

    /**
     * Legt den Wert der blocks-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Blocks }
     *     
     */
    public void setBlocks(Blocks value) {
        this.blocks = value;
    }

    /**
     * Ruft den Wert der chapters-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Chapters }
     *     
     */
    public Chapters getChapters() {
        return chapters;
    }

    /**
     * Legt den Wert der chapters-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Chapters }
     *     
     */
    public void setChapters(Chapters value) {
        this.chapters = value;
    }

    /**
     * Ruft den Wert der quantumCards-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link QuantumCards }
     *     
     */
    public QuantumCards getQuantumCards() {
        return quantumCards;
    }

    /**
     * Legt den Wert der quantumCards-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link QuantumCards }
     *     
     */
    public void setQuantumCards(QuantumCards value) {
        this.quantumCards = value;
    }

    /**
     * Ruft den Wert der rotationschedules-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Rotationschedules }
     *     
     */
    public Rotationschedules getRotationschedules() {
        return rotationschedules;
    }

    /**
     * Legt den Wert der rotationschedules-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Rotationschedules }
     *     
     */
    public void setRotationschedules(Rotationschedules value) {
        this.rotationschedules = value;
    }

    /**
     * Ruft den Wert der version-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getVersion() {
        return version;
    }

    /**
     * Legt den Wert der version-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setVersion(Integer value) {
        this.version = value;
    }

    /**
     * Ruft den Wert der changenum-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getChangenum() {
        return changenum;
    }

    /**
     * Legt den Wert der changenum-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setChangenum(Integer value) {
        this.changenum = value;
    }

    /**
     * Ruft den Wert der checksum-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getChecksum() {
        return checksum;
    }

    /**
     * Legt den Wert der checksum-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setChecksum(Integer value) {
        this.checksum = value;
    }

    /**
     * Ruft den Wert der password-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPassword() {
        return password;
    }

    /**
     * Legt den Wert der password-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * Ruft den Wert der type-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        // A null field, whether never set or cleared with setType(null), reads as standard. The
        // field is left null, so marshalling still leaves the attribute out.
        if (type == null) {
            return "standard";
        } else {
            return type;
        }
    }

    /**
     * Legt den Wert der type-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        // Passing null does not make getType return null: it reads standard again. Passing the
        // string standard gives the same reading but is then also written to the XML.
        this.type = value;
    }

    /**
     * Ruft den Wert der keepCanceledResult-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getKeepCanceledResult() {
        // An absent flag reads as false. This getter never returns null, so callers may unbox the
        // result without a null check.
        if (keepCanceledResult == null) {
            return false;
        } else {
            return keepCanceledResult;
        }
    }

    /**
     * Legt den Wert der keepCanceledResult-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setKeepCanceledResult(Boolean value) {
        this.keepCanceledResult = value;
    }

    /**
     * Ruft den Wert der startquest-Eigenschaft ab.
     * 
     */
    public int getStartquest() {
        return startquest;
    }

    /**
     * Legt den Wert der startquest-Eigenschaft fest.
     * 
     */
    public void setStartquest(int value) {
        this.startquest = value;
    }

    /**
     * Gets the value of the languages property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the languages property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLanguages().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getLanguages() {
        // Created lazily like the question list. Reading this getter on an object whose field was
        // null leaves an empty list behind, which equals and hashCode still treat like null.
        if (languages == null) {
            languages = new ArrayList<String>();
        }
        return this.languages;
    }

    /**
     * Ruft den Wert der dynquestamount-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getDynquestamount() {
        return dynquestamount;
    }

    /**
     * Legt den Wert der dynquestamount-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setDynquestamount(Integer value) {
        this.dynquestamount = value;
    }

    /**
     * Ruft den Wert der dynquestorder-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDynquestorder() {
        // A null field reads as none. Because equals and hashCode use this getter, an unset
        // dynquestorder and an explicit none count as the same value.
        if (dynquestorder == null) {
            return "none";
        } else {
            return dynquestorder;
        }
    }

    /**
     * Legt den Wert der dynquestorder-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDynquestorder(String value) {
        this.dynquestorder = value;
    }

    /**
     * Ruft den Wert der resultcount-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getResultcount() {
        return resultcount;
    }

    /**
     * Legt den Wert der resultcount-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setResultcount(Integer value) {
        this.resultcount = value;
    }

    /**
     * Ruft den Wert der firstUnusedExportColumn-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getFirstUnusedExportColumn() {
        // Only null maps to 1, so a new Questioning reports column 1. Any stored number, 0
        // included, is returned unchanged; for example, after setFirstUnusedExportColumn(5) this
        // returns 5.
        if (firstUnusedExportColumn == null) {
            return  1;
        } else {
            return firstUnusedExportColumn;
        }
    }

    /**
     * Legt den Wert der firstUnusedExportColumn-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setFirstUnusedExportColumn(Integer value) {
        this.firstUnusedExportColumn = value;
    }

    /**
     * Ruft den Wert der uuid-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Legt den Wert der uuid-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUuid(String value) {
        this.uuid = value;
    }

    /**
     * Ruft den Wert der created-Eigenschaft ab.
     * 
     */
    public long getCreated() {
        return created;
    }

    /**
     * Legt den Wert der created-Eigenschaft fest.
     * 
     */
    public void setCreated(long value) {
        this.created = value;
    }

    /**
     * Ruft den Wert der lastsaved-Eigenschaft ab.
     * 
     */
    public long getLastsaved() {
        return lastsaved;
    }

    /**
     * Legt den Wert der lastsaved-Eigenschaft fest.
     * 
     */
    public void setLastsaved(long value) {
        this.lastsaved = value;
    }

    /**
     * Ruft den Wert der mode-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Questioningmode }
     *     
     */
    public Questioningmode getMode() {
        // An unset mode reads as Questioningmode.LIVE. Since equals uses this getter, an unset
        // mode and an explicit LIVE compare equal, though only the explicit one is written to the
        // XML.
        if (mode == null) {
            return Questioningmode.LIVE;
        } else {
            return mode;
        }
    }

    /**
     * Legt den Wert der mode-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Questioningmode }
     *     
     */
    public void setMode(Questioningmode value) {
        this.mode = value;
    }

    /**
     * Ruft den Wert der projectName-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * Legt den Wert der projectName-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProjectName(String value) {
        this.projectName = value;
    }

    // Renders through the shared JAXBToStringStrategy with a null root locator. append builds the
    // text, so any change to the output of a field belongs in appendFields.
    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    // Puts the field list between the strategy's start and end markers. It returns the same buffer
    // it was given, so a parent object's append can nest this output inside its own.
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    // Emits every property in declaration order through the getters. Defaulted attributes
    // therefore show their defaults: an unset type prints as standard even though marshalling
    // would leave it out. Each block stores the value in a local of the property's own type, so
    // the matching appendField overload of the strategy is chosen for primitives such as int and
    // long.
    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            Questioningname theQuestioningname;
            theQuestioningname = this.getQuestioningname();
            // Null nested objects are passed to the strategy as null. The strategy decides how
            // they appear, so nothing here skips absent properties.
            strategy.appendField(locator, this, "questioningname", buffer, theQuestioningname);
        }
        {
            QuestionDefaultHeader theQuestionDefaultHeader;
            theQuestionDefaultHeader = this.getQuestionDefaultHeader();
            strategy.appendField(locator, this, "questionDefaultHeader", buffer, theQuestionDefaultHeader);
        }
        {
            Questioningdesc theQuestioningdesc;
            theQuestioningdesc = this.getQuestioningdesc();
            strategy.appendField(locator, this, "questioningdesc", buffer, theQuestioningdesc);
        }
        {
            String theUploadurl;
            theUploadurl = this.getUploadurl();
            strategy.appendField(locator, this, "uploadurl", buffer, theUploadurl);
        }
        {
            Prjdata thePrjdata;
            thePrjdata = this.getPrjdata();
            strategy.appendField(locator, this, "prjdata", buffer, thePrjdata);
        }
        {
            Quotas theQuotas;
            theQuotas = this.getQuotas();
            strategy.appendField(locator, this, "quotas", buffer, theQuotas);
        }
        {
            Codings theCodings;
            theCodings = this.getCodings();
            strategy.appendField(locator, this, "codings", buffer, theCodings);
        }
        {
            Textproperties theTextproperties;
            theTextproperties = this.getTextproperties();
            strategy.appendField(locator, this, "textproperties", buffer, theTextproperties);
        }
        {
            Commands theCommands;
            theCommands = this.getCommands();
            strategy.appendField(locator, this, "commands", buffer, theCommands);
        }
        {
            Globalvars theGlobalvars;
            theGlobalvars = this.getGlobalvars();
            strategy.appendField(locator, this, "globalvars", buffer, theGlobalvars);
        }
        {
            AddDataColumns theAddDataColumns;
            theAddDataColumns = this.getAddDataColumns();
            strategy.appendField(locator, this, "addDataColumns", buffer, theAddDataColumns);
        }
        {
            List<Question> theQuestion;
            // The field is tested before the getter is called, so printing never creates the list.
            // A null list and an empty one both print as null.
            theQuestion = (((this.question!= null)&&(!this.question.isEmpty()))?this.getQuestion():null);
            strategy.appendField(locator, this, "question", buffer, theQuestion);
        }
        {
            Results theResults;
            theResults = this.getResults();
            strategy.appendField(locator, this, "results", buffer, theResults);
        }
        {
            String theMore;
            theMore = this.getMore();
            strategy.appendField(locator, this, "more", buffer, theMore);
        }
        {
            Properties theProperties;
            theProperties = this.getProperties();
            strategy.appendField(locator, this, "properties", buffer, theProperties);
        }
        {
            String theElementproperties;
            theElementproperties = this.getElementproperties();
            strategy.appendField(locator, this, "elementproperties", buffer, theElementproperties);
        }
        {
            ElementpropertyList theElementpropertyList;
            theElementpropertyList = this.getElementpropertyList();
            strategy.appendField(locator, this, "elementpropertyList", buffer, theElementpropertyList);
        }
        {
            Blocks theBlocks;
            theBlocks = this.getBlocks();
            strategy.appendField(locator, this, "blocks", buffer, theBlocks);
        }
        {
            Chapters theChapters;
            theChapters = this.getChapters();
            strategy.appendField(locator, this, "chapters", buffer, theChapters);
        }
        {
            QuantumCards theQuantumCards;
            theQuantumCards = this.getQuantumCards();
            strategy.appendField(locator, this, "quantumCards", buffer, theQuantumCards);
        }
        {
            Rotationschedules theRotationschedules;
            theRotationschedules = this.getRotationschedules();
            strategy.appendField(locator, this, "rotationschedules", buffer, theRotationschedules);
        }
        {
            Integer theVersion;
            theVersion = this.getVersion();
            strategy.appendField(locator, this, "version", buffer, theVersion);
        }
        {
            Integer theChangenum;
            theChangenum = this.getChangenum();
            strategy.appendField(locator, this, "changenum", buffer, theChangenum);
        }
        {
            Integer theChecksum;
            theChecksum = this.getChecksum();
            strategy.appendField(locator, this, "checksum", buffer, theChecksum);
        }
        {
            String thePassword;
            thePassword = this.getPassword();
            strategy.appendField(locator, this, "password", buffer, thePassword);
        }
        {
            String theType;
            theType = this.getType();
            // Prints standard when the field is null, because the value comes from getType.
            strategy.appendField(locator, this, "type", buffer, theType);
        }
        {
            Boolean theKeepCanceledResult;
            theKeepCanceledResult = this.getKeepCanceledResult();
            // Prints false for an unset flag rather than null, since getKeepCanceledResult never
            // returns null.
            strategy.appendField(locator, this, "keepCanceledResult", buffer, theKeepCanceledResult);
        }
        {
            int theStartquest;
            theStartquest = this.getStartquest();
            // The int local selects the strategy's int overload; a never-set startquest prints as
            // 0.
            strategy.appendField(locator, this, "startquest", buffer, theStartquest);
        }
        {
            List<String> theLanguages;
            // Applies to languages the same null-or-empty collapse used for question.
            theLanguages = (((this.languages!= null)&&(!this.languages.isEmpty()))?this.getLanguages():null);
            strategy.appendField(locator, this, "languages", buffer, theLanguages);
        }
        {
            Integer theDynquestamount;
            theDynquestamount = this.getDynquestamount();
            strategy.appendField(locator, this, "dynquestamount", buffer, theDynquestamount);
        }
        {
            String theDynquestorder;
            theDynquestorder = this.getDynquestorder();
            // An unset dynquestorder prints as none.
            strategy.appendField(locator, this, "dynquestorder", buffer, theDynquestorder);
        }
        {
            Integer theResultcount;
            theResultcount = this.getResultcount();
            strategy.appendField(locator, this, "resultcount", buffer, theResultcount);
        }
        {
            Integer theFirstUnusedExportColumn;
            theFirstUnusedExportColumn = this.getFirstUnusedExportColumn();
            // An unset firstUnusedExportColumn prints as 1.
            strategy.appendField(locator, this, "firstUnusedExportColumn", buffer, theFirstUnusedExportColumn);
        }
        {
            String theUuid;
            theUuid = this.getUuid();
            strategy.appendField(locator, this, "uuid", buffer, theUuid);
        }
        {
            long theCreated;
            theCreated = this.getCreated();
            // long overload; created and lastsaved print as 0 when never set.
            strategy.appendField(locator, this, "created", buffer, theCreated);
        }
        {
            long theLastsaved;
            theLastsaved = this.getLastsaved();
            strategy.appendField(locator, this, "lastsaved", buffer, theLastsaved);
        }
        {
            Questioningmode theMode;
            theMode = this.getMode();
            // An unset mode prints as LIVE.
            strategy.appendField(locator, this, "mode", buffer, theMode);
        }
        {
            String theProjectName;
            theProjectName = this.getProjectName();
            strategy.appendField(locator, this, "projectName", buffer, theProjectName);
        }
        // Returns the caller's buffer, now extended, not a new builder.
        return buffer;
    }

    // Returns false for null or any non-Questioning argument. It then compares property pairs in
    // declaration order and stops at the first pair the strategy reports as different. Each
    // locator is extended by the property name, so a strategy can report where two trees diverge.
    // Values come from the getters, so defaults take part: an object with type unset equals one
    // whose type is set to standard, and an empty question list equals a null one.
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        // Subclass instances pass this test too.
        if (!(object instanceof Questioning)) {
            return false;
        }
        // The identity check runs after the type test and skips the whole property walk when an
        // object is compared with itself.
        if (this == object) {
            return true;
        }
        // The cast cannot fail after the instanceof test above.
        final Questioning that = ((Questioning) object);
        {
            Questioningname lhsQuestioningname;
            lhsQuestioningname = this.getQuestioningname();
            Questioningname rhsQuestioningname;
            rhsQuestioningname = that.getQuestioningname();
            // LocatorUtils.property builds a child locator named questioningname for each side.
            // The strategy receives both locators together with the two values.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "questioningname", lhsQuestioningname), LocatorUtils.property(thatLocator, "questioningname", rhsQuestioningname), lhsQuestioningname, rhsQuestioningname)) {
                return false;
            }
        }
        {
            QuestionDefaultHeader lhsQuestionDefaultHeader;
            lhsQuestionDefaultHeader = this.getQuestionDefaultHeader();
            QuestionDefaultHeader rhsQuestionDefaultHeader;
            rhsQuestionDefaultHeader = that.getQuestionDefaultHeader();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "questionDefaultHeader", lhsQuestionDefaultHeader), LocatorUtils.property(thatLocator, "questionDefaultHeader", rhsQuestionDefaultHeader), lhsQuestionDefaultHeader, rhsQuestionDefaultHeader)) {
                return false;
            }
        }
        {
            Questioningdesc lhsQuestioningdesc;
            lhsQuestioningdesc = this.getQuestioningdesc();
            Questioningdesc rhsQuestioningdesc;
            rhsQuestioningdesc = that.getQuestioningdesc();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "questioningdesc", lhsQuestioningdesc), LocatorUtils.property(thatLocator, "questioningdesc", rhsQuestioningdesc), lhsQuestioningdesc, rhsQuestioningdesc)) {
                return false;
            }
        }
        {
            String lhsUploadurl;
            lhsUploadurl = this.getUploadurl();
            String rhsUploadurl;
            rhsUploadurl = that.getUploadurl();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "uploadurl", lhsUploadurl), LocatorUtils.property(thatLocator, "uploadurl", rhsUploadurl), lhsUploadurl, rhsUploadurl)) {
                return false;
            }
        }
        {
            Prjdata lhsPrjdata;
            lhsPrjdata = this.getPrjdata();
            Prjdata rhsPrjdata;
            rhsPrjdata = that.getPrjdata();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "prjdata", lhsPrjdata), LocatorUtils.property(thatLocator, "prjdata", rhsPrjdata), lhsPrjdata, rhsPrjdata)) {
                return false;
            }
        }
        {
            Quotas lhsQuotas;
            lhsQuotas = this.getQuotas();
            Quotas rhsQuotas;
            rhsQuotas = that.getQuotas();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "quotas", lhsQuotas), LocatorUtils.property(thatLocator, "quotas", rhsQuotas), lhsQuotas, rhsQuotas)) {
                return false;
            }
        }
        {
            Codings lhsCodings;
            lhsCodings = this.getCodings();
            Codings rhsCodings;
            rhsCodings = that.getCodings();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "codings", lhsCodings), LocatorUtils.property(thatLocator, "codings", rhsCodings), lhsCodings, rhsCodings)) {
                return false;
            }
        }
        {
            Textproperties lhsTextproperties;
            lhsTextproperties = this.getTextproperties();
            Textproperties rhsTextproperties;
            rhsTextproperties = that.getTextproperties();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "textproperties", lhsTextproperties), LocatorUtils.property(thatLocator, "textproperties", rhsTextproperties), lhsTextproperties, rhsTextproperties)) {
                return false;
            }
        }
        {
            Commands lhsCommands;
            lhsCommands = this.getCommands();
            Commands rhsCommands;
            rhsCommands = that.getCommands();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "commands", lhsCommands), LocatorUtils.property(thatLocator, "commands", rhsCommands), lhsCommands, rhsCommands)) {
                return false;
            }
        }
        {
            Globalvars lhsGlobalvars;
            lhsGlobalvars = this.getGlobalvars();
            Globalvars rhsGlobalvars;
            rhsGlobalvars = that.getGlobalvars();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "globalvars", lhsGlobalvars), LocatorUtils.property(thatLocator, "globalvars", rhsGlobalvars), lhsGlobalvars, rhsGlobalvars)) {
                return false;
            }
        }
        {
            AddDataColumns lhsAddDataColumns;
            lhsAddDataColumns = this.getAddDataColumns();
            AddDataColumns rhsAddDataColumns;
            rhsAddDataColumns = that.getAddDataColumns();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "addDataColumns", lhsAddDataColumns), LocatorUtils.property(thatLocator, "addDataColumns", rhsAddDataColumns), lhsAddDataColumns, rhsAddDataColumns)) {
                return false;
            }
        }
        {
            List<Question> lhsQuestion;
            // Both sides turn null or empty into null before the comparison. For example, a
            // Questioning whose list was only created by a call to getQuestion still equals one
            // whose list was never created.
            lhsQuestion = (((this.question!= null)&&(!this.question.isEmpty()))?this.getQuestion():null);
            List<Question> rhsQuestion;
            rhsQuestion = (((that.question!= null)&&(!that.question.isEmpty()))?that.getQuestion():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "question", lhsQuestion), LocatorUtils.property(thatLocator, "question", rhsQuestion), lhsQuestion, rhsQuestion)) {
                return false;
            }
        }
        {
            Results lhsResults;
            lhsResults = this.getResults();
            Results rhsResults;
            rhsResults = that.getResults();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "results", lhsResults), LocatorUtils.property(thatLocator, "results", rhsResults), lhsResults, rhsResults)) {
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
            Properties lhsProperties;
            lhsProperties = this.getProperties();
            Properties rhsProperties;
            rhsProperties = that.getProperties();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "properties", lhsProperties), LocatorUtils.property(thatLocator, "properties", rhsProperties), lhsProperties, rhsProperties)) {
                return false;
            }
        }
        {
            String lhsElementproperties;
            lhsElementproperties = this.getElementproperties();
            String rhsElementproperties;
            rhsElementproperties = that.getElementproperties();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "elementproperties", lhsElementproperties), LocatorUtils.property(thatLocator, "elementproperties", rhsElementproperties), lhsElementproperties, rhsElementproperties)) {
                return false;
            }
        }
        {
            ElementpropertyList lhsElementpropertyList;
            lhsElementpropertyList = this.getElementpropertyList();
            ElementpropertyList rhsElementpropertyList;
            rhsElementpropertyList = that.getElementpropertyList();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "elementpropertyList", lhsElementpropertyList), LocatorUtils.property(thatLocator, "elementpropertyList", rhsElementpropertyList), lhsElementpropertyList, rhsElementpropertyList)) {
                return false;
            }
        }
        {
            Blocks lhsBlocks;
            lhsBlocks = this.getBlocks();
            Blocks rhsBlocks;
            rhsBlocks = that.getBlocks();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "blocks", lhsBlocks), LocatorUtils.property(thatLocator, "blocks", rhsBlocks), lhsBlocks, rhsBlocks)) {
                return false;
            }
        }
        {
            Chapters lhsChapters;
            lhsChapters = this.getChapters();
            Chapters rhsChapters;
            rhsChapters = that.getChapters();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "chapters", lhsChapters), LocatorUtils.property(thatLocator, "chapters", rhsChapters), lhsChapters, rhsChapters)) {
                return false;
            }
        }
        {
            QuantumCards lhsQuantumCards;
            lhsQuantumCards = this.getQuantumCards();
            QuantumCards rhsQuantumCards;
            rhsQuantumCards = that.getQuantumCards();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "quantumCards", lhsQuantumCards), LocatorUtils.property(thatLocator, "quantumCards", rhsQuantumCards), lhsQuantumCards, rhsQuantumCards)) {
                return false;
            }
        }
        {
            Rotationschedules lhsRotationschedules;
            lhsRotationschedules = this.getRotationschedules();
            Rotationschedules rhsRotationschedules;
            rhsRotationschedules = that.getRotationschedules();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "rotationschedules", lhsRotationschedules), LocatorUtils.property(thatLocator, "rotationschedules", rhsRotationschedules), lhsRotationschedules, rhsRotationschedules)) {
                return false;
            }
        }
        {
            Integer lhsVersion;
            lhsVersion = this.getVersion();
            Integer rhsVersion;
            rhsVersion = that.getVersion();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "version", lhsVersion), LocatorUtils.property(thatLocator, "version", rhsVersion), lhsVersion, rhsVersion)) {
                // Integer pairs are compared as objects, so a null version equals only another
                // null version, never 0.
                return false;
            }
        }
        {
            Integer lhsChangenum;
            lhsChangenum = this.getChangenum();
            Integer rhsChangenum;
            rhsChangenum = that.getChangenum();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "changenum", lhsChangenum), LocatorUtils.property(thatLocator, "changenum", rhsChangenum), lhsChangenum, rhsChangenum)) {
                return false;
            }
        }
        {
            Integer lhsChecksum;
            lhsChecksum = this.getChecksum();
            Integer rhsChecksum;
            rhsChecksum = that.getChecksum();
            // Any difference in checksum alone is enough to return false here.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "checksum", lhsChecksum), LocatorUtils.property(thatLocator, "checksum", rhsChecksum), lhsChecksum, rhsChecksum)) {
                return false;
            }
        }
        {
            String lhsPassword;
            lhsPassword = this.getPassword();
            String rhsPassword;
            rhsPassword = that.getPassword();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "password", lhsPassword), LocatorUtils.property(thatLocator, "password", rhsPassword), lhsPassword, rhsPassword)) {
                return false;
            }
        }
        {
            String lhsType;
            lhsType = this.getType();
            String rhsType;
            rhsType = that.getType();
            // getType returns standard for either null side, so effective values are compared, not
            // stored fields.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "type", lhsType), LocatorUtils.property(thatLocator, "type", rhsType), lhsType, rhsType)) {
                return false;
            }
        }
        {
            Boolean lhsKeepCanceledResult;
            lhsKeepCanceledResult = this.getKeepCanceledResult();
            Boolean rhsKeepCanceledResult;
            rhsKeepCanceledResult = that.getKeepCanceledResult();
            // Both sides read through the defaulting getter, so a null flag and an explicit false
            // match.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "keepCanceledResult", lhsKeepCanceledResult), LocatorUtils.property(thatLocator, "keepCanceledResult", rhsKeepCanceledResult), lhsKeepCanceledResult, rhsKeepCanceledResult)) {
                return false;
            }
        }
        {
            int lhsStartquest;
            lhsStartquest = this.getStartquest();
            int rhsStartquest;
            rhsStartquest = that.getStartquest();
            // The int pair goes to the strategy's int overload; two never-set startquest values
            // are both 0 and compare equal.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "startquest", lhsStartquest), LocatorUtils.property(thatLocator, "startquest", rhsStartquest), lhsStartquest, rhsStartquest)) {
                return false;
            }
        }
        {
            List<String> lhsLanguages;
            lhsLanguages = (((this.languages!= null)&&(!this.languages.isEmpty()))?this.getLanguages():null);
            List<String> rhsLanguages;
            rhsLanguages = (((that.languages!= null)&&(!that.languages.isEmpty()))?that.getLanguages():null);
            // Same null-or-empty collapse as for question; list order counts, so the same
            // languages in a different order do not match.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "languages", lhsLanguages), LocatorUtils.property(thatLocator, "languages", rhsLanguages), lhsLanguages, rhsLanguages)) {
                return false;
            }
        }
        {
            Integer lhsDynquestamount;
            lhsDynquestamount = this.getDynquestamount();
            Integer rhsDynquestamount;
            rhsDynquestamount = that.getDynquestamount();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "dynquestamount", lhsDynquestamount), LocatorUtils.property(thatLocator, "dynquestamount", rhsDynquestamount), lhsDynquestamount, rhsDynquestamount)) {
                return false;
            }
        }
        {
            String lhsDynquestorder;
            lhsDynquestorder = this.getDynquestorder();
            String rhsDynquestorder;
            rhsDynquestorder = that.getDynquestorder();
            // An unset side and an explicit none compare equal here.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "dynquestorder", lhsDynquestorder), LocatorUtils.property(thatLocator, "dynquestorder", rhsDynquestorder), lhsDynquestorder, rhsDynquestorder)) {
                return false;
            }
        }
        {
            Integer lhsResultcount;
            lhsResultcount = this.getResultcount();
            Integer rhsResultcount;
            rhsResultcount = that.getResultcount();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "resultcount", lhsResultcount), LocatorUtils.property(thatLocator, "resultcount", rhsResultcount), lhsResultcount, rhsResultcount)) {
                return false;
            }
        }
        {
            Integer lhsFirstUnusedExportColumn;
            lhsFirstUnusedExportColumn = this.getFirstUnusedExportColumn();
            Integer rhsFirstUnusedExportColumn;
            rhsFirstUnusedExportColumn = that.getFirstUnusedExportColumn();
            // Example: a null field on this side and an explicit 1 on the other both read as 1, so
            // this pair passes; 0 against null gives 0 against 1 and fails.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "firstUnusedExportColumn", lhsFirstUnusedExportColumn), LocatorUtils.property(thatLocator, "firstUnusedExportColumn", rhsFirstUnusedExportColumn), lhsFirstUnusedExportColumn, rhsFirstUnusedExportColumn)) {
                return false;
            }
        }
        {
            String lhsUuid;
            lhsUuid = this.getUuid();
            String rhsUuid;
            rhsUuid = that.getUuid();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "uuid", lhsUuid), LocatorUtils.property(thatLocator, "uuid", rhsUuid), lhsUuid, rhsUuid)) {
                return false;
            }
        }
        {
            long lhsCreated;
            lhsCreated = this.getCreated();
            long rhsCreated;
            rhsCreated = that.getCreated();
            // long pairs are compared by value; objects that differ only in created or lastsaved
            // are unequal.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "created", lhsCreated), LocatorUtils.property(thatLocator, "created", rhsCreated), lhsCreated, rhsCreated)) {
                return false;
            }
        }
        {
            long lhsLastsaved;
            lhsLastsaved = this.getLastsaved();
            long rhsLastsaved;
            rhsLastsaved = that.getLastsaved();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "lastsaved", lhsLastsaved), LocatorUtils.property(thatLocator, "lastsaved", rhsLastsaved), lhsLastsaved, rhsLastsaved)) {
                return false;
            }
        }
        {
            Questioningmode lhsMode;
            lhsMode = this.getMode();
            Questioningmode rhsMode;
            rhsMode = that.getMode();
            // A null mode on either side reads as LIVE before the comparison.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "mode", lhsMode), LocatorUtils.property(thatLocator, "mode", rhsMode), lhsMode, rhsMode)) {
                return false;
            }
        }
        {
            String lhsProjectName;
            lhsProjectName = this.getProjectName();
            String rhsProjectName;
            rhsProjectName = that.getProjectName();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "projectName", lhsProjectName), LocatorUtils.property(thatLocator, "projectName", rhsProjectName), lhsProjectName, rhsProjectName)) {
                return false;
            }
        }
        // Reached only when every pair passed. An object with all properties unset therefore
        // equals a new Questioning().
        return true;
    }

    // Uses the shared JAXBEqualsStrategy with null locators. hashCode below folds in the same
    // properties through the same getters; a property added to one method must be added to the
    // other to keep them in step.
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    // Starts from 1 and passes the running value through the strategy once per property, in
    // declaration order. Both the values and their order shape the result, so reordering the
    // blocks changes every hash. Effective values are hashed, so an unset type and an explicit
    // standard hash alike, as equals requires.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            Questioningname theQuestioningname;
            theQuestioningname = this.getQuestioningname();
            // Each call takes the current running value and returns the next one. The locator
            // names the property for the strategy.
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "questioningname", theQuestioningname), currentHashCode, theQuestioningname);
        }
        {
            QuestionDefaultHeader theQuestionDefaultHeader;
            theQuestionDefaultHeader = this.getQuestionDefaultHeader();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "questionDefaultHeader", theQuestionDefaultHeader), currentHashCode, theQuestionDefaultHeader);
        }
        {
            Questioningdesc theQuestioningdesc;
            theQuestioningdesc = this.getQuestioningdesc();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "questioningdesc", theQuestioningdesc), currentHashCode, theQuestioningdesc);
        }
        {
            String theUploadurl;
            theUploadurl = this.getUploadurl();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "uploadurl", theUploadurl), currentHashCode, theUploadurl);
        }
        {
            Prjdata thePrjdata;
            thePrjdata = this.getPrjdata();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "prjdata", thePrjdata), currentHashCode, thePrjdata);
        }
        {
            Quotas theQuotas;
            theQuotas = this.getQuotas();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "quotas", theQuotas), currentHashCode, theQuotas);
        }
        {
            Codings theCodings;
            theCodings = this.getCodings();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "codings", theCodings), currentHashCode, theCodings);
        }
        {
            Textproperties theTextproperties;
            theTextproperties = this.getTextproperties();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "textproperties", theTextproperties), currentHashCode, theTextproperties);
        }
        {
            Commands theCommands;
            theCommands = this.getCommands();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "commands", theCommands), currentHashCode, theCommands);
        }
        {
            Globalvars theGlobalvars;
            theGlobalvars = this.getGlobalvars();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "globalvars", theGlobalvars), currentHashCode, theGlobalvars);
        }
        {
            AddDataColumns theAddDataColumns;
            theAddDataColumns = this.getAddDataColumns();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "addDataColumns", theAddDataColumns), currentHashCode, theAddDataColumns);
        }
        {
            List<Question> theQuestion;
            // A null list and an empty list are both passed as null, so they hash the same, just
            // as they compare equal.
            theQuestion = (((this.question!= null)&&(!this.question.isEmpty()))?this.getQuestion():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "question", theQuestion), currentHashCode, theQuestion);
        }
        {
            Results theResults;
            theResults = this.getResults();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "results", theResults), currentHashCode, theResults);
        }
        {
            String theMore;
            theMore = this.getMore();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "more", theMore), currentHashCode, theMore);
        }
        {
            Properties theProperties;
            theProperties = this.getProperties();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "properties", theProperties), currentHashCode, theProperties);
        }
        {
            String theElementproperties;
            theElementproperties = this.getElementproperties();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "elementproperties", theElementproperties), currentHashCode, theElementproperties);
        }
        {
            ElementpropertyList theElementpropertyList;
            theElementpropertyList = this.getElementpropertyList();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "elementpropertyList", theElementpropertyList), currentHashCode, theElementpropertyList);
        }
        {
            Blocks theBlocks;
            theBlocks = this.getBlocks();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "blocks", theBlocks), currentHashCode, theBlocks);
        }
        {
            Chapters theChapters;
            theChapters = this.getChapters();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "chapters", theChapters), currentHashCode, theChapters);
        }
        {
            QuantumCards theQuantumCards;
            theQuantumCards = this.getQuantumCards();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "quantumCards", theQuantumCards), currentHashCode, theQuantumCards);
        }
        {
            Rotationschedules theRotationschedules;
            theRotationschedules = this.getRotationschedules();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "rotationschedules", theRotationschedules), currentHashCode, theRotationschedules);
        }
        {
            Integer theVersion;
            theVersion = this.getVersion();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "version", theVersion), currentHashCode, theVersion);
        }
        {
            Integer theChangenum;
            theChangenum = this.getChangenum();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "changenum", theChangenum), currentHashCode, theChangenum);
        }
        {
            Integer theChecksum;
            theChecksum = this.getChecksum();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "checksum", theChecksum), currentHashCode, theChecksum);
        }
        {
            String thePassword;
            thePassword = this.getPassword();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "password", thePassword), currentHashCode, thePassword);
        }
        {
            String theType;
            theType = this.getType();
            // Hashes standard when the field is null.
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "type", theType), currentHashCode, theType);
        }
        {
            Boolean theKeepCanceledResult;
            theKeepCanceledResult = this.getKeepCanceledResult();
            // Hashes false for an unset flag, matching the way equals treats it.
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "keepCanceledResult", theKeepCanceledResult), currentHashCode, theKeepCanceledResult);
        }
        {
            int theStartquest;
            theStartquest = this.getStartquest();
            // int overload; an unset startquest contributes as 0.
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "startquest", theStartquest), currentHashCode, theStartquest);
        }
        {
            List<String> theLanguages;
            theLanguages = (((this.languages!= null)&&(!this.languages.isEmpty()))?this.getLanguages():null);
            // An empty languages list hashes the same as a missing one.
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "languages", theLanguages), currentHashCode, theLanguages);
        }
        {
            Integer theDynquestamount;
            theDynquestamount = this.getDynquestamount();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "dynquestamount", theDynquestamount), currentHashCode, theDynquestamount);
        }
        {
            String theDynquestorder;
            theDynquestorder = this.getDynquestorder();
            // An unset dynquestorder hashes as none.
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "dynquestorder", theDynquestorder), currentHashCode, theDynquestorder);
        }
        {
            Integer theResultcount;
            theResultcount = this.getResultcount();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "resultcount", theResultcount), currentHashCode, theResultcount);
        }
        {
            Integer theFirstUnusedExportColumn;
            theFirstUnusedExportColumn = this.getFirstUnusedExportColumn();
            // An unset firstUnusedExportColumn hashes as 1.
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "firstUnusedExportColumn", theFirstUnusedExportColumn), currentHashCode, theFirstUnusedExportColumn);
        }
        {
            String theUuid;
            theUuid = this.getUuid();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "uuid", theUuid), currentHashCode, theUuid);
        }
        {
            long theCreated;
            theCreated = this.getCreated();
            // long overload for created, and below for lastsaved.
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "created", theCreated), currentHashCode, theCreated);
        }
        {
            long theLastsaved;
            theLastsaved = this.getLastsaved();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "lastsaved", theLastsaved), currentHashCode, theLastsaved);
        }
        {
            Questioningmode theMode;
            theMode = this.getMode();
            // An unset mode hashes as LIVE.
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "mode", theMode), currentHashCode, theMode);
        }
        {
            String theProjectName;
            theProjectName = this.getProjectName();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "projectName", theProjectName), currentHashCode, theProjectName);
        }
        // The value depends on the strategy passed in, so hashes produced with different
        // strategies cannot be compared.
        return currentHashCode;
    }

    // Delegates with the shared JAXBHashCodeStrategy and a null root locator.
    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    // Fills a new instance from createNewInstance through copyTo instead of calling Object.clone.
    // The result is a Questioning because createNewInstance supplied it.
    public Object clone() {
        return copyTo(createNewInstance());
    }

    // Fills the given target, or a new Questioning when target is null, using the shared
    // JAXBCopyStrategy and a null root locator. It returns the object that was filled.
    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    // A null target means a new instance; a target that is not a Questioning is returned
    // untouched. Otherwise every property of the target is overwritten. A non-null source value
    // goes through strategy.copy and is stored, and a null source value sets the target field to
    // null, so nothing from the target's earlier state survives. The null checks read raw fields,
    // so a defaulted property that is unset on the source stays unset on the copy and is not
    // written out as its default.
    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target gets an instance from createNewInstance, the same factory that clone uses.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        // A target of another type skips all copying and is handed back as is.
        if (draftCopy instanceof Questioning) {
            final Questioning copy = ((Questioning) draftCopy);
            // The check reads the field rather than the getter. For this property the two agree,
            // but the same pattern matters further down, where getters supply defaults.
            if (this.questioningname!= null) {
                Questioningname sourceQuestioningname;
                sourceQuestioningname = this.getQuestioningname();
                // strategy.copy returns Object, so the result is cast back to the property type
                // before it is stored through the setter.
                Questioningname copyQuestioningname = ((Questioningname) strategy.copy(LocatorUtils.property(locator, "questioningname", sourceQuestioningname), sourceQuestioningname));
                copy.setQuestioningname(copyQuestioningname);
            } else {
                // The field is assigned directly, so a reused target loses any questioningname it
                // held before.
                copy.questioningname = null;
            }
            if (this.questionDefaultHeader!= null) {
                QuestionDefaultHeader sourceQuestionDefaultHeader;
                sourceQuestionDefaultHeader = this.getQuestionDefaultHeader();
                QuestionDefaultHeader copyQuestionDefaultHeader = ((QuestionDefaultHeader) strategy.copy(LocatorUtils.property(locator, "questionDefaultHeader", sourceQuestionDefaultHeader), sourceQuestionDefaultHeader));
                copy.setQuestionDefaultHeader(copyQuestionDefaultHeader);
            } else {
                copy.questionDefaultHeader = null;
            }
            if (this.questioningdesc!= null) {
                Questioningdesc sourceQuestioningdesc;
                sourceQuestioningdesc = this.getQuestioningdesc();
                Questioningdesc copyQuestioningdesc = ((Questioningdesc) strategy.copy(LocatorUtils.property(locator, "questioningdesc", sourceQuestioningdesc), sourceQuestioningdesc));
                copy.setQuestioningdesc(copyQuestioningdesc);
            } else {
                copy.questioningdesc = null;
            }
            if (this.uploadurl!= null) {
                String sourceUploadurl;
                sourceUploadurl = this.getUploadurl();
                String copyUploadurl = ((String) strategy.copy(LocatorUtils.property(locator, "uploadurl", sourceUploadurl), sourceUploadurl));
                copy.setUploadurl(copyUploadurl);
            } else {
                copy.uploadurl = null;
            }
            if (this.prjdata!= null) {
                Prjdata sourcePrjdata;
                sourcePrjdata = this.getPrjdata();
                Prjdata copyPrjdata = ((Prjdata) strategy.copy(LocatorUtils.property(locator, "prjdata", sourcePrjdata), sourcePrjdata));
                copy.setPrjdata(copyPrjdata);
            } else {
                copy.prjdata = null;
            }
            if (this.quotas!= null) {
                Quotas sourceQuotas;
                sourceQuotas = this.getQuotas();
                Quotas copyQuotas = ((Quotas) strategy.copy(LocatorUtils.property(locator, "quotas", sourceQuotas), sourceQuotas));
                copy.setQuotas(copyQuotas);
            } else {
                copy.quotas = null;
            }
            if (this.codings!= null) {
                Codings sourceCodings;
                sourceCodings = this.getCodings();
                Codings copyCodings = ((Codings) strategy.copy(LocatorUtils.property(locator, "codings", sourceCodings), sourceCodings));
                copy.setCodings(copyCodings);
            } else {
                copy.codings = null;
            }
            if (this.textproperties!= null) {
                Textproperties sourceTextproperties;
                sourceTextproperties = this.getTextproperties();
                Textproperties copyTextproperties = ((Textproperties) strategy.copy(LocatorUtils.property(locator, "textproperties", sourceTextproperties), sourceTextproperties));
                copy.setTextproperties(copyTextproperties);
            } else {
                copy.textproperties = null;
            }
            if (this.commands!= null) {
                Commands sourceCommands;
                sourceCommands = this.getCommands();
                Commands copyCommands = ((Commands) strategy.copy(LocatorUtils.property(locator, "commands", sourceCommands), sourceCommands));
                copy.setCommands(copyCommands);
            } else {
                copy.commands = null;
            }
            if (this.globalvars!= null) {
                Globalvars sourceGlobalvars;
                sourceGlobalvars = this.getGlobalvars();
                Globalvars copyGlobalvars = ((Globalvars) strategy.copy(LocatorUtils.property(locator, "globalvars", sourceGlobalvars), sourceGlobalvars));
                copy.setGlobalvars(copyGlobalvars);
            } else {
                copy.globalvars = null;
            }
            if (this.addDataColumns!= null) {
                AddDataColumns sourceAddDataColumns;
                sourceAddDataColumns = this.getAddDataColumns();
                AddDataColumns copyAddDataColumns = ((AddDataColumns) strategy.copy(LocatorUtils.property(locator, "addDataColumns", sourceAddDataColumns), sourceAddDataColumns));
                copy.setAddDataColumns(copyAddDataColumns);
            } else {
                copy.addDataColumns = null;
            }
            // An empty source list counts as absent, so the copy ends with a null list, not an
            // empty one.
            if ((this.question!= null)&&(!this.question.isEmpty())) {
                List<Question> sourceQuestion;
                // The repeated condition always holds inside this branch, so sourceQuestion is the
                // source's live list itself.
                sourceQuestion = (((this.question!= null)&&(!this.question.isEmpty()))?this.getQuestion():null);
                // The cast is unchecked because strategy.copy returns Object.
                @SuppressWarnings("unchecked")
                List<Question> copyQuestion = ((List<Question> ) strategy.copy(LocatorUtils.property(locator, "question", sourceQuestion), sourceQuestion));
                // Clearing the field first makes getQuestion below allocate a new ArrayList on the
                // target. The target therefore neither shares the list object the strategy
                // returned nor keeps entries it held before.
                copy.question = null;
                // If the strategy returns null, the target list stays null.
                if (copyQuestion!= null) {
                    List<Question> uniqueQuestionl = copy.getQuestion();
                    uniqueQuestionl.addAll(copyQuestion);
                }
            } else {
                copy.question = null;
            }
            if (this.results!= null) {
                Results sourceResults;
                sourceResults = this.getResults();
                Results copyResults = ((Results) strategy.copy(LocatorUtils.property(locator, "results", sourceResults), sourceResults));
                copy.setResults(copyResults);
            } else {
                copy.results = null;
            }
            if (this.more!= null) {
                String sourceMore;
                sourceMore = this.getMore();
                String copyMore = ((String) strategy.copy(LocatorUtils.property(locator, "more", sourceMore), sourceMore));
                copy.setMore(copyMore);
            } else {
                copy.more = null;
            }
            if (this.properties!= null) {
                Properties sourceProperties;
                sourceProperties = this.getProperties();
                Properties copyProperties = ((Properties) strategy.copy(LocatorUtils.property(locator, "properties", sourceProperties), sourceProperties));
                copy.setProperties(copyProperties);
            } else {
                copy.properties = null;
            }
            if (this.elementproperties!= null) {
                String sourceElementproperties;
                sourceElementproperties = this.getElementproperties();
                String copyElementproperties = ((String) strategy.copy(LocatorUtils.property(locator, "elementproperties", sourceElementproperties), sourceElementproperties));
                copy.setElementproperties(copyElementproperties);
            } else {
                copy.elementproperties = null;
            }
            if (this.elementpropertyList!= null) {
                ElementpropertyList sourceElementpropertyList;
                sourceElementpropertyList = this.getElementpropertyList();
                ElementpropertyList copyElementpropertyList = ((ElementpropertyList) strategy.copy(LocatorUtils.property(locator, "elementpropertyList", sourceElementpropertyList), sourceElementpropertyList));
                copy.setElementpropertyList(copyElementpropertyList);
            } else {
                copy.elementpropertyList = null;
            }
            if (this.blocks!= null) {
                Blocks sourceBlocks;
                sourceBlocks = this.getBlocks();
                Blocks copyBlocks = ((Blocks) strategy.copy(LocatorUtils.property(locator, "blocks", sourceBlocks), sourceBlocks));
                copy.setBlocks(copyBlocks);
            } else {
                copy.blocks = null;
            }
            if (this.chapters!= null) {
                Chapters sourceChapters;
                sourceChapters = this.getChapters();
                Chapters copyChapters = ((Chapters) strategy.copy(LocatorUtils.property(locator, "chapters", sourceChapters), sourceChapters));
                copy.setChapters(copyChapters);
            } else {
                copy.chapters = null;
            }
            if (this.quantumCards!= null) {
                QuantumCards sourceQuantumCards;
                sourceQuantumCards = this.getQuantumCards();
                QuantumCards copyQuantumCards = ((QuantumCards) strategy.copy(LocatorUtils.property(locator, "quantumCards", sourceQuantumCards), sourceQuantumCards));
                copy.setQuantumCards(copyQuantumCards);
            } else {
                copy.quantumCards = null;
            }
            if (this.rotationschedules!= null) {
                Rotationschedules sourceRotationschedules;
                sourceRotationschedules = this.getRotationschedules();
                Rotationschedules copyRotationschedules = ((Rotationschedules) strategy.copy(LocatorUtils.property(locator, "rotationschedules", sourceRotationschedules), sourceRotationschedules));
                copy.setRotationschedules(copyRotationschedules);
            } else {
                copy.rotationschedules = null;
            }
            if (this.version!= null) {
                Integer sourceVersion;
                sourceVersion = this.getVersion();
                // Boxed attributes follow the same pattern: a non-null value goes through the
                // strategy, and null resets the target to null.
                Integer copyVersion = ((Integer) strategy.copy(LocatorUtils.property(locator, "version", sourceVersion), sourceVersion));
                copy.setVersion(copyVersion);
            } else {
                copy.version = null;
            }
            if (this.changenum!= null) {
                Integer sourceChangenum;
                sourceChangenum = this.getChangenum();
                Integer copyChangenum = ((Integer) strategy.copy(LocatorUtils.property(locator, "changenum", sourceChangenum), sourceChangenum));
                copy.setChangenum(copyChangenum);
            } else {
                copy.changenum = null;
            }
            if (this.checksum!= null) {
                Integer sourceChecksum;
                sourceChecksum = this.getChecksum();
                Integer copyChecksum = ((Integer) strategy.copy(LocatorUtils.property(locator, "checksum", sourceChecksum), sourceChecksum));
                copy.setChecksum(copyChecksum);
            } else {
                copy.checksum = null;
            }
            if (this.password!= null) {
                String sourcePassword;
                sourcePassword = this.getPassword();
                String copyPassword = ((String) strategy.copy(LocatorUtils.property(locator, "password", sourcePassword), sourcePassword));
                copy.setPassword(copyPassword);
            } else {
                copy.password = null;
            }
            // The field is tested raw. When it is set, getType returns it unchanged, so the copy
            // gets the stored string and never the standard default.
            if (this.type!= null) {
                String sourceType;
                sourceType = this.getType();
                String copyType = ((String) strategy.copy(LocatorUtils.property(locator, "type", sourceType), sourceType));
                copy.setType(copyType);
            } else {
                copy.type = null;
            }
            // An unset flag stays null on the copy and still reads as false there.
            if (this.keepCanceledResult!= null) {
                Boolean sourceKeepCanceledResult;
                sourceKeepCanceledResult = this.getKeepCanceledResult();
                Boolean copyKeepCanceledResult = ((Boolean) strategy.copy(LocatorUtils.property(locator, "keepCanceledResult", sourceKeepCanceledResult), sourceKeepCanceledResult));
                copy.setKeepCanceledResult(copyKeepCanceledResult);
            } else {
                copy.keepCanceledResult = null;
            }
            {
                // No null test is needed because an int always has a value; an unset startquest
                // copies as 0.
                int sourceStartquest;
                sourceStartquest = this.getStartquest();
                int copyStartquest = strategy.copy(LocatorUtils.property(locator, "startquest", sourceStartquest), sourceStartquest);
                copy.setStartquest(copyStartquest);
            }
            // As with question, an empty languages list leaves the copy with a null list.
            if ((this.languages!= null)&&(!this.languages.isEmpty())) {
                List<String> sourceLanguages;
                sourceLanguages = (((this.languages!= null)&&(!this.languages.isEmpty()))?this.getLanguages():null);
                @SuppressWarnings("unchecked")
                List<String> copyLanguages = ((List<String> ) strategy.copy(LocatorUtils.property(locator, "languages", sourceLanguages), sourceLanguages));
                // Resetting the field before getLanguages makes the target allocate its own list,
                // which is then filled from the strategy's result.
                copy.languages = null;
                if (copyLanguages!= null) {
                    List<String> uniqueLanguagesl = copy.getLanguages();
                    uniqueLanguagesl.addAll(copyLanguages);
                }
            } else {
                copy.languages = null;
            }
            if (this.dynquestamount!= null) {
                Integer sourceDynquestamount;
                sourceDynquestamount = this.getDynquestamount();
                Integer copyDynquestamount = ((Integer) strategy.copy(LocatorUtils.property(locator, "dynquestamount", sourceDynquestamount), sourceDynquestamount));
                copy.setDynquestamount(copyDynquestamount);
            } else {
                copy.dynquestamount = null;
            }
            if (this.dynquestorder!= null) {
                String sourceDynquestorder;
                // Runs only when the field is non-null, so the getter returns the stored value and
                // not none.
                sourceDynquestorder = this.getDynquestorder();
                String copyDynquestorder = ((String) strategy.copy(LocatorUtils.property(locator, "dynquestorder", sourceDynquestorder), sourceDynquestorder));
                copy.setDynquestorder(copyDynquestorder);
            } else {
                copy.dynquestorder = null;
            }
            if (this.resultcount!= null) {
                Integer sourceResultcount;
                sourceResultcount = this.getResultcount();
                Integer copyResultcount = ((Integer) strategy.copy(LocatorUtils.property(locator, "resultcount", sourceResultcount), sourceResultcount));
                copy.setResultcount(copyResultcount);
            } else {
                copy.resultcount = null;
            }
            if (this.firstUnusedExportColumn!= null) {
                Integer sourceFirstUnusedExportColumn;
                // Example: a source field of null leaves the copy's field null, and both read 1; a
                // source value of 5 is copied and reads 5 on both.
                sourceFirstUnusedExportColumn = this.getFirstUnusedExportColumn();
                Integer copyFirstUnusedExportColumn = ((Integer) strategy.copy(LocatorUtils.property(locator, "firstUnusedExportColumn", sourceFirstUnusedExportColumn), sourceFirstUnusedExportColumn));
                copy.setFirstUnusedExportColumn(copyFirstUnusedExportColumn);
            } else {
                copy.firstUnusedExportColumn = null;
            }
            if (this.uuid!= null) {
                String sourceUuid;
                sourceUuid = this.getUuid();
                // The copy receives the uuid of its source, so the two objects carry the same
                // identifier until one is changed.
                String copyUuid = ((String) strategy.copy(LocatorUtils.property(locator, "uuid", sourceUuid), sourceUuid));
                copy.setUuid(copyUuid);
            } else {
                copy.uuid = null;
            }
            {
                long sourceCreated;
                sourceCreated = this.getCreated();
                // created and lastsaved are copied without a null test, like startquest; never-set
                // values copy as 0.
                long copyCreated = strategy.copy(LocatorUtils.property(locator, "created", sourceCreated), sourceCreated);
                copy.setCreated(copyCreated);
            }
            {
                long sourceLastsaved;
                sourceLastsaved = this.getLastsaved();
                long copyLastsaved = strategy.copy(LocatorUtils.property(locator, "lastsaved", sourceLastsaved), sourceLastsaved);
                copy.setLastsaved(copyLastsaved);
            }
            // An unset mode stays null on the copy, so both objects read LIVE but neither writes
            // the attribute.
            if (this.mode!= null) {
                Questioningmode sourceMode;
                sourceMode = this.getMode();
                Questioningmode copyMode = ((Questioningmode) strategy.copy(LocatorUtils.property(locator, "mode", sourceMode), sourceMode));
                copy.setMode(copyMode);
            } else {
                copy.mode = null;
            }
            if (this.projectName!= null) {
                String sourceProjectName;
                sourceProjectName = this.getProjectName();
                // The last property; after it the target holds no value from its previous state.
                String copyProjectName = ((String) strategy.copy(LocatorUtils.property(locator, "projectName", sourceProjectName), sourceProjectName));
                copy.setProjectName(copyProjectName);
            } else {
                copy.projectName = null;
            }
        }
        // Returns either the filled Questioning or a non-Questioning target untouched.
        return draftCopy;
    }

    // The factory that clone uses, and that copyTo uses when no target is given. A subclass that
    // overrides it gets copies of its own type, and those still pass the instanceof test in
    // copyTo.
    public Object createNewInstance() {
        return new Questioning();
    }

}
