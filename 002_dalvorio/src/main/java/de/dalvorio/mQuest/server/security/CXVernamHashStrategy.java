/*
 * Produces a hash value by returning CxStringEncoder's encrypt output, using a new encoder for
 * each call.
 */
package de.dalvorio.mQuest.server.security;

import de.dalvorio.core.mese.security.CxStringEncoder;

class CXVernamHashStrategy implements IHashStrategy {

	@Override
	public String getHashValue(String value) {
		String hashValue = "";
		CxStringEncoder stringEncoder = new CxStringEncoder();
		hashValue = stringEncoder.encrypt(value);
		
		return hashValue;
	}

}
