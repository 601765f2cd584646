/*
 * A Hibernate SQL Server dialect that maps character SQL types to Unicode column types and,
 * through a nested unique delegate, adds an identity column with a clustered unique constraint to
 * the table-creation statement. The constraint name is "CI" followed by an MD5 hash, in base 35,
 * of the table name plus a fixed suffix, so the same table name always yields the same name. The
 * dialect also answers false to supportsAlterColumnType.
 */
package com.alrito.pos.orm;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.hibernate.HibernateException;
import org.hibernate.boot.model.relational.SqlStringGenerationContext;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.SQLServerDialect;
import org.hibernate.dialect.unique.AlterTableUniqueDelegate;
import org.hibernate.dialect.unique.UniqueDelegate;
import org.hibernate.mapping.Table;

public class NaMaSQLServerDialect extends SQLServerDialect {

	@Override
	protected String columnType(int sqlTypeCode) {
		String columnType;
		// Only the four character type codes below are overridden. In "nvarchar($l)", the $l is
		// Hibernate's length placeholder and is filled with the column length when the DDL is
		// rendered.
		switch (sqlTypeCode) {
		case java.sql.Types.CHAR:
			// Every CHAR column becomes a one-character nchar, whatever length the mapping
			// declares.
			columnType = "nchar(1)";
			break;
		case java.sql.Types.VARCHAR:
			columnType = "nvarchar($l)";
			break;
		case java.sql.Types.LONGVARCHAR:
			columnType = "ntext";
			break;
		case java.sql.Types.CLOB:
			columnType = "nvarchar(MAX)";
			break;
		default:
			// Every other type code keeps the type that SQLServerDialect gives it.
			columnType = super.columnType(sqlTypeCode);
		}
		return columnType;
	}

	// adds an identity column with a clustered unique constraint to every created table
	public static class NamaUniqueDelegate extends AlterTableUniqueDelegate {

		public NamaUniqueDelegate(Dialect dialect) {
			super(dialect);
		}

		@Override
		public String getTableCreationUniqueConstraintsFragment(Table table, SqlStringGenerationContext context) {
			// The name depends only on the table name. For table "ITEM", the hashed text is
			// "ITEM`clustring`", so rebuilding the schema gives the constraint the same name each
			// time.
			var uniqueConstraintName = "CI" + hashedName(table.getName() + "`clustring`");
			return " ,clustringColumn int NOT NULL IDENTITY (1, 1) CONSTRAINT " + uniqueConstraintName
					+ " UNIQUE CLUSTERED";
		}

	}

	private final UniqueDelegate uniqueDelegate = new NamaUniqueDelegate(this);

	public UniqueDelegate getUniqueDelegate() {
		return uniqueDelegate;
	}

	public static String hashedName(String text) {
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(text.getBytes());
			final byte[] bytes = md.digest();
			// Signum 1 reads the 16-byte digest as a non-negative number, so the text has no minus
			// sign. In base 35 a 128-bit value takes at most 25 characters.
			final BigInteger bigInt = new BigInteger(1, bytes);
			return bigInt.toString(35);
		} catch (NoSuchAlgorithmException ex) {
			// Wraps the checked lookup failure in Hibernate's unchecked exception so callers need
			// no throws clause.
			throw new HibernateException("Unable to generate a hashed Constraint name", ex);
		}
	}

	public boolean supportsAlterColumnType() {
		return false;
	}
}
