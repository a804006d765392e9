package de.dalvorio.mQuest.base.businesslogic.acl;

import de.dalvorio.mQuest.mese.persist.strlst.IAclBaseObject;

/**
 * Decides whether an autocompletion list entry is offered.
 */
public interface IElementChecker {

	public boolean check(IAclBaseObject obj);
}
