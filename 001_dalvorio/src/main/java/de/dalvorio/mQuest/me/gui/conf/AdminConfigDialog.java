/*
 * An administrator settings form for the gateway connection (mandator, host, port, SSL, user,
 * password), the application and admin passwords, a device id and a smart-keyboard switch. The
 * application password, device id and smart keyboard fields exist only when their
 * MQuestConfiguration flags are set, and the same flags guard every use in loading, saving,
 * validating and clearing, because the fields stay null otherwise. Stored passwords are never
 * shown again: loadData puts five asterisks in each field, and saveData skips any value made only
 * of asterisks, so the stored value stays unless the user types a new one. Most settings go
 * through the properties DAO, while the device id is kept in the RMS global-vars Hashtable.
 */
package de.dalvorio.mQuest.me.gui.conf;

import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.glasspane.XChoiceGroup;
import de.dalvorio.core.me.gui.glasspane.XTextField;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.exception.ValidationException;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;

import java.util.Hashtable;

import javax.microedition.lcdui.Choice;

public class AdminConfigDialog extends AbstractConfigDialog  {
    private XTextField gwHost;
    private XTextField gwPort;
    private XTextField mandator;
    private XTextField user;
    private XTextField gwPassword;
    private XTextField retypeGwPassword;
    private XChoiceGroup sslEnabled;
    private XTextField applPassword;
    private XTextField retypeApplPassword;
    private XTextField adminPassword;
    private XTextField retypeAdminPassword;
    private XTextField deviceId;
    private XChoiceGroup smartKeyboardCG;
    
    public AdminConfigDialog() {
        // Passing false leaves out the clear command, so the clear command never reaches this
        // form.
        super(I18NTexts.getI18NText("CONFIG_DIALOG_TITLE"), false);
    }
    
    protected void init() {
        this.gwHost = new XTextField(I18NTexts.getI18NText("CONFIG_DIALOG_GATEWAY_HOST_FIELD_LABEL"), "", 254, 4);
        this.gwPort = new XTextField(I18NTexts.getI18NText("CONFIG_DIALOG_GATEWAY_PORT_FIELD_LABEL"), "", 5, 2);
        this.mandator = new XTextField(I18NTexts.getI18NText("CONFIG_DIALOG_MANDATOR_FIELD_LABEL"), "", 30, 0);
        this.user = new XTextField(I18NTexts.getI18NText("CONFIG_DIALOG_USER_FIELD_LABEL"), "", 30, 0);
        this.gwPassword = new XTextField(I18NTexts.getI18NText("CONFIG_DIALOG_GW_PASSWORD_FIELD_LABEL"), "", 10, 65536);
        this.retypeGwPassword = new XTextField(I18NTexts.getI18NText("CONFIG_DIALOG_RETYPE_GW_PASSWORD_FIELD_LABEL"), "", 10, 65536);
        // A MULTIPLE group with a single entry works as a checkbox; entry 0 stands for SSL both
        // when loading and when saving.
        this.sslEnabled = XChoiceGroup.createNewInstance(I18NTexts.getI18NText("CONFIG_DIALOG_SSL_FIELD_LABEL"), Choice.MULTIPLE);
        this.sslEnabled.append(I18NTexts.getI18NText("CONFIG_DIALOG_SSL_FIELD_TEXT"), null);
        if (MQuestConfiguration.useAppPwInConfigDialog) {
        	this.applPassword = new XTextField(I18NTexts.getI18NText("CONFIG_DIALOG_APPL_PASSWORD_FIELD_LABEL"), "", 10, 65536);
        	this.retypeApplPassword = new XTextField(I18NTexts.getI18NText("CONFIG_DIALOG_RETYPE_APPL_PASSWORD_FIELD_LABEL"), "", 10, 65536);
        }
        this.adminPassword = new XTextField(I18NTexts.getI18NText("CONFIG_DIALOG_ADMIN_PASSWORD_FIELD_LABEL"), "", 10, 65536);
        this.retypeAdminPassword = new XTextField(I18NTexts.getI18NText("CONFIG_DIALOG_RETYPE_ADMIN_PASSWORD_FIELD_LABEL"), "", 10, 65536);
        if (MQuestConfiguration.useDeviceIdInConfigDialog) {       
        	this.deviceId = new XTextField( I18NTexts.getI18NText("DEVICE_ID_CONFIG_TITLE") ,"",10,0);
        }
        if (MQuestConfiguration.smartkeyboard) {
        	smartKeyboardCG = XChoiceGroup.createNewInstance(I18NTexts.getI18NText("CONFIG_DIALOG_SMART_KEYBOARD_FIELD_LABEL"), Choice.EXCLUSIVE);
        	smartKeyboardCG.append(I18NTexts.getI18NText("YES_COMMAND_LABEL"), null);
        	smartKeyboardCG.append(I18NTexts.getI18NText("NO_COMMAND_LABEL"), null);
        }
        
        // The append order sets the order on screen, so mandator comes first even though host and
        // port are built before it.
        append(this.mandator);
        append(this.gwHost);
        append(this.gwPort);
        append(this.sslEnabled);
        append(this.user);
        append(this.gwPassword);
        append(this.retypeGwPassword);
        if (MQuestConfiguration.useAppPwInConfigDialog) {
        	append(this.applPassword);
        	append(this.retypeApplPassword);
        }
        append(this.adminPassword);
        append(this.retypeAdminPassword);
        if (MQuestConfiguration.useDeviceIdInConfigDialog)
        	append(deviceId);
        if (MQuestConfiguration.smartkeyboard) {
        	append(smartKeyboardCG);
        }
        
        // The base constructor has already registered this form as listener; this sets it again.
        setCommandListener(this);
    }
    
