/*
 * Serializes a questionnaire model into a binary stream for transmission. write2Stream may first
 * write a providing name, then one header unit with questionnaire metadata, languages, texts,
 * commands, codings, properties and chapters. Next come a question count and, for each question,
 * its id followed by one unit holding all of that question's fields. A unit holding the
 * chapter/question tree follows, and addFiles then appends image files and autocompletion files.
 * UnitDataOutputStream buffers writes in memory and, on each flush, emits the buffered length and
 * then the bytes, so each flush closes one unit and a reader must follow the same field order.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.model.IQuestionnaireEntityWrapper;
import de.dalvorio.mQuest.jaxb.questioning.And;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Answers;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Coding;
import de.dalvorio.mQuest.jaxb.questioning.Codings;
import de.dalvorio.mQuest.jaxb.questioning.Command;
import de.dalvorio.mQuest.jaxb.questioning.Commands;
import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.Conditions;
import de.dalvorio.mQuest.jaxb.questioning.Defaultvalue;
import de.dalvorio.mQuest.jaxb.questioning.Globalvar;
import de.dalvorio.mQuest.jaxb.questioning.Globalvars;
import de.dalvorio.mQuest.jaxb.questioning.Header;
import de.dalvorio.mQuest.jaxb.questioning.Help;
import de.dalvorio.mQuest.jaxb.questioning.Hint;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Includeanswers;
import de.dalvorio.mQuest.jaxb.questioning.Or;
import de.dalvorio.mQuest.jaxb.questioning.Precondition;
import de.dalvorio.mQuest.jaxb.questioning.Property;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.QuestionDefaultHeader;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Questioningdesc;
import de.dalvorio.mQuest.jaxb.questioning.Quota;
import de.dalvorio.mQuest.jaxb.questioning.Quotas;
import de.dalvorio.mQuest.jaxb.questioning.Rotationitem;
import de.dalvorio.mQuest.jaxb.questioning.Rotationschedule;
import de.dalvorio.mQuest.jaxb.questioning.Text;
import de.dalvorio.mQuest.jaxb.questioning.Textproperties;
import de.dalvorio.mQuest.jaxb.questioning.Textproperty;
import de.dalvorio.mQuest.mese.persist.SharedReaderWriter;
import de.dalvorio.mQuest.mese.types.CharactersType;
import de.dalvorio.mQuest.mese.types.ChoiceType;
import de.dalvorio.mQuest.mese.types.CommandType;
import de.dalvorio.mQuest.mese.types.IncludeAnswersType;
import de.dalvorio.mQuest.mese.types.MediaType;
import de.dalvorio.mQuest.mese.types.OperatorType;
import de.dalvorio.mQuest.mese.types.OrderType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.mese.types.QuestioningType;
import de.dalvorio.mQuest.mese.types.RotationScheduleTypes;
import de.dalvorio.mQuest.questCore.exceptions.QuestioningException;
import de.dalvorio.mQuest.questCore.transfer.ProvidedQnnaireTO;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

/**
 * Helper class to write questionnaires in a j2se environment.
 * Use this class if you want to create the questionnaire stream files to transmit.
 *
 */
public class QuestioningStreamHelper
{
  /**
   * Debug messages mark the start of each section, so a log shows which section was being written
   * when a write failed.
   */
  private static final Logger logger = Logger.getLogger(QuestioningStreamHelper.class);

  /**
   * Every string goes through DataOutputStream.writeUTF, which cannot take null, so a missing
   * value is sent as an empty string and keeps its slot in the stream.
   */
  private String getEmptyStringIfNull(String s) {
    if (s == null)
      s = "";
    return s;
  }

  /**
   * Collects one unit of data in a ByteArrayOutputStream; nothing reaches finalout until flush is
   * called, so callers must flush once at the end of each unit.
   */
  private class UnitDataOutputStream extends DataOutputStream {
    private ByteArrayOutputStream baos;
    private DataOutputStream finalout;
    /**
     * Number of units flushed so far; it is read only by the debug log message.
     */
    private int counter=0;
    public UnitDataOutputStream(ByteArrayOutputStream baos, DataOutputStream finalout) {
      super(baos);
      if (finalout == null)
        throw new IllegalArgumentException("finalout cannot be null");
      this.finalout = finalout;
      this.baos = baos;
    }
    /**
     * Frames the buffered bytes as a unit: first the size as a 4-byte big-endian int, then the
     * bytes themselves. For example, a unit holding one writeInt and one writeBoolean is 5 bytes,
     * so finalout receives 00 00 00 05 followed by those 5 bytes. Flushing an empty buffer writes
     * a unit of length 0.
     */
    public void flush() throws IOException {
      if (baos.size()==Integer.MAX_VALUE)
        throw new IndexOutOfBoundsException("maximum size of ByteArrayOutputStream reached!");
      finalout.writeInt(baos.size());
      baos.writeTo(finalout);
      finalout.flush();
      // Clearing the buffer after copying it is what separates units; without it, each unit would
      // repeat the bytes of all earlier units.
      baos.reset();
      counter++;
      if (logger.isDebugEnabled())
        logger.debug("wrote unit "+counter);
    }

  }


  /**
   * Writes the questionnaire wrapper as a questionnaire stream file to the outputstream
   * @param qnnaireEntityWrapper
   * @param finalout
   * @throws IOException
   */
  public void write2Stream(IQuestionnaireEntityWrapper qnnaireEntityWrapper,
                           DataOutputStream finalout, Hashtable<String, byte[]> allAcls) throws IOException {
    // Without providing information, no providing name is written, the hashcode and host go out as
    // empty strings, and the media port goes out as -1.
    write2Stream(qnnaireEntityWrapper, finalout, null, null, -1, allAcls);
  }

