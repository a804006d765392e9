/*
 * Maps questionings onto MIDP record stores whose names carry a kind prefix. "1-" is for
 * questionnaire data and "2-" is for results. Acl string lists use "3-" or "4-", then the
 * questioning name, "!" and the acl name. Imports run from loadQuestioningsOutOfResource through
 * writeQuestioningFileStreamToRs and writeQuestioningByteStreamToRs into readAcl and storeAcl,
 * each reading the next part of the same DataInputStream, so read order must follow the stream
 * layout. Deleting a questionnaire also deletes its string lists, results and media. The RsObject
 * helpers keep one serialized object per record, with a rid of -1 marking an object not yet added,
 * and auto-persist on ME4SE file stores is paused during bulk writes.
 */
package de.dalvorio.mQuest.me.base.persist;

import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.core.me.persist.StrListRMSHandler;
import de.dalvorio.core.me.persist.StrListRS;
import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.businesslogic.exception.DeleteResultsException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.businesslogic.impl.LocalCounter;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.mese.persist.MQuestObjectSerializer;
import de.dalvorio.mQuest.mese.persist.SharedReaderWriter;
import de.dalvorio.mQuest.mese.persist.strlst.SLMultiColumnObject;
import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;
import de.dalvorio.mQuest.mese.persist.strlst.StrListStringPrioRSObj;
import de.dalvorio.mQuest.mese.persist.strlst.StrListStringRSObj;
import de.dalvorio.mQuest.traffic.bl.RideBL;
import de.dalvorio.mQuest.traffic.persist.ridedata.SLRideObject;
import de.dalvorio.mQuest.traffic.persist.ridedata.SLRouteObject;
import de.dalvorio.mQuest.traffic.persist.ridedata.SLStopObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.me4se.impl.rms.RecordStoreImpl_file2;

/**
 * Declared abstract and holds only static members, so it is used without instances.
 */
public abstract class RMSHandler
{
    static Category cat = Category.getInstance("de.dalvorio.mQuest.me.base.persist.RMSHandler");

    /**
     * Splits acl store names into the questioning part and the acl name, e.g. "3-q1!lines"; the
     * search code takes the first "!", so the questioning part ends there.
     */
    public static final String QNING_ACLNAME_DELIM = "!";

    /**
     * All stores share the one flat namespace that RecordStore.listRecordStores returns, so these
     * prefixes keep the kinds apart; listRs strips them again for callers.
     */
    private final static String QUESTIONING_PREFIX = "1-";
    public final static String QUESTIONING_RESULTS_PREFIX = "2-";
    public final static String AUTO_COMPLETE_SRC_RS_PREFIX = "3-";
    public final static String INTERN_AUTO_COMPLETE_SRC_RS_PREFIX = "4-";

    /**
     * Size of the scratch buffer allocated in writeQuestioningFileStreamToRs.
     */
    public static final int COPY_SIZE = 1024;

    /**
     * Open the results record store of specified questioning.
     * 
     * @param name
     *            unique name of questioning.
     * @param createIfNecessary
     *            create new results record store if it doesn't exist or not.
     * @return the results record store.
     * @throws RecordStoreException
     */
    public static RecordStore getResultsRs(String name, boolean createIfNecessary) throws RecordStoreException
    {
        checkName(name);
        // With createIfNecessary false, a missing store raises RecordStoreNotFoundException
        // instead of creating an empty one.
        return RecordStore.openRecordStore(QUESTIONING_RESULTS_PREFIX + name, createIfNecessary);
    }

