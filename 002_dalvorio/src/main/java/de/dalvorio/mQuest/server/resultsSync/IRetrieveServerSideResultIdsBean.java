/*
 * Single operation returning an array of longs for a given batch size.
 */
package de.dalvorio.mQuest.server.resultsSync;

public interface IRetrieveServerSideResultIdsBean {

	long[] getResultIdOffset(int batchSize);

}
