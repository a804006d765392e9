package de.dalvorio.core.me.util;

import de.dalvorio.core.me.log4midp.Category;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Helper class for easy access to the RecordStores. RecordStores are used
 * for persisten saving and loading other objects.
 *
 */
public abstract class Properties {
	/**
	 * Each store holds 27 index records (IDs 1 to 27) listing key and record ID pairs, followed by
	 * one record per value.
	 */
	private static Category cat = Category.getInstance(Properties.class.getName());
	@SuppressWarnings("unchecked")
    private static Hashtable propertiesCache = new Hashtable();
	/**
	 * Upper bound on cached values; reaching it clears the whole cache.
	 */
	private static final int maxCachedProperties = 10;
	
	/**
	 * Deleted by clear(); the persistent store is kept.
	 */
	private static final String nonpersistentDataRecordStore = "nonpersistent_properties";
	private static final String persistentDataRecordStore = "persistent_properties";
	
	/**
	 * Type codes select the encoding only; they are never written into a record.
	 */
	private static final int BOOLEAN = 0;
	private static final int BOOLEAN_ARRAY = 1;
	private static final int INT = 2;
	private static final int INT_ARRAY = 3;
	private static final int LONG = 4;
	private static final int LONG_ARRAY = 5;
	private static final int UTF = 6;
	private static final int UTF_ARRAY = 7;
	private static final int BYTE_ARRAY = 8;
		
	
	/**
	 * Sets a byte[] as property.
	 * @param key - The unique name for the property
	 * @param value - The value of the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 */
    public static void setByteArray(String key, byte[] value, boolean persistent) {
        saveRecord(key, value, persistent);
    }

    
    /**
	 * Sets a boolean as property.
	 * @param key - The unique name for the property
	 * @param value - The value of the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 */
	public static void setBoolean(String key, boolean value, boolean persistent) {
		byte[] newRecord = buildRecord(new Boolean(value), BOOLEAN);
		saveRecord(key, newRecord, persistent);
	}
	
	
	/**
	 * Sets a boolean[] as property.
	 * @param key - The unique name for the property
	 * @param value - The value of the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 */
	public static void setBooleanArray(String key, boolean[] value, boolean persistent) {
		byte[] newRecord = buildRecord(value, BOOLEAN_ARRAY);
		saveRecord(key, newRecord, persistent);
	}
	
	
	/**
	 * Sets a int as property.
	 * @param key - The unique name for the property
	 * @param value - The value of the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 */
	public static void setInt(String key, int value, boolean persistent) {
		byte[] newRecord = buildRecord(new Integer(value), INT);
		saveRecord(key, newRecord, persistent);
	}
	
	
	/**
	 * Sets a int[] as property.
	 * @param key - The unique name for the property
	 * @param value - The value of the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 */
	public static void setIntArray(String key, int[] value, boolean persistent) {
		byte[] newRecord = buildRecord(value, INT_ARRAY);
		saveRecord(key, newRecord, persistent);
	}
	
	
	/**
	 * Sets a long as property.
	 * @param key - The unique name for the property
	 * @param value - The value of the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 */
	public static void setLong(String key, long value, boolean persistent) {
		byte[] newRecord = buildRecord(new Long(value), LONG);
		saveRecord(key, newRecord, persistent);
	}
	
	
	/**
	 * Sets a long[] as property.
	 * @param key - The unique name for the property
	 * @param value - The value of the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 */
	public static void setLongArray(String key, long[] value, boolean persistent) {
		byte[] newRecord = buildRecord(value, LONG_ARRAY);
		saveRecord(key, newRecord, persistent);
	}
	
	
	/**
	 * Sets a String as property. Note that a String is stored and read in UTF,
	 * so its length should less than 64kb. For arrays of UTF-Strings, see setUTFArray
	 * @param key - The unique name for the property
	 * @param value - The value of the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 */
	public static void setUTF(String key, String value, boolean persistent) {
		byte[] newRecord = buildRecord(value, UTF);
		saveRecord(key, newRecord, persistent);
	}
	

