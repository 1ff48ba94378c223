/*
 * Static helpers over one shared SQLiteDatabase that openDatabase must open first. Callers
 * describe a row with a GB_DatabaseInfo whose keys carry a prefix: kType entries become column
 * definitions for CREATE TABLE, kValue entries become values to write, and kRule entries become
 * equality conditions. Each helper strips the prefix to get the column name, builds the SQL text
 * or query arguments from the matching entries, and runs it against db. Most helpers call
 * checkDatabase first and return false, -1 or null when nothing is open.
 */
package com.dalvinor.android.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvinor.android.GB_DalviNorConfig;
import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.utils.entity.GB_ColumnPropertys;
import com.dalvinor.android.utils.entity.GB_DatabaseInfo;
import com.dalvinor.android.utils.entity.GB_DatabaseInfoList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有数据库极相关方法 支持：创建库、打开库、创建表、删除表、修改表信息等操作
 */
public class GB_DatabaseUtils {

	/**
	 * Set only by openDatabase; none of these methods close or clear it, so once opened it stays
	 * for the process.
	 */
	private static SQLiteDatabase db = null;
	/**
	 * Key prefixes read by every builder below; for example the key "GB_kValue_name" is written to
	 * column "name".
	 */
	public static String kRule = "GB_kRule_";
	public static String kValue = "GB_kValue_";
	public static String kType = "GB_kType_";

