/*
 * Builds and holds the Swing controls for a questioning client: a menu bar, a floatable toolbar
 * that starts with the given combo box, and a panel of cancel, chapter, previous and next buttons.
 * Most commands appear on two or three controls, and each public method treats such a group as one
 * command, keyed by an int code shared by addListener and both addCommand forms. The caller first
 * wires handlers with addListener. For each question it calls setEnableQuestComands, which
 * disables every question command and restores the default labels, and then re-enables the allowed
 * commands through addCommand. cleanQuest strips the handlers, and switchStartCancel moves the
 * shared toolbar button between its start and cancel roles.
 */
package de.dalvorio.mQuest.se.gui;

import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;
import de.dalvorio.mQuest.questCore.util.ImageLoader;
import de.dalvorio.mQuest.se.CXResourceBundleEnumClient;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Navigator for SE
 */
public class QuestClientNavigator implements IQuestClientNavigator
{
    /**
     * Stays false until disableComands has run once. That first call leaves the start/cancel
     * toolbar button enabled and then sets this flag, so only later calls disable the button.
     */
    boolean fistTimeStartCancelDisabled = false;
    /**
     * Static bundle handles shared by every instance; bundleI18N supplies the menu titles and
     * their mnemonics through getGUIText and getMnemonic.
     */
    static ICXResourceBundleEnum bundleI18N = CXResourceBundleEnumClient.MQuestI18N;
    static ICXResourceBundleEnum bundleMQuest = CXResourceBundleEnumClient.MQuest;
    /**
     * Codes 201 to 214 select choice-screen items in addListener. The question commands use plain
     * literals instead (1 to 6, 12 to 15, 18 and 101 to 106), shared by addListener and both
     * addCommand forms.
     */
    public final static int START_QNING = 201;
    public final static int DOWNLOAD_QNING = 202;
    public final static int DELETE_QNING = 203;
    public final static int UPLOAD_RES = 204;
    public final static int DELETE_RES = 205;
    public final static int EXIT_MQUEST = 206;
    public final static int ADMIN_CONFIG_MQUEST = 207;
    public final static int ABOUT_MQUEST = 208;
    public final static int CONTINUE_QNING = 209;
    public final static int FINISH_QNING = 210;
    public final static int INT_CONFIG_MQUEST = 211;
    public final static int RESETCOUNTER = 213;
    public final static int SYNC_CMD = 214;

    // The menu bar for questioning items
    JMenuBar menuBar;

    /**
     * Choice-screen menus and items, built by makeChoiceMenu; most of them are switched together
     * by setEnableChoiceComands.
     */
    private JMenu qningManageMenu;
    private JMenuItem startQningMI, syncMenuItem, downloadQningMI, delQningMI, uploadResMI, finishQningMI, delResMI,
                                contPausedQningMI, exitMenuItem;
    // Config Items
    private JMenu prefMenu;
    /**
     * These three items fill the settings menu, and setEnableChoiceComands switches them with the
     * rest of the choice screen.
     */
    private JMenuItem resetCounterMI;
    private JMenuItem adminPrefMI, intPrefMI;
    // Help Items
    private JMenu helpMenu;
    private JMenuItem aboutMenuItem;
    /** The MenuItem for the questioning menu */
    private JMenu questionMenu = null;
    /** The MenuItem for the quest menu */
    private JMenu questMenu = null;
    /** the menu item for 'next' */
    private JMenuItem nextMenuItem = null;
    /** the menu item for 'previous' */
    private JMenuItem previousMenuItem = null;
    /** the menu item for language switch */
    private JMenuItem langMenuItem = null;
    /** the menu item for 'canceling' */
    private JMenuItem cancelMenuItem = null;
    /** the menu item for 'restarting' */
    private JMenuItem restartMenuItem = null;
    /** the menu item for 'pausing' */
    private JMenuItem pauseMenuItem = null;
    /** the menu item for 'getting help' */
    private JMenuItem helpMenuItem = null;
    /** the menu item for 'getting hints' */
    private JMenuItem hintMenuItem = null;
    /** the menu item for 'adding a comment to a questionnaire' */
    private JMenuItem addcommentMenuItem = null;
    /** the menu item for 'getting a wiev on the data of a questionnaire' */
    private JMenuItem showprojectdataMenuItem = null;
    /** the menu item for 'hiding a question on a questionnaire' */
    private JMenuItem _internalHideMenuItem = null;
    /** the menu item for 'AllChoices a question on a questionnaire' */
    private JMenuItem _internalAllMenuItem = null;
    /** the menu item for 'NoneChoices a question on a questionnaire' */
    private JMenuItem _internalNoneMenuItem = null;
    /** the menu item for 'reseting a question on a questionnaire' */
    private JMenuItem _internalResetMenuItem = null;
    /** the menu item for 'deleting a question on a questionnaire' */
    private JMenuItem _internalDeleteMenuItem = null;
    /** the menu for answers */
    private JMenu codingsMenu = null;
    /** the sub menu items for codings */
    private JMenuItem[] codings = null;

    /** The toolbar button for 'next' */
    private JButton nextToolbarButton = null;
    /** The toolbar button for 'previous' */
    private JButton previousToolbarButton = null;
    /** The toolbar button for language switch */
    private JButton langToolbarButton = null;
    /** The toolbar button for 'canceling' */
    private JButton startCancelToolbarButton = null;
    /** the toolbar button for 'restarting' */
    private JButton restartToolbarButton = null;
    /** the toolbar button for 'pausing' */
    private JButton pauseToolbarButton = null;
    /** the toolbar button for 'getting help' */
    private JButton helpToolbarButton = null;
    /** the toolbar button for 'getting hints' */
    private JButton hintToolbarButton = null;
    /** the toolbar button for 'adding a comment to a questionnaire' */
    private JButton addcommentToolbarButton = null;
    /** the toolbar button for 'getting a wiev on the data of a questionnaire' */
    private JButton showprojectdataToolbarButton = null;
    /** the toolbar button for 'hiding a question on a questionnaire' */
    private JButton _internalHideToolbarButton = null;
    /** the toolbar button for 'reseting a question on a questionnaire' */
    private JButton _internalResetToolbarButton = null;
    /** the toolbar button for 'deleting a question on a questionnaire' */
    private JButton _internalDeleteToolbarButton = null;
    /** the toolbar button for 'AllChoices a questionnaire' */
    private JButton allButton = null;
    /** the toolbar button for 'NoneChoices a questionnaire' */
    private JButton noneButton = null;
    /** the toolbar for the questioning navigation */
    private JToolBar commandToolBar = null;
    /** ActionListener for next, also used for the codings menu items */
    private ActionListener nextActionListener = null;
    /** ActionListeners for cancel and start, swapped on the start/cancel toolbar button */
    private ActionListener cancelAction, startAction;

    /**
     * Returned by getCommandsPanel. It holds the buttons below in the order cancel, spacer,
     * chapter overview, previous, next.
     */
    private JPanel commandsPanel = null;

