package de.dalvorio.mQuest.custom.pid001;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Single instance of count data.
 * 
 */
public class CountData {


	/**
	 * Interviewer id.
	 */
	public String interviewer = "";

	/**
	 * Alphanumeric ride denomination.
	 */
	public String rideNr = "";

	/**
	 * Unambiguous stop index (1 to ride stop size).
	 */
	public int stopNr = -1;

	/**
	 * Epoche timestamp in UTC when the count was actually started.
	 */
	public long startTimestamp = -1L;

	/**
	 * Epoche timestamp in UTC when the data was submitted to storage.
	 */
	public long finishTimestamp = -1L;

	/**
	 * Identifies the device which actually wrote the count.
	 */
	public String deviceId = "";

	/**
	 * Number of persons who have boarded.
	 */
	public int countIn = 0;

	/**
	 * Number of persons who have alighted.
	 */
	public int countOut = 0;

	/**
	 * Number of bikedogs on board.
	 */
	public int bikeDogsIn = 0;

	/**
	 * Number of bikedogs disembarking.
	 */
	public int bikeDogsOut = 0;

	/**
	 * Number of backdoor boardings.
	 */
	public int countBackIn = 0;

	public boolean[] countedLocations = new boolean[18];

	public String countedLocationExt = "";

	public String qningName = "";

	/**
	 * Unambiguous alphanumeric vehicle denomination.
	 */
	public String vehicleCode = "";

	/**
	 * Identifies the actual type of vehicle (-1 := not available).
	 */
	public int vehicleType = -1;

	/**
	 * Unambiguous alphanumeric door denomination.
	 */
	public String door = "";

	/**
	 * Alphanumeric block names.
	 */
	public String blockNr = "";

	public boolean invalid = false;

	public int[] manningFields = new int[5];

	/**
	 * Marks all locations as not counted and all manning fields as unset (-1).
	 */
	public CountData() {
		int i;
		for (i = 0; i < this.countedLocations.length; i++) {
			countedLocations[i] = false;
		}
		for (i = 0; i < this.manningFields.length; i++) {
			manningFields[i] = -1;
		}
	}

	/**
	 * Initializes object from submitted stream.
	 * 
	 * @param in
	 *            stream
	 * @throws IOException
	 *             on stream access failure
	 */
	public void internalizeObject(DataInput in) throws IOException {
		// Fails fast on a missing stream instead of a NullPointerException on the first read.
		if (in == null) {
			throw new IllegalArgumentException("in stream cannot be null");
		}
		try {
			// Fields are read in exactly the order externalizeObject writes them; any change to
			// one method must be mirrored in the other.
			interviewer = in.readUTF();
			rideNr = in.readUTF();
			stopNr = in.readInt();
			startTimestamp = in.readLong();
			finishTimestamp = in.readLong();
			countIn = in.readInt();
			countOut = in.readInt();
			bikeDogsIn = in.readInt();
			bikeDogsOut = in.readInt();
			countBackIn = in.readInt();
			vehicleCode = in.readUTF();
			vehicleType = in.readInt();
			door = in.readUTF();
			blockNr = in.readUTF();
			invalid = in.readBoolean();
			// The array length is part of the stream format: exactly 18 booleans are read here.
			for (int i = 0; i < countedLocations.length; i++) {
				countedLocations[i] = in.readBoolean();
			}
			countedLocationExt = in.readUTF();
			for (int i = 0; i < manningFields.length; i++) {
				manningFields[i] = in.readInt();
			}
		} catch (EOFException ex) {
			// Only a premature end of stream is mapped here; fields read before that point keep
			// their new values. Other IOExceptions pass through unchanged.
			throw new IllegalStateException("corrupt stream content");
		}
	}

	/**
	 * Externalizes object to submitted stream.
	 * 
	 * @param out
	 *            stream
	 * @throws IOException
	 *             on stream access failure
	 */
	public void externalizeObject(DataOutput out) throws IOException {
		if (out == null) {
			throw new IllegalArgumentException("out stream cannot be null");
		}
		// deviceId and qningName are not part of this format, so they keep their previous values
		// on internalizeObject. writeUTF needs non-null strings of at most 65535 encoded bytes.
		out.writeUTF(interviewer);
		out.writeUTF(rideNr);
		out.writeInt(stopNr);
		out.writeLong(startTimestamp);
		out.writeLong(finishTimestamp);
		out.writeInt(countIn);
		out.writeInt(countOut);
		out.writeInt(bikeDogsIn);
		out.writeInt(bikeDogsOut);
		out.writeInt(countBackIn);
		out.writeUTF(vehicleCode);
		out.writeInt(vehicleType);
		out.writeUTF(door);
		out.writeUTF(blockNr);
		out.writeBoolean(invalid);
		// Writes all 18 flags, then 5 manning ints. Resizing either array breaks reading of
		// streams written before the change.
		for (int i = 0; i < countedLocations.length; i++) {
			out.writeBoolean(countedLocations[i]);
		}
		out.writeUTF(countedLocationExt);
		for (int i = 0; i < manningFields.length; i++) {
			out.writeInt(manningFields[i]);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {


		return super.toString();
	}

}
