package de.dalvorio.core.me.persist;

import de.dalvorio.core.me.log4midp.Category;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * WARNING: Not part of the phone API. 
 * This is a convenience class for access to record store functionality.
 * 
 */
public abstract class StrListRMSHandler
{
	
	/**
	 * The level is resolved once, when this class is initialised. Category._configure must run
	 * before that for a configured level to apply here.
	 */
	static Category cat = Category.getInstance("de.dalvorio.core.me.persist.StrListRMSHandler");
	
	// List of Record names, mapped to the associated RecordStore
	private static Hashtable openedRs = new Hashtable(2);
	
	/**
	 * WARNING: Not part of the phone API. 
	 * Initialize and preallocate a minimum number of recordids in the opened recordStore.
	 * @param rsName
	 * @param reserveRIDs
	 *
	 * @throws RecordStoreException
	 */
	public static void initRS(String rsName,int reserveRIDs) throws RecordStoreException
	{
		try
		{
			// Every accessor expects openRS to have run first. For an unknown name rs is null and
			// a NullPointerException is thrown, not a RecordStoreException.
			RecordStore rs = (RecordStore)openedRs.get (rsName);
			// Adds one-byte records until the next id passes reserveRIDs. Example: on a new store
			// with reserveRIDs 3, ids 1..3 are taken and the next id is 4. Nothing is added if the
			// ids are already past that point.
			byte[] dummy = new byte[1];
			while (rs.getNextRecordID () <= reserveRIDs) rs.addRecord (dummy,0,dummy.length);
		}
		catch (RecordStoreException rse)
		{
			throw rse;
		}
	}
	
	/**
	 * WARNING: Not part of the phone API. 
	 * Return reference to open recordstore
	 * @param rsName
	 *
	 * @return 
	 */
	static RecordStore getRecordStore (String rsName)
	{
		RecordStore rs = (RecordStore)openedRs.get (rsName);
		return rs;
	}

	/**
	 * WARNING: Not part of the phone API. 
	 * Delete a recordstore
	 * @param rsName
	 *
	 * @throws RecordStoreException
	 */
	public static void deleteRS(String rsName) throws RecordStoreException
	{
		try
		{
			// The platform refuses to delete a store that is still open, so call closeRS first.
			// The map entry is removed only after the delete succeeds.
			RecordStore.deleteRecordStore (rsName);
			if (openedRs.containsKey (rsName)) openedRs.remove (rsName);
		}
		catch (RecordStoreException rse)
		{
			throw rse;
		}
	}

	/**
	 * WARNING: Not part of the phone API. 
	 * Close all recordstores
	 *
	 * @throws RecordStoreException
	 */
	public static void closeAllRs() throws RecordStoreException
	{
		try
		{
			// The map is not cleared, so its entries keep pointing to closed stores. An exception
			// stops the loop and leaves the remaining stores open.
			Enumeration enumRs = openedRs.elements();
			while (enumRs.hasMoreElements()) ((RecordStore)enumRs.nextElement()).closeRecordStore();
		}
		catch (RecordStoreException rse)
		{
			throw rse;
		}
	}

	/**
	 * WARNING: Not part of the phone API. 
	 * Close recordstore
	 * @param rsName
	 *
	 * @throws RecordStoreException
	 */
	public static void closeRS(String rsName) throws RecordStoreException
	{
		try
		{
			RecordStore rs = (RecordStore)openedRs.get (rsName);
			// An unknown name is a no-op.
			if (rs == null) return;
			rs.closeRecordStore();
			if (openedRs.containsKey (rsName)) openedRs.remove (rsName);
		}
		catch (RecordStoreException rse)
		{
			throw rse;
		}
	}

	/**
	 * WARNING: Not part of the phone API. 
	 * Open recordstore
	 * @param rsName
	 *
	 * @return true if the recordstore has been created
	 *
	 * @throws RecordStoreException
	 */
	public static boolean openRS(String rsName) throws RecordStoreException
	{
		boolean created = false;
		try
		{
			// The first attempt does not create the store, so the return value can report whether
			// creation happened. Opening a tracked name again replaces its entry. MIDP counts
			// opens, so the store only really closes after as many closeRecordStore calls.
			RecordStore rs = RecordStore.openRecordStore(rsName,false);
			openedRs.put (rsName,rs);
		}
		catch (RecordStoreNotFoundException rsnfe)
		{
			try
			{
				RecordStore rs = RecordStore.openRecordStore (rsName,true);
				openedRs.put (rsName,rs);
				created = true;
			}
			catch (RecordStoreException rse)
			{
				throw rse;
			}
		}
		catch (RecordStoreException rse)
		{
			throw rse;
		}
		return created;
	}
	
