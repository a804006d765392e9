/*
 * Builds and shows a modal, fixed-size dialog that lists project data read from a
 * ProjectDataModel: questionnaire name, description, the canceled-interview setting, creation and
 * last-save values, version and UUID. Each value appears as a right-aligned label beside a
 * read-only, word-wrapping text area. All work runs in beforeExecuteGUISafe; execute and
 * afterExecuteGUISafe do nothing. Because the dialog is modal, showProjectData blocks at
 * setVisible(true) until OK or the window's close control hides it, then disposes the dialog and
 * clears the field. The dialog is rebuilt from the model on every call, so it always shows the
 * values the model returns at that moment.
 */
package de.dalvorio.mQuest.se.gui.commandoActions.questioning;

import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommando;
import de.dalvorio.mQuest.me.gui.ProjectDataModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class ShowProjectDataCommando extends CXAbstractCommando {

    /**
     * Set only while showProjectData runs and null otherwise; the anonymous close and OK listeners
     * reach the dialog through this field to hide it.
     */
    private JDialog dialog;

    private JFrame parentFrame;

    private ProjectDataModel prjDataModel;

    private final int additionalTopInsetSmall = 3;

    /**
     * Constructor, paramete must not be null.
     * @param parent
     * @param pdm
     */
    public ShowProjectDataCommando(JFrame parent, ProjectDataModel pdm) {
        // Both references are kept as given: parent becomes the dialog's owner, and pdm is read
        // again each time the dialog is built.
        this.parentFrame = parent;
        this.prjDataModel = pdm;
    }

    public void execute() {
        // nothing
    }

    /**
     * Runs the whole dialog and returns only after the user has closed it, since the dialog is
     * modal.
     */
    public void beforeExecuteGUISafe() {
        showProjectData();
    }

    public void afterExecuteGUISafe() {
        // nothing
    }

    private void showProjectData() {
        // The third argument, true, makes the dialog modal, so setVisible(true) at the end of this
        // method blocks until the dialog is hidden.
        dialog = new JDialog(parentFrame, I18NTexts.getI18NText("APPLICATION_COMMAND_SHOWPROJECTDATA_LABEL"), true);
        dialog.setResizable(false);
        // The scroll area goes in CENTER and the OK button row in SOUTH, with 10-pixel gaps
        // between regions.
        dialog.getContentPane().setLayout(new BorderLayout(10, 10));
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel centerPanel = new JPanel(new GridBagLayout());
        // The vertical scrollbar appears only when the rows are taller than the view; horizontal
        // scrolling is never offered, so content wider than the view is cut off.
        JScrollPane projectDescScrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        final JButton okButton = new JButton(I18NTexts.getI18NText("OK_COMMAND_LABEL"));
        // Darstellung
        final int projectDataDialogWith = 400;
        final int projectDataDialogHeight = 450;
        // Centres a 400x450 dialog on the screen. On a 1920x1081 screen, x = round(1520 / 2.0) =
        // 760, while y rounds the difference first and then halves with integer division:
        // round(631.0) / 2 = 315.
        dialog.setBounds((int) Math.round((Toolkit.getDefaultToolkit().getScreenSize().getWidth() - projectDataDialogWith) / 2), (int) Math.round(Toolkit
            .getDefaultToolkit().getScreenSize().getHeight()
            - projectDataDialogHeight)
            / 2, projectDataDialogWith, projectDataDialogHeight);
        // Closing through the window control only hides the dialog; this ends the modal block so
        // the dispose call below can run.
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                dialog.setVisible(false);
            }
        });
        // OK hides the dialog in the same way as the close control, so both paths continue at the
        // dispose call.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }
        });
        JTextArea textArea;
        JLabel label;
        // A two-column grid: column 0 holds the labels, column 1 the values, and row countGridY
        // holds one field.
        JPanel projectDataPanel = new JPanel(new GridBagLayout());
        projectDataPanel.setAlignmentX(0.5f);
        // fuer alle Angaben der Beschreibung
        final int additionalSpace = 10;
        final int inset0 = 20;
        final int inset1 = 5;
        final int inset2 = 20;
        final int gridX0 = 0;
        final int gridX1 = 1;
        final int labelTopInset = 13;
        // Name des Fragebogens
        label = new JLabel(I18NTexts.getI18NText("QUESTIONING_PRJDATA_QNNAIRE_NAME_LABEL"), SwingConstants.RIGHT);
        // A non-editable, transparent JTextArea looks like a label, yet it wraps long values at
        // word boundaries within its 20-column width.
        textArea = new JTextArea(prjDataModel.getQuestionnaireName());
        textArea.setColumns(20);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setOpaque(false);
        // Starts at 0 and is incremented before each further row, so the seven fields occupy rows
        // 0 to 6.
        int countGridY = 0;
        // A fresh constraints object for each add keeps every component's settings explicit, with
        // nothing left over from the previous component.
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = gridX0;
        constraints.gridy = countGridY;
        // Fill HORIZONTAL with weightx 1.0 stretches the label across its cell, and
        // SwingConstants.RIGHT keeps its text against the value column.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(labelTopInset, inset0, additionalSpace, inset1);
        constraints.weightx = 1.0;
        projectDataPanel.add(label, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = gridX1;
        constraints.gridy = countGridY;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(additionalSpace, inset1, additionalSpace, inset2);
        constraints.weightx = 1.0;
        // Only this first value uses fill HORIZONTAL and so widens to its cell; the later rows use
        // fill NONE and keep their preferred 20-column width.
        projectDataPanel.add(textArea, constraints);
        // Beschreibung
        label = new JLabel(I18NTexts.getI18NText("QUESTIONING_PRJDATA_DESC_LABEL"), SwingConstants.RIGHT);
        textArea = new JTextArea(prjDataModel.getDescription());
        textArea.setColumns(20);
        textArea.setEditable(false);
        textArea.setColumns(20);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setOpaque(false);
        // Moves to the next grid row; every later field repeats this step before its constraints
        // are built.
        countGridY = countGridY + 1;
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = gridX0;
        constraints.gridy = countGridY;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(labelTopInset, inset0, additionalSpace, inset1);
        constraints.weightx = 1.0;
        projectDataPanel.add(label, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = gridX1;
        constraints.gridy = countGridY;
        // With NONE the text area keeps its preferred size, so a long description grows downward
        // by wrapping instead of widening the column.
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(additionalSpace, inset1, additionalSpace, inset2);
        constraints.weightx = 1.0;
        projectDataPanel.add(textArea, constraints);
        // alle bisherigen Interviews behandeln
        label = new JLabel(I18NTexts.getI18NText("QUESTIONING_KEEP_CANCELED_INTERVIEWS"), SwingConstants.RIGHT);
        textArea = new JTextArea(prjDataModel.getKeepCanceledInterviews());
        textArea.setColumns(20);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setOpaque(false);
        countGridY = countGridY + 1;
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = gridX0;
        constraints.gridy = countGridY;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(labelTopInset, inset0, additionalSpace, inset1);
        constraints.weightx = 1.0;
        projectDataPanel.add(label, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = gridX1;
        constraints.gridy = countGridY;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(additionalSpace, inset1, additionalSpace, inset2);
        constraints.weightx = 1.0;
        projectDataPanel.add(textArea, constraints);
        // Erzeugt
        label = new JLabel(I18NTexts.getI18NText("QUESTIONING_CREATED_LABEL"), SwingConstants.RIGHT);
        // The creation and last-save values are shown exactly as the model returns them, with no
        // formatting done here.
        textArea = new JTextArea(prjDataModel.getCreated());
        textArea.setColumns(20);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setBackground(projectDataPanel.getBackground());
        textArea.setOpaque(false);
        countGridY = countGridY + 1;
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = gridX0;
        constraints.gridy = countGridY;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(labelTopInset, inset0, additionalSpace, inset1);
        constraints.weightx = 1.0;
        projectDataPanel.add(label, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = gridX1;
        constraints.gridy = countGridY;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(additionalSpace, inset1, additionalSpace, inset2);
        constraints.weightx = 1.0;
        projectDataPanel.add(textArea, constraints);
        // Letzte Speicherung
        label = new JLabel(I18NTexts.getI18NText("QUESTIONING_LAST_SAVED_LABEL"), SwingConstants.RIGHT);
        textArea = new JTextArea(prjDataModel.getLastSaved());
        textArea.setColumns(20);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setOpaque(false);
        countGridY = countGridY + 1;
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = gridX0;
        constraints.gridy = countGridY;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(labelTopInset, inset0, additionalSpace, inset1);
        constraints.weightx = 1.0;
        projectDataPanel.add(label, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = gridX1;
        constraints.gridy = countGridY;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(additionalSpace, inset1, additionalSpace, inset2);
        constraints.weightx = 1.0;
        projectDataPanel.add(textArea, constraints);
        // Versionsnummer
        label = new JLabel(I18NTexts.getI18NText("QUESTIONING_PRJDATA_QNNAIRE_VERSION"), SwingConstants.RIGHT);
        textArea = new JTextArea(prjDataModel.getVersion());
        textArea.setColumns(20);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setOpaque(false);
        countGridY = countGridY + 1;
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = gridX0;
        constraints.gridy = countGridY;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(labelTopInset, inset0, additionalSpace, inset1);
        constraints.weightx = 1.0;
        projectDataPanel.add(label, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = gridX1;
        constraints.gridy = countGridY;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(additionalSpace, inset1, additionalSpace, inset2);
        constraints.weightx = 1.0;
        projectDataPanel.add(textArea, constraints);
        // UUID des Fragebogens
        label = new JLabel(I18NTexts.getI18NText("QUESTIONING_PRJDATA_QNNAIRE_UUID"), SwingConstants.RIGHT);
        textArea = new JTextArea(prjDataModel.getUuid());
        textArea.setColumns(20);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setOpaque(false);
        countGridY = countGridY + 1;
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = gridX0;
        constraints.gridy = countGridY;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(labelTopInset, inset0, additionalSpace, inset1);
        constraints.weightx = 1.0;
        projectDataPanel.add(label, constraints);
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = gridX1;
        constraints.gridy = countGridY;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(additionalSpace, inset1, additionalSpace, inset2);
        constraints.weightx = 1.0;
        projectDataPanel.add(textArea, constraints);
        // Add the panel to the scollpane
        projectDescScrollPane.setViewportView(projectDataPanel);
        // Add the scrollpane to the main window
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Fill BOTH with both weights at 1.0 lets the scroll pane take all the space that the
        // fixed dialog size leaves above the button row.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(15, 10, 15, 10);
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        centerPanel.add(projectDescScrollPane, constraints);
        // Centres the single OK button, with 10-pixel gaps around it.
        JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
        butPanel.add(okButton);
        // Den Dialog mit der Beschreibung anzeigen
        dialog.getContentPane().add(centerPanel, BorderLayout.CENTER);
        dialog.getContentPane().add(butPanel, BorderLayout.SOUTH);
        // Blocks here until OK or the close control hides the dialog.
        dialog.setVisible(true);
        // Releases the dialog's native window resources; this dialog is never shown again, because
        // each call builds a new one.
        dialog.dispose();

        // Clearing the field drops the dialog and its components between calls, so a later call
        // starts from nothing.
        dialog = null;
    }
}
