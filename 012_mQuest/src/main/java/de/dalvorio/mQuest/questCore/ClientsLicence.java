package de.dalvorio.mQuest.questCore;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.NonWritableChannelException;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
*  The class manages all necessary Information for Client Licences (.ncl-Files in the QuestApp):
*  the licence ID, the maximum number of clients and the issued client IDs.
*  It is saved signed.
*/

public class ClientsLicence extends SignedFile
{
  static Logger logger = Logger.getLogger(ClientsLicence.class);

  /** Tag for ID element */
  public static final String ID_ENTRY             = "ID:";
  private static final String NUMBER_CLIENTS_ENTRY = "Number of Clients:";  
  private static final String CURRENT_CLIENTS_ENTRY = "Current Num:";  
  private static final String CLIENTS_ENTRY        = "Clients:";  
  /** return value to indicate ok */
  public static final int OK                      = 0;
  /** return value to indicate new id */
  public static final int NEW_CLIENTID            = 1;
  /** return value to indicate Number of Clients Limit Exceeded */
  public static final int LIMIT_EXCEEDED          = 2;
  

	/** ID of Licence-Files */
	protected String id        = null;

	/** Number of allowed clients */
	protected int numClients   	= 0;
	/** Vector with all issued client IDs */
	protected Vector<String> clients     	= new Vector<>();
  /** File Path of licence file */
  protected String filePath  = null;
  /**
   * Non-null while the lock is held; its channel stays open until releaseLock.
   */
  private FileLock fileLock = null;

  /** An additional field to identify the mandator of the client licence. */
  protected String mandator = "";

  /**
   * One repository is shared by all licences, so used IDs stored by one instance are seen by all
   * of them.
   */
  protected static QuestAppRepository globalQuestAppRepository = new QuestAppRepository();

  public ClientsLicence()
  {
    // Inherited keys for this licence type. usedIDKey selects the list of used IDs in the shared
    // repository.
    actIDKey     = "ANCL";
    actMACKey    = "AMCL";
    usedIDKey    = "UNCL";
  }


  @Override
  protected String getWriteInfos()
  {
    // For example "L1;5" for ID "L1" with five allowed clients.
    return getId() + ";" + getMaxNumberOfClients();
  }

  /**
   * Returns the Vector with all used Ids written in local storage.
   *
   * @return Vector contains all stored used ids
   */
  @Override
  protected Vector<String> getUsedIds()
  {
    return globalQuestAppRepository.retrievePreferences(usedIDKey, true, false);
  }
  
  /**
   * Stores a new Id in local storage.
   *
   * @param id the id to be stored.
   * @return true if the id could be stored
   */

  @Override
  protected boolean storeUsedId(String id)
  {
    return globalQuestAppRepository.storePreferences(usedIDKey, id, true, false);
  }
  
  /**
   *  writes the signed licence data from class Vars to a file.
   */
  public synchronized void writeClientsLicenceFile(File outFile) throws Exception
  {
  	writeSignedFile(new FileOutputStream(outFile));
  }

  /**
   *  writes the signed licence data from class Vars to an existing file
   *  (normally at this.filePath)
   */
  public synchronized void writeClientsLicenceFile() throws Exception
  {
      // The lock is released before writing and set again afterwards. On platforms with mandatory
      // file locks, a held lock can block writes through another stream.
      boolean isLockedFile = hasLock();
      
      if (isLockedFile)
      {
        releaseLock();
      }

      // write new licence file
  	  writeSignedFile(new FileOutputStream(new File(filePath)));
      
      // relock file again (if it was locked)
      if (isLockedFile)
      {
        setLocked();
      }
  }

  /**
   * Check if the licence file is locked (has an file lock set) or is available
   * @return true if the file is locked else false
   */

  public boolean hasLock()
  {
    return fileLock != null && fileLock.isValid();
  }

  /**
   * Set a lock for the current licence file (ncl) to prevent this file from writing.
   */

