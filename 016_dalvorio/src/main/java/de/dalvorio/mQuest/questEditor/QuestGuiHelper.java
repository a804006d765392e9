package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.mQuest.j2se.questioninghelper.ChapterWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.IQuantumColumn;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.QuantumCard;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.util.Hashtable;
import java.util.Iterator;

public class QuestGuiHelper {
	
	static CXResourceBundleEnumApp bundle=CXResourceBundleEnumApp.questEditorI18N;
	
	public static String EXT_ID_DELIM=") ";

	/**
	 * Converts a questionnaire-element to a displayable text.
	 */
	public static String questionnaireElementToString( QuestionnaireElement element, String lang, Hashtable<Integer,Integer> idPositionMap, Hashtable<Integer,Integer> answerPositionMap ) {
		
	  // element types: 1 = question, 2 = chapter, 3 = loop
	  if (element.getType()==1) {
	    
      String questionText = I18NXMLHelper.getStringOutofI18NText(
                   ((Question)element.getUserObject()).getText().getI18Ntext(), lang, 100 );
      // A question with no text in lang still gets its position prefix.
      if (null==questionText)
        questionText="";
      
      questionText = ExpressionHelper.replaceIdsInText( questionText, idPositionMap, answerPositionMap, false, false );
      
      // The result is position, delimiter and text. For example, a question at position 3 with
      // text "Age?" gives "3) Age?".
      return idPositionMap.get(String.valueOf(element.getId())) + EXT_ID_DELIM + questionText;
      
	  } else if (element.getType()==2) {
	    
	    return I18NXMLHelper.getStringOutofI18NText(
	             ((Chapter)element.getUserObject()).getI18Ntext(), lang ); 
	      
	  } else if (element.getType()==3) {
	    
      return I18NXMLHelper.getStringOutofI18NText(
               ((Loop)element.getUserObject()).getI18Ntext(), lang ); 
	    
	  }
	  
	  // Any other element type gives null, and callers must cope with it.
	  return null;
	}

	/**
	 * Creates a CXComboBoxModel with all the Cards according to whether ones 
	 * own card and the loops of these cards should be included or not.
	 * 
	 * @param qw QuestioningWrapper
	 * @param withPrefix should ones own card be included or not
	 * @param userObjectChapter the QuestionnaireTreeNode user object
	 * @return the model
	 */
  public static CXComboBoxModel getCardCBModel( QuestioningWrapper qw, boolean withPrefix, Chapter userObjectChapter ) {

    // Take a look if the selected element is placed within a loop
    CXComboBoxModel model = new CXComboBoxModel();
    // Without a chapter the selection counts as outside any loop.
    boolean thisChapterIsInLoops=false;
    
    if (null!=userObjectChapter) {
      ChapterWrapper cw = new ChapterWrapper(qw, userObjectChapter);
      thisChapterIsInLoops= cw.getLoopCount()>0 ||
                     cw.getParentChapterThatHasLoops()!=null;
    }
    
    
    // Always empty
    model.addElement(Integer.valueOf(-1), "");
    
    // The -1 empty entry always comes first. It is followed by -2 for the prefix card when
    // requested, then the real card ids.
    if (withPrefix) 
      model.addElement(Integer.valueOf(-2),  IQuantumColumn.PREFIX_CARD_NAME);

    // Build a Hashtable with all the card-ids and wether or not a chapter in it is within a loop
    Hashtable<Integer, Boolean> rememberWhichCardHasLoops = new Hashtable<Integer, Boolean>();
    
    // First, check the questions (we have no direct access to the loops)
    Iterator<IQuantumColumn> qcolIt=qw.getQuantumColumns().iterator();
    while (qcolIt.hasNext()) {
      IQuantumColumn qcol = qcolIt.next();
      int cardId = qcol.getCardId();
      
      // For questions, only the first one seen per card decides that card's flag.
      if (rememberWhichCardHasLoops.containsKey(cardId)) 
        continue; // takes only the first one

      
      boolean quantumColIsInLoop = false;
      if ( qcol instanceof QuestionWrapper ) {
        Chapter chapterThatHasLoops =  ((QuestionWrapper)qcol).getParentChapterThatHasLoops();
        quantumColIsInLoop = chapterThatHasLoops!=null;
      }
      
      rememberWhichCardHasLoops.put(cardId, quantumColIsInLoop);
    }
    
    // Second, check the chapters here
    Iterator<Chapter> chapIt = qw.getQuestioning().getChapters().getChapter().iterator();
    while (chapIt.hasNext()) {
      Chapter chapt = chapIt.next();
      ChapterWrapper cw = new ChapterWrapper(qw, chapt);
      int tempCardId = cw.getQuantumCardId();
      boolean tempChapterIsInLoops=cw.getLoopCount()>0 || 
                     cw.getParentChapterThatHasLoops()!=null;
      // There is no containsKey check here. A chapter's flag overrides what the questions recorded
      // for the same card, and a later chapter overrides an earlier one.
      rememberWhichCardHasLoops.put(tempCardId, tempChapterIsInLoops);
    }
    
    
    
    Iterator<QuantumCard> cardIt=qw.getQuantumCards().iterator();

    // Now, insert all the cards
    while(cardIt.hasNext()) {
      QuantumCard quantumCard = cardIt.next();
      
      // find out if this card is within a loop or not
      // if the node is within the loop, don't allow the card to be used that
      // has nodes outside the loop, and vice versa....
    
      if (rememberWhichCardHasLoops.containsKey(quantumCard.getId())) {
        Boolean cardIsInLoop = rememberWhichCardHasLoops.get(quantumCard.getId());
        // A card is hidden when its loop flag differs from the selected chapter's. Cards with no
        // recorded flag never reach this test and are always listed.
        if (cardIsInLoop.booleanValue()!=thisChapterIsInLoops) {
          continue; // Not the current card !
        }
      }
      
      // The label is just the card id as text.
      model.addElement(Integer.valueOf(quantumCard.getId()),  quantumCard.getId()+ "");
    }
    
    return model;
  }
  

}
