package de.dalvorio.samples.swing;

import de.dalvorio.core.gui.CXLicenceDialog;

import java.io.File;

/**
 * A sample Application to demonstrate the use of the license automatic
 * processing class CXLicenceDialog.
 */
public class CXLicenceDialogSample {

	public static void main(String[] args) {
		CXLicenceDialogSample s = new CXLicenceDialogSample();
		s.start();
	}

	private void start() {
		// The relative path is resolved against the working directory.
		CXLicenceDialog d = new CXLicenceDialog(null, new File("licence.txt"));
		d.show();
		// The result is read only after show() returns.
		System.out.println("Accepted? " + d.isAccepted());
	}
}