  /**
   * If a provided questionnaire information is found, the providing information will also be exported to the outputstream.
   * @param qnnaireEntityWrapper
   * @param finalout
   * @param proQnnaireInfos
   * @param host
   * @param mediaport
   * @throws IOException
   */
    public void write2Stream(IQuestionnaireEntityWrapper qnnaireEntityWrapper,
                             DataOutputStream finalout,
                             ProvidedQnnaireTO proQnnaireInfos, String host, int mediaport, Hashtable<String, byte[]> allAcls) throws IOException {

    // Image names in order of first use. A name's position here is the id written into question
    // units, and addFiles later writes the same position before that image's data, so both places
    // use the same numbering.
    Vector<String> imageList = new Vector<String>();

    // Stays empty unless providing information supplies a hashcode.
    String hashcode = "";
    Questioning questioning = qnnaireEntityWrapper.getQuestioning();

    //Write Providing information if available
    if (proQnnaireInfos != null) {
      hashcode = proQnnaireInfos.getHashcode();
      String proName = proQnnaireInfos.getProvidingName();
      // The providing name goes straight to finalout, ahead of the first unit and without a length
      // prefix, so it exists in the stream only when providing information was passed.
      finalout.writeUTF(getEmptyStringIfNull(proName));
    }

    //Create an unit outputstream (a reader can check for an unit int
    //and read the number of bytes (int) and then the bytes in the unit)
    UnitDataOutputStream unitout = new UnitDataOutputStream(new ByteArrayOutputStream(), finalout);

    // The header unit starts here. Optional integers fall back to -1 and strings fall back to
    // empty, so every field occupies its slot whether or not it is set.
    if (logger.isDebugEnabled())
      logger.debug("@questioning header");

    //questioning header
    if (questioning.getChangenum()!=null)
      unitout.writeInt(questioning.getChangenum());
    else
      unitout.writeInt(-1);

    if (questioning.getUuid()!=null)
      unitout.writeUTF(getEmptyStringIfNull(questioning.getUuid()));
    else
      unitout.writeUTF("");

    unitout.writeLong(questioning.getCreated());
    unitout.writeLong(questioning.getLastsaved());

    if (questioning.getChecksum()!=null)
      unitout.writeInt(questioning.getChecksum());
    else
      unitout.writeInt(-1);

    unitout.writeUTF(getEmptyStringIfNull(questioning.getPassword()));

    // The questionnaire type and later enumerated fields are sent as int codes from the matchType
    // lookups, not as their names.
    unitout.writeInt(QuestioningType.matchType(questioning.getType()));
    boolean keepCanceledResultFlag = questioning.getKeepCanceledResult();
    unitout.writeBoolean(keepCanceledResultFlag);

    // The start question id is also the starting point for the chapter walk further down.
    unitout.writeInt(questioning.getStartquest());
    unitout.writeUTF(getEmptyStringIfNull(hashcode));
    unitout.writeUTF(getEmptyStringIfNull(questioning.getUploadurl()));
    unitout.writeUTF(getEmptyStringIfNull(host));
    unitout.writeInt(mediaport);

    //languages
    if (logger.isDebugEnabled())
      logger.debug("@calc amount of languages");

    // The per-language text blocks below carry no count of their own. When a block is absent, it
    // writes one empty string per entry of this list instead.
    List languages = questioning.getLanguages();
    unitout.writeInt(languages.size());
    ListIterator i = languages.listIterator();
    while (i.hasNext()) {
      unitout.writeUTF((String) i.next());
    }

    //write the default questioning and question headers

    //questionDefaultHeader
    if (logger.isDebugEnabled())
      logger.debug("@question default header");
    QuestionDefaultHeader questionDefaultHeader = questioning.getQuestionDefaultHeader();

    //questionDefaultHeader could be null
    if (null != questionDefaultHeader) {

      //iterate all languages
      ListIterator headerIter = questionDefaultHeader.getI18Ntext().listIterator();
      while (headerIter.hasNext()) {

        // Present texts are written one string per I18Ntext element, in list order.
        I18Ntext text = (I18Ntext) headerIter.next();
        //empty content: write whitespace
        if (text.getContent().length() == 0) {
          unitout.writeUTF(" ");
        } else {
          unitout.writeUTF(getEmptyStringIfNull(text.getContent()));
        }

      }
    } else {
      // With no default header, one empty string per language is written so the fields after it
      // keep their positions.
      for (int ii=0; ii<languages.size(); ii++) {
        unitout.writeUTF("");
      }
    }

    //questioningDescription
    Questioningdesc questiongDesc = questioning.getQuestioningdesc();
    if (null != questiongDesc) {

      ListIterator descIter = questiongDesc.getI18Ntext().listIterator();

      while (descIter.hasNext()) {

        I18Ntext text = (I18Ntext) descIter.next();
        unitout.writeUTF(getEmptyStringIfNull(text.getContent()));

      }
    } else {
      // A missing description follows the same rule. Present description texts are written as they
      // are, with no space substituted for empty content as the header does.
      for (int ii=0; ii<languages.size(); ii++) {
        unitout.writeUTF("");
      }
    }


    //begin: commands
    //commands
    if (logger.isDebugEnabled())
      logger.debug("@commands");

    Commands commands = questioning.getCommands();

    // Questionnaire-level commands use the same layout as question commands; see writeCommands.
    writeCommands(commands, unitout);

    //end: commands

    //codings
    if (logger.isDebugEnabled())
      logger.debug("@codings");

    Codings codings = questioning.getCodings();
    // Codings are written as a count, then for each coding its id followed by its per-language
    // texts.
    if (null == codings) {
      unitout.writeInt(0);
    } else {
     List codingList = codings.getCoding();
     unitout.writeInt(codingList.size());
     ListIterator codingIter = codingList.listIterator();
     while (codingIter.hasNext()) {
      Coding coding = (Coding) codingIter.next();
      unitout.writeInt(coding.getId());
      ListIterator j = coding.getI18Ntext().listIterator();

      while (j.hasNext()) {
        I18Ntext text = (I18Ntext) j.next();
        unitout.writeUTF(getEmptyStringIfNull(text.getContent()));
      }
     }
    }


    //textproperties
    if (logger.isDebugEnabled())
      logger.debug("@textproperties");

    Textproperties textproperties = questioning.getTextproperties();
    if (null == textproperties) {
      unitout.writeInt(0);
    } else {
      // Text properties are written as a count, then for each property its key followed by its
      // per-language texts.
      List textpropertiesList = textproperties.getTextproperty();
      unitout.writeInt(textpropertiesList.size());
      ListIterator textpropertyIter = textpropertiesList.listIterator();

      while (textpropertyIter.hasNext()) {

        Textproperty textproperty = (Textproperty) textpropertyIter.next();
        unitout.writeUTF(textproperty.getKey());

        //Textproperty has more than text one i18ntext Element holding the language specific Strings
        ListIterator j = textproperty.getI18Ntext().listIterator();

        while (j.hasNext()) {

          I18Ntext text = (I18Ntext) j.next();
          unitout.writeUTF(getEmptyStringIfNull(text.getContent()));

        }

      }
    }

    //quotas
    //output as key/value pairs (varname/condition)
    if (logger.isDebugEnabled())
      logger.debug("@quotas");

    Quotas quotas = questioning.getQuotas();
    // A missing Quotas element, a null list and an empty list all give a count of 0, so a reader
    // cannot tell them apart.
    if (null == quotas || quotas.getQuota() == null || quotas.getQuota().isEmpty()) {
      unitout.writeInt(0);
    } else {
      List<Quota> quotaList = quotas.getQuota();
      // Each quota becomes a pair of strings: variable name, then condition.
      unitout.writeInt(quotaList.size());
      for (Quota quota : quotaList) {
        unitout.writeUTF(quota.getVarname());
        unitout.writeUTF(quota.getCondition());
      }
    }

    //globalvars
    if (logger.isDebugEnabled())
      logger.debug("@globalvars");

    Globalvars globalvars = questioning.getGlobalvars();
    // Only the names of global variables are sent, with a count before them.
    if (null == globalvars || null == globalvars.getGlobalvar() || 0 == globalvars.getGlobalvar().size()) {
      unitout.writeInt(0);
    } else {
      unitout.writeInt(globalvars.getGlobalvar().size());
      ListIterator globalvarIter = globalvars.getGlobalvar().listIterator();
      while (globalvarIter.hasNext()) {
        Globalvar gvar = (Globalvar) globalvarIter.next();
        String globalvarname = gvar.getVarname();
        unitout.writeUTF(getEmptyStringIfNull(globalvarname));
      }
    }


    unitout.writeUTF(getEmptyStringIfNull(questioning.getMore()));

    //Write key value pairs for questionnaire properties
    if(questioning.getProperties() != null && questioning.getProperties().getProperty() != null) {
      Iterator propertyIter = questioning.getProperties().getProperty().iterator();
      unitout.writeInt(questioning.getProperties().getProperty().size());
      while (propertyIter.hasNext()) {
        Property property = (Property) propertyIter.next();
        String key = property.getKey();
        if(key == null) key = "";
        unitout.writeUTF(key);
        String value = property.getValueDE();
        if(value == null) value = "";
        unitout.writeUTF(value);
        value = property.getValueEN();
        if(value == null) value="";
        unitout.writeUTF(value);
      }
    } else
      unitout.writeInt(0);


    // The chapter count written is the size of the chapter list. Chapter records, however, are
    // written in the order chapters appear along the chain of next-element links that begins at
    // the start question.
    if (questioning.getChapters() != null && questioning.getChapters().getChapter() != null) {
      QuestioningWrapper questioningWrapper = new QuestioningWrapper(questioning);
      // The element table is keyed by element id and covers the element types the wrapper
      // collects, so questions and chapters can be looked up along the chain.
      Hashtable<Integer, QuestionnaireElement> elements = questioningWrapper.getElementHashtable();
      int startId = questioning.getStartquest();
      // If no element has the start id, element is null and no chapter records follow the count.
      QuestionnaireElement element = elements.get(startId);
      unitout.writeInt(questioning.getChapters().getChapter().size());

      while(element != null) {
        //element type 2: chapter
        if (element.getType() == 2) {
          // Elements of other types are skipped but still followed, so chapters later in the chain
          // are reached.
          Chapter chapter = (Chapter) element.getUserObject();
          unitout.writeInt(chapter.getId());

          if (chapter.getRequiredMOutOfN()!=null)
            unitout.writeBoolean(chapter.getRequiredMOutOfN());
          else
            unitout.writeBoolean(false);

          for (I18Ntext text : chapter.getI18Ntext())
            unitout.writeUTF(getEmptyStringIfNull(text.getContent()));

          unitout.writeInt(chapter.getParent());

          if (chapter.getComplete()!=null)
            unitout.writeBoolean(chapter.getComplete());
          else
            unitout.writeBoolean(false);

          if (chapter.getChapteroverview() != null)
            unitout.writeBoolean(chapter.getChapteroverview());
          else
            unitout.writeBoolean(false);

          // A chapter with no permutation setting gets the name that OrderType maps to code 1.
          String chapterpermutation = chapter.getChapterpermutation();
          if (chapterpermutation == null)
            chapterpermutation = OrderType.matchType(1);
          unitout.writeUTF(chapterpermutation);

          unitout.writeUTF(getEmptyStringIfNull(chapter.getElementproperties()));

          if (chapter.getCount() != null)
            unitout.writeInt(chapter.getCount());
          else
            unitout.writeInt(-1);

          // Rotation data follows each chapter: the item count, the rotation type code, then for
          // each item its id and its sequence as an int array. For example, a sequence of
          // "3","1","2" is parsed to {3,1,2}. A non-numeric entry makes Integer.parseInt throw
          // NumberFormatException, which ends the whole write.
          Rotationschedule rotationschedule = questioningWrapper.getRotationSchedule4Chapter(chapter.getId());
          if (rotationschedule != null && rotationschedule.getRotationitem() != null) {
            unitout.writeInt(rotationschedule.getRotationitem().size());
            String type = rotationschedule.getRotationtype();
            int typeInt = RotationScheduleTypes.matchType(type);
            unitout.writeInt(typeInt);
            for (Rotationitem item : rotationschedule.getRotationitem()) {
              unitout.writeInt(item.getId());
              int[] seq = new int[item.getSequence().size()];
              for (int idx = 0; idx < seq.length; idx++) {
                seq[idx] = Integer.parseInt(item.getSequence().get(idx));
              }
              SharedReaderWriter.writeIntArray(seq, unitout);
            }
          } else
            unitout.writeInt(0);
        }

        // The walk ends at the first element without a next link, or when the next id has no entry
        // in the table.
        if (!element.hasNextelement())
          break;
        element = elements.get(element.getNextelement());
      }
    } else
      unitout.writeInt(0); //no chapters available

    // The trial flag that follows is always false in this writer.
    unitout.writeUTF(getEmptyStringIfNull(questioning.getElementproperties()));

    //flag to indicate if the version is a trial version
    unitout.writeBoolean(false);





    //flush the header data
    unitout.flush();

    if (logger.isDebugEnabled())
      logger.debug("@questions");

    // The question sequence is built by QuestioningXMLHelper. Its size goes directly to finalout,
    // between the header unit and the first question, and is not part of any unit.
    List questionList = QuestioningXMLHelper.buildQuestionSequence(questioning, true);

    //write questioning stream main header finished and amount of following questionunits
    finalout.writeInt(questionList.size());

    //tree in hashtable structure
    SortedHashtable questionTree = new SortedHashtable();


    // For each question, the tree is updated first, then its fields are buffered, then its id goes
    // to finalout, and finally the flush emits the unit.
    ListIterator questionIter = questionList.listIterator();
    while (questionIter.hasNext()) {

      Question q = (Question) questionIter.next();

      //Build the question Tree during writing the question units
      insertQuestionInChapterTree(q, questionTree, questioning);

      if (logger.isDebugEnabled())
        logger.debug("@question"+q.getId());

      unitout.writeInt(q.getId());

      unitout.writeUTF(getEmptyStringIfNull(q.getVarname()));

      unitout.writeInt(QuestionType.matchType(q.getType()));

      Header header = q.getHeader();

      // A missing header writes an empty string per language; an empty text in a present header is
      // sent as a single space, as with the default header.
      if (null == header) {
        for (int ii=0; ii<languages.size(); ii++) {
          unitout.writeUTF("");
        }
      } else {
       ListIterator j = header.getI18Ntext().listIterator();

       while (j.hasNext()) {
         I18Ntext text = (I18Ntext) j.next();
         //empty content: write whitespace
         if (text.getContent().equals("")) {
           unitout.writeUTF(" ");
         } else {
           unitout.writeUTF(getEmptyStringIfNull(text.getContent()));
         }
       }
      }

     //the text bites
     if (logger.isDebugEnabled())
       logger.debug("@question text");

     Text qtext = q.getText();

     if (null == qtext) {
       for (int ii=0; ii<languages.size(); ii++) {
         unitout.writeUTF("");
       }
     } else {
      ListIterator j = qtext.getI18Ntext().listIterator();

      while (j.hasNext()) {
       I18Ntext text = (I18Ntext) j.next();
       unitout.writeUTF(getEmptyStringIfNull(text.getContent()));
      }

     }
     if (logger.isDebugEnabled())
       logger.debug("@question text.containslink");

     // The link flag is false when the question has no text at all.
     if (qtext != null && qtext.getContainslink() != null) {
       unitout.writeBoolean(qtext.getContainslink());
     } else {
       unitout.writeBoolean(false);
     }


     //the image bites
     if (logger.isDebugEnabled())
       logger.debug("@question image");

     // -1 means no image. Otherwise the id is the name's position in imageList. For example,
     // a.png, then b.png, then a.png again give ids 0, 1 and 0, and each image is sent only once.
     if (null == q.getImage() || q.getImage().length() == 0) {
       unitout.writeInt(-1);
     } else {

       int imageId = imageList.indexOf(q.getImage());
       if (imageId == -1) {
         imageList.add(q.getImage());
         imageId = imageList.indexOf(q.getImage());

       }
       unitout.writeInt(imageId);

     }

     //question attachment
    unitout.writeUTF(getEmptyStringIfNull(q.getAttachment()));
    //autocompletionlist
    if (q.getAutoCompletionList() == null || q.getAutoCompletionList().length() == 0)
       unitout.writeUTF("");
     else {
       String aclName = q.getAutoCompletionList();
       // The name is cut at the first ".acl": "cities.acl" becomes "cities", and "a.acl.bak"
       // becomes "a".
       int extIdx = aclName.indexOf(".acl");
       if (extIdx > -1)
         aclName = aclName.substring(0, extIdx);
       unitout.writeUTF(aclName);
       unitout.writeBoolean(q.getAclEntryRequired()!=null ? q.getAclEntryRequired().booleanValue() : false);
       unitout.writeUTF(getEmptyStringIfNull(q.getAclFilter()));
     }

     //the help strings
     if (logger.isDebugEnabled())
          logger.debug("@question help");


     Help help = q.getHelp();
     if (null == help) {
       for (int ii=0; ii<languages.size(); ii++) {
         unitout.writeUTF("");
       }
     } else {
       ListIterator j = help.getI18Ntext().listIterator();
       while (j.hasNext()) {
         I18Ntext text = (I18Ntext) j.next();
         unitout.writeUTF(getEmptyStringIfNull(text.getContent()));
       }
     }

     if (logger.isDebugEnabled())
       logger.debug("@question helpImage");

     //the help image bites
     if (null == help || null == help.getHelpImage() || help.getHelpImage().length() == 0 || MediaType.isPdfFile(help.getHelpImage())) {
       unitout.writeInt(-1);
     } else {
       int imageId = imageList.indexOf(q.getHelp().getHelpImage());
       if (imageId == -1) {
         imageList.add(q.getHelp().getHelpImage());
         imageId = imageList.indexOf(q.getHelp().getHelpImage());
       }
       unitout.writeInt(imageId);
     }

     if (logger.isDebugEnabled())
       logger.debug("@question hint");

     Hint hint = q.getHint();
     if (null == hint) {
       for (int ii=0; ii<languages.size(); ii++) {
         unitout.writeUTF("");
       }
     } else {
       ListIterator j = hint.getI18Ntext().listIterator();
       while (j.hasNext()) {
         I18Ntext text = (I18Ntext) j.next();
         unitout.writeUTF(getEmptyStringIfNull(text.getContent()));
       }
     }

     unitout.writeUTF(getEmptyStringIfNull(q.getElementproperties()));

     if (logger.isDebugEnabled())
       logger.debug("@question defaultvalue");

     Defaultvalue defaultvalue = q.getDefaultvalue();
     if (null == defaultvalue) {
       for (int ii=0; ii<languages.size(); ii++) {
         unitout.writeUTF("");
       }
     } else {
       ListIterator j = defaultvalue.getI18Ntext().listIterator();
       while (j.hasNext()) {
         I18Ntext text = (I18Ntext) j.next();
         unitout.writeUTF(getEmptyStringIfNull(text.getContent()));
       }
     }

     //validations
     if (logger.isDebugEnabled())
       logger.debug("@question validations");

     // Maximum and minimum values go as strings. Precision, scale, maximum and minimum choice,
     // characters and choice type each use -1 when unset.
     unitout.writeUTF(getEmptyStringIfNull(q.getMaxvalue()));

     unitout.writeUTF(getEmptyStringIfNull(q.getMinvalue()));

     if (q.getPrecision()!=null) {
       unitout.writeInt(q.getPrecision());
     }  else {
       unitout.writeInt(-1);
     }

     if (q.getScale()!=null) {
       unitout.writeInt(q.getScale());
     } else {
       unitout.writeInt(-1);
     }

     if (q.getMaxchoice()!=null) {
       unitout.writeInt(q.getMaxchoice());
     }  else {
       unitout.writeInt(-1);
     }

     if (q.getMinchoice()!=null) {
       unitout.writeInt(q.getMinchoice());
     } else {
       unitout.writeInt(-1);
     }

     if (null != q.getCharacters()) {
       unitout.writeInt(CharactersType.matchType(q.getCharacters()));
     } else {
       unitout.writeInt(-1);
     }

     if (null != q.getChoicetype()) {
       unitout.writeInt(ChoiceType.matchType(q.getChoicetype()));
     } else {
       unitout.writeInt(-1);
     }


     if (logger.isDebugEnabled())
       logger.debug("@question chapterid");

     //chapterid
     if (q.getChapterid()!=null) {
       // An unset chapter id is written as 0, the same value the tree uses for the root.
       unitout.writeInt(q.getChapterid());
     } else {
       unitout.writeInt(0);
     }

     if (logger.isDebugEnabled())
       logger.debug("@question properties");

     //questionproperties
     if (q.getQuickclick()!=null) {
       // Each Boolean question flag is written as false when it is unset.
       unitout.writeBoolean(q.getQuickclick());
     } else {
       unitout.writeBoolean(false);
     }

     if (q.getRequired()!=null) {
       unitout.writeBoolean(q.getRequired());
     } else {
       unitout.writeBoolean(false);
     }

     //required M out of N
     if (q.getRequiredMOutOfN()!=null) {
       unitout.writeBoolean(q.getRequiredMOutOfN());
     } else {
       unitout.writeBoolean(false);
     }

     if (q.getHiddeninput()!=null) {
       unitout.writeBoolean(q.getHiddeninput());
     } else {
       unitout.writeBoolean(false);
     }

     if (q.getAddchoiceallowed()!=null) {
       unitout.writeBoolean(q.getAddchoiceallowed());
     } else {
       unitout.writeBoolean(false);
     }

     if (q.getUpdateallowed()!=null) {
       unitout.writeBoolean(q.getUpdateallowed());
     } else {
       unitout.writeBoolean(false);
     }

     if (q.getUsedforident()!=null) {
       unitout.writeBoolean(q.getUsedforident());
     } else {
       unitout.writeBoolean(false);
     }

     // The dynamic choice order is sent as an OrderType code, or -1 when unset.
     if (null != q.getDynchoiceorder()) {
       unitout.writeInt(OrderType.matchType(q.getDynchoiceorder()));
     } else {
       unitout.writeInt(-1);
     }

     unitout.writeUTF(getEmptyStringIfNull(q.getMore()));


     //preConditions

     if (logger.isDebugEnabled())
       logger.debug("@question preconditions");

     Precondition precondition = q.getPrecondition();

     // Preconditions are sent as a presence flag, the else-goto question (or -1), then an OR of
     // AND groups. Each group has its term count, and each term holds a question id, an operator
     // code and a value. For example, (q5 = 1 and q6 > 2) or q7 writes 2 groups, then 2 terms,
     // then 1 term.
     if (null != precondition) {

      unitout.writeBoolean(true);

      if (precondition.getElsegotoquest()!=null) {
        unitout.writeInt(precondition.getElsegotoquest());
      } else {
        unitout.writeInt(-1);
      }

      List orList = precondition.getOr();
      unitout.writeInt(orList.size());

      ListIterator j = orList.listIterator();

      while (j.hasNext()) {

        Or or = (Or) j.next();
        List andList = or.getAnd();
        unitout.writeInt(andList.size());
        ListIterator jj = andList.listIterator();

        while (jj.hasNext()) {
          And and = (And) jj.next();

          unitout.writeInt(and.getQuest());
          unitout.writeInt(OperatorType.matchType(and.getOperator()));
          unitout.writeUTF(getEmptyStringIfNull(and.getValue()));

        }
      }
     } else {
      unitout.writeBoolean(false);
     }

     if (logger.isDebugEnabled())
       logger.debug("@question commands");

     //commands

     Commands qCommands = q.getCommands();

     // Question commands use the same layout as questionnaire commands.
     writeCommands(qCommands, unitout);

     if (logger.isDebugEnabled())
       logger.debug("@question answers");

     //answers
     Answers answers = q.getAnswers();

     // A presence flag comes first. After it come the included-answers source question and type
     // (both -1 when absent), the answer coding ids, and then the answers.
     if (null != answers) {

      unitout.writeBoolean(true);

      Includeanswers includeanswers = answers.getIncludeanswers();

      if (null == includeanswers) {
        unitout.writeInt(-1);
        unitout.writeInt(-1);
      }  else {
        unitout.writeInt(includeanswers.getQuest());
        unitout.writeInt(IncludeAnswersType.matchType(includeanswers.getType()));
      }

      List answersCodingsList = answers.getCodings();

           if (null!=answersCodingsList) {
         unitout.writeInt(answersCodingsList.size());
         ListIterator j = answersCodingsList.listIterator();

         while (j.hasNext()) {
          String codingStr = (String) j.next();
          // Coding ids are stored as strings and parsed as decimal ints; a non-numeric id throws
          // NumberFormatException.
          unitout.writeInt(new Integer(codingStr));
         }
           } else {
         unitout.writeInt(0);
           }

      List answerList = answers.getAnswer();

      unitout.writeInt(answerList.size());

      ListIterator j = answerList.listIterator();

      while (j.hasNext()) {

        Answer answer = (Answer) j.next();

        unitout.writeInt(answer.getId());

        if (answer.getSelected() != null) {
          unitout.writeBoolean(answer.getSelected());
        } else {
          unitout.writeBoolean(false);
        }

        if (answer.getContainslink() != null) {
          unitout.writeBoolean(answer.getContainslink());
        } else {
          unitout.writeBoolean(false);
        }

        //Answer has more than one i18ntext Element holding the language specific Strings
        if (answer.getI18Ntext().size() == 0) {
          // An answer without texts writes one empty string per language. Present texts are
          // written unchanged, with no space substitution.
          for (int ii=0; ii<languages.size(); ii++) {
            unitout.writeUTF("");
          }
        } else {
          ListIterator ii = answer.getI18Ntext().listIterator();

          while (ii.hasNext()) {

            I18Ntext text = (I18Ntext) ii.next();
            unitout.writeUTF(getEmptyStringIfNull(text.getContent()));

          }
        }

        if (answer.getCode() != null) {
          // A presence flag precedes the code, so a missing code is distinguishable from an empty
          // one.
          unitout.writeBoolean(true);
          unitout.writeUTF(answer.getCode());
        } else {
          unitout.writeBoolean(false);
        }

           //for matrix
           if (answer.getP1X() != null) {
              // The four matrix coordinates each use -1 when unset.
              unitout.writeInt(answer.getP1X());
           } else {
              unitout.writeInt(-1);
           }
           if (answer.getP1Y() != null) {
              unitout.writeInt(answer.getP1Y());
           } else {
              unitout.writeInt(-1);
           }
           if (answer.getP2X() != null) {
              unitout.writeInt(answer.getP2X());
           } else {
              unitout.writeInt(-1);
           }
           if (answer.getP2Y() != null) {
              unitout.writeInt(answer.getP2Y());
           } else {
              unitout.writeInt(-1);
           }

           //for dynchoice
           unitout.writeBoolean(answer.getSingleAnswer());
           // The two dynamic choice flags are written as they are, without a null fallback.
           unitout.writeBoolean(answer.getFixedPosition());


        unitout.writeUTF(getEmptyStringIfNull(answer.getMore()));
        unitout.writeUTF(getEmptyStringIfNull(answer.getAttachment()));

      }

     } else {
      unitout.writeBoolean(false);
     }

     if (logger.isDebugEnabled())
       logger.debug("@question conditions");

     //conditions
     Conditions conditions = q.getConditions();

     // The conditions flag is false both for a missing Conditions element and for a null list.
     // Otherwise a count follows, and each condition writes formula, type, goto question, German
     // text and English text.
     if (null != conditions) {

      List conditionList = conditions.getCondition();

      if (conditionList != null) {

        unitout.writeBoolean(true);
        unitout.writeInt(conditionList.size());

        ListIterator j = conditionList.listIterator();

        while (j.hasNext()) {

         Condition con = (Condition) j.next();

         unitout.writeUTF(getEmptyStringIfNull(con.getFormula()));

         unitout.writeUTF(getEmptyStringIfNull(con.getType()));

         // A goto that does not parse as an int, including null, is logged and sent as -1. For
         // example, "12" gives 12 and "end" gives -1.
         int gotoQuest = -1;
         try  {

           gotoQuest = Integer.parseInt(con.getGoto());

         } catch (Exception e) {
           logger.error("on writing a goto Quest id for conditon in the outputstream!", e);
         }

         unitout.writeInt(gotoQuest);

         unitout.writeUTF(getEmptyStringIfNull(con.getDe()));

         unitout.writeUTF(getEmptyStringIfNull(con.getEn()));
        }

      } else {

        unitout.writeBoolean(false);

      }

     } else {
        unitout.writeBoolean(false);
     }


     //is trial qnnaire question version

     unitout.writeBoolean(false);

     //write questionId to outtermost stream
     finalout.writeInt(q.getId());

     // The question id was written to finalout just before this flush. On the outer stream each
     // question therefore appears as its id, then the unit length, then the unit bytes.
     unitout.flush();

    }//end question iteration

    if (logger.isDebugEnabled())
     logger.debug("@questions end");

    //write the build up tree for traversing inside the device
    SharedReaderWriter.writeHashtable(questionTree, unitout);
    // This flush emits the chapter/question tree as its own unit, after the last question unit.
    unitout.flush();

     //iteration of images

    addFiles(finalout, qnnaireEntityWrapper.getImages(), imageList, unitout, false);
    // Images are sent by their imageList position; autocompletion data is sent under each key of
    // allAcls.
    addFiles(finalout, allAcls, null, unitout, true);

  }

