package de.dalvorio.mQuest.j2se.gui.backendFramework;

import de.dalvorio.mQuest.questCore.gui.UiUtils;
import de.dalvorio.mQuest.questCore.gui.WaitingScreen;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JFrame;

/**
 * Sperrt und entsperrt das JFrame der Anwendung über eine Glasspane und
 * zeigt bei Bedarf einen Warte-Dialog an.
 * Momentan wird nur eine elementare Realisierung unterstützt: ---------------------- Es können keine
 * Unterdialoge angezeigt werden. Es wird jeweils nur ein Dialog gleichzeitig gesperrt. ----------------------
 * 
 */
public class CXWindowManager
{
	private static CXWindowManager cxWinManag = null;
	private JFrame frame;
	private WaitingScreen waitDialog = null;

	private CXWindowManager(final JFrame f)
	{
		frame = f;
		// The glass pane is installed once here. lockGUI and unlockGUI only toggle its visibility.
		frame.getRootPane().setGlassPane(new CXGlasspane());
	}

	public static CXWindowManager getCXWindowManager()
	{
		if (cxWinManag == null)
		{
			// init must be called with the application frame first.
			throw new IllegalStateException("No initialized yet!");
		}
		return cxWinManag;
	}

	public static void init(final JFrame f)
	{
		// Later calls are ignored, even with a different frame.
		if (cxWinManag == null)
		{
			cxWinManag = new CXWindowManager(f);
		}
	}

	public JFrame getJFrame()
	{
		return frame;
	}

	public Component getGlasspane4Frame()
	{
		if (frame != null)
		{
			return frame.getRootPane().getGlassPane();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Sperrt das die gesamte Anwendung, so lange Aktionen im Backendprogramm
	 * ausgeführt werden. <p/> Es wird nur das JFrame der Anwendung beeinflusst.
	 * Alle anderen Frames oder modale Dialoge müssen extra behandelt werden.
	 * 
	 * @param setWaitCursor
	 */
	public void lockGUI(final boolean setWaitCursor, final WaitingScreen screen)
	{
		// Expected on the event dispatch thread. CXSwingBackEndAdapter calls it through
		// invokeAndWait.
		if (setWaitCursor)
		{
			frame.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		getGlasspane4Frame().setVisible(true);
		if (screen != null)
		{
			// Kept so unlockGUI can hide it.
			waitDialog = screen;
			// before calling centerWindow waitDialog has to be not null
			UiUtils.centerWindow(frame, waitDialog);
			// not modal, otherwise setVisible would not return until the
			// waiting screen was closed
			waitDialog.setModal(false);
			waitDialog.setVisible(true);
		}
	}

	/**
	 * Entsperrt das GUI der Anwendung am Ende der Aktion im Backendprogramm.
	 * 
	 */
	public void unlockGUI(final boolean setDefaultCursor)
	{
		getGlasspane4Frame().setVisible(false);
		if (setDefaultCursor)
		{
			frame.getRootPane().setCursor(Cursor.getDefaultCursor());
		}
		// Null when the matching lockGUI got no screen.
		if (waitDialog != null)
		{
			waitDialog.setVisible(false);
			// new object creation necessary for next call
			// and to free this resource
			waitDialog = null;
		}
		getGlasspane4Frame().setVisible(false);
	}
}
