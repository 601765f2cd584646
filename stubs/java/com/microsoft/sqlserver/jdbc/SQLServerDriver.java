// Stand-in for the local SQL Server and its JDBC driver, for this build: hands the program's connections on to H2.
package com.microsoft.sqlserver.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.sql.rowset.serial.SerialBlob;

/**
 * Takes the program's jdbc:sqlserver://host:port;database=NAME URLs and hands on to an H2 file
 * database per database name (H2 in MSSQLServer mode), under the folder of the system property
 * nama.h2.dir (default ./h2db).
 */
public class SQLServerDriver implements Driver {

	private static final String PREFIX = "jdbc:sqlserver://";
	private static final Pattern DATABASE = Pattern.compile("(?i);\\s*database(?:Name)?=([^;]+)");
	/** The SQL Server major version this stand-in answers for SERVERPROPERTY('productversion'). */
	private static final String PRODUCT_VERSION = "16.0.1000.6";

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Called by H2 through the SERVERPROPERTY alias. */
	public static String serverProperty(String name) {
		if (name == null)
			return null;
		return switch (name.toLowerCase()) {
		case "productversion" -> PRODUCT_VERSION;
		case "edition" -> "Express Edition (64-bit)";
		case "productlevel" -> "RTM";
		default -> null;
		};
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		Matcher m = DATABASE.matcher(url);
		String db = m.find() ? m.group(1).trim() : "master";
		Path dir = Path.of(System.getProperty("nama.h2.dir", "h2db")).toAbsolutePath();
		String h2Url = "jdbc:h2:file:" + dir.resolve(db) + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE;AUTO_SERVER=TRUE";
		Properties h2Info = new Properties();
		h2Info.setProperty("user", info == null ? "" : info.getProperty("user", ""));
		h2Info.setProperty("password", info == null ? "" : info.getProperty("password", ""));
		Connection h2 = new org.h2.Driver().connect(h2Url, h2Info);
		try (Statement st = h2.createStatement()) {
			st.execute("CREATE ALIAS IF NOT EXISTS SERVERPROPERTY FOR \"" + SQLServerDriver.class.getName()
					+ ".serverProperty\"");
		}
		return (Connection) wrap(h2, Connection.class);
	}

	/** Rewrites what the program's dialect sends and H2 does not take. */
	static String translate(String sql) {
		if (sql == null)
			return null;
		// SQL Server scopes an index name to its table, H2 to the schema: the table name is put in front
		return sql.replaceAll("(?i) UNIQUE CLUSTERED", " UNIQUE").replaceAll("(?i)\\bcount_big\\(", "count(")
				// a binary literal 0x... is X'...' in H2
				.replaceAll("\\b0x(\\p{XDigit}+)\\b", "X'$1'")
				.replaceAll("(?i)^\\s*create (unique )?index (\\w+) on (\\w+)", "create $1index if not exists $3_$2 on $3")
				// an UPDATE ... FROM joined with a common table expression, which H2 writes as a MERGE
				.replaceAll("(?is)^\\s*WITH\\s+(\\w+)\\s+AS\\s*\\((.*)\\)\\s*UPDATE\\s+(\\w+)\\s+SET\\s+(\\w+)\\s*=\\s*(\\w+)\\s+FROM\\s+(\\w+)\\s+\\3\\s+inner\\s+join\\s+\\1\\s+on\\s+(.+)$",
						"MERGE INTO $6 $3 USING ($2) $1 ON ($7) WHEN MATCHED THEN UPDATE SET $4 = $1.$5");
	}

	private static Object wrap(Object target, Class<?> type) {
		InvocationHandler handler = (proxy, method, args) -> {
			if (args != null && args.length > 0 && args[0] instanceof String s && takesSql(method))
				args[0] = translate(s);
			try {
				Object result = method.invoke(target, args);
				if (result instanceof Statement && method.getReturnType().isInterface()
						&& Statement.class.isAssignableFrom(method.getReturnType()))
					return wrap(result, method.getReturnType());
				if (result instanceof ResultSet && method.getReturnType() == ResultSet.class)
					return wrap(result, ResultSet.class);
				// SQL Server's driver reads a blob's bytes with its row, so the blob outlives its
				// connection; H2's reads through the connection
				if (result instanceof Blob blob && method.getName().equals("getBlob"))
					return new SerialBlob(blob.getBytes(1, (int) blob.length()));
				return result;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		};
		return Proxy.newProxyInstance(SQLServerDriver.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	private static boolean takesSql(Method method) {
		String n = method.getName();
		return n.startsWith("prepare") || n.startsWith("execute") || n.equals("addBatch") || n.equals("nativeSQL");
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 12;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