    /**
     * Delete all results of specified questioning.
     * 
     * @param name
     *            unique name of questioning.
     * @throws RecordStoreException
     */
    public static void deleteResultsRs(String name) throws RecordStoreException
    {
        checkName(name);
        // The counts exist only for the log line below and stay 0 when the store holds no results.
        int resultCount = 0;
        int pausedResultCount = 0;
        int canceledQnings = 0;
        try
        {
            // If reading the results info throws, the finally block still cleans up the DAO, but
            // the exception propagates and the store is not deleted.
            ResultsInformationBL resultsInfo = new ResultsInformationBL(null, name);
            if (resultsInfo != null && resultsInfo.getAllResultIdList().length > 0)
            {
                int[] notPausedResultIdList = resultsInfo.getNotPausedResultIdList();
                if (notPausedResultIdList != null)
                    resultCount = notPausedResultIdList.length;
                int[] pausedResultIdList = resultsInfo.getPausedResultIdList();
                if (pausedResultIdList != null)
                    pausedResultCount = pausedResultIdList.length;
                canceledQnings = resultsInfo.getCanceledResultsCount();
            }
        } finally
        {
            // only for clean up of questioning results dao
            AbstractQuestioningBaseFactory.getInstance().getResultsDAO().cleanUp();
        }
        // Runs only after the DAO cleanup, since MIDP refuses to delete a record store that is
        // still open; a missing store throws RecordStoreNotFoundException, which
        // deleteQuestionnaireRs treats as having no results.
        RecordStore.deleteRecordStore(QUESTIONING_RESULTS_PREFIX + name);
        cat.info("Deleted all Results of <" + name + "> --- " + resultCount + " regular result - " + pausedResultCount
                + " paused result - " + canceledQnings + " canceled qnings");
    }

    /**
     * Load record store with questioning data.
     * 
     * @param name
     *            unique name of questioning.
     * @param createIfNecessary
     *            create new questioning record store if it doesn't exist or not.
     * @return the loaded questioning record store.
     * @throws RecordStoreException
     */
    public static RecordStore getQuestionnaireRs(String name, boolean createIfNecessary) throws RecordStoreException
    {
        checkName(name);
        return RecordStore.openRecordStore(QUESTIONING_PREFIX + name, createIfNecessary);
    }

    /**
     * Delete questioning record store with specified name.
     * 
     * @param name
     *            unique name of questioning data record store.
     * @throws RecordStoreException
     */
    public static void deleteQuestionnaireRs(String name) throws RecordStoreException
    {
        checkName(name);
        // The local counter entry is removed only while that feature is activated.
        if (LocalCounter.isActivated())
            LocalCounter.removeLocalCounter(name);
        // If the questionnaire store does not exist, this throws RecordStoreNotFoundException and
        // the string lists, results and media below are left in place;
        // writeQuestioningByteStreamToRs catches exactly that case.
        RecordStore.deleteRecordStore(QUESTIONING_PREFIX + name);
        cat.info("deleted qning " + name);
        deleteStrLists(name);
        try
        {
            // Results are optional here: a missing store is accepted silently and other errors are
            // only logged, so media deletion still runs.
            deleteResultsRs(name);
            cat.info("... during deleting qning");
        } catch (RecordStoreNotFoundException ex)
        {
            // ok, there were no Results
        } catch (Exception ex)
        {
            cat.error("could not delete results during deleting qning", ex);
        }
        AbstractEnvAdaptorFactory.getMediaAdapter().deleteAllMediaDataOfQning(name);
    }

    /**
     * Delete questioning record store with specified name after a migration
     * process.
     * 
     * @param qnnaireName
     *            unique name of questioning data record store.
     * @throws RecordStoreException
     */
    public static void deleteQuestionnaireDataAfterMigration(String qnnaireName) throws RecordStoreException
    {
        // Unlike deleteQuestionnaireRs, this skips checkName, the local counter and media, and a
        // not-found from any step silently ends the sequence; e.g. with no questionnaire store,
        // its string lists and results are not deleted either.
        try
        {
            RecordStore.deleteRecordStore(QUESTIONING_PREFIX + qnnaireName);
            deleteStrLists(qnnaireName);
            deleteResultsRs(qnnaireName);
        } catch (RecordStoreNotFoundException ex)
        {
            // nothing to delete
        }
    }

