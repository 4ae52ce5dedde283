/*
 * Stores checkpoints, vehicle types and the links between them in three SQLite tables.
 * storeCheckpoints replaces all three tables from one server answer in a single transaction. The
 * search and allCheckpoints methods return checkpoints ordered by postcode, and allCategory lists
 * vehicle types overall or for one checkpoint. Both helper instances use the application context,
 * so every screen shares one database.
 */
package com.raldedex.de.TRAutomobil.checkpoints;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The stored checkpoints, the vehicle types and which checkpoint tests which type. */
public class ECheckpointDatabase extends SQLiteOpenHelper {

	private static ECheckpointDatabase myInstance = null;

	private Context myContext;

	private ECheckpointDatabase(Context aContext) {
		super(aContext, "checkpoints.db", null, 1);
		myContext = aContext;
	}

	/** One database for the app, on the application context (a new application gets a new one). */
	public static synchronized ECheckpointDatabase instance(Context aContext) {
		// The application contexts are compared by identity; within one application the same
		// helper is always returned.
		if (myInstance == null || myInstance.myContext != aContext.getApplicationContext())
			myInstance = new ECheckpointDatabase(aContext.getApplicationContext());
		return myInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase aDb) {
		// serverId is the primary key, so a checkpoint id that appears twice in one answer makes
		// insertOrThrow fail and rolls the whole store back.
		aDb.execSQL("CREATE TABLE checkpoint (serverId INTEGER PRIMARY KEY, name TEXT, street TEXT, house TEXT, zip TEXT, city TEXT, generalInspection INTEGER)");
		aDb.execSQL("CREATE TABLE category (serverId INTEGER PRIMARY KEY, name TEXT)");
		// The link table has no key; each checkpoint and type pair is inserted once per answer.
		aDb.execSQL("CREATE TABLE checkpointcategory (checkpointId INTEGER, categoryId INTEGER)");
	}

	/**
	 * This method is empty, so raising the version number above keeps the existing tables
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase aDb, int aOldVersion, int aNewVersion) {
	}

	/** 0: every stored checkpoint, 1: only those offering general inspection. */
	public ECheckpointList allCheckpoints(int aFilter) {
		// With empty text, zip LIKE "%" and city LIKE "%%" match every non-null value, and
		// category 0 adds no join.
		return search("", 0, aFilter == 1);
	}

	/**
	 * Checkpoints whose postcode starts with or whose town contains aText, testing vehicle type
	 * aCategoryId (0: any), only those offering general inspection if asked.
	 */
	public ECheckpointList search(String aText, long aCategoryId, boolean bOnlyGeneralInspection) {
		// The threshold "0" admits both 0 and 1, while "1" admits only checkpoints whose column is
		// 1.
		String sWhere = "(zip LIKE ? OR city LIKE ?) AND generalInspection >= ?";
		String sGeneral = bOnlyGeneralInspection ? "1" : "0";
		if (aCategoryId == 0)
			return checkpoints(sWhere, aText + "%", "%" + aText + "%", sGeneral);
		// The subquery keeps only checkpoints that have a link to this vehicle type.
		return checkpoints(sWhere + " AND serverId IN (SELECT checkpointId FROM checkpointcategory WHERE categoryId = ?)",
				aText + "%", "%" + aText + "%", sGeneral, "" + aCategoryId);
	}

	/** By server id; null if none is stored. */
	public ECheckpoint checkpointById(long aServerId) {
		// serverId is the primary key, so the list holds no more than one checkpoint.
		ECheckpointList tList = checkpoints("serverId = ?", "" + aServerId);
		return tList.count() > 0 ? tList.itemList().get(0) : null;
	}