  /**
   * Writes a file count to finalout, then for each file an identifier on finalout and the data as
   * one unit. With a name list, the count includes only non-empty names that have data in the
   * table; otherwise it is the table size. Example: names a.png, b.png, c.png with no data for
   * b.png give a count of 2, then index 0 with its unit and index 2 with its unit.
   */
  private void addFiles(DataOutputStream finalout, Hashtable<String, byte[]> dataTable, Vector<String> exclusiveList, UnitDataOutputStream unitout, boolean byName) throws IOException {
    if (logger.isDebugEnabled())
      logger.debug("@files #"+dataTable.size());
    int fileAmount=0;
    if (exclusiveList != null) {
      for (String name : exclusiveList)
        if (name != null && name.length() != 0 && dataTable.get(name) != null)
          fileAmount++;
    } else
      fileAmount = dataTable.size();
    finalout.writeInt(fileAmount);

    // An empty table writes only the count of 0.
    if (dataTable.size() > 0) {
      Iterable<String> keys = null;
      if (exclusiveList != null)
        keys = exclusiveList;
      else
        keys = dataTable.keySet();
      int i=0;
      for (String fileName : keys) {
        // A null or empty name, or a name with no data, writes nothing but still advances the
        // index, so each index matches the name's position in the list.
        if (fileName != null && fileName.length() !=0) {
          byte[] data = dataTable.get(fileName);
          if (data != null) {
            // Autocompletion files are identified by name, images by position in the name list.
            if (byName)
              finalout.writeUTF(fileName);
            else
              finalout.writeInt(i);
            unitout.write(data);
            unitout.flush();
          }
        }
        i++;
      }
    }
    if (logger.isDebugEnabled())
      logger.debug("@files end");
  }


