package de.dalvorio.mQuest.traffic.bl;

import de.dalvorio.mQuest.base.businesslogic.acl.DefaultMutableACLSource;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.TrafficVarResolver;
import de.dalvorio.mQuest.base.businesslogic.model.impl.AclEntry;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.IAclEntry;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Autocompletion source over the count module's stop names. Each entry has the key "name [index]"
 * and the bare stop name as its value.
 */
public class StopsAclSource extends DefaultMutableACLSource {

    private final IMQuestPropertiesDAO propertyDao;

    private final String questionnaireName;
    private final int dataSetId;
    private final int choiceType;

    private Hashtable stopNames = null;

    /**
     *
     * @param taskId
     * @param qnnaire
     * @param dataSetId
     * @param choiceType The choice type used to determine the starting stop. If it is not the improved
     * choice list type (16), start at stop 0. Otherwise, start at the current stop or after the entrance stop.
     */
    public StopsAclSource(String taskId, String qnnaire, int dataSetId, int choiceType) {

        super(taskId, "", "", true);
        propertyDao = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();

        this.questionnaireName = qnnaire;
        this.dataSetId = dataSetId;
        this.choiceType = choiceType;

        // Stop names are fetched once, at construction. If the table is null here, getItems
        // returns null.
        CountModuleBLImpl countBL = CountModuleBLImpl.getInstance();
        stopNames = countBL.getStopNames();
    }

    /**
     * Returns all entries where the key of the entry (stop name and index) contains the input, ignoring case.
     */
    @Override
    public IAclEntry[] getItems(String input, int max) {
        if (stopNames == null) {
            return null;
        }

        Vector result = new Vector();
        AclEntry entry;
        int startAtStop = getIndexOfFirstStopForImprovedStopOrder();
        // An empty input matches every stop. Because the key includes the index, input such as
        // "3]" finds stop 3.
        String searchInput = input.toLowerCase();
        // Probes indices 0 through size() and skips missing keys, so 0-based and 1-based tables
        // both work.
        for (int i = startAtStop; i <= stopNames.size() && result.size() <= max; i++) {
            Integer stopIdx = i;
            Object stopName = stopNames.get(stopIdx);
            if (stopName != null) {
                entry = createACLEntry(stopIdx, (String) stopName);
                if (entry.getKey().toLowerCase().contains(searchInput)) {
                    result.addElement(entry);
                }
            }
        }
        // Wraps around to the stops before the start. Example: stops 1 to 6 with start 4 are
        // listed 4, 5, 6, 1, 2, 3.
        if (startAtStop > 0) {
            for (int i = 0; i < startAtStop && result.size() <= max; i++) {
                Integer stopIdx = i;
                Object stopName = stopNames.get(stopIdx);
                if (stopName != null) {
                    entry = createACLEntry(stopIdx, (String) stopName);
                    if (entry.getKey().toLowerCase().contains(searchInput)) {
                        result.addElement(entry);
                    }
                }
            }
        }

        // No match yields null rather than an empty array.
        if (result.size() == 0) {
            return null;
        }

        IAclEntry[] resultArray = new IAclEntry[result.size()];
        result.copyInto(resultArray);
        return resultArray;

    } //end getItems()

    private AclEntry createACLEntry(Integer stopIdx, String stopName) {

        String value = stopName;
        String key = stopName + " [" + stopIdx.toString() + "]";

        return new AclEntry(key, value);
    }

    /**
     * Extract the index of the stop from a stop name. The stop name is assumed to contain the stop index in brackets.
     * For example, given 'Fifth Avenue [2]' would return stop index 2. If the given stopName is null or if the
     * the stops in the opening and closing brackets are not numbers , -1 is returned. Otherwise, the stop index
     * in the brackets is returned.
     * @param stopNameWithIndexInBrackets
     * @return
     */
    public int getStopIndex(String stopNameWithIndexInBrackets) {
        // Parses the text between the first "[" and the first "]". A missing "]", a "]" before
        // "[", or non-numeric text such as "[ 2]" all give -1. Without "[", parsing starts at the
        // beginning of the string.
        int stopIndex = -1;

        if (stopNameWithIndexInBrackets != null) {
            try {
                String stopIndexString = stopNameWithIndexInBrackets.substring(stopNameWithIndexInBrackets.indexOf("[") + 1,
                        stopNameWithIndexInBrackets.indexOf("]"));
                stopIndex = Integer.parseInt(stopIndexString);
            } catch (IndexOutOfBoundsException e) {
                stopIndex = -1;
            } catch (NumberFormatException e) {
                stopIndex = -1;
            }
        }

        return stopIndex;
    }

    /**
     * Returns an entry which exactly matches the key, ignoring case.
     */
    @Override
    public IAclEntry getAccurateACLEntry(String key) {
        Integer stopIdx = null;
        // The key must include the " [index]" suffix and is compared case-insensitively, so a bare
        // stop name never matches.
        if (stopNames == null) {
            return null;
        }
        for (int i = 0; i <= stopNames.size(); i++) {
            stopIdx = new Integer(i);
            if (stopNames.containsKey(stopIdx)) {
                String stopName = (String) stopNames.get(stopIdx);
                AclEntry entry = createACLEntry(stopIdx, stopName);
                if (entry.getKey().toLowerCase().equals(key.toLowerCase())) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Calculate the stop (index) which should be treated as first stop. If the choice type is not the improved
     * choice list type, 0 is returned. Otherwise the current stop is looked up. If the current stop &gt; 1, it is
     * returned. Otherwise the entrance stop + 1 is returned if an entrance stop has been entered, else the
     * current stop.
     */
    private int getIndexOfFirstStopForImprovedStopOrder() {

        // Choice Type indicates if that selected choice is used for improved choice
        if (choiceType != 16) {
            // Only choice type 16 gets the shifted start; every other type starts at the first
            // stop.
            return 0; // If choice type is not IMPROVED CHOICE LIST, we don't support improved lists;
        }

        int startAtStop = CountModuleBLImpl.getInstance().getCurrentStop();

        // Example: current stop 1 and entrance stop 3 give start 4. Current stop 5 gives 5,
        // whatever the entrance stop is.
        if (startAtStop > 1) {
            return startAtStop;
        } else {
            // If current stop is not after the first stop, check if entrance stop has been entered.
            int inStopIdx = getEntranceStopIndex();
            if (inStopIdx != -1) {
                return inStopIdx + 1;
            } else {
                return startAtStop;
            }
        }
    }

    /**
     * @return The entrance stop index or -1, if none has been entered.
     */
    private int getEntranceStopIndex() {
        TrafficVarResolver trafficVarResolver = new TrafficVarResolver(questionnaireName, dataSetId, propertyDao);
        Object solved = trafficVarResolver.solveVar("INSTOPIDX");

        if (solved == null) {
            return -1;
        } else {
            // The resolved INSTOPIDX value must be an Integer; any other type throws
            // ClassCastException.
            return ((Integer) solved).intValue();
        }
    }

}
