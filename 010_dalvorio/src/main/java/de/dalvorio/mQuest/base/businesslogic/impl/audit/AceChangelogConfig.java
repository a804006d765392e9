/*
 * Holds whether changelog diffs are recorded and which output fields the diff skips; the
 * one-argument constructor starts with an empty ignore list.
 */
package de.dalvorio.mQuest.base.businesslogic.impl.audit;

import java.util.ArrayList;
import java.util.List;

public class AceChangelogConfig
{
	private final boolean enabled;
	private final List<String> ignoreFields;

	public AceChangelogConfig(Boolean enabled)
	{
		this.enabled = enabled;
		this.ignoreFields = new ArrayList<>();
	}

	public AceChangelogConfig(Boolean enabled, List<String> ignoreFields)
	{
		this.enabled = enabled;
		this.ignoreFields = ignoreFields;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public List<String> getIgnoreFields()
	{
		return ignoreFields;
	}
}
