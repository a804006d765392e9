/*
 * Holds one question element of an XML document as a mutable JAXB bean, and gives it value-based
 * copying, equality, hashing and text output. JAXB reads and writes the fields directly.
 * Unannotated fields become child elements in the propOrder sequence, and fields marked
 * @XmlAttribute become attributes of the question element. The getters and setters only read and
 * write those fields, with no checks. toString, equals, hashCode and copyTo each pick a default
 * jaxb2_commons strategy and hand off to an overload that walks every instance field in one fixed
 * order, so a new field must be added to propOrder and to all four walks.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;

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
* Extended mQuest questions
* 
* <p>
* Java class for anonymous complex type.
* <p>
* The following schema fragment specifies the expected content contained within this class.
* <p>
*
* <pre>
* &lt;complexType>
*   &lt;complexContent>
*     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
*       &lt;sequence>
*         &lt;element ref="{}precondition" minOccurs="0"/>
*         &lt;element ref="{}conditions" minOccurs="0"/>
*         &lt;element ref="{}postcondition" minOccurs="0"/>
*         &lt;element ref="{}commands" minOccurs="0"/>
*         &lt;element ref="{}header" minOccurs="0"/>
*         &lt;element ref="{}text" minOccurs="0"/>
*         &lt;element ref="{}elementproperties" minOccurs="0"/>
*         &lt;element ref="{}elementpropertyList" minOccurs="0"/>
*         &lt;element ref="{}image" minOccurs="0"/>
*         &lt;element ref="{}attachment" minOccurs="0"/>
*         &lt;element ref="{}autoCompletionList" minOccurs="0"/>
*         &lt;element ref="{}aclEntryRequired" minOccurs="0"/>
*         &lt;element ref="{}aclFilter" minOccurs="0"/>
*         &lt;element ref="{}help" minOccurs="0"/>
*         &lt;element ref="{}hint" minOccurs="0"/>
*         &lt;element ref="{}defaultvalue" minOccurs="0"/>
*         &lt;element ref="{}answers" minOccurs="0"/>
*         &lt;element ref="{}regexp" minOccurs="0"/>
*         &lt;element ref="{}exportCodingList" minOccurs="0"/>
*         &lt;element ref="{}more" minOccurs="0"/>
*       &lt;/sequence>
*       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
*       &lt;attribute name="varname" type="{http://www.w3.org/2001/XMLSchema}string" />
*       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
*       &lt;attribute name="nextquest" type="{http://www.w3.org/2001/XMLSchema}integer" />
*       &lt;attribute name="nextelement" type="{http://www.w3.org/2001/XMLSchema}integer" />
*       &lt;attribute name="blockid" type="{http://www.w3.org/2001/XMLSchema}integer" />
*       &lt;attribute name="chapterid" type="{http://www.w3.org/2001/XMLSchema}integer" />
*       &lt;attribute name="maxvalue" type="{http://www.w3.org/2001/XMLSchema}string" />
*       &lt;attribute name="minvalue" type="{http://www.w3.org/2001/XMLSchema}string" />
*       &lt;attribute name="precision" type="{http://www.w3.org/2001/XMLSchema}integer" />
*       &lt;attribute name="scale" type="{http://www.w3.org/2001/XMLSchema}integer" />
*       &lt;attribute name="maxchoice" type="{http://www.w3.org/2001/XMLSchema}integer" />
*       &lt;attribute name="minchoice" type="{http://www.w3.org/2001/XMLSchema}integer" />
*       &lt;attribute name="editresults" type="{http://www.w3.org/2001/XMLSchema}integer" />
*       &lt;attribute name="characters" type="{http://www.w3.org/2001/XMLSchema}string" />
*       &lt;attribute name="choicetype" type="{http://www.w3.org/2001/XMLSchema}string" />
*       &lt;attribute name="quickclick" type="{http://www.w3.org/2001/XMLSchema}boolean" />
*       &lt;attribute name="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
*       &lt;attribute name="requiredMOutOfN" type="{http://www.w3.org/2001/XMLSchema}boolean" />
*       &lt;attribute name="hiddeninput" type="{http://www.w3.org/2001/XMLSchema}boolean" />
*       &lt;attribute name="addchoiceallowed" type="{http://www.w3.org/2001/XMLSchema}boolean" />
*       &lt;attribute name="updateallowed" type="{http://www.w3.org/2001/XMLSchema}boolean" />
*       &lt;attribute name="usedforident" type="{http://www.w3.org/2001/XMLSchema}boolean" />
*       &lt;attribute name="dynchoiceorder" type="{http://www.w3.org/2001/XMLSchema}string" />
*       &lt;attribute name="begincolumn" type="{http://www.w3.org/2001/XMLSchema}integer" />
*       &lt;attribute name="columnnum" type="{http://www.w3.org/2001/XMLSchema}integer" />
*       &lt;attribute name="auxcolumn" type="{http://www.w3.org/2001/XMLSchema}integer" />
*       &lt;attribute name="auxnum" type="{http://www.w3.org/2001/XMLSchema}integer" />
*     &lt;/restriction>
*   &lt;/complexContent>
* &lt;/complexType>
* </pre>
*
* <p>
* 
*/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "precondition",
    "conditions",
    "postcondition",
    "commands",
    "header",
    "text",
    "elementproperties",
    "elementpropertyList",
    "image",
    "attachment",
    "autoCompletionList",
    "aclEntryRequired",
    "aclFilter",
    "help",
    "hint",
    "defaultvalue",
    "answers",
    "regexp",
    "exportCodingList",
    "more"
})
@XmlRootElement(name = "question")
public class Question implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Declared explicitly, so Java serialization does not compute a value from the class shape.
    // Adding or removing fields then keeps old streams readable, and fields missing from a stream
    // are left at their defaults on read: null for every boxed or object field and 0 for id.
    private static final long serialVersionUID = 1L;

    // Unannotated fields like this one are mapped as child elements because the class uses
    // XmlAccessType.FIELD. Their marshalling order comes from the propOrder list, not from
    // declaration order. JAXB refuses to build its context if a mapped element field is missing
    // from that list. Every element in the schema fragment has minOccurs 0, so any of these fields
    // may be null after unmarshalling.
    protected Precondition precondition;
    protected Conditions conditions;
    protected Postcondition postcondition;
    protected Commands commands;
    protected Header header;
    protected Text text;
    // Kept as plain text content, while elementpropertyList just below has its own type. The two
    // are separate elements that are copied, compared and hashed independently, so setting one
    // never touches the other.
    protected String elementproperties;
    protected ElementpropertyList elementpropertyList;
    protected String image;
    protected String attachment;
    protected String autoCompletionList;
    // An element, not an attribute, even though it holds a Boolean. There are three states: null
    // when the element was absent, TRUE, and FALSE. Code that unboxes it directly throws
    // NullPointerException in the null case.
    protected Boolean aclEntryRequired;
    protected String aclFilter;
    protected Help help;
    protected Hint hint;
    protected Defaultvalue defaultvalue;
    protected Answers answers;
    protected String regexp;
    protected String exportCodingList;
    protected String more;
    // A primitive int, so it can never be null: a question read without an id attribute, or made
    // with new Question(), holds 0. Marshalling always writes primitive attributes, so that 0 goes
    // out as an id attribute. required = true does not make the unmarshaller reject a missing id
    // unless schema validation is turned on.
    @XmlAttribute(name = "id", required = true)
    protected int id;
    // An optional attribute. It is null when the attribute was absent, and JAXB leaves a null
    // attribute out of marshalled output, so null round-trips as absence.
    @XmlAttribute(name = "varname")
    protected String varname;
    // Marked required, but held as a String, so it can still be null. A null value is left out on
    // marshalling, which produces a question element without this attribute.
    @XmlAttribute(name = "type", required = true)
    protected String type;
    // The Integer attributes from here on are boxed, so an absent attribute reads as null and is
    // distinct from an explicit 0. Code that unboxes them must check for null first.
    @XmlAttribute(name = "nextquest")
    protected Integer nextquest;
    @XmlAttribute(name = "nextelement")
    protected Integer nextelement;
    @XmlAttribute(name = "blockid")
    protected Integer blockid;
    @XmlAttribute(name = "chapterid")
    protected Integer chapterid;
    // Held as text, with no parsing in this class, so the value is kept exactly as read. A caller
    // that orders these values as strings gets "10" before "9" and must convert them before
    // comparing.
    @XmlAttribute(name = "maxvalue")
    protected String maxvalue;
    // Kept independent of maxvalue: nothing here checks that one is below the other or that either
    // is a number.
    @XmlAttribute(name = "minvalue")
    protected String minvalue;
    // An Integer attribute. It shares the null-means-absent rule of the other boxed attributes,
    // and nothing here relates it to scale.
    @XmlAttribute(name = "precision")
    protected Integer precision;
    @XmlAttribute(name = "scale")
    protected Integer scale;
    // No check ties maxchoice to minchoice. Any pair is accepted, including minchoice 5 with
    // maxchoice 2, and is kept and marshalled as given.
    @XmlAttribute(name = "maxchoice")
    protected Integer maxchoice;
    @XmlAttribute(name = "minchoice")
    protected Integer minchoice;
    @XmlAttribute(name = "editresults")
    protected Integer editresults;
    // A free-text attribute held as a String. Nothing here restricts which characters it may
    // contain.
    @XmlAttribute(name = "characters")
    protected String characters;
    @XmlAttribute(name = "choicetype")
    protected String choicetype;
    // The Boolean attributes from here on are three-state: null when absent, TRUE or FALSE.
    // Boolean.TRUE.equals(getQuickclick()) reads both absent and false as false without risking
    // unboxing.
    @XmlAttribute(name = "quickclick")
    protected Boolean quickclick;
    @XmlAttribute(name = "required")
    protected Boolean required;
    @XmlAttribute(name = "requiredMOutOfN")
    protected Boolean requiredMOutOfN;
    @XmlAttribute(name = "hiddeninput")
    protected Boolean hiddeninput;
    @XmlAttribute(name = "addchoiceallowed")
    protected Boolean addchoiceallowed;
    @XmlAttribute(name = "updateallowed")
    protected Boolean updateallowed;
    @XmlAttribute(name = "usedforident")
    protected Boolean usedforident;
    // A String attribute, kept verbatim, with no fixed set of values enforced here.
    @XmlAttribute(name = "dynchoiceorder")
    protected String dynchoiceorder;
    // begincolumn, columnnum, auxcolumn and auxnum are independent optional Integer attributes.
    // Nothing in this class checks their ranges or relations.
    @XmlAttribute(name = "begincolumn")
    protected Integer begincolumn;
    @XmlAttribute(name = "columnnum")
    protected Integer columnnum;
    @XmlAttribute(name = "auxcolumn")
    protected Integer auxcolumn;
    @XmlAttribute(name = "auxnum")
    protected Integer auxnum;

    /**
     * Gets the value of the precondition property.
     * 
     * @return
     *     possible object is
     *     {@link Precondition }
     *     
     */
    public Precondition getPrecondition()
    {
        // Returns the stored reference itself, not a copy, so any change made through the returned
        // object is a change to this question. clone() passes values through the copy strategy
        // instead of sharing them.
        return precondition;
    }

    /**
     * Sets the value of the precondition property.
     * 
     * @param value
     *     allowed object is
     *     {@link Precondition }
     *     
     */
    public void setPrecondition(Precondition value)
    {
        // Stores the given reference as is. null is accepted and drops the element from marshalled
        // output. copyTo calls this setter only for non-null values and writes null straight to
        // the field.
        this.precondition = value;
    }

    /**
     * Gets the value of the conditions property.
     * 
     * @return
     *     possible object is
     *     {@link Conditions }
     *     
     */
    public Conditions getConditions()
    {
        // appendFields, equals and hashCode read this value through the getter, not the field. A
        // subclass that overrides the getter therefore changes what those three methods see.
        return conditions;
    }

    /**
     * Sets the value of the conditions property.
     * 
     * @param value
     *     allowed object is
     *     {@link Conditions }
     *     
     */
    public void setConditions(Conditions value)
    {
        // The element is always marshalled second, after precondition, whatever order the setters
        // are called in, because propOrder fixes the sequence.
        this.conditions = value;
    }

    /**
     * Gets the value of the postcondition property.
     * 
     * @return
     *     possible object is
     *     {@link Postcondition }
     *     
     */
    public Postcondition getPostcondition()
    {
        // Returns null when the element was absent on unmarshalling; a null value is also left out
        // when marshalling.
        return postcondition;
    }

    /**
     * Sets the value of the postcondition property.
     * 
     * @param value
     *     allowed object is
     *     {@link Postcondition }
     *     
     */
    public void setPostcondition(Postcondition value)
    {
        // Nothing here checks this value against precondition or conditions; each of the three
        // elements is stored and compared on its own.
        this.postcondition = value;
    }

    /**
     * Gets the value of the commands property.
     * 
     * @return
     *     possible object is
     *     {@link Commands }
     *     
     */
    public Commands getCommands()
    {
        // copyTo checks the commands field for null directly but reads the value it copies through
        // this getter, so both must agree for a copy to be made.
        return commands;
    }

    /**
     * Sets the value of the commands property.
     * 
     * @param value
     *     allowed object is
     *     {@link Commands }
     *     
     */
    public void setCommands(Commands value)
    {
        // copyTo calls this with the value returned by strategy.copy. Any logic added here
        // therefore also runs when this object is the target of a copy, but not when the source
        // value is null.
        this.commands = value;
    }

    /**
     * Gets the value of the header property.
     * 
     * @return
     *     possible object is
     *     {@link Header }
     *     
     */
    public Header getHeader()
    {
        // Returns null after unmarshalling if the header element was absent; callers must handle
        // that case.
        return header;
    }

    /**
     * Sets the value of the header property.
     * 
     * @param value
     *     allowed object is
     *     {@link Header }
     *     
     */
    public void setHeader(Header value)
    {
        // Fifth in the marshalled element sequence, between commands and text.
        this.header = value;
    }

    /**
     * Gets the value of the text property.
     * 
     * @return
     *     possible object is
     *     {@link Text }
     *     
     */
    public Text getText()
    {
        // The text element has its own Text type rather than a String, so it is copied through the
        // strategy as an object, not as immutable text.
        return text;
    }

    /**
     * Sets the value of the text property.
     * 
     * @param value
     *     allowed object is
     *     {@link Text }
     *     
     */
    public void setText(Text value)
    {
        // Replaces any earlier Text object. The old one is no longer referenced by this question,
        // but other holders of it keep it.
        this.text = value;
    }

    /**
     * Gets the value of the elementproperties property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getElementproperties()
    {
        // Plain string content. It sits seventh in propOrder and is separate from
        // getElementpropertyList.
        return elementproperties;
    }

    /**
     * Sets the value of the elementproperties property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setElementproperties(String value)
    {
        // Setting this leaves elementpropertyList as it was. Both may be set at once and both are
        // then marshalled.
        this.elementproperties = value;
    }

    /**
     * Gets the value of the elementpropertyList property.
     * 
     * @return
     *     possible object is
     *     {@link ElementpropertyList }
     *     
     */
    public ElementpropertyList getElementpropertyList()
    {
        // Returns the typed list object by reference. Changes to it show up in this question's
        // equals, hashCode and toString.
        return elementpropertyList;
    }

    /**
     * Sets the value of the elementpropertyList property.
     * 
     * @param value
     *     allowed object is
     *     {@link ElementpropertyList }
     *     
     */
    public void setElementpropertyList(ElementpropertyList value)
    {
        // Eighth in the element order, right after elementproperties.
        this.elementpropertyList = value;
    }

    /**
     * Gets the value of the image property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getImage()
    {
        // Kept as an uninterpreted String. Nothing in this class loads, checks or resolves it.
        return image;
    }

    /**
     * Sets the value of the image property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setImage(String value)
    {
        // Accepts any text, including an empty string. An empty string is distinct from null: null
        // omits the element, while an empty string marshals an empty element.
        this.image = value;
    }

    /**
     * Gets the value of the attachment property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAttachment()
    {
        // Returns the raw String element content, or null when the element was absent.
        return attachment;
    }

    /**
     * Sets the value of the attachment property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAttachment(String value)
    {
        // Tenth element in propOrder. No validation is applied to the value.
        this.attachment = value;
    }

    /**
     * Gets the value of the autoCompletionList property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAutoCompletionList()
    {
        // Held as one String, not a collection. Any splitting into entries is left to callers.
        return autoCompletionList;
    }

    /**
     * Sets the value of the autoCompletionList property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAutoCompletionList(String value)
    {
        // Replaces the whole string; there is no way to add a single entry here.
        this.autoCompletionList = value;
    }

    /**
     * Gets the value of the aclEntryRequired property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getAclEntryRequired()
    {
        // Returns the Boolean element value, which may be null as well as TRUE or FALSE.
        return aclEntryRequired;
    }

    /**
     * Sets the value of the aclEntryRequired property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAclEntryRequired(Boolean value)
    {
        // Passing null removes the element on marshalling, while Boolean.FALSE keeps it with a
        // false value.
        this.aclEntryRequired = value;
    }

    /**
     * Gets the value of the aclFilter property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAclFilter()
    {
        // Returns the element text unchanged, or null when it is absent.
        return aclFilter;
    }

    /**
     * Sets the value of the aclFilter property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAclFilter(String value)
    {
        // Thirteenth element in propOrder, placed between aclEntryRequired and help.
        this.aclFilter = value;
    }

    /**
     * Gets the value of the help property.
     * 
     * @return
     *     possible object is
     *     {@link Help }
     *     
     */
    public Help getHelp()
    {
        // Returns the Help object by reference, not a copy.
        return help;
    }

    /**
     * Sets the value of the help property.
     * 
     * @param value
     *     allowed object is
     *     {@link Help }
     *     
     */
    public void setHelp(Help value)
    {
        // The value is stored without validation. The element is fourteenth in the marshalled
        // sequence.
        this.help = value;
    }

    /**
     * Gets the value of the hint property.
     * 
     * @return
     *     possible object is
     *     {@link Hint }
     *     
     */
    public Hint getHint()
    {
        // Returns the Hint object by reference, or null when the element was absent.
        return hint;
    }

    /**
     * Sets the value of the hint property.
     * 
     * @param value
     *     allowed object is
     *     {@link Hint }
     *     
     */
    public void setHint(Hint value)
    {
        // Fifteenth in propOrder, just after help; the two are independent elements.
        this.hint = value;
    }

    /**
     * Gets the value of the defaultvalue property.
     * 
     * @return
     *     possible object is
     *     {@link Defaultvalue }
     *     
     */
    public Defaultvalue getDefaultvalue()
    {
        // Returns a typed Defaultvalue object, not a String. Nothing here checks it against
        // minvalue or maxvalue.
        return defaultvalue;
    }

    /**
     * Sets the value of the defaultvalue property.
     * 
     * @param value
     *     allowed object is
     *     {@link Defaultvalue }
     *     
     */
    public void setDefaultvalue(Defaultvalue value)
    {
        // Sixteenth element in the sequence. A null value omits it.
        this.defaultvalue = value;
    }

    /**
     * Gets the value of the answers property.
     * 
     * @return
     *     possible object is
     *     {@link Answers }
     *     
     */
    public Answers getAnswers()
    {
        // Returns the Answers object by reference, so additions made through it change this
        // question's equality and hash.
        return answers;
    }

    /**
     * Sets the value of the answers property.
     * 
     * @param value
     *     allowed object is
     *     {@link Answers }
     *     
     */
    public void setAnswers(Answers value)
    {
        // Replaces the whole Answers object in one step. The seventeenth element position is fixed
        // by propOrder.
        this.answers = value;
    }

    /**
     * Gets the value of the regexp property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRegexp()
    {
        // Kept as uninterpreted text; nothing in this class compiles or checks it.
        return regexp;
    }

    /**
     * Sets the value of the regexp property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRegexp(String value)
    {
        // Any string is accepted here, and it is written back out unchanged as the eighteenth
        // element.
        this.regexp = value;
    }

    /**
     * Gets the value of the exportCodingList property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExportCodingList()
    {
        // Returns the String element content as read, or null.
        return exportCodingList;
    }

    /**
     * Sets the value of the exportCodingList property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExportCodingList(String value)
    {
        // Nineteenth element in propOrder, just before more.
        this.exportCodingList = value;
    }

    /**
     * Gets the value of the more property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMore()
    {
        // The last child element in propOrder, so it is always marshalled after every other
        // element.
        return more;
    }

    /**
     * Sets the value of the more property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMore(String value)
    {
        // Stored as given. It is appended, compared and hashed just before the attributes, in
        // every walk.
        this.more = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getId()
    {
        // Returns 0 when the id attribute was absent or never set, so that case cannot be told
        // apart from a real id of 0.
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setId(int value)
    {
        // Takes a primitive, so the id can never be cleared. copyTo always calls this, even when
        // the source holds 0.
        this.id = value;
    }

    /**
     * Gets the value of the varname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVarname()
    {
        // Returns null when the attribute was absent. The value is not checked for format.
        return varname;
    }

    /**
     * Sets the value of the varname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVarname(String value)
    {
        // null removes the attribute from marshalled output; an empty string keeps it with no
        // content.
        this.varname = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType()
    {
        // May return null despite the schema marking the attribute as required, for example on a
        // freshly made Question.
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value)
    {
        // Stores any String, including null, without checking it against a fixed set of values.
        this.type = value;
    }

    /**
     * Gets the value of the nextquest property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getNextquest()
    {
        // Returns null when absent. Unboxing with int n = getNextquest() throws
        // NullPointerException in that case.
        return nextquest;
    }

    /**
     * Sets the value of the nextquest property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setNextquest(Integer value)
    {
        // Accepts null to clear the attribute. Nothing here checks that the number refers to
        // anything.
        this.nextquest = value;
    }

    /**
     * Gets the value of the nextelement property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getNextelement()
    {
        // Returns the boxed value, or null when the attribute was not present.
        return nextelement;
    }

    /**
     * Sets the value of the nextelement property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setNextelement(Integer value)
    {
        // Independent of nextquest; both may be set at once and both are marshalled.
        this.nextelement = value;
    }

    /**
     * Gets the value of the blockid property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getBlockid()
    {
        // Returns null when absent, which is distinct from Integer 0.
        return blockid;
    }

    /**
     * Sets the value of the blockid property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setBlockid(Integer value)
    {
        // Stored as given. Negative numbers and 0 are accepted.
        this.blockid = value;
    }

    /**
     * Gets the value of the chapterid property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getChapterid()
    {
        // Returns the boxed chapter attribute value, or null.
        return chapterid;
    }

    /**
     * Sets the value of the chapterid property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setChapterid(Integer value)
    {
        // Sets the attribute without any link to blockid. Each is compared and hashed on its own.
        this.chapterid = value;
    }

    /**
     * Gets the value of the maxvalue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMaxvalue()
    {
        // Returns the text exactly as it appeared in the attribute, with no numeric conversion.
        return maxvalue;
    }

    /**
     * Sets the value of the maxvalue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMaxvalue(String value)
    {
        // Accepts any text. A value such as "abc" is kept and marshalled as is.
        this.maxvalue = value;
    }

    /**
     * Gets the value of the minvalue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMinvalue()
    {
        // Returns the raw attribute text, or null when absent.
        return minvalue;
    }

    /**
     * Sets the value of the minvalue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMinvalue(String value)
    {
        // Nothing here compares the new value with maxvalue, so a minimum above the maximum is
        // kept as given.
        this.minvalue = value;
    }

    /**
     * Gets the value of the precision property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getPrecision()
    {
        // Returns null when absent. Callers needing a number must choose their own default.
        return precision;
    }

    /**
     * Sets the value of the precision property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setPrecision(Integer value)
    {
        // Stored without range checks, so negative values are accepted.
        this.precision = value;
    }

    /**
     * Gets the value of the scale property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getScale()
    {
        // Returns the boxed scale value, or null.
        return scale;
    }

    /**
     * Sets the value of the scale property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setScale(Integer value)
    {
        // Independent of precision; setting one leaves the other unchanged.
        this.scale = value;
    }

    /**
     * Gets the value of the maxchoice property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMaxchoice()
    {
        // Returns null when the attribute was absent, which is distinct from a limit of 0.
        return maxchoice;
    }

    /**
     * Sets the value of the maxchoice property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMaxchoice(Integer value)
    {
        // Accepts any Integer, including values below minchoice.
        this.maxchoice = value;
    }

    /**
     * Gets the value of the minchoice property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMinchoice()
    {
        // Returns the boxed lower value, or null.
        return minchoice;
    }

    /**
     * Sets the value of the minchoice property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMinchoice(Integer value)
    {
        // Stored as given, with no check against maxchoice or against the number of answers.
        this.minchoice = value;
    }

    /**
     * Gets the value of the editresults property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getEditresults()
    {
        // Returns an Integer, not a Boolean, so any whole number read from the attribute is kept.
        return editresults;
    }

    /**
     * Sets the value of the editresults property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setEditresults(Integer value)
    {
        // Any Integer is accepted; null removes the attribute.
        this.editresults = value;
    }

    /**
     * Gets the value of the characters property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCharacters()
    {
        // Returns the attribute text unchanged, or null.
        return characters;
    }

    /**
     * Sets the value of the characters property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCharacters(String value)
    {
        // Stored without checks. An empty string is kept and marshalled as an empty attribute.
        this.characters = value;
    }

    /**
     * Gets the value of the choicetype property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getChoicetype()
    {
        // Returns the raw String, or null when the attribute is absent.
        return choicetype;
    }

    /**
     * Sets the value of the choicetype property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setChoicetype(String value)
    {
        // No set of allowed values is enforced here; any string is stored.
        this.choicetype = value;
    }

    /**
     * Gets the value of the quickclick property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getQuickclick()
    {
        // Returns null, TRUE or FALSE. Only the last two came from an actual attribute.
        return quickclick;
    }

    /**
     * Sets the value of the quickclick property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setQuickclick(Boolean value)
    {
        // null removes the attribute on marshalling, while FALSE writes it with a false value.
        this.quickclick = value;
    }

    /**
     * Gets the value of the required property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getRequired()
    {
        // Returns the Boolean attribute, or null when absent. Unboxing in an if condition throws
        // NullPointerException for null.
        return required;
    }

    /**
     * Sets the value of the required property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setRequired(Boolean value)
    {
        // Stored without any link to requiredMOutOfN; both flags may be set at once.
        this.required = value;
    }

    /**
     * Gets the value of the requiredMOutOfN property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getRequiredMOutOfN()
    {
        // Returns the three-state Boolean for this attribute.
        return requiredMOutOfN;
    }

    /**
     * Sets the value of the requiredMOutOfN property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setRequiredMOutOfN(Boolean value)
    {
        // Stored as given; no check ties it to minchoice or maxchoice.
        this.requiredMOutOfN = value;
    }

    /**
     * Gets the value of the hiddeninput property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getHiddeninput()
    {
        // Returns null when absent. Boolean.TRUE.equals(getHiddeninput()) reads absent as false.
        return hiddeninput;
    }

    /**
     * Sets the value of the hiddeninput property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setHiddeninput(Boolean value)
    {
        // Accepts null, TRUE or FALSE, and each is preserved through copyTo.
        this.hiddeninput = value;
    }

    /**
     * Gets the value of the addchoiceallowed property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getAddchoiceallowed()
    {
        // Returns the Boolean attribute, or null.
        return addchoiceallowed;
    }

    /**
     * Sets the value of the addchoiceallowed property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAddchoiceallowed(Boolean value)
    {
        // Stored without validation; null clears the attribute.
        this.addchoiceallowed = value;
    }

    /**
     * Gets the value of the updateallowed property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getUpdateallowed()
    {
        // Returns null when the attribute was not present, otherwise the parsed Boolean.
        return updateallowed;
    }

    /**
     * Sets the value of the updateallowed property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUpdateallowed(Boolean value)
    {
        // Any Boolean or null is accepted. The value takes part in equals and hashCode.
        this.updateallowed = value;
    }

    /**
     * Gets the value of the usedforident property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getUsedforident()
    {
        // Returns the three-state value of this attribute.
        return usedforident;
    }

    /**
     * Sets the value of the usedforident property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUsedforident(Boolean value)
    {
        // Stored as given. Nothing here checks it against other questions.
        this.usedforident = value;
    }

    /**
     * Gets the value of the dynchoiceorder property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDynchoiceorder()
    {
        // Returns the attribute text unchanged, or null.
        return dynchoiceorder;
    }

    /**
     * Sets the value of the dynchoiceorder property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDynchoiceorder(String value)
    {
        // Accepts any string, with no fixed vocabulary enforced here.
        this.dynchoiceorder = value;
    }

    /**
     * Gets the value of the begincolumn property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getBegincolumn()
    {
        // Returns null when absent, which is distinct from column 0.
        return begincolumn;
    }

    /**
     * Sets the value of the begincolumn property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setBegincolumn(Integer value)
    {
        // Stored without range checks; negative numbers are accepted.
        this.begincolumn = value;
    }

    /**
     * Gets the value of the columnnum property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getColumnnum()
    {
        // Returns the boxed value, or null.
        return columnnum;
    }

    /**
     * Sets the value of the columnnum property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setColumnnum(Integer value)
    {
        // Independent of begincolumn; nothing checks that the two fit together.
        this.columnnum = value;
    }

    /**
     * Gets the value of the auxcolumn property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getAuxcolumn()
    {
        // Returns null when the attribute was absent.
        return auxcolumn;
    }

    /**
     * Sets the value of the auxcolumn property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setAuxcolumn(Integer value)
    {
        // Stored as given, with no relation to auxnum enforced here.
        this.auxcolumn = value;
    }

    /**
     * Gets the value of the auxnum property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getAuxnum()
    {
        // Returns the last attribute in declaration order, or null.
        return auxnum;
    }

    /**
     * Sets the value of the auxnum property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setAuxnum(Integer value)
    {
        // Stored as given. auxnum is the final field in every walk of appendFields, equals,
        // hashCode and copyTo.
        this.auxnum = value;
    }

    // Uses the shared JAXBToStringStrategy and a null locator, so field paths are reported
    // relative to this question as the root. One StringBuilder is passed down, filled by append
    // and appendFields, and then turned into the result.
    @Override
    public String toString()
    {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    // Wraps the field list in the strategy's start and end markers; the order start, fields, end
    // must be kept, or the markers land in the wrong place. Returns the same buffer it was given,
    // so a parent object can pass its own buffer in and nested output ends up inline.
    @Override
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy)
    {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    // Appends one entry per instance field: the element fields first, in propOrder sequence, then
    // the attributes in declaration order. Each value is read through its getter. Null values are
    // passed on as well, and the strategy decides how they appear. Returns the caller's buffer.
    @Override
    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy)
    {
        {
            // Each block reads one field into a local that lives only inside that block. The same
            // pattern repeats for every field below.
            Precondition thePrecondition;
            thePrecondition = this.getPrecondition();
            strategy.appendField(locator, this, "precondition", buffer, thePrecondition);
        }
        {
            Conditions theConditions;
            theConditions = this.getConditions();
            strategy.appendField(locator, this, "conditions", buffer, theConditions);
        }
        {
            Postcondition thePostcondition;
            thePostcondition = this.getPostcondition();
            strategy.appendField(locator, this, "postcondition", buffer, thePostcondition);
        }
        {
            Commands theCommands;
            theCommands = this.getCommands();
            strategy.appendField(locator, this, "commands", buffer, theCommands);
        }
        {
            Header theHeader;
            theHeader = this.getHeader();
            strategy.appendField(locator, this, "header", buffer, theHeader);
        }
        {
            Text theText;
            theText = this.getText();
            strategy.appendField(locator, this, "text", buffer, theText);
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
            String theImage;
            theImage = this.getImage();
            strategy.appendField(locator, this, "image", buffer, theImage);
        }
        {
            String theAttachment;
            theAttachment = this.getAttachment();
            strategy.appendField(locator, this, "attachment", buffer, theAttachment);
        }
        {
            String theAutoCompletionList;
            theAutoCompletionList = this.getAutoCompletionList();
            strategy.appendField(locator, this, "autoCompletionList", buffer, theAutoCompletionList);
        }
        {
            Boolean theAclEntryRequired;
            theAclEntryRequired = this.getAclEntryRequired();
            strategy.appendField(locator, this, "aclEntryRequired", buffer, theAclEntryRequired);
        }
        {
            String theAclFilter;
            theAclFilter = this.getAclFilter();
            strategy.appendField(locator, this, "aclFilter", buffer, theAclFilter);
        }
        {
            Help theHelp;
            theHelp = this.getHelp();
            strategy.appendField(locator, this, "help", buffer, theHelp);
        }
        {
            Hint theHint;
            theHint = this.getHint();
            strategy.appendField(locator, this, "hint", buffer, theHint);
        }
        {
            Defaultvalue theDefaultvalue;
            theDefaultvalue = this.getDefaultvalue();
            strategy.appendField(locator, this, "defaultvalue", buffer, theDefaultvalue);
        }
        {
            Answers theAnswers;
            theAnswers = this.getAnswers();
            strategy.appendField(locator, this, "answers", buffer, theAnswers);
        }
        {
            String theRegexp;
            theRegexp = this.getRegexp();
            strategy.appendField(locator, this, "regexp", buffer, theRegexp);
        }
        {
            String theExportCodingList;
            theExportCodingList = this.getExportCodingList();
            strategy.appendField(locator, this, "exportCodingList", buffer, theExportCodingList);
        }
        {
            String theMore;
            theMore = this.getMore();
            strategy.appendField(locator, this, "more", buffer, theMore);
        }
        {
            // id is passed as a primitive int, so the strategy's int overload is used and no null
            // case arises.
            int theId;
            theId = this.getId();
            strategy.appendField(locator, this, "id", buffer, theId);
        }
        {
            String theVarname;
            theVarname = this.getVarname();
            strategy.appendField(locator, this, "varname", buffer, theVarname);
        }
        {
            String theType;
            theType = this.getType();
            strategy.appendField(locator, this, "type", buffer, theType);
        }
        {
            Integer theNextquest;
            theNextquest = this.getNextquest();
            strategy.appendField(locator, this, "nextquest", buffer, theNextquest);
        }
        {
            Integer theNextelement;
            theNextelement = this.getNextelement();
            strategy.appendField(locator, this, "nextelement", buffer, theNextelement);
        }
        {
            Integer theBlockid;
            theBlockid = this.getBlockid();
            strategy.appendField(locator, this, "blockid", buffer, theBlockid);
        }
        {
            Integer theChapterid;
            theChapterid = this.getChapterid();
            strategy.appendField(locator, this, "chapterid", buffer, theChapterid);
        }
        {
            String theMaxvalue;
            theMaxvalue = this.getMaxvalue();
            strategy.appendField(locator, this, "maxvalue", buffer, theMaxvalue);
        }
        {
            String theMinvalue;
            theMinvalue = this.getMinvalue();
            strategy.appendField(locator, this, "minvalue", buffer, theMinvalue);
        }
        {
            Integer thePrecision;
            thePrecision = this.getPrecision();
            strategy.appendField(locator, this, "precision", buffer, thePrecision);
        }
        {
            Integer theScale;
            theScale = this.getScale();
            strategy.appendField(locator, this, "scale", buffer, theScale);
        }
        {
            Integer theMaxchoice;
            theMaxchoice = this.getMaxchoice();
            strategy.appendField(locator, this, "maxchoice", buffer, theMaxchoice);
        }
        {
            Integer theMinchoice;
            theMinchoice = this.getMinchoice();
            strategy.appendField(locator, this, "minchoice", buffer, theMinchoice);
        }
        {
            Integer theEditresults;
            theEditresults = this.getEditresults();
            strategy.appendField(locator, this, "editresults", buffer, theEditresults);
        }
        {
            String theCharacters;
            theCharacters = this.getCharacters();
            strategy.appendField(locator, this, "characters", buffer, theCharacters);
        }
        {
            String theChoicetype;
            theChoicetype = this.getChoicetype();
            strategy.appendField(locator, this, "choicetype", buffer, theChoicetype);
        }
        {
            Boolean theQuickclick;
            theQuickclick = this.getQuickclick();
            strategy.appendField(locator, this, "quickclick", buffer, theQuickclick);
        }
        {
            Boolean theRequired;
            theRequired = this.getRequired();
            strategy.appendField(locator, this, "required", buffer, theRequired);
        }
        {
            Boolean theRequiredMOutOfN;
            theRequiredMOutOfN = this.getRequiredMOutOfN();
            strategy.appendField(locator, this, "requiredMOutOfN", buffer, theRequiredMOutOfN);
        }
        {
            Boolean theHiddeninput;
            theHiddeninput = this.getHiddeninput();
            strategy.appendField(locator, this, "hiddeninput", buffer, theHiddeninput);
        }
        {
            Boolean theAddchoiceallowed;
            theAddchoiceallowed = this.getAddchoiceallowed();
            strategy.appendField(locator, this, "addchoiceallowed", buffer, theAddchoiceallowed);
        }
        {
            Boolean theUpdateallowed;
            theUpdateallowed = this.getUpdateallowed();
            strategy.appendField(locator, this, "updateallowed", buffer, theUpdateallowed);
        }
        {
            Boolean theUsedforident;
            theUsedforident = this.getUsedforident();
            strategy.appendField(locator, this, "usedforident", buffer, theUsedforident);
        }
        {
            String theDynchoiceorder;
            theDynchoiceorder = this.getDynchoiceorder();
            strategy.appendField(locator, this, "dynchoiceorder", buffer, theDynchoiceorder);
        }
        {
            Integer theBegincolumn;
            theBegincolumn = this.getBegincolumn();
            strategy.appendField(locator, this, "begincolumn", buffer, theBegincolumn);
        }
        {
            Integer theColumnnum;
            theColumnnum = this.getColumnnum();
            strategy.appendField(locator, this, "columnnum", buffer, theColumnnum);
        }
        {
            Integer theAuxcolumn;
            theAuxcolumn = this.getAuxcolumn();
            strategy.appendField(locator, this, "auxcolumn", buffer, theAuxcolumn);
        }
        {
            Integer theAuxnum;
            theAuxnum = this.getAuxnum();
            strategy.appendField(locator, this, "auxnum", buffer, theAuxnum);
        }
        // The same buffer that came in, now holding every field.
        return buffer;
    }

    // Compares field by field in the same order as appendFields, and returns false at the first
    // field the strategy reports as different, so later fields are not read after a mismatch. Each
    // comparison gets child locators built from the two parent locators and the field name, so the
    // strategy can tell where a difference lies.
    @Override
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy)
    {
        // Runs before the identity check. instanceof is false for null, so equals(null) returns
        // false without reading any field. A subclass instance also passes this test and is
        // compared on Question's fields only.
        if (!(object instanceof Question))
        {
            return false;
        }
        // The same object is equal to itself, so the field walk is skipped.
        if (this == object)
        {
            return true;
        }
        // The cast cannot fail here, because the instanceof test above has already passed.
        final Question that = ((Question) object);
        {
            // Both sides are read through their getters, so a subclass that overrides a getter is
            // compared using the overridden value.
            Precondition lhsPrecondition;
            lhsPrecondition = this.getPrecondition();
            Precondition rhsPrecondition;
            rhsPrecondition = that.getPrecondition();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "precondition", lhsPrecondition),
                            LocatorUtils.property(thatLocator, "precondition", rhsPrecondition), lhsPrecondition,
                            rhsPrecondition))
            {
                return false;
            }
        }
        {
            Conditions lhsConditions;
            lhsConditions = this.getConditions();
            Conditions rhsConditions;
            rhsConditions = that.getConditions();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "conditions", lhsConditions),
                            LocatorUtils.property(thatLocator, "conditions", rhsConditions), lhsConditions,
                            rhsConditions))
            {
                return false;
            }
        }
        {
            Postcondition lhsPostcondition;
            lhsPostcondition = this.getPostcondition();
            Postcondition rhsPostcondition;
            rhsPostcondition = that.getPostcondition();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "postcondition", lhsPostcondition),
                            LocatorUtils.property(thatLocator, "postcondition", rhsPostcondition), lhsPostcondition,
                            rhsPostcondition))
            {
                return false;
            }
        }
        {
            Commands lhsCommands;
            lhsCommands = this.getCommands();
            Commands rhsCommands;
            rhsCommands = that.getCommands();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "commands", lhsCommands),
                            LocatorUtils.property(thatLocator, "commands", rhsCommands), lhsCommands, rhsCommands))
            {
                return false;
            }
        }
        {
            Header lhsHeader;
            lhsHeader = this.getHeader();
            Header rhsHeader;
            rhsHeader = that.getHeader();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "header", lhsHeader),
                            LocatorUtils.property(thatLocator, "header", rhsHeader), lhsHeader, rhsHeader))
            {
                return false;
            }
        }
        {
            Text lhsText;
            lhsText = this.getText();
            Text rhsText;
            rhsText = that.getText();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "text", lhsText),
                            LocatorUtils.property(thatLocator, "text", rhsText), lhsText, rhsText))
            {
                return false;
            }
        }
        {
            String lhsElementproperties;
            lhsElementproperties = this.getElementproperties();
            String rhsElementproperties;
            rhsElementproperties = that.getElementproperties();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "elementproperties", lhsElementproperties),
                            LocatorUtils.property(thatLocator, "elementproperties", rhsElementproperties),
                            lhsElementproperties, rhsElementproperties))
            {
                return false;
            }
        }
        {
            ElementpropertyList lhsElementpropertyList;
            lhsElementpropertyList = this.getElementpropertyList();
            ElementpropertyList rhsElementpropertyList;
            rhsElementpropertyList = that.getElementpropertyList();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "elementpropertyList", lhsElementpropertyList),
                            LocatorUtils.property(thatLocator, "elementpropertyList", rhsElementpropertyList),
                            lhsElementpropertyList, rhsElementpropertyList))
            {
                return false;
            }
        }
        {
            String lhsImage;
            lhsImage = this.getImage();
            String rhsImage;
            rhsImage = that.getImage();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "image", lhsImage),
                            LocatorUtils.property(thatLocator, "image", rhsImage), lhsImage, rhsImage))
            {
                return false;
            }
        }
        {
            String lhsAttachment;
            lhsAttachment = this.getAttachment();
            String rhsAttachment;
            rhsAttachment = that.getAttachment();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "attachment", lhsAttachment),
                            LocatorUtils.property(thatLocator, "attachment", rhsAttachment), lhsAttachment,
                            rhsAttachment))
            {
                return false;
            }
        }
        {
            String lhsAutoCompletionList;
            lhsAutoCompletionList = this.getAutoCompletionList();
            String rhsAutoCompletionList;
            rhsAutoCompletionList = that.getAutoCompletionList();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "autoCompletionList", lhsAutoCompletionList),
                            LocatorUtils.property(thatLocator, "autoCompletionList", rhsAutoCompletionList),
                            lhsAutoCompletionList, rhsAutoCompletionList))
            {
                return false;
            }
        }
        {
            Boolean lhsAclEntryRequired;
            lhsAclEntryRequired = this.getAclEntryRequired();
            Boolean rhsAclEntryRequired;
            rhsAclEntryRequired = that.getAclEntryRequired();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "aclEntryRequired", lhsAclEntryRequired),
                            LocatorUtils.property(thatLocator, "aclEntryRequired", rhsAclEntryRequired),
                            lhsAclEntryRequired, rhsAclEntryRequired))
            {
                return false;
            }
        }
        {
            String lhsAclFilter;
            lhsAclFilter = this.getAclFilter();
            String rhsAclFilter;
            rhsAclFilter = that.getAclFilter();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "aclFilter", lhsAclFilter),
                            LocatorUtils.property(thatLocator, "aclFilter", rhsAclFilter), lhsAclFilter, rhsAclFilter))
            {
                return false;
            }
        }
        {
            Help lhsHelp;
            lhsHelp = this.getHelp();
            Help rhsHelp;
            rhsHelp = that.getHelp();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "help", lhsHelp),
                            LocatorUtils.property(thatLocator, "help", rhsHelp), lhsHelp, rhsHelp))
            {
                return false;
            }
        }
        {
            Hint lhsHint;
            lhsHint = this.getHint();
            Hint rhsHint;
            rhsHint = that.getHint();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "hint", lhsHint),
                            LocatorUtils.property(thatLocator, "hint", rhsHint), lhsHint, rhsHint))
            {
                return false;
            }
        }
        {
            Defaultvalue lhsDefaultvalue;
            lhsDefaultvalue = this.getDefaultvalue();
            Defaultvalue rhsDefaultvalue;
            rhsDefaultvalue = that.getDefaultvalue();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "defaultvalue", lhsDefaultvalue),
                            LocatorUtils.property(thatLocator, "defaultvalue", rhsDefaultvalue), lhsDefaultvalue,
                            rhsDefaultvalue))
            {
                return false;
            }
        }
        {
            Answers lhsAnswers;
            lhsAnswers = this.getAnswers();
            Answers rhsAnswers;
            rhsAnswers = that.getAnswers();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "answers", lhsAnswers),
                            LocatorUtils.property(thatLocator, "answers", rhsAnswers), lhsAnswers, rhsAnswers))
            {
                return false;
            }
        }
        {
            String lhsRegexp;
            lhsRegexp = this.getRegexp();
            String rhsRegexp;
            rhsRegexp = that.getRegexp();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "regexp", lhsRegexp),
                            LocatorUtils.property(thatLocator, "regexp", rhsRegexp), lhsRegexp, rhsRegexp))
            {
                return false;
            }
        }
        {
            String lhsExportCodingList;
            lhsExportCodingList = this.getExportCodingList();
            String rhsExportCodingList;
            rhsExportCodingList = that.getExportCodingList();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "exportCodingList", lhsExportCodingList),
                            LocatorUtils.property(thatLocator, "exportCodingList", rhsExportCodingList),
                            lhsExportCodingList, rhsExportCodingList))
            {
                return false;
            }
        }
        {
            String lhsMore;
            lhsMore = this.getMore();
            String rhsMore;
            rhsMore = that.getMore();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "more", lhsMore),
                            LocatorUtils.property(thatLocator, "more", rhsMore), lhsMore, rhsMore))
            {
                return false;
            }
        }
        {
            // The primitive int overload of strategy.equals is used for id, so two questions whose
            // id was never set both hold 0 and match on this field.
            int lhsId;
            lhsId = this.getId();
            int rhsId;
            rhsId = that.getId();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "id", lhsId),
                            LocatorUtils.property(thatLocator, "id", rhsId), lhsId, rhsId))
            {
                return false;
            }
        }
        {
            String lhsVarname;
            lhsVarname = this.getVarname();
            String rhsVarname;
            rhsVarname = that.getVarname();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "varname", lhsVarname),
                            LocatorUtils.property(thatLocator, "varname", rhsVarname), lhsVarname, rhsVarname))
            {
                return false;
            }
        }
        {
            String lhsType;
            lhsType = this.getType();
            String rhsType;
            rhsType = that.getType();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "type", lhsType),
                            LocatorUtils.property(thatLocator, "type", rhsType), lhsType, rhsType))
            {
                return false;
            }
        }
        {
            Integer lhsNextquest;
            lhsNextquest = this.getNextquest();
            Integer rhsNextquest;
            rhsNextquest = that.getNextquest();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "nextquest", lhsNextquest),
                            LocatorUtils.property(thatLocator, "nextquest", rhsNextquest), lhsNextquest, rhsNextquest))
            {
                return false;
            }
        }
        {
            Integer lhsNextelement;
            lhsNextelement = this.getNextelement();
            Integer rhsNextelement;
            rhsNextelement = that.getNextelement();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "nextelement", lhsNextelement),
                            LocatorUtils.property(thatLocator, "nextelement", rhsNextelement),
                            lhsNextelement, rhsNextelement))
            {
                return false;
            }
        }
        {
            Integer lhsBlockid;
            lhsBlockid = this.getBlockid();
            Integer rhsBlockid;
            rhsBlockid = that.getBlockid();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "blockid", lhsBlockid),
                            LocatorUtils.property(thatLocator, "blockid", rhsBlockid), lhsBlockid, rhsBlockid))
            {
                return false;
            }
        }
        {
            Integer lhsChapterid;
            lhsChapterid = this.getChapterid();
            Integer rhsChapterid;
            rhsChapterid = that.getChapterid();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "chapterid", lhsChapterid),
                            LocatorUtils.property(thatLocator, "chapterid", rhsChapterid), lhsChapterid, rhsChapterid))
            {
                return false;
            }
        }
        {
            String lhsMaxvalue;
            lhsMaxvalue = this.getMaxvalue();
            String rhsMaxvalue;
            rhsMaxvalue = that.getMaxvalue();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "maxvalue", lhsMaxvalue),
                            LocatorUtils.property(thatLocator, "maxvalue", rhsMaxvalue), lhsMaxvalue, rhsMaxvalue))
            {
                return false;
            }
        }
        {
            String lhsMinvalue;
            lhsMinvalue = this.getMinvalue();
            String rhsMinvalue;
            rhsMinvalue = that.getMinvalue();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "minvalue", lhsMinvalue),
                            LocatorUtils.property(thatLocator, "minvalue", rhsMinvalue), lhsMinvalue, rhsMinvalue))
            {
                return false;
            }
        }
        {
            Integer lhsPrecision;
            lhsPrecision = this.getPrecision();
            Integer rhsPrecision;
            rhsPrecision = that.getPrecision();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "precision", lhsPrecision),
                            LocatorUtils.property(thatLocator, "precision", rhsPrecision), lhsPrecision, rhsPrecision))
            {
                return false;
            }
        }
        {
            Integer lhsScale;
            lhsScale = this.getScale();
            Integer rhsScale;
            rhsScale = that.getScale();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "scale", lhsScale),
                            LocatorUtils.property(thatLocator, "scale", rhsScale), lhsScale, rhsScale))
            {
                return false;
            }
        }
        {
            Integer lhsMaxchoice;
            lhsMaxchoice = this.getMaxchoice();
            Integer rhsMaxchoice;
            rhsMaxchoice = that.getMaxchoice();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "maxchoice", lhsMaxchoice),
                            LocatorUtils.property(thatLocator, "maxchoice", rhsMaxchoice), lhsMaxchoice, rhsMaxchoice))
            {
                return false;
            }
        }
        {
            Integer lhsMinchoice;
            lhsMinchoice = this.getMinchoice();
            Integer rhsMinchoice;
            rhsMinchoice = that.getMinchoice();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "minchoice", lhsMinchoice),
                            LocatorUtils.property(thatLocator, "minchoice", rhsMinchoice), lhsMinchoice, rhsMinchoice))
            {
                return false;
            }
        }
        {
            Integer lhsEditresults;
            lhsEditresults = this.getEditresults();
            Integer rhsEditresults;
            rhsEditresults = that.getEditresults();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "editresults", lhsEditresults),
                            LocatorUtils.property(thatLocator, "editresults", rhsEditresults), lhsEditresults,
                            rhsEditresults))
            {
                return false;
            }
        }
        {
            String lhsCharacters;
            lhsCharacters = this.getCharacters();
            String rhsCharacters;
            rhsCharacters = that.getCharacters();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "characters", lhsCharacters),
                            LocatorUtils.property(thatLocator, "characters", rhsCharacters), lhsCharacters,
                            rhsCharacters))
            {
                return false;
            }
        }
        {
            String lhsChoicetype;
            lhsChoicetype = this.getChoicetype();
            String rhsChoicetype;
            rhsChoicetype = that.getChoicetype();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "choicetype", lhsChoicetype),
                            LocatorUtils.property(thatLocator, "choicetype", rhsChoicetype), lhsChoicetype,
                            rhsChoicetype))
            {
                return false;
            }
        }
        {
            Boolean lhsQuickclick;
            lhsQuickclick = this.getQuickclick();
            Boolean rhsQuickclick;
            rhsQuickclick = that.getQuickclick();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "quickclick", lhsQuickclick),
                            LocatorUtils.property(thatLocator, "quickclick", rhsQuickclick), lhsQuickclick,
                            rhsQuickclick))
            {
                return false;
            }
        }
        {
            Boolean lhsRequired;
            lhsRequired = this.getRequired();
            Boolean rhsRequired;
            rhsRequired = that.getRequired();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "required", lhsRequired),
                            LocatorUtils.property(thatLocator, "required", rhsRequired), lhsRequired, rhsRequired))
            {
                return false;
            }
        }
        {
            Boolean lhsRequiredMOutOfN;
            lhsRequiredMOutOfN = this.getRequiredMOutOfN();
            Boolean rhsRequiredMOutOfN;
            rhsRequiredMOutOfN = that.getRequiredMOutOfN();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "requiredMOutOfN", lhsRequiredMOutOfN),
                            LocatorUtils.property(thatLocator, "requiredMOutOfN", rhsRequiredMOutOfN),
                            lhsRequiredMOutOfN, rhsRequiredMOutOfN))
            {
                return false;
            }
        }
        {
            Boolean lhsHiddeninput;
            lhsHiddeninput = this.getHiddeninput();
            Boolean rhsHiddeninput;
            rhsHiddeninput = that.getHiddeninput();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "hiddeninput", lhsHiddeninput),
                            LocatorUtils.property(thatLocator, "hiddeninput", rhsHiddeninput), lhsHiddeninput,
                            rhsHiddeninput))
            {
                return false;
            }
        }
        {
            Boolean lhsAddchoiceallowed;
            lhsAddchoiceallowed = this.getAddchoiceallowed();
            Boolean rhsAddchoiceallowed;
            rhsAddchoiceallowed = that.getAddchoiceallowed();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "addchoiceallowed", lhsAddchoiceallowed),
                            LocatorUtils.property(thatLocator, "addchoiceallowed", rhsAddchoiceallowed),
                            lhsAddchoiceallowed, rhsAddchoiceallowed))
            {
                return false;
            }
        }
        {
            Boolean lhsUpdateallowed;
            lhsUpdateallowed = this.getUpdateallowed();
            Boolean rhsUpdateallowed;
            rhsUpdateallowed = that.getUpdateallowed();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "updateallowed", lhsUpdateallowed),
                            LocatorUtils.property(thatLocator, "updateallowed", rhsUpdateallowed), lhsUpdateallowed,
                            rhsUpdateallowed))
            {
                return false;
            }
        }
        {
            Boolean lhsUsedforident;
            lhsUsedforident = this.getUsedforident();
            Boolean rhsUsedforident;
            rhsUsedforident = that.getUsedforident();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "usedforident", lhsUsedforident),
                            LocatorUtils.property(thatLocator, "usedforident", rhsUsedforident), lhsUsedforident,
                            rhsUsedforident))
            {
                return false;
            }
        }
        {
            String lhsDynchoiceorder;
            lhsDynchoiceorder = this.getDynchoiceorder();
            String rhsDynchoiceorder;
            rhsDynchoiceorder = that.getDynchoiceorder();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "dynchoiceorder", lhsDynchoiceorder),
                            LocatorUtils.property(thatLocator, "dynchoiceorder", rhsDynchoiceorder), lhsDynchoiceorder,
                            rhsDynchoiceorder))
            {
                return false;
            }
        }
        {
            Integer lhsBegincolumn;
            lhsBegincolumn = this.getBegincolumn();
            Integer rhsBegincolumn;
            rhsBegincolumn = that.getBegincolumn();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "begincolumn", lhsBegincolumn),
                            LocatorUtils.property(thatLocator, "begincolumn", rhsBegincolumn), lhsBegincolumn,
                            rhsBegincolumn))
            {
                return false;
            }
        }
        {
            Integer lhsColumnnum;
            lhsColumnnum = this.getColumnnum();
            Integer rhsColumnnum;
            rhsColumnnum = that.getColumnnum();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "columnnum", lhsColumnnum),
                            LocatorUtils.property(thatLocator, "columnnum", rhsColumnnum), lhsColumnnum, rhsColumnnum))
            {
                return false;
            }
        }
        {
            Integer lhsAuxcolumn;
            lhsAuxcolumn = this.getAuxcolumn();
            Integer rhsAuxcolumn;
            rhsAuxcolumn = that.getAuxcolumn();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "auxcolumn", lhsAuxcolumn),
                            LocatorUtils.property(thatLocator, "auxcolumn", rhsAuxcolumn), lhsAuxcolumn, rhsAuxcolumn))
            {
                return false;
            }
        }
        {
            Integer lhsAuxnum;
            lhsAuxnum = this.getAuxnum();
            Integer rhsAuxnum;
            rhsAuxnum = that.getAuxnum();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "auxnum", lhsAuxnum),
                            LocatorUtils.property(thatLocator, "auxnum", rhsAuxnum), lhsAuxnum, rhsAuxnum))
            {
                return false;
            }
        }
        // Reached only when every field on both sides compared equal.
        return true;
    }

    // Uses the shared JAXBEqualsStrategy and null locators for both sides. hashCode() uses the
    // matching JAXBHashCodeStrategy over the same field list, which keeps equal objects giving
    // equal hash codes as long as the two lists stay in step.
    @Override
    public boolean equals(Object object)
    {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    // Folds each field into a running value, passing the previous result into the next strategy
    // call. The order of the blocks therefore affects the result. It matches the order in equals,
    // so both walk the same set of fields.
    @Override
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy)
    {
        // Seed for the fold. Even with every nullable field null, the result is whatever the
        // strategy produces after folding all of them and id, not 1 itself.
        int currentHashCode = 1;
        {
            // Each step replaces currentHashCode with the strategy's combination of the old value
            // and this field's value. Reordering these blocks gives different hash values for the
            // same data.
            Precondition thePrecondition;
            thePrecondition = this.getPrecondition();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "precondition", thePrecondition),
                                currentHashCode, thePrecondition);
        }
        {
            Conditions theConditions;
            theConditions = this.getConditions();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "conditions", theConditions), currentHashCode,
                                theConditions);
        }
        {
            Postcondition thePostcondition;
            thePostcondition = this.getPostcondition();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "postcondition", thePostcondition),
                                currentHashCode, thePostcondition);
        }
        {
            Commands theCommands;
            theCommands = this.getCommands();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "commands", theCommands), currentHashCode,
                                theCommands);
        }
        {
            Header theHeader;
            theHeader = this.getHeader();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "header", theHeader), currentHashCode, theHeader);
        }
        {
            Text theText;
            theText = this.getText();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "text", theText), currentHashCode, theText);
        }
        {
            String theElementproperties;
            theElementproperties = this.getElementproperties();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "elementproperties", theElementproperties),
                                currentHashCode, theElementproperties);
        }
        {
            ElementpropertyList theElementpropertyList;
            theElementpropertyList = this.getElementpropertyList();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "elementpropertyList", theElementpropertyList),
                                currentHashCode, theElementpropertyList);
        }
        {
            String theImage;
            theImage = this.getImage();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "image", theImage), currentHashCode, theImage);
        }
        {
            String theAttachment;
            theAttachment = this.getAttachment();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "attachment", theAttachment), currentHashCode,
                                theAttachment);
        }
        {
            String theAutoCompletionList;
            theAutoCompletionList = this.getAutoCompletionList();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "autoCompletionList", theAutoCompletionList),
                                currentHashCode, theAutoCompletionList);
        }
        {
            Boolean theAclEntryRequired;
            theAclEntryRequired = this.getAclEntryRequired();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "aclEntryRequired", theAclEntryRequired),
                                currentHashCode, theAclEntryRequired);
        }
        {
            String theAclFilter;
            theAclFilter = this.getAclFilter();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "aclFilter", theAclFilter), currentHashCode,
                                theAclFilter);
        }
        {
            Help theHelp;
            theHelp = this.getHelp();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "help", theHelp), currentHashCode, theHelp);
        }
        {
            Hint theHint;
            theHint = this.getHint();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "hint", theHint), currentHashCode, theHint);
        }
        {
            Defaultvalue theDefaultvalue;
            theDefaultvalue = this.getDefaultvalue();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "defaultvalue", theDefaultvalue), currentHashCode,
                                theDefaultvalue);
        }
        {
            Answers theAnswers;
            theAnswers = this.getAnswers();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "answers", theAnswers), currentHashCode,
                                theAnswers);
        }
        {
            String theRegexp;
            theRegexp = this.getRegexp();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "regexp", theRegexp), currentHashCode, theRegexp);
        }
        {
            String theExportCodingList;
            theExportCodingList = this.getExportCodingList();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "exportCodingList", theExportCodingList),
                                currentHashCode, theExportCodingList);
        }
        {
            String theMore;
            theMore = this.getMore();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "more", theMore), currentHashCode, theMore);
        }
        {
            // id uses the int overload, so it always contributes, even when it is 0.
            int theId;
            theId = this.getId();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "id", theId), currentHashCode, theId);
        }
        {
            String theVarname;
            theVarname = this.getVarname();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "varname", theVarname), currentHashCode,
                                theVarname);
        }
        {
            String theType;
            theType = this.getType();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "type", theType), currentHashCode, theType);
        }
        {
            Integer theNextquest;
            theNextquest = this.getNextquest();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "nextquest", theNextquest), currentHashCode,
                                theNextquest);
        }
        {
            Integer theNextelement;
            theNextelement = this.getNextelement();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "nextelement", theNextelement), currentHashCode,
                                theNextelement);
        }
        {
            Integer theBlockid;
            theBlockid = this.getBlockid();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "blockid", theBlockid), currentHashCode,
                                theBlockid);
        }
        {
            Integer theChapterid;
            theChapterid = this.getChapterid();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "chapterid", theChapterid), currentHashCode,
                                theChapterid);
        }
        {
            String theMaxvalue;
            theMaxvalue = this.getMaxvalue();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "maxvalue", theMaxvalue), currentHashCode,
                                theMaxvalue);
        }
        {
            String theMinvalue;
            theMinvalue = this.getMinvalue();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "minvalue", theMinvalue), currentHashCode,
                                theMinvalue);
        }
        {
            Integer thePrecision;
            thePrecision = this.getPrecision();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "precision", thePrecision), currentHashCode,
                                thePrecision);
        }
        {
            Integer theScale;
            theScale = this.getScale();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "scale", theScale), currentHashCode, theScale);
        }
        {
            Integer theMaxchoice;
            theMaxchoice = this.getMaxchoice();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "maxchoice", theMaxchoice), currentHashCode,
                                theMaxchoice);
        }
        {
            Integer theMinchoice;
            theMinchoice = this.getMinchoice();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "minchoice", theMinchoice), currentHashCode,
                                theMinchoice);
        }
        {
            Integer theEditresults;
            theEditresults = this.getEditresults();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "editresults", theEditresults), currentHashCode,
                                theEditresults);
        }
        {
            String theCharacters;
            theCharacters = this.getCharacters();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "characters", theCharacters), currentHashCode,
                                theCharacters);
        }
        {
            String theChoicetype;
            theChoicetype = this.getChoicetype();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "choicetype", theChoicetype), currentHashCode,
                                theChoicetype);
        }
        {
            Boolean theQuickclick;
            theQuickclick = this.getQuickclick();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "quickclick", theQuickclick), currentHashCode,
                                theQuickclick);
        }
        {
            Boolean theRequired;
            theRequired = this.getRequired();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "required", theRequired), currentHashCode,
                                theRequired);
        }
        {
            Boolean theRequiredMOutOfN;
            theRequiredMOutOfN = this.getRequiredMOutOfN();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "requiredMOutOfN", theRequiredMOutOfN),
                                currentHashCode, theRequiredMOutOfN);
        }
        {
            Boolean theHiddeninput;
            theHiddeninput = this.getHiddeninput();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "hiddeninput", theHiddeninput), currentHashCode,
                                theHiddeninput);
        }
        {
            Boolean theAddchoiceallowed;
            theAddchoiceallowed = this.getAddchoiceallowed();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "addchoiceallowed", theAddchoiceallowed),
                                currentHashCode, theAddchoiceallowed);
        }
        {
            Boolean theUpdateallowed;
            theUpdateallowed = this.getUpdateallowed();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "updateallowed", theUpdateallowed),
                                currentHashCode, theUpdateallowed);
        }
        {
            Boolean theUsedforident;
            theUsedforident = this.getUsedforident();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "usedforident", theUsedforident), currentHashCode,
                                theUsedforident);
        }
        {
            String theDynchoiceorder;
            theDynchoiceorder = this.getDynchoiceorder();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "dynchoiceorder", theDynchoiceorder),
                                currentHashCode, theDynchoiceorder);
        }
        {
            Integer theBegincolumn;
            theBegincolumn = this.getBegincolumn();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "begincolumn", theBegincolumn), currentHashCode,
                                theBegincolumn);
        }
        {
            Integer theColumnnum;
            theColumnnum = this.getColumnnum();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "columnnum", theColumnnum), currentHashCode,
                                theColumnnum);
        }
        {
            Integer theAuxcolumn;
            theAuxcolumn = this.getAuxcolumn();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "auxcolumn", theAuxcolumn), currentHashCode,
                                theAuxcolumn);
        }
        {
            Integer theAuxnum;
            theAuxnum = this.getAuxnum();
            currentHashCode =
                strategy.hashCode(LocatorUtils.property(locator, "auxnum", theAuxnum), currentHashCode, theAuxnum);
        }
        // The final folded value after the last attribute.
        return currentHashCode;
    }

    // Null locator and the shared default strategy. Because the fields are mutable, changing any
    // of them after the object was put in a HashSet or used as a HashMap key changes this value,
    // and the collection may no longer find the entry.
    @Override
    public int hashCode()
    {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    // Does not call Object.clone. It asks createNewInstance for a blank object and fills it
    // through copyTo. A subclass that does not override createNewInstance therefore gets a plain
    // Question back.
    public Object clone()
    {
        return copyTo(createNewInstance());
    }

    // Copies into the given target with the shared JAXBCopyStrategy and a null locator. Passing
    // null makes a new instance, as handled in the three-argument overload.
    public Object copyTo(Object target)
    {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    // Overwrites every field of the target with this object's values. Nothing already in the
    // target is kept, and a null field here sets the matching target field to null.
    @Override
    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy)
    {
        // A null target means a fresh object from createNewInstance; any other target is used as
        // given.
        final Object draftCopy = ((target == null) ? createNewInstance() : target);
        // A target that is not a Question is returned unchanged, with nothing copied and no
        // exception. Callers must check what they pass.
        if (draftCopy instanceof Question)
        {
            // From here on, each nullable field follows the same two-branch pattern, down to
            // auxnum.
            final Question copy = ((Question) draftCopy);
            // The null check reads the field directly, while the value copied is read through the
            // getter. Null source values skip both the strategy and the setter.
            if (this.precondition != null)
            {
                Precondition sourcePrecondition;
                sourcePrecondition = this.getPrecondition();
                // The strategy decides how deep the copy goes. The cast expects it to return the
                // same type, and a different type would throw ClassCastException here.
                Precondition copyPrecondition = ((Precondition) strategy.copy(LocatorUtils.property(locator,
                                "precondition",
                                sourcePrecondition),
                                sourcePrecondition));
                copy.setPrecondition(copyPrecondition);
            }
            else
            {
                // Written to the field rather than through setPrecondition, so a setter override
                // in a subclass does not run for null values.
                copy.precondition = null;
            }
            if (this.conditions != null)
            {
                Conditions sourceConditions;
                sourceConditions = this.getConditions();
                Conditions copyConditions = ((Conditions) strategy.copy(LocatorUtils.property(locator, "conditions",
                                sourceConditions), sourceConditions));
                copy.setConditions(copyConditions);
            }
            else
            {
                copy.conditions = null;
            }
            if (this.postcondition != null)
            {
                Postcondition sourcePostcondition;
                sourcePostcondition = this.getPostcondition();
                Postcondition copyPostcondition = ((Postcondition) strategy.copy(LocatorUtils.property(locator,
                                "postcondition",
                                sourcePostcondition),
                                sourcePostcondition));
                copy.setPostcondition(copyPostcondition);
            }
            else
            {
                copy.postcondition = null;
            }
            if (this.commands != null)
            {
                Commands sourceCommands;
                sourceCommands = this.getCommands();
                Commands copyCommands = ((Commands) strategy.copy(LocatorUtils.property(locator, "commands",
                                sourceCommands), sourceCommands));
                copy.setCommands(copyCommands);
            }
            else
            {
                copy.commands = null;
            }
            if (this.header != null)
            {
                Header sourceHeader;
                sourceHeader = this.getHeader();
                Header copyHeader = ((Header) strategy.copy(LocatorUtils.property(locator, "header", sourceHeader),
                                sourceHeader));
                copy.setHeader(copyHeader);
            }
            else
            {
                copy.header = null;
            }
            if (this.text != null)
            {
                Text sourceText;
                sourceText = this.getText();
                Text copyText = ((Text) strategy.copy(LocatorUtils.property(locator, "text", sourceText), sourceText));
                copy.setText(copyText);
            }
            else
            {
                copy.text = null;
            }
            if (this.elementproperties != null)
            {
                String sourceElementproperties;
                sourceElementproperties = this.getElementproperties();
                // String values go through the strategy too. Strings are immutable, so whether the
                // strategy returns the same instance or a new one makes no difference to either
                // object.
                String copyElementproperties = ((String) strategy.copy(LocatorUtils.property(locator,
                                "elementproperties",
                                sourceElementproperties),
                                sourceElementproperties));
                copy.setElementproperties(copyElementproperties);
            }
            else
            {
                copy.elementproperties = null;
            }
            if (this.elementpropertyList != null)
            {
                ElementpropertyList sourceElementpropertyList;
                sourceElementpropertyList = this.getElementpropertyList();
                ElementpropertyList copyElementpropertyList = ((ElementpropertyList) strategy.copy(LocatorUtils.property(locator,
                                "elementpropertyList",
                                sourceElementpropertyList),
                                sourceElementpropertyList));
                copy.setElementpropertyList(copyElementpropertyList);
            }
            else
            {
                copy.elementpropertyList = null;
            }
            if (this.image != null)
            {
                String sourceImage;
                sourceImage = this.getImage();
                String copyImage = ((String) strategy.copy(LocatorUtils.property(locator, "image", sourceImage),
                                sourceImage));
                copy.setImage(copyImage);
            }
            else
            {
                copy.image = null;
            }
            if (this.attachment != null)
            {
                String sourceAttachment;
                sourceAttachment = this.getAttachment();
                String copyAttachment = ((String) strategy.copy(LocatorUtils.property(locator, "attachment",
                                sourceAttachment), sourceAttachment));
                copy.setAttachment(copyAttachment);
            }
            else
            {
                copy.attachment = null;
            }
            if (this.autoCompletionList != null)
            {
                String sourceAutoCompletionList;
                sourceAutoCompletionList = this.getAutoCompletionList();
                String copyAutoCompletionList = ((String) strategy.copy(LocatorUtils.property(locator,
                                "autoCompletionList",
                                sourceAutoCompletionList),
                                sourceAutoCompletionList));
                copy.setAutoCompletionList(copyAutoCompletionList);
            }
            else
            {
                copy.autoCompletionList = null;
            }
            if (this.aclEntryRequired != null)
            {
                Boolean sourceAclEntryRequired;
                sourceAclEntryRequired = this.getAclEntryRequired();
                // Booleans are immutable as well, so the copied value cannot be changed later
                // through either question.
                Boolean copyAclEntryRequired = ((Boolean) strategy.copy(LocatorUtils.property(locator,
                                "aclEntryRequired",
                                sourceAclEntryRequired),
                                sourceAclEntryRequired));
                copy.setAclEntryRequired(copyAclEntryRequired);
            }
            else
            {
                copy.aclEntryRequired = null;
            }
            if (this.aclFilter != null)
            {
                String sourceAclFilter;
                sourceAclFilter = this.getAclFilter();
                String copyAclFilter = ((String) strategy.copy(LocatorUtils.property(locator, "aclFilter",
                                sourceAclFilter), sourceAclFilter));
                copy.setAclFilter(copyAclFilter);
            }
            else
            {
                copy.aclFilter = null;
            }
            if (this.help != null)
            {
                Help sourceHelp;
                sourceHelp = this.getHelp();
                Help copyHelp = ((Help) strategy.copy(LocatorUtils.property(locator, "help", sourceHelp), sourceHelp));
                copy.setHelp(copyHelp);
            }
            else
            {
                copy.help = null;
            }
            if (this.hint != null)
            {
                Hint sourceHint;
                sourceHint = this.getHint();
                Hint copyHint = ((Hint) strategy.copy(LocatorUtils.property(locator, "hint", sourceHint), sourceHint));
                copy.setHint(copyHint);
            }
            else
            {
                copy.hint = null;
            }
            if (this.defaultvalue != null)
            {
                Defaultvalue sourceDefaultvalue;
                sourceDefaultvalue = this.getDefaultvalue();
                Defaultvalue copyDefaultvalue = ((Defaultvalue) strategy.copy(LocatorUtils.property(locator,
                                "defaultvalue",
                                sourceDefaultvalue),
                                sourceDefaultvalue));
                copy.setDefaultvalue(copyDefaultvalue);
            }
            else
            {
                copy.defaultvalue = null;
            }
            if (this.answers != null)
            {
                Answers sourceAnswers;
                sourceAnswers = this.getAnswers();
                Answers copyAnswers = ((Answers) strategy.copy(LocatorUtils.property(locator, "answers",
                                sourceAnswers), sourceAnswers));
                copy.setAnswers(copyAnswers);
            }
            else
            {
                copy.answers = null;
            }
            if (this.regexp != null)
            {
                String sourceRegexp;
                sourceRegexp = this.getRegexp();
                String copyRegexp = ((String) strategy.copy(LocatorUtils.property(locator, "regexp", sourceRegexp),
                                sourceRegexp));
                copy.setRegexp(copyRegexp);
            }
            else
            {
                copy.regexp = null;
            }
            if (this.exportCodingList != null)
            {
                String sourceExportCodingList;
                sourceExportCodingList = this.getExportCodingList();
                String copyExportCodingList = ((String) strategy.copy(LocatorUtils.property(locator,
                                "exportCodingList",
                                sourceExportCodingList),
                                sourceExportCodingList));
                copy.setExportCodingList(copyExportCodingList);
            }
            else
            {
                copy.exportCodingList = null;
            }
            if (this.more != null)
            {
                String sourceMore;
                sourceMore = this.getMore();
                String copyMore = ((String) strategy.copy(LocatorUtils.property(locator, "more", sourceMore),
                                sourceMore));
                copy.setMore(copyMore);
            }
            else
            {
                copy.more = null;
            }
            // id has no null branch because it is primitive. It always goes through the int
            // overload of strategy.copy and then setId, so a source id of 0 resets the target's id
            // to 0.
            int sourceId;
            sourceId = this.getId();
            int copyId = strategy.copy(LocatorUtils.property(locator, "id", sourceId), sourceId);
            copy.setId(copyId);
            if (this.varname != null)
            {
                String sourceVarname;
                sourceVarname = this.getVarname();
                String copyVarname = ((String) strategy.copy(LocatorUtils.property(locator, "varname", sourceVarname),
                                sourceVarname));
                copy.setVarname(copyVarname);
            }
            else
            {
                copy.varname = null;
            }
            if (this.type != null)
            {
                String sourceType;
                sourceType = this.getType();
                String copyType = ((String) strategy.copy(LocatorUtils.property(locator, "type", sourceType),
                                sourceType));
                copy.setType(copyType);
            }
            else
            {
                copy.type = null;
            }
            if (this.nextquest != null)
            {
                Integer sourceNextquest;
                sourceNextquest = this.getNextquest();
                // Integer attributes follow the same pattern: null is written directly, and a
                // non-null value is copied through the strategy and cast back to Integer.
                Integer copyNextquest = ((Integer) strategy.copy(LocatorUtils.property(locator, "nextquest",
                                sourceNextquest), sourceNextquest));
                copy.setNextquest(copyNextquest);
            }
            else
            {
                copy.nextquest = null;
            }
            if (this.nextelement != null)
            {
                Integer sourceNextelement;
                sourceNextelement = this.getNextelement();
                Integer copyNextelement = ((Integer) strategy.copy(LocatorUtils.property(locator, "nextelement",
                                sourceNextelement), sourceNextelement));
                copy.setNextelement(copyNextelement);
            }
            else
            {
                copy.nextelement = null;
            }
            if (this.blockid != null)
            {
                Integer sourceBlockid;
                sourceBlockid = this.getBlockid();
                Integer copyBlockid = ((Integer) strategy.copy(LocatorUtils.property(locator, "blockid",
                                sourceBlockid), sourceBlockid));
                copy.setBlockid(copyBlockid);
            }
            else
            {
                copy.blockid = null;
            }
            if (this.chapterid != null)
            {
                Integer sourceChapterid;
                sourceChapterid = this.getChapterid();
                Integer copyChapterid = ((Integer) strategy.copy(LocatorUtils.property(locator, "chapterid",
                                sourceChapterid), sourceChapterid));
                copy.setChapterid(copyChapterid);
            }
            else
            {
                copy.chapterid = null;
            }
            if (this.maxvalue != null)
            {
                String sourceMaxvalue;
                sourceMaxvalue = this.getMaxvalue();
                String copyMaxvalue = ((String) strategy.copy(LocatorUtils.property(locator, "maxvalue",
                                sourceMaxvalue), sourceMaxvalue));
                copy.setMaxvalue(copyMaxvalue);
            }
            else
            {
                copy.maxvalue = null;
            }
            if (this.minvalue != null)
            {
                String sourceMinvalue;
                sourceMinvalue = this.getMinvalue();
                String copyMinvalue = ((String) strategy.copy(LocatorUtils.property(locator, "minvalue",
                                sourceMinvalue), sourceMinvalue));
                copy.setMinvalue(copyMinvalue);
            }
            else
            {
                copy.minvalue = null;
            }
            if (this.precision != null)
            {
                Integer sourcePrecision;
                sourcePrecision = this.getPrecision();
                Integer copyPrecision = ((Integer) strategy.copy(LocatorUtils.property(locator, "precision",
                                sourcePrecision), sourcePrecision));
                copy.setPrecision(copyPrecision);
            }
            else
            {
                copy.precision = null;
            }
            if (this.scale != null)
            {
                Integer sourceScale;
                sourceScale = this.getScale();
                Integer copyScale = ((Integer) strategy.copy(LocatorUtils.property(locator, "scale", sourceScale),
                                sourceScale));
                copy.setScale(copyScale);
            }
            else
            {
                copy.scale = null;
            }
            if (this.maxchoice != null)
            {
                Integer sourceMaxchoice;
                sourceMaxchoice = this.getMaxchoice();
                Integer copyMaxchoice = ((Integer) strategy.copy(LocatorUtils.property(locator, "maxchoice",
                                sourceMaxchoice), sourceMaxchoice));
                copy.setMaxchoice(copyMaxchoice);
            }
            else
            {
                copy.maxchoice = null;
            }
            if (this.minchoice != null)
            {
                Integer sourceMinchoice;
                sourceMinchoice = this.getMinchoice();
                Integer copyMinchoice = ((Integer) strategy.copy(LocatorUtils.property(locator, "minchoice",
                                sourceMinchoice), sourceMinchoice));
                copy.setMinchoice(copyMinchoice);
            }
            else
            {
                copy.minchoice = null;
            }
            if (this.editresults != null)
            {
                Integer sourceEditresults;
                sourceEditresults = this.getEditresults();
                Integer copyEditresults = ((Integer) strategy.copy(LocatorUtils.property(locator, "editresults",
                                sourceEditresults), sourceEditresults));
                copy.setEditresults(copyEditresults);
            }
            else
            {
                copy.editresults = null;
            }
            if (this.characters != null)
            {
                String sourceCharacters;
                sourceCharacters = this.getCharacters();
                String copyCharacters = ((String) strategy.copy(LocatorUtils.property(locator, "characters",
                                sourceCharacters), sourceCharacters));
                copy.setCharacters(copyCharacters);
            }
            else
            {
                copy.characters = null;
            }
            if (this.choicetype != null)
            {
                String sourceChoicetype;
                sourceChoicetype = this.getChoicetype();
                String copyChoicetype = ((String) strategy.copy(LocatorUtils.property(locator, "choicetype",
                                sourceChoicetype), sourceChoicetype));
                copy.setChoicetype(copyChoicetype);
            }
            else
            {
                copy.choicetype = null;
            }
            if (this.quickclick != null)
            {
                Boolean sourceQuickclick;
                sourceQuickclick = this.getQuickclick();
                Boolean copyQuickclick = ((Boolean) strategy.copy(LocatorUtils.property(locator, "quickclick",
                                sourceQuickclick), sourceQuickclick));
                copy.setQuickclick(copyQuickclick);
            }
            else
            {
                copy.quickclick = null;
            }
            if (this.required != null)
            {
                Boolean sourceRequired;
                sourceRequired = this.getRequired();
                Boolean copyRequired = ((Boolean) strategy.copy(LocatorUtils.property(locator, "required",
                                sourceRequired), sourceRequired));
                copy.setRequired(copyRequired);
            }
            else
            {
                copy.required = null;
            }
            if (this.requiredMOutOfN != null)
            {
                Boolean sourceRequiredMOutOfN;
                sourceRequiredMOutOfN = this.getRequiredMOutOfN();
                Boolean copyRequiredMOutOfN = ((Boolean) strategy.copy(LocatorUtils.property(locator,
                                "requiredMOutOfN",
                                sourceRequiredMOutOfN),
                                sourceRequiredMOutOfN));
                copy.setRequiredMOutOfN(copyRequiredMOutOfN);
            }
            else
            {
                copy.requiredMOutOfN = null;
            }
            if (this.hiddeninput != null)
            {
                Boolean sourceHiddeninput;
                sourceHiddeninput = this.getHiddeninput();
                Boolean copyHiddeninput = ((Boolean) strategy.copy(LocatorUtils.property(locator, "hiddeninput",
                                sourceHiddeninput), sourceHiddeninput));
                copy.setHiddeninput(copyHiddeninput);
            }
            else
            {
                copy.hiddeninput = null;
            }
            if (this.addchoiceallowed != null)
            {
                Boolean sourceAddchoiceallowed;
                sourceAddchoiceallowed = this.getAddchoiceallowed();
                Boolean copyAddchoiceallowed = ((Boolean) strategy.copy(LocatorUtils.property(locator,
                                "addchoiceallowed",
                                sourceAddchoiceallowed),
                                sourceAddchoiceallowed));
                copy.setAddchoiceallowed(copyAddchoiceallowed);
            }
            else
            {
                copy.addchoiceallowed = null;
            }
            if (this.updateallowed != null)
            {
                Boolean sourceUpdateallowed;
                sourceUpdateallowed = this.getUpdateallowed();
                Boolean copyUpdateallowed = ((Boolean) strategy.copy(LocatorUtils.property(locator, "updateallowed",
                                sourceUpdateallowed),
                                sourceUpdateallowed));
                copy.setUpdateallowed(copyUpdateallowed);
            }
            else
            {
                copy.updateallowed = null;
            }
            if (this.usedforident != null)
            {
                Boolean sourceUsedforident;
                sourceUsedforident = this.getUsedforident();
                Boolean copyUsedforident = ((Boolean) strategy.copy(LocatorUtils.property(locator, "usedforident",
                                sourceUsedforident), sourceUsedforident));
                copy.setUsedforident(copyUsedforident);
            }
            else
            {
                copy.usedforident = null;
            }
            if (this.dynchoiceorder != null)
            {
                String sourceDynchoiceorder;
                sourceDynchoiceorder = this.getDynchoiceorder();
                String copyDynchoiceorder = ((String) strategy.copy(LocatorUtils.property(locator,
                                "dynchoiceorder",
                                sourceDynchoiceorder),
                                sourceDynchoiceorder));
                copy.setDynchoiceorder(copyDynchoiceorder);
            }
            else
            {
                copy.dynchoiceorder = null;
            }
            if (this.begincolumn != null)
            {
                Integer sourceBegincolumn;
                sourceBegincolumn = this.getBegincolumn();
                Integer copyBegincolumn = ((Integer) strategy.copy(LocatorUtils.property(locator, "begincolumn",
                                sourceBegincolumn), sourceBegincolumn));
                copy.setBegincolumn(copyBegincolumn);
            }
            else
            {
                copy.begincolumn = null;
            }
            if (this.columnnum != null)
            {
                Integer sourceColumnnum;
                sourceColumnnum = this.getColumnnum();
                Integer copyColumnnum = ((Integer) strategy.copy(LocatorUtils.property(locator, "columnnum",
                                sourceColumnnum), sourceColumnnum));
                copy.setColumnnum(copyColumnnum);
            }
            else
            {
                copy.columnnum = null;
            }
            if (this.auxcolumn != null)
            {
                Integer sourceAuxcolumn;
                sourceAuxcolumn = this.getAuxcolumn();
                Integer copyAuxcolumn = ((Integer) strategy.copy(LocatorUtils.property(locator, "auxcolumn",
                                sourceAuxcolumn), sourceAuxcolumn));
                copy.setAuxcolumn(copyAuxcolumn);
            }
            else
            {
                copy.auxcolumn = null;
            }
            if (this.auxnum != null)
            {
                Integer sourceAuxnum;
                sourceAuxnum = this.getAuxnum();
                Integer copyAuxnum = ((Integer) strategy.copy(LocatorUtils.property(locator, "auxnum", sourceAuxnum),
                                sourceAuxnum));
                copy.setAuxnum(copyAuxnum);
            }
            else
            {
                copy.auxnum = null;
            }
        }
        // Returns the target object itself, or the new instance, so the reference returned is the
        // same object the caller passed in.
        return draftCopy;
    }

    // Factory used by clone and by copyTo when no target is given. A subclass should override it
    // to return its own type; otherwise clones come back as plain Question objects.
    public Object createNewInstance()
    {
        return new Question();
    }

}
