/*
 * Command that refreshes a ResultPanel. The constructor prepares a WaitingScreen with a localized
 * title and message in the inherited waitScreen field, and execute ends editing on the panel
 * before the panel reloads.
 */
package de.dalvorio.mQuest.questAdmin.commands;

import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommandoAdapter;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questAdmin.gui.ResultPanel;
import de.dalvorio.mQuest.questCore.gui.WaitingScreen;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class RefreshServerSideResultCmd extends CXAbstractCommandoAdapter {

    private static final CXResourceBundleEnumApp bundleI18n = CXResourceBundleEnumApp.QuestAdminI18N;
    private final ResultPanel resultPanel;

    public RefreshServerSideResultCmd(ResultPanel resultPanel) {
        super();
        this.resultPanel = resultPanel;
        waitScreen =
            new WaitingScreen(QuestAdminApplication.getQuestAppFrame(), bundleI18n
                .getString("refreshing_title"), bundleI18n.getString("refreshing_mes"), true);
    }

    @Override
    public void execute() {
        // Editing is stopped before refresh, the same order AdminUIPanel uses before switching
        // tabs.
        this.resultPanel.stopEditing();
        this.resultPanel.refresh();
    }

}