  public synchronized boolean setLocked()
  {
    File lockFile = new File(filePath);
    
    if (lockFile != null)
    {
      // if already locked
      if (fileLock != null)
        return true;

      try
      {
        // Mode "rw" creates the file if it is missing. tryLock gives null when another program
        // holds an overlapping lock.
        RandomAccessFile accessFile = new RandomAccessFile(lockFile, "rw");
        try
        {
          FileChannel channel = accessFile.getChannel();
          fileLock = channel.tryLock();
        }
        finally
        {
          // the channel must stay open as long as the lock is held
          if (fileLock == null)
            accessFile.close();
        }
          
        return true;
      }
      catch(NonWritableChannelException ex)
      {
        return false;  // File cannot be locked because it is only readable
      }
      catch (Exception ex)
      {
        logger.error("Can't create lock for ncl file " + lockFile, ex);
      }
    }
    
    return false;
  }

  /**
   * Releases an existing file lock for the current ncl file
   * @return true if the lock could be released false if not.
   */

  public boolean releaseLock()
  {
    if (fileLock != null)
    {
      try
      {
        // Closing the channel also closes the file opened in setLocked. The field is cleared only
        // on success.
        fileLock.release();
        fileLock.channel().close();
        fileLock = null;
        
        return true;
      }
      catch (Exception ex)
      {
        logger.error("can't release file lock for " + filePath, ex);
        return false;
      }
    }
    
    // the file was not locked
    return true;
  }

  /**
   * Checks if the licence ID is active for this machine (with the expected MAC) or,
   * if it has not been used yet, stores it as new ID.
   * @param licence the licence to be checked
   * @param mandator the mandator of the licence
   * @return true if the licence ID may be used
   */
  public static synchronized boolean checkClientsLicenceID(ClientsLicence licence, String mandator)
  {
    if (licence != null)
    {
      // An ID that is active with a matching MAC passes. Otherwise only an ID never used before is
      // accepted and stored as new; a used but inactive ID is rejected.
      if (licence.isActiveId(mandator) && licence.isExpectedMAC(mandator))
      {
        return true;
      }
      if (!licence.isUsedId())
      {
        return licence.storeNewId(mandator);
      }
    }
    return false;
  }

  /**
   * reads the licence File and checks its MAC and its licence ID.
   * @param inFile ClientsLicenceFile as File Object
   * @return the clientsLicence read from the file or null if invalid
   */
  public static synchronized ClientsLicence readClientsLicenceFile( File inFile )
  {
    return readClientsLicenceFile( "", inFile );
  }

    /**
   * reads the licence File and checks its MAC and its licence ID for the given mandator.
   * @param mandator the mandator of the licence
   * @param inFile ClientsLicenceFile as File Object
   * @return the clientsLicence read from the file or null if invalid
   */
  public static synchronized ClientsLicence readClientsLicenceFile(String mandator, File inFile )
  {
    try
    {
      ClientsLicence clientsLicence = readClientsLicenceFileWithoutCheck(inFile);

      // The MAC is checked before the ID, because the ID check may store the ID as used.
      if (clientsLicence == null || !checkMac(clientsLicence) || !checkClientsLicenceID(clientsLicence, mandator)) {
        return null; // if error occured
      }
      else{
        return clientsLicence;
      }
    }
    catch (Exception e)
    {
      logger.error(e);
    }
    return null; // if error occured
  }

  /**
   * reads the licence File but does not check, if the ID is already used or the MAC is valid.
   * @param inFile ClientsLicenceFile as File Object
   * @return the clientsLicence read from the file or null if an error occured
   */
  public static synchronized ClientsLicence readClientsLicenceFileWithoutCheck( File inFile )
  {
    // The read order must mirror getAsByteArray exactly.
    try (FileInputStream in = new FileInputStream(inFile))
    {
      ClientsLicence cLicence = new ClientsLicence();
      cLicence.filePath = inFile.getPath();
      DataInputStream din = new DataInputStream(in);
      din.readUTF(); // reads ID tag
      cLicence.id             = din.readUTF(); // reads the ID

      din.readUTF(); // reads 'maxClientsTag'
      cLicence.numClients     = din.readInt(); // reads 'maxClients'
      
      din.readUTF(); // reads 'currentClientsTag'
      
      cLicence.clients  = new Vector<>();
      int num = din.readInt(); // reads 'currentClientsnum'
      // The clients tag is present only when the count is positive, matching what getAsByteArray
      // writes.
      if(num > 0){
        din.readUTF(); // reads 'clients tag'
        for(int i=0;i<num; i++){
          cLicence.clients.add(din.readUTF()); // reads all clientIds
        }
      }

      // read signature MAC from the Stream Read Buffer Content
      int l = in.read();         // read length of the following MAC fingerprint
      // The MAC is read from the raw stream, which continues right after the last UTF because
      // DataInputStream does not buffer. Its length is one byte, 0 to 255. At end of file the
      // length is -1, the allocation throws, and null is returned.
      byte macRead[] = new byte[l];  // initialize the MAC to be read
      in.read(macRead);    // read the MAC into the buffer
      cLicence.mac = macRead;

      return cLicence; // return the class
      
    }
    catch (Exception e)
    {
      logger.error(e);
    }
    return null; // if error occured
  } // end readClientsLicenceFileWithoutCheck

