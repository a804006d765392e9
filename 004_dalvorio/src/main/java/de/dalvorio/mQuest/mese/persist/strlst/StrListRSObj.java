/*
 * Base for keyed records that persist to binary streams. externalize writes the key with writeUTF
 * and then calls the subclass hook, and internalize reads in the same order, so each subclass's
 * two hooks must mirror each other. Equality and hashing use the key alone. getAclObjectType
 * chooses an empty concrete subclass from a list id's extension and name, ready for internalize.
 */
package de.dalvorio.mQuest.mese.persist.strlst;

import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.traffic.persist.ridedata.SLRideObject;
import de.dalvorio.mQuest.traffic.persist.ridedata.SLRouteObject;
import de.dalvorio.mQuest.traffic.persist.ridedata.SLStopObject;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public abstract class StrListRSObj implements IAclBaseObject {
	protected String strKey;
	
	public void externalize(DataOutput out) throws IOException {
		if (out == null) {
			throw new IllegalArgumentException("out stream cannot be null");
		}
		out.writeUTF(strKey);
		// Only an EOFException thrown inside the subclass hook is turned into an
		// IllegalStateException. One from writing or reading the key passes through unchanged.
		try {
			externalizeObject(out);
		} catch (EOFException ex) {
			throw new IllegalStateException("corrupt stream content");
		}
	}

	public void internalize(DataInput in) throws IOException {
		if (in == null) {
			throw new IllegalArgumentException("in stream cannot be null");
		}
		strKey = in.readUTF();
		try {
			internalizeObject(in);
		} catch (EOFException ex) {
			throw new IllegalStateException("corrupt stream content");
		}
	}
	
	public String getKey() {
		return strKey;
	}
	
	public void setKey(String key) {
		this.strKey = key;
	}

	public abstract StrListRSObj getNewObj();
	
	protected abstract void externalizeObject(DataOutput out) throws IOException;

	protected abstract void internalizeObject(DataInput in) throws IOException;
	
	public String toString() {
		return this.strKey;
	}
	
	/**
	 * Only the keys are compared, so two records with equal keys but different values are equal.
	 * An argument that is not a StrListRSObj throws ClassCastException.
	 */
	public boolean equals(Object obj) {
		if(this.strKey.equals(((StrListRSObj)obj).getKey())) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public int hashCode() {
		return strKey.hashCode();
	}
	
	public static StrListRSObj getAclObjectType(String aclId) {
		StrListRSObj aclObjType = null;
		// The check is case-insensitive and requires the extension after position 0. For example,
		// "x.MACL" yields a multi-column object, but ".macl" alone does not.
		if(aclId.toLowerCase().indexOf(".macl") > 0) {
			aclObjType = new SLMultiColumnObject();
		}
		else {
			// ".acl" is matched case-sensitively. Without it, the ".iacl" base name picks a ride,
			// route or stop object, so "StopIdStopName.iacl" yields SLStopObject.
			int extIdx = aclId.indexOf(".acl");
			if(extIdx < 0) {
				extIdx = aclId.indexOf(".iacl");
				aclId = aclId.substring(0, extIdx);
				if(aclId.equals("RideIdRideNameRouteId")) {
					aclObjType = new SLRideObject();
				}
				else if(aclId.equals("RouteIdStopIdxStopId")) {
					aclObjType = new SLRouteObject();
				}
				else if(aclId.equals("StopIdStopName")) {
					aclObjType = new SLStopObject();
				}
			}
			else {
				aclId = aclId.substring(0, extIdx);
			}
			// Because useCustPrio stays false, only MQuestConfiguration.use_acl_priority decides
			// between the plain and the priority string object. This applies to ".acl" ids and to
			// unmatched ".iacl" names.
			boolean useCustPrio = false;
			if(aclObjType == null) {
				if(!(MQuestConfiguration.use_acl_priority || useCustPrio)) {
					aclObjType = new StrListStringRSObj();
				}
				else {
					aclObjType = new StrListStringPrioRSObj();
				}
			}
		}
		return aclObjType;
	}
}
