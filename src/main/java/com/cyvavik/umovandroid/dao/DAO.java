package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps entities of one table to rows. Subclasses give the column mapping and the criteria that
 * identifies a stored entity. The database is opened on first use, not in the constructor,
 * because DataBaseManager builds a DAO while it is being constructed.
 */
public abstract class DAO<T> {

	private static final Map<String, Boolean> tablesWithIdColumn = new ConcurrentHashMap<String, Boolean>();

	private final String tableName;
	private final Context context;

	public DAO(String tableName, Context context) {
		this.tableName = tableName;
		this.context = context;
	}

	protected abstract T readFromCursor(Cursor cursor);

	protected abstract void setContentValuesToCreateOrUpdate(T entity, ContentValues values);

	/**
	 * A null or empty criteria matches every row of the table.
	 */
	protected abstract Criteria getDefaultCriteriaToCompare(T entity);

	protected String[] getOrderByCollumnNames() {
		return null;
	}

	/**
	 * Columns read by the simplified retrieve; null reads them all.
	 */
	protected String[] getSimplifiedCollumnNames() {
		return null;
	}

	protected T readSimplifiedFromCursor(Cursor cursor) {
		return readFromCursor(cursor);
	}

	public String getKeyField() {
		return "id";
	}

	public Context getContext() {
		return context;
	}

	public String getTableName() {
		return tableName;
	}

	protected SQLiteDatabase getDataBase() {
		return DataBaseManager.getInstance(context).getSqLiteDatabase();
	}

	private String getWhere(Criteria criteria) {
		if (criteria == null) {
			return null;
		}
		String where = criteria.toString();
		return where.trim().isEmpty() ? null : where;
	}

	private String getOrderBy() {
		String[] columns = getOrderByCollumnNames();
		return columns == null || columns.length == 0 ? null : TextUtils.join(", ", columns);
	}

	//****************************************************************
	//*                  CREATE / UPDATE / DELETE                    *
	//****************************************************************

	public DataResult<T> create(T entity) {
		return create(entity, true);
	}

	/**
	 * Inserts the entity. When the DAO left the id out (an unsaved entity) and the table has an id
	 * column, the id given by the database is set on the entity if setGeneratedId is true.
	 */
	public DataResult<T> create(T entity, boolean setGeneratedId) {
		try {
			ContentValues values = new ContentValues();
			setContentValuesToCreateOrUpdate(entity, values);
			long rowId = getDataBase().insertOrThrow(tableName, null, values);
			if (setGeneratedId && !values.containsKey("id") && hasIdColumn()) {
				setId(entity, rowId);
			}
			return new DataResult<T>(true, "", (Object) entity);
		} catch (SQLException e) {
			return new DataResult<T>(false, e.getMessage(), (List<T>) null);
		}
	}

	private boolean hasIdColumn() {
		Boolean hasId = tablesWithIdColumn.get(tableName.toUpperCase());
		if (hasId == null) {
			hasId = DataBaseManager.isColumnExists(getDataBase(), tableName, "id");
			tablesWithIdColumn.put(tableName.toUpperCase(), hasId);
		}
		return hasId;
	}

	private void setId(T entity, long id) {
		if (entity instanceof BaseEntity && ((BaseEntity) entity).getId() == 0) {
			((BaseEntity) entity).setId(id);
		} else if (entity instanceof SimpleModel && ((SimpleModel) entity).getId() == 0) {
			((SimpleModel) entity).setId(id);
		}
	}

	public DataResult<T> update(T entity) {
		return update(entity, getDefaultCriteriaToCompare(entity));
	}

	protected DataResult<T> update(T entity, Criteria criteria) {
		ContentValues values = new ContentValues();
		setContentValuesToCreateOrUpdate(entity, values);
		DataResult<T> result = update(values, criteria);
		return result.isOk() ? new DataResult<T>(true, result.getMessage(), (Object) entity) : result;
	}

	protected DataResult<T> update(ContentValues values, Criteria criteria) {
		try {
			getDataBase().update(tableName, values, getWhere(criteria), null);
			return new DataResult<T>(true, "", (List<T>) null);
		} catch (SQLException e) {
			return new DataResult<T>(false, e.getMessage(), (List<T>) null);
		}
	}

	/**
	 * Updates the stored entity when one matches its compare criteria, else creates it.
	 */
	public DataResult<T> createOrUpdate(T entity) {
		if (getRecordsCount(getDefaultCriteriaToCompare(entity)) > 0) {
			return update(entity);
		}
		return create(entity);
	}

	public DataResult<T> delete(T entity) {
		return delete(getDefaultCriteriaToCompare(entity));
	}

	protected DataResult<T> delete(Criteria criteria) {
		try {
			getDataBase().delete(tableName, getWhere(criteria), null);
			return new DataResult<T>(true, "", (List<T>) null);
		} catch (SQLException e) {
			return new DataResult<T>(false, e.getMessage(), (List<T>) null);
		}
	}

