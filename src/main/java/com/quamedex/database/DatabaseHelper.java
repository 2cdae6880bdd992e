/*
 * Defines the local SQLite database: nested classes hold table and column names as string
 * constants that the DBControl classes use to build queries, and the helper turns those names into
 * CREATE TABLE statements. The SQLiteOpenHelper base class calls onCreate the first time the
 * database file is opened and onUpgrade when the version passed to the constructor is higher than
 * the one stored in the file. Every column is declared TEXT, with no primary key or uniqueness
 * constraint, so duplicate rows are accepted and readers must handle them.
 */
package com.quamedex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 
 * This class is to create Database
 * 
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * File name under the app's database directory; changing it makes the helper open a new, empty
	 * database instead of the existing one.
	 */
	private static final String DATABASE_NAME = "quamedex";

	private static final String LOG_TAG = "Database Action";

	public static final String ENABLE_CASCADE = "PRAGMA foreign_keys = ON;";

	/** List of tables to be placed under our database **/

	public static class Tables {
		/** Here we are defining what is there inside the table with a Key **/
		public class User {

			/**
			 * Name of the Table
			 */
			public static final String TableName = "User";

			/**
			 * List of Keys in each Table
			 */

			public static final String KEY_userid = "uuserid";
			/**
			 * KEY_userid above maps to the column uuserid, so code must use the constant; a
			 * literal userid would only match the AccountUser table's column.
			 */
			public static final String KEY_childfirstname = "childfirstname";
			public static final String KEY_childid = "childid";
			public static final String KEY_childlastname = "childlastname";
			public static final String KEY_age = "age";
			public static final String KEY_classid = "classid";
			public static final String KEY_firstname = "firstname";
			public static final String KEY_grouptype = "grouptype";
			public static final String KEY_lastname = "lastname";
			public static final String KEY_schoolid = "schoolid";
			public static final String KEY_schoolname = "schoolname";
			public static final String KEY_usertype = "usertype";
			public static final String KEY_childmessage = "childmessage";

		}

		/**
		 * Column names for the school records handled by SchoolsItemDBControl; every constant here
		 * has a matching column in onCreate and an entry in that class's projection.
		 */
		public class Schools {
			/**
			 * Name of the Table
			 */
			public static final String TableName = "Schools";

			/**
			 * List of Keys in each Table
			 */

			public static final String KEY_schoolid = "schoolid";
			public static final String KEY_schoolname = "schoolname";
			public static final String KEY_firstname = "firstname";
			public static final String KEY_lastname = "lastname";
			public static final String KEY_primaryphone = "primaryphone";
			public static final String KEY_secondaryphone = "secondaryphone";
			public static final String KEY_fax = "fax";
			public static final String KEY_email = "email";
			public static final String KEY_streeta = "streeta";
			public static final String KEY_streetb = "streetb";
			public static final String KEY_city = "city";
			public static final String KEY_state = "state";
			public static final String KEY_zip = "zip";
			public static final String KEY_website = "website";
			public static final String KEY_description = "description";
			/**
			 * The location constants map to the plain column names longitude and latitude, without
			 * the location_ part.
			 */
			public static final String KEY_location_longitude = "longitude";
			public static final String KEY_location_latitude = "latitude";

		}

		/**
		 * Column names for account records; here the user id column is named userid, and there is
		 * no child message, group type or school name column.
		 */
		public class AccountUser {
			/**
			 * Name of the Table
			 */
			public static final String TableName = "AccountUser";

			/**
			 * List of Keys in each Table
			 */
			public static final String KEY_childid = "childid";
			public static final String KEY_childfirstname = "childfirstname";
			public static final String KEY_childlastname = "childlastname";
			public static final String KEY_schoolid = "schoolid";
			public static final String KEY_classid = "classid";
			public static final String KEY_age = "age";
			public static final String KEY_userid = "userid";
			public static final String KEY_firstname = "firstname";
			public static final String KEY_lastname = "lastname";
			public static final String KEY_loginname = "loginname";
			public static final String KEY_usertype = "usertype";
			public static final String KEY_status = "status";
		}

	}

	/**
	 * Variable used to keep the Database Version
	 * 
	 */
	private static int DATABASE_VERSION = 1;

	/**
	 * Method to pass the Database name and our database version as input
	 * parameters for parent class
	 * 
	 * @param context
	 */
	public DatabaseHelper(Context context) {
		// A null cursor factory gives the default cursors; the name and version are only checked
		// when a database is first requested through getWritableDatabase or getReadableDatabase.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * This method is used to create tables, triggers, etc, while creating any
	 * table , ensure all the statements have similar spacing between them
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The empty string pieces add nothing, so the result reads CREATE TABLE User(uuserid
		// TEXT,childfirstname TEXT,...,usertype TEXT); with thirteen columns in the order written.
		String sql_users_table = "";
		sql_users_table = "CREATE TABLE "
				+ Tables.User.TableName
				+ "("
				+ Tables.User.KEY_userid
				+ " "
				+ "TEXT"
				+ ""
				+ ","
				+ Tables.User.KEY_childfirstname
				+ " "
				+ "TEXT"
				+ ""
				+ ","
				+ Tables.User.KEY_childid
				+ " "
				+ "TEXT"
				+ ""
				+ ","
				+ Tables.User.KEY_childlastname
				+ " "
				+ "TEXT"
				+ ""
				+ ","
				+ Tables.User.KEY_childmessage
				+ " "
				+ "TEXT"
				+ "" + "," + Tables.User.KEY_age + " " + "TEXT" + "" + ","
				+ Tables.User.KEY_classid + " " + "TEXT" + "" + ","
				+ Tables.User.KEY_firstname + " " + "TEXT" + "" + ","
				+ Tables.User.KEY_grouptype + " " + "TEXT" + "" + ","
				+ Tables.User.KEY_lastname + " " + "TEXT" + "" + ","
				+ Tables.User.KEY_schoolid + " " + "TEXT" + "" + ","
				+ Tables.User.KEY_schoolname + " " + "TEXT" + "" + ","
				+ Tables.User.KEY_usertype + " "

				+ "TEXT" + ");";

		// Schools gets seventeen TEXT columns; the final Text is equivalent because SQLite type
		// names are case-insensitive, and latitude and longitude are stored as text rather than
		// numbers.
		String SQL_School_Table = "CREATE TABLE " + Tables.Schools.TableName
				+ "(" + Tables.Schools.KEY_city + " " + "TEXT" + ""

				+ "," + Tables.Schools.KEY_description + " " + "TEXT" + "" +

				"," + Tables.Schools.KEY_email + " " + "TEXT" + ""

				+ "," + Tables.Schools.KEY_fax + " " + "TEXT" + ""

				+ "," + Tables.Schools.KEY_firstname + " " + "TEXT" + ""

				+ "," + Tables.Schools.KEY_lastname + " " + "TEXT" + ""

				+ "," + Tables.Schools.KEY_primaryphone + " " + "TEXT" + ""

				+ "," + Tables.Schools.KEY_schoolid + " " + "TEXT" + ""

				+ "," + Tables.Schools.KEY_schoolname + " " + "TEXT" + ""

				+ "," + Tables.Schools.KEY_secondaryphone + " " + "TEXT" + ""

				+ "," + Tables.Schools.KEY_state + " " + "TEXT" + "" + ","
				+ Tables.Schools.KEY_streeta + " " + "TEXT" + ""

				+ "," + Tables.Schools.KEY_streetb + " " + "TEXT" + ""

				+ "," + Tables.Schools.KEY_website + " " + "TEXT" + "" + ","
				+ Tables.Schools.KEY_zip + " " + "TEXT" + ""

				+ "," + Tables.Schools.KEY_location_latitude + " " + "TEXT"
				+ "" + "," + Tables.Schools.KEY_location_longitude + " "

				+ "Text" + ");";

		// AccountUser gets twelve TEXT columns, ending with loginname, usertype and status.
		String SQL_AccountUser = "CREATE TABLE "
				+ Tables.AccountUser.TableName + "("
				+ Tables.AccountUser.KEY_childid + " " + "TEXT"
				+ ""
				+ ","
				+ Tables.AccountUser.KEY_childfirstname
				+ " "
				+ "TEXT"
				+ ""
				+ ","
				+ Tables.AccountUser.KEY_childlastname
				+ " "
				+ "TEXT"
				+ ""
				+ ","
				+ Tables.AccountUser.KEY_schoolid
				+ " "
				+ "TEXT"
				+ ""
				+ ","
				+ Tables.AccountUser.KEY_classid
				+ " "
				+ "TEXT"
				+ ""
				+ ","
				+ Tables.AccountUser.KEY_age
				+ " "
				+ "TEXT"
				+ ""
				+ ","
				+ Tables.AccountUser.KEY_userid
				+ " "
				+ "TEXT"
				+ ""
				+ ","
				+ Tables.AccountUser.KEY_firstname
				+ " "
				+ "TEXT"
				+ ""
				+ ","
				+ Tables.AccountUser.KEY_lastname
				+ " "
				+ "TEXT"
				+ ""
				+ ","
				+ Tables.AccountUser.KEY_loginname
				+ " "
				+ "TEXT"
				+ ""
				+ ","
				+ Tables.AccountUser.KEY_usertype
				+ " "
				+ "TEXT"
				+ ""

				+ "," + Tables.AccountUser.KEY_status + " "

				+ "TEXT" + ");";

		// The helper runs onCreate inside a transaction and records the version only on success,
		// so if any of these statements fails no table is kept and onCreate runs again on the next
		// open.
		db.execSQL(sql_users_table);
		db.execSQL(SQL_School_Table);
		db.execSQL(SQL_AccountUser);

	}

	/**
	 * Function used to upgrade the existing database, at the time of Upgrade
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrade ignores oldVersion: it drops all three tables and rebuilds them, so every stored
		// user, school and account row is lost.
		Log.w(LOG_TAG, "Upgading db this will lead to loss of all data");
		// IF EXISTS keeps a drop from failing when a table was never created, which would
		// otherwise abort the upgrade transaction before onCreate runs.
		db.execSQL("DROP TABLE IF EXISTS " + Tables.User.TableName);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.Schools.TableName);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.AccountUser.TableName);
		// The field is static, so helpers constructed later in the same process pass newVersion to
		// the base class.
		DATABASE_VERSION = newVersion;
		onCreate(db);
		Log.w(LOG_TAG, "Upgading complete");
	}

}