    /**
     * Delete all str list record stores of the questioning. Method checks, if
     * any of the acl record stores of the questioning exists.
     * 
     * @param name
     *            unique name of questioning.
     */
    public static void deleteStrLists(String name)
    {
        // MIDP returns null here when the suite has no record stores at all.
        String[] rsList = RecordStore.listRecordStores();
        if (rsList == null || name == null)
            return;
        for (int i = 0; i < rsList.length; i++)
        {
            int delimIdx = rsList[i].indexOf(QNING_ACLNAME_DELIM);
            // must be minimum one char
            if (delimIdx > 0)
                try
                {
                    String fullQningName = rsList[i].substring(0, delimIdx);
                    // For name "q1", "3-q1!cities" and "4-q1!RouteIdStopIdxStopId" match, but
                    // "3-q10!cities" does not, since the whole text before the first "!" must
                    // equal prefix plus name; a failure is logged per store and the loop goes on.
                    if (fullQningName.equals(AUTO_COMPLETE_SRC_RS_PREFIX + name)
                            || fullQningName.equals(INTERN_AUTO_COMPLETE_SRC_RS_PREFIX + name))
                    {
                        StrListRMSHandler.deleteRS(rsList[i]);
                    }
                } catch (Exception e)
                {
                    cat.error("Couldn't delete StrList " + rsList[i], e);
                }
        }
    }

    /**
     * This method return all acl names of the questioning. It loops all
     * recordstores and extract acl name.
     * 
     * @param qnnaireName
     *            name of the questioning
     * @return all acl names mapped to their acl type
     */
    public static Hashtable getAclNamesAndTypes(String qnnaireName)
    {
        // Returns null when no stores exist at all; an empty table means stores exist but none
        // belong to this questioning.
        String[] rsList = RecordStore.listRecordStores();
        if (rsList == null)
            return null;
        String recordStoreName;
        String aclName;
        Hashtable aclNamesAndTypes = new Hashtable();
        for (int i = 0; i < rsList.length; i++)
        {
            recordStoreName = rsList[i];
            int delimIdx = recordStoreName.indexOf(QNING_ACLNAME_DELIM);
            // must be minimum one char
            if (delimIdx > 0)
                try
                {
                    String fullQningName = recordStoreName.substring(0, delimIdx);
                    aclName = null;
                    if (fullQningName.equals(AUTO_COMPLETE_SRC_RS_PREFIX + qnnaireName)
                            || fullQningName.equals(INTERN_AUTO_COMPLETE_SRC_RS_PREFIX + qnnaireName))
                    {
                        // Only ".macl" names lose their extension here, matching storeAcl, which
                        // keeps ".macl" in the store name but strips ".acl" and ".iacl" from the
                        // id. Example: "3-q1!lines.macl" gives key "lines" with 102, and
                        // "3-q1!towns" gives "towns" with 101.
                        int endIdx = recordStoreName.length();
                        if (recordStoreName.endsWith(".macl"))
                            endIdx = recordStoreName.lastIndexOf(".");
                        aclName = recordStoreName.substring(delimIdx + QNING_ACLNAME_DELIM.length(), endIdx);
                        if (recordStoreName.endsWith(".iacl"))
                            aclNamesAndTypes.put(aclName, new Integer(201));
                        else if (recordStoreName.endsWith(".macl"))
                            aclNamesAndTypes.put(aclName, new Integer(102));
                        else
                            aclNamesAndTypes.put(aclName, new Integer(101));

                    }
                } catch (Exception e)
                {
                    cat.error("Couldn't load StrList " + recordStoreName, e);
                }
        }
        return aclNamesAndTypes;
    }

    /**
     * Return list of the names of all results record stores.
     */
    public static String[] listResultsRs()
    {
        // The names come back without their prefix, ready for the name-based methods of this
        // class, or null when there are none.
        return listRs(QUESTIONING_RESULTS_PREFIX);
    }

    /**
     * Return list of the names of all questioning record stores.
     */
    public static String[] listQuestioningRs()
    {
        return listRs(QUESTIONING_PREFIX);
    }

