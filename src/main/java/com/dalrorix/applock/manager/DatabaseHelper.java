/*
 * Stores the app-lock data in one SQLite database: picture templates with their token lists, the
 * saved password record, ids of notifications already shown, and the locked app packages. Each
 * public method gets the shared database from SQLiteOpenHelper, runs one query or write, and
 * returns plain lists, maps or flags rather than cursors. onCreate builds the four tables and
 * seeds five templates, and onUpgrade patches older schemas up to version 20. savePassword also
 * sets a flag in the default shared preferences.
 */
package com.dalrorix.applock.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.dalrorix.applock.DalroRixApp;
import com.dalrorix.applock.helpers.L;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version on the next open;
	 * onUpgrade has steps for databases older than 16, 17 and 20.
	 */
	private static final int DATABASE_VERSION = 20;

	// Database Name
	private static final String DATABASE_NAME = "DalroRix";
	private static final SimpleDateFormat iso8601Format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	public static final String TABLE_TEMPLATES = "templates";
	public static final String KEY_LEGAL_TXT = "legal_txt";
	public static final String KEY_TEMPLATE_NAME = "template_name";
	public static final String KEY_TEMPLATE_ID = "template_id";
	public static final String KEY_TEMPLATE_CATEGORY = "template_category";
	public static final String KEY_TEMPLATE_DATE = "template_date";
	private static final String TABLE_PASSWORDS = "passwords";
	private static final String KEY_PASSWORD_HASH = "password_hash";
	private static final String KEY_MASTER_PIN = "master_pin";
	/**
	 * The column behind this key is directions_pin; rows that existed before version 16 get 'None'
	 * there.
	 */
	private static final String KEY_DIRECTIONS_HASH = "directions_pin";
	private static final String KEY_TOKEN_LIST = "token_list";
	private static final String TABLE_SHOWN_NOTIF = "notifications";
	private static final String KEY_NOTIF_ID= "category_id";
	private static final String TABLE_APPS = "apps";
	private static final String KEY_PACKAGE_NAME = "package_name";
	private static final String KEY_ISLOCKED = "is_locked";
	
	private static final String KEY_CATEGORY_ID = "category_id";
	private static final String KEY_CATEGORY_NAME = "category_name";
	private static final String KEY_LANGUAGE = "language";

	/**
	 * There is no primary key or unique constraint, so one template_id can appear in several rows;
	 * getAllTemplateIDs de-duplicates with DISTINCT and the lookups read only the first match.
	 */
	private static final String CREATE_TABLE_TEMPLATES = "CREATE TABLE "
			+ TABLE_TEMPLATES + "(" + KEY_TEMPLATE_ID + " TEXT,"
			+ KEY_TEMPLATE_NAME + " TEXT," + KEY_TEMPLATE_CATEGORY + " TEXT,"
			+ KEY_TOKEN_LIST + " TEXT," + KEY_TEMPLATE_DATE + " INTEGER,"
			+ KEY_LEGAL_TXT + " TEXT  " + ")";

	private static final String CREATE_TABLE_PASSWORDS = "CREATE TABLE "
			+ TABLE_PASSWORDS + "(" + KEY_TEMPLATE_ID + " TEXT ,"
			+ KEY_PASSWORD_HASH + " TEXT," + KEY_TOKEN_LIST + " TEXT,"
			+ KEY_DIRECTIONS_HASH + " TEXT, " + KEY_MASTER_PIN + " TEXT " + ")";

	private static final String CREATE_TABLE_NOTIFS = "CREATE TABLE "
			+ TABLE_SHOWN_NOTIF + "(" + KEY_NOTIF_ID + " TEXT  " + ")";
	
	/**
	 * A package counts as locked just by having a row; setLockedApps always writes is_locked as 1.
	 */
	private static final String CREATE_TABLE_APPS = "CREATE TABLE "
			+ TABLE_APPS + "(" + KEY_PACKAGE_NAME + " TEXT ,"
			+ KEY_ISLOCKED + " INTEGER " + ")";
	

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when no database file exists yet, so the seeds are never re-added on upgrade. Each
	 * seed is dated slightly before now (love ts-3, animal ts-1, galaxy and sportcars both ts-2,
	 * numbersnew ts-5), so all are older than templates later added by InsertNewTemplate. Every
	 * seed has the 20-token list, and only sportcars has legal text.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		L.d("On create DB");
		db.execSQL(CREATE_TABLE_TEMPLATES);
		db.execSQL(CREATE_TABLE_PASSWORDS);
		db.execSQL(CREATE_TABLE_NOTIFS);
		db.execSQL(CREATE_TABLE_APPS);
		Long ts = System.currentTimeMillis();
		
		// SQLite setup here
		ContentValues values = new ContentValues();
		values.put(KEY_TEMPLATE_ID, "love");
		values.put(KEY_TEMPLATE_NAME, "Love");
		values.put(KEY_TEMPLATE_CATEGORY, "women");
		values.put(KEY_TEMPLATE_DATE, ts - 3);
		values.put(KEY_LEGAL_TXT, "");
		values.put(KEY_TOKEN_LIST,
				"01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20");
		// Inserting Row
		db.insert(TABLE_TEMPLATES, null, values);

		values = new ContentValues();
		values.put(KEY_TEMPLATE_ID, "animal");
		values.put(KEY_TEMPLATE_NAME, "World animals");
		values.put(KEY_TEMPLATE_CATEGORY, "men");
		values.put(KEY_TEMPLATE_DATE, ts - 1);
		values.put(KEY_LEGAL_TXT, "");
		values.put(KEY_TOKEN_LIST,
				"01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20");
		// Inserting Row
		db.insert(TABLE_TEMPLATES, null, values);

		values = new ContentValues();
		values.put(KEY_TEMPLATE_ID, "galaxy");
		values.put(KEY_TEMPLATE_NAME, "Galaxy");
		values.put(KEY_TEMPLATE_CATEGORY, "men");
		values.put(KEY_TEMPLATE_DATE, ts - 2);
		values.put(KEY_LEGAL_TXT, "");
		values.put(KEY_TOKEN_LIST,
				"01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20");
		// Inserting Row
		db.insert(TABLE_TEMPLATES, null, values);

		values = new ContentValues();
		values.put(KEY_TEMPLATE_ID, "sportcars");
		values.put(KEY_TEMPLATE_NAME, "Sport Cars");
		values.put(KEY_TEMPLATE_CATEGORY, "men");
		values.put(KEY_TEMPLATE_DATE, ts - 2);
		values.put(KEY_LEGAL_TXT, "Images used in this template are Thumbnails and meet the non-free content criteria as Fair Use");
		values.put(KEY_TOKEN_LIST,
				"01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20");
		// Inserting Row
		db.insert(TABLE_TEMPLATES, null, values);

		values = new ContentValues();
		values.put(KEY_TEMPLATE_ID, "numbersnew");
		values.put(KEY_TEMPLATE_NAME, "Numbers");
		values.put(KEY_TEMPLATE_CATEGORY, "men");
		values.put(KEY_TEMPLATE_DATE, ts - 5);
		values.put(KEY_LEGAL_TXT, "");
		values.put(KEY_TOKEN_LIST,
				"01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20");
		// Inserting Row
		db.insert(TABLE_TEMPLATES, null, values);

	}
	
	/**
	 * Maps every stored package name to Boolean.TRUE; is_locked is selected but never read, so any
	 * row means locked. An empty table gives an empty map.
	 */
	public HashMap<String, Object> getLockedApps() {

		String selectQuery = "SELECT  " + KEY_PACKAGE_NAME + "," + KEY_ISLOCKED
				+ " FROM " + TABLE_APPS;

		SQLiteDatabase db = this.getReadableDatabase();
		HashMap<String, Object> res = new HashMap<String, Object>();
		Cursor c = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list

		if (c.moveToFirst()) {
			do {
				res.put(c.getString(0), true);
			} while (c.moveToNext());
		}
		c.close();
		L.d(Integer.toString(res.size()));
		return res;
	}

	public void setLockedApps(HashMap<String, Object> apps) {

		SQLiteDatabase db = this.getWritableDatabase();
		// Clears the table first so it mirrors the key set exactly: map values are ignored, and an
		// empty map leaves no locked apps.
		db.delete(TABLE_APPS, null, null);
		String[] keys = apps.keySet().toArray(new String[apps.keySet().size()]);
		for (int i = 0; i < keys.length; i++) {
			ContentValues values = new ContentValues();
			values.put(KEY_PACKAGE_NAME, keys[i]);
			values.put(KEY_ISLOCKED, 1);
			// Inserting Row
			db.insertOrThrow(TABLE_APPS, null, values);
		}
	}
	    
	/**
	 * SQLiteOpenHelper calls this inside a transaction when the stored version is below
	 * DATABASE_VERSION. The checks are separate ifs, so an old database gets every step it missed:
	 * from 17 only the legal_txt step runs, while from 15 legal_txt is added, the notifications
	 * table is created and directions_pin is added and set to 'None'.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			if(oldVersion < 20){
				// Any upgrade from below 20 also turns on the pro_paid option and reloads the paid
				// options before the schema change.
				DalroRixApp.getApplication().setPaidOption("pro_paid", true);
				DalroRixApp.getApplication().ReloadPaidOptions();
				String  upgradeQuery =  "ALTER TABLE "+TABLE_TEMPLATES +" ADD COLUMN "+KEY_LEGAL_TXT+" TEXT";
				db.execSQL(upgradeQuery);
				 // Existing rows get an empty string instead of NULL, matching what onCreate
				 // stores.
				 upgradeQuery =  "UPDATE "+TABLE_TEMPLATES +" SET "+KEY_LEGAL_TXT+" = ''";
				 db.execSQL(upgradeQuery);
			}
			if(oldVersion < 17){			
				db.execSQL(CREATE_TABLE_NOTIFS);		
			}
			if(oldVersion < 16){
				L.d("update table structure");
				String  upgradeQuery =  "ALTER TABLE "+TABLE_PASSWORDS +" ADD COLUMN "+KEY_DIRECTIONS_HASH+" TEXT";
				db.execSQL(upgradeQuery);
				upgradeQuery =  "UPDATE "+TABLE_PASSWORDS +" SET "+KEY_DIRECTIONS_HASH+" = 'None'";
				db.execSQL(upgradeQuery);
			}
		}
		catch (RuntimeException e) {
			// rethrown, so the failed upgrade is rolled back and keeps its old version
			throw e;
		}
	}

	/**
	 * Each id appears once even when rows share it; the list is empty when no templates exist.
	 */
	public ArrayList<String> getAllTemplateIDs() {

		String selectQuery = "SELECT DISTINCT " + KEY_TEMPLATE_ID + " FROM "
				+ TABLE_TEMPLATES;

		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<String> res = new ArrayList<String>();
		Cursor c = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list

		if (c.moveToFirst()) {
			do {
				res.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		return res;
	}
	

	/**
	 * Looks a template up by display name, not id; category is not used in the query. Returns id,
	 * token list and legal text from the first match, or an empty list, so callers must check the
	 * size before indexing.
	 */
	public ArrayList<String> getTemplateData(String templateName, String category) {

		String selectQuery = "SELECT " + KEY_TEMPLATE_ID + ", "
				+ KEY_TOKEN_LIST +", " + KEY_LEGAL_TXT 
				+ " FROM "+ TABLE_TEMPLATES + " WHERE "
				+ KEY_TEMPLATE_NAME + " = ?";

		ArrayList<String> res = new ArrayList<String>();
		Cursor c = this.getReadableDatabase().rawQuery(selectQuery, new String[] { String.valueOf(templateName) });

		if (c.moveToFirst()) {
			res.add(c.getString(0));
			res.add(c.getString(1));
			res.add(c.getString(2));
			
		}
		c.close();
		return res;
	}
	

	/**
	 * Same as getTemplateData but keyed by template_id, returning five strings in select order:
	 * id, token list, legal text, name, category.
	 */
	public ArrayList<String> getTemplateDataByID(String templateId) {

		String selectQuery = "SELECT " + KEY_TEMPLATE_ID + ", "
				+ KEY_TOKEN_LIST +", " + KEY_LEGAL_TXT + ", "+ KEY_TEMPLATE_NAME + ", "+ KEY_TEMPLATE_CATEGORY 
				+ " FROM "+ TABLE_TEMPLATES + " WHERE "
				+ KEY_TEMPLATE_ID + " = ?";

		ArrayList<String> res = new ArrayList<String>();
		Cursor c = this.getReadableDatabase().rawQuery(selectQuery, new String[] { String.valueOf(templateId) });

		if (c.moveToFirst()) {
			res.add(c.getString(0));
			res.add(c.getString(1));
			res.add(c.getString(2));
			res.add(c.getString(3));
			res.add(c.getString(4));
			
		}
		c.close();
		return res;
	}
	
	/**
	 * The token list depends only on matrixsize: 4 gives 12 tokens, 01 to 12, and any other value,
	 * say 5, gives all 20. The database is closed afterwards, and the helper reopens it on the
	 * next get call.
	 */
	public void InsertNewTemplate(String templateID, String templateName, String category, int matrixsize, String legal){
        SQLiteDatabase db = this.getWritableDatabase();
        String s = "";
        if(matrixsize == 4)
			s="01,02,03,04,05,06,07,08,09,10,11,12";
		else 
			s="01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20";
        Long ts = System.currentTimeMillis();
		// SQLite setup here
		ContentValues values = new ContentValues();
		values.put(KEY_TEMPLATE_ID, templateID);
		values.put(KEY_TEMPLATE_NAME, templateName);
		values.put(KEY_TEMPLATE_CATEGORY, category);
		values.put(KEY_TEMPLATE_DATE, ts);
		values.put(KEY_LEGAL_TXT, legal);
		values.put(KEY_TOKEN_LIST,
				s);
		// Inserting Row
		db.insert(TABLE_TEMPLATES, null, values);
		db.close();
	}

	/**
	 * Because savePassword keeps at most one password row, this tells whether the saved password
	 * uses the given template.
	 */
	public boolean isPasswordTemplate(String templateID) {
		boolean res = false;

		String selectQuery = "SELECT " + KEY_TEMPLATE_ID + " " + " FROM "
				+ TABLE_PASSWORDS + " WHERE " + KEY_TEMPLATE_ID + " = ?";

		Cursor c = this.getReadableDatabase().rawQuery(selectQuery, new String[] { String.valueOf(templateID) });
		if (c != null && c.getCount() > 0) {
			res = true;
		}
		c.close();
		return res;
	}
	
	/**
	 * True when one or more rows hold the id, so duplicates from repeated setNotifShown calls do
	 * not change the answer.
	 */
	public boolean isNotifShown(String notifID) {
		boolean res = false;

		String selectQuery = "SELECT " + KEY_NOTIF_ID + " " + " FROM "
				+ TABLE_SHOWN_NOTIF + " WHERE " + KEY_NOTIF_ID + " = ?";

		Cursor c = this.getReadableDatabase().rawQuery(selectQuery, new String[] { String.valueOf(notifID) });
		if (c != null && c.getCount() > 0) {
			res = true;
		}
		c.close();
		return res;
	}

	/**
	 * Inserts without checking for an existing row, so calling it twice stores the id twice.
	 */
	public void setNotifShown(String notifID) {
		SQLiteDatabase db = this.getWritableDatabase();
		
			ContentValues values = new ContentValues();
			values.put(KEY_NOTIF_ID, notifID);
			// Inserting Row
			db.insert(TABLE_SHOWN_NOTIF, null, values);
			db.close();
		
	}
	
	public void deleteTemplate(String templateID) {
		String deleteQuery = "DELETE FROM " + TABLE_TEMPLATES + " WHERE "
				+ KEY_TEMPLATE_ID + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteQuery, new Object[] { String.valueOf(templateID) });

	}

	/**
	 * After this, isPasswordSet returns false; the password_is_set preference that savePassword
	 * writes is left as it is.
	 */
	public void deletePassword() {
		String deleteQuery = "DELETE FROM " + TABLE_PASSWORDS;
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(deleteQuery);
	}

	/**
	 * Returns the first password row as template id, token list, password hash, master pin and
	 * directions hash, an order that differs from the table's columns. The list is empty when no
	 * password is saved. The finally block closes the cursor even if a read throws.
	 */
	public ArrayList<String> getPasswordData() {

		String selectQuery = "SELECT " + KEY_TEMPLATE_ID + ", "
				+ KEY_TOKEN_LIST + ", "+KEY_PASSWORD_HASH + ", " +  KEY_MASTER_PIN + ", " + KEY_DIRECTIONS_HASH
				+ " " + " FROM " + TABLE_PASSWORDS;

		ArrayList<String> res = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		try {
			if (c.moveToFirst()) {
				res.add(c.getString(0));
				res.add(c.getString(1));
				res.add(c.getString(2));
				res.add(c.getString(3));
				res.add(c.getString(4));
			}
		} finally {
			c.close();
		}
		db.close();
		return res;
	}
	
	/**
	 * Returns null when no password row exists, and also when the saved row's master pin is NULL.
	 */
	public String getMasterPin() {

		String selectQuery = "SELECT "+ KEY_MASTER_PIN
				+ " " + " FROM " + TABLE_PASSWORDS;
		String res = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {
			res = c.getString(0);
		}
		c.close();
		db.close();
		return res;
	}

	public boolean isPasswordSet() {

		String selectQuery = "SELECT " + KEY_TEMPLATE_ID + " " + " FROM "
				+ TABLE_PASSWORDS;
		boolean isset = false;
		Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			isset = true;
		}
		c.close();
		return isset;
	}

	
	/**
	 * Deleting first keeps at most one password row. passwordName, isImage and imageType are
	 * accepted but not stored. commit writes password_is_set to disk synchronously, so the flag is
	 * saved before the method returns.
	 */
	public void savePassword(String passwordName, String templateID,
			String tokens, String passwordHash, String directionsHash, int isImage, String imageType, String masterPin) {


		// SQLite setup here
		SQLiteDatabase db = this.getWritableDatabase();
		// Remove current saved password
		db.delete(TABLE_PASSWORDS, null, null);
		ContentValues values = new ContentValues();
		values.put(KEY_TEMPLATE_ID, templateID);
		values.put(KEY_TOKEN_LIST, tokens);
		values.put(KEY_PASSWORD_HASH, passwordHash);
		values.put(KEY_DIRECTIONS_HASH, directionsHash);
		values.put(KEY_MASTER_PIN, masterPin);
		db.insert(TABLE_PASSWORDS, null, values);
		db.close();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DalroRixApp.getAppContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("password_is_set", true);
		editor.commit();
	}

	@Override
	public synchronized void close() {
		super.close();
	}

}
