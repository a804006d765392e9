package de.dalvorio.mQuest.base.businesslogic.model.audit;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of the base-data attachment: the list of base-data entries.
 */
public class BasedataContainer {

	private final List<Basedata> basedata = new ArrayList<Basedata>();

	public List<Basedata> getBasedata() {
		return basedata;
	}
}
