/*
 * Maps licence types to stored integer keys and back. fromKey scans every constant and throws
 * AccountServerUncheckedException with NO_VALID_LICENCE_TYPE when no key matches, for example
 * fromKey(5).
 */
package de.dalvorio.mQuest.accountingCore;

import de.dalvorio.mQuest.accountingCore.exception.AccountServerUncheckedException;
import de.dalvorio.mQuest.accountingCore.exception.ErrorKey;

public enum LicenceType {

	SUBSCRIPTION(0),
	PREMIUM_ADHOC_PACKAGE(1),
	SELF_SERVICE_PACKAGE(2),
	SELF_SERVICE_INTRODUCTION_PACKAGE(3),
	PREMIUM_ADHOC_OFFLINE_PACKAGE(4);
	
	private final int key;
	
	LicenceType( final int key ) {
		this.key = key;
	}
	
	public int getKey() {
		return key;
	}
	
	
	public static LicenceType fromKey( int k ) {
		for( LicenceType t : values() ) {
			if( t.key == k ) { return t; } 
		}
		
		throw new AccountServerUncheckedException( ErrorKey.NO_VALID_LICENCE_TYPE );
	}
	
	
}
