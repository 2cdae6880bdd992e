/*
 * Stores and reads account-user rows in a local SQLite table, converting between AccountUserBean
 * objects and table rows. createContentValues turns a bean into column values for inserting and
 * updating, and cursor2Client rebuilds a bean from the cursor's current row. Every public data
 * method calls open() itself, runs one query, insert, update or delete, then calls close(), so
 * callers need not open or close the database around these calls. Exceptions are printed and
 * turned into false, zero, an empty or partial list, or a blank bean rather than thrown. Filtering
 * on status 1, 0 and 2 splits the rows into the active, suspended and pending groups.
 */
package com.quamedex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.quamedex.beans.AccountUserBean;
import com.quamedex.utils.Sanitizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts table Controller Class
 * 
 */
public class AccountUserItemDBControl {

	/**
	 * Table name taken from DatabaseHelper's AccountUser definition; every query, insert, update
	 * and delete in this class targets it.
	 */
	private static final String TABLE_NAME = DatabaseHelper.Tables.AccountUser.TableName;

	/**
	 * Projection for the queries that build beans. cursor2Client finds columns by name, so their
	 * order here does not matter, but any column it reads must be listed, or getColumnIndex
	 * returns -1 and getString fails.
	 */
	private static final String[] allCols = {
			DatabaseHelper.Tables.AccountUser.KEY_childid,
			DatabaseHelper.Tables.AccountUser.KEY_childfirstname,
			DatabaseHelper.Tables.AccountUser.KEY_childlastname,
			DatabaseHelper.Tables.AccountUser.KEY_classid,
			DatabaseHelper.Tables.AccountUser.KEY_schoolid,
			DatabaseHelper.Tables.AccountUser.KEY_age,
			DatabaseHelper.Tables.AccountUser.KEY_userid,
			DatabaseHelper.Tables.AccountUser.KEY_firstname,
			DatabaseHelper.Tables.AccountUser.KEY_lastname,
			DatabaseHelper.Tables.AccountUser.KEY_loginname,
			DatabaseHelper.Tables.AccountUser.KEY_usertype,
			DatabaseHelper.Tables.AccountUser.KEY_status };

	/**
	 * Kept only so the constructor can build the DatabaseHelper.
	 */
	private Context context;
	/**
	 * Reassigned by each open() and used until the matching close().
	 */
	private SQLiteDatabase db;
	private DatabaseHelper DBHelper;