    /**
     * nextButton is the default-capable button that getDefaultCapable returns.
     * chapterOverviewButton stays hidden after disableComands until addCommand(18, text) shows it.
     */
    private JButton nextButton = null;
    private JButton previousButton = null;
    private JButton cancelButton = null;
    private JButton chapterOverviewButton = null;

    /**
     * The constructor's combo box. It heads the toolbar, its item count decides whether start
     * begins enabled, and switchStartCancel enables it only in choice mode.
     */
    private JComboBox comboBox;
    /**
     * Maps an Integer command code to a label, set by setCommandHash; only key 14 is read, by
     * addCommand(int). If the table is still null when that call runs, containsKey throws. The
     * empty catch swallows the exception after the three cancel controls were enabled, and they
     * keep their old texts.
     */
    private Hashtable commandsHash;

    /**
     * Hover effect for the toolbar buttons: a border is painted only while the pointer is over an
     * enabled button. The cast holds because this listener is only attached to the JButtons built
     * in makeQuestToolBar.
     */
    MouseAdapter overAction = new MouseAdapter()
    {

        public void mouseEntered(MouseEvent e)
        {
            JButton but = (JButton) e.getSource();
            if (but.isEnabled())
                but.setBorderPainted(true);
        }

        public void mouseExited(MouseEvent e)
        {
            // A button disabled while hovered keeps its painted border, because exit is ignored
            // for disabled buttons; hide clears that border for the hide button directly.
            JButton but = (JButton) e.getSource();
            if (but.isEnabled())
                but.setBorderPainted(false);

        }
    };

    /**
     * Build order matters. makeChoiceMenu must come before makeQuestMenu, which adds the helpMenu
     * created there; adding a null menu to the bar would throw. makeQuestToolBar must come before
     * setStartEnabeled, which uses startCancelToolbarButton. Neither disableComands nor setNewText
     * runs here, so question items keep Swing's default enabled state and most toolbar tooltips
     * stay unset until setEnableQuestComands is called.
     */
    public QuestClientNavigator(JComboBox box)
    {

        // Sets the JVM-wide default locale, not only this component's, from the configured
        // application language. This happens before any menu or label is created.
        Locale.setDefault(new Locale(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO()
				.getUTF(MQuestConfigurationKeys.APPLICATION_LANGUAGE, true, true)));

        comboBox = box;
        menuBar = new JMenuBar();
        commandToolBar = new JToolBar("Commands");
        commandToolBar.setFloatable(true);
        makeChoiceMenu();
        makeQuestMenu();
        makeQuestToolBar();
        makeCommandPanel();
        // Start is offered only when the combo box has at least one entry; an empty box disables
        // both start controls.
        if (comboBox.getItemCount() == 0)
        {
            setStartEnabeled(false);
        } else
        {
            setStartEnabeled(true);
        }
    }

    /**
     * Keeps the start/cancel toolbar button and the start menu item in step. In cancel mode the
     * same toolbar button acts as cancel, so disabling start here also disables cancel on the
     * toolbar.
     */
    public void setStartEnabeled(boolean flag)
    {
        startCancelToolbarButton.setEnabled(flag);
        startQningMI.setEnabled(flag);

    }

    /**
     * Hint and help each pair a toolbar button with a menu item. These setters change both
     * controls so they cannot drift apart.
     */
    public void setHintEnabeled(boolean flag)
    {
        hintToolbarButton.setEnabled(flag);
        hintMenuItem.setEnabled(flag);
    }

    public void setHelpEnabeled(boolean flag)
    {
        helpToolbarButton.setEnabled(flag);
        helpMenuItem.setEnabled(flag);
    }

    /**
     * Returns the same bar on every call, so enable and text changes made later show up in the
     * installed bar.
     */
    public JMenuBar getJMenuBar()
    {
        return menuBar;
    }

    public JToolBar getJToolBar()
    {
        return commandToolBar;
    }

    private void makeChoiceMenu()
    {
        // Each menu's title and its mnemonic are read from the bundle under the same key, so a
        // translated title and its mnemonic stay together.
        qningManageMenu = new JMenu(this.bundleI18N.getBundle().getGUIText("questioning_admin"));
        qningManageMenu.setMnemonic(this.bundleI18N.getBundle().getMnemonic("questioning_admin"));
        prefMenu = new JMenu(this.bundleI18N.getBundle().getGUIText("settings"));
        prefMenu.setMnemonic(this.bundleI18N.getBundle().getMnemonic("settings"));
        helpMenu = new JMenu(this.bundleI18N.getBundle().getGUIText("help"));
        helpMenu.setMnemonic(this.bundleI18N.getBundle().getMnemonic("help"));

        // Labels come from I18NTexts and icons come from ImageLoader by file name. The keystrokes
        // are menu accelerators, which act only while their item is enabled.
        startQningMI = new JMenuItem(I18NTexts.getI18NText("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL"),
                        ImageLoader.getImageIcon("media_play_green.png"));
        startQningMI.setAccelerator(KeyStroke.getKeyStroke("alt F2"));
        syncMenuItem = new JMenuItem(I18NTexts.getI18NText("SYNC_CMD_LABEL"), ImageLoader.getImageIcon("sync.png"));
        syncMenuItem.setAccelerator(KeyStroke.getKeyStroke("control F5"));

        downloadQningMI = new JMenuItem(I18NTexts.getI18NText("START_SCREEN_DOWNLOAD_QUESTIONIG_COMMAND_LABEL"),
                        ImageLoader.getImageIcon("document_down.png"));
        downloadQningMI.setAccelerator(KeyStroke.getKeyStroke("control D"));
        delQningMI = new JMenuItem(I18NTexts.getI18NText("START_SCREEN_DELETE_QUESTIONIG_COMMAND_LABEL"),
                        ImageLoader.getImageIcon("document_delete.png"));
        delQningMI.setAccelerator(KeyStroke.getKeyStroke("control L"));
        uploadResMI = new JMenuItem(I18NTexts.getI18NText("START_SCREEN_UPLOAD_RESULTS_COMMAND_LABEL"),
                        ImageLoader.getImageIcon("document_up.png"));
        uploadResMI.setAccelerator(KeyStroke.getKeyStroke("control U"));
        finishQningMI = new JMenuItem(I18NTexts.getI18NText("START_SCREEN_FINISH_QUESTIONING_COMMAND_LABEL"));
        delResMI = new JMenuItem(I18NTexts.getI18NText("START_SCREEN_DELETE_RESULTS_COMMAND_LABEL"),
                        ImageLoader.getImageIcon("document_error.png"));
        delResMI.setAccelerator(KeyStroke.getKeyStroke("control E"));
        contPausedQningMI = new JMenuItem(I18NTexts.getI18NText("START_SCREEN_CONTINUE_QUESTIONING_COMMAND_LABEL"),
                        ImageLoader.getImageIcon("media_step_forward.png"));
        contPausedQningMI.setAccelerator(KeyStroke.getKeyStroke("alt F3"));
        exitMenuItem = new JMenuItem(I18NTexts.getI18NText("START_SCREEN_EXIT_COMMAND_LABEL"), ImageLoader.getImageIcon("exit.png"));
        exitMenuItem.setAccelerator(KeyStroke.getKeyStroke("alt F4"));
        resetCounterMI = new JMenuItem(I18NTexts.getI18NText("START_SCREEN_RESET_LOCAL_COUNTER_DIALOG_TITLE"),
                        ImageLoader.getImageIcon("recycle.png"));
        resetCounterMI.setAccelerator(KeyStroke.getKeyStroke("control R"));
        adminPrefMI = new JMenuItem(I18NTexts.getI18NText("START_SCREEN_CONFIG_DIALOG_COMMAND_LABEL"),
                        ImageLoader.getImageIcon("preferences.png"));
        adminPrefMI.setAccelerator(KeyStroke.getKeyStroke("control P"));
        intPrefMI = new JMenuItem(I18NTexts.getI18NText("START_SCREEN_INT_CONFIG_DIALOG_COMMAND_LABEL"),
                        ImageLoader.getImageIcon("notebook_preferences.png"));
        intPrefMI.setAccelerator(KeyStroke.getKeyStroke("control I"));
        aboutMenuItem = new JMenuItem(I18NTexts.getI18NText("START_SCREEN_ABOUT_COMMAND_LABEL"),
                        ImageLoader.getImageIcon("about.png"));
        aboutMenuItem.setAccelerator(KeyStroke.getKeyStroke("alt I"));

        // The manage menu has three groups divided by separators: start and continue; then sync,
        // download, delete, upload, finish and delete results; then exit.
        qningManageMenu.add(startQningMI);
        qningManageMenu.add(contPausedQningMI);

        qningManageMenu.add(new JSeparator());
        qningManageMenu.add(syncMenuItem);
        qningManageMenu.add(downloadQningMI);
        qningManageMenu.add(delQningMI);
        qningManageMenu.add(uploadResMI);
        qningManageMenu.add(finishQningMI);
        qningManageMenu.add(delResMI);
        qningManageMenu.add(new JSeparator());
        qningManageMenu.add(exitMenuItem);
        menuBar.add(qningManageMenu);

        prefMenu.add(resetCounterMI);
        prefMenu.add(adminPrefMI);
        prefMenu.add(intPrefMI);
        menuBar.add(prefMenu);

        // Overwrites the label passed when the item was constructed above, so the visible text is
        // the ABOUT_BOX_TITLE entry.
        aboutMenuItem.setText(I18NTexts.getI18NText("ABOUT_BOX_TITLE"));
        // helpMenu is filled here but added to the bar at the end of makeQuestMenu, which places
        // it after the question menus.
        helpMenu.add(aboutMenuItem);

    }