	/** The vehicle types the checkpoint with this server id tests; 0 gives every stored type. */
	public ECheckpointCategoryList allCategory(long aCheckpointServerId) {
		Cursor tCursor;
		// A value of 0 skips the link table and returns every stored type.
		if (aCheckpointServerId == 0)
			tCursor = getReadableDatabase().rawQuery("SELECT serverId, name FROM category ORDER BY serverId", null);
		else
			tCursor = getReadableDatabase().rawQuery("SELECT serverId, name FROM category WHERE serverId IN "
					+ "(SELECT categoryId FROM checkpointcategory WHERE checkpointId = ?) ORDER BY serverId", new String[] { "" + aCheckpointServerId });
		ECheckpointCategoryList tList = new ECheckpointCategoryList();
		while (tCursor.moveToNext()) {
			ECheckpointCategory tCategory = new ECheckpointCategory();
			// The indexes follow the column order of the SELECT: 0 is serverId and 1 is name.
			tCategory.serverId = tCursor.getLong(0);
			tCategory.name = tCursor.getString(1);
			tList.itemList().add(tCategory);
		}
		tCursor.close();
		return tList;
	}

	/** Replaces every stored checkpoint and vehicle type by the server's; a bad answer changes nothing. */
	void storeCheckpoints(JSONArray aCheckpoints) throws JSONException {
		SQLiteDatabase tDb = getWritableDatabase();
		// The deletes and inserts run in one transaction. Any JSON or insert exception skips
		// setTransactionSuccessful, so endTransaction rolls back the deletes as well.
		tDb.beginTransaction();
		try {
			tDb.delete("checkpoint", null, null);
			tDb.delete("category", null, null);
			tDb.delete("checkpointcategory", null, null);
			for (int i = 0; i < aCheckpoints.length(); i++) {
				JSONObject tJson = aCheckpoints.getJSONObject(i);
				ContentValues tValues = new ContentValues();
				tValues.put("serverId", tJson.getLong("id"));
				for (String sKey : new String[] { "name", "street", "house", "zip", "city" })
					tValues.put(sKey, tJson.getString(sKey));
				tValues.put("generalInspection", tJson.getBoolean("generalInspection") ? 1 : 0);
				tDb.insertOrThrow("checkpoint", null, tValues);

				JSONArray tCategories = tJson.getJSONArray("categories");
				for (int j = 0; j < tCategories.length(); j++) {
					ContentValues tCategory = new ContentValues();
					tCategory.put("serverId", tCategories.getJSONObject(j).getLong("id"));
					tCategory.put("name", tCategories.getJSONObject(j).getString("name"));
					// Many checkpoints name the same vehicle type, so a repeated id replaces the
					// existing row instead of failing; the last name read wins.
					tDb.insertWithOnConflict("category", null, tCategory, SQLiteDatabase.CONFLICT_REPLACE);
					ContentValues tLink = new ContentValues();
					tLink.put("checkpointId", tJson.getLong("id"));
					tLink.put("categoryId", tCategories.getJSONObject(j).getLong("id"));
					tDb.insertOrThrow("checkpointcategory", null, tLink);
				}
			}
			tDb.setTransactionSuccessful();
		} finally {
			tDb.endTransaction();
		}
	}

	/** The checkpoints matching aWhere, by postcode. */
	private ECheckpointList checkpoints(String aWhere, String... aArgs) {
		// Sorting is by zip as text, which orders postcodes of equal length numerically.
		Cursor tCursor = getReadableDatabase().query("checkpoint", new String[] { "serverId", "name", "street", "house", "zip", "city", "generalInspection" },
				aWhere, aArgs, null, null, "zip");
		ECheckpointList tList = new ECheckpointList();
		while (tCursor.moveToNext()) {
			ECheckpoint tCheckpoint = new ECheckpoint();
			tCheckpoint.serverId = tCursor.getLong(0);
			tCheckpoint.name = tCursor.getString(1);
			tCheckpoint.street = tCursor.getString(2);
			tCheckpoint.house = tCursor.getString(3);
			tCheckpoint.zip = tCursor.getString(4);
			tCheckpoint.city = tCursor.getString(5);
			// Stored values are only 0 or 1, as storeCheckpoints writes them.
			tCheckpoint.generalInspection = tCursor.getInt(6) == 1;
			tList.itemList().add(tCheckpoint);
		}
		tCursor.close();
		return tList;
	}
}