	/**
	 * Builds the helper but does not open the database; the connection is first obtained in
	 * open().
	 */
	public AccountUserItemDBControl(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Opens the DataBase
	 */
	public AccountUserItemDBControl open() throws SQLiteException {
		try {
			// getWritableDatabase may create or upgrade the database on first use. If it throws,
			// the exception is printed and db keeps its previous value, so the caller's next call
			// on db fails inside the caller's own catch.
			db = DBHelper.getWritableDatabase();
		} catch (Exception e) {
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
	 *            - {@link AccountUserBean} with all the data to be inserted or
	 *            modified
	 * @return returns the {@link ContentValues} which are ready to be inserted
	 *         or updated
	 */

	public ContentValues createContentValues(AccountUserBean clientsItems) {
		ContentValues values = new ContentValues();
		// The child id is stored unchanged, while every other field passes through
		// Sanitizer.clean; insertUpadtedUserData matches rows on this raw value.
		values.put(DatabaseHelper.Tables.AccountUser.KEY_childid,
				clientsItems.getChildid());
		values.put(DatabaseHelper.Tables.AccountUser.KEY_childfirstname,
				Sanitizer.clean(clientsItems.getChildfirsname()));
		values.put(DatabaseHelper.Tables.AccountUser.KEY_childlastname,
				Sanitizer.clean(clientsItems.getChildlastname()));
		values.put(DatabaseHelper.Tables.AccountUser.KEY_classid,
				Sanitizer.clean(clientsItems.getClassid()));
		values.put(DatabaseHelper.Tables.AccountUser.KEY_schoolid,
				Sanitizer.clean(clientsItems.getSchoolid()));
		values.put(DatabaseHelper.Tables.AccountUser.KEY_age,
				Sanitizer.clean(clientsItems.getAge()));
		values.put(DatabaseHelper.Tables.AccountUser.KEY_userid,
				Sanitizer.clean(clientsItems.getUserid()));
		values.put(DatabaseHelper.Tables.AccountUser.KEY_firstname,
				Sanitizer.clean(clientsItems.getFirstname()));
		values.put(DatabaseHelper.Tables.AccountUser.KEY_lastname,
				Sanitizer.clean(clientsItems.getLastname()));
		values.put(DatabaseHelper.Tables.AccountUser.KEY_loginname,
				Sanitizer.clean(clientsItems.getLoginname()));
		values.put(DatabaseHelper.Tables.AccountUser.KEY_usertype,
				Sanitizer.clean(clientsItems.getUsertype()));
		values.put(DatabaseHelper.Tables.AccountUser.KEY_status,
				Sanitizer.clean(clientsItems.getStatus()));
		return values;
	}

	/**
	 * Method to get all the data from the Cursor
	 * 
	 * @param curPos
	 *            - Cursor which is passed as parameter
	 * @return - {@link AccountUserBean} Bean Object
	 */
	private AccountUserBean cursor2Client(Cursor curPos) {
		// Reads only the row the cursor currently points at, so the caller must have moved it onto
		// a valid row first; on an empty cursor getString throws.
		AccountUserBean student = new AccountUserBean();
		student.setChildid(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.AccountUser.KEY_childid)));
		student.setChildfirsname(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.AccountUser.KEY_childfirstname)));
		student.setChildlastname(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.AccountUser.KEY_childlastname)));
		student.setClassid(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.AccountUser.KEY_classid)));
		student.setSchoolid(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.AccountUser.KEY_schoolid)));
		student.setAge(curPos.getString(curPos
				.getColumnIndex(DatabaseHelper.Tables.AccountUser.KEY_age)));
		student.setUserid(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.AccountUser.KEY_userid)));
		student.setFirstname(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.AccountUser.KEY_firstname)));
		student.setLastname(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.AccountUser.KEY_lastname)));
		student.setLoginname(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.AccountUser.KEY_loginname)));
		student.setUsertype(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.AccountUser.KEY_usertype)));
		student.setStatus(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.AccountUser.KEY_status)));
		return student;
	}

	/**
	 * Method to get the whole KEY and VALUE from the table
	 * 
	 * @return - List of {@link AccountUserBean} Objects
	 */
	public List<AccountUserBean> getAllAccountUsers() {
		List<AccountUserBean> mClientsItems = new ArrayList<AccountUserBean>();
		try {
			open();
			Cursor CPos = db.query(TABLE_NAME, allCols, null, null, null, null,
					null);
			// On an empty table moveToFirst leaves the cursor after the last row, so the loop
			// never runs and an empty list is returned. If a row fails to convert, the list keeps
			// the rows read before the failure.
			CPos.moveToFirst();
			while (!CPos.isAfterLast()) {
				AccountUserBean CItems = cursor2Client(CPos);
				mClientsItems.add(CItems);
				CPos.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();

		}
		return mClientsItems;
	}

	/**
	 * 
	 * @param idno
	 *            - ID to be passed
	 * @return - {@link AccountUserBean} Object
	 */

	public AccountUserBean getDataofchildwithId(String idno) {
		AccountUserBean clientswithId = new AccountUserBean();
		try {
			open();
			// The id is bound to the ? placeholder instead of being joined into the selection
			// text.
			Cursor CPos = db.query(TABLE_NAME, allCols,
					DatabaseHelper.Tables.AccountUser.KEY_childid + " = ?",
					new String[] { idno }, null, null, null);
			// With no matching row the cursor is empty, cursor2Client throws, and the method
			// returns the blank bean created above. With several matches only the first row is
			// used.
			CPos.moveToFirst();
			clientswithId = cursor2Client(CPos);

		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			close();

		}
		return clientswithId;

	}

	/**
	 * Inserts the given account user into the local table
	 */
	public boolean insertaccountuserData(AccountUserBean mClient) {

		try {
			open();
			// insert returns -1 when the row cannot be written, which gives false. The finally
			// block still runs close() before the method returns.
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
	 * 
	 * @return - Deletes the whole table data - true / false
	 */

	public boolean deletetableAccountUser() {
		try {
			open();
			// A null where clause removes every row. The number of deleted rows is not checked, so
			// the result is true whenever no exception occurs, including on an already empty
			// table.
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

	/**
	 * 
	 * @return - Total Number of Records for active users
	 */
	public int countActiveAccounts() {
		int length = 0;
		try {
			open();
			// A null projection selects every column, but only the row count is used; for example,
			// three rows with status 1 give 3. Unlike the list methods, close() is called here in
			// both the try and the catch branch instead of in a finally block.
			Cursor cursor = db.query(TABLE_NAME, null,
					DatabaseHelper.Tables.AccountUser.KEY_status + " = 1",
					null, null, null, null);
			length = cursor.getCount();
			close();
		} catch (Exception e) {
			e.printStackTrace();
			close();
		}
		return length;
	}

	/**
	 * 
	 * @return - All active accounts, ordered by child first name
	 */
	public List<AccountUserBean> getActiveAccounts() {
		List<AccountUserBean> mAccountuserItems = new ArrayList<AccountUserBean>();
		try {
			open();
			// Selects the status 1 rows, sorted by child first name in SQLite's default ascending
			// order.
			Cursor CPos = db.query(TABLE_NAME, allCols,
					DatabaseHelper.Tables.AccountUser.KEY_status + " = 1",
					null, null, null,
					DatabaseHelper.Tables.AccountUser.KEY_childfirstname);
			CPos.moveToFirst();
			while (!CPos.isAfterLast()) {
				AccountUserBean CItems = cursor2Client(CPos);
				mAccountuserItems.add(CItems);
				CPos.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return mAccountuserItems;
	}

	/**
	 * 
	 * @return - Total Number of Records for suspended users
	 */
	public int countSuspendedAccounts() {
		int length = 0;
		try {
			open();
			// Same count as countActiveAccounts, but for rows with status 0.
			Cursor cursor = db.query(TABLE_NAME, null,
					DatabaseHelper.Tables.AccountUser.KEY_status + " = 0",
					null, null, null, null);
			length = cursor.getCount();
			close();
		} catch (Exception e) {
			e.printStackTrace();
			close();
		}
		return length;
	}

	/**
	 * 
	 * @return - {@link List} of suspended {@link AccountUserBean} Objects
	 */
	public List<AccountUserBean> getSuspendedAccounts() {
		List<AccountUserBean> mAccountuserItems = new ArrayList<AccountUserBean>();
		try {
			open();
			// Same as getActiveAccounts, but for status 0 rows, also sorted by child first name.
			Cursor CPos = db.query(TABLE_NAME, allCols,
					DatabaseHelper.Tables.AccountUser.KEY_status + " = 0",
					null, null, null,
					DatabaseHelper.Tables.AccountUser.KEY_childfirstname);
			CPos.moveToFirst();
			while (!CPos.isAfterLast()) {
				AccountUserBean CItems = cursor2Client(CPos);
				mAccountuserItems.add(CItems);
				CPos.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return mAccountuserItems;
	}

	/**
	 * 
	 * @return - Total Number of Records for pending users
	 */
	public int countPendingAccounts() {
		int length = 0;
		try {
			open();
			// Counts rows with status 2, using the same pattern as the other count methods.
			Cursor cursor = db.query(TABLE_NAME, null,
					DatabaseHelper.Tables.AccountUser.KEY_status + " = 2",
					null, null, null, null);
			length = cursor.getCount();
			close();
		} catch (Exception e) {
			e.printStackTrace();
			close();
		}
		return length;
	}

	/**
	 * 
	 * @return - All pending accounts, ordered by child first name
	 */
	public List<AccountUserBean> getPendingAccounts() {
		List<AccountUserBean> mAccountuserItems = new ArrayList<AccountUserBean>();
		try {
			open();
			// Same as getActiveAccounts, but for status 2 rows, also sorted by child first name.
			Cursor CPos = db.query(TABLE_NAME, allCols,
					DatabaseHelper.Tables.AccountUser.KEY_status + " = 2",
					null, null, null,
					DatabaseHelper.Tables.AccountUser.KEY_childfirstname);
			CPos.moveToFirst();
			while (!CPos.isAfterLast()) {
				AccountUserBean CItems = cursor2Client(CPos);
				mAccountuserItems.add(CItems);
				CPos.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return mAccountuserItems;
	}

	/**
	 * 
	 * @return - Total Number of records in the table
	 */
	public int countTotal() {
		int length = 0;
		try {
			open();
			// No selection is given, so every row is counted whatever its status.
			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
					null);
			length = cursor.getCount();
			close();
		} catch (Exception e) {
			e.printStackTrace();
			close();
		}
		return length;
	}

	/**
	 * 
	 * Updates the local row that has the given user's child id
	 */
	public boolean insertUpadtedUserData(AccountUserBean mUser) {

		try {
			open();
			Log.v("child id", "child id" + mUser.getChildid());
			// Rows are matched on the bean's child id, and the new values contain that same child
			// id, so the key column keeps its value while every other column is overwritten.
			// Matching rows are all rewritten with the same values.
			if ((db.update(
					TABLE_NAME,
					createContentValues(mUser),
					DatabaseHelper.Tables.AccountUser.KEY_childid + " = ?",
					new String[] { mUser.getChildid() }) == -1)) {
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
}
