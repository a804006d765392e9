/*
 * Holds the name under which a questionnaire is saved on the server, as one mutable field with a
 * getter and setter.
 */
package de.dalvorio.mQuest.questAdmin.gui.qnnaireProject;

public class QuestionnaireUploadSettings
{

  private String serverSideQuestionnaireName;

  public String getServerSideQuestionnaireName()
  {
    return serverSideQuestionnaireName;
  }

  public void setServerSideQuestionnaireName(String serverSideQuestionnaireName)
  {
    this.serverSideQuestionnaireName = serverSideQuestionnaireName;
  }

}
