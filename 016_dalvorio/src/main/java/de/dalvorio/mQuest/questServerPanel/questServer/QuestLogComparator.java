/*
 * Sorts files newest first by last-modified time: o1 at 2000 and o2 at 1000 compare as -1.
 */
package de.dalvorio.mQuest.questServerPanel.questServer;

import java.io.File;
import java.util.Comparator;

public class QuestLogComparator implements Comparator<File> {
	 
    @Override
    public int compare(File o1, File o2) {
        Long value1 = o1.lastModified();
        Long value2 = o2.lastModified();
        
        return (value2.compareTo(value1));
    }
}
