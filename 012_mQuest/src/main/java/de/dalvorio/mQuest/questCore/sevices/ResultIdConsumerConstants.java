/*
 * Holds one shared string constant that names a result consumer.
 */
package de.dalvorio.mQuest.questCore.sevices;

public interface ResultIdConsumerConstants {
	public final static String DATA_ANALYTICS_CONSUMER = "[DATA_ANALYTICS_CONSUMER]";
}
