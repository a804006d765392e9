// Stand-in for the maker's error framework library (ELF), which is not part of this code base:
// only the members its callers use.
package de.dalvorio.cxcommons.elf.client.handler;

import javax.swing.JOptionPane;

/** The buttons of an error dialog. */
public enum OptionType {
	OK_OPTION(JOptionPane.DEFAULT_OPTION);

	private final int swingOptionType;

	OptionType(int swingOptionType) {
		this.swingOptionType = swingOptionType;
	}

	int getSwingOptionType() {
		return swingOptionType;
	}
}
