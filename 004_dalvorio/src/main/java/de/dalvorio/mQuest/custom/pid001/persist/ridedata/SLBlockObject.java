/*
 * Wraps a Block as a string-keyed record: the block id serves as the key, and only the day type id
 * and numeric id are written to the stream. internalizeObject rebuilds a fresh Block from getKey()
 * plus those values, read in the same order externalizeObject writes them.
 */
package de.dalvorio.mQuest.custom.pid001.persist.ridedata;

import de.dalvorio.mQuest.custom.pid001.model.Block;
import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SLBlockObject extends StrListRSObj {

	/**
	 * Contained block.
	 */
	private Block block;

	/**
	 * Constructor.
	 */
	public SLBlockObject() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param block
	 *            block to contain
	 */
	public SLBlockObject(Block block) {
		super();
		this.block = block;
		// The key is copied once here, so changing the block id later leaves the key unchanged.
		strKey = this.block.getBlockId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public StrListRSObj getNewObj() {
		return new SLBlockObject();
	}

	/**
	 * {@inheritDoc}
	 */
	protected void externalizeObject(DataOutput out) throws IOException {
		out.writeUTF(block.getDaytypeId());
		out.writeInt(block.getId());
	}

	/**
	 * {@inheritDoc}
	 */
	protected void internalizeObject(DataInput in) throws IOException {
		block = new Block();
		block.setBlockId(getKey());
		block.setDaytypeId(in.readUTF());
		block.setId(in.readInt());
	}

	/**
	 * Returns the contained block.
	 * 
	 * @return contained block
	 */
	public Block getBlock() {
		return this.block;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getType() {
		return 304;
	}

}
