/*
 * Reads and writes an IBResult's questioning tree as a serialized hashtable stored in one record.
 * Reading builds a new SortedHashtable, fills it with SharedReaderWriter and installs it on the
 * result. Writing serializes the result's current tree. setBResult must be called before either
 * direction.
 */
package de.dalvorio.mQuest.mQuestMobileCore.base.persist;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.mese.persist.SharedReaderWriter;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class QuestioningResultRsObject extends RsObject {

	private IBResult bResult;

	public QuestioningResultRsObject(int rid) {
		super(rid);
	}

	public void setBResult(IBResult bResult) {
		this.bResult = bResult;
	}

	protected void readObject(DataInput in) throws IOException {
		if (in == null) {throw new IllegalArgumentException("in stream cannot be null");}
		if (bResult == null) {throw new IllegalArgumentException("result cannot be null");}

		// A new table is used on each read, so entries from an earlier tree never mix into the
		// loaded one.
		SortedHashtable tree = new SortedHashtable();
		SharedReaderWriter.readHashtable(in,tree);
		bResult.setQuestioningTree(tree);
	}

	protected void writeObject(DataOutput out) throws IOException {
		if (out == null) {throw new IllegalArgumentException("out stream cannot be null");}
		if (bResult == null) {throw new IllegalArgumentException("bQuestioning cannot be null");}


		// The data is written in the same hashtable format that readObject expects back.
		SharedReaderWriter.writeHashtable(bResult.getQuestioningTree(), out);
	}
}
