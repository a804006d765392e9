package de.dalvorio.mQuest.server;

import de.dalvorio.mQuest.MQuestVersionStrings;

/**
 * Version strings of the mQuest questserver application.
 * 
 */
public class QSVersion extends MQuestVersionStrings
{	
}
