/*
 * Holds the SQL type code and maximum length of one table column. It is a value object whose
 * equals and hashCode both use those two fields, and toString renders it as readable text such as
 * VARCHAR(255).
 */
package de.dalvorio.mQuest.j2se.transformation;

import java.lang.reflect.Field;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Class to store data type and column length for database tables.
 *
 */
public class DBColumnMetaData {
	
	private int sqlType = Types.VARCHAR;
	private int maxLength = 255;
	
	
	private static Logger logger = Logger.getLogger(DBColumnMetaData.class.getSimpleName());
	
	public DBColumnMetaData(int sqlType, int maxLength) {
		super();
		
		this.sqlType = sqlType;
		this.maxLength = maxLength;
	}

	public int getSqlType() {
		return sqlType;
	}

	public int getMaxLength() {
		return maxLength;
	}
	
	@Override
	public String toString() {
		
		String typeName = String.valueOf(sqlType);
		
		// Looks up the constant name by reflection over java.sql.Types. Only int fields with
		// all-uppercase names are compared to sqlType. If none matches, the numeric code from
		// above is kept.
		Field[] fields = Types.class.getFields();
		for(Field field : fields) {
			if(field.getType().equals(int.class) && field.getName().equals(field.getName().toUpperCase())){
				try {
					// The Types constants are static, so the field is read with a null receiver.
					int valueOfField = field.getInt(null);
					if(valueOfField == sqlType) {
						typeName = field.getName();
						break;
					}
						
					
				} catch (Exception e) {
					logger.debug("toString(): Error accessing value of field " + field.getName());
				} 
			}
				
		}
		
		// A length of zero or less omits the parentheses. For example, Types.INTEGER with length 0
		// gives "INTEGER", and VARCHAR with length 50 gives "VARCHAR(50)".
		if(maxLength > 0) {
			typeName += "(" + maxLength + ")";
		}
		
		return typeName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same two fields that equals compares, so equal objects get equal hash codes.
		result = prime * result + maxLength;
		result = prime * result + sqlType;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DBColumnMetaData other = (DBColumnMetaData) obj;
		if (maxLength != other.maxLength)
			return false;
		if (sqlType != other.sqlType)
			return false;
		return true;
	}
	
	

}
