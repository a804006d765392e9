/*
 * Keeps the QuestAdmin login state in two static fields and fills them through a login dialog.
 * doAction opens LoginSplash with this object as callback, and loginDataEntered then tries a
 * server login with the entered name and password. It stores both values only when that login
 * returns without an exception. loginIfNeeded opens the dialog only while no user is stored and
 * reports whether one is stored afterwards. The other actions in this package read these fields
 * for their own server calls, and removing a mandator can set them to null.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.gui.LoginSplash;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

/**
 * login Action for the QuestAdmin login
 *   
 */
public class LoginAction extends UserBaseAction implements ILoginCallback {
  /**
   * Shared across the whole application. An empty string or null both mean "not logged in", and
   * loginIfNeeded tests for both.
   */
  public static String currentUser = "";
  public static String currentUserPwd = "";

  CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminI18N;

  /**
   * Delets the login-data
   * 
   */
  public static void resetUserPwd() {
    // Resets to the empty string rather than null; loginIfNeeded treats the two the same way.
    currentUser = "";
    currentUserPwd = "";
  }

  public void doAction() {
    doAction(0);
  }

  /**
   * Builds the dialog with the message chosen for the current settings profile and passes this
   * object as callback, so the credentials typed in arrive in loginDataEntered.
   */
  public void doAction(int questServerIdx) {
    boolean demoPortalLogin = isDemoPortalLogin();

    LoginSplash loginDialog = new LoginSplash(QuestAdminApplication.getQuestAppFrame(), true, getLoginMessage(demoPortalLogin), "QuestAdmin", true, this, demoPortalLogin);
    loginDialog.show();
  }

  private boolean isDemoPortalLogin() {
    String settingsProfile = QuestAppRepository.getSettingsProfile();
    // Comparing from the literal side gives false instead of throwing when no profile is set.
    boolean demoPortalLogin = "demoPortal".equals(settingsProfile);
    return demoPortalLogin;
  }

  private String getLoginMessage(boolean demoPortalLogin) {
    String returnValue;
    if (demoPortalLogin) {
      returnValue = CXResourceBundleEnumApp.QuestAdminI18N.getString("login_demo_portal_message");
    } else {
      returnValue = bundle.getString("loginMessage");
    }
    return returnValue;
  }

  public boolean loginIfNeeded() {
    return loginIfNeeded(0);
  }

  protected boolean loginIfNeeded(int idx) {
    // Null is checked as well as empty because MandatorRemoveAction can set this field to null.
    if (null == currentUser || currentUser.length() < 1) {
      // Login has not been executed before, do it now
      doAction(idx);
    }
    // Checked again after the dialog returns: the result is true only if loginDataEntered stored a
    // user in the meantime. For example, when the dialog closes without a successful login, the
    // field stays empty and false is returned.
    if (null == currentUser || currentUser.length() < 1) {
      // still not logged in after the login dialog
      return false;
    }
    return true;
  }

  public void loginDataEntered(String username, String password) {
    try {
      QuestAdminApplication.setWaitCursor();

      // The anonymous login data reads host, port, protocol and mandator from QuestAppRepository
      // on each call and returns the captured name and password. It never claims superuser rights.
      AbstractLoginData loginData = new AbstractLoginData() {
        public String getAppVersion() {
          return MQuestVersionStrings.applFullVersionID;
        }

        public String getHost() {
          return QuestAppRepository.getURL();
        }

        public String getMandator() {
          return QuestAppRepository.getMandator();
        }

        public String getPassword() {
          return password;
        }

        public String getPort() {
          return QuestAppRepository.getPort();
        }

        public String getProtocol() {
          return QuestAppRepository.getProtocol();
        }

        public String getUsername() {
          return username;
        }

        public boolean isSuperUser() {
          return false;
        }

        public String getClientServerProtocolVersion() {
          return null;
        }
      };

      QuestServerBD questServerBD = new QuestServerBD(loginData);
      // If this call throws, the assignments below are skipped, so a failed login never overwrites
      // the stored credentials.
      questServerBD.login("ADMIN_LOGIN");

      //After a successful login the UserIF and UserPWD are saved in static Fields
      currentUser = username;
      currentUserPwd = password;

    } catch (UncheckedException e) {
      // Only the wrong-login key opens a retry dialog, again with this object as callback, so each
      // further attempt comes back through this method. Any other error propagates after the
      // finally block resets the cursor.
      if (e.getKey().equals(QSErrorKeys.LOGIN_ERROR)) {

        LoginSplash loginDialog = new LoginSplash(QuestAdminApplication.getQuestAppFrame(), true, bundle.getString("loginMessage_2ntry"), "QuestAdmin", this);
        loginDialog.show();
      } else {
        throw e;
      }
    } finally {
      QuestAdminApplication.setStandardCursor();
    }

  }

}