	/**
	 * WARNING: Not part of the phone API. 
	 * Get next recordid
	 * @param rsName
	 *
	 * @return 
	 */
	public static int getNextRID(String rsName)
	{
		int rid = -1;
		try
		{
			RecordStore rs = (RecordStore)openedRs.get (rsName);
			rid = rs.getNextRecordID();
		}
		catch (RecordStoreException rse)
		{
			// Returns -1 when the platform lookup fails; the error is only logged.
			cat.error (rse);
		}
		return rid;
	}

	/**
	 * WARNING: Not part of the phone API. 
	 * Read record content
	 * @param rsName
	 * @param rid
	 *
	 * @return 
	 *
	 * @throws RecordStoreException
	 */
	public static DataInputStream readRC(String rsName,int rid) throws RecordStoreException
	{
		DataInputStream dis = null;
		try
		{
			RecordStore rs = (RecordStore)openedRs.get (rsName);
			byte[] byteArray = rs.getRecord (rid);
			ByteArrayInputStream bais = new ByteArrayInputStream (byteArray);
			dis = new DataInputStream (bais);
		}
		catch (RecordStoreException rse)
		{
			throw rse;
		}
		return dis;
	}

	/**
	 * WARNING: Not part of the phone API. 
	 * Add record content
	 * @param rsName
	 * @param baos
	 *
	 * @return 
	 *
	 * @throws RecordStoreException
	 */
	public static int addRC(String rsName,ByteArrayOutputStream baos) throws RecordStoreException
	{
		int rid = -1;
		try
		{
			RecordStore rs = (RecordStore)openedRs.get(rsName);
			byte[] byteArray = baos.toByteArray();
			rid = rs.addRecord (byteArray,0,byteArray.length);
		}
		catch (RecordStoreException rse)
		{
			throw rse;
		}
		return rid;
	}

	/**
	 * WARNING: Not part of the phone API. 
	 * Write record content
	 * @param rsName
	 * @param rid
	 * @param baos
	 *
	 * @return 
	 *
	 * @throws RecordStoreException
	 */
	public static boolean writeRC(String rsName,int rid,ByteArrayOutputStream baos) throws RecordStoreException
	{
		try
		{
			RecordStore rs = (RecordStore)openedRs.get (rsName);
			byte[] byteArray = baos.toByteArray();
			// Replaces the whole record. A missing rid throws, so a normal return is always true.
			rs.setRecord (rid,byteArray,0,byteArray.length);
		}
		catch (RecordStoreException rse)
		{
			throw rse;
		}
		return true;
	}

	/**
	 * WARNING: Not part of the phone API. 
	 * Delete record content
	 * @param rsName
	 * @param rid
	 *
	 * @throws RecordStoreException
	 */
	public static void deleteRC(String rsName,int rid) throws RecordStoreException
	{
		try
		{
			RecordStore rs = (RecordStore)openedRs.get (rsName);
			rs.deleteRecord (rid);
		}
		catch (RecordStoreException rse)
		{
			throw rse;
		}
	}
	
	/**
	 * WARNING: Not part of the phone API. 
	 * Read an implementation of an Int(id)->Int(rid) map.
	 * @param in stream to read from
	 *
	 * @return Hashtable with a map Integer->Integer mapping of ids and rids
	 * @throws IOException
	 */
	public static Hashtable readIntMap(DataInput in) throws IOException
	{
		if (in == null) throw new IllegalArgumentException("in stream cannot be null");
		// Layout is an int count followed by count pairs of ints. A count of zero or less yields
		// an empty map, never null.
		int icount = in.readInt();
		Hashtable map = null;
		if (icount > 0)
		{
			map = new Hashtable();
			try
			{
				for (int i = 0; i < icount; i++)
				{
					int id = in.readInt(); // ordering is important as we use counter
					int rid = in.readInt();
					// A repeated id overwrites the earlier pair, so the map can end up smaller
					// than the count.
					map.put (new Integer(id),new Integer(rid));
				}
			}
			catch (EOFException ex)
			{
				// A truncated stream becomes an unchecked IllegalStateException. Other
				// IOExceptions propagate unchanged.
				throw new IllegalStateException ("corrupt stream content");
			}
		}
		else
		{
			map = new Hashtable();
		}
		return map;
	}
	