	public DataResult<T> deleteAll() {
		return delete((Criteria) null);
	}

	public DataResult<T> deleteIn(Set<Long> ids) {
		return delete(new Criteria(getKeyField(), "IN", ids));
	}

	//****************************************************************
	//*                  RETRIEVE                                    *
	//****************************************************************

	public DataResult<T> retrieve(T entity) {
		return retrieve(getDefaultCriteriaToCompare(entity));
	}

	protected DataResult<T> retrieve(Criteria criteria) {
		return retrieve(criteria, false);
	}

	/**
	 * Simplified reads select getSimplifiedCollumnNames() and map rows with readSimplifiedFromCursor.
	 */
	protected DataResult<T> retrieve(Criteria criteria, boolean simplified) {
		Cursor cursor = null;
		try {
			String[] columns = simplified ? getSimplifiedCollumnNames() : null;
			cursor = getDataBase().query(tableName, columns, getWhere(criteria), null, null, null, getOrderBy());
			return new DataResult<T>(true, "", readAll(cursor, simplified));
		} catch (SQLException e) {
			return new DataResult<T>(false, e.getMessage(), (List<T>) null);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public DataResult<T> retrieveAll() {
		return retrieve((Criteria) null);
	}

	public T retrieveById(long id) {
		return retrieve(new Criteria(getKeyField(), id)).getFirstElementFromQueryResult();
	}

	private List<T> readAll(Cursor cursor, boolean simplified) {
		List<T> list = new ArrayList<T>();
		while (cursor.moveToNext()) {
			list.add(simplified ? readSimplifiedFromCursor(cursor) : readFromCursor(cursor));
		}
		return list;
	}

	/**
	 * Runs the given SQL. A query returns its rows; any other statement (update, delete) is
	 * executed and returns an ok result with no rows.
	 */
	protected DataResult<T> doQueryBySQL(String sql) {
		return doQueryBySQL(sql, false);
	}

	protected DataResult<T> doQueryBySQL(String sql, boolean simplified) {
		return doQueryBySQL(sql, simplified, null);
	}

	/**
	 * The ? of the SQL take the selection arguments, in order.
	 */
	protected DataResult<T> doQueryBySQL(String sql, String[] selectionArgs) {
		return doQueryBySQL(sql, false, selectionArgs);
	}

	private DataResult<T> doQueryBySQL(String sql, boolean simplified, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			String statement = sql.trim().toLowerCase();
			if (!statement.startsWith("select") && !statement.startsWith("with")) {
				if (selectionArgs == null) {
					getDataBase().execSQL(sql);
				} else {
					getDataBase().execSQL(sql, selectionArgs);
				}
				return new DataResult<T>(true, "", (List<T>) null);
			}
			cursor = getDataBase().rawQuery(sql, selectionArgs);
			return new DataResult<T>(true, "", readAll(cursor, simplified));
		} catch (SQLException e) {
			return new DataResult<T>(false, e.getMessage(), (List<T>) null);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The cursor is returned open, and the caller closes it.
	 */
	protected Cursor getCursorFromSQL(String sql) {
		return getDataBase().rawQuery(sql, null);
	}

	protected boolean isColumnOnCursor(Cursor cursor, String columnName) {
		return cursor.getColumnIndex(columnName) >= 0;
	}

	public int getRecordsCount() {
		return getRecordsCount(null);
	}

	protected int getRecordsCount(Criteria criteria) {
		String where = getWhere(criteria);
		return getRecordsCountBySQL("select count(*) from " + tableName + (where == null ? "" : " where " + where));
	}

	/**
	 * The first column of the first row as an int, or 0 when there is no row.
	 */
	protected int getRecordsCountBySQL(String sql) {
		return getRecordsCountBySQL(sql, null);
	}

	protected int getRecordsCountBySQL(String sql, String[] selectionArgs) {
		Cursor cursor = getDataBase().rawQuery(sql, selectionArgs);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public HashSet<Long> retrieveAllIds(String idColumn) {
		return retrieveAllByFieldLongType(idColumn, false);
	}

	public HashSet<Long> retrieveAllByFieldLongType(String column, boolean distinct) {
		HashSet<Long> values = new HashSet<Long>();
		Cursor cursor = getDataBase().query(distinct, tableName, new String[]{column}, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				values.add(cursor.getLong(0));
			}
		} finally {
			cursor.close();
		}
		return values;
	}

	/**
	 * One below the smallest negative value of the column, or -1 when there is none. Locally
	 * created rows take these negative ids until the server gives theirs.
	 */
	public long getNextMinorNegativeValue(String column) {
		Cursor cursor = getDataBase().rawQuery("select min(" + column + ") from " + tableName + " where " + column + " < 0", null);
		try {
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				return cursor.getLong(0) - 1;
			}
			return -1;
		} finally {
			cursor.close();
		}
	}
}
