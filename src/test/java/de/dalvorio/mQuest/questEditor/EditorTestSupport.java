package de.dalvorio.mQuest.questEditor;

import static org.junit.Assert.assertTrue;

import de.dalvorio.core.gui.CXSaveChangesDialog;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.questCore.gui.HintDialog;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.se.gui.ClientTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Starts the questionnaire editor once per test run as its main method does, and answers its
 * dialogs as a user would: each dialog that opens gets the next queued answer. The licence dialog
 * of the first start is read to its end and accepted.
 */
public class EditorTestSupport extends QuestEditorApplication {

    private static final LinkedBlockingDeque<Consumer<JDialog>> ANSWERS = new LinkedBlockingDeque<Consumer<JDialog>>();
    private static final List<String> UNEXPECTED = Collections.synchronizedList(new ArrayList<String>());
    private static EditorUIPanel editor;
    private static volatile boolean starting;

    private EditorTestSupport() {
        super(getLog4jFileName());
    }

    /** The running editor's panel, started on the first call. */
    public static synchronized EditorUIPanel editor() throws Exception {
        if (editor == null) {
            Thread driver = new Thread(EditorTestSupport::driveDialogs, "dialog driver");
            driver.setDaemon(true);
            driver.start();
            starting = true;
            // as the README's start command sets it: the questionnaire editor's environment
            System.setProperty("mQuestEnv", String.valueOf(AbstractQuestioningBaseFactory.QUESTEDITOR));
            setUIDefaults();
            new EditorTestSupport().start();
            editor = (EditorUIPanel) questAppFrame.getUIPanel();
            starting = false;
        }
        UNEXPECTED.clear();
        return editor;
    }

    private static void acceptLicenceOrAnswerNo(JDialog dialog) {
        JOptionPane pane = find(dialog, JOptionPane.class);
        if (pane != null) {
            pane.setValue(Integer.valueOf(JOptionPane.NO_OPTION));
            return;
        }
        ClientTestSupport.acceptLicence(dialog);
    }

    /** Opens a new questionnaire in the editor. @return its panel */
    public static MainPanel newQuestionnaire() throws Exception {
        EditorUIPanel editor = editor();
        onEdt(editor::menuAction_new);
        return (MainPanel) editor.getSelectedUIPanel();
    }

    /** Saves the open questionnaire as the file, closes it and opens the file again. @return the reopened panel */
    public static MainPanel saveCloseAndReopen(File file) throws Exception {
        EditorUIPanel editor = editor();
        answer(choose(file), option(0), closeHint());
        onEdt(editor::menuAction_saveAs);
        assertNoUnexpectedDialog();
        onEdt(editor::menuAction_close);
        answer(choose(file));
        onEdt(editor::menuAction_open);
        assertNoUnexpectedDialog();
        return (MainPanel) editor.getSelectedUIPanel();
    }

    /** Closes all questionnaires, answering the question to save them with no. */
    public static void closeAllWithoutSaving() throws Exception {
        answer(press(dontSave()));
        onEdt(editor()::menuAction_closeAll);
    }

    /** The editor's tabs, one for each open questionnaire. */
    public static JTabbedPane tabs() {
        return find(editor, JTabbedPane.class);
    }

    /** Queues answers for the next dialogs, in order. */
    @SafeVarargs
    public static void answer(Consumer<JDialog>... answers) {
        for (Consumer<JDialog> a : answers) {
            ANSWERS.add(a);
        }
    }

    /** Answers a file chooser with the given file. */
    public static Consumer<JDialog> choose(File file) {
        return d -> {
            JFileChooser chooser = find(d, JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        };
    }

    /** Answers an option pane with the option at the index (or YES/OK/NO/CANCEL for plain ones). */
    public static Consumer<JDialog> option(int index) {
        return d -> {
            JOptionPane pane = find(d, JOptionPane.class);
            Object[] options = pane.getOptions();
            pane.setValue(options == null ? Integer.valueOf(index) : options[index]);
        };
    }

    /** Closes the dialog with the button of the given text. */
    public static Consumer<JDialog> press(String text) {
        return d -> button(d, text).doClick();
    }

    /** Closes the hint dialog, which lists the check's messages, with its OK button. */
    public static Consumer<JDialog> closeHint() {
        return d -> {
            assertTrue(d.getClass().getName(), d instanceof HintDialog);
            press(CXResourceBundleEnumApp.QuestCoreI18N.getString("Ok")).accept(d);
        };
    }

    /** The text of the button that closes a changed questionnaire without saving it. */
    public static String dontSave() {
        return CXResourceBundle.getBundle(CXSaveChangesDialog.class.getName()).getString("DO_NOT_SAVE");
    }

    /** Runs on the event thread and waits; a dialog it opens is answered from the queue. */
    public static void onEdt(Runnable action) throws Exception {
        FutureTask<Void> task = new FutureTask<Void>(action, null);
        SwingUtilities.invokeLater(task);
        task.get(30, TimeUnit.SECONDS);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Whether every queued answer has been given. */
    public static boolean answersDone() {
        return ANSWERS.isEmpty();
    }

    /** Fails if a dialog opened for which no answer was queued (it was closed). */
    public static void assertNoUnexpectedDialog() {
        assertTrue("unexpected dialogs: " + UNEXPECTED, UNEXPECTED.isEmpty());
        assertTrue("answers left: " + ANSWERS.size(), ANSWERS.isEmpty());
    }

    private static void driveDialogs() {
        // a wizard shows its steps in one dialog: each new content is a new question
        Map<Window, Integer> handled = new IdentityHashMap<Window, Integer>();
        while (true) {
            try {
                Thread.sleep(50);
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing() && !Integer.valueOf(content((JDialog) w)).equals(handled.get(w))) {
                        handled.put(w, content((JDialog) w));
                        JDialog dialog = (JDialog) w;
                        Consumer<JDialog> answer = starting ? EditorTestSupport::acceptLicenceOrAnswerNo : ANSWERS.poll();
                        SwingUtilities.invokeLater(() -> {
                            try {
                                if (answer == null) {
                                    throw new IllegalStateException("no answer queued");
                                }
                                answer.accept(dialog);
                            } catch (RuntimeException | AssertionError e) {
                                UNEXPECTED.add(dialog.getTitle() + ": " + texts(dialog) + "(" + e + ")");
                                dialog.dispose();
                            }
                        });
                    }
                }
                handled.keySet().removeIf(w -> !w.isShowing());
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static int content(Container root) {
        WizardPanelInterface step = find(root, WizardPanelInterface.class);
        return System.identityHashCode(step == null ? root : step);
    }

    private static String texts(Container root) {
        return ClientTestSupport.texts(root);
    }

    static <T> T find(Container root, Class<T> type) {
        return ClientTestSupport.find(root, type);
    }

    static AbstractButton button(Container root, String text) {
        return ClientTestSupport.button(root, text);
    }

    /** A component the editor's panel keeps in a private field. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** Selects the question, block or questionnaire in the navigation tree, as a click on it does. */
    static void select(MainPanel panel, Object element) throws Exception {
        onEdt(() -> panel.questionNavigationTree.selectNodeOfUserObject(element));
    }
}