  /**
   *  converts all public Class Data to a Byte-Array.
   *  does not contain a MAC
   *  This function is implemented from the abstract class 'SignedFile'.
	 *	@return a byte[] representing the Class (without the MAC)
   */
  @Override
  protected byte [] getAsByteArray() throws IOException
  {
    ByteArrayOutputStream tmpBuffer = new ByteArrayOutputStream();
    DataOutputStream dout   = new DataOutputStream(tmpBuffer);

    // The field order here defines the layout read back by readClientsLicenceFileWithoutCheck. The
    // MAC is not part of these bytes.
    dout.writeUTF(ID_ENTRY);
    dout.writeUTF(id);

    dout.writeUTF(NUMBER_CLIENTS_ENTRY);
    dout.writeInt(numClients);

    dout.writeUTF(CURRENT_CLIENTS_ENTRY);
    dout.writeInt(clients.size());

    if(clients.size()>0){
      dout.writeUTF(CLIENTS_ENTRY);
      for(int i=0; i<clients.size(); i++)
        dout.writeUTF(clients.get(i));
    }

    dout.close();
    tmpBuffer.close();
    return tmpBuffer.toByteArray();
 }


  /**
   * the ID of the Class
   * @return the ID of the Class
   */

  @Override
  public String getId() {
    return id;
  }

  /**
   * the current Clients of the Class
   * @return the Clients of the Class
   */
  public Vector getClientIDs() {
    // Returns the internal vector, not a copy.
    return clients;
  }

  /**
   * the current Number of Clients of the Class
   * @return the current Number of Clients of the Class
   */
  public int getCurrentNumberOfClients() {
    return clients.size();
  }
  
  /**
   * the max. Number of Clients of the Class
   * @return the max. Number of Clients of the Class
   */
  public int getMaxNumberOfClients() {
    return numClients;
  }

  /**
   * Returns the mandator of this client licence
   * @return mandator or an empty string if none is set
   */
  public String getMandator()
  {
    // A null mandator reads as "", so isMandatorClientLicence is true only for a non-empty one.
    return mandator == null ? "" : mandator;
  }

  /**
   * Sets the mandator for this client licence
   * @param mandator mandator
   */
  public void setMandator(String mandator)
  {
    this.mandator = mandator;
  }

  /**
   * Checks if this client licence is a mandator licence or a normal one
   * @return true = mandator licence / false = a normal licence
   */
  public boolean isMandatorClientLicence()
  {
    return getMandator().length() > 0;
  }

    /**
     * Check if there is already an entry with this ID in the list of Client IDs.
     * @param clientID the client identifier to be checked
     * @return indication if clientID is already contained in the list of client ids
     */
    public synchronized boolean containsClientID(String clientID) {
      return clients.contains(clientID);
    }

  /**
   * Adds the client ID to the licence if it is not contained yet and the maximum
   * number of clients is not reached. If a new entry was added, the licence file is
   * written again and the MAC is stored.
   * @param clientID current client login name to be checked and set.
   * @return indication if the client - matching the clientID is allowed or not
   * @throws Exception
   */
  public synchronized boolean addClientID(String clientID) throws Exception {
    
    // Known IDs pass without using a slot. A new ID is added only below the limit: with numClients
    // 3 and three IDs stored, a fourth is refused. Adding rewrites the file and then stores the
    // MAC.
    if(clients.contains(clientID)){
      return true;
    }
    else{
      if(clients.size() < numClients){
        clients.add(clientID);
        writeClientsLicenceFile();
        storeMAC(mandator);
        return true;
      }
      else{
        return false;
      }
    }
  } // end addClientID
  
}
