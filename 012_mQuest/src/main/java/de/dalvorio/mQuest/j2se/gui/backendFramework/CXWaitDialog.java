/*
 * Builds a 350x150 dialog with a read-only message area and an indeterminate progress bar, centred
 * on the screen. showNow makes it visible from a new thread, so a modal dialog does not block the
 * caller.
 */
package de.dalvorio.mQuest.j2se.gui.backendFramework;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * 
 * Dieser Dialog gibt dem Benutzer eine Rückmeldung über länger dauernde
 * Operationen und zeigt dazu einen unbestimmten Fortschrittsbalken.
 * 
 *  
 */
public class CXWaitDialog extends JDialog
{

	private JProgressBar bar;
	private Thread progressThread;

	public CXWaitDialog(JFrame parent, boolean modal, String message, String title)
	{
		super(parent, title, modal);
		JTextArea mesArea = new JTextArea(message);
		mesArea.setEditable(false);

		bar = new JProgressBar();
		bar.setIndeterminate(true);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mesArea, BorderLayout.CENTER);
		// Centres the dialog on the screen; on a 1920x1080 screen, x is (1920-350)/2 = 785 and y
		// is (1080-150)/2 = 465.
		setBounds((int)Math.round((Toolkit.getDefaultToolkit().getScreenSize().getWidth()-350)/2), (int)Math.round(Toolkit.getDefaultToolkit().getScreenSize().getHeight()-150)/2, 350, 150);
		getContentPane().add(bar, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
			}
		});

		// setVisible on a modal dialog returns only once the dialog closes, so it runs on its own
		// thread.
		progressThread = new Thread()
		{
			public void run()
			{
				setVisible(true);
			}
		};
	}

	public void showNow()
	{
		// A Thread can be started only once, so a second showNow throws
		// IllegalThreadStateException.
		progressThread.start();
	}
}
