package de.dalvorio.mQuest.jaxb.questioning;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the de.dalvorio.mQuest.jaxb.questioning package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The empty namespace URI matches namespace = "" on createElementproperties, so the element is
     * read and written without a namespace.
     */
    private final static QName _Elementproperties_QNAME = new QName("", "elementproperties");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: de.dalvorio.mQuest.jaxb.questioning
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Questioning }
     * 
     */
    public Questioning createQuestioning() {
        // Every create method returns a new, unpopulated object. List properties stay null until
        // their getter is first called, as Loops.getLoop shows.
        return new Questioning();
    }

    /**
     * Create an instance of {@link Questioningname }
     * 
     */
    public Questioningname createQuestioningname() {
        return new Questioningname();
    }

    /**
     * Create an instance of {@link QuestionDefaultHeader }
     * 
     */
    public QuestionDefaultHeader createQuestionDefaultHeader() {
        return new QuestionDefaultHeader();
    }

    /**
     * Create an instance of {@link Questioningdesc }
     * 
     */
    public Questioningdesc createQuestioningdesc() {
        return new Questioningdesc();
    }

    /**
     * Create an instance of {@link Prjdata }
     * 
     */
    public Prjdata createPrjdata() {
        return new Prjdata();
    }

    /**
     * Create an instance of {@link Quotas }
     * 
     */
    public Quotas createQuotas() {
        return new Quotas();
    }

    /**
     * Create an instance of {@link Quota }
     * 
     */
    public Quota createQuota() {
        return new Quota();
    }

    /**
     * Create an instance of {@link Codings }
     * 
     */
    public Codings createCodings() {
        return new Codings();
    }

    /**
     * Create an instance of {@link Coding }
     * 
     */
    public Coding createCoding() {
        return new Coding();
    }

    /**
     * Create an instance of {@link I18Ntext }
     * 
     */
    public I18Ntext createI18Ntext() {
        return new I18Ntext();
    }

    /**
     * Create an instance of {@link Textproperties }
     * 
     */
    public Textproperties createTextproperties() {
        return new Textproperties();
    }

    /**
     * Create an instance of {@link Textproperty }
     * 
     */
    public Textproperty createTextproperty() {
        return new Textproperty();
    }

    /**
     * Create an instance of {@link Globalvars }
     * 
     */
    public Globalvars createGlobalvars() {
        return new Globalvars();
    }

    /**
     * Create an instance of {@link Globalvarname }
     * 
     */
    public Globalvarname createGlobalvarname() {
        return new Globalvarname();
    }

    /**
     * Create an instance of {@link Globalvar }
     * 
     */
    public Globalvar createGlobalvar() {
        return new Globalvar();
    }

    /**
     * Create an instance of {@link AddDataColumns }
     * 
     */
    public AddDataColumns createAddDataColumns() {
        return new AddDataColumns();
    }

    /**
     * Create an instance of {@link AddData }
     * 
     */
    public AddData createAddData() {
        return new AddData();
    }

    /**
     * Create an instance of {@link Question }
     * 
     */
    public Question createQuestion() {
        // The returned Question carries no content yet, and the caller fills it before it is
        // marshalled.
        return new Question();
    }

    /**
     * Create an instance of {@link Precondition }
     * 
     */
    public Precondition createPrecondition() {
        return new Precondition();
    }

    /**
     * Create an instance of {@link Conditions }
     * 
     */
    public Conditions createConditions() {
        return new Conditions();
    }

    /**
     * Create an instance of {@link Postcondition }
     * 
     */
    public Postcondition createPostcondition() {
        // The Postcondition schema needs at least one condition element, but the new object holds
        // none. Conditions must be added through getCondition for the output to match the schema.
        return new Postcondition();
    }

    /**
     * Create an instance of {@link Condition }
     * 
     */
    public Condition createCondition() {
        return new Condition();
    }

    /**
     * Create an instance of {@link Commands }
     * 
     */
    public Commands createCommands() {
        return new Commands();
    }

    /**
     * Create an instance of {@link Header }
     * 
     */
    public Header createHeader() {
        return new Header();
    }

    /**
     * Create an instance of {@link Text }
     * 
     */
    public Text createText() {
        return new Text();
    }

    /**
     * Create an instance of {@link ElementpropertyList }
     * 
     */
    public ElementpropertyList createElementpropertyList() {
        return new ElementpropertyList();
    }

    /**
     * Create an instance of {@link Elementproperty }
     * 
     */
    public Elementproperty createElementproperty() {
        return new Elementproperty();
    }

    /**
     * Create an instance of {@link Help }
     * 
     */
    public Help createHelp() {
        return new Help();
    }

    /**
     * Create an instance of {@link Hint }
     * 
     */
    public Hint createHint() {
        return new Hint();
    }

    /**
     * Create an instance of {@link Defaultvalue }
     * 
     */
    public Defaultvalue createDefaultvalue() {
        return new Defaultvalue();
    }

    /**
     * Create an instance of {@link Answers }
     * 
     */
    public Answers createAnswers() {
        return new Answers();
    }

    /**
     * Create an instance of {@link Or }
     * 
     */
    public Or createOr() {
        // The Or schema needs at least one and element, but the new object holds none. Entries
        // must be added through getAnd for the output to match the schema.
        return new Or();
    }

    /**
     * Create an instance of {@link And }
     * 
     */
    public And createAnd() {
        return new And();
    }

    /**
     * Create an instance of {@link Answer }
     * 
     */
    public Answer createAnswer() {
        return new Answer();
    }

    /**
     * Create an instance of {@link Includeanswers }
     * 
     */
    public Includeanswers createIncludeanswers() {
        return new Includeanswers();
    }

    /**
     * Create an instance of {@link Command }
     * 
     */
    public Command createCommand() {
        return new Command();
    }

    /**
     * Create an instance of {@link Properties }
     * 
     */
    public Properties createProperties() {
        return new Properties();
    }

    /**
     * Create an instance of {@link Property }
     * 
     */
    public Property createProperty() {
        return new Property();
    }

    /**
     * Create an instance of {@link Blocks }
     * 
     */
    public Blocks createBlocks() {
        return new Blocks();
    }

    /**
     * Create an instance of {@link Block }
     * 
     */
    public Block createBlock() {
        return new Block();
    }

    /**
     * Create an instance of {@link Chapters }
     * 
     */
    public Chapters createChapters() {
        return new Chapters();
    }

    /**
     * Create an instance of {@link Chapter }
     * 
     */
    public Chapter createChapter() {
        return new Chapter();
    }

    /**
     * Create an instance of {@link ChapterText }
     * 
     */
    public ChapterText createChapterText() {
        return new ChapterText();
    }

    /**
     * Create an instance of {@link DynChpIterPrefix }
     * 
     */
    public DynChpIterPrefix createDynChpIterPrefix() {
        return new DynChpIterPrefix();
    }

    /**
     * Create an instance of {@link Loops }
     * 
     */
    public Loops createLoops() {
        // The new Loops has a null list. It compares equal to a Loops whose list was created and
        // left empty.
        return new Loops();
    }

    /**
     * Create an instance of {@link Loop }
     * 
     */
    public Loop createLoop() {
        return new Loop();
    }

    /**
     * Create an instance of {@link QuantumCards }
     * 
     */
    public QuantumCards createQuantumCards() {
        return new QuantumCards();
    }

    /**
     * Create an instance of {@link QuantumCard }
     * 
     */
    public QuantumCard createQuantumCard() {
        return new QuantumCard();
    }

    /**
     * Create an instance of {@link Rotationschedules }
     * 
     */
    public Rotationschedules createRotationschedules() {
        return new Rotationschedules();
    }

    /**
     * Create an instance of {@link Rotationschedule }
     * 
     */
    public Rotationschedule createRotationschedule() {
        return new Rotationschedule();
    }

    /**
     * Create an instance of {@link Rotationitem }
     * 
     */
    public Rotationitem createRotationitem() {
        return new Rotationitem();
    }

    /**
     * Create an instance of {@link Results }
     * 
     */
    public Results createResults() {
        return new Results();
    }

    /**
     * Create an instance of {@link Var }
     * 
     */
    public Var createVar() {
        return new Var();
    }

    /**
     * Create an instance of {@link Result }
     * 
     */
    public Result createResult() {
        return new Result();
    }

    /**
     * Create an instance of {@link Globalvarvalues }
     * 
     */
    public Globalvarvalues createGlobalvarvalues() {
        return new Globalvarvalues();
    }

    /**
     * Create an instance of {@link Response }
     * 
     */
    public Response createResponse() {
        return new Response();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}.
     * 
     */
    @XmlElementDecl(namespace = "", name = "elementproperties")
    public JAXBElement<String> createElementproperties(String value) {
        // elementproperties has plain string content and no class of its own, so the value is
        // wrapped in a JAXBElement to carry the element name. The null scope makes this a global
        // declaration, not one tied to an enclosing type.
        return new JAXBElement<String>(_Elementproperties_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link Globalvarvalue }
     * 
     */
    @XmlElementDecl(namespace = "", name = "globalvarvalue")
    public Globalvarvalue createGlobalvarvalue(String value) {
        // Unlike elementproperties, this element is returned as its own class built from the
        // string, not wrapped in a JAXBElement.
        return new Globalvarvalue(value);
    }

}
