/*
 * Maps DetectModel objects to rows of DETECT and back. bindValues writes the fields into statement
 * parameters 1 to 7 in column order, and both readEntity methods read them from the cursor
 * starting at offset. The Properties ordinals follow the same order. Null is kept for id,
 * insertTime and userId only. After an insert, updateKeyAfterInsert puts SQLite's row id back into
 * the entity.
 */
package com.brarinor.modules.spec.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brarinor.modules.spec.dao.model.DetectModel;

import java.util.Date;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DETECT. INSERT_TIME is kept as milliseconds.
 */
public class DetectDao extends AbstractDao<DetectModel, Long> {

	public static final String TABLENAME = "DETECT";

	/**
	 * Ordinal n is parameter n+1 in bindValues and cursor column offset+n in readEntity; the last
	 * argument is the column name, and only Id is marked as the primary key.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property DetectType = new Property(1, int.class, "detectType", false, "DETECT_TYPE");
		public final static Property DetectValue = new Property(2, double.class, "detectValue", false, "DETECT_VALUE");
		public final static Property InsertTime = new Property(3, Date.class, "insertTime", false, "INSERT_TIME");
		public final static Property NurserType = new Property(4, int.class, "nurserType", false, "NURSER_TYPE");
		public final static Property PartType = new Property(5, int.class, "partType", false, "PART_TYPE");
		public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
	}

	public DetectDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Only _id, INSERT_TIME and USER_ID may hold NULL; the other four columns are NOT NULL,
	 * matching DetectModel's primitive fields.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"DETECT\" (" //
				+ "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," // 0: id
				+ "\"DETECT_TYPE\" INTEGER NOT NULL ," // 1: detectType
				+ "\"DETECT_VALUE\" REAL NOT NULL ," // 2: detectValue
				+ "\"INSERT_TIME\" INTEGER," // 3: insertTime
				+ "\"NURSER_TYPE\" INTEGER NOT NULL ," // 4: nurserType
				+ "\"PART_TYPE\" INTEGER NOT NULL ," // 5: partType
				+ "\"USER_ID\" TEXT);"); // 6: userId
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DETECT\"");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, DetectModel entity) {
		// A statement can be reused, so clearing first stops a null id, time or userId from
		// keeping the previous entity's value; an unbound parameter goes in as NULL, and a NULL
		// _id lets AUTOINCREMENT choose the row id.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getDetectType());
		stmt.bindDouble(3, entity.getDetectValue());
		Date insertTime = entity.getInsertTime();
		if (insertTime != null) {
			// Stored as the Date's epoch milliseconds, for example new Date(1500) binds 1500, and
			// readEntity turns it back with new Date(long).
			stmt.bindLong(4, insertTime.getTime());
		}
		stmt.bindLong(5, entity.getNurserType());
		stmt.bindLong(6, entity.getPartType());
		String userId = entity.getUserId();
		if (userId != null) {
			stmt.bindString(7, userId);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the cursor, so the key is the first of
		// them.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	public DetectModel readEntity(Cursor cursor, int offset) {
		// Columns are read at offset+0 to offset+6 in Properties order; only the three nullable
		// columns are checked for NULL, because the NOT NULL ones always hold a value.
		return new DetectModel(
				cursor.isNull(offset) ? null : cursor.getLong(offset),
				cursor.getInt(offset + 1),
				cursor.getDouble(offset + 2),
				cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)),
				cursor.getInt(offset + 4),
				cursor.getInt(offset + 5),
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
	}

	@Override
	public void readEntity(Cursor cursor, DetectModel entity, int offset) {
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setDetectType(cursor.getInt(offset + 1));
		entity.setDetectValue(cursor.getDouble(offset + 2));
		entity.setInsertTime(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
		entity.setNurserType(cursor.getInt(offset + 4));
		entity.setPartType(cursor.getInt(offset + 5));
		entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
	}

	@Override
	protected Long updateKeyAfterInsert(DetectModel entity, long rowId) {
		// rowId is the id SQLite gave the new row; once it is set on the entity, a later update or
		// delete can find the row by key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(DetectModel entity) {
		// A null entity yields a null key instead of throwing.
		return entity == null ? null : entity.getId();
	}

	@Override
	protected boolean isEntityUpdateable() {
		// true lets update() write changed entities back to their rows.
		return true;
	}
}
