package de.dalvorio.core.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dalvorio.samples.print.JTablePrintableDemo;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** 003's printable table sample: a right click opens the print overview, whose Align center button centres the table on the active page. */
public class OverViewFrameTest {

	@Test
	public void rightClickOnTheDemoTableOpensThePrintOverviewAndCentresThePage() throws Exception {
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
			PageFormat format = OverViewFrame.cxPrinterJob.pageformat.pageFormat;
			BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
			// an exception on the event thread fails invokeAndWait
			SwingUtilities.invokeAndWait(() -> {
				for (Component c : OverViewFrame.toolbar.getComponents()) {
					if (c instanceof AbstractButton && OverViewFrame.toolbar.TEXT_ALIGN_CENTER.equals(((AbstractButton) c).getToolTipText())) {
						((AbstractButton) c).doClick();
					}
				}
				OverViewFrame.cxPrinterJob.getActivePage().paintCXPrintable(page.createGraphics());
			});
			assertEquals(CXPrintable.ALIGN_CENTER, demo[0].table.getAlign());
			// a row across the middle of the page: the table leaves as much white on its left as on its right
			int y = page.getHeight() / 2, left = 0, right = page.getWidth() - 1;
			while (page.getRGB(left, y) == 0xFFFFFFFF) {
				left++;
			}
			while (page.getRGB(right, y) == 0xFFFFFFFF) {
				right--;
			}
			assertEquals("table not centred", left, page.getWidth() - 1 - right, 2);
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				for (Frame frame : Frame.getFrames()) {
					frame.dispose();
				}
			});
		}
	}
}
