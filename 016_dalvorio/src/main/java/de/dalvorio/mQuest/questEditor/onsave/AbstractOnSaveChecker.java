/*
 * Base for checks run when a questioning is saved: the constructor captures the wrapper, its
 * questioning, an IdFactory and an id-to-position table, a subclass's check fills the warning and
 * message lists, and callers read them through the getters afterwards.
 */
package de.dalvorio.mQuest.questEditor.onsave;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.persistence.IdFactory;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * 
 * abstract base class for on-save checkers 
 *
 */
public abstract class AbstractOnSaveChecker
{
  protected List<String> warnings;
  
  protected List<String> messages;
  protected QuestioningWrapper qningWrapper;
  protected Questioning questioning;
  protected IdFactory idFactory;
  protected Hashtable<String, String> idPositionMap;
  
  
  public AbstractOnSaveChecker(QuestioningWrapper qningWrapper, IdFactory idFactory, Hashtable<String, String> idPositionMap)
  {
    super();
    this.qningWrapper = qningWrapper;
    // The questioning is read once here, so a null wrapper fails with NullPointerException at
    // construction.
    this.questioning = qningWrapper.getQuestioning();
    this.idFactory = idFactory;
    this.idPositionMap = idPositionMap;
    this.warnings = new Vector<String>();
    this.messages = new Vector<String>();
  }
  
  /**
   * method for starting the check.
   */
  public abstract void check();
  
  
  public List<String> getWarnings()
  {
    // Returns the live list rather than a copy, so callers see, and can change, what check
    // appended; it is empty until check adds to it.
    return this.warnings;
  }
  
  public List<String> getMessages()
  {
    return this.messages;
  }
  
  
}
