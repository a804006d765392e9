package de.dalvorio.mQuest.server.api.user;

import java.io.Serializable;

/**
 * A user as the user api creates and updates it.
 */
public class UserTO implements Serializable {

	private static final long serialVersionUID = 1L;
}
