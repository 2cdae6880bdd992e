package com.quamedex.webservices;

import android.app.Activity;

import com.quamedex.AdminFragments.AttendanceFragment;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.SimpleSchoolWithDropCountBean;

import java.util.ArrayList;

/*This class calls service getSchoolDropListCount for the group and adds up the drop requests of its schools
 * onPostExecute: stores the total in KTModel and updates the drop list badge of the attendance screen*/
public class GetDropListCount extends GetSchoolDropListCount {

	AttendanceFragment fragment;

	public GetDropListCount(Activity context, AttendanceFragment fragment) {
		super(context, new ArrayList<SimpleSchoolWithDropCountBean>(), null, null);
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		//the badge is refreshed quietly, without a progress dialog
	}

	@Override
	protected void onPostExecute(String result) {
		int total = 0;
		for (SimpleSchoolWithDropCountBean item : itemList) {
			try {
				total += Integer.parseInt(item.getDropCount());
			} catch (NumberFormatException e) {
			}
		}
		KTModel.setTotalDropCount(total + "");
		fragment.updateView();
	}

}
