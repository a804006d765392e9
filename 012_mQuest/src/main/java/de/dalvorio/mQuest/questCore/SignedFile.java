package de.dalvorio.mQuest.questCore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Category;

/**
 * A file whose content is written together with a MAC of that content.
 **/
public abstract class SignedFile
{
    /**
     * Category for this class
     */
    static Category cat = Category.getInstance(SignedFile.class.getName());
    
    /**
     * Algorithm for digest
     */
    private static final String ALGORITHM = "HmacMD5";
    
    /**
     * Serialized symmetric key
     */
    private static final byte[] SERIALIZED_KEY = {(byte)(0xac&0xff),(byte)(0xed&0xff),(byte)(0x00),(byte)(0x05) 
    ,(byte)(0x73&0xff),(byte)(0x72&0xff),(byte)(0x00),(byte)(0x1f&0xff)
    ,(byte)(0x6a&0xff),(byte)(0x61&0xff),(byte)(0x76&0xff),(byte)(0x61&0xff)
    ,(byte)(0x78&0xff),(byte)(0x2e&0xff),(byte)(0x63&0xff),(byte)(0x72&0xff)
    ,(byte)(0x79&0xff),(byte)(0x70&0xff),(byte)(0x74&0xff),(byte)(0x6f&0xff)
    ,(byte)(0x2e&0xff),(byte)(0x73&0xff),(byte)(0x70&0xff),(byte)(0x65&0xff)
    ,(byte)(0x63&0xff),(byte)(0x2e&0xff),(byte)(0x53&0xff),(byte)(0x65&0xff)
    ,(byte)(0x63&0xff),(byte)(0x72&0xff),(byte)(0x65&0xff),(byte)(0x74&0xff)
    ,(byte)(0x4b&0xff),(byte)(0x65&0xff),(byte)(0x79&0xff),(byte)(0x53&0xff)
    ,(byte)(0x70&0xff),(byte)(0x65&0xff),(byte)(0x63&0xff),(byte)(0x5b&0xff)
    ,(byte)(0x47&0xff),(byte)(0x0b&0xff),(byte)(0x66&0xff),(byte)(0xe2&0xff)
    ,(byte)(0x30&0xff),(byte)(0x61&0xff),(byte)(0x4d&0xff),(byte)(0x02&0xff)
    ,(byte)(0x00&0xff),(byte)(0x02&0xff),(byte)(0x4c&0xff),(byte)(0x00&0xff)
    ,(byte)(0x09&0xff),(byte)(0x61&0xff),(byte)(0x6c&0xff),(byte)(0x67&0xff)
    ,(byte)(0x6f&0xff),(byte)(0x72&0xff),(byte)(0x69&0xff),(byte)(0x74&0xff) 
    ,(byte)(0x68&0xff),(byte)(0x6d&0xff),(byte)(0x74&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x12&0xff),(byte)(0x4c&0xff),(byte)(0x6a&0xff),(byte)(0x61&0xff) 
    ,(byte)(0x76&0xff),(byte)(0x61&0xff),(byte)(0x2f&0xff),(byte)(0x6c&0xff) 
    ,(byte)(0x61&0xff),(byte)(0x6e&0xff),(byte)(0x67&0xff),(byte)(0x2f&0xff) 
    ,(byte)(0x53&0xff),(byte)(0x74&0xff),(byte)(0x72&0xff),(byte)(0x69&0xff) 
    ,(byte)(0x6e&0xff),(byte)(0x67&0xff),(byte)(0x3b&0xff),(byte)(0x5b&0xff) 
    ,(byte)(0x00&0xff),(byte)(0x03&0xff),(byte)(0x6b&0xff),(byte)(0x65&0xff) 
    ,(byte)(0x79&0xff),(byte)(0x74&0xff),(byte)(0x00&0xff),(byte)(0x02&0xff) 
    ,(byte)(0x5b&0xff),(byte)(0x42&0xff),(byte)(0x78&0xff),(byte)(0x70&0xff) 
    ,(byte)(0x74&0xff),(byte)(0x00&0xff),(byte)(0x07&0xff),(byte)(0x48&0xff) 
    ,(byte)(0x6d&0xff),(byte)(0x61&0xff),(byte)(0x63&0xff),(byte)(0x4d&0xff) 
    ,(byte)(0x44&0xff),(byte)(0x35&0xff),(byte)(0x75&0xff),(byte)(0x72&0xff) 
    ,(byte)(0x00&0xff),(byte)(0x02&0xff),(byte)(0x5b&0xff),(byte)(0x42&0xff) 
    ,(byte)(0xac&0xff),(byte)(0xf3&0xff),(byte)(0x17&0xff),(byte)(0xf8&0xff) 
    ,(byte)(0x06&0xff),(byte)(0x08&0xff),(byte)(0x54&0xff),(byte)(0xe0&0xff) 
    ,(byte)(0x02&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x78&0xff) 
    ,(byte)(0x70&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x40&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff),(byte)(0x00&0xff) 
    ,(byte)(0x00&0xff)};

    /**
     * MAC of the file
     */
    protected byte[] mac = null;
    
    /**
     * Quest app repository
     */
    protected static QuestAppRepository questAppRepository = new QuestAppRepository();
    
    /**
     * Key for active ids
     */
    protected String actIDKey = "";
    
    /**
     * Key for active MAC 
     */
    protected String actMACKey = "";
    
    /**
     * Key for used ids 
     */
    protected String usedIDKey = "";

