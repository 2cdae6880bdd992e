package com.quamedex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.quamedex.beans.UserBeans;
import com.quamedex.utils.Sanitizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Each class name ends with DBControl This class is the helper class for User
 * Data Base Table This class contains methods to handle Databases
 * 
 */
public class UserItemDBControl {
	private static final String TABLE_NAME = DatabaseHelper.Tables.User.TableName;

	private static final String[] allCols = {
			DatabaseHelper.Tables.User.KEY_userid,
			DatabaseHelper.Tables.User.KEY_childfirstname,
			DatabaseHelper.Tables.User.KEY_childfirstname,
			DatabaseHelper.Tables.User.KEY_childid,
			DatabaseHelper.Tables.User.KEY_classid,
			DatabaseHelper.Tables.User.KEY_childlastname,
			DatabaseHelper.Tables.User.KEY_firstname,
			DatabaseHelper.Tables.User.KEY_grouptype,
			DatabaseHelper.Tables.User.KEY_lastname,
			DatabaseHelper.Tables.User.KEY_schoolid,
			DatabaseHelper.Tables.User.KEY_schoolname,
			DatabaseHelper.Tables.User.KEY_usertype,
			DatabaseHelper.Tables.User.KEY_childmessage,
			DatabaseHelper.Tables.User.KEY_age

	};
	private Context context;
	private SQLiteDatabase db;
	private DatabaseHelper DBHelper;

	public UserItemDBControl(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Opens the DataBase
	 */
	public UserItemDBControl open() throws SQLiteException {
		try {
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
	 *            - {@link UserBeans} with all the data to be inserted or
	 *            modified
	 * @return returns the {@link ContentValues} which are ready to be inserted
	 *         or updated
	 */

	public ContentValues createContentValues(UserBeans clientsItems) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.Tables.User.KEY_childfirstname,
				clientsItems.getChildfirstname());
		values.put(DatabaseHelper.Tables.User.KEY_childid,
				clientsItems.getChildid());
		values.put(DatabaseHelper.Tables.User.KEY_childlastname,
				clientsItems.getChildlastname());
		values.put(DatabaseHelper.Tables.User.KEY_childmessage,
				clientsItems.getChildmessage());
		values.put(DatabaseHelper.Tables.User.KEY_age, clientsItems.getAge());
		values.put(DatabaseHelper.Tables.User.KEY_classid,
				clientsItems.getClassid());
		values.put(DatabaseHelper.Tables.User.KEY_firstname,
				clientsItems.getFiestname());
		values.put(DatabaseHelper.Tables.User.KEY_grouptype,
				clientsItems.getGrouptype());
		values.put(DatabaseHelper.Tables.User.KEY_lastname,
				clientsItems.getLastname());
		values.put(DatabaseHelper.Tables.User.KEY_schoolid,
				clientsItems.getSchoolid());
		values.put(DatabaseHelper.Tables.User.KEY_schoolname,
				Sanitizer.clean(clientsItems.getSchoolname()));
		values.put(DatabaseHelper.Tables.User.KEY_userid,
				clientsItems.getUserid());
		values.put(DatabaseHelper.Tables.User.KEY_usertype,
				clientsItems.getUsertype());
		return values;
	}

	/**
	 * Method to get all the data from the Cursor
	 * 
	 * @param curPos
	 *            - Cursor which is passed as parameter
	 * @return - {@link UserBeans} Bean Object
	 */
	private UserBeans cursor2Client(Cursor curPos) {
		UserBeans student = new UserBeans();
		student.setUserid(curPos.getString(curPos
				.getColumnIndex(DatabaseHelper.Tables.User.KEY_userid)));
		student.setChildfirstname(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.User.KEY_childfirstname)));
		student.setChildmessage(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.User.KEY_childmessage)));
		student.setAge(curPos.getString(curPos
				.getColumnIndex(DatabaseHelper.Tables.User.KEY_age)));
		student.setChildid(curPos.getString(curPos
				.getColumnIndex(DatabaseHelper.Tables.User.KEY_childid)));
		student.setChildlastname(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.User.KEY_childlastname)));
		student.setClassid(curPos.getString(curPos
				.getColumnIndex(DatabaseHelper.Tables.User.KEY_classid)));
		student.setFiestname(curPos.getString(curPos
				.getColumnIndex(DatabaseHelper.Tables.User.KEY_firstname)));
		student.setGrouptype(curPos.getString(curPos
				.getColumnIndex(DatabaseHelper.Tables.User.KEY_grouptype)));
		student.setLastname(curPos.getString(curPos
				.getColumnIndex(DatabaseHelper.Tables.User.KEY_lastname)));
		student.setSchoolid(curPos.getString(curPos
				.getColumnIndex(DatabaseHelper.Tables.User.KEY_schoolid)));
		student.setSchoolname(curPos
				.getString(curPos
						.getColumnIndex(DatabaseHelper.Tables.User.KEY_schoolname)));
		student.setUsertype(curPos.getString(curPos
				.getColumnIndex(DatabaseHelper.Tables.User.KEY_usertype)));

		return student;
	}

	/**
	 * Method to get the whole KEY and VALUE from the table
	 * 
	 * @return - List of {@link UserBeans} Objects
	 */
	public List<UserBeans> getAlluser() {
		List<UserBeans> mClientsItems = new ArrayList<UserBeans>();
		try {
			open();
			Cursor CPos = db.query(TABLE_NAME, allCols, null, null, null, null,
					null);
			CPos.moveToFirst();
			while (!CPos.isAfterLast()) {
				UserBeans CItems = cursor2Client(CPos);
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
	 * @return - {@link UserBeans} Object
	 */

	public UserBeans getDataofclientwithId(String idno) {
		UserBeans clientswithId = new UserBeans();
		try {
			open();
			Cursor CPos = db.query(TABLE_NAME, allCols,
					DatabaseHelper.Tables.User.KEY_userid + " = ?",
					new String[] { idno }, null, null, null);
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
	 * Inserts the given user into the local table
	 */
	public boolean insertClientData(UserBeans mClient) {

		try {
			open();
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

	public boolean deletetableUser() {
		try {
			open();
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

	public boolean deleteclients(int mclients) {
		try {
			open();
			if ((db.delete(TABLE_NAME,
					DatabaseHelper.Tables.User.KEY_userid + " = " + mclients,
					null) == -1)) {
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