   /**
    * Reads one zip entry fully into memory. A missing entry raises QuestioningException 2016. Any
    * other failure is logged and raised as 2017. The entry stream is closed in all cases, and a
    * failure to close it is only logged.
    */
   private byte[] getFileAsByteArray(ZipFile zipFile, String name) throws QuestioningException {
       byte[] byteArray = null;
       InputStream in = null;
       ZipEntry fileEntry = zipFile.getEntry(name);
       try {
         if (null == fileEntry) {
           if (logger.isDebugEnabled())
             logger.debug("Zip file does not contain file " + name);
           throw new QuestioningException(2016, "Questionnaire file does not contain a file named " + name);
         }
         in = zipFile.getInputStream(fileEntry);
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         // The entry is copied in 256-byte chunks into a growing in-memory buffer.
         byte[] buffer = new byte[256];
         int read = -1;
         //this would break terribly when trying to read a 2gb file !!!
         while ((read = in.read(buffer)) != -1) {
           baos.write(buffer, 0, read);
         }
         byteArray = baos.toByteArray();
       } catch (QuestioningException sEx) {
         logger.error("@unable to load", sEx);
         throw sEx;
       } catch (Exception ex) {
         logger.error("@unable to load", ex);
         throw new QuestioningException(2017, "Error loading image from questionnaire file" + name); //TODO: text to Resourcebundle
       } finally {
         if (null != in) {
           try {
             in.close();
             if (logger.isDebugEnabled())
               logger.debug("zip file inputstream closed");
           } catch (IOException ioEx) {
             logger.error("Ignoring IOException while closing zip file");
           }
         }
       }
       return byteArray;
   }

