package de.dalvorio.core.me.util.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

/**
 * Key/value store in the record store "test_properties". Each record holds the key, then the
 * value, both written with writeUTF. A small in-memory cache is filled only when a read asks for
 * it.
 */
public class TestProperties {

	/**
	 * The hashtable for caching properties.
	 */
	private static Hashtable propertiesCache = new Hashtable();

	/**
	 * The maximum number of items, that will be cached. If more items were to be cached, the hashtable will be completely cleared.
	 */
	private static final int maxCachedProperties = 10;
	
	private static final String rsName = "test_properties";

	/**
	 * Matches records whose first UTF string equals the key. Records that cannot be read count as
	 * non-matching instead of failing the enumeration.
	 */
	private static class KeyFilter implements RecordFilter {
		private String	matchingKey								= null;

		public KeyFilter(String key) {
			matchingKey = key;
		}

		/**
		 * @see RecordFilter#matches(byte[])
		 */
		public boolean matches(byte[] candidate) {
			DataInputStream dis = new DataInputStream(
					new ByteArrayInputStream(candidate));
			String key = null;
			try {
				key = dis.readUTF();
				dis.close();
			}
			catch (Exception ex) {
				return false;
			}

			if (key.equals(matchingKey)) {
				return true;
			}
			else {
				return false;
			}
		}
	}
	
	public static void setProperty(String key, String value){
		// drop a cached value, so the next read returns the stored one
		if(propertiesCache.containsKey(key)){
			propertiesCache.remove(key);	
		}
		
		// serialize key and value into a record
		byte[] newRecord;
		// A null value makes writeUTF throw, so the method returns without storing anything. The
		// cached copy has already been dropped at that point.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF(key);
			dos.writeUTF(value);
			newRecord = baos.toByteArray();
			dos.close();
		}
		catch (Exception ex) {
			// no recovery
			return;
		}
		RecordStore rs = null;
		RecordEnumeration re = null;
		try {
			rs = RecordStore.openRecordStore(rsName, true);
			re = rs.enumerateRecords(new KeyFilter(key), null, true);
			// Only a single existing match is overwritten in place. Zero or several matches lead
			// to a new record being added.
			if(re.numRecords() == 1){
				rs.setRecord(re.nextRecordId(), newRecord, 0, newRecord.length);
			}else{
				rs.addRecord(newRecord, 0, newRecord.length);
			}
		} catch (Exception ex) {
			// no recovery
		} finally {
			if (re != null) {
				re.destroy();
			}
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
					// no recovery
				}
			}
		}
		
	}
	
	/**
	 * Returns null when the key is absent, stored more than once, the store does not exist, or
	 * reading fails. With doCache false, a cached key still returns its cached value but is
	 * evicted, so the next read goes to the store.
	 */
	public static String getProperty(String key, boolean doCache) {
		String returnValue = null;
		
		if(propertiesCache.containsKey(key)){
			// load property from cache
			returnValue = (String) propertiesCache.get(key);
			
			if(!doCache){
				propertiesCache.remove(key);
			}
			
		}else{
			// not found in cache, therefore, load property from RecordStore
			RecordStore rs = null;
			try {
				// The store is opened without create, so reading before any setProperty yields
				// null instead of creating an empty store.
				rs = RecordStore.openRecordStore(rsName, false);
				RecordEnumeration re = rs.enumerateRecords(new KeyFilter(key), null, true);
				if(re.numRecords() == 1){
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(re.nextRecord()));
					// skip the stored key
					dis.skipBytes(dis.readUnsignedShort());
					returnValue = dis.readUTF();
					dis.close();
				} // else the property is missing or stored more than once
			} catch (Exception ex) {
				// no recovery
			} finally {
				if (rs != null) {
					try {
						rs.closeRecordStore();
					} catch (Exception ex) {
						// no recovery
					}
				}
			}
			// if caching is requested, add the loaded value to the cache
			if(doCache && returnValue !=  null){
				// if already max items in cache => remove all
				if(propertiesCache.size() >= maxCachedProperties){
					// Once the cache holds 10 entries it is emptied entirely, so it never exceeds
					// 10. For example, the 11th distinct cached key leaves a cache of 1.
					propertiesCache.clear();
				}
				
				// in any case add property to cache
				propertiesCache.put(key, returnValue);
			}
		}
		
		return returnValue;
	}
	
	public static String getProperty(String key) {
		return getProperty(key, false);
	}
	
	/**
	 * Clears the record store and the hashtable containing all cached properties.
	 */
	public static void clear(){
		// Errors are ignored, for example when the store does not exist yet.
		propertiesCache.clear();
		try {
			RecordStore.deleteRecordStore(rsName);
		} catch (Exception ex) {
		// no recovery
		}
	}
}