	/**
	 * Sets a String[] as property. Note that each String is stored in UTF,
	 * so its length should less than 64kb.
	 * @param key - The unique name for the property
	 * @param value - The value of the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 */
	public static void setUTFArray(String key, String[] value, boolean persistent) {
		byte[] newRecord = buildRecord(value, UTF_ARRAY);
		saveRecord(key, newRecord, persistent);
	}
	
	
	/**
	 * Builds the byte[] to be stored in the RecordStore
	 * @param value - The Object to be stored
	 * @param type - The type of the Object to be stored
	 * @return The resulting byte[]
	 */
	private static byte[] buildRecord(Object value, int type) {
		// Stays null if writing fails, for example for a null array or a string whose encoded form
		// exceeds the 65535 bytes writeUTF allows.
		byte[] newRecord = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// BYTE_ARRAY has no case because setByteArray stores its bytes directly; any unlisted
			// type yields an empty record.
			switch (type) {
			case BOOLEAN:
				dos.writeBoolean(((Boolean)value).booleanValue());
				break;
			case BOOLEAN_ARRAY:
				boolean[] boolean_array = (boolean[])value;
				// Arrays get a 4-byte count first so the reader knows how many elements follow;
				// boolean[3] becomes 4+3 = 7 bytes.
				dos.writeInt(boolean_array.length);
				for (int i = 0; i < boolean_array.length; i++)
					dos.writeBoolean(boolean_array[i]);
				break;
			case INT:
				dos.writeInt(((Integer)value).intValue());
				break;
			case INT_ARRAY:
				int[] int_array = (int[])value;
				dos.writeInt(int_array.length);
				for (int i = 0; i < int_array.length; i++)
					dos.writeInt(int_array[i]);
				break;
			case LONG:
				dos.writeLong(((Long)value).longValue());
				break;
			case LONG_ARRAY:
				long[] long_array = (long[])value;
				dos.writeInt(long_array.length);
				for (int i = 0; i < long_array.length; i++)
					dos.writeLong(long_array[i]);
				break;
			case UTF:
				// writeUTF prefixes a 2-byte length, so "ab" becomes 4 bytes.
				dos.writeUTF((String)value);
				break;
			case UTF_ARRAY:
				String[] utf_array = (String[])value;
				dos.writeInt(utf_array.length);
				for (int i = 0; i < utf_array.length; i++)
					dos.writeUTF(utf_array[i]);			
				break;
			}
			
			newRecord = baos.toByteArray();
			dos.close();
		} catch (Exception ex) {
			cat.error("buildRecord(..)", ex);
		}
		return newRecord;
	}
	
	/**
	 * Writes the saved property to the underlying RecordStores
	 * @param key - The unique name for the property
	 * @param record - The byte[-"Record"
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 */
	private static void saveRecord(String key, byte[] record, boolean persistent) {		
		// Remove property from cache
		if (propertiesCache.containsKey(cacheKey(key, persistent)))
			propertiesCache.remove(cacheKey(key, persistent));
		
		// The cache entry was dropped above so that the next get reads the value written here.
		RecordStore rs = null;
		try {
			// Create is true here, unlike the readers, so saving is what brings a store into
			// existence.
			rs = RecordStore.openRecordStore((persistent ? persistentDataRecordStore : nonpersistentDataRecordStore), true);
			
			// A store with no records was just created by this open, so the 27 index slots are
			// added before getValueRID reads any slot. The shown code deletes only value records,
			// never slots, so a store in use does not fall back to zero records.
			if (rs.getNumRecords() == 0) // just created
			    initRecordStore(rs);
			
			int valueRID = getValueRID(key, rs);
			// An existing key overwrites its value record in place and the index needs no change.
			if (valueRID != -1) 
				rs.setRecord(valueRID, record, 0, record.length);
			else {
                // The new record ID is only known after addRecord, so the index entry is written
                // second.
                valueRID = rs.addRecord(record, 0, record.length);
                setValueRID(key, valueRID, rs);
			}
		} catch (Exception ex) {
			cat.error("saveRecord(..)", ex);
		} finally {
		    // Each successful open is matched by a close here, even when saving failed.
		    if (rs != null)
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreNotOpenException e) {
                    cat.error("saveRecord(): RecordStore not opened before", e);
                } catch (RecordStoreException e) {
                    cat.error("saveRecord(): RecordStore could not be closed", e);
                }
        }	
	}


	/**
	 * Returns the property saved as byte[] 
	 * @param key - The unique name for the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 * @param cache - true iff the property shall not be loaded yet cached for further getXXX calls, else false. If false, it will cleared from cache
	 * @return The property saved as byte[], if available, else null
	 */
	public static byte[] getByteArray(String key, boolean persistent, boolean cache) {
	    return (byte[])getObject(key, BYTE_ARRAY, persistent, cache);
	}
	
	
	/**
	 * Returns the property saved as boolean 
	 * @param key - The unique name for the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 * @param cache - true iff the property shall not be loaded yet cached for further getXXX calls, else false. If false, it will cleared from cache
	 * @return The property saved as boolean, if available, else null
	 */
	public static Boolean getBoolean(String key, boolean persistent, boolean cache) {
		return (Boolean)getObject(key, BOOLEAN, persistent, cache);
	}
	
	
	/**
	 * Returns the property saved as boolean[] 
	 * @param key - The unique name for the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 * @param cache - true iff the property shall not be loaded yet cached for further getXXX calls, else false. If false, it will cleared from cache
	 * @return The property saved as boolean[], if available, else null
	 */
	public static boolean[] getBooleanArray(String key, boolean persistent, boolean cache) {
		return (boolean[])getObject(key, BOOLEAN_ARRAY, persistent, cache);
	}
		

	/**
	 * Returns the property saved as int 
	 * @param key - The unique name for the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 * @param cache - true iff the property shall not be loaded yet cached for further getXXX calls, else false. If false, it will cleared from cache
	 * @return The property saved as int, if available, else null
	 */
	public static Integer getInt(String key, boolean persistent, boolean cache) {
		return (Integer)getObject(key, INT, persistent, cache);
	}
	
	
	/**
	 * Returns the property saved as int[] 
	 * @param key - The unique name for the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 * @param cache - true iff the property shall not be loaded yet cached for further getXXX calls, else false. If false, it will cleared from cache
	 * @return The property saved as int[], if available, else null
	 */
	public static int[] getIntArray(String key, boolean persistent, boolean cache) {
		return (int[])getObject(key, INT_ARRAY, persistent, cache);
	}
	
	
	/**
	 * Returns the property saved as long 
	 * @param key - The unique name for the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 * @param cache - true iff the property shall not be loaded yet cached for further getXXX calls, else false. If false, it will cleared from cache
	 * @return The property saved as long, if available, else null
	 */
	public static Long getLong(String key, boolean persistent, boolean cache) {
		return (Long)getObject(key, LONG, persistent, cache);
	}
	
	
	/**
	 * Returns the property saved as long[] 
	 * @param key - The unique name for the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 * @param cache - true iff the property shall not be loaded yet cached for further getXXX calls, else false. If false, it will cleared from cache
	 * @return The property saved as long[], if available, else null
	 */
	public static long[] getLongArray(String key, boolean persistent, boolean cache) {
		return (long[])getObject(key, LONG_ARRAY, persistent, cache);
	}
		

	/**
	 * Returns the property saved as UTF-String. Note that a String is stored and read in UTF,
	 * so its length should less than 64kb. 
	 * @param key - The unique name for the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 * @param cache - true iff the property shall not be loaded yet cached for further getXXX calls, else false. If false, it will cleared from cache
	 * @return The property saved as String, if available, else null
	 */
	public static String getUTF(String key, boolean persistent, boolean cache) {
		return (String)getObject(key, UTF, persistent, cache);
	}
	

	/**
	 * Returns the property saved as UTF-String array. Note that each String is stored in UTF,
	 * so its length should less than 64kb.
	 * @param key - The unique name for the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 * @param cache - true iff the property shall not be loaded yet cached for further getXXX calls, else false. If false, it will cleared from cache
	 * @return The property saved as UTF-String array, if available, else null
	 */
	public static String[] getUTFArray(String key, boolean persistent, boolean cache) {
		return (String[])getObject(key, UTF_ARRAY, persistent, cache);
	}
	

	/**
	 * Returns the property saved with the given key, constructed as the type specified
	 * @param key - The unique name for the property
	 * @param type - The type of the property
	 * @param persistent - true iff the property shall be read/written from/to the persistent RecordStore, else the non-persistent one
	 * @param cache - true iff the property shall not be loaded yet cached for further getXXX calls, else false. If false, it will cleared from cache
	 * @return The property as Object, if available, else null
	 */
	@SuppressWarnings("unchecked")
	private static Object getObject(String key, int type, boolean persistent, boolean cache) {
		Object value = null;
		RecordStore rs = null;
		
		// The cache is keyed by name and store, so a hit is returned whatever type was
		// passed. With cache false a hit is also evicted.
		if (propertiesCache.containsKey(cacheKey(key, persistent))) {
			value = propertiesCache.get(cacheKey(key, persistent));
			if (!cache)
				propertiesCache.remove(cacheKey(key, persistent));
		} else {   			            
		    boolean recordFound = false;		    
            try {                
                // Opening with create false means a store never written to throws
                // RecordStoreNotFoundException, which is swallowed and gives null.
                rs = RecordStore.openRecordStore((persistent ? persistentDataRecordStore : nonpersistentDataRecordStore), false);
                int valueRID = getValueRID(key, rs);
                                
                if (valueRID != -1) {
                    recordFound = true;
                    byte[] record = rs.getRecord(valueRID);
                                        
                    if (record != null) {
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));
                        int length = -1;
                        // No type tag is stored in the record, so the caller must ask for the type
                        // that was written. A boolean (1 byte) read as INT hits end of stream, is
                        // logged, and null is returned.
                        switch (type) {
                        // setByteArray stores its bytes raw, without a length prefix, so the whole
                        // record is the value.
                        case BYTE_ARRAY:
                            value = record;
                            break;
                        case BOOLEAN:
                            value = new Boolean(dis.readBoolean());
                            break;
                        case BOOLEAN_ARRAY:
                            // Arrays start with a 4-byte element count; int[]{1,2} is read from
                            // 4+4+4 = 12 bytes.
                            length = dis.readInt();
                            value = new boolean[length];
                            for (int i = 0; i < length; i++)
                                ((boolean[])value)[i] = dis.readBoolean();
                            break;
                        case INT:
                            value = new Integer(dis.readInt());
                            break;
                        case INT_ARRAY:
                            length = dis.readInt();
                            value = new int[length];
                            for (int i = 0; i < length; i++)
                                ((int[])value)[i] = dis.readInt();
                            break;
                        case LONG:
                            value = new Long(dis.readLong());
                            break;
                        case LONG_ARRAY:
                            length = dis.readInt();
                            value = new long[length];
                            for (int i = 0; i < length; i++)
                                ((long[])value)[i] = dis.readLong();
                            break;
                        case UTF:
                            value = dis.readUTF();
                            break;
                        case UTF_ARRAY:
                            length = dis.readInt();
                            value = new String[length];
                            for (int i = 0; i < length; i++)
                                ((String[])value)[i] = dis.readUTF();
                            break;
                        }
                        dis.close();
                    }
                }    
            } catch (RecordStoreNotFoundException ex) {                
            } catch (Exception ex) {
            	cat.error("getObject(..)", ex);
            	value = null;
            } finally {
                if (rs != null)
                    try {
                        rs.closeRecordStore();
                    } catch (RecordStoreException e) {
                        cat.error("getObject(): RecordStore could not be closed", e);
                    }
            }
            
            if (recordFound) {                
                // Add property to cache and manage cache
                if (cache && value != null) {
                	// At 10 entries the whole cache is emptied rather than one entry evicted, so
                	// it never holds more than 10.
                	if (propertiesCache.size() >= maxCachedProperties)
                		propertiesCache.clear();
                    
                    propertiesCache.put(cacheKey(key, persistent), value);
                }
            }
		}
		return value;
	}
	
	
	/**
	 * Clears the cache and deletes the non-persistent RecordStore.
	 */
	public static void clear() {
		propertiesCache.clear();		
		try {
			// Only the non-persistent store is deleted, but the cache loses entries from both
			// stores. The next save recreates and reinitializes the store.
			RecordStore.deleteRecordStore(nonpersistentDataRecordStore);
		} catch (RecordStoreNotFoundException ex) {
		} catch (RecordStoreException ex) {
			cat.error("clear()", ex);
		}
	}
	
	
	/**
	 * Removes the property with the given key from the cache and the RecordStore.
	 * @param key - The key of the property
	 * @param persistent - True iff the key should be removed from the persistent or non-persistent RecordStore 
	 */
	public static void removeProperty(String key, boolean persistent) {
		// Remove property from cache
		if (propertiesCache.containsKey(cacheKey(key, persistent)))
			propertiesCache.remove(cacheKey(key, persistent));
		
		try {
			// Create is false, so removing from a store that does not exist is a silent no-op.
			RecordStore rs = RecordStore.openRecordStore(persistent ? persistentDataRecordStore : nonpersistentDataRecordStore, false);
			int valueRID = getValueRID(key, rs);
			if (valueRID != -1) {
                rs.deleteRecord(valueRID);
                // The index entry is removed after the value record so getValueRID no longer
                // returns the deleted ID.
                setValueRID(key, -1, rs);
			}
			rs.closeRecordStore();
		} catch (RecordStoreNotFoundException ex) {
		} catch (RecordStoreException ex) {
			cat.error("removeProperty(..)", ex);
		}
	}
	
	
	/**
	 * Returns whether the property with the given key is saved in the RecordStore or not.
	 * @param key - The key of the property
	 * @param persistent - True iff the key should be looked up in the persistent, else in the non-persistent RecordStore
	 * @return True iff the property with the key is saved, else false 
	 */
	public static boolean hasProperty(String key, boolean persistent) {		
		boolean hasPropertyFlag = false;
		try {
			RecordStore rs = RecordStore.openRecordStore(persistent ? persistentDataRecordStore : nonpersistentDataRecordStore, false);
			if (rs != null) {			
				// Checks the index only; the cache is not consulted.
				hasPropertyFlag = (getValueRID(key, rs) != -1);			
				rs.closeRecordStore();
			}
		} catch (RecordStoreNotFoundException ex) {
		} catch (RecordStoreException ex) {
			cat.error("hasProperty(..)", ex);
		}
		return hasPropertyFlag; 		
	}
	

	/**
	 * Saves the RMS position of a value for a given key in its index
	 * @param key - The unique name for the property
	 * @param recordID - The RMS position of the property
	 * @param rs - The RecordStore
	 */
	private static void setValueRID(String key, int recordID, RecordStore rs) {		
		// Rewrites the slot without the old entry for key and, unless recordID is -1, with a new
		// entry. An existing entry keeps its position and a new one is appended. Passing -1
		// removes the key from the index.
		try {
			int indexSlotRID = getIndexRID(key);
			// An empty slot's record has no data, so getRecord gives null and the new slot holds
			// only this entry.
			byte[] indexSlot = rs.getRecord(indexSlotRID);
			byte[] newIndexSlot = null;
			DataInputStream dis = null;
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			if (indexSlot != null) {
				dis = new DataInputStream(new ByteArrayInputStream(indexSlot));
				String keyAtIndex = "";
				
				// Search index entry for given key
				while (true) {
					try {
						// Each entry is a writeUTF key followed by a 4-byte record ID, with no
						// count, so end of stream marks the end of the slot. Key "ab" pointing to
						// ID 30 takes 2+2+4 = 8 bytes.
						keyAtIndex = dis.readUTF();
					} catch (EOFException eof) {
						break;
					}
					
					if (keyAtIndex.equals(key)) {
						// The old record ID is dropped here; the replacement is written below, so
						// the entry stays at the same position.
						dis.skip(4); // skip position of the value in RMS
						break; // and leave the loop
					} else {
						dos.writeUTF(keyAtIndex);
						dos.writeInt(dis.readInt());
					}
				}
			}
			
			// Write index entry for key and destination RMS position
			if (recordID != -1) {
				dos.writeUTF(key);
				dos.writeInt(recordID);
			}
			
			if (indexSlot != null) {			    			
				// Copy rest of index slot if given key was not found last
				try {
					// If the key was not found, the first loop already reached end of stream and
					// this copies nothing.
					while (true) {
				        dos.writeUTF(dis.readUTF());
	                    dos.writeInt(dis.readInt());
					}					        
				} catch (EOFException eof) {
                    dis.close();
                }
			}				    
			newIndexSlot = baos.toByteArray();
			dos.close();
			
			// Save the manipulated index
			rs.setRecord(indexSlotRID, newIndexSlot, 0, newIndexSlot.length);
			
		} catch (Exception ex) {
			cat.error("setValueRID(..)", ex);
		}
	}
	
	
	/**
	 * Returns the RMS position of the value for a given key from its index 
	 * @param key - The key of the property
	 * @param rs - The RecordStore
	 * @return The RMS position of the value or -1 if there is no value for the given key
	 */
	private static int getValueRID(String key, RecordStore rs) {
		int rid = -1;
		
		try {
			// RMS returns null for a record with no data, which is how an empty index slot reads.
			// Any failure, including an empty key, is logged and gives -1 as if the key were
			// absent.
			byte[] indexSlot = rs.getRecord(getIndexRID(key));
			
			if (indexSlot != null) {
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(indexSlot));
				String keyAtIndex = "";
				
				while (true) {
					try {
						keyAtIndex = dis.readUTF();
					} catch (EOFException eof) {
						break;
					}
					
					if (keyAtIndex.equals(key)) {
						rid = dis.readInt();
						break;
					} else
						dis.skip(4);
				}
				dis.close();
			}
		} catch (Exception ex) {
			cat.error("getValueRID(..)", ex);
		}
		return rid;
	}
	
	
	/**
	 * Returns the RecordStore specific index slot for a given key 
	 * @param key - The key of the property
	 * @return The RMS record ID for the given key
	 */
	private static int getIndexRID(String key) {
		// The key must be non-empty, since charAt(0) throws otherwise. Lower case maps like upper
		// case, so "apple" and "Apple" both go to slot 1, as do keys starting with Ä.
		char slot = Character.toUpperCase(key.charAt(0));
		
		switch (slot) {			
		case 'A':
		case 'Ä':
			return 1; 
		case 'B':
			return 2;
		case 'C':
			return 3;
		case 'D':
			return 4;
		case 'E':
			return 5;
		case 'F':
			return 6;
		case 'G':
			return 7;
		case 'H':
			return 8;
		case 'I':
			return 9;
		case 'J':
			return 10;
		case 'K':
			return 11;
		case 'L':
			return 12;
		case 'M':
			return 13;
		case 'N':
			return 14;
		case 'O':
		case 'Ö':
			return 15;
		case 'P':
			return 16;
		case 'Q':
			return 17;
		case 'R':
			return 18;
		case 'S':
			return 19;
		case 'T':
			return 20;
		case 'U':
		case 'Ü':
			return 21;
		case 'V':
			return 22;
		case 'W':
			return 23;
		case 'X':
			return 24;
		case 'Y':
			return 25;
		case 'Z':
			return 26;
		default:
			// Digits, punctuation and every other first character share slot 27, so all such keys
			// are found by a linear scan of that one slot.
			return 27; // for all other chars
		}		
	}
	
	
	/**
	 * Returns the cache key for a property, distinguishing the two RecordStores
	 */
	private static String cacheKey(String key, boolean persistent) {
		return (persistent ? "p:" : "n:") + key;
	}
	
	
	/**
	 * Initializes an empty RecordStore with 27 slots
	 * @param rs - The RecordStore to be initalized
	 */
	private static void initRecordStore(RecordStore rs) {
	    try {
	        // Index slots must be the first 27 records so their IDs are 1 to 27, matching
	        // getIndexRID. On a new store RMS hands out IDs from 1 upward, so value records added
	        // later get IDs above 27.
	        for (int i = 0; i < 27; i++) // one index slot per getIndexRID result
	            rs.addRecord(null, 0, 0);	
	    } catch (RecordStoreException ex) {
	    	cat.error("initRecordStore(..)", ex);
	    }
	}
}
