/*
 * Gives index access to a Questioning's global variables. Each get call wraps the entry in a new
 * GlobalvarWrapper, and no wrapper is cached.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.jaxb.questioning.Globalvar;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;

import java.util.LinkedList;
import java.util.List;

public class GlobalvarsWrapper {
	Questioning qning;

	public GlobalvarsWrapper(Questioning qning) {
		if(qning == null) {
			throw new IllegalStateException("Qning cannot be null!");
		}
		this.qning = qning;
	}
	/**
	 * An index below zero or at or past the list size returns null instead of throwing.
	 */
	public GlobalvarWrapper get(int index) {
		List gvarlist = getGlobalvarList();
		if(index >= 0 && index < gvarlist.size()) {
			return new GlobalvarWrapper((Globalvar)gvarlist.get(index));
		}
		else {
			return null;
		}
		
	}
	public List<Globalvar> getGlobalvarList() {
		// A missing container or list gives a fresh empty LinkedList, so additions to it are not
		// stored in the questioning.
		if(qning.getGlobalvars() == null || qning.getGlobalvars().getGlobalvar() == null) {
			return new LinkedList<Globalvar>(); 
		}
		else {
			return qning.getGlobalvars().getGlobalvar();
		}
	}
	
}