   /**
    * Writes a command count and, for each command, its type code and a disabled flag. Texts follow
    * only when the flag is false, so a reader must check the flag before reading texts. Example:
    * an enabled command with two texts followed by a disabled one gives 2, code, false, text,
    * text, code, true.
    */
   private void writeCommands(Commands commands, UnitDataOutputStream unitout) throws IOException {
    if (null == commands) {
      unitout.writeInt(0);
    } else {
     List commandList = commands.getCommand();
     // A null list and an empty list both give a count of 0, the same as a missing Commands
     // element.
     if (null == commandList || commandList.size() < 1) {
      unitout.writeInt(0);
     } else {
      unitout.writeInt(commandList.size());
      ListIterator j = commandList.listIterator();
      while (j.hasNext()) {
        Command command = (Command) j.next();
        if (logger.isDebugEnabled())
          logger.debug("@command: type conversion: "+command.getType()+" ==> "+CommandType.matchType(command.getType()));
        unitout.writeInt(CommandType.matchType(command.getType()));
        // The null check comes first because comparing the Boolean with true unboxes it.
        if (command.getDisabled()!=null && command.getDisabled()==true) {
         unitout.writeBoolean(true);
         if (logger.isDebugEnabled())
          logger.debug("@command: add "+command.getType()+", disabled=true");
         continue;
        }
        unitout.writeBoolean(false);
        if (logger.isDebugEnabled())
          logger.debug("@command: add "+command.getType()+", disabled=false");


        ListIterator i = command.getI18Ntext().listIterator();
        while (i.hasNext()) {
         I18Ntext text = (I18Ntext) i.next();
         unitout.writeUTF(getEmptyStringIfNull(text.getContent()));
        }
      }
     }
    }
   }


