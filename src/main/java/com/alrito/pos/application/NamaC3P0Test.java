/*
 * Wraps Hibernate's c3p0 connection provider to record each checked-out connection along with a
 * RuntimeException holding the caller's stack and the time of checkout. closeConnection removes
 * the entry, so the map holds only open connections. When more than five are open, every open
 * entry is logged. The static instance always refers to the most recently constructed provider.
 */
package com.alrito.pos.application;

import com.alrito.common.Pair;
import com.alrito.common.utilities.NaMaLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.c3p0.internal.C3P0ConnectionProvider;

public class NamaC3P0Test extends C3P0ConnectionProvider {

	private ConcurrentHashMap<Connection, Pair<Exception, Date>> connections = new ConcurrentHashMap<>();
	public static NamaC3P0Test instance;

	public NamaC3P0Test() {
		instance = this;
	}

	@Override
	public Connection getConnection() throws SQLException {
		Connection connection = super.getConnection();

		// The exception is never thrown; it serves only to capture the stack of the code that took
		// the connection.
		connections.put(connection, new Pair<Exception, Date>(new RuntimeException(), new Date()));

		// With six open connections this logs the count of 6, then a time and a stack for each of
		// the six.
		if (connections.size() > 5) {
			NaMaLogger.error("*******************POSSIBLE DB Connection Leak: Connections are now {0}", connections.size());
			for (Pair<Exception, Date> conn : connections.values()) {
				NaMaLogger.error("Connection taken at " + conn.getY());
				NaMaLogger.error(conn.getX());
			}

		}

		return connection;
	}

	@Override
	public void closeConnection(Connection conn) throws SQLException {
		connections.remove(conn);
		super.closeConnection(conn);
	}

}
