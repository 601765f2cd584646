// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks that a statement sent for the point of sale database is one plain UPDATE of one table:
 * "UPDATE [schema.]table SET ..." with no further statement and no comments.
 */
public class POSDBUpdateStatementValidator {
	private static final Pattern UPDATE = Pattern.compile(
			"^\\s*update\\s+((?:\\[[^\\]]+\\]|\"[^\"]+\"|[\\w$#@]+)(?:\\s*\\.\\s*(?:\\[[^\\]]+\\]|\"[^\"]+\"|[\\w$#@]+))*)\\s+set\\s+\\S.*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** The statement without trailing semicolons and white space. */
	public static String removeTrailingSemiColon(String statement) {
		if (statement == null)
			return null;
		String text = statement.stripTrailing();
		while (text.endsWith(";"))
			text = text.substring(0, text.length() - 1).stripTrailing();
		return text;
	}

	/** Why the statement may not run, or null when it is one plain UPDATE statement. */
	public static String describeViolation(String statement) {
		if (statement == null || statement.isBlank())
			return "The update statement is empty";
		String text = removeTrailingSemiColon(statement);
		if (text.contains("--") || text.contains("/*") || text.contains("*/"))
			return "The update statement must not contain comments";
		if (containsOutsideQuotes(text, ';'))
			return "The update statement must be a single statement";
		if (!UPDATE.matcher(text).matches())
			return "Only an UPDATE statement of one table can be executed";
		return null;
	}

	/** The updated table's name (without schema and brackets), or null when it is no UPDATE statement. */
	public static String extractTargetTable(String statement) {
		if (statement == null)
			return null;
		Matcher matcher = UPDATE.matcher(removeTrailingSemiColon(statement));
		if (!matcher.matches())
			return null;
		String[] names = matcher.group(1).split("\\s*\\.\\s*");
		String table = names[names.length - 1];
		if ((table.startsWith("[") && table.endsWith("]")) || (table.startsWith("\"") && table.endsWith("\"")))
			table = table.substring(1, table.length() - 1);
		return table;
	}

	private static boolean containsOutsideQuotes(String text, char c) {
		boolean inQuotes = false;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '\'')
				inQuotes = !inQuotes;
			else if (ch == c && !inQuotes)
				return true;
		}
		return false;
	}
}
