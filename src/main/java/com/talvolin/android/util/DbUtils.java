package com.talvolin.android.util;

import android.database.Cursor;

/**
 * Various helper functions to build statements for inserting rows into a
 * SQL-Table and returning a list with IDs.
 */
public class DbUtils {
	private static final String PREFIX_INSERT = "INSERT INTO ";
	private static final String PREFIX_REPLACE = "REPLACE INTO ";

	/**
	 * Builds a SQL insert statement using placeholder ('?') for all values.
	 * 
	 * @param tablename
	 *            The table to insert into.
	 * @param projection
	 *            The the names of the columns that should be replaced. For
	 *            instance:
	 *            <code>new String [] {"columnA", "columnB", "columnC"}</code>
	 *            will result in
	 *            <code><i>INSERT INTO</i> &lt;TABLENAME&gt; (columnA,columnB,columnC) VALUES (?,?,?)</code>
	 * 
	 * @return The SQL statement with placeholders.
	 */
	public static final String buildInsertQuery(String tablename,
			String[] projection) {
		return buildQuery(PREFIX_INSERT, tablename, projection);
	}

	/**
	 * Builds a SQL replace statement using placeholder ('?') for all values.
	 * 
	 * @param tablename
	 *            The table to insert into.
	 * @param projection
	 *            The the names of the columns that should be replaced. For
	 *            instance:
	 *            <code>new String [] {"columnA", "columnB", "columnC"}</code>
	 *            will result in
	 *            <code><i>REPLACE INTO</i> &lt;TABLENAME&gt; (columnA,columnB,columnC) VALUES (?,?,?)</code>
	 * @return The SQL statement with placeholders.
	 */
	public static final String buildReplaceQuery(String tablename,
			String[] projection) {

		return buildQuery(PREFIX_REPLACE, tablename, projection);
	}

	/**
	 * Builds a SQL 'REPLACE INTO' or 'INSERT INTO' statement using placeholder
	 * ('?') for all values. prefix specifies, whether you build a replace or
	 * insert statement.
	 */
	private static final String buildQuery(String prefix,
			String tablename, String[] projection) {

		int i = 0;
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append(prefix).append(tablename).append(" (");
		for (i = 0; i < projection.length; i++) {
			if (i != 0) {
				queryBuilder.append(",");
			}
			queryBuilder.append(projection[i]);
		}

		queryBuilder.append(") VALUES (");
		for (i = 0; i < projection.length; i++) {
			if (i != 0) {
				queryBuilder.append(",");
			}
			queryBuilder.append("?");
		}
		queryBuilder.append(")");

		return queryBuilder.toString();
	}

	/**
	 * Formats an array of long representing the IDs so it can be inserted into
	 * a SQL IN-statement. The id-result will be put into brackets.
	 * 
	 * @param ids
	 *            the listof IDs
	 * @return the formated ID-List for SQL
	 */
	public static final String getArrayForSqlIn(long[] ids) {

		StringBuilder sb = new StringBuilder();
		sb.append("(");
		boolean first = true;
		for (long id : ids) {
			if (!first) {
				sb.append(',');
			}
			sb.append(id);
			first = false;
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Returns the values of the cursor's first column as IDs.
	 * 
	 * @param curr
	 *            The cursor with the IDs as first projection.
	 * @return An array with all the IDs.
	 */
	public static final long[] getIdArrayForQuery(Cursor curr) {
		long[] ret;
		// Set column index
		int col = 0;

		if (curr.getCount() == 0) {
			ret = new long[] {};
		} else {

			int i = 0;
			ret = new long[curr.getCount()];
			while (curr.moveToNext()) {
				ret[i] = curr.getLong(col);
				i++;
			}
		}
		return ret;
	}
}