   /**
    * The tree nests a SortedHashtable per chapter, keyed by chapter id; each question id maps to
    * itself in its chapter's table. A null chapter id is treated as 0, for which the lookup
    * returns the root itself, so createChapterInTree, which unboxes the id, is called only with a
    * set id.
    */
   public static void insertQuestionInChapterTree(Question question, SortedHashtable tree, Questioning questioning) {
    SortedHashtable chapter = getChapterInTree(question.getChapterid() != null ? question.getChapterid() : 0, tree);
    if (chapter == null) {
      chapter = createChapterInTree(question.getChapterid(), tree, questioning);
    }
    // Question entries hold an Integer, not a table, which is how getChapterInTree tells them
    // apart from chapters.
    Integer keyVal = new Integer(question.getId());
    chapter.put(keyVal, keyVal);
  }

   //Find chapter in the question tree recursively
   private static SortedHashtable getChapterInTree (int chapterId, SortedHashtable tree) {
     if (chapterId==0) return tree;
     if (tree.containsKey(chapterId) && tree.get(chapterId) instanceof SortedHashtable) return (SortedHashtable) tree.get(chapterId);
     //Check if one of the sub branches contain the chapter
     Enumeration enumVals = tree.elements();
     Object value;
     while (enumVals.hasMoreElements()) {
       value = enumVals.nextElement();
       if (value instanceof SortedHashtable) {
         SortedHashtable chapter = getChapterInTree(chapterId, (SortedHashtable)value);
         if (chapter != null) return chapter;
       }
     }
     return null;
   }


    private static SortedHashtable createChapterInTree(int chapterId, SortedHashtable treeChapter, Questioning questioning) {
      SortedHashtable parentChapter = null;
      // Ancestors are created before the chapter itself. Example: on an empty tree, chapter 5 with
      // parent 3, whose parent is 0, first puts 3 under the root, then 5 under 3. A chapter id that
      // no chapter has is put under the root.
      Chapter chapter = QuestioningXMLHelper.getChapter(questioning, chapterId);
      if (chapter == null || chapter.getParent() == 0)
        parentChapter = treeChapter;
      else {
        // The parent is searched for from the root across the whole tree, so an existing parent is
        // found at any depth.
        parentChapter = getChapterInTree(chapter.getParent(), treeChapter);
        if (parentChapter == null) {
          parentChapter = createChapterInTree(chapter.getParent(), treeChapter, questioning);
        }
      }
      //Create the target chapter
      SortedHashtable newChapter = new SortedHashtable();
      // The new, empty chapter is returned so the caller can put the question into it directly.
      parentChapter.put(chapterId, newChapter);
      return newChapter;

  }

}