    /**
     * fills the menu for the navigate!
     */
    private void makeQuestMenu()
    {
        // The quest menu holds navigation commands and the question menu holds per-question
        // commands. The codings menu starts empty; buildCodingMenu fills it for each question.
        questMenu = new JMenu(this.bundleI18N.getBundle().getGUIText("quest"));
        questMenu.setMnemonic(this.bundleI18N.getBundle().getMnemonic("quest"));
        questionMenu = new JMenu(this.bundleI18N.getBundle().getGUIText("question"));
        questionMenu.setMnemonic(this.bundleI18N.getBundle().getMnemonic("question"));
        codingsMenu = new JMenu(this.bundleI18N.getBundle().getGUIText("codings"));
        codingsMenu.setMnemonic(this.bundleI18N.getBundle().getMnemonic("codings"));

        // These items reuse the icons of the matching toolbar buttons built in makeQuestToolBar,
        // so a menu item and its button look alike.
        _internalAllMenuItem = new JMenuItem(I18NTexts.getI18NText("QUESTIONING_INTERNAL_ALL_COMMAND"),
                        ImageLoader.getImageIcon("All16.gif"));
        _internalDeleteMenuItem = new JMenuItem(I18NTexts.getI18NText("QUESTIONING_INTERNAL_DELETE_COMMAND"),
                        ImageLoader.getImageIcon("recycle.png"));
        _internalHideMenuItem = new JMenuItem(I18NTexts.getI18NText("QUESTIONING_INTERNAL_HIDE_COMMAND"),
                        ImageLoader.getImageIcon("find_text.png"));
        _internalNoneMenuItem = new JMenuItem(I18NTexts.getI18NText("QUESTIONING_INTERNAL_NONE_COMMAND"),
                        ImageLoader.getImageIcon("None16.gif"));
        _internalResetMenuItem = new JMenuItem(I18NTexts.getI18NText("QUESTIONING_INTERNAL_RESET_COMMAND"),
                        ImageLoader.getImageIcon("refresh.png"));
        addcommentMenuItem = new JMenuItem(I18NTexts.getI18NText("APPLICATION_COMMAND_ADDCOMMENT_LABEL"),
                        ImageLoader.getImageIcon("document_edit.png"));
        restartMenuItem = new JMenuItem(I18NTexts.getI18NText("APPLICATION_COMMAND_RESTART_QNING_LABEL"), ImageLoader
                        .getImageIcon("replace2.png"));
        cancelMenuItem = new JMenuItem(I18NTexts.getI18NText("APPLICATION_COMMAND_CANCEL_LABEL"), ImageLoader.getImageIcon("delete.png"));
        helpMenuItem = new JMenuItem(I18NTexts.getI18NText("APPLICATION_COMMAND_HELP_LABEL"), ImageLoader.getImageIcon("help.png"));
        hintMenuItem = new JMenuItem(I18NTexts.getI18NText("APPLICATION_COMMAND_HINT_LABEL"), ImageLoader.getImageIcon("lightbulb_on.png"));
        nextMenuItem = new JMenuItem(I18NTexts.getI18NText("APPLICATION_COMMAND_NEXT_LABEL"), ImageLoader.getImageIcon("nav_right_green.png"));
        pauseMenuItem = new JMenuItem(I18NTexts.getI18NText("APPLICATION_COMMAND_PAUSE_LABEL"), ImageLoader.getImageIcon("media_pause.png"));
        previousMenuItem = new JMenuItem(I18NTexts.getI18NText("APPLICATION_COMMAND_PREVIOUS_LABEL"), ImageLoader
                        .getImageIcon("nav_left_green.png"));
        langMenuItem = new JMenuItem(I18NTexts.getI18NText("QUESTIONING_LANG_SWITCH_LABEL"), ImageLoader.getImageIcon("flag_blue.png"));
        showprojectdataMenuItem = new JMenuItem(I18NTexts.getI18NText("APPLICATION_COMMAND_SHOWPROJECTDATA_LABEL"),
                        ImageLoader.getImageIcon("notebook.png"));
        addcommentMenuItem.setAccelerator(KeyStroke.getKeyStroke("alt A"));
        cancelMenuItem.setAccelerator(KeyStroke.getKeyStroke("alt W"));
        helpMenuItem.setAccelerator(KeyStroke.getKeyStroke("control H"));
        hintMenuItem.setAccelerator(KeyStroke.getKeyStroke("control T"));
        // Next and previous use bare F6 and F5 with no modifier, so they can be pressed one-handed
        // while moving through questions.
        nextMenuItem.setAccelerator(KeyStroke.getKeyStroke("F6"));
        pauseMenuItem.setAccelerator(KeyStroke.getKeyStroke("control B"));
        previousMenuItem.setAccelerator(KeyStroke.getKeyStroke("F5"));
        showprojectdataMenuItem.setAccelerator(KeyStroke.getKeyStroke("control P"));
        langMenuItem.setAccelerator(KeyStroke.getKeyStroke("control L"));
        restartMenuItem.setAccelerator(KeyStroke.getKeyStroke("control R"));

        // In the quest menu, navigation and session commands come first, then project data after a
        // separator. In the question menu, hide comes first, then all and none, then reset and
        // delete, then comment, hint and help.
        questMenu.add(nextMenuItem);
        questMenu.add(previousMenuItem);
        questMenu.add(pauseMenuItem);
        questMenu.add(restartMenuItem);
        questMenu.add(langMenuItem);
        questMenu.add(cancelMenuItem);
        questMenu.add(new JSeparator());
        questMenu.add(showprojectdataMenuItem);

        questionMenu.add(_internalHideMenuItem);
        questionMenu.add(new JSeparator());
        questionMenu.add(_internalAllMenuItem);
        questionMenu.add(_internalNoneMenuItem);
        questionMenu.add(new JSeparator());
        questionMenu.add(_internalResetMenuItem);
        questionMenu.add(_internalDeleteMenuItem);
        questionMenu.add(new JSeparator());
        questionMenu.add(addcommentMenuItem);
        questionMenu.add(hintMenuItem);
        questionMenu.add(helpMenuItem);

        // Final bar order: questioning admin, settings, quest, question, codings, help.
        menuBar.add(questMenu);
        menuBar.add(questionMenu);
        menuBar.add(codingsMenu);
        menuBar.add(helpMenu);

    }