    protected void loadData() {
        // A null or empty stored value leaves the field at its initial empty string.
        String savedGwHost = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.GATEWAY_HOST, true, true);
        if (!StringUtil.isNullOrEmptyString(savedGwHost)) {
            this.gwHost.setString(savedGwHost);
        }
        savedGwHost = null;
        
        String savedGwPort = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.GATEWAY_PORT, true, true);
        if (!StringUtil.isNullOrEmptyString(savedGwPort)) {
            this.gwPort.setString(savedGwPort);
        }
        savedGwPort = null;
        
        String savedMandator = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.MANDATOR_ID, true, true);
        if (!StringUtil.isNullOrEmptyString(savedMandator)) {
            this.mandator.setString(savedMandator);
        }
        savedMandator = null;
        
        String savedUser = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.GATEWAY_USER, true, true);
        if (!StringUtil.isNullOrEmptyString(savedUser)) {
            this.user.setString(savedUser);
        }
        savedUser = null;
        
        String savedGwPassword = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.GATEWAY_PASSWORD, true, true);
        if (!StringUtil.isNullOrEmptyString(savedGwPassword)) {
            // Both fields get the same five-asterisk placeholder, so it passes the retype check.
            // validatePassword accepts exactly this length-5 asterisk string, and saveData then
            // leaves the stored password as it is.
            this.gwPassword.setString("*****");
            this.retypeGwPassword.setString("*****");
            
        }
        savedGwPassword = null;
        
        String savedGwProtocol = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.GATEWAY_PROTOCOL, true, true);
        if (!StringUtil.isNullOrEmptyString(savedGwProtocol)) {
            // Only the value "https" ticks the box; any other stored protocol clears it. A missing
            // value leaves the box at its initial state.
            this.sslEnabled.setSelectedIndex(0, savedGwProtocol.equals("https"));
        }
        savedGwProtocol = null;
        
        if (MQuestConfiguration.useAppPwInConfigDialog) {
        	String savedApplPassword = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.APPLICATION_PASSWORD, true, false);
            if (!StringUtil.isNullOrEmptyString(savedApplPassword)) {
            	this.applPassword.setString("*****");
            	this.retypeApplPassword.setString("*****");
            }
        }
        
        String savedAdminPassword = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getUTF(MQuestConfigurationKeys.ADMIN_PASSWORD, true, false);
        if (!StringUtil.isNullOrEmptyString(savedAdminPassword)) {
            this.adminPassword.setString("*****");
            this.retypeAdminPassword.setString("*****");
        }
        	
        
        if (MQuestConfiguration.useDeviceIdInConfigDialog) {
        	String dId = "";
        	// If no global-vars table is stored, or it has no DeviceID entry, the field shows an
        	// empty string.
        	Hashtable gvars = RMSHandler.loadGlobalvarsConfig();
        	if (gvars!=null && gvars.containsKey("DeviceID")) {
        		dId = (String)gvars.get("DeviceID");
        	}
        	deviceId.setString(dId);
        }
        
        if (MQuestConfiguration.smartkeyboard) {
        	// A missing setting (null) selects entry 0, "yes", the same as true; entry 1 is "no",
        	// matching the append order in init.
        	Boolean b = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getBoolean(MQuestConfigurationKeys.SMARTKEYBOARD,true,true);
        	if (b==null) {
        		smartKeyboardCG.setSelectedIndex(0, true);
        	}
        	else if (b) {
        		smartKeyboardCG.setSelectedIndex(0, true);
        	} else {
        		smartKeyboardCG.setSelectedIndex(1, true);
        	}
        }
    }
    
    protected void saveData() {
        // Plain text fields are trimmed before they are stored; password fields are stored
        // untrimmed.
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.GATEWAY_HOST, this.gwHost.getString().trim(), true);
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.GATEWAY_PORT, this.gwPort.getString().trim(), true);
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.MANDATOR_ID, this.mandator.getString().trim(), true);
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.GATEWAY_USER, this.user.getString().trim(), true);
        String gwPasswordString = this.gwPassword.getString();
        // A value other than the untouched placeholder is handled in one of two ways: a non-empty
        // one is encrypted with the factory's string encoder before storing, and an empty one is
        // stored as "", which clears the saved password.
        if (!StringUtil.isAsterisksOnly(gwPasswordString)) {
            if (!gwPasswordString.equals("")) {
                AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.GATEWAY_PASSWORD, AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().encrypt(gwPasswordString), true);
            } else {
                AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.GATEWAY_PASSWORD, "", true);
            }
        }
        // The protocol is written on every save, "https" if the box is ticked and "http" if not.
        String protocol = this.sslEnabled.isSelected(0) ? "https" : "http";
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.GATEWAY_PROTOCOL, protocol, true);
        
        if (MQuestConfiguration.useAppPwInConfigDialog) {
        	String applPasswordString = this.applPassword.getString();
            if (!StringUtil.isAsterisksOnly(applPasswordString)) {
                if (!applPasswordString.equals("")) {
                    AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.APPLICATION_PASSWORD, AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().encrypt(applPasswordString), true);
                } else {
                    AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.APPLICATION_PASSWORD, "", true);
                }
            }
        }
        
        String adminPasswordString = this.adminPassword.getString();
        if (!StringUtil.isAsterisksOnly(adminPasswordString)) {
            if (!adminPasswordString.equals("")) {
                AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.ADMIN_PASSWORD, AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder().encrypt(adminPasswordString), true);
            } else {
                AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF(MQuestConfigurationKeys.ADMIN_PASSWORD, "", true);
            }
        }
        
        if (MQuestConfiguration.useDeviceIdInConfigDialog) {
        	String dId = deviceId.getString();
        	// Loading the existing table first keeps its other entries; only DeviceID is replaced.
        	// A new table is made when none is stored yet.
        	Hashtable gvConf = RMSHandler.loadGlobalvarsConfig();
        	if (gvConf==null) gvConf = new Hashtable();
        	gvConf.put("DeviceID",dId);
        	RMSHandler.saveGlobalvarsConfig(gvConf);
        }
        
        if (MQuestConfiguration.smartkeyboard) {
        	// Any selection other than index 0 stores false.
        	int selectedIdx = smartKeyboardCG.getSelectedIndex();
        	if (selectedIdx==0) {
        		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setBoolean(MQuestConfigurationKeys.SMARTKEYBOARD, true, true);
        	} else {
        		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setBoolean(MQuestConfigurationKeys.SMARTKEYBOARD, false, true);
        	}
        }
    }
    
    /**
     * The title is the field label plus the invalid-title text. The message joins the label, the
     * invalid-message text, the specific error and, on a new line, the cannot-be-saved text.
     */
    private MessageForm buildMessageForm(String label, String errorMsg) {
        MessageForm messageForm = new MessageForm(label + I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_ERROR_TITLE"),
        label + I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_ERROR_MSG") + " " + errorMsg + "\n" + I18NTexts.getI18NText("CONFIG_DIALOG_X_CONFIG_CANNOT_BE_SAVED_ERROR_MSG"),
        null, this, false, 2);
        return messageForm;
    }
    
    /**
     * A minLength or maxLength of zero or less turns that bound off. For example, validate("abc",
     * 4, -1, true) fails with the too-short message ending in "4.". A null value throws
     * IllegalArgumentException, which the caller's catch for ValidationException does not handle.
     */
    private static void validate(String value, int minLength, int maxLength, boolean noWhitespaces) throws ValidationException {
        if (value == null) throw new IllegalArgumentException("value cannot be null.");

        if (minLength > 0 && value.length() < minLength) {
            throw new ValidationException(I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_TO_SHORT_ERROR_MSG") + minLength + ".");
        }

        if (maxLength > 0 && value.length() > maxLength) {
            throw new ValidationException(I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_TO_LONG_ERROR_MSG") + maxLength + ".");
        }

        if (noWhitespaces && StringUtil.containsWhitespace(value)) {
            throw new ValidationException(I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_NO_WHITESPACES_ERROR_MSG"));
        }
    }
    
    /**
     * Characters are checked only for a non-empty password. The retype comparison always runs, so
     * an empty password must be paired with an empty retype.
     */
    private static void validatePassword(String password, String password2) throws ValidationException {
    	 // If password is empty we do not validate it
        if ( password != null&& password.length()>0 ){
            // A password that is not purely letters and digits is accepted only as exactly five
            // asterisks. For example, "*****" passes, while "ab*d" and "****" are rejected.
            if (!StringUtil.isDigitsAndLettersOnly(password)){ // ignore Asterisks
            	if(!StringUtil.isAsterisksOnly(password)||password.length()!=5){
            		throw new ValidationException(I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_ONLY_DIGITS_AND_LETTERS_ERROR_MSG"));
            	}
            }
        }
        
        // The comparison is exact and case-sensitive; "Abc1" and "abc1" do not match.
        if (!password.equals(password2)) {
            throw new ValidationException(I18NTexts.getI18NText("CONFIG_DIALOG_X_INVALID_PWD_RETYPE_ERROR_MSG"));
        }
    }
    
    protected MessageForm validate() {
        // label is updated before each check so the catch block can name the field that failed.
        // Checks run in order and stop at the first failure.
        String label = null;
        
        try {
            label = I18NTexts.getI18NText("CONFIG_DIALOG_GATEWAY_HOST_FIELD_LABEL");
            validate(this.gwHost.getString(), 1, -1, true);
            label = I18NTexts.getI18NText("CONFIG_DIALOG_GATEWAY_PORT_FIELD_LABEL");
            validate(this.gwPort.getString(), 1, -1, true);
            label = I18NTexts.getI18NText("CONFIG_DIALOG_USER_FIELD_LABEL");
            validate(this.user.getString(), 4, -1, true);
            label = I18NTexts.getI18NText("CONFIG_DIALOG_GW_PASSWORD_FIELD_LABEL");
            // With limits 4 to 10, the five-asterisk placeholder (length 5) passes, but an empty
            // gateway password is rejected as too short.
            validate(this.gwPassword.getString(), 4, 10, true);
            validatePassword(this.gwPassword.getString(), this.retypeGwPassword.getString());
            
            if (MQuestConfiguration.useAppPwInConfigDialog) {
            	label = I18NTexts.getI18NText("CONFIG_DIALOG_APPL_PASSWORD_FIELD_LABEL");
                // A minimum of -1 lets the application and admin passwords be left empty.
                validate(this.applPassword.getString(), -1, 10, true);
                validatePassword(this.applPassword.getString(), this.retypeApplPassword.getString());
            }
            
            label = I18NTexts.getI18NText("CONFIG_DIALOG_ADMIN_PASSWORD_FIELD_LABEL");
                validate(this.adminPassword.getString(), - 1, 10, true);
                validatePassword(this.adminPassword.getString(), this.retypeAdminPassword.getString());
        } catch(ValidationException vex) {
            return buildMessageForm(label, vex.getErrorMsg());
        }
        // Mandator and device id are not checked. A null result tells doOkAction that saving can
        // go ahead.
        return null;
    }

    /**
     * Reached only when show was called with custAction true; saving then ends without returning
     * to the earlier screen here.
     */
    protected void customAction() {
    	// do nothing
    }
    
    /**
     * Only text fields are emptied; the SSL and smart-keyboard selections keep their state. OK
     * after clearing fails at the host field, which needs at least one character.
     */
    protected void clear() {
        this.gwHost.delete(0, this.gwHost.size());
        this.gwPort.delete(0, this.gwPort.size());
        this.mandator.delete(0, this.mandator.size());
        this.user.delete(0, this.user.size());
        this.gwPassword.delete(0, this.gwPassword.size());
        this.retypeGwPassword.delete(0, this.retypeGwPassword.size());
        
        if (MQuestConfiguration.useAppPwInConfigDialog) {
        	this.applPassword.delete(0, this.applPassword.size());
            this.retypeApplPassword.delete(0, this.retypeApplPassword.size());
        }
        
        this.adminPassword.delete(0, this.adminPassword.size());
        this.retypeAdminPassword.delete(0, this.retypeAdminPassword.size());
        
        if (MQuestConfiguration.useDeviceIdInConfigDialog)
        	this.deviceId.delete(0, this.deviceId.size());
    }
}
