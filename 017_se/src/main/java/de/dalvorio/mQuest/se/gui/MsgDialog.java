/*
 * Modal, fixed-size message box showing a title and read-only, word-wrapped text with one OK
 * button. It is built once per parent frame and reused: showMsgDialog sets the title and text,
 * then blocks in setVisible(true) until OK or the close button hides it. Hiding rather than
 * disposing keeps it ready for the next call.
 */
package de.dalvorio.mQuest.se.gui;

import de.dalvorio.mQuest.base.I18NTexts;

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

public class MsgDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private JTextArea textArea;

	public MsgDialog(JFrame parent) {
		super(parent, true);

		setResizable(false);
		getContentPane().setLayout(new java.awt.BorderLayout(10, 10));
		final JButton but = new JButton(I18NTexts.getI18NText("OK_COMMAND_LABEL"));
		// Centres a 250x350 box; on a 1280x1024 screen x = (1280-250)/2 = 515 and y = (1024-350)/2
		// = 337.
		this.setBounds((int) Math.round((Toolkit.getDefaultToolkit().getScreenSize().getWidth() - 250) / 2), ((int) Math.round(Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 350) / 2), 250, 350);
		addWindowListener(
			new WindowAdapter() {
				@Override
                public void windowClosing(WindowEvent evt) {
					setVisible(false);
				}
			});
		but.addActionListener(
			new ActionListener() {
				@Override
                public void actionPerformed(ActionEvent e) {
					setVisible(false);
				}
			});

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setBackground(panel.getBackground());
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setMargin(new Insets(10, 10, 10, 10));
		scrollPane.setViewportView(textArea);
		javax.swing.JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		butPanel.add(but);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(butPanel, BorderLayout.SOUTH);
	}

	public void showMsgDialog(String title, String msg) {
		setTitle(title);
		textArea.setText(msg);
		setVisible(true);
	}
}
