// Stand-in for the maker's error framework library (ELF), which is not part of this code base:
// only the members its callers use.
package de.dalvorio.cxcommons.elf.client.handler;

import javax.swing.JOptionPane;

/** The kind (icon) of an error dialog. */
public enum DialogType {
	ERROR(JOptionPane.ERROR_MESSAGE);

	private final int swingMessageType;

	DialogType(int swingMessageType) {
		this.swingMessageType = swingMessageType;
	}

	int getSwingMessageType() {
		return swingMessageType;
	}
}