    /**
     * Adds one item for each choice with a negative id; other choices leave a null slot, so
     * codings is indexed like the input but is not dense. Example: ids 3, -1 and -2 give a
     * three-slot array with slots 1 and 2 filled, and two menu items. The menu is enabled only
     * when at least one item is added. Items are only appended here; disableComands is what
     * empties the menu.
     */
    public void buildCodingMenu(IChoice[] codingsAnswers,ActionListener action)
    {
        codings = new JMenuItem[codingsAnswers.length];

        for (int i = 0; i < codingsAnswers.length; i++)
        {
            if (codingsAnswers[i].getChoiceId() < 0)
            {
                codingsMenu.setEnabled(true);
                codings[i] = new JMenuItem(codingsAnswers[i].getText());
                // nextActionListener is the handler wired by addListener(1), so choosing a coding
                // also triggers the next command along with the given action.
                codings[i].addActionListener(nextActionListener);
                codings[i].addActionListener(action);
                codingsMenu.add(codings[i]);
            }
        }

    }

    /**
     * Switches the quest and question menus and their items, then disableComands turns every item
     * off again and setNewText restores the default labels. In effect only the quest and question
     * menus follow flag. The codings menu ends disabled and empty, and each command stays off
     * until addCommand enables it for the current question.
     */
    public void setEnableQuestComands(boolean flag)
    {
        questMenu.setEnabled(flag);
        questionMenu.setEnabled(flag);
        codingsMenu.setEnabled(flag);
        _internalAllMenuItem.setEnabled(flag);
        _internalDeleteMenuItem.setEnabled(flag);
        _internalHideMenuItem.setEnabled(flag);
        _internalNoneMenuItem.setEnabled(flag);
        _internalResetMenuItem.setEnabled(flag);
        addcommentMenuItem.setEnabled(flag);
        cancelMenuItem.setEnabled(flag);
        restartMenuItem.setEnabled(flag);
        helpMenuItem.setEnabled(flag);
        hintMenuItem.setEnabled(flag);
        nextMenuItem.setEnabled(flag);
        pauseMenuItem.setEnabled(flag);
        previousMenuItem.setEnabled(flag);
        showprojectdataMenuItem.setEnabled(flag);

        // Must run after the switches above, because it overrides them. In the other order, flag
        // true would leave every question item enabled regardless of what addCommand later allows.
        this.disableComands();
        this.setNewText();
    }

    /**
     * Switches the choice-screen controls. syncMenuItem, finishQningMI, aboutMenuItem and helpMenu
     * keep their current state. The start/cancel toolbar button is shared, so this also switches
     * whichever role that button currently has.
     */
    public void setEnableChoiceComands(boolean flag)
    {

        qningManageMenu.setEnabled(flag);
        prefMenu.setEnabled(flag);
        startQningMI.setEnabled(flag);
        downloadQningMI.setEnabled(flag);
        delQningMI.setEnabled(flag);
        uploadResMI.setEnabled(flag);
        delResMI.setEnabled(flag);
        contPausedQningMI.setEnabled(flag);
        exitMenuItem.setEnabled(flag);
        resetCounterMI.setEnabled(flag);
        adminPrefMI.setEnabled(flag);
        intPrefMI.setEnabled(flag);

        startCancelToolbarButton.setEnabled(flag);

    }