    /**
     * Return list of the names of all record stores. Filter names by
     * prefix and remove it for return.
     * 
     * @param prefix
     *            filter prefix to filter names and remove it for return.
     * @return the filtered list of record store names.
     */
    private static String[] listRs(String prefix)
    {
        String[] recordStores = RecordStore.listRecordStores();
        // A null prefix returns the unfiltered list, and a null list from listRecordStores passes
        // straight through.
        if (prefix == null || recordStores == null)
        {
            return recordStores;
        }
        // Sized for the case where every store matches; only the first rsCounter slots are copied
        // out. Example: stores "1-a", "2-a" and "2-b" with prefix "2-" give ["a", "b"].
        String[] tempRecordStores = new String[recordStores.length];
        int rsCounter = 0;
        for (int i = 0; i < recordStores.length; i++)
        {
            if (recordStores[i].startsWith(prefix))
            {
                // remove prefix
                tempRecordStores[rsCounter] = recordStores[i].substring(prefix.length());
                rsCounter++;
            }
        }
        if (rsCounter > 0)
        {
            recordStores = new String[rsCounter];
            System.arraycopy(tempRecordStores, 0, recordStores, 0, recordStores.length);
        } else
        {
            // No match yields null rather than an empty array, so callers must check for null.
            recordStores = null;
        }
        return recordStores;
    }

