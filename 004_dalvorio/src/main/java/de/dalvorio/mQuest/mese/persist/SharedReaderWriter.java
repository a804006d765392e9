/*
 * Static helpers for the count-prefixed binary formats used by the persist classes: int, long and
 * String arrays, localized command tables, and tables whose keys and values each carry a one-byte
 * type tag. Every array and table starts with a four-byte count; writers turn a null argument into
 * count 0, while array and command readers return null for a count of zero or less. The serialize
 * and deserialize methods wrap the table format around byte arrays. Stream end while reading
 * elements becomes IllegalStateException.
 */
package de.dalvorio.mQuest.mese.persist;

import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.core.mese.util.SortedHashtable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class SharedReaderWriter {
	/**
	 * Type tags written before each table key and value; their numbers are part of the stored
	 * format, so changing one breaks reading of existing data.
	 */
	private static final byte BOOLEAN = 1;
	private static final byte INTEGER = 2;
	private static final byte LONG = 3;
	private static final byte STRING = 4;

	private static final byte SORTED_HASHTABLE = 5;

	/**
	 * Readers allocate at most this many slots before any element is read, so a large count does
	 * not reserve a large array up front.
	 */
	private static final int INITIAL_ARRAY_CAPACITY = 1024;

	/**
	 * Next array size once the current one is full: double it, or jump to the full count once
	 * doubling would pass the half-way mark; with count 5000 the sizes are 1024, 2048, 4096, 5000.
	 */
	private static int grownCapacity(int length, int count) {
		return length > count / 2 ? count : length * 2;
	}

	/**
	 * Each command is an int type, a flag, and, only when the flag is false, a localized text read
	 * through the I18NReader; a true flag stores an empty string. Keys are Integer, and a repeated
	 * type replaces the earlier text.
	 */
	public static Hashtable readCommands(DataInput in, I18NReader i18nReader)
			throws IOException {
		if (in == null) {
			throw new IllegalArgumentException("in stream cannot be null");
		}
		if (i18nReader == null) {
			throw new IllegalArgumentException("i18nReader stream cannot be null");
		}
		Hashtable commands = null;
		int icount = in.readInt();
		if (icount > 0) {
			commands = new Hashtable();
			try {
				for (int i = 0; i < icount; i++) {
					int commandType = in.readInt();
					String commandText = "";
					if (in.readBoolean() == false) {
						commandText = i18nReader.getText(in);
					}
					commands.put(new Integer(commandType), commandText);
				}
			} catch (EOFException ex) {
				throw new IllegalStateException("corrupt stream content");
			}
		}
		return commands;
	}

	/**
	 * The returned array has exactly count entries, because growth ends at the full count.
	 */
	public static int[] readIntArray(DataInput in) throws IOException {
		if (in == null) {
			throw new IllegalArgumentException("in stream cannot be null");
		}
		int[] intArray = null;
		int icount = in.readInt();
		if (icount > 0) {
			intArray = new int[Math.min(icount, INITIAL_ARRAY_CAPACITY)];
			try {
				for (int i = 0; i < icount; i++) {
					if (i == intArray.length) {
						int[] grown = new int[grownCapacity(i, icount)];
						System.arraycopy(intArray, 0, grown, 0, i);
						intArray = grown;
					}
					intArray[i] = in.readInt();
				}
			} catch (EOFException ex) {
				throw new IllegalStateException("corrupt stream content");
			}
		}
		return intArray;
	}

	public static void writeIntArray(int[] intArray, DataOutput out)
			throws IOException {
		if (out == null) {
			throw new IllegalArgumentException("out stream cannot be null");
		}

		int icount = -1;
		// A null array and an empty one are both written as count 0 and both read back as null.
		if (intArray == null) {
			icount = 0;
		} else {
			icount = intArray.length;
		}
		out.writeInt(icount);
		for (int i = 0; i < icount; i++) {
			out.writeInt(intArray[i]);
		}
	}

	public static long[] readLongArray(DataInput in) throws IOException {
		if (in == null) {
			throw new IllegalArgumentException("in stream cannot be null");
		}
		long[] longArray = null;
		int icount = in.readInt();
		if (icount > 0) {
			longArray = new long[Math.min(icount, INITIAL_ARRAY_CAPACITY)];
			try {
				for (int i = 0; i < icount; i++) {
					if (i == longArray.length) {
						long[] grown = new long[grownCapacity(i, icount)];
						System.arraycopy(longArray, 0, grown, 0, i);
						longArray = grown;
					}
					longArray[i] = in.readLong();
				}
			} catch (EOFException ex) {
				throw new IllegalStateException("corrupt stream content");
			}
		}
		return longArray;
	}

	public static void writeLongArray(long[] longArray, DataOutput out)
			throws IOException {
		if (out == null) {
			throw new IllegalArgumentException("out stream cannot be null");
		}

		int icount = -1;
		if (longArray == null) {
			icount = 0;
		} else {
			icount = longArray.length;
		}
		out.writeInt(icount);
		for (int i = 0; i < icount; i++) {
			out.writeLong(longArray[i]);
		}
	}

	public static String[] readStringArray(DataInput in) throws IOException {
		if (in == null) {
			throw new IllegalArgumentException("in stream cannot be null");
		}
		String[] stringArray = null;
		int icount = in.readInt();
		if (icount > 0) {
			stringArray = new String[Math.min(icount, INITIAL_ARRAY_CAPACITY)];
			try {
				for (int i = 0; i < icount; i++) {
					if (i == stringArray.length) {
						String[] grown = new String[grownCapacity(i, icount)];
						System.arraycopy(stringArray, 0, grown, 0, i);
						stringArray = grown;
					}
					stringArray[i] = in.readUTF();
				}
			} catch (EOFException ex) {
				throw new IllegalStateException("corrupt stream content");
			}
		}
		return stringArray;
	}

	public static void writeStringArray(String[] stringArray, DataOutput out)
			throws IOException {
		if (out == null) {
			throw new IllegalArgumentException("out stream cannot be null");
		}
		int icount = -1;
		if (stringArray == null) {
			icount = 0;
		} else {
			icount = stringArray.length;
		}
		out.writeInt(icount);
		for (int i = 0; i < icount; i++) {
			out.writeUTF(stringArray[i]);
		}
	}

	/**
	 * Entries are added to the given map without clearing it, each stored as key tag, value tag,
	 * key, value; a nested SortedHashtable value is read by recursion.
	 */
	public static void readHashtable(DataInput in, Hashtable map)
			throws IOException {
		if (in == null) {
			throw new IllegalArgumentException("in stream cannot be null");
		}
		if (map == null) {
			throw new IllegalArgumentException("map cannot be null");
		}

		int icount = in.readInt();
		if (icount > 0) {
			try {
				for (int i = 0; i < icount; i++) {
					byte keyClassType = in.readByte();
					byte valueClassType = in.readByte();
					Object key = readValueFromStream(in, keyClassType);
					Object value = readValueFromStream(in, valueClassType);
					map.put(key, value);
				}
			} catch (EOFException ex) {
				throw new IllegalStateException("corrupt stream content");
			}
		}
	}

	public static Hashtable deserializeHashtable(byte[] data, Hashtable map)
			throws IOException {
		// Without data a new empty Hashtable is returned and the passed map stays untouched; with
		// data the passed map itself is filled and returned.
		if (data != null) {
			DataInputStream dis = null;
			try {
				dis = new DataInputStream(new ByteArrayInputStream(data));
				readHashtable(dis, map);
			} finally {
				IOUtils.closeQuietly(dis);
			}
			return map;
		} else {
			return new Hashtable();
		}
	}

	public static SortedHashtable deserializeSortedHashtable(byte[] data,
			SortedHashtable map) throws IOException {
		if (data != null) {
			DataInputStream dis = null;
			try {
				dis = new DataInputStream(new ByteArrayInputStream(data));
				readHashtable(dis, map);
			} finally {
				IOUtils.closeQuietly(dis);
			}
			return map;
		} else {
			return new SortedHashtable();
		}
	}

	public static void writeHashtable(Hashtable map, DataOutput out)
			throws IOException {
		if (out == null) {
			throw new IllegalArgumentException("out stream cannot be null");
		}

		int icount = -1;
		if (map == null) {
			icount = 0;
		} else {
			icount = map.size();
		}
		out.writeInt(icount);
		// A null map is written as count 0 alone, which reads back as an empty table.
		if (map == null) {
			return;
		}
		Object key;
		Object value;
		byte keyClassType = -1;
		byte valueClassType = -1;
		// Entries are written in the order map.keys() returns them; the reader puts them back by
		// key, so that order does not matter for reading.
		Enumeration e = map.keys();
		while (e.hasMoreElements()) {
			key = e.nextElement();
			value = map.get(key);

			keyClassType = getClassType(key);
			valueClassType = getClassType(value);
			out.writeByte(keyClassType);
			out.writeByte(valueClassType);

			writeValue2Stream(out, key, keyClassType);
			writeValue2Stream(out, value, valueClassType);
		}
	}

	/**
	 * Writes the table into a memory buffer and returns its bytes; a null table gives just the
	 * four bytes of count 0.
	 */
	public static byte[] serializeObject(Hashtable table) throws IOException {
		byte[] serialized = null;
		DataOutputStream dos = null;
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			writeHashtable(table, dos);
			serialized = bos.toByteArray();
		} finally {
			IOUtils.closeQuietly(bos);
			IOUtils.closeQuietly(dos);
		}
		return serialized;
	}

	/**
	 * The tag chooses how many bytes and which type to read; an unknown tag throws
	 * IllegalArgumentException, which the EOFException handlers in readHashtable do not catch.
	 */
	private static Object readValueFromStream(DataInput in, byte classType)
			throws IOException {
		Object value = null;
		if (classType == BOOLEAN) {
			value = new Boolean(in.readBoolean());
		} else if (classType == INTEGER) {
			value = new Integer(in.readInt());
		} else if (classType == LONG) {
			value = new Long(in.readLong());
		} else if (classType == STRING) {
			value = in.readUTF();
		} else if (classType == SORTED_HASHTABLE) {
			value = new SortedHashtable();
			readHashtable(in, (SortedHashtable) value);
		} else {
			throw new IllegalArgumentException("class type is not supported");
		}
		return value;
	}

	private static void writeValue2Stream(DataOutput out, Object value,
			byte classType) throws IOException {
		if (classType == BOOLEAN) {
			out.writeBoolean(((Boolean) value).booleanValue());
		} else if (classType == INTEGER) {
			out.writeInt(((Integer) value).intValue());
		} else if (classType == LONG) {
			out.writeLong(((Long) value).longValue());
		} else if (classType == STRING) {
			out.writeUTF((String) value);
		} else if (classType == SORTED_HASHTABLE) {
			writeHashtable((SortedHashtable) value, out);
		} else {
			throw new IllegalArgumentException("class type is not supported");
		}
	}

	/**
	 * Only Boolean, Integer, Long, String and SortedHashtable objects can be stored; anything
	 * else, including a plain Hashtable, throws IllegalArgumentException after earlier entries
	 * have already been written to the output.
	 */
	private static byte getClassType(Object object) {
		if (object instanceof Boolean) {
			return BOOLEAN;
		} else if (object instanceof Integer) {
			return INTEGER;
		} else if (object instanceof Long) {
			return LONG;
		} else if (object instanceof String) {
			return STRING;
		} else if (object instanceof SortedHashtable) {
			return SORTED_HASHTABLE;
		} else {
			throw new IllegalArgumentException("class type is not supported");
		}
	}
}
