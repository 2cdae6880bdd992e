/*
 * Reads and writes school records in the Schools table, converting between SchoolBean objects and
 * rows. createContentValues maps a bean to column values for insert, and cursor2Client maps the
 * current cursor row back to a bean. Each data-access method calls open to put the helper's
 * writable database into the shared db field, runs one query, insert or delete, and calls close in
 * a finally block, so calls must not overlap on one instance. Failures are printed and turned into
 * an empty list, a blank bean or false rather than thrown.
 */
package com.quamedex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.quamedex.beans.SchoolBean;
import com.quamedex.utils.Sanitizer;

import java.util.ArrayList;
import java.util.List;

public class SchoolsItemDBControl {
	private static final String TABLE_NAME = DatabaseHelper.Tables.Schools.TableName;

	/**
	 * Projection for every query: all seventeen Schools columns. cursor2Client looks columns up by
	 * name, so order here does not matter, but a column left out would make getColumnIndex return
	 * -1 and reading it fail.
	 */
	private static final String[] allCols = {
			DatabaseHelper.Tables.Schools.KEY_city,
			DatabaseHelper.Tables.Schools.KEY_description,
			DatabaseHelper.Tables.Schools.KEY_email,
			DatabaseHelper.Tables.Schools.KEY_fax,
			DatabaseHelper.Tables.Schools.KEY_firstname,
			DatabaseHelper.Tables.Schools.KEY_lastname,
			DatabaseHelper.Tables.Schools.KEY_primaryphone,
			DatabaseHelper.Tables.Schools.KEY_schoolid,
			DatabaseHelper.Tables.Schools.KEY_schoolname,
			DatabaseHelper.Tables.Schools.KEY_secondaryphone,
			DatabaseHelper.Tables.Schools.KEY_state,
			DatabaseHelper.Tables.Schools.KEY_streeta,
			DatabaseHelper.Tables.Schools.KEY_streetb,
			DatabaseHelper.Tables.Schools.KEY_website,
			DatabaseHelper.Tables.Schools.KEY_zip,
			DatabaseHelper.Tables.Schools.KEY_location_latitude,
			DatabaseHelper.Tables.Schools.KEY_location_longitude

	};
	private Context context;
	/**
	 * Set by open and used by every query until close, so each method must open before touching
	 * it.
	 */
	private SQLiteDatabase db;
	private DatabaseHelper DBHelper;

