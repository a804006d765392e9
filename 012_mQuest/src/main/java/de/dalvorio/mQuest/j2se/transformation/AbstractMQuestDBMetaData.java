package de.dalvorio.mQuest.j2se.transformation;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Base class for per-database settings. Subclasses supply the driver setup, the URL and the column
 * types. The other hooks do nothing by default.
 */
public abstract class AbstractMQuestDBMetaData {

	protected String auto_id_seq_name = "id_seq";
	/**
	 * Identifies if a auto ID sequence is available.
	 */
	protected boolean hasAutoIDSeq = false;
	
	protected String dbHost;
	protected String dbPort;
	
	private String dbName;
	private String dbUser;
	private String dbPassword;
	
	/*
	 * Database type supported by the System
	 */
	public static final int DB_TYPE_NO_DB = -1;
	public static final int DB_TYPE_ACCESS_ODBC = 1;
	public static final int DB_TYPE_POSTGRES_JDBC = 2;
	public static final int DB_TYPE_MSSQL_JDBC = 3;
	public static final int DB_TYPE_ORACLE_JDBC = 4;

	protected static Category cat = Category.getInstance(AbstractMQuestDBMetaData.class.getName());
	
	//may be overwritten...
	protected void initMQuestDBMetaData()
	{  
	}
	
	/**
	 * 
	 * @param dbName the database name
	 * @param dbUser e.g. "" required at least for postgres
	 * @param dbPassword e.g. "" required at least for postgres
	 */
	public AbstractMQuestDBMetaData(String dbName, String dbUser, String dbPassword)
	{
		// Runs before dbName, user, password, host and port are assigned, and before any subclass
		// field initializers. An override must not rely on any of them.
		initMQuestDBMetaData();
		this.dbName = dbName;
		this.dbUser = dbUser;
		this.dbPassword = dbPassword;
		
	}
	
	public AbstractMQuestDBMetaData(String host, String port, String dbName, String dbUser, String dbPassword)
	{
		// Host and port are set only after the three-argument constructor and its
		// initMQuestDBMetaData() call have finished.
		this(dbName,dbUser, dbPassword);
		this.dbHost = host;
		this.dbPort = port;
		
	}
	
	/**
	 * Returns a SQL representation of the column's data type
	 * @param colMetaData
	 */
	public abstract String getDBColumnDataType(DBColumnMetaData colMetaData);
	
	/**
	 * initialize the DB backend driver
	 * @throws Exception
	 */
	public abstract void initDBDriver() throws Exception;
	
	public abstract String getDBURL();
	
	public String getDBUser()
	{
		return dbUser;
	}
	
	public String getDBPassword() 
	{
		return dbPassword;
	}
	
	public String getDBName()
	{
		return this.dbName;
	}

	public String getDbHost() {
		return dbHost;
	}

	public String getDbPort() {
		return dbPort;
	}

	/**
	 * Converts a free text value to a DB specific string value.
	 * Default implementation does: nothing
	 * @param fieldtype
	 * @param value
	 */
	public String getDBspecificInsertStringValue(int fieldtype, String value) {

		return value;
	}
	
	/**
	 * Initializes the DB database specific parameters.
	 * Default implementation does: nothing
	 * @param con
	 * @throws SQLException
	 */
	public boolean initDBspecificConnection(Connection con) throws SQLException
	{
		// JDBCUtils ignores this return value.
		return false;
	}
	
	/**
	 * Returns the auto id sequence of a certain table if an auto id sequence
	 * is available, an empty string otherwise.
	 * @param table
	 */
	public String getDBspecificAutoIDSequence(String table)
	{
		// A subclass that overrides getAutoIDSequence must also set hasAutoIDSeq to true.
		// Otherwise callers always get an empty string.
		if(this.hasAutoIDSeq)
			return this.getAutoIDSequence(table);
		else
			return "";
	}
	
	/**
	 * Database specific code to return the auto id sequence of a certain table.
	 * Per default this does nothing, so this has to be overwritten in case of a certain db.
	 * @param table
	 */
	protected String getAutoIDSequence(String table)
	{
		return "";
	}
	
	/**
	 * Checks if special actions have to be done on table creation.
	 * This is DB specific actions.
	 * Default implementation does nothing
	 * @param con
	 * @param tableName
	 * @throws SQLException
	 */
	public boolean doDBspecificInitOnCreateTable(Connection con, String tableName) throws SQLException
	{
		// Default returns false and touches neither the connection nor the table.
		return false;
	}
}
