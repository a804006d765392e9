/*
 * Save-time check that compares each question's answer codes against its index using
 * QuestioningValidator and records one warning for every question that fails; it writes no
 * messages.
 */
package de.dalvorio.mQuest.questEditor.onsave;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.conversion.QuestioningValidator;
import de.dalvorio.mQuest.questCore.persistence.IdFactory;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.Hashtable;

/**
 * 
 * checks the answer codes of all questions while saving the questioning
 *
 */
public class AnswerCodeChecker extends AbstractOnSaveChecker
{
  private final static ICXResourceBundleEnum BUNDLE = CXResourceBundleEnumApp.questEditorI18N;
  
  
  public AnswerCodeChecker(QuestioningWrapper qningWrapper, IdFactory idFactory, Hashtable<String, String> idPositionMap)
  {
    super(qningWrapper, idFactory, idPositionMap);
  }
  
  
  
  @Override
  public void check()
  {
    // A fresh validator is built for each check call, over the questioning captured by the base
    // constructor.
    QuestioningValidator qningValidator = new QuestioningValidator(this.questioning);
    
    // warn about every question whose answer codes do not match the index
    for (QuestionWrapper qnWrapper : this.qningWrapper.getQuestWrappers())
    {
      // The warning is the question's ident string followed directly by the localized text, with
      // no separator added; warnings is never cleared, so calling check twice lists each failing
      // question twice.
      if (!qningValidator.validateAnswerCodesVsIndex(qnWrapper))
        this.warnings.add(qnWrapper.getIdentString() 
            + BUNDLE.getString("on_save_answer_codes_info_generated_vs_index")); 
      
    }
    
    
  }
  
  
}