	public SchoolsItemDBControl(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Opens the DataBase
	 */
	public SchoolsItemDBControl open() throws SQLiteException {
		try {
			// The first call may create or upgrade the tables through DatabaseHelper.onCreate or
			// onUpgrade.
			db = DBHelper.getWritableDatabase();
		} catch (Exception e) {
			// A failure is only printed; open still returns this and db keeps whatever it held
			// before.
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Closes the DataBase
	 */
	public void close() {
		db.close();
	}

	/**
	 * Method to Create content values for mentioned KEY and VALUE pairs
	 * 
	 * @param clientsItems
	 *            - {@link SchoolBean} with all the data to be inserted or
	 *            modified
	 * @return returns the {@link ContentValues} which are ready to be inserted
	 *         or updated
	 */

	public ContentValues createContentValues(SchoolBean clientsItems) {
		// Every field except fax is passed through Sanitizer.clean before storage; fax is stored
		// exactly as the getter returns it.
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.Tables.Schools.KEY_city,
				Sanitizer.clean(clientsItems.getCity()));
		values.put(DatabaseHelper.Tables.Schools.KEY_description,
				Sanitizer.clean(clientsItems.getDescripton()));
		values.put(DatabaseHelper.Tables.Schools.KEY_email,
				Sanitizer.clean(clientsItems.getPrimarymail()));
		values.put(DatabaseHelper.Tables.Schools.KEY_fax,
				clientsItems.getFax());
		values.put(DatabaseHelper.Tables.Schools.KEY_firstname,
				Sanitizer.clean(clientsItems.getFirstname()));
		values.put(DatabaseHelper.Tables.Schools.KEY_lastname,
				Sanitizer.clean(clientsItems.getLastname()));
		values.put(DatabaseHelper.Tables.Schools.KEY_primaryphone,
				Sanitizer.clean(clientsItems.getPrimaryphone()));
		values.put(DatabaseHelper.Tables.Schools.KEY_schoolid,
				Sanitizer.clean(clientsItems.getSchoolid()));
		values.put(DatabaseHelper.Tables.Schools.KEY_schoolname,
				Sanitizer.clean(clientsItems.getSchoolname()));
		values.put(DatabaseHelper.Tables.Schools.KEY_secondaryphone,
				Sanitizer.clean(clientsItems.getSecondaryphone()));
		values.put(DatabaseHelper.Tables.Schools.KEY_state,
				Sanitizer.clean(clientsItems.getState()));
		values.put(DatabaseHelper.Tables.Schools.KEY_streeta,
				Sanitizer.clean(clientsItems.getStreetsa()));
		values.put(DatabaseHelper.Tables.Schools.KEY_streetb,
				Sanitizer.clean(clientsItems.getStreetb()));
		values.put(DatabaseHelper.Tables.Schools.KEY_website,
				Sanitizer.clean(clientsItems.getWebsite()));
		values.put(DatabaseHelper.Tables.Schools.KEY_zip,
				Sanitizer.clean(clientsItems.getZip()));
		values.put(DatabaseHelper.Tables.Schools.KEY_location_latitude,
				Sanitizer.clean(clientsItems.getLatitude()));
		values.put(DatabaseHelper.Tables.Schools.KEY_location_longitude,
				Sanitizer.clean(clientsItems.getLongitude()));
		return values;
	}

	/**
	 * Method to get all the data from the Cursor
	 * 
	 * @param curPos
	 *            - Cursor which is passed as parameter
	 * @return - {@link SchoolBean} Bean Object
	 */
	private SchoolBean cursor2Client(Cursor curPos) {
		// Reads only the row the cursor is positioned on, so the caller must have moved to a valid
		// row; otherwise getString throws.
		SchoolBean school = new SchoolBean();
		school.setCity(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.Schools.KEY_city)));
		school.setDescripton(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.Schools.KEY_description)));
		school.setPrimarymail(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.Schools.KEY_email)));
		school.setFax(curPos.getString(curPos
				.getColumnIndex(DatabaseHelper.Tables.Schools.KEY_fax)));
		school.setFirstname(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.Schools.KEY_firstname)));
		school.setLastname(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.Schools.KEY_lastname)));
		school.setPrimaryphone(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.Schools.KEY_primaryphone)));
		school.setSchoolid(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.Schools.KEY_schoolid)));
		school.setSchoolname(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.Schools.KEY_schoolname)));
		school.setSecondaryphone(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.Schools.KEY_secondaryphone)));

		school.setState(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.Schools.KEY_state)));
		school.setStreetsa(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.Schools.KEY_streeta)));
		school.setStreetb(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.Schools.KEY_streetb)));
		school.setWebsite(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.Schools.KEY_website)));
		school.setZip(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.Schools.KEY_zip)));
		school.setLatitude(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.Schools.KEY_location_latitude)));
		school.setLongitude(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.Schools.KEY_location_longitude)));
		return school;
	}

	/**
	 * Method to get the whole KEY and VALUE from the table, one entry per
	 * school id
	 * 
	 * @return - List of {@link SchoolBean} Objects
	 */
	public List<SchoolBean> getAllSchools() {
		List<SchoolBean> mClientsItems = new ArrayList<SchoolBean>();
		try {
			open();
			// School ids already returned; the table has no unique key, so the same id can appear
			// on several rows.
			ArrayList<String> values = new ArrayList<String>();
			Cursor CPos = db.query(TABLE_NAME, allCols, null, null, null, null,
					null);
			// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and an empty list is returned.
			CPos.moveToFirst();
			while (!CPos.isAfterLast()) {
				// Keeps only the first row seen for each school id: rows with ids 7, 7 and 9 yield
				// two beans, and the second 7 row is skipped whatever its other columns hold.
				if (!values.contains(cursor2Client(CPos).getSchoolid())) {
					values.add(cursor2Client(CPos).getSchoolid());
					SchoolBean CItems = cursor2Client(CPos);
					mClientsItems.add(CItems);
				}

				CPos.moveToNext();
			}
		} catch (Exception e) {
			// Any failure during the scan is printed and the beans collected so far are still
			// returned.
			e.printStackTrace();
		} finally {
			close();

		}
		return mClientsItems;
	}

	public SchoolBean getDataofschool(int idno) {
		SchoolBean clientswithId = new SchoolBean();
		try {
			open();
			// The int id is written into the clause as a number; SQLite applies the column's TEXT
			// affinity to it, so 7 matches a stored '7' but not '07'.
			Cursor CPos = db.query(TABLE_NAME, allCols,
					DatabaseHelper.Tables.Schools.KEY_schoolid + " = " + idno,
					null, null, null, null);
			CPos.moveToFirst();
			// When no row matches, moveToFirst leaves the cursor off any row, cursor2Client
			// throws, and the blank bean created above is returned instead.
			clientswithId = cursor2Client(CPos);

		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			close();

		}
		return clientswithId;

	}

	public SchoolBean getIdofSchool(String schoolname) {
		SchoolBean clientswithId = new SchoolBean();
		try {
			open();
			// The name is bound through the ? placeholder, so quotes in it need no escaping; only
			// exact, case-sensitive matches are found.
			Cursor CPos = db.query(TABLE_NAME, allCols,
					DatabaseHelper.Tables.Schools.KEY_schoolname + "=?",
					new String[] { schoolname }, null, null, null);
			CPos.moveToFirst();
			// Only the first matching row becomes the returned bean; with duplicate names, which
			// row comes first is not defined without an ORDER BY.
			clientswithId = cursor2Client(CPos);

		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			close();

		}
		return clientswithId;

	}

	/**
	 * Inserts the given school into the local table
	 */
	public boolean insertSchoolData(SchoolBean mClient) {

		try {
			open();
			// insert returns the new row id, or -1 when SQLite rejects the row; the finally block
			// closes the database on both paths.
			if ((db.insert(TABLE_NAME, null, createContentValues(mClient)) == -1)) {
				return false;
			} else {
				close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close();

		}
		return true;
	}

	/**
	 * Deletes the rows of the school with the given id
	 */

	public boolean deleteschool(int mclients) {
		try {
			open();
			// delete returns the number of rows removed, so the method returns true whenever no
			// exception occurs, including when no row has this id; the id is compared the same way
			// as in getDataofschool.
			if ((db.delete(TABLE_NAME,
					DatabaseHelper.Tables.Schools.KEY_schoolid + " = "
							+ mclients, null) == -1)) {
				return false;
			} else {
				close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close();

		}
		return true;
	}

	/**
	 * 
	 * @return - Deletes the whole table data - true / false
	 */

	public boolean deletetableSchools() {
		try {
			open();
			// A null where clause removes every row but keeps the table and its columns.
			this.db.delete(TABLE_NAME, null, null);
			close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close();

		}
		return true;
	}

}
