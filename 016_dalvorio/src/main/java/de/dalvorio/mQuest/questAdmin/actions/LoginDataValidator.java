package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.questAdmin.LoginDataQuestAdminImpl;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.gui.LoginSplash;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

/**
 * Checks the login data (only with superuser)
 *   
 */
public class LoginDataValidator implements ILoginCallback {
  /**
   * Filled only through loginDataEntered. Both stay null until credentials are entered, which
   * getValidLoginData reads as "no login".
   */
  private String username;
  private String password;
  
  /**
   * @param superUser
   * @param reqRole role to check credentials against
   * @param userDialogText Text to shown in the dialog
   * @return a valid logindata object or null, if no credentials have been entered. 
   * If credentials are wrong, the runtime exception will be thrown.
   */
  public AbstractLoginData getValidLoginData(final boolean superUser, String reqRole, String userDialogText) {
    
    // MANDATOR_ADMIN logins never offer to remember the login data.
    boolean allowRememberLoginData = !"MANDATOR_ADMIN".equals(reqRole);
    LoginSplash loginDialog = new LoginSplash(QuestAdminApplication.getQuestAppFrame(), true, userDialogText, "QuestAdmin", allowRememberLoginData, this,false);
    loginDialog.show();
    
    // No credentials entered: no server call is made and null is returned.
    if(username == null || password == null)
      return null;

    AbstractLoginData loginData;    
    QuestAdminApplication.setWaitCursor();
    loginData = new LoginDataQuestAdminImpl(){
      public boolean isSuperUser() {
        return superUser;
      };
      
      
      public String getUsername() {
        return LoginDataValidator.this.username;
      }
      
      
      public String getPassword() {
        return LoginDataValidator.this.password;
      }
    };

    // Login failures propagate to the caller. The cursor is still reset, and loginData is returned
    // only after login succeeded.
    try {
      QuestServerBD questServerBD = new QuestServerBD(loginData);
      questServerBD.login(reqRole);
    } finally {
      QuestAdminApplication.setStandardCursor();
    }
    return loginData;
  }
  
  public void loginDataEntered(String username, String password) {
    this.username = username;
    this.password = password;
  }

}
