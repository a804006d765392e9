/*
 * Imports ride, route and stop lists from CSV files through the steps of RideStopsActionDesc and
 * removes them again with RemoveRideStopsActionDesc. The lists end up as byte arrays in the
 * model's IACL hashtable, keyed by ".iacl" names. csv writes each input file into the temporary
 * folder, and file builds the handler for one file step. entries reads the entry count from a
 * stored list's header. A second test builds a RideBL from TestHostFactory hosts and expects
 * startRide to throw MQuestRuntimeException rather than return.
 */
package de.dalvorio.mQuest.questEditor;

import static de.dalvorio.mQuest.questEditor.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import de.dalvorio.mQuest.base.businesslogic.exception.MQuestRuntimeException;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.config.TestHostFactory;
import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.traffic.RemoveRideStopsActionDesc;
import de.dalvorio.mQuest.traffic.RideStopsActionDesc;
import de.dalvorio.mQuest.traffic.bl.RideBL;
import de.dalvorio.mQuest.traffic.persist.ICountDataDAO;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Ride, route and stop lists are imported from CSV into the questionnaire, and removed. */
public class RideStopsTest {

    /**
     * TemporaryFolder gives each test a fresh folder and deletes it afterwards, so the CSV files
     * never outlive a test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeWithoutSaving() throws Exception {
        closeAllWithoutSaving();
    }

    /**
     * Lines are separated by "\n" and fields by ";", and the text is written as UTF-8 bytes,
     * replacing any file of the same name.
     */
    private File csv(String name, String lines) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), lines.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * The returned handler types the path into the step's first text field, then presses the
     * button whose label is the QuestCoreI18N text for the key. "nextButton" moves on to the next
     * step and "finishButton" ends the import.
     */
    private static Consumer<JDialog> file(File file, String button) {
        return d -> {
            find(d, JTextField.class).setText(file.getPath());
            press(CXResourceBundleEnumApp.QuestCoreI18N.getString(button)).accept(d);
        };
    }

    /**
     * A stored list is read as big-endian ints: the first must be 1000, and the second is the
     * entry count that is returned. For example, the rides file gives 2.
     */
    private static int entries(Object list) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream((byte[]) list));
        assertEquals(1000, in.readInt());
        return in.readInt();
    }

    /**
     * The action gets the editor as its UI panel before perform runs on the event thread, so it
     * works on that editor's selected questionnaire.
     */
    private static void perform(de.dalvorio.core.gui.CXActionDescription action, EditorUIPanel editor) throws Exception {
        action.setUIPanel(editor);
        onEdt(action::perform);
    }

    @Test
    public void listsAreImportedCheckedAndRemoved() throws Exception {
        EditorUIPanel editor = editor();
        onEdt(editor::menuAction_new);
        // The hashtable is taken once, before the actions run, and read after them, so the test
        // relies on the actions filling this same table.
        Hashtable<?, ?> lists = ((MainPanel) editor.getSelectedUIPanel()).getModel().getIACLHashtable();
        File rides = csv("rides.csv", "R1;Morning;10\nR2;Evening;20\n");
        File routes = csv("routes.csv", "10;1;S1\n10;2;S2\n20;1;S2\n20;2;S3\n");
        // Route 10 goes from stop index 1 straight to 3, so the import has to refuse this file.
        File badRoutes = csv("bad.csv", "10;1;S1\n10;3;S2\n");
        File stops = csv("stops.csv", "S1;Station\nS2;Market\nS3;Harbour\n");

        // a route whose stops skip an index is refused, and the step is asked again
        answer(file(rides, "nextButton"), file(badRoutes, "nextButton"), option(JOptionPane.OK_OPTION),
                file(routes, "nextButton"), file(stops, "finishButton"), option(JOptionPane.OK_OPTION));
        // The handlers are consumed in order: rides, the bad routes, OK on the refusal, the good
        // routes, stops with Finish, then OK on the closing message. The resulting counts are 2
        // rides, 4 route stops and 3 stops, one per CSV line.
        perform(new RideStopsActionDesc(), editor);
        assertNoUnexpectedDialog();
        assertEquals(2, entries(lists.get("RideIdRideNameRouteId.iacl")));
        assertEquals(4, entries(lists.get("RouteIdStopIdxStopId.iacl")));
        assertEquals(3, entries(lists.get("StopIdStopName.iacl")));

        // YES confirms the removal and OK dismisses the message that follows.
        answer(option(JOptionPane.YES_OPTION), option(JOptionPane.OK_OPTION));
        perform(new RemoveRideStopsActionDesc(), editor);
        assertNoUnexpectedDialog();
        // Both checks show that the entries are removed from the table, not merely emptied: get
        // returns null and the key is gone.
        assertNull(lists.get("StopIdStopName.iacl"));
        assertFalse(lists.containsKey("RideIdRideNameRouteId.iacl"));
    }

    /** A ride whose questionnaire cannot be loaded is not started, and its caller is told so. */
    @Test
    public void aRideThatCannotBeStartedIsReportedToItsCaller() throws Exception {
        // A new questionnaire is opened first, so the editor is running when RideBL is used.
        onEdt(editor()::menuAction_new);
        RideBL rides = new RideBL(TestHostFactory.host(ICountDataDAO.class), TestHostFactory.host(IAutoCompletionDAO.class),
                TestHostFactory.host(IQuestionnaireDAO.class), TestHostFactory.host(IMQuestPropertiesDAO.class));
        try {
            rides.startRide(TestHostFactory.host(IBTask.class), 7, false, null);
            // Reached only when startRide returns normally, which the test treats as a failure.
            fail("the ride was not started");
        } catch (MQuestRuntimeException e) {
            // reported
        }
    }
}