    /**
     * creates and fills the toolbar for the navigation within the questioning
     */
    private void makeQuestToolBar()
    {
        // The combo box goes first, so the toolbar reads selection, start, then navigation.
        commandToolBar.add(comboBox);
        commandToolBar.addSeparator();
        // One button serves as both start and cancel. It starts with the play icon and the start
        // tooltip, and switchStartCancel swaps its icon, tooltip and listener.
        startCancelToolbarButton = new JButton(ImageLoader.getImageIcon("media_play_green.png"));
        // Each toolbar button is transparent and borderless at rest; overAction paints the border
        // while the pointer hovers over an enabled button.
        startCancelToolbarButton.setOpaque(false);
        startCancelToolbarButton.setBorderPainted(false);
        startCancelToolbarButton.addMouseListener(overAction);
        startCancelToolbarButton.setToolTipText(I18NTexts.getI18NText("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL"));
        commandToolBar.add(startCancelToolbarButton);
        previousToolbarButton = new JButton(ImageLoader.getImageIcon("nav_left_green.png"));
        previousToolbarButton.setBorderPainted(false);
        previousToolbarButton.setOpaque(false);
        previousToolbarButton.addMouseListener(overAction);
        commandToolBar.add(previousToolbarButton);
        nextToolbarButton = new JButton(ImageLoader.getImageIcon("nav_right_green.png"));
        nextToolbarButton.setBorderPainted(false);
        nextToolbarButton.setOpaque(false);
        nextToolbarButton.addMouseListener(overAction);
        commandToolBar.add(nextToolbarButton);
        pauseToolbarButton = new JButton(ImageLoader.getImageIcon("media_pause.png"));
        pauseToolbarButton.setBorderPainted(false);
        pauseToolbarButton.setOpaque(false);
        pauseToolbarButton.addMouseListener(overAction);
        commandToolBar.add(pauseToolbarButton);
        langToolbarButton = new JButton(ImageLoader.getImageIcon("flag_blue.png"));
        // Besides start/cancel, only the language, hide, reset and delete buttons get a tooltip at
        // build time. The others get theirs from setNewText or addCommand.
        langToolbarButton.setToolTipText(I18NTexts.getI18NText("QUESTIONING_LANG_SWITCH_LABEL"));
        langToolbarButton.setBorderPainted(false);
        langToolbarButton.setOpaque(false);
        langToolbarButton.addMouseListener(overAction);
        commandToolBar.add(langToolbarButton);

        restartToolbarButton = new JButton(ImageLoader.getImageIcon("replace2.png"));
        restartToolbarButton.setBorderPainted(false);
        restartToolbarButton.setOpaque(false);
        restartToolbarButton.addMouseListener(overAction);
        commandToolBar.add(restartToolbarButton);
        // Fixed 20 by 2 separators split the toolbar into navigation, question editing, and
        // information groups.
        commandToolBar.addSeparator(new Dimension(20, 2));
        _internalHideToolbarButton = new JButton(ImageLoader.getImageIcon("find_text.png"));
        _internalHideToolbarButton.setToolTipText(I18NTexts.getI18NText("QUESTIONING_INTERNAL_HIDE_COMMAND"));
        _internalHideToolbarButton.setBorderPainted(false);
        _internalHideToolbarButton.setOpaque(false);
        _internalHideToolbarButton.addMouseListener(overAction);
        commandToolBar.add(_internalHideToolbarButton);
        _internalResetToolbarButton = new JButton(ImageLoader.getImageIcon("refresh.png"));
        _internalResetToolbarButton.setToolTipText(I18NTexts.getI18NText("QUESTIONING_INTERNAL_RESET_COMMAND"));
        _internalResetToolbarButton.setBorderPainted(false);
        _internalResetToolbarButton.setOpaque(false);
        _internalResetToolbarButton.addMouseListener(overAction);
        commandToolBar.add(_internalResetToolbarButton);
        _internalDeleteToolbarButton = new JButton(ImageLoader.getImageIcon("recycle.png"));
        _internalDeleteToolbarButton.setBorderPainted(false);
        _internalDeleteToolbarButton.setOpaque(false);
        _internalDeleteToolbarButton.setToolTipText(I18NTexts.getI18NText("QUESTIONING_INTERNAL_DELETE_COMMAND"));
        _internalDeleteToolbarButton.addMouseListener(overAction);
        commandToolBar.add(_internalDeleteToolbarButton);
        // The all and none buttons have no tooltip until setNewText runs.
        allButton = new JButton(ImageLoader.getImageIcon("All16.gif"));
        noneButton = new JButton(ImageLoader.getImageIcon("None16.gif"));
        allButton.setBorderPainted(false);
        allButton.setOpaque(false);
        noneButton.setBorderPainted(false);
        noneButton.setOpaque(false);
        allButton.addMouseListener(overAction);
        noneButton.addMouseListener(overAction);
        commandToolBar.add(allButton);
        commandToolBar.add(noneButton);
        commandToolBar.addSeparator(new Dimension(20, 2));
        showprojectdataToolbarButton = new JButton(ImageLoader.getImageIcon("notebook.png"));
        showprojectdataToolbarButton.setBorderPainted(false);
        showprojectdataToolbarButton.setOpaque(false);
        showprojectdataToolbarButton.addMouseListener(overAction);
        commandToolBar.add(showprojectdataToolbarButton);

        addcommentToolbarButton = new JButton(ImageLoader.getImageIcon("document_edit.png"));
        addcommentToolbarButton.setBorderPainted(false);
        addcommentToolbarButton.setOpaque(false);
        addcommentToolbarButton.addMouseListener(overAction);
        commandToolBar.add(addcommentToolbarButton);

        hintToolbarButton = new JButton(ImageLoader.getImageIcon("lightbulb_on.png"));
        hintToolbarButton.setBorderPainted(false);
        hintToolbarButton.setOpaque(false);
        hintToolbarButton.addMouseListener(overAction);
        commandToolBar.add(hintToolbarButton);
        helpToolbarButton = new JButton(ImageLoader.getImageIcon("help.png"));
        helpToolbarButton.setBorderPainted(false);
        helpToolbarButton.setOpaque(false);
        helpToolbarButton.addMouseListener(overAction);
        commandToolBar.add(helpToolbarButton);

    }

