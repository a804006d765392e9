/*
 * Lets the user pick one directory and saves its path as a preference under appKey. The chooser
 * opens at the directory already stored under that key. When the user approves a non-empty path
 * and appKey is set, the path is stored and the directory is created if missing. Reading and
 * storing the preference use separate QuestAppRepository instances, and a failure while storing is
 * logged, not thrown.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

import org.apache.log4j.Category;

/**
 * The Action to select a directory and store it as a preference.
 *
 */

public class PrefDirAction {

    static CXResourceBundleEnumApp adminBundle = CXResourceBundleEnumApp.QuestAdminI18N;
    /**
     * declared private Logger
     */
    private static Category cat = Category.getInstance(PrefDirAction.class.getName());

    
    String appKey = null;
    private Component parent;

    /**
     * Constructor with the preference key and the parent component
     */
    public PrefDirAction(String appKey, Component parent) {
        this.parent = parent;
        this.appKey = appKey;
    }

    /**
     * The actual execution
     */
    public void doAction() {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setMultiSelectionEnabled(false);
        QuestAppRepository rep = new QuestAppRepository();
        
        // The stored path for appKey becomes the chooser's starting directory.
        File defaultDir = new File(rep.retrieveDirPathPreference(appKey));
        fc.setCurrentDirectory(defaultDir);
        
        fc.setDialogTitle(adminBundle.getString("select_DestDir_Title"));
        fc.setApproveButtonToolTipText(adminBundle.getString("select_DestDir_Button_ToolTipText"));

        int returnVal = fc.showDialog(parent, adminBundle.getString("select_DestDir_Button"));
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File dirFile = fc.getSelectedFile();
            // Storing is skipped when there is no selection, the path is empty or appKey is null,
            // so the dialog then has no effect.
            if  (null !=dirFile && dirFile.getPath().length() > 0 && appKey != null){
	            try {
	                QuestAppRepository prefs = new QuestAppRepository();
	                prefs.storePreference(appKey, dirFile.getPath());
	      
	                // A typed-in directory that does not exist yet is created only after its path
	                // has been stored.
	                if (!dirFile.exists()) {
	                	dirFile.mkdirs();
	                }
	            } catch (Exception e) {
	                // Failures from storing or from directory creation are only logged, and the
	                // caller gets no indication of them.
	                cat.error("Put preferences to QuestAppRepository failed", e);
	            }
            }  
        }
    }
}