	/** 检查数据库，为NULL返回False */
	public static boolean checkDatabase() {
		boolean isOpen = false;
		if (!GB_ToolUtils.isNull(db)) {
			isOpen = true;
		} else {
			GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogDatabaseUtilsIsClosed);
		}
		return isOpen;
	}

	/**
	 * 打开最后的数据库，如果该数据库没有创建，将创建数据库
	 * 
	 * @param dbName
	 *            数据库名称
	 * @param version
	 */
	public static void openDatabase(String dbName, int version) {
		// Only the first call opens a database; later calls, even with another name or version,
		// just log.
		if (GB_ToolUtils.isNull(db)) {
			// onCreate and onUpgrade are empty, so tables must be created with SQL, for example
			// getCreateSQLiteString passed to executeSQLite.
			SQLiteOpenHelper orm = new SQLiteOpenHelper(
					GB_DalviNorStatic.getContext(), dbName, null, version) {
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion,
						int newVersion) {
					// 空，如果有需求在具体实现
				}

				public void onCreate(SQLiteDatabase db) {
					// 空，如果有需求在具体实现
				}
			};
			db = orm.getWritableDatabase();
			if (GB_ToolUtils.isNotNull(db)) {
				GB_DalviNorConfig.Log(GB_DalviNorConfig.GB_LogDatabaseUtilsOpenSuccess);
			}
		} else {
			GB_DalviNorConfig
					.Log(GB_DalviNorConfig.GB_LogDatabaseUtilsIsOpened);
		}
	}

	/**
	 * 执行sqLite语句
	 * 
	 * @param sqlite
	 * @return
	 */
	public static boolean executeSQLite(String sqlite) {
		// Returns false when no database is open or execSQL throws SQLException; other runtime
		// exceptions still propagate.
		boolean result = false;
		if (GB_DatabaseUtils.checkDatabase()) {
			try {

				db.execSQL(sqlite);
				result = true;
			} catch (SQLException sqe) {

			}

		}
		return result;
	}

	/**
	 * 执行SQLite语句,返回JSONArray To String
	 * 
	 * @param 数据库info
	 *            object
	 * @param 表名
	 * @return json string
	 */
	public static String executrSelectInfo(GB_DatabaseInfo info, String tableName) {
		// Uses db directly, so openDatabase must have run. Every column is read with getString, so
		// a row id=1, name='a' comes back as [{"id":"1","name":"a"}], and an empty result gives
		// "[]".
		Cursor c;
		c = db.rawQuery(
				GB_DatabaseUtils.getSelectSQLiteString(info, tableName), null);
		List<JSONObject> list = new ArrayList<JSONObject>();
		String[] columnNames = c.getColumnNames();
		// c.getPosition() -1代表初始位置
		while (c.moveToNext()) {
			JSONObject jsonObj = new JSONObject();
			for (int i = 0; i < columnNames.length; i++) {
				try {
					// A JSONException drops only that column from the row object.
					jsonObj.put(columnNames[i], c.getString(i));
				} catch (JSONException je) {

				}
			}
			list.add(jsonObj);
		}
		c.close();
		JSONArray jsonArr = new JSONArray(list);
		return jsonArr.toString();
	}

	public static Long executeReplaceInfo(GB_DatabaseInfo info,
			String tableName) {
		// Returns -1 when no database is open; otherwise the row id from replace.
		Long result = -1L;
		if (GB_DatabaseUtils.checkDatabase()) {
			ContentValues cv = new ContentValues();
			Iterator<Map.Entry<String, Object>> it = info.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> item = it.next();
				String key = item.getKey();
				if (key.startsWith(kValue)) {
					// replace removes every occurrence of the prefix in the key, not only the
					// leading one.
					String k = key.replace(kValue, "");
					Object obj = item.getValue();
					if (obj instanceof Integer) {
						cv.put(k, (Integer) obj);
					} else if (obj instanceof Long) {
						cv.put(k, (Long) obj);
					} else if (obj instanceof Double) {
						cv.put(k, (Double) obj);
					} else if (obj instanceof Float) {
						cv.put(k, (Float) obj);
					} else if (obj instanceof Float) {
						cv.put(k, (Float) obj);
					} else if (obj instanceof String) {
						// Values of any type not listed here are left out of the written row.
						cv.put(k, (String) obj);
					}

				}

			}
			result = db.replace(tableName, "", cv);
		}
		return result;

	}

	/**
	 * 在一个事务中批量执行replace语句
	 * 
	 * @param infoList
	 * @param tableName
	 * @return 全部成功返回true
	 */
	public boolean executeReplaceInfoList(GB_DatabaseInfoList infoList,
			String tableName) {
		// Runs every REPLACE in one transaction; if any execSQL throws, setTransactionSuccessful
		// is skipped and endTransaction in finally rolls all of them back while the exception
		// propagates.
		boolean result = false;
		if (GB_DatabaseUtils.checkDatabase()) {
			db.beginTransaction();
			try {
				ListIterator<GB_DatabaseInfo> it = infoList.listIterator();
				while (it.hasNext()) {
					GB_DatabaseInfo item = it.next();
					// The SQL and the bound values come from two separate passes over the same
					// info, which keeps the placeholder order equal to the value order.
					db.execSQL(
							GB_DatabaseUtils.getReplaceSQLiteString(item,
									tableName),
							GB_DatabaseUtils.getReplaceValues(item));
				}
				db.setTransactionSuccessful();
				result = true;
			} finally {
				db.endTransaction();
			}
		}
		return result;
	}

	public static boolean executeDeleteInfo(GB_DatabaseInfo info,
			String tableName) {
		boolean result = false;
		if (GB_DatabaseUtils.checkDatabase()) {
			// Builds "a=? AND b=?" from the kRule entries, with each value bound as its toString;
			// a null value throws NullPointerException.
			StringBuffer strBuf = new StringBuffer();
			List<String> whereArgs = new ArrayList<String>();
			int index = 0;
			Iterator<Map.Entry<String, Object>> it = info.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> item = it.next();
				String key = item.getKey();
				if (key.startsWith(kRule)) {
					String k = key.replace(kRule, "");
					if (index != 0) {
						strBuf.append(" AND ");
					}
					strBuf.append(k);
					strBuf.append("=");
					strBuf.append("?");
					whereArgs.add(item.getValue().toString());

					index++;

				}

			}
			// Counts as success only when exactly one row is deleted, so removing zero or several
			// rows returns false.
			if (db.delete(tableName, strBuf.toString(),
					whereArgs.toArray(new String[whereArgs.size()])) == 1) {
				result = true;
			}

		}
		return result;
	}

	/**
	 * Builds its WHERE clause like executeDeleteInfo and returns true when at least one row
	 * matches.
	 */
	public static boolean hasResultByExecuteSQLite(GB_DatabaseInfo info,
			String tableName) {
		boolean result = false;
		if (GB_DatabaseUtils.checkDatabase()) {
			StringBuffer strBuf = new StringBuffer();
			List<String> selectionArgs = new ArrayList<String>();
			int index = 0;
			Iterator<Map.Entry<String, Object>> it = info.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> item = it.next();
				String key = item.getKey();
				if (key.startsWith(kRule)) {
					String k = key.replace(kRule, "");
					if (index != 0) {
						strBuf.append(" AND ");
					}
					strBuf.append(k);
					strBuf.append("=");
					strBuf.append("?");
					selectionArgs.add(item.getValue().toString());

					index++;

				}

			}
			// getColumnNames runs an extra SELECT to list every column for the projection.
			Cursor cursor = db.query(tableName,
					getColumnNames(tableName), strBuf.toString(),
					selectionArgs.toArray(new String[selectionArgs.size()]), null,
					null, null);
			if (cursor.moveToNext()) {
				result = true;
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * 获取表所有字段名称
	 * 
	 * @param tableName
	 * @return
	 */
	public static String[] getColumnNames(String tableName) {
		// Runs SELECT * on the table and reads only the column names from the cursor, never moving
		// to a row.
		Cursor c;
		c = db
				.rawQuery(GB_DatabaseUtils.getSelectSQLiteString(null, tableName), null);
		String[] columnNames = c.getColumnNames();
		c.close();

		return columnNames;
	}

	/**
	 * Collects the kValue entries in iteration order, the same order getReplaceSQLiteString lists
	 * the columns.
	 */
	private static Object[] getReplaceValues(GB_DatabaseInfo info) {
		Iterator<Map.Entry<String, Object>> it = info.iterator();
		List<Object> values = new ArrayList<Object>();
		while (it.hasNext()) {
			Map.Entry<String, Object> item = it.next();
			String key = item.getKey();
			if (key.startsWith(kValue)) {
				values.add(item.getValue());
			}
		}

		return values.toArray();
	}

	/**
	 * 获取replace语句
	 * 
	 * @param info
	 * @return
	 */
	private static String getReplaceSQLiteString(GB_DatabaseInfo info,
			String tableName) {
		// Returns null for a blank table name; entries GB_kValue_id and GB_kValue_name on table t
		// give "REPLACE INTO t (id,name) VALUES (?,?);".
		String sql = null;
		if (!GB_StringUtils.isBlank(tableName)) {
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("REPLACE INTO");
			strBuf.append(" ");
			strBuf.append(tableName);
			strBuf.append(" ");
			strBuf.append("(");
			Iterator<Map.Entry<String, Object>> it = info.iterator();
			int index = 0;
			while (it.hasNext()) {
				Map.Entry<String, Object> item = it.next();
				String key = item.getKey();
				if (key.startsWith(kValue)) {
					if (index != 0) {
						strBuf.append(",");
					}
					String k = key.replace(kValue, "");
					strBuf.append(k);

					index++;

				}

			}
			strBuf.append(")");
			strBuf.append(" ");
			strBuf.append("VALUES");
			strBuf.append(" ");
			strBuf.append("(");
			// 每个列对应一个占位符
			int columnCount = index;
			index = 0;
			while (columnCount > index) {
				if (index != 0) {
					strBuf.append(",");
				}
				strBuf.append("?");

				index++;

			}
			strBuf.append(")");
			strBuf.append(";");

			sql = strBuf.toString();

		}
		return sql;
	}

	/**
	 * 
	 * 获取创建表sql语句,必须至少有一个元素
	 * 
	 * @param info
	 *            数据库Object
	 * @param tableName
	 *            表名
	 * @return sql语句
	 */
	public static String getCreateSQLiteString(GB_DatabaseInfo info,
			String tableName) {
		// Returns null for a blank table name. A String value is written as the column type; a
		// GB_ColumnPropertys list is joined with spaces, so GB_kType_id with ["INTEGER","PRIMARY
		// KEY"] gives "id INTEGER PRIMARY KEY". With an empty info the loop never runs and the
		// closing ");" is not written.
		String sql = null;
		if (!GB_StringUtils.isBlank(tableName)) {
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("CREATE TABLE IF NOT EXISTS");
			strBuf.append(" ");
			strBuf.append(tableName);
			strBuf.append(" ");
			strBuf.append("(");
			Iterator<Map.Entry<String, Object>> it = info.iterator();
			int index = 0;
			while (it.hasNext()) {
				Map.Entry<String, Object> item = it.next();
				String key = item.getKey();
				if (key.startsWith(kType)) {
					// index counts every entry of info, kType or not, for both this comma check
					// and the close below.
					if (index != 0) {
						strBuf.append(", ");
					}
					String k = key.replace(kType, "");
					Object obj = item.getValue();
					if (obj instanceof String) {
						strBuf.append(k);
						strBuf.append(" ");
						strBuf.append(obj);
					} else if (obj instanceof GB_ColumnPropertys) {
						strBuf.append(k);
						strBuf.append(" ");
						GB_ColumnPropertys list = (GB_ColumnPropertys) obj;
						ListIterator<String> listIterator = list
								.listIterator();
						int listIndex = 0;
						while (listIterator.hasNext()) {
							String listItem = listIterator.next();
							strBuf.append(listItem);
							if (listIndex < list.size() - 1) {
								strBuf.append(" ");
							}
							listIndex++;
						}
					}

				}
				// The closing ");" is written while handling the last entry of info.
				if (index == info.size() - 1) {
					strBuf.append(");");
				}
				index++;
			}
			sql = strBuf.toString();
		}

		return sql;
	}

	/**
	 * 获取Select语句
	 * 
	 * @param info
	 *            数据库Object
	 * @param tableName
	 *            表名
	 * @return sql语句
	 */
	public static String getSelectSQLiteString(GB_DatabaseInfo info,
			String tableName) {
		// Rule values are written into the SQL as quoted literals with single quotes doubled, so
		// name=O'Neil gives "WHERE name='O''Neil'"; a null or blank info gives no WHERE clause.
		String sql = null;
		if (!GB_StringUtils.isBlank(tableName)) {
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("SELECT * FROM");
			strBuf.append(" ");
			strBuf.append(tableName);
			if (GB_ToolUtils.isNotNull(info) && info.isNotBlank()) {
				Iterator<Map.Entry<String, Object>> it = info.iterator();
				int index = 0;
				while (it.hasNext()) {
					Map.Entry<String, Object> item = it.next();
					String key = item.getKey();
					if (key.startsWith(kRule)) {
						if (index == 0) {
							strBuf.append(" ");
							strBuf.append("WHERE");
							strBuf.append(" ");
						} else {
							strBuf.append(" AND ");
						}
						strBuf.append(key.replace(kRule, ""));
						strBuf.append("=");
						strBuf.append("'");
						strBuf.append(item.getValue().toString().replace("'", "''"));
						strBuf.append("'");

						index++;

					}

				}
			}
			strBuf.append(";");
			sql = strBuf.toString();
		}

		return sql;
	}
}
