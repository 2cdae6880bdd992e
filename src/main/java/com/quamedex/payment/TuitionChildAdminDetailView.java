package com.quamedex.payment;

import com.quamedex.beans.KTModel;
import com.quamedex.webservices.GetChildTuitionPaymentStatus;

/*The tuition status screen of a posting charged to one child: its payments, under the child's name*/
public class TuitionChildAdminDetailView extends TuitionAdminDetailView {

	@Override
	void loadPaymentStatus() {
		//load the payment status for the selected child tuition event
		GetChildTuitionPaymentStatus task = new GetChildTuitionPaymentStatus(getActivity(), tuitionList, adapter);
		task.execute(new String[]{KTModel.getSelectedTuitionEvent().getTuitionId()});
	}

	@Override
	public void updateView() {
		super.updateView();
		className.setText(KTModel.getSelectedTuitionEvent().getChildFirstName() + " " + KTModel.getSelectedTuitionEvent().getChildLastName());
	}
}
