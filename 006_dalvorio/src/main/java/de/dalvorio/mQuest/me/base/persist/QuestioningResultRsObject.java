/*
 * Reads and writes the questioning tree of a result as one record, in SharedReaderWriter's
 * hashtable format in both directions. setBResult must be called before either direction, since
 * both reject a missing result.
 */
package de.dalvorio.mQuest.me.base.persist;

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
        if (in == null){
            throw new IllegalArgumentException("in stream cannot be null");
        }
        if (bResult == null){
            throw new IllegalArgumentException("result cannot be null");
        }
        // The result is given a newly filled SortedHashtable; entries are not added to its
        // existing tree.
        SortedHashtable tree = new SortedHashtable();
        SharedReaderWriter.readHashtable(in, tree);
        bResult.setQuestioningTree(tree);
    }

    protected void writeObject(DataOutput out) throws IOException {
        if (out == null){
            throw new IllegalArgumentException("out stream cannot be null");
        }
        if (bResult == null){
            throw new IllegalArgumentException("bQuestioning cannot be null");
        }
        // writeHashtable is the counterpart of the readHashtable call in readObject.
        SharedReaderWriter.writeHashtable(bResult.getQuestioningTree(), out);
    }
}
