/*
 * Customizes Hibernate's PostgreSQL dialect so that CLOB columns are handled as long character
 * strings.
 */
package de.dalvorio.mQuest.server.db.dialect;

import java.sql.Types;

import org.hibernate.dialect.PostgreSQLDialect;
import org.hibernate.type.descriptor.sql.LongVarcharTypeDescriptor;
import org.hibernate.type.descriptor.sql.SqlTypeDescriptor;

public class CXPostgreSQLDialect extends PostgreSQLDialect {

  @Override
  public SqlTypeDescriptor getSqlTypeDescriptorOverride( int aSqlCode )
  {
    SqlTypeDescriptor tResult;
    switch( aSqlCode )
    {
      // CLOB gets a new long-varchar descriptor, so its values are bound and read as plain
      // strings; every other type code keeps the parent's mapping.
      case Types.CLOB :
        tResult = new LongVarcharTypeDescriptor();
        break;

      default :
        tResult = super.getSqlTypeDescriptorOverride( aSqlCode );
        break;
    }
    return tResult;
  }
}
