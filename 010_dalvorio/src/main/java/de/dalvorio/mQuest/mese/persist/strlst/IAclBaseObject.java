/*
 * Declares the contract for ACL objects: each reports an int type and a string key. The constants
 * supply type values grouped by hundreds, with 1xx for general layouts and 2xx and 3xx for the
 * traffic, block and calendar kinds.
 */
package de.dalvorio.mQuest.mese.persist.strlst;

/**
 * Base interface for ACL objects
 *
 */
public interface IAclBaseObject {

	public static final int ACL_TYPE_DEFAULT_KEY_VALUE = 101;
	public static final int ACL_TYPE_MULTI_COLUMN = 102;
	
	public static final int ACL_TYPE_TRAFFIC_RIDE = 201;
	public static final int ACL_TYPE_TRAFFIC_ROUTE = 202;
	public static final int ACL_TYPE_TRAFFIC_STOP = 203;
	public static final int ACL_TYPE_TRAFFIC_VEHICLE = 301;
    public static final int ACL_TYPE_TRAFFIC_VEHICLE_TYPE = 302;
    public static final int ACL_TYPE_TRAFFIC_DOOR = 303;
    public static final int ACL_TYPE_BLOCK = 304;
    public static final int ACL_TYPE_CALENDAR = 305;
    
	
	public int getType();
	public String getKey();
}
