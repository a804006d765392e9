/*
 * Builds an auto-complete form around a given text field and ACL source. It passes every setting
 * to AutoCompleteForm with null as the last argument, then creates its input components.
 */
package de.dalvorio.core.me.gui;

import de.dalvorio.core.me.gui.glasspane.XTextField;
import de.dalvorio.mQuest.base.businesslogic.acl.DefaultMutableACLSource;

public class UniversalAutoCompleteForm extends AutoCompleteForm
{
	public UniversalAutoCompleteForm(final XTextField textField, String title,
			DefaultMutableACLSource aclSrc, QuickClickInterface acqcI,
			boolean qcActive, int minChars, int maxHits, int maxPageSize)
	{
		super(title, textField, aclSrc, acqcI, qcActive, minChars, maxHits, maxPageSize, null);

		// initialize all input elements
		initComponents();
	}
}
