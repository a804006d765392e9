// Stand-in for the maker's error framework library (ELF), which is not part of this code base:
// only the members its callers use.
package de.dalvorio.cxcommons.elf.common.util;

import de.dalvorio.cxcommons.elf.common.layout.standard.SimplePatternLayout;

import java.util.ResourceBundle;

public final class LayoutFactory {

	private LayoutFactory() {
	}

	/**
	 * An HTML layout whose key texts come from the given bundles.
	 */
	public static SimplePatternLayout createSimpleHtmlLayout(boolean showTimestamp, boolean showStackTrace, ResourceBundle[] bundles) {
		return new SimplePatternLayout(new ThrowableConverter(bundles), true, showTimestamp, showStackTrace);
	}
}
