package de.dalvorio.mQuest.se.gui;

import static org.junit.Assert.assertTrue;

import de.dalvorio.core.gui.CXLicenceDialog;
import de.dalvorio.mQuest.se.QuestClient;
import de.dalvorio.mQuest.se.QuestClientProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Starts the desktop questioning client once per test run as its main method does, with its record
 * stores in a new folder and kiosk mode offered (<code>rms.home</code> and <code>kioskMode</code> of
 * <code>extConf/QuestClient.conf</code>), and
 * answers its dialogs as a user would: each dialog that opens gets the next queued answer. The
 * licence dialog of the first start is accepted.
 */
public class ClientTestSupport {

    private static final LinkedBlockingDeque<Consumer<JDialog>> ANSWERS = new LinkedBlockingDeque<Consumer<JDialog>>();
    private static final List<String> UNEXPECTED = Collections.synchronizedList(new ArrayList<String>());
    private static QuestClient client;
    static volatile boolean licenceAccepted;

    /** The running client, started on the first call with the licence not yet accepted. */
    public static synchronized QuestClient client() throws Exception {
        if (client == null) {
            Thread driver = new Thread(ClientTestSupport::driveDialogs, "dialog driver");
            driver.setDaemon(true);
            driver.start();
            System.setProperty("mQuestEnv", "2");
            Field properties = QuestClientProperties.class.getDeclaredField("properties");
            properties.setAccessible(true);
            ((Properties) properties.get(QuestClientProperties.getQuestClientProperties()))
                    .setProperty("rms.home", Files.createTempDirectory("qc_rms").toString());
            ((Properties) properties.get(QuestClientProperties.getQuestClientProperties())).setProperty("kioskMode", "true");
            Preferences licences = Preferences.userNodeForPackage(CXLicenceDialog.class);
            for (String key : licences.keys()) {
                if (key.endsWith("_lic")) {
                    licences.remove(key);
                }
            }
            answer(ClientTestSupport::acceptLicence);
            QuestClient.main(new String[0]);
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof QuestClient && frame.isShowing()) {
                    client = (QuestClient) frame;
                }
            }
        }
        return client;
    }

    /** Reads the licence to its end, ticks the acceptance once that enables it and presses OK. */
    public static void acceptLicence(JDialog dialog) {
        javax.swing.JScrollPane text = find(dialog, javax.swing.JScrollPane.class);
        javax.swing.JCheckBox accept = find(dialog, javax.swing.JCheckBox.class);
        new javax.swing.Timer(100, e -> {
            // scrolled up and down to the end again until the box is enabled; where the whole text fits and
            // nothing scrolls, the dialog is made smaller, as a user would
            javax.swing.JScrollBar bar = text.getVerticalScrollBar();
            if (bar.getMaximum() == bar.getVisibleAmount()) {
                dialog.setSize(dialog.getWidth(), dialog.getHeight() - 20);
                dialog.validate();
            }
            bar.setValue(bar.getValue() == bar.getMaximum() - bar.getVisibleAmount() ? 0 : bar.getMaximum());
            if (accept.isEnabled()) {
                ((javax.swing.Timer) e.getSource()).stop();
                accept.doClick();
                licenceAccepted = true;
                button(dialog, "OK").doClick();
            }
        }).start();
    }

    /** Queues answers for the next dialogs, in order. */
    @SafeVarargs
    public static void answer(Consumer<JDialog>... answers) {
        for (Consumer<JDialog> a : answers) {
            ANSWERS.add(a);
        }
    }

    /** Closes the dialog with the button of the given text. */
    public static Consumer<JDialog> press(String text) {
        return d -> button(d, text).doClick();
    }

    /** True when every queued answer was given and no dialog is open. */
    public static boolean idle() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                return false;
            }
        }
        return ANSWERS.isEmpty();
    }

    /** Fails if a dialog opened for which no answer was queued (it was closed), or one is left. */
    public static void assertNoUnexpectedDialog() {
        List<String> unexpected = new ArrayList<String>(UNEXPECTED);
        int left = ANSWERS.size();
        UNEXPECTED.clear();
        ANSWERS.clear();
        assertTrue("unexpected dialogs: " + unexpected, unexpected.isEmpty());
        assertTrue("answers left: " + left, left == 0);
    }

    /** Waits until the condition holds, at most ten seconds. */
    public static void await(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> { });
        }
        StringBuilder open = new StringBuilder();
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                open.append(((JDialog) w).getTitle()).append(": ").append(texts((JDialog) w)).append("; ");
            }
        }
        assertTrue("condition not met in time; open dialogs: " + open + "unexpected dialogs: " + UNEXPECTED + ", answers left: "
                + ANSWERS.size(), met);
    }

    private static void driveDialogs() {
        // a dialog counts as new again once it was hidden (a wizard shows the same dialog per step)
        Map<Window, Boolean> handled = Collections.synchronizedMap(new IdentityHashMap<Window, Boolean>());
        while (true) {
            try {
                Thread.sleep(50);
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && !Boolean.TRUE.equals(handled.get(w))) {
                        if (handled.put(w, Boolean.TRUE) == null) {
                            w.addComponentListener(new java.awt.event.ComponentAdapter() {
                                @Override
                                public void componentHidden(java.awt.event.ComponentEvent e) {
                                    handled.put(w, Boolean.FALSE);
                                }
                            });
                        }
                        JDialog dialog = (JDialog) w;
                        // answered after a moment, as a user would: a modal dialog that the client shows off the
                        // event thread and that is closed at once can leave its caller waiting
                        Thread.sleep(300);
                        Consumer<JDialog> answer = ANSWERS.poll();
                        SwingUtilities.invokeLater(() -> {
                            if (answer != null) {
                                try {
                                    answer.accept(dialog);
                                } catch (AssertionError e) {
                                    UNEXPECTED.add(dialog.getTitle() + ": " + e.getMessage());
                                    dialog.dispose();
                                }
                            } else {
                                UNEXPECTED.add(dialog.getTitle() + ": " + texts(dialog));
                                dialog.dispose();
                            }
                        });
                    }
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static String texts(Container root) {
        StringBuilder texts = new StringBuilder();
        for (Component c : root.getComponents()) {
            if (c instanceof JLabel) {
                texts.append(((JLabel) c).getText()).append(' ');
            } else if (c instanceof Container) {
                texts.append(texts((Container) c));
            }
        }
        return texts.toString();
    }

    public static <T> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static AbstractButton button(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = button((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
