/*
 * Shows each known language as a checkbox and reports the codes of the ticked ones to a callback.
 * initLanguages builds a display-name-to-code map from the JVM's locales, named in the application
 * locale, leaving out the codes listed in the languages bundle and adding those I18NHelper
 * supplies. The sorted keys of that map set the checkbox order. fill ticks the boxes for the
 * callback's current languages, or for the questioning's when the callback has none. On close, the
 * ticked boxes are turned back into codes and passed to setAdditionalLanguages.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.MQuestUIManager;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class AdditionalLanguagesPanel extends CXPanelForSkeleton {

    // Constants
	private static final long serialVersionUID = 3522855888093171467L;
	/**
	 * Minimum and preferred size of the scrolling checkbox list.
	 */
	private static final int CP_WIDTH = 300;
	private static final int CP_HEIGHT = 400;

   // Model
    Vector<String> beautifiedLanguages;
    /**
     * Display name to language code. Because it is keyed by name, two locales with the same
     * display name keep only the code put last.
     */
    HashMap<String, String> languages;
    /**
     * Codes to leave out, or null when the bundle supplies none.
     */
    String[] excludeLanguages;
    
    private JScrollPane languagesPane;
    private JCheckBox[] langCheckBoxes;
    private JPanel checkBoxPanel;
    private Questioning actualQuestioning;
    private IAdditionalLanguagesCallback callback;
    
    public AdditionalLanguagesPanel(Questioning questioning, IAdditionalLanguagesCallback callback) {
		actualQuestioning = questioning;
        this.callback = callback;
        initComponents();
        fill();
	}

    private void initComponents() {
        setLayout(new GridBagLayout());

        initLanguages();
        
        // Checkbox i is labelled with beautifiedLanguages entry i, and both fill and
        // actionPerformed rely on that shared index.
        langCheckBoxes = new JCheckBox[beautifiedLanguages.size()];
        checkBoxPanel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        
        for (int i=0; i<beautifiedLanguages.size(); i++){
        	langCheckBoxes[i] = new JCheckBox();
        	langCheckBoxes[i].setText(beautifiedLanguages.get(i));
        	constraints.gridx = 0;
            constraints.gridy = i;
            checkBoxPanel.add(langCheckBoxes[i], constraints);
        }
        
      constraints = new GridBagConstraints();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.insets = new Insets(0, 0, 0, 0);

      languagesPane = new JScrollPane(checkBoxPanel , ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED , ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
      languagesPane.setMinimumSize(new Dimension(CP_WIDTH, CP_HEIGHT));
      languagesPane.setPreferredSize(new Dimension(CP_WIDTH, CP_HEIGHT));
	  add(languagesPane, constraints);  
      
	}
    
    private void initLanguages() {
    	Locale[] locales = Locale.getAvailableLocales();

    	ICXResourceBundleEnum res = CXResourceBundleEnumCore.languages;
		excludeLanguages = res.getBundle().getStringArrayOrNullWithoutException("languages");

    	languages = new HashMap<String, String>();
    	for (Locale locale : locales){

    	  // The name is localised into the application locale; the code is the locale's toString
    	  // form, such as "de_DE".
    	  String languageName = locale.getDisplayName(MQuestUIManager.getApplicationLocate());
          String languageCode =  locale.toString();

          if (languageName != null && languageCode != null && !isExcluded(languageCode)) {
              languages.put(languageName, languageCode);
          }
        }
        // Add languages not provided by the available locales
        I18NHelper.addOtherLanguages(languages);
        
        beautifiedLanguages = new Vector<String>();
        Iterator<Entry<String, String>> languageIter = languages.entrySet().iterator();
        while (languageIter.hasNext()) {
            Map. Entry<String, String> entryPair = languageIter.next();
            beautifiedLanguages.add(entryPair.getKey());
        }
        // Sorting fixes the checkbox order regardless of the map's iteration order.
        Collections.sort(beautifiedLanguages);

       final CXComboBoxModel model = new CXComboBoxModel();  
       for(String displayName : beautifiedLanguages){
        model.addElement(displayName);
       }
    }
    
    private void fill(){
    	// With neither source available, every box stays clear.
    	if (actualQuestioning == null && callback.getAdditionalLanguages() == null){
			return;
		}
    	
    	List<String> langsToSelect;
    	
    	// The callback's list takes precedence even when it is empty.
    	if(callback.getAdditionalLanguages() != null){
			langsToSelect = callback.getAdditionalLanguages();
		}
		else{
			 langsToSelect = actualQuestioning.getLanguages();	
		}
		for (int i = 0; i < langsToSelect.size(); i++){
			//get language code
			String languageCodeToSelect = langsToSelect.get(i);
			
			//set check box accordingly

			Iterator<Entry<String, String>> languageIter = languages.entrySet().iterator();
	        // The map is keyed by name, so each code needs a scan over its values; a code missing
	        // from the map, such as an excluded one, ticks nothing.
	        while (languageIter.hasNext()) {
	            Map. Entry<String, String> entryPair = languageIter.next();
	            
	            if (entryPair.getValue().equals(languageCodeToSelect)){ 
	            		String languageNameToSelect = entryPair.getKey(); //get the language name belonging to the language code
	            		langCheckBoxes[beautifiedLanguages.indexOf(languageNameToSelect)].setSelected(true);
	            }	
	        }
		}
    }
    
    /**
     * Exact, case-sensitive match against the bundle's list; a null list excludes nothing.
     */
    private boolean isExcluded(String shortString){
        if (excludeLanguages == null) {
            return false;
        }
        for(int i=0;i<excludeLanguages.length;i++){
            if(excludeLanguages[i].equals(shortString)){
               return true;
            }
        }
        return false;
     }
    
    
    protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg){
		String cmd = null;

		if (actionCommand != null) {
            if (actionCommand instanceof ActionEvent) {
                cmd = ((ActionEvent) actionCommand).getActionCommand();
            } else {
                cmd = actionCommand.toString();
            }
        }

        if (cmd != null) {
            if (cmd.equals("cmd.close")) {
            	// Codes are collected in sorted display-name order, the order of the checkboxes.
            	Vector<String> selectedLangs = new Vector<String>();
            	for(int i = 0; i<langCheckBoxes.length; i++){
            		if(langCheckBoxes[i].isSelected()){
            			//get the language code from the HashMap
            			selectedLangs.add(languages.get(beautifiedLanguages.get(i)));
            		}
            	}
            	
            	callback.setAdditionalLanguages(selectedLangs);
            } else if (cmd.equals("cmd.cancel")) {
                //cancelled
            }
            // The dialog is only hidden and disposed when a command could be read; a null command
            // leaves it open.
            dlg.setVisible(false);
            dlg.dispose();
        }        
    }
}
