package de.dalvorio.mQuest.base.model;

import java.io.Serializable;

/**
 * A user of a mandator as the portal lists it.
 */
public class MQuestUserTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