	/**
	 * WARNING: Not part of the phone API. 
	 * Write an implementation of an Int(id)->Int(rid) map to a stream. 
	 * @param map
	 * @param out stream to write content to.
	 * @throws IOException
	 */
	public static void writeIntMap(Hashtable map,DataOutput out) throws IOException
	{
		if (out == null) throw new IllegalArgumentException("out stream cannot be null");
		// A null map is written as count 0 and reads back as an empty map, not null.
		int icount = (map == null) ? 0 : map.size();
		out.writeInt(icount);
		if (map == null) return;
		for (Enumeration e=map.keys();e.hasMoreElements();)
		{
			// Keys and values must be Integer. Example: {5→12} is written as 00000001 00000005
			// 0000000C, 12 bytes in all. Pairs follow Hashtable order, not insertion order.
			Integer key = (Integer)e.nextElement();
			out.writeInt(key.intValue());
			out.writeInt(((Integer)map.get(key)).intValue());
		}
	}
	
	/**
	 * WARNING: Not part of the phone API. 
	 * Read an implementation of an Char(id)->Int(rid) map.
	 * @param in stream to read from
	 *
	 * @return Hashtable with a map Char->Int ids and rids
	 * @throws IOException
	 */
	public static Hashtable readCharMap(DataInput in) throws IOException
	{
		if (in == null) throw new IllegalArgumentException("in stream cannot be null");
		// Same layout as readIntMap; keys are read as ints.
		int icount = in.readInt();
		Hashtable map = null;
		if (icount > 0)
		{
			map = new Hashtable();
			try
			{
				for (int i = 0; i < icount; i++)
				{
					Integer key = new Integer(in.readInt()); // ordering is important as we use counter
					int rid = in.readInt();
					map.put (key,new Integer(rid));
				}
			}
			catch (EOFException ex)
			{
				throw new IllegalStateException ("corrupt stream content");
			}
		}
		else
		{
			map = new Hashtable();
		}
		return map;
	}
	
	/**
	 * WARNING: Not part of the phone API. 
	 * Write an implementation of an Char(id)->Int(rid) map to a stream. 
	 * @param map
	 * @param out stream to write content to.
	 * @throws IOException
	 */
	public static void writeCharMap(Hashtable map,DataOutput out) throws IOException
	{
		if (out == null) throw new IllegalArgumentException("out stream cannot be null");
		int icount = (map == null) ? 0 : map.size();
		out.writeInt(icount);
		if (map == null) return;
		for (Enumeration e=map.keys();e.hasMoreElements();)
		{
			Integer key = (Integer)e.nextElement();
			out.writeInt(key.intValue());
			out.writeInt(((Integer)map.get(key)).intValue());
		}
	}

	/**
	 * WARNING: Not part of the phone API. 
	 * Read a Vector of Strings from a stream.
	 * @param in stream to read from
	 *
	 * @return Vector with the read Strings
	 * @throws IOException
	 */
	public static Vector readCharVec(DataInput in) throws IOException
	{
		if (in == null) throw new IllegalArgumentException("in stream cannot be null");
		// Layout is an int count followed by count writeUTF strings. A count of zero or less
		// yields an empty Vector.
		int icount = in.readInt();
		Vector vec = null;
		if (icount > 0)
		{
			vec = new Vector();
			try
			{
				for (int i = 0; i < icount; i++)
				{
					String key = in.readUTF(); // ordering is important as we use counter
					vec.addElement(key);
				}
			}
			catch (EOFException ex)
			{
				throw new IllegalStateException ("corrupt stream content");
			}
		}
		else
		{
			vec = new Vector();
		}
		return vec;
	}
	
	/**
	 * WARNING: Not part of the phone API. 
	 * Write a Vector of Strings to a stream. 
	 * @param vec
	 * @param out stream to write content to.
	 * @throws IOException
	 */
	public static void writeCharVec(Vector vec,DataOutput out) throws IOException
	{
		if (out == null) throw new IllegalArgumentException("out stream cannot be null");
		// A null vector is written as count 0 and reads back as an empty Vector.
		int icount = (vec == null) ? 0 : vec.size();
		out.writeInt(icount);
		if (vec == null) return;
		for (Enumeration e=vec.elements();e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			// Every element must be a non-null String. A string encoding to more than 65535 bytes
			// throws after the count has already been written.
			out.writeUTF(key);
		}
	}
}