    /**
     * creates the command panel
     */
    private void makeCommandPanel()
    {
        commandsPanel = new JPanel();

        nextButton = new JButton(I18NTexts.getI18NText("APPLICATION_COMMAND_NEXT_LABEL"), ImageLoader.getImageIcon("nav_right_green.png"));
        nextButton.setSize(20, 100);
        previousButton = new JButton(I18NTexts.getI18NText("APPLICATION_COMMAND_PREVIOUS_LABEL"), ImageLoader
                        .getImageIcon("nav_left_green.png"));
        cancelButton = new JButton(I18NTexts.getI18NText("APPLICATION_COMMAND_CANCEL_LABEL"), ImageLoader.getImageIcon("delete.png"));
        chapterOverviewButton = new JButton(ImageLoader.getImageIcon("folder_pause.png"));
        // Next places its text left of its icon, while previous and cancel place it to the right,
        // so the arrow icons sit on the outer sides.
        nextButton.setVerticalTextPosition(AbstractButton.CENTER);
        nextButton.setHorizontalTextPosition(AbstractButton.LEFT);
        // Allows next to become a root pane default button; getDefaultCapable hands it out for
        // that purpose.
        nextButton.setDefaultCapable(true);

        previousButton.setVerticalTextPosition(AbstractButton.CENTER);
        previousButton.setHorizontalTextPosition(AbstractButton.RIGHT);
        cancelButton.setVerticalTextPosition(AbstractButton.CENTER);
        cancelButton.setHorizontalTextPosition(AbstractButton.RIGHT);

        chapterOverviewButton.setVerticalTextPosition(AbstractButton.CENTER);
        chapterOverviewButton.setHorizontalTextPosition(AbstractButton.RIGHT);

        // Centered FlowLayout with 5 px horizontal and 10 px vertical gaps. Components are
        // inserted at explicit indices 0 to 4, so each one lands at its stated position.
        commandsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 10));
        commandsPanel.add(cancelButton, 0);
        // An empty panel at index 1 separates cancel from the chapter and navigation buttons.
        commandsPanel.add(new JPanel(), 1);

        commandsPanel.add(chapterOverviewButton, 2);
        commandsPanel.add(previousButton, 3);
        commandsPanel.add(nextButton, 4);
    }

    /**
     * @return Returns the commandsPanel.
     */
    public JPanel getCommandsPanel()
    {
        return commandsPanel;
    }

    /**
     * Turns off every question command on the panel, the toolbar and the menus, and empties the
     * codings menu, so after it only commands passed to addCommand are live. chapterOverviewButton
     * is hidden as well as disabled.
     */
    public void disableComands()
    {
        nextButton.setEnabled(false);
        previousButton.setEnabled(false);
        cancelButton.setEnabled(false);
        chapterOverviewButton.setEnabled(false);
        chapterOverviewButton.setVisible(false);
        restartToolbarButton.setEnabled(false);
        
        _internalAllMenuItem.setEnabled(false);
        _internalDeleteMenuItem.setEnabled(false);
        _internalHideMenuItem.setEnabled(false);
        _internalNoneMenuItem.setEnabled(false);
        _internalResetMenuItem.setEnabled(false);
        addcommentMenuItem.setEnabled(false);
        cancelMenuItem.setEnabled(false);
        restartMenuItem.setEnabled(false);
        helpMenuItem.setEnabled(false);
        nextMenuItem.setEnabled(false);
        hintMenuItem.setEnabled(false);
        pauseMenuItem.setEnabled(false);
        previousMenuItem.setEnabled(false);
        showprojectdataMenuItem.setEnabled(false);
        codingsMenu.setEnabled(false);
        // Removing the items here clears the previous question's codings before buildCodingMenu
        // appends new ones.
        codingsMenu.removeAll();

        previousToolbarButton.setEnabled(false);
        nextToolbarButton.setEnabled(false);
        pauseToolbarButton.setEnabled(false);
        // the start/cancel button stays enabled on the first call
        if (fistTimeStartCancelDisabled)
            startCancelToolbarButton.setEnabled(false);

        // Set after the check, so the first call skips disabling the button and every later call
        // disables it.
        fistTimeStartCancelDisabled = true;
        _internalHideToolbarButton.setEnabled(false);
        _internalResetToolbarButton.setEnabled(false);
        _internalDeleteToolbarButton.setEnabled(false);
        showprojectdataToolbarButton.setEnabled(false);
        addcommentToolbarButton.setEnabled(false);
        hintToolbarButton.setEnabled(false);
        helpToolbarButton.setEnabled(false);
        allButton.setEnabled(false);
        noneButton.setEnabled(false);
        // The language pair is disabled here but is not switched by setEnableQuestComands; only
        // addCommand(15, text) enables it again.
        langMenuItem.setEnabled(false);
        langToolbarButton.setEnabled(false);
    }

    /**
     * Restores the default localized texts on the panel buttons, on the quest and help-related
     * menu items and on the toolbar tooltips, replacing custom labels set by addCommand(int,
     * String). The language item, the start/cancel tooltip, the chapter button and the internal
     * question menu items keep their current texts.
     */
    public void setNewText()
    {

        nextButton.setText(I18NTexts.getI18NText("APPLICATION_COMMAND_NEXT_LABEL"));
        previousButton.setText(I18NTexts.getI18NText("APPLICATION_COMMAND_PREVIOUS_LABEL"));
        cancelButton.setText(I18NTexts.getI18NText("APPLICATION_COMMAND_CANCEL_LABEL"));
        commandsPanel.repaint();
        addcommentMenuItem.setText(I18NTexts.getI18NText("APPLICATION_COMMAND_ADDCOMMENT_LABEL"));
        cancelMenuItem.setText(I18NTexts.getI18NText("APPLICATION_COMMAND_CANCEL_LABEL"));
        restartMenuItem.setText(I18NTexts.getI18NText("APPLICATION_COMMAND_RESTART_QNING_LABEL"));
        helpMenuItem.setText(I18NTexts.getI18NText("APPLICATION_COMMAND_HELP_LABEL"));
        hintMenuItem.setText(I18NTexts.getI18NText("APPLICATION_COMMAND_HINT_LABEL"));
        nextMenuItem.setText(I18NTexts.getI18NText("APPLICATION_COMMAND_NEXT_LABEL"));
        pauseMenuItem.setText(I18NTexts.getI18NText("APPLICATION_COMMAND_PAUSE_LABEL"));
        previousMenuItem.setText(I18NTexts.getI18NText("APPLICATION_COMMAND_PREVIOUS_LABEL"));
        showprojectdataMenuItem.setText(I18NTexts.getI18NText("APPLICATION_COMMAND_SHOWPROJECTDATA_LABEL"));

        previousToolbarButton.setToolTipText(I18NTexts.getI18NText("APPLICATION_COMMAND_PREVIOUS_LABEL"));
        nextToolbarButton.setToolTipText(I18NTexts.getI18NText("APPLICATION_COMMAND_NEXT_LABEL"));
        restartToolbarButton.setToolTipText(I18NTexts.getI18NText("APPLICATION_COMMAND_RESTART_QNING_LABEL"));
        pauseToolbarButton.setToolTipText(I18NTexts.getI18NText("APPLICATION_COMMAND_PAUSE_LABEL"));
        showprojectdataToolbarButton.setToolTipText(I18NTexts.getI18NText("APPLICATION_COMMAND_SHOWPROJECTDATA_LABEL"));
        addcommentToolbarButton.setToolTipText(I18NTexts.getI18NText("APPLICATION_COMMAND_ADDCOMMENT_LABEL"));
        hintToolbarButton.setToolTipText(I18NTexts.getI18NText("APPLICATION_COMMAND_HINT_LABEL"));
        helpToolbarButton.setToolTipText(I18NTexts.getI18NText("APPLICATION_COMMAND_HELP_LABEL"));
        allButton.setToolTipText(I18NTexts.getI18NText("QUESTIONING_INTERNAL_ALL_COMMAND"));
        noneButton.setToolTipText(I18NTexts.getI18NText("QUESTIONING_INTERNAL_NONE_COMMAND"));
        _internalDeleteToolbarButton.setToolTipText(I18NTexts.getI18NText("QUESTIONING_INTERNAL_DELETE_COMMAND"));
        _internalResetToolbarButton.setToolTipText(I18NTexts.getI18NText("QUESTIONING_INTERNAL_RESET_COMMAND"));
        _internalHideToolbarButton.setToolTipText(I18NTexts.getI18NText("QUESTIONING_INTERNAL_HIDE_COMMAND"));

    }

    /**
     * Choice mode (true) detaches cancelAction, attaches startAction, shows the play icon and
     * start tooltip, and enables the combo box. Question mode (false) detaches startAction and
     * shows the cancel icon and tooltip. It does not attach cancelAction, so the button only
     * cancels if addListener(14) has attached it since the last cleanQuest.
     */
    public void switchStartCancel(boolean isChoice)
    {

        if (isChoice)
        {
            startCancelToolbarButton.removeActionListener(cancelAction);
            startCancelToolbarButton.setIcon(ImageLoader.getImageIcon("media_play_green.png"));
            startCancelToolbarButton.addActionListener(startAction);
            startCancelToolbarButton.setToolTipText(I18NTexts.getI18NText("START_SCREEN_START_QUESTIONIG_COMMAND_LABEL"));
        } else
        {
            startCancelToolbarButton.removeActionListener(startAction);
            startCancelToolbarButton.setIcon(ImageLoader.getImageIcon("delete.png"));
            startCancelToolbarButton.setToolTipText(I18NTexts.getI18NText("APPLICATION_COMMAND_CANCEL_LABEL"));
        }
        // The combo box is usable only in choice mode, so the selection cannot be changed through
        // it during a questioning.
        comboBox.setEnabled(isChoice);
    }

    /**
     * Wires a handler to every control of command c. Listeners accumulate, so wiring a code twice
     * attaches two handlers until cleanQuest or removeAllActionListener removes them. Codes
     * without a case are ignored.
     */
    public void addListener(int c, ActionListener actionListener)
    {
        switch (c)
        {
            case 1 :
                // Kept so buildCodingMenu can attach the same next handler to each coding item.
                nextActionListener = actionListener;
                nextButton.addActionListener(actionListener);
                nextMenuItem.addActionListener(actionListener);
                nextToolbarButton.addActionListener(actionListener);
                break;
            case 2 :
                previousButton.addActionListener(actionListener);
                previousMenuItem.addActionListener(actionListener);
                previousToolbarButton.addActionListener(actionListener);
                break;
            case 3 :
                restartToolbarButton.addActionListener(actionListener);
                restartMenuItem.addActionListener(actionListener);
                break;
            case 4 :
                pauseToolbarButton.addActionListener(actionListener);
                pauseMenuItem.addActionListener(actionListener);
                break;
            case 5 :
                helpToolbarButton.addActionListener(actionListener);
                helpMenuItem.addActionListener(actionListener);
                break;
            case 6 :
                hintToolbarButton.addActionListener(actionListener);
                hintMenuItem.addActionListener(actionListener);
                break;
            case 12 :
                addcommentToolbarButton.addActionListener(actionListener);
                addcommentMenuItem.addActionListener(actionListener);
                break;
            case 13 :
                showprojectdataToolbarButton.addActionListener(actionListener);
                showprojectdataMenuItem.addActionListener(actionListener);
                break;
            case 14 :
                cancelButton.addActionListener(actionListener);
                cancelMenuItem.addActionListener(actionListener);
                // Cancel is also attached to the start/cancel toolbar button. The handler is
                // remembered so switchStartCancel and cleanQuest can remove it by reference.
                startCancelToolbarButton.addActionListener(actionListener);
                cancelAction = actionListener;
                break;
            case 15 :
                langMenuItem.addActionListener(actionListener);
                langToolbarButton.addActionListener(actionListener);
                break;
            case 18 :
                chapterOverviewButton.addActionListener(actionListener);
                break;
            case 101 :
                _internalHideToolbarButton.addActionListener(actionListener);
                _internalHideMenuItem.addActionListener(actionListener);
                break;
            case 102 :
                allButton.addActionListener(actionListener);
                _internalAllMenuItem.addActionListener(actionListener);
                break;
            case 103 :
                noneButton.addActionListener(actionListener);
                _internalNoneMenuItem.addActionListener(actionListener);
                break;
            case 105 :
                _internalResetToolbarButton.addActionListener(actionListener);
                _internalResetMenuItem.addActionListener(actionListener);
                break;
            case 106 :
                _internalDeleteToolbarButton.addActionListener(actionListener);
                _internalDeleteMenuItem.addActionListener(actionListener);
                break;
            case START_QNING :
                // Remembered so switchStartCancel can remove it in question mode and add it back
                // on returning to choice mode.
                startAction = actionListener;
                startCancelToolbarButton.addActionListener(actionListener);
                startQningMI.addActionListener(actionListener);
                break;
            case DOWNLOAD_QNING :
                downloadQningMI.addActionListener(actionListener);
                break;
            case DELETE_QNING :
                delQningMI.addActionListener(actionListener);
                break;
            case UPLOAD_RES :
                uploadResMI.addActionListener(actionListener);
                break;
            case FINISH_QNING :
                finishQningMI.addActionListener(actionListener);
                break;
            case DELETE_RES :
                delResMI.addActionListener(actionListener);
                break;
            case EXIT_MQUEST :
                exitMenuItem.addActionListener(actionListener);
                break;
            case ADMIN_CONFIG_MQUEST :
                adminPrefMI.addActionListener(actionListener);
                break;
            case ABOUT_MQUEST :
                aboutMenuItem.addActionListener(actionListener);
                break;
            case CONTINUE_QNING :
                contPausedQningMI.addActionListener(actionListener);
                break;
            case INT_CONFIG_MQUEST :
                intPrefMI.addActionListener(actionListener);
                break;
            case RESETCOUNTER :
                resetCounterMI.addActionListener(actionListener);
                break;
            case SYNC_CMD :
                syncMenuItem.addActionListener(actionListener);
                break;
        }
    }

    /**
     * Stores the caller's table itself, so entries the caller adds later are seen by
     * addCommand(int).
     */
    public void setCommandHash(Hashtable h)
    {
        this.commandsHash = h;
    }

    /**
     * Enables the commands that take no label: cancel (14) and the internal commands 101 to 106.
     * Cancel takes its text from commandsHash when the table has key 14, otherwise the default
     * cancel label. Other codes do nothing. Any exception is swallowed, and the changes made
     * before it stay in place.
     */
    public void addCommand(int c)
    {
        try
        {
            switch (c)
            {
                case 14 :
                    cancelButton.setEnabled(true);
                    cancelMenuItem.setEnabled(true);
                    startCancelToolbarButton.setEnabled(true);

                    // A fresh Integer finds the entry because Hashtable lookup uses equals and
                    // hashCode. A value that is not a String makes the cast throw, which the catch
                    // below absorbs after the controls were enabled.
                    if (commandsHash.containsKey(new Integer(14)))
                    {
                        cancelButton.setText((String) commandsHash.get(new Integer(14)));
                        cancelMenuItem.setText((String) commandsHash.get(new Integer(14)));
                        startCancelToolbarButton.setToolTipText((String) commandsHash.get(new Integer(14)));

                    } else
                    {
                        startCancelToolbarButton.setToolTipText(I18NTexts.getI18NText("APPLICATION_COMMAND_CANCEL_LABEL"));
                        cancelMenuItem.setText(I18NTexts.getI18NText("APPLICATION_COMMAND_CANCEL_LABEL"));
                        cancelButton.setText(I18NTexts.getI18NText("APPLICATION_COMMAND_CANCEL_LABEL"));

                    }
                    break;
                case 101 :
                    _internalHideMenuItem.setEnabled(true);
                    _internalHideToolbarButton.setEnabled(true);
                    break;
                case 102 :
                    _internalAllMenuItem.setEnabled(true);
                    allButton.setEnabled(true);
                    break;
                case 103 :
                    _internalNoneMenuItem.setEnabled(true);
                    noneButton.setEnabled(true);
                    break;
                case 105 :
                    _internalResetMenuItem.setEnabled(true);
                    _internalResetToolbarButton.setEnabled(true);
                    break;
                case 106 :
                    _internalDeleteMenuItem.setEnabled(true);
                    _internalDeleteToolbarButton.setEnabled(true);
                    break;
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Sets the hide pair directly, outside the disableComands and addCommand cycle. Clearing the
     * border is needed because overAction leaves the border painted on a button that is disabled
     * while hovered.
     */
    public void hide(boolean flag)
    {
        _internalHideToolbarButton.setEnabled(flag);
        _internalHideMenuItem.setEnabled(flag);

        _internalHideToolbarButton.setBorderPainted(false);
    }

    /**
     * Strips every handler from the question controls so a new questioning can wire its own
     * through addListener. The start/cancel button loses startAction too, until
     * switchStartCancel(true) adds it back. Choice-screen items and coding items are not touched
     * here.
     */
    public void cleanQuest()
    {
        removeAllActionListener(nextButton);
        removeAllActionListener(previousButton);
        removeAllActionListener(cancelButton);
        removeAllActionListener(chapterOverviewButton);
        removeAllActionListener(nextToolbarButton);
        removeAllActionListener(nextMenuItem);
        removeAllActionListener(previousToolbarButton);
        removeAllActionListener(previousMenuItem);
        removeAllActionListener(startCancelToolbarButton);
        removeAllActionListener(restartToolbarButton);
        removeAllActionListener(restartMenuItem);
        removeAllActionListener(pauseMenuItem);
        removeAllActionListener(pauseToolbarButton);
        removeAllActionListener(helpMenuItem);
        removeAllActionListener(helpToolbarButton);
        removeAllActionListener(hintToolbarButton);
        removeAllActionListener(hintMenuItem);
        removeAllActionListener(addcommentToolbarButton);
        removeAllActionListener(addcommentMenuItem);
        removeAllActionListener(showprojectdataToolbarButton);
        removeAllActionListener(showprojectdataMenuItem);

        removeAllActionListener(_internalHideToolbarButton);

        removeAllActionListener(_internalHideMenuItem);

        removeAllActionListener(_internalResetToolbarButton);

        removeAllActionListener(_internalResetMenuItem);

        removeAllActionListener(_internalDeleteToolbarButton);

        removeAllActionListener(_internalDeleteMenuItem);

        removeAllActionListener(allButton);

        removeAllActionListener(_internalAllMenuItem);

        removeAllActionListener(noneButton);

        removeAllActionListener(_internalNoneMenuItem);

        removeAllActionListener(langMenuItem);
        removeAllActionListener(langToolbarButton);

        // cancelMenuItem is not in the list above, so only the remembered cancel handler is
        // removed from it.
        cancelMenuItem.removeActionListener(cancelAction);
    }

    /**
     * Works on the array returned by getActionListeners, so removing listeners inside the loop
     * does not disturb the iteration; a null button is skipped.
     */
    public void removeAllActionListener(AbstractButton but)
    {
        if (but != null)
        {
            ActionListener[] actions = but.getActionListeners();
            if (actions != null)
                for (int i = 0; i < actions.length; i++)
                {
                    but.removeActionListener(actions[i]);
                }
        }
    }

    /**
     * Returns the panel's next button, marked default-capable in makeCommandPanel, so a caller can
     * make it the root pane default.
     */
    public JButton getDefaultCapable()
    {
        return nextButton;
    }

    /**
     * Enables command c on all its controls and shows value as its text or tooltip. Example:
     * addCommand(1, text) enables the next panel button, menu item and toolbar button; it shows
     * text on the button and the menu item, and as a tooltip on both buttons. Codes 101 to 106
     * have no case here and do nothing.
     */
    public void addCommand(int c, String value)
    {
        try
        {
            switch (c)
            {
                case 1 :
                    nextButton.setEnabled(true);
                    nextMenuItem.setEnabled(true);
                    nextToolbarButton.setEnabled(true);

                    nextButton.setText(value);
                    nextButton.setToolTipText(value);
                    nextMenuItem.setText(value);
                    nextToolbarButton.setToolTipText(value);
                    break;
                case 2 :
                    // Unlike next, the previous panel button gets only text, not a tooltip.
                    previousButton.setEnabled(true);
                    previousButton.setText(value);
                    previousMenuItem.setEnabled(true);
                    previousMenuItem.setText(value);
                    previousToolbarButton.setEnabled(true);
                    previousToolbarButton.setToolTipText(value);
                    break;
                case 3 :
                    restartMenuItem.setEnabled(true);
                    restartToolbarButton.setEnabled(true);

                    restartMenuItem.setText(value);
                    restartToolbarButton.setToolTipText(value);
                    break;
                case 4 :
                    pauseMenuItem.setEnabled(true);
                    pauseToolbarButton.setEnabled(true);

                    pauseMenuItem.setText(value);
                    pauseToolbarButton.setToolTipText(value);
                    break;
                case 5 :
                    helpMenuItem.setEnabled(true);
                    helpToolbarButton.setEnabled(true);

                    helpMenuItem.setText(value);
                    helpToolbarButton.setToolTipText(value);
                    break;
                case 6 :
                    hintMenuItem.setEnabled(true);
                    hintToolbarButton.setEnabled(true);

                    hintMenuItem.setText(value);
                    hintToolbarButton.setToolTipText(value);
                    break;
                case 12 :
                    addcommentMenuItem.setEnabled(true);
                    addcommentToolbarButton.setEnabled(true);

                    addcommentMenuItem.setText(value);
                    addcommentToolbarButton.setToolTipText(value);
                    break;
                case 13 :
                    showprojectdataMenuItem.setEnabled(true);
                    showprojectdataToolbarButton.setEnabled(true);

                    showprojectdataMenuItem.setText(value);
                    showprojectdataToolbarButton.setToolTipText(value);
                    break;
                // Enables cancel the same way as addCommand(14), but uses the given text instead
                // of the commandsHash lookup.
                case 14 :
                    cancelButton.setEnabled(true);
                    cancelMenuItem.setEnabled(true);
                    startCancelToolbarButton.setEnabled(true);

                    cancelButton.setText(value);
                    cancelMenuItem.setText(value);
                    startCancelToolbarButton.setToolTipText(value);
                    break;
                case 15 :
                    langMenuItem.setEnabled(true);
                    langToolbarButton.setEnabled(true);
                    langMenuItem.setText(value);
                    langToolbarButton.setToolTipText(value);
                    break;
                // Only this call makes the chapter overview button visible again after
                // disableComands has hidden it.
                case 18 :
                    chapterOverviewButton.setEnabled(true);
                    chapterOverviewButton.setVisible(true);
                    chapterOverviewButton.setText(value);
                    break;
            }
        } catch (Exception e)
        {
        }
    }
}
