package de.dalvorio.mQuest.j2se.transformation;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

/**
 * Can make JDBC connections for certain DB.
 * Initializes the corresponding driver first...
 */
public class JDBCUtils {
	

	private String dbUser = "";
	private String dbPassword = "";
	private String dbName = "mQuestDB";
	private String url = "jdbc:odbc:";
	private AbstractMQuestDBMetaData mQuestdbMetaData;
		
	private Connection con = null;
	
	private static Category cat = Category.getInstance(JDBCUtils.class.getName());
	
	/**
	 * Initializes the con with the mQuestDBMetaData
	 * @param mQuestdbMetaData
	 */
	public JDBCUtils(AbstractMQuestDBMetaData mQuestdbMetaData)
	{
		this.mQuestdbMetaData = mQuestdbMetaData;
		// A null or empty URL keeps the "jdbc:odbc:" default, and likewise dbName keeps
		// "mQuestDB".
		if(mQuestdbMetaData.getDBURL() != null && !"".equals(mQuestdbMetaData.getDBURL())) {
			this.url = mQuestdbMetaData.getDBURL();
		}
		 
		if(mQuestdbMetaData.getDBName() != null && !"".equals(mQuestdbMetaData.getDBName())) {
			this.dbName = mQuestdbMetaData.getDBName();
		}
		
		this.dbUser = mQuestdbMetaData.getDBUser();
		this.dbPassword = mQuestdbMetaData.getDBPassword();
		 //set up connection url
	    url = url + dbName;
	   
	}
	/**
	 * Create a JDBC connection to the db.
	 * @throws Exception
	 */
	public void createConnection() throws Exception
	{
		// The driver has to be set up before DriverManager can resolve the URL. Exceptions from
		// this call are passed on unwrapped.
		this.mQuestdbMetaData.initDBDriver();
		
        try 
        {
        	con =  DriverManager.getConnection(url, dbUser, dbPassword);
        	
        	this.mQuestdbMetaData.initDBspecificConnection(con);
        	
        }
        catch (SQLException e1)
        {
        	cat.error("Error getting connection", e1);
        	// Only the message is kept. The SQLException itself is logged but not chained as the
        	// cause.
        	throw new Exception(e1.getMessage());
        }
	}
	
	/**
	 * Returns an active DB connection.
	 * Before createConnection() and after closeConnection()
	 * the connection is null.
	 */
	public Connection getConnection() {
		return this.con;
	}
	
	/**
	 * Closes the DB connection.
	 */
	public void closeConnection() throws Exception
	{
		try 
		{
			if(null != con)
			{
				con.close();
				// Cleared so getConnection() reports the closed state and a second call does
				// nothing.
				con = null;
			}
		}catch(SQLException e)
		{
			cat.error("Error closing connection", e);
			throw new Exception(e.getMessage());
		}
	}
	  
	/**
	 * Execute a DB statement.
	 * @param stmtString the statement
	 */
	public void execStmt(String stmtString) throws Exception
	{
		// With no connection this throws IllegalStateException instead of the generic Exception.
		if(null == con)
			throw new IllegalStateException();
		
	    try (Statement stmt = con.createStatement())
	    {
		    stmt.executeUpdate(stmtString);
		    stmt.close();
	    }
	    catch(SQLException ex)
	    {
	    	cat.error("Error executing statement", ex);
        	throw new Exception(ex.getMessage());
	    }
	}
	/**
	 * Execute a DB statement. (either an update, insert, delete or select)
	 * @param stmtString the statement
	 */
	public void executeStmt(String stmtString) throws Exception
	{
		if(null == con)
			throw new IllegalStateException();
		
		// Unlike execStmt, a SQLException here is passed on directly and not logged.
		try (Statement stmt = con.createStatement()) {
			stmt.execute(stmtString);
		}
	}
	
	/**
	 * Executes a SELECT * on a DB table.
	 * @param tableName DB table name
	 * @return the ResultSet of the select
	 * @throws Exception 
	 */
	@SuppressWarnings("resource")
	public ResultSet executeFullSelectStmt(String tableName) throws Exception
	{
		if(null == con)
			throw new IllegalStateException();
		
		String select = String.format("SELECT * FROM %s", tableName);
		// The caller owns the returned ResultSet and must close it to release this statement.
		Statement stmt = con.createStatement();
		// statement is closed together with the returned result set
		stmt.closeOnCompletion();
		ResultSet set;
		try {
			set = stmt.executeQuery( select );
		} catch (SQLException e) {
			stmt.close();
			throw e;
		}
		return set;
	}
	
	/**
	 * Execute a DB select statement which hasn't to be * (all) from a table.
	 * @param stmnt the statement
	 */
	@SuppressWarnings("resource")
	public ResultSet executeSelectStmt(String stmnt) throws Exception
	{
		if(null == con)
			throw new IllegalStateException();
		
		Statement stmt = con.createStatement();
		// statement is closed together with the returned result set
		stmt.closeOnCompletion();
		ResultSet set;
		try {
			set = stmt.executeQuery( stmnt );
		} catch (SQLException e) {
			stmt.close();
			throw e;
		}
		
		return set;
	}
	
	/**
	 * Get's the number of rows of a certain table. To be more specific the
	 * value[0] of the first next() of the result.
	 * @param tableName DB table name
	 * @return the number of rows of a certain table
	 * @throws Exception 
	 */
	public int getTableRowCount(String tableName) throws Exception
	{
		// Needs a prior createConnection(). There is no null guard here as in the other methods.
		String select = String.format("SELECT COUNT(*) FROM %s", tableName);
		try (Statement stmt = con.createStatement();
		        ResultSet set = stmt.executeQuery( select )) {
	        // COUNT(*) always yields exactly one row, so the result of next() is not checked.
	        set.next();
	        int rowcount = set.getInt(1);
	        
			return rowcount;
		}
	}

	/**
	 * Returns the DB meta data of a DB.
	 * @throws Exception 
	 */
	public DatabaseMetaData getDBMetaData() throws Exception {
		
		try {
			// A closed connection counts as unavailable too. A SQLException from the check or the
			// lookup is turned into IllegalStateException.
			if(this.con == null || con.isClosed())
				throw new IllegalStateException("could not retrieve database metadata");
			
			return this.con.getMetaData();
		} catch (SQLException e) {
			cat.error("Could not retrieve database meta data", e);
			throw new IllegalStateException(e.getMessage());
		}
        
	}
	
	public AbstractMQuestDBMetaData getMQuestdbMetaData() {
		return mQuestdbMetaData;
	}
}
