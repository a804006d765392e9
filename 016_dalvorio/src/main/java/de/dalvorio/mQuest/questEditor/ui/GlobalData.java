/*
 * Holds editor-wide mutable static state: an id-to-position map, a byte buffer for a copied
 * question or chapter, and its type, source model, languages, ids, depth and loop and dynamic
 * flags.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.mQuest.questCore.persistence.MQFModel;

import java.util.ArrayList;
import java.util.Hashtable;

public class GlobalData {
	
	public static Hashtable idPositionMapping = new Hashtable();
	public static byte[] copyBuffer = null;
	public static final int QUESTION = 1;
	public static final int CHAPTER = 2;
	/**
	 * Holds QUESTION or CHAPTER; the initial 0 is neither.
	 */
	public static int copiedType = 0;
	public static MQFModel srcModel = null;
	public static ArrayList<String> copiedLangs = null;
	public static ArrayList<Integer> srcIds = null;
	public static int depth = 0;
	public static boolean chapterContainsLoops = false;
	public static boolean chapterIsDynamic = false;

	
}//End GlobalData
