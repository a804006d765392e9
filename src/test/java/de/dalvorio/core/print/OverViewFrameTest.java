package de.dalvorio.core.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dalvorio.samples.print.JTablePrintableDemo;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** 003's printable table sample: a right click opens the print overview, whose Align buttons align the active page. */
public class OverViewFrameTest {

	@Test
	public void rightClickOnTheDemoTableOpensThePrintOverviewAndAlignsThePage() throws Exception {
		JTablePrintableDemo[] demo = new JTablePrintableDemo[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				demo[0] = new JTablePrintableDemo();
				demo[0].pack();
				demo[0].setVisible(true);
				demo[0].table.dispatchEvent(new MouseEvent(demo[0].table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						10, 10, 1, false, MouseEvent.BUTTON3));
			});
			boolean shown = false;
			for (Frame frame : Frame.getFrames()) {
				shown |= frame instanceof OverViewFrame && frame.isShowing() && OverViewFrame.toolbar.isShowing();
			}
			assertTrue("no print overview", shown);
			// the preview has drawn its first page
			for (int i = 0; i < 100 && OverViewFrame.printPreview.panel_main.backBuffer == null; i++) {
				Thread.sleep(100);
			}
			// an exception on the event thread fails invokeAndWait
			SwingUtilities.invokeAndWait(() -> {
				for (Component c : OverViewFrame.toolbar.getComponents()) {
					if (c instanceof AbstractButton && OverViewFrame.toolbar.TEXT_ALIGN_RIGHT.equals(((AbstractButton) c).getToolTipText())) {
						((AbstractButton) c).doClick();
					}
				}
			});
			assertEquals(CXPrintable.ALIGN_RIGHT, demo[0].table.getAlign());
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				for (Frame frame : Frame.getFrames()) {
					frame.dispose();
				}
			});
		}
	}
}
