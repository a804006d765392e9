// Stand-in for the maker's error framework library (ELF), which is not part of this code base:
// only the members its callers use.
package de.dalvorio.cxcommons.elf.common.util;

import de.dalvorio.cxcommons.elf.common.exception.BaseException;
import de.dalvorio.cxcommons.elf.common.key.ElfKey;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Turns a throwable into the lines of text shown to the user. A key's text is looked up in the bundles
 * by its localizer key and filled with the payload.
 */
public class ThrowableConverter {

	public enum ConversionPolicy {
		/** Every throwable of the cause chain gives a line. */
		ALL_EXCEPTIONS,
		/** Only the ELF exceptions of the cause chain give a line; a chain without one gives its first throwable. */
		ONLY_BASE_EXCEPTIONS
	}

	private final ResourceBundle[] bundles;
	private ConversionPolicy policy = ConversionPolicy.ALL_EXCEPTIONS;

	public ThrowableConverter(ResourceBundle[] bundles) {
		this.bundles = bundles == null ? new ResourceBundle[0] : bundles;
	}

	public void setPolicy(ConversionPolicy policy) {
		this.policy = policy;
	}

	public String[] convert(Throwable t) {
		java.util.List<String> lines = new java.util.ArrayList<String>();
		for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
			if (c instanceof BaseException) {
				lines.add(toText((BaseException) c));
			} else if (policy == ConversionPolicy.ALL_EXCEPTIONS) {
				lines.add(String.valueOf(c));
			}
		}
		if (lines.isEmpty() && t != null) {
			lines.add(String.valueOf(t));
		}
		return lines.toArray(new String[lines.size()]);
	}

	private String toText(BaseException e) {
		ElfKey key = e.getKey();
		if (key == null) {
			return String.valueOf(e);
		}
		String text = key.isLocalized() ? key.getMessage() : lookup(key.getLocalizerKey());
		if (text == null) {
			text = key.getLocalizerKey();
		}
		Object[] payload = e.getPayload();
		if (payload != null && payload.length > 0) {
			text = MessageFormat.format(text.replace("'", "''"), payload);
		}
		return key.getKeyName() + ": " + text;
	}

	private String lookup(String localizerKey) {
		for (ResourceBundle bundle : bundles) {
			try {
				return bundle.getString(localizerKey);
			} catch (MissingResourceException e) {
				// try the next bundle
			}
		}
		return null;
	}
}
