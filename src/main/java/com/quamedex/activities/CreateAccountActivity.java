/*
 * Runs the account sign-up form, where the user picks a role, a school and, for parents and
 * teachers, a class, then enters names, email, password and, for parents, child details. Tasks
 * started with execute fill the school list when the screen opens. After each school choice, they
 * load that school's class list and preferences. The selection listeners turn the chosen names
 * back into ids through parallel name and id lists. Submit runs validateFields and only on success
 * calls doSendRequest, which logs the attempt and sends every field to CreateorUpdateAccountParser
 * with an approval flag taken from the school's AUTO_APPROVE_ACCOUNTS preference.
 */
package com.quamedex.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.webservices.CreateAccountClassParser;
import com.quamedex.webservices.CreateorUpdateAccountParser;
import com.quamedex.webservices.GetPreference;
import com.quamedex.webservices.LogDataParser;
import com.quamedex.webservices.getGroupSchoolParser;

import java.util.ArrayList;

public class CreateAccountActivity extends Activity {
    private Button backButton, submitButton;
    private TextView title;
    ImageButton navButton2;
    private ActionBar mActionBar;
    Spinner selectSchool, selectClass, selectRole;
    EditText firstName, LastName, Email, Password, childFirstName, childLastName, childAge;
    /**
     * SchoolId and classid hold ids looked up from the selected spinner names. selectedRoleType is
     * "1" for administrator, "2" for parent or "3" for teacher, as set by the role listener.
     */
    String SchoolId, classid, selectedRoleType;
    TextView requestInvite;
    LinearLayout childInfoLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_activity);

        initView();
        // Keeps the keyboard hidden when the form opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Initializes views
     */
    private void initView() {
        backButton = (Button) findViewById(R.id.nav_back);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        submitButton = (Button) findViewById(R.id.nav_submit);
        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (validateFields()) {
                    doSendRequest();
                } else {

                    // A failed validation shows only this general message and does not say which
                    // field is missing.
                    final Dialog dlg = new Dialog(CreateAccountActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                    dlg.setContentView(R.layout.dialog_util);
                    TextView msg = (TextView) dlg.findViewById(R.id.Dialog_textView1);
                    Button ok = (Button) dlg.findViewById(R.id.Dialog_button1);
                    msg.setText("Please fill out all fields with information");
                    ok.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dlg.dismiss();
                        }
                    });
                    dlg.show();

                }

            }
        });

        // Spinner Drop down elements roles-admin,teacher and parents
        selectedRoleType = "2";
        // Because selectedRoleType starts as "2", parent rules apply in validation until the role
        // listener changes it. The first list entry is a placeholder, not a role.
        ArrayList<String> roles = new ArrayList<String>();
        roles.add("Select Role");
        roles.add("Administrator");
        roles.add("Teacher");
        roles.add("Parent/Guardian");

        selectRole = (Spinner) findViewById(R.id.createaccount_user_role_spinner);
        selectRole.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int positionInList, long arg3) {
                // This listener uses selectSchool and childInfoLayout, which initView assigns
                // further down, so it relies on the spinner reporting its selection only after
                // initView has finished. Choosing "Select Role" hides both sections but keeps the
                // previous selectedRoleType.
                if (selectRole.getSelectedItem().toString().equals("Administrator")) {
                    selectedRoleType = "1";
                    selectSchool.setVisibility(View.VISIBLE);
                    childInfoLayout.setVisibility(View.GONE);
                } else if (selectRole.getSelectedItem().toString().equals("Teacher")) {
                    selectedRoleType = "3";
                    selectSchool.setVisibility(View.VISIBLE);
                    childInfoLayout.setVisibility(View.GONE);
                    if (SchoolId != null && SchoolId.equals("Select School"))
                        selectClass.setVisibility(View.GONE);
                } else if (selectRole.getSelectedItem().toString().equals("Parent/Guardian")) {
                    selectedRoleType = "2";
                    selectSchool.setVisibility(View.VISIBLE);
                    childInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    selectSchool.setVisibility(View.GONE);
                    childInfoLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Creating adapter for spinner
        ArrayAdapter<String> roleArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, roles);

        // Drop down layout style - list view with radio button
        roleArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        selectRole.setAdapter(roleArrayAdapter);

        // The local variable shares the class name, so the school listener below reads schools and
        // schoolsid through this instance. The spinner's entries must match those lists.
        getGroupSchoolParser getGroupSchoolParser = new getGroupSchoolParser(this);
        getGroupSchoolParser.execute("");

        selectSchool = (Spinner) findViewById(R.id.createaccount_schoolspinner);
        // The school and class spinners start hidden. The role listener reveals the school
        // spinner, and the school listener reveals the class spinner.
        selectSchool.setVisibility(View.GONE);

        selectClass = (Spinner) findViewById(R.id.createaccount_classspinner);
        selectClass.setVisibility(View.GONE);

        selectSchool.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int positionInList, long arg3) {
                String schoolname;

                // The chosen name is found in schools, and the id at the same index in schoolsid
                // is taken; a name at index 3 yields schoolsid.get(3). A name missing from schools
                // gives indexOf -1, and get then throws.
                schoolname = selectSchool.getSelectedItem().toString();
                // Getting unique schoolId
                SchoolId = getGroupSchoolParser.schoolsid.get(getGroupSchoolParser.schools.indexOf(schoolname));
                // To get preference from selected school

                GetPreference preferencesTask = new GetPreference(CreateAccountActivity.this);
                // Both requests come before the placeholder check below, so they also run when
                // "Select School" is chosen. The preference request passes "-1" and an empty
                // string alongside the school id.
                preferencesTask.execute(SchoolId, "-1", "");
                CreateAccountClassParser createAccountClassParser = new CreateAccountClassParser(CreateAccountActivity.this);
                // Loads classes for this school and the groupId resource. The class listener reads
                // the results from CreateAccountClassParser's classes and classesid lists.
                createAccountClassParser.execute(SchoolId + "", getResources().getInteger(R.integer.groupId) + "");

                if (selectSchool.getSelectedItem().toString().equals("Select School")) {
                    selectClass.setVisibility(View.GONE);
                    classid = "-1";
                } else if (selectedRoleType.equals("1")) {
                    selectClass.setVisibility(View.GONE);
                    classid = "-1";
                } else
                    selectClass.setVisibility(View.VISIBLE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        selectClass.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int positionInList, long arg3) {
                String classname = selectClass.getSelectedItem().toString();
                // Uses the same parallel-list lookup as for schools, but names the
                // CreateAccountClassParser type itself rather than the instance created above, so
                // classes and classesid are static fields.
                classid = CreateAccountClassParser.classesid.get(CreateAccountClassParser.classes.indexOf(classname));

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        requestInvite = (TextView) findViewById(R.id.request_invite_text);
        requestInvite.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(CreateAccountActivity.this, RequestInviteActivity.class));

            }
        });

        // The extendAutoEnroll flag resource decides whether the request-invite link is shown.
        if (getResources().getBoolean(R.bool.extendAutoEnroll)) {
            requestInvite.setVisibility(View.VISIBLE);
        } else {
            requestInvite.setVisibility(View.GONE);
        }

        // Assigned last, after the role listener that uses it has been registered; see that
        // listener.
        childInfoLayout = (LinearLayout) findViewById(R.id.createaccount_child_info_layout);
        firstName = (EditText) findViewById(R.id.createaccount_firstName);
        LastName = (EditText) findViewById(R.id.createaccount_lastName);
        Email = (EditText) findViewById(R.id.createaccount_Email);
        Password = (EditText) findViewById(R.id.createaccount_password);
        childFirstName = (EditText) findViewById(R.id.createaccount_childfirstName);
        childLastName = (EditText) findViewById(R.id.createaccount_childlastName);
        childAge = (EditText) findViewById(R.id.createaccount_childage);

    }

    /**
     * Contacts CreateorUpdateAccountParser webservice to send request account with user entered data
     */
    private void doSendRequest() {

        // to handle age for admin and teacher
        if (selectedRoleType.equals("1") || selectedRoleType.equals("3"))
            childAge.setText("0");

        // Sends user id "-1" and "20" with JSON text built by concatenation. For SchoolId "12" and
        // groupId 4 it is {"schoolId":12,"groupId":4}, with the id left unquoted.
        LogDataParser logData = new LogDataParser(CreateAccountActivity.this);
        logData.execute("-1", "20", "{\"schoolId\":" + SchoolId + ",\"groupId\":" + getResources().getInteger(R.integer.groupId) + "}");

        // The KTModel school preference map sets the approval flag: an AUTO_APPROVE_ACCOUNTS value
        // of "Y" sends "1", while a missing or other value sends "2". The two calls are otherwise
        // identical.
        if (KTModel.getSelectedSchoolPreferences().get("AUTO_APPROVE_ACCOUNTS") != null && KTModel.getSelectedSchoolPreferences().get("AUTO_APPROVE_ACCOUNTS").equals("Y")) {
            CreateorUpdateAccountParser createorUpdateAccountParser = new CreateorUpdateAccountParser(this);
            // Argument order is first name, last name, child first name, child last name, child
            // age, email, flag, email again, password, school id, class id, groupId resource, role
            // type. Every text field is trimmed.
            createorUpdateAccountParser.execute(firstName.getText().toString().trim(), LastName.getText().toString().trim(), childFirstName.getText().toString().trim(), childLastName
                    .getText().toString().trim(), childAge.getText().toString().trim(), Email.getText().toString().trim(), "1", Email.getText().toString().trim(),
                    Password.getText().toString().trim(), "" + SchoolId, "" + classid, "" + getResources().getInteger(R.integer.groupId), selectedRoleType);
        } else {
            CreateorUpdateAccountParser createorUpdateAccountParser = new CreateorUpdateAccountParser(this);
            createorUpdateAccountParser.execute(firstName.getText().toString().trim(), LastName.getText().toString().trim(), childFirstName.getText().toString().trim(), childLastName
                    .getText().toString().trim(), childAge.getText().toString().trim(), Email.getText().toString().trim(), "2", Email.getText().toString().trim(),
                    Password.getText().toString().trim(), "" + SchoolId, "" + classid, "" + getResources().getInteger(R.integer.groupId), selectedRoleType);
        }
    }

    /**
     * Validates all required fields
     */
    private boolean validateFields() {
        // Starts true, and any failed check clears it. Later blocks still run but never set it
        // back. Input is trimmed, so a field holding only spaces counts as empty.
        boolean validationSuccess = true;

        // Validate common required fields
        if (selectRole.getSelectedItem() != null) {

            // Each chain stops at its first failing check. This whole chain is skipped when the
            // role spinner has no item.
            if (selectSchool.getSelectedItem() == null) {
                validationSuccess = false;
            } else if (selectSchool.getSelectedItem() != null && selectSchool.getSelectedItem().toString().equals("Select School")) {
                validationSuccess = false;
            } else if (firstName.getText().toString().trim().length() == 0) {
                validationSuccess = false;
            } else if (LastName.getText().toString().trim().length() == 0) {
                validationSuccess = false;
            } else if (Email.getText().toString().trim().length() == 0) {
                validationSuccess = false;
            } else if (Password.getText().toString().trim().length() == 0) {
                validationSuccess = false;
            }

        }

        // Validate required class details if user is parent or teacher
        if (selectedRoleType.equals("2") || selectedRoleType.equals("3")) {

            // Teachers and parents need a real class: a null item or the "Select Class"
            // placeholder fails. For example, a teacher whose class spinner still shows "Select
            // Class" gets false.
            if (selectClass.getSelectedItem() == null) {
                validationSuccess = false;
            } else if (selectClass.getSelectedItem() != null && selectClass.getSelectedItem().toString().equals("Select Class")) {
                validationSuccess = false;

            }
        }
        // Validate required fields for child info if user is parent
        if (selectedRoleType.equals("2")) {
            // Parents must also give the child's first name, last name and age. Age is checked
            // only for being non-empty.
            if (childFirstName.getText().toString().trim().length() == 0) {
                validationSuccess = false;
            } else if (childLastName.getText().toString().trim().length() == 0) {
                validationSuccess = false;
            } else if (childAge.getText().toString().trim().length() == 0) {
                validationSuccess = false;
            }
        }

        return validationSuccess;
    }
}
