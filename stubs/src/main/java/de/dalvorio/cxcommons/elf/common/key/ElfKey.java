// Stand-in for the maker's error framework library (ELF), which is not part of this code base:
// only the members its callers use.
package de.dalvorio.cxcommons.elf.common.key;

/**
 * Key of an ELF exception: a numeric code, its display name and the key its text is localized under.
 */
public interface ElfKey {

	int getKey();

	String getKeyName();

	String getLocalizerKey();

	/** True when {@link #getMessage()} holds the text, false when it is looked up by the localizer key. */
	boolean isLocalized();

	String getMessage();
}
