/*
 * Command that lets the interviewer edit the free-text comment of the current response. All of its
 * work happens in beforeExecuteGUISafe, which opens a modal dialog, while execute and
 * afterExecuteGUISafe do nothing. The dialog is filled with the existing comment; OK writes the
 * text back through IResponse.setResponseComment, and Cancel or closing the window leaves the
 * comment unchanged. The response from controller.getResponse is cast to IResponse, so that object
 * must implement both interfaces.
 */
package de.dalvorio.mQuest.se.gui.commandoActions.questioning;

import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.ui.model.IResponse;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;
import de.dalvorio.mQuest.se.QuestClientController;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AddCommentCommando extends InterviewCommandos {

    /**
     * Set only while the dialog is open; it is disposed and set back to null once the modal call
     * returns.
     */
    private JDialog dialog;
    private JFrame parentFrame;
    private JTextArea commentText;

    public AddCommentCommando(JFrame parent, QuestClientController controller) {
        super(controller);
        // The frame becomes the owner of the modal dialog.
        this.parentFrame = parent;


    }

    public void execute(){

    }
    public void beforeExecuteGUISafe() {

        openCommentDialog();
    }

    public void afterExecuteGUISafe() {
        //Stub

    }

    /**
     * Opens a modal dialog for editing the comment of the current response.
     */
    private void openCommentDialog(){
        // Final so the anonymous OK listener can capture it.
        final ISurveyElementResponse response = controller.getResponse();

        // Without a current response, no dialog is shown and nothing changes.
        if(response != null){
            // The true argument makes the dialog modal, which is what lets the later
            // setVisible(true) block.
            this.dialog = new JDialog( this.parentFrame, I18NTexts.getI18NText("APPLICATION_COMMAND_ADDCOMMENT_LABEL"), true);


            this.dialog.setResizable( false);
            this.dialog.getContentPane().setLayout( new BorderLayout(10,10));
            final JButton okButton = new JButton( I18NTexts.getI18NText("OK_COMMAND_LABEL"));
            final JButton cancelButton = new JButton( I18NTexts.getI18NText("CANCEL_COMMAND_LABEL"));
            // A fixed 400x300 window centred on the screen, e.g. x = 760 and y = 390 on a
            // 1920x1080 display.
            this.dialog.setBounds((int) Math.round((Toolkit.getDefaultToolkit().getScreenSize().getWidth() - 400.0d) / 2.0d), (int) Math.round(Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 300.0d) / 2, 400, 300);

            // With horizontal scrolling off and line wrap on, long lines wrap at word boundaries
            // and only vertical scrolling is needed.
            JScrollPane cScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

            // A null comment starts as an empty text area, so OK stores "" rather than null.
            if(((IResponse)response).getResponseComment()!=null)
                commentText = new JTextArea(((IResponse)response).getResponseComment());
            else
                commentText = new JTextArea("");

            commentText.setEditable(true);
            commentText.setLineWrap(true);
            commentText.setWrapStyleWord(true);
            commentText.setMargin(new Insets(10, 10, 10, 10));

            cScrollPane.setViewportView(commentText);
            JPanel butPanel = new JPanel( new FlowLayout(FlowLayout.CENTER,5,5));

            dialog.addWindowListener( new WindowAdapter(){

                // Closing the window only hides it, so the comment is not saved, the same as
                // Cancel.
                public void windowClosing( WindowEvent evt){
                    dialog.setVisible( false);
                }
            });

            // OK always writes the current text, even if it is unchanged or empty.
            okButton.addActionListener( new ActionListener(){
                public void actionPerformed( ActionEvent e) {
                    ((IResponse)response).setResponseComment(commentText.getText());
                    dialog.setVisible(false);
                }
            });

            cancelButton.addActionListener( new ActionListener(){
                public void actionPerformed( ActionEvent e) {
                    dialog.setVisible( false);
                }
            });


            butPanel.add( okButton);
            butPanel.add( cancelButton);

            this.dialog.getContentPane().add( cScrollPane, BorderLayout.CENTER);
            this.dialog.getContentPane().add( butPanel, BorderLayout.SOUTH);
            // Modal, so this blocks until a handler hides the dialog. The dialog is disposed and
            // the reference is dropped afterwards.
            dialog.setVisible( true);
            dialog.dispose();
            dialog = null;
        }

    }

}
