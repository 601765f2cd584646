/*
 * Runs raw SQL on the JDBC connection of a newly opened Hibernate session and closes the session
 * afterwards. prepareAndExecuteJDBCQuery rewrites {name} placeholders into ? marks through
 * NamedJDBParametersSetter and binds map values by name. It then either executes an update or
 * returns each row as an Object array. executeJDBCUpdate runs SQL without parameters inside a
 * transaction that commits or rolls back. Bound values go through sqlValue, which turns UUIDs into
 * 16-byte arrays and converts lists element by element.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;

import java.nio.ByteBuffer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.jdbc.Work;

public class POSJDBCQueryRunner {

	/**
	 * Opens no transaction, unlike executeJDBCUpdate. An update returns an empty list. Column
	 * names are appended in column order when returnColumnNamesHere is not null.
	 */
	public static List<Object[]> prepareAndExecuteJDBCQuery(Map<String, Object> parameters, String sql,
			List<String> returnColumnNamesHere, boolean updateStatement) {
		List<Object[]> retValue = new ArrayList<>();
		Session hibernateSession = null;
		try {
			hibernateSession = POSPersister.openSession();
			Work runQuery = (connection) -> {
				NamedJDBParametersSetter parametersSetter = new NamedJDBParametersSetter(sql);
				PreparedStatement statement = connection.prepareStatement(parametersSetter.getModifiedQuery());
				parametersSetter.setParameters(parameters, statement);
				ResultSet rs = null;
				if (updateStatement) {// in execute update
					try {
						statement.executeUpdate();
					} finally {
						statement.close();
					}
					return;
				} else {
					try {
						rs = statement.executeQuery();
						ResultSetMetaData metaData = rs.getMetaData();
						int columnCount = metaData.getColumnCount();
						if (returnColumnNamesHere != null) {
							for (int i = 1; i <= columnCount; i++) {
								returnColumnNamesHere.add(metaData.getColumnName(i));
							}
						}
						// Each row becomes one Object[] in column order, using the 1-based JDBC
						// column indexes.
						while (rs.next()) {
							List<Object> valuesLine = new ArrayList<>();
							for (int i = 1; i <= columnCount; i++) {
								Object val = rs.getObject(i);
								valuesLine.add(val);
							}
							retValue.add(valuesLine.toArray());
						}
					} finally {
						if (rs != null) {
							rs.close();
						}
						if (statement != null) {
							statement.close();
						}
					}
				}
			};
			hibernateSession.doWork(runQuery);
		} finally {
			// The session is closed even when the query throws, and the exception still reaches
			// the caller.
			if (hibernateSession != null) {
				hibernateSession.close();
			}
		}
		return retValue;
	}

	public static int executeJDBCUpdate(String sql) {

		// A one-element array, so the lambda passed to doWork can store the row count.
		final int[] affectedRows = {0}; // Variable to hold the number of affected rows
		Session hibernateSession = null;
		Transaction tx = null;
		try {

			hibernateSession = POSPersister.openSession();
			tx = hibernateSession.beginTransaction();
			hibernateSession.doWork(connection -> {
				try (PreparedStatement statement = connection.prepareStatement(sql)) {
					affectedRows[0] = statement.executeUpdate();
				}
			});

			tx.commit();
		} catch (Throwable e) {

			// Catches Throwable, rolls back only a transaction that is still active, and rethrows
			// the original error.
			if (tx != null && tx.isActive()) {
				tx.rollback();
			}
			throw e; // rethrow the exception after rollback
		} finally {
			if (hibernateSession != null) {
				hibernateSession.close();
			}
		}
		return affectedRows[0]; // Return the number of affected rows
	}

	/**
	 * Example: "a={x} and b={y}" gives fields [x, y] and the query "a=? and b=?". The list index
	 * plus one is the JDBC parameter position.
	 */
	private static class NamedJDBParametersSetter {
		private List<String> fields = new ArrayList<>();
		private String modifiedQuery;

		public NamedJDBParametersSetter(String query) {
			int pos;
			while ((pos = query.indexOf("{")) != -1) {
				// The search for "}" starts at pos, so its offset is shifted back by pos to index
				// the whole query.
				int end = query.substring(pos).indexOf("}");
				if (end == -1)
					end = query.length();
				else
					end += pos;
				fields.add(query.substring(pos + 1, end));
				query = query.substring(0, pos) + "?" + query.substring(end + 1);
			}
			this.modifiedQuery = query;
		}

		public String getModifiedQuery() {
			return modifiedQuery;
		}

		/**
		 * A name used twice is bound at both positions. Map keys with no placeholder are ignored.
		 */
		public void setParameters(Map<String, Object> parameters, PreparedStatement statement) throws SQLException {
			for (Map.Entry<String, Object> param : parameters.entrySet()) {

				for (int i = 0; i < fields.size(); i++) {
					if (ObjectChecker.areEqual(fields.get(i), param.getKey())) {
						setParameterValue(statement, i + 1, param.getValue());
					}
				}
			}
		}

	}

	/**
	 * Byte arrays go through setBytes. A java.util.Date is sent as a java.sql.Date built from the
	 * same millisecond value. Everything else, null included, goes through setObject.
	 */
	public static void setParameterValue(PreparedStatement statement, int i, Object param) throws SQLException {
		Object sqlValue = sqlValue(param);
		if (sqlValue != null && sqlValue.getClass().isArray() && sqlValue.getClass().getComponentType() == byte.class) {
			statement.setBytes(i, (byte[]) sqlValue);
		} else if (sqlValue != null && sqlValue instanceof Date) {
			statement.setDate(i, new java.sql.Date(((Date) sqlValue).getTime()));
		} else
			statement.setObject(i, sqlValue);
	}

	@SuppressWarnings("unchecked")
	public static Object sqlValue(Object value) {
		if (value == null)
			return value;

		if (value instanceof List) {
			List<Object> listVal = (List<Object>) value;
			List<Object> converted = new ArrayList<>(listVal.size());
			for (int i = 0; i < listVal.size(); i++) {
				converted.add(sqlValue(listVal.get(i)));
			}
			return converted;
		} else if (value instanceof UUID) {
			UUID uniqueId = (UUID) value;
			return toBytes(uniqueId);
		}
		return value;
	}

	private static byte[] toBytes(UUID uuid) {
		// The most significant 64 bits come first, in ByteBuffer's default big-endian order,
		// filling exactly 16 bytes.
		return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits())
				.array();
	}

}