    /**
     * Loads the gloabal gv config (global local gvs for traffic qnnaire).
     * 
     * @return the loaded config or null if nothing was loaded.
     */
    public static Hashtable loadGlobalvarsConfig()
    {
        Hashtable globalvarsConfig = null;

        // Reads the bytes that saveGlobalvarsConfig stores under the same key; missing or empty
        // bytes leave the result null.
        byte[] byteArray = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().getByteArray("GlobalvarsConfig", true, true);
        if (byteArray != null && byteArray.length > 0)
            try
            {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(byteArray));
                // The table is created before reading, so an IOException partway through returns
                // the entries read so far instead of null.
                globalvarsConfig = new Hashtable();
                SharedReaderWriter.readHashtable(dis, globalvarsConfig);
                dis.close();
            } catch (IOException ex)
            {
                cat.error("Error during loaing gv config.", ex);
            }
        return globalvarsConfig;
    }

    /**
     * Saves the gloabal gv config (global local gvs for traffic qnnaire) or
     * removes global gv config, if <code>globalvarsConfig<code/> is <code>null<code/> or size() == 0.
     * 
     * @param globalvarsConfig
     *            the config to store.
     */
    public static void saveGlobalvarsConfig(Hashtable globalvarsConfig)
    {
        // A null or empty config removes the property, after which loadGlobalvarsConfig returns
        // null.
        if (globalvarsConfig == null || globalvarsConfig.size() <= 0)
        {
            AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().removeProperty("GlobalvarsConfig", true);
            return;
        }
        byte[] byteArray = MQuestObjectSerializer.asByteArray(globalvarsConfig);
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setByteArray("GlobalvarsConfig", byteArray, true);
    }

    /**
     * Writes the questioning read from the stream into the questioning record
     * store, followed by its acls.
     * 
     * @param in
     *            input stream with the questioning data.
     * @throws Exception
     */
    public static void writeQuestioningByteStreamToRs(String name, DataInputStream in) throws Exception
    {
        if (in == null)
            throw new IllegalArgumentException("in stream cannot be null");
        checkName(name);
        if (cat.isDebugEnabled())
            cat.debug("questioning name: " + name);
        // The marker holds the questioning name only while the write runs; the finally block
        // removes it on success and on failure alike, so it remains only if the process stops
        // mid-write.
        AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setUTF("QNNAIRE_DOWNLOAD_INCOMPLETE", name, true);
        try
        {
            // Removes any old copy together with its lists, results and media; the recreated store
            // starts empty, so addRecord hands out ids 1 to 4 for the header records, as the
            // checks below require.
            deleteQuestionnaireRs(name);
        } catch (javax.microedition.rms.RecordStoreNotFoundException e)
        {
            // nothing to do because we want to delete if exists
        }
        RecordStore rs = getQuestionnaireRs(name, true);
        // Auto-persist is off so the many addRecord calls on an ME4SE file store are not written
        // out one by one; it is turned back on, with a single persist, before record 4 is set.
        setMe4SeAutoPersistMode(false, rs);

        try
        {

            byte[] byteArray = null;

            // Questioning Record 1
            if (cat.isDebugEnabled())
                cat.debug("questioning");
            byteArray = MQuestObjectSerializer.readUnit(in);
            // Records 1 to 4 form a fixed header: the first unit, then three empty placeholders
            // filled once their data is known; any other returned id means the store was not
            // fresh.
            if (1 != rs.addRecord(byteArray, 0, byteArray.length))
                throw new IllegalStateException("corrupt stream content at record " + 1);

            // Questions Index Record 2, filled below
            if (2 != rs.addRecord(null, 0, 0))
                throw new IllegalStateException("corrupt stream content at record " + 2);

            // Record 3, filled below
            if (3 != rs.addRecord(null, 0, 0))
                throw new IllegalStateException("corrupt stream content at record " + 3);

            // Media Index Record 4, filled below
            if (4 != rs.addRecord(null, 0, 0))
                throw new IllegalStateException("corrupt stream content at record " + 4);

            // Handle container mapping and loading
            Hashtable indexMap = new Hashtable();

            // Each question is an int id followed by one unit in its own record, and the
            // id-to-record map goes into record 2. Example: questions 17 and 42 land in records 5
            // and 6, so record 2 maps 17 to 5 and 42 to 6.
            int count = in.readInt();
            for (int i = 0; i < count; i++)
            {
              int questionID = in.readInt();

              byteArray = MQuestObjectSerializer.readUnit(in);
              int questionRID = rs.addRecord(byteArray, 0, byteArray.length);
              indexMap.put(new Integer(questionID), new Integer(questionRID));
              if (cat.isDebugEnabled())
                cat.debug("question map: " + questionID + "=" + questionRID);
            }

            byteArray = null;

            byteArray = MQuestObjectSerializer.asByteArray(indexMap);
            rs.setRecord(2, byteArray, 0, byteArray.length);

            byteArray = null;
            // The map is reused for images, whose records follow the questions (7 onward in the
            // example above); the image map goes into record 4.
            indexMap.clear();

            // Record 3
            byteArray = MQuestObjectSerializer.readUnit(in);
            rs.setRecord(3, byteArray, 0, byteArray.length);
            byteArray = null;

            count = in.readInt();
            for (int i = 0; i < count; i++)
            {
              int imageId = in.readInt();

              byteArray = MQuestObjectSerializer.readUnit(in);
              int imageRID = rs.addRecord(byteArray, 0, byteArray.length);
              indexMap.put(new Integer(imageId), new Integer(imageRID));
              if (cat.isDebugEnabled())
                cat.debug("image map: " + imageId + "=" + imageRID);
            }

            setMe4SeAutoPersistMode(true,rs);

            byteArray = MQuestObjectSerializer.asByteArray(indexMap);
            rs.setRecord(4, byteArray, 0, byteArray.length);


            // Closed before readAcl and set to null so the catch block does not close it a second
            // time.
            rs.closeRecordStore();
            rs = null;

            // The acls follow the questionnaire in the same stream and go into their own string
            // list stores.
            readAcl(name, in);
        } catch (Exception ex)
        {
            if (rs != null)
                rs.closeRecordStore();
            rs = null;
            // Any failure removes everything written so far, then rethrows; an
            // MQuestServiceException is rethrown without an error log.
            deleteQuestionnaireRs(name);
            if (!(ex instanceof MQuestServiceException))
            {
				cat.error("corrupt stream content", ex);
			}
            throw ex;
        } finally
        {
        	AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().removeProperty("QNNAIRE_DOWNLOAD_INCOMPLETE", true);
        }
    }

    /**
     * Imports a bundle made of an int count, then for each questioning a UTF name, an int byte
     * length and that many bytes. Questionings already on the device are skipped by length, as are
     * those whose existence check fails with another RecordStoreException. An IOException while
     * reading a name or length ends the whole import.
     */
    public static void writeQuestioningFileStreamToRs(DataInputStream in) throws IOException
    {
        byte[] tmp = new byte[COPY_SIZE];
        String questioningName = "";
        int questioningLength = 0;
        int len = 1;
        RecordStore rs = null;
        int numberQuestioning = in.readInt();
        for (int i = 0; i < numberQuestioning; i++)
        {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            try
            {
                questioningName = in.readUTF();
                questioningLength = in.readInt();
                // Opening without create serves as an existence test: success means the
                // questioning is already stored, and RecordStoreNotFoundException leads to the
                // import branch.
                rs = getQuestionnaireRs(questioningName, false);
                rs.closeRecordStore();
                // questioning already exists, skip its data
                IOUtils.skipBytes(in, questioningLength);
            } catch (RecordStoreNotFoundException e)
            {
                try
                {
                    // The questioning's bytes are read by their length first, so a failed import
                    // leaves the stream at the next questioning.
                    byte[] data = new byte[questioningLength];
                    in.readFully(data);
                    DataInputStream qin = new DataInputStream(new ByteArrayInputStream(data));
                    writeQuestioningByteStreamToRs(questioningName, qin);
                    // Attachments are read from what remains of the same bytes after the
                    // questionnaire and its acls, so they must come last in each entry.
                    AbstractEnvAdaptorFactory.getAttachmentFileAdaptor().writeQuestionnaireAttachments(questioningName, qin);
                } catch (Exception ex)
                {
                    // Only logged, so one bad questioning does not stop the rest of the bundle.
                    cat.error("writeQuestioningFileStreamToRs: could not store questioning", ex);
                }
            } catch (RecordStoreException e)
            {
                cat.error("writeQuestioningFileStreamToRs: could not write to RMS", e);
                IOUtils.skipBytes(in, questioningLength);
            }
            rs = null;
        }
    }

    /**
     * This method loads Questionings out of the resource. It reads all
     * questionings from the given inputstream and stores the ones that don't
     * exist yet in the local rms.
     * 
     */
    public static void loadQuestioningsOutOfResource(InputStream in)
    {
        // A null stream does nothing, and every exception is logged rather than thrown, so callers
        // cannot tell whether any questioning was stored.
        if (in != null)
            try
            {
                writeQuestioningFileStreamToRs(new DataInputStream(in));
            } catch (Exception e)
            {
                cat.error("loadQuestioningsOutOfResource: error in loading questioning", e);
            }
    }

    /**
     * Reads all acls of the questioning from the stream into their record stores.
     */
    private static void readAcl(String name, DataInputStream in) throws Exception
    {
        // Layout: an int count, then for each acl a UTF id and one unit.
        int aclListSize = in.readInt();

        for (int i = 0; i < aclListSize; i++)
        {
            String aclId = in.readUTF();
            storeAcl(name, aclId, MQuestObjectSerializer.readUnit(in));
        }
    }

    /**
     * Stores one acl of the questioning, its id as the stream or the sync's attachment names it, in
     * its record store, replacing a list of that name.
     */
    public static void storeAcl(String name, String aclId, byte[] aclDataBuffer) throws Exception
    {
            StrListRS aclList = null;
            StrListRSObj o = null;
            String rsPrefix = AUTO_COMPLETE_SRC_RS_PREFIX;
            // Only this check ignores case, and it needs ".macl" after index 0. Example:
            // "stops.macl" keeps its extension and becomes store "3-q1!stops.macl" with
            // SLMultiColumnObject.
            if (aclId.toLowerCase().indexOf(".macl") > 0)
                o = new SLMultiColumnObject();
            else
            {
                // Ids with ".acl" stay under "3-"; otherwise ".iacl" is assumed and "4-" is used.
                // An id with neither extension leaves -1, and substring throws
                // StringIndexOutOfBoundsException. Example: "lines.acl" becomes "lines".
                int extIdx = aclId.indexOf(".acl");
                if (extIdx < 0)
                {
                    extIdx = aclId.indexOf(".iacl");
                    rsPrefix = INTERN_AUTO_COMPLETE_SRC_RS_PREFIX;
                }
                aclId = aclId.substring(0, extIdx);
                boolean useCustPrio = false;
                // Three internal list names get traffic record objects; other internal lists and
                // all ".acl" lists get string objects below.
                if (rsPrefix == INTERN_AUTO_COMPLETE_SRC_RS_PREFIX)
                {
                    if (aclId.equals("RideIdRideNameRouteId"))
                        o = new SLRideObject();
                    else if (aclId.equals("RouteIdStopIdxStopId"))
                        o = new SLRouteObject();
                    else if (aclId.equals("StopIdStopName"))
                        o = new SLStopObject();
                }

                if (o == null)
                {
                    // The priority variant is chosen when MQuestConfiguration.use_acl_priority is
                    // set.
                    if (!MQuestConfiguration.use_acl_priority && !useCustPrio)
                        o = new StrListStringRSObj();
                    else
                    {
                        o = new StrListStringPrioRSObj();
                    }
                }
            }
            String destRS = rsPrefix + name + QNING_ACLNAME_DELIM + aclId;
            ByteArrayInputStream bin = null;
            try {
                // Deleting first makes a list with the same name be replaced rather than added to;
                // not found simply means the list is new.
                StrListRMSHandler.deleteRS(destRS);
            } catch (RecordStoreNotFoundException e) {
                // a new list
            }

            try {
                aclList = new StrListRS(destRS, o);
                // Auto-persist is paused while setBaseData loads the whole list and switched back
                // on afterwards, which persists once on ME4SE file stores.
                setMe4SeAutoPersistMode(false,aclList.getRecordStore());
                bin = new ByteArrayInputStream(aclDataBuffer);
                aclList.setBaseData(bin, false);
                setMe4SeAutoPersistMode(true,aclList.getRecordStore());
            } catch (Exception e) {
                cat.error("Error on rertieving ACL "+aclId+".");
                throw e;
            }  finally {
                // The stream and the list are closed on success and on failure, while errors are
                // logged and rethrown.
                if (bin!=null)
                    bin.close();

                if (aclList!=null) {
                    aclList.closeRs();
                    aclList = null;
                }
            }
    }
    
    private static boolean isTrafficQnnaire(String name)
    {
        // The DAO is cleaned up right after the lookup, and a questionnaire that is not found
        // counts as not traffic.
        IBQuestionnaire qnnaire = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaire(name, "");
        AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().cleanUp();
        if (qnnaire != null)
        	return MQuestAdminBaseFactory.getInstance().getMQuestClientBaseBL().isTraffic(qnnaire);
        return false;
    }
    
    /**
     * Names must have 1 to 30 characters, so results and questionnaire store names with their
     * two-character prefix stay within the 32 characters MIDP allows; a null, empty or longer name
     * throws IllegalArgumentException.
     */
    public static void checkName(String name)
    {
        if (name == null || name.length() < 1)
            throw new IllegalArgumentException("name cannot be empty");
        if (name.length() > 30)
            throw new IllegalArgumentException("name cannot be > 30");
    }
    
    /**
     * Fills rsobject from the record at its rid; a record that getRecord returns as null, as for
     * zero-length data, leaves the object unchanged, and a rid below 1 is rejected before the
     * store is touched.
     */
    public static void loadObject(RecordStore rs, RsObject rsobject) throws IOException, RecordStoreException
    {
        if (rs == null)
            throw new IllegalArgumentException("rs cannot be null");
        if (rsobject == null)
            throw new IllegalArgumentException("rsobject cannot be null");
        if (rsobject.getRid() < 1)
            throw new IllegalArgumentException("rsobject rid must be >= 1 (" + rsobject.getRid() + ")");
        byte[] record = rs.getRecord(rsobject.getRid());
        if (record != null)
        {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            rsobject.readObject(in);
            in.close();
        }
    }
    
    /**
     * Only for objects already stored (rid of at least 1), whose record saveObject then
     * overwrites.
     */
    public static void updateObject(RecordStore rs, RsObject rsobject) throws IOException, RecordStoreException
    {
        if (rsobject == null)
            throw new IllegalArgumentException("rsobject cannot be null");
        if (rsobject.getRid() < 1)
            throw new IllegalArgumentException("rsobject rid must be >=1 (" + rsobject.getRid() + ")");
        saveObject(rs, rsobject);
    }
    
    /**
     * Requires rid to be exactly -1, so 0 and other negatives are rejected; once saveObject has
     * assigned the new rid, the object also keeps a reference to its store.
     */
    public static void addObject(RecordStore rs, RsObject rsobject) throws IOException, RecordStoreException
    {
        if (rsobject == null)
            throw new IllegalArgumentException("rsobject cannot be null");
        if (rsobject.getRid() != -1)
            throw new IllegalArgumentException("rsobject rid must be unassigned (" + rsobject.getRid() + ")");
        saveObject(rs, rsobject);
        rsobject.rs = rs;
    }
    
    /**
     * Serializes fully into memory before touching the store, so an exception from writeObject
     * leaves the record unchanged; rid -1 adds a record and stores the new id in the object, and
     * any other rid overwrites that record.
     */
    static void saveObject(RecordStore rs, RsObject rsobject) throws IOException, RecordStoreException
    {
        if (rs == null)
            throw new IllegalArgumentException("rs cannot be null");
        ByteArrayOutputStream boas = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(boas);
        rsobject.writeObject(out);
        byte[] byteArray = boas.toByteArray();
        out.close();
        int rid = rsobject.getRid();
        if (rid == -1)
        {
            rid = rs.addRecord(byteArray, 0, byteArray.length);
            rsobject.setRid(rid);
            if (cat.isDebugEnabled())
                cat.debug("added record with rid=" + rid);
        }
        else
        {
            rs.setRecord(rid, byteArray, 0, byteArray.length);
            if (cat.isDebugEnabled())
                cat.debug("updated record with rid=" + rid);
        }
    }
    
    /**
     * Checks only the range; under MIDP an id that is not in the store raises
     * InvalidRecordIDException.
     */
    public static void deleteObject(RecordStore rs, int rid) throws RecordStoreException
    {
        if (rs == null)
            throw new IllegalArgumentException("rs cannot be null");
        if (rid < 1)
            throw new IllegalArgumentException("rsobject rid must be >=1 (" + rid + ")");
        rs.deleteRecord(rid);
    }

    /**
     * For every results store, deletes the not-paused results through the results DAO, so paused
     * results and the store itself remain; for traffic questionings, RideBL.deleteAllRides is also
     * called with -1.
     */
    public static void deleteAllResultsExceptPaused() throws RecordStoreException, IOException, MQuestServiceException,
            DeleteResultsException
    {
        String[] resultsList = listResultsRs();

        if (resultsList != null && resultsList.length > 0)
        {
            for (int i = 0; i < resultsList.length; i++)
            {
                ResultsInformationBL resultsInfo = new ResultsInformationBL(null, resultsList[i]);
                int[] resultIDList = resultsInfo.getNotPausedResultIdList();
                // delete all not paused results of questioning
                AbstractQuestioningBaseFactory.getInstance().getResultsDAO().cleanUp();

                if (resultIDList != null && resultIDList.length > 0)
                    AbstractQuestioningBaseFactory.getInstance().getResultsDAO().deleteResults(resultsList[i], resultIDList, true);
                
                if (isTrafficQnnaire(resultsList[i]))
                	RideBL.getInstance().deleteAllRides(resultsList[i], -1);
            }
        }
    }
    
    /**
     * Acts only on ME4SE's RecordStoreImpl_file2, and any other store is left as is. Switching
     * from off to on persists first, so changes made while off are written; a persist error is
     * logged and the flag is set anyway.
     */
    private static void setMe4SeAutoPersistMode(boolean autoPersit, RecordStore rs)
    {
        if (rs instanceof RecordStoreImpl_file2)
        {
            if (autoPersit && !(((RecordStoreImpl_file2)rs).autoPersit))
            {
                try {
                    ((RecordStoreImpl_file2)rs).persist();
                } catch (RecordStoreException e)
                {
                    cat.error("setMe4SeAutoPersistMode Switch on persist Error",e);
                }
            }
            ((RecordStoreImpl_file2)rs).autoPersit = autoPersit;
        }
    }

}
