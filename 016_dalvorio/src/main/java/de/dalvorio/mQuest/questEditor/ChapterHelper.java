/*
 * Builds CXComboBoxModel instances for the chapter editor's choosers from a child count, a
 * translation bundle and a list of questionnaire elements. Each static method creates a new model
 * and fills it, sharing no state beyond the resource bundles used for labels. Where a model offers
 * an "all" or "none" choice, that choice comes first with the value -1.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class ChapterHelper {
	static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
	static CXResourceBundleEnumApp bundleQuestCore = CXResourceBundleEnumApp.QuestCoreI18N;


	/**
	 * Return the ComboBox Model for the ChildNumber ComboBox
	 * @param childCount the number of elements in the Chapter/Loop
	 */
	public static CXComboBoxModel getChildNumberComboBoxModel(int childCount){
		CXComboBoxModel cbModel = new CXComboBoxModel();
		// -1 stands for all elements, and the loop then adds 1 up to childCount-1. So childCount 4
		// yields -1, 1, 2, 3, and a childCount of 1 or less yields only -1.
		cbModel.addElement(Integer.valueOf(-1), bundle.getString("all_elements"));
		for (int i = 1; i < childCount; i++) {
			cbModel.addElement(Integer.valueOf(i));
		}
		return cbModel;
	}

	public static CXComboBoxModel getChapterPermutationComboBoxModel(){
		CXComboBoxModel cbModel = new CXComboBoxModel();
		CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.ordertypesI18N;
		
		HashMap<String, String> map = bundle.getBundle().getHashMap();
		// Inverting the map lets the list be sorted by display text. Display texts that occur
		// twice collapse into one entry, and which key survives depends on HashMap iteration
		// order.
		HashMap<String, String> swapMap = new HashMap<String, String>();
		for (String key : map.keySet()) {
			swapMap.put(map.get(key), key);
		}
		
		List<String> list = new ArrayList<String>();
		for (String key : swapMap.keySet()) {
			list.add(key);
		}		
		Collections.sort(list);
		for (String key: list){
			// Each entry stores the original bundle key as its value and shows the display text.
			cbModel.addElement(	swapMap.get(key), key);
		}
		
		
		return cbModel;
	}
	
	public static CXComboBoxModel getChildDescComboBoxModel(List<QuestionnaireElement> elements, Hashtable<String, String>idMap, String language){
		CXComboBoxModel cbModel = new CXComboBoxModel();
		cbModel.addElement(Integer.valueOf(-1), bundleQuestCore.getString("no_element"));
		for (int i = 0; i < elements.size(); i++) {
			QuestionnaireElement element = elements.get(i);
			String viewName = null;
			// Elementtypen: 1 = Frage, 2 = Kapitel, 3 = Loop
			if (element.getType() == 1) {
				viewName = bundleQuestCore.getString("question", String
						.valueOf((QuestioningXMLHelper.getExtern4InternId(idMap, element.getId()))));
			} else if (element.getType() == 2) {
				viewName = I18NXMLHelper.getStringOutofI18NText(((Chapter) element.getUserObject()).getI18Ntext(),
						language);
			} else if (element.getType() == 3) {
				viewName = I18NXMLHelper.getStringOutofI18NText(((Loop) element.getUserObject()).getI18Ntext(),
						language);
			}
			// Types other than 1, 2 or 3 leave viewName null, so such an entry gets a null label.
			cbModel.addElement(Integer.valueOf(element.getId()), viewName);	
		}
		return cbModel;
	}
}
