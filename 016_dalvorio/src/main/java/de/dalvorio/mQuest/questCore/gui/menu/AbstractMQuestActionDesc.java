/*
 * Common base for the menu command descriptions, giving subclasses a package-visible bundle field
 * for their localized menu texts.
 */
package de.dalvorio.mQuest.questCore.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

public abstract class AbstractMQuestActionDesc extends CXActionDescription {

   CXResourceBundleEnumCore bundle = CXResourceBundleEnumCore.CXi18nGuiMenu;
}
