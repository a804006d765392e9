/*
 * Menu entry labelled from the menu bundle with tooltip, name, shortcut and mnemonic but no icon,
 * and set to type 0 like QuestionActionDesc; perform is empty, so it triggers no action of its
 * own.
 */
package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;

public class QuestioningActionDesc extends CXActionDescription
{
	CXResourceBundleEnumApp menuBundle = CXResourceBundleEnumApp.menuI18N;
	
	public QuestioningActionDesc()
	{
		super();
		
		setTooltip(menuBundle.getString("questioning_tooltip"));
		setName(menuBundle.getString("questioning"));
		setShortcut(menuBundle.getString("questioning_shortcut"));
		setMnemonic(menuBundle.getBundle().getChar("questioning_mnemonic"));
		setType(0);
	}
	
	
	@Override
	public void perform()
	{
		// nothing to do
	}

}
