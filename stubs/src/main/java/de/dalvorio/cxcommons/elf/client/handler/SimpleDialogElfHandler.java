// Stand-in for the maker's error framework library (ELF), which is not part of this code base:
// only the members its callers use.
package de.dalvorio.cxcommons.elf.client.handler;

import de.dalvorio.cxcommons.elf.common.handler.ElfHandler;
import de.dalvorio.cxcommons.elf.common.layout.standard.SimplePatternLayout;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows a throwable in a Swing dialog whose text the layout builds.
 */
public class SimpleDialogElfHandler implements ElfHandler {

	private final SimplePatternLayout layout;
	private final Component parent;
	private final OptionType optionType;
	private final DialogType dialogType;
	private final String title;

	public SimpleDialogElfHandler(SimplePatternLayout layout, Component parent, OptionType optionType, DialogType dialogType,
			String title) {
		this.layout = layout;
		this.parent = parent;
		this.optionType = optionType;
		this.dialogType = dialogType;
		this.title = title;
	}

	@Override
	public void handle(Throwable t) {
		final String message = layout.format(t);
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println(title + ": " + message);
			return;
		}
		Runnable show = new Runnable() {
			@Override
			public void run() {
				JOptionPane.showOptionDialog(parent, message, title, optionType.getSwingOptionType(),
						dialogType.getSwingMessageType(), null, null, null);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			show.run();
		} else {
			SwingUtilities.invokeLater(show);
		}
	}
}
