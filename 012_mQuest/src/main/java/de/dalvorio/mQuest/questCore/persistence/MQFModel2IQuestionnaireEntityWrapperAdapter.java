/*
 * Adapts an MQFModel to IQuestionnaireEntityWrapper. Most getters forward straight to the model
 * given to the constructor. The ACL getter merges two model tables, and the questioning getters
 * choose between the raw and the regular questioning.
 */
package de.dalvorio.mQuest.questCore.persistence;

import de.dalvorio.mQuest.base.model.IQuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;

import java.util.Date;
import java.util.Hashtable;

public class MQFModel2IQuestionnaireEntityWrapperAdapter implements IQuestionnaireEntityWrapper {
  private MQFModel model;
  private QuestioningWrapper questioningWrapper;

  public MQFModel2IQuestionnaireEntityWrapperAdapter(MQFModel model) {
    this.model = model;
  }

  @Override
  @Deprecated
  public Hashtable<String, byte[]> getAclData() {
    // A fresh table is built on each call. IACL entries are added after ACL entries, so a key
    // present in both keeps the IACL bytes. Either model table may be null and is then skipped.
    Hashtable<String, byte[]> aclData = new Hashtable<String, byte[]>();
    Hashtable aclHashtable = this.model.getACLHashtable();
    if (aclHashtable != null) {
      aclData.putAll(aclHashtable);
    }
    Hashtable iaclHashtable = this.model.getIACLHashtable();
    if (iaclHashtable != null) {
      aclData.putAll(iaclHashtable);
    }
    return aclData;
  }

  @Override
  public String getApplicationVersion() {
    return this.model.getMQuestQningVersion();
  }

  @Override
  public Hashtable<String, byte[]> getCDLs() {
    return this.model.getCDLHashtable();
  }

  @Override
  public Questioning getEditorQning() {
    return this.model.getQuestioning();
  }

  @Override
  public Hashtable<String, byte[]> getImages() {
    return this.model.getImageHashtable();
  }

  @Override
  public Date getLastPublished() {
    return new Date();
  }

  @Override
  public String getName() {
    // Reads the project name from the model's regular questioning, not from the raw one that
    // getQuestioning prefers.
    String qName = this.model.getQuestioning().getProjectName();
    return qName;
  }

  @Override
  public int getPersistId() {
    return 0;
  }

  @Override
  public Questioning getQuestioning() {
    // Prefers the raw questioning and falls back to the regular one only when the raw one is null.
    Questioning questioning = this.model.getRawQuestioning();
    if (questioning == null)
      questioning = this.model.getQuestioning();
    return questioning;
  }

  @Override
  public int getVersion() {
    return this.model.getVersion();
  }

  @Override
  public Hashtable<String, byte[]> getAdditionalFiles() {
    return this.model.getAdditionalFileHashtable();
  }

  @Override
  public QuestioningWrapper getQuestioningWrapper() {
    // Wraps whatever getQuestioning returns, building a new wrapper on each call.
    return new QuestioningWrapper(getQuestioning());
  }
}