    protected abstract String getWriteInfos();
    /**
     * Writes the content and its MAC to the out stream and closes it
     * @param out Stream to write
     * @throws Exception Error writing object
     */
    public synchronized void writeSignedFile(OutputStream out) throws Exception
    {
        byte[] mac=null;
        try
        {
            byte[] asByteArray = getAsByteArray();
            mac = computeMAC(asByteArray);
            out.write(asByteArray);
            out.write(mac.length);
            out.write(mac);
            this.mac = mac;
        } 
        catch (Exception e)
        {
            cat.error("Error writing sigend file <" + getWriteInfos() + ">", e);
            throw e;
        }
        finally{
            IOUtils.closeQuietly(out);
        }
    }
    public static boolean checkMac(SignedFile signed) throws Exception
    {
        byte[] asByteArray = signed.getAsByteArray();
        byte[] macExpected = signed.computeMAC(asByteArray);
        return signed.isMac(macExpected);
    }
    /**
     * Returns the file content as byte[]
     */
    protected abstract byte[] getAsByteArray() throws IOException;


    /**
     * Computes the mac of the given data
     * @param serObj Serialized Object
     * @return MAC 
     * @throws Exception Error deserialize key
     */
    protected byte[] computeMAC(byte[] serObj) throws Exception
    { 
        // Deserialize Key 
        ByteArrayInputStream in = new ByteArrayInputStream(SERIALIZED_KEY); 
        ObjectInputStream oin = new ObjectInputStream(in); 
        SecretKey sk = (SecretKey) oin.readObject();
        oin.close();
        in.close();
        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(sk);

        return mac.doFinal(serObj);
    }

    /**
     * Checks the mac of the file
     * @param macExpected MAC to check
     * @return TRUE = Same mac
     */
    public boolean isMac(byte[] macExpected)
    {
        return Arrays.equals(mac, macExpected);
    }

    public String getMac()
    {
        return Arrays.toString(mac);
    }

    public abstract String getId();
    
    /**
     * Checks if the MAC stored in the preferences
     * equals the MAC of this file. 
     * @return true - same MAC
     */
    protected boolean isExpectedMAC(String mandator)
    {
        String mac = retrievePreference(actMACKey, mandator);
        if(null != mac &&  mac.equals(Arrays.toString(this.mac))){
            return true;
        }
        return false;
    }

    /**
     * Returns the active id of the item that is
     * allready stored in the preferences
     * @return Active id
     */
    protected String getActiveId(String mandator)
    {
        return retrievePreference(actIDKey, mandator);
    }

    /**
     * Checks if the active id stored in the preferences
     * equals the id of this file. 
     * @return true - same id
     */
    protected boolean isActiveId(String mandator)
    {
        String aak=getActiveId(mandator); 
        if(null !=aak && aak.equals(getId())){
            return true;
        }
        return false;
    }

    /**
     * Checks if an active id is stored in the preferences
     * @return true - exists
     */
    public boolean activeIdExists(String mandator)
    {
        String aak = retrievePreference(actIDKey, mandator);
        if(null != aak && !"".equals(aak)){
            return true;
        }
        return false;
    }

    /**
     * Checks if an active mac is stored in the preferences
     * @return true - exists
     */
    public boolean activeMACExists(String mandator)
    {
        String mac = retrievePreference(actMACKey, mandator);
        if(null != mac && !"".equals(mac)){
            return true;
        }
        return false;
    }

    public boolean activeExists(String mandator)
    {
        if (activeIdExists(mandator))
            return true;
        if (activeMACExists(mandator))
            return true;
        return false;
    }

    /**
     * Checks if the id of this is already used (stored in the
     * preferences). 
     * @return true - Signed file already used
     */
    public boolean isUsedId()
    {
        Vector vec = getUsedIds();
        return vec.contains(getId());
    }
    
    /**
     * Stores the mac and id of this file as active and the id as used in the preferences
     * @return true - if successful
     */
    protected boolean storeNewId(String mandator)
    {
        if (!storePreference(actMACKey, mandator, getMac()) ) {
            return false;
        }

        storePreference(actIDKey, mandator, getId());
        
        return storeUsedId(getId());
    }

    protected Vector getUsedIds()
    {
        return questAppRepository.retrievePreferences(usedIDKey, true);
    }
    
    protected boolean storeUsedId(String id)
    {
        return questAppRepository.storePreferences(usedIDKey, id, true);
    }

    protected boolean storeMAC(String mandator)
    {
        return storePreference(actMACKey, mandator, getMac()); 
    }

    /**
     * Clears the active mac and id in the preferences
     * @return true - removed
     */
    public boolean clearActiveId(String mandator)
    {
        if (!storePreference(actMACKey, mandator, "")) {
            return false;
        }
        if (!storePreference(actIDKey, mandator, "")) {
            return false;
        }
        return true;
    }
    protected static String retrievePreference(String key, String mandator)
    {
        return questAppRepository.retrievePreference(key+mandator, false);
    }
    protected static Vector retrievePreferences(String key, String mandator)
    {
        return questAppRepository.retrievePreferences(key+mandator, false);
    }
    protected static boolean storePreference(String key, String mandator, String value)
    {
        return questAppRepository.storePreference(key+mandator, value, false);
    }
    protected static boolean storePreferences(String key, String mandator, String value)
    {
        return questAppRepository.storePreferences(key+mandator, value, false);
    }


}
