/*
 * Opens a window with a table of 100 rows and 5 columns, every cell holding the same text, inside
 * a scroll pane. A right click on the table opens an OverViewFrame built from a Vector that holds
 * only this table. Closing the window ends the process. main builds, packs and shows the frame.
 */
package de.dalvorio.samples.print;

import de.dalvorio.core.gui.JTablePrintable;
import de.dalvorio.core.gui.JTableRenderer;
import de.dalvorio.core.print.OverViewFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * JTablePrintableDemo sample application.
 */
public class JTablePrintableDemo extends JFrame {

	public JTablePrintable table;

	DefaultTableModel tableModel = new DefaultTableModel();

	/**
	 * Konstruktor
	 */
	public JTablePrintableDemo() {
		super("JTablePrintableDemo");

		table = new JTablePrintable();
		table.setPrintHeader("Testausgabe einer Tabelle");
		table.setPrintFooter("ende der Seite");

		tableModel.addColumn("Spalte 1");
		tableModel.addColumn("Spalte 2");
		tableModel.addColumn("Spalte 3");
		tableModel.addColumn("Spalte 4");
		tableModel.addColumn("Spalte 5");
		// The 100 rows must exist before the loops fill them, because setValueAt on a row or
		// column past the model's size throws an index exception.
		tableModel.setNumRows(100);
		for (int i = 0; i < 100; i++) {
			for (int j = 0; j < 5; j++) {
				tableModel.setValueAt("TestValue", i, j);
			}
		}

		table.setModel(tableModel);
		// setModel has already created the five columns from the model, so turning this off keeps
		// those columns if the model changes later.
		table.setAutoCreateColumnsFromModel(false);
		table.renderer = new JTableRenderer();
		table.renderer.setHeaderBgColor(Color.LIGHT_GRAY);
		table.paint();

		// right click opens the print overview
		table.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				// Button 3 is MouseEvent.BUTTON3, normally the right button; clicks with any other
				// button do nothing.
				if (3 == e.getButton()) {
					Vector cx = new Vector();
					cx.add(table);
					final OverViewFrame f = new OverViewFrame(cx,
							"Sample Druckjob");
					f.show();

				}
			}
		});

		JScrollPane scrollPane = new JScrollPane(table);
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Exiting here ends the whole JVM, which also closes any OverViewFrame that is
				// still open.
				System.exit(0);
			}
		});
	}

	/**
	 * Main method
	 * 
	 * @param argv
	 */
	public static void main(String argv[]) {
		JTablePrintableDemo frame = new JTablePrintableDemo();
		// pack sizes the frame to the scroll pane's preferred size before it is shown.
		frame.pack();
		frame.setVisible(true);
	}
}
