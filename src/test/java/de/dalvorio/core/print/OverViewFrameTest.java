package de.dalvorio.core.print;

import static org.junit.Assert.assertTrue;

import de.dalvorio.samples.print.JTablePrintableDemo;

import java.awt.Frame;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** 003's printable table sample: a right click opens the print overview with its toolbar. */
public class OverViewFrameTest {

	@Test
	public void rightClickOnTheDemoTableOpensThePrintOverview() throws Exception {
		try {
			SwingUtilities.invokeAndWait(() -> {
				JTablePrintableDemo demo = new JTablePrintableDemo();
				demo.pack();
				demo.setVisible(true);
				demo.table.dispatchEvent(new MouseEvent(demo.table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						10, 10, 1, false, MouseEvent.BUTTON3));
			});
			boolean shown = false;
			for (Frame frame : Frame.getFrames()) {
				shown |= frame instanceof OverViewFrame && frame.isShowing() && OverViewFrame.toolbar.isShowing();
			}
			assertTrue("no print overview", shown);
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				for (Frame frame : Frame.getFrames()) {
					frame.dispose();
				}
			});
		}
	}
}
