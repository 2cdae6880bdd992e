/*
 * Shows a school's day menus for the week around a date picked on screen, and lets the user open
 * one for editing or create a new one. onCreateView computes a Sunday-to-Saturday week range
 * (startDateStr/endDateStr) and a single-day string (currentDateStr) from today, then a
 * getDayMenuParser fetch fills daymenu_list for that week. Each later picker change recomputes
 * both strings and fetches again only when the week's start or end moved. The add button passes
 * the list, the adapter, the week range and the day string to CreateDayMenuParser. Tapping a row
 * copies that menu into KTModel before switching to CreateorUpdateDayMenuFragment.
 */
package com.quamedex.lunch;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.DayMenuListAdapter;
import com.quamedex.beans.DayMenuBean;
import com.quamedex.beans.DayMenuItemBean;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.MasterMenuBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.webservices.CreateDayMenuParser;
import com.quamedex.webservices.getDayMenuParser;
import com.quamedex.webservices.getMasterMenuParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GetDayMenuLunchFragment extends Fragment {


    private ActionBar mActionBar;
    TabActivity activity;
    List<MasterMenuBean> mastermenu_list;
    List<DayMenuBean> daymenu_list;
    Spinner spinner;
    NavigationBar navBar;
    ListView daymenu_listview;

    DayMenuBean daymenuBean;
    DayMenuListAdapter daymenuadapter;
    private String currentDateStr;
    boolean dateChange;
    private TextView showdate;
    private String startDateStr,endDateStr;
    private Button addLunch;
    DatePicker datePicker;
    private int dateChangeCount = 0;
    getDayMenuParser daymenuparser;
    View contentView;
    SharedPreferences Admin;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.lunch_getlunchmenu_activity, null);
        activity = (TabActivity) getActivity();

        Admin = activity.getSharedPreferences("adminpreferences", 0);
        navBar = new NavigationBar(activity);


        showdate = (TextView) contentView.findViewById(R.id.textViewShowDate);
        navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
        Calendar c1 = Calendar.getInstance();
        navBar.setTitle("Lunch Menu");
        navBar.setRightIconButtonVisibility(View.GONE);
        // This model-backed list and its adapter are replaced further down by an empty list and a
        // new adapter before any fetch runs, so the list the parsers fill is the one that stays on
        // screen.
        daymenu_list = KTModel.getDayMenuBeans();
        daymenuBean = new DayMenuBean();
        daymenu_listview  = (ListView) contentView.findViewById(R.id.daylunchmenu_ist);
        daymenuadapter = new DayMenuListAdapter(getActivity(),daymenu_list);
        daymenu_listview.setAdapter(daymenuadapter);
        datePicker = (DatePicker) contentView.findViewById(R.id.DatePicker01);
        addLunch  = (Button) contentView.findViewById(R.id.buttonAddLunch);
        addLunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads daymenu_list, daymenuadapter and the date strings from the
                // fields at click time, so it gets the list and adapter assigned later in this
                // method and the week most recently chosen on the picker.
                CreateDayMenuParser createDayMenuParser = new CreateDayMenuParser(activity,daymenu_list,daymenuadapter,startDateStr,endDateStr);
                // The arguments are the school id, "0", an empty string and the selected day in
                // currentDateStr format.
                createDayMenuParser.execute(new String[] { KTModel.getSelectedSchoolId() + "", "0", "", currentDateStr });
            }
        });
        datePicker.setEnabled(true);
        // getMonth is zero-based, so 1 is added for display; the label shows month/day only.
        showdate.setText("Create Menu For : "+(datePicker.getMonth()+1)+"/"+datePicker.getDayOfMonth());
        navBar.setLeftIconOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.changeFragmentTo(new LunchMenuFragment());

            }
        });
        mastermenu_list = new ArrayList<MasterMenuBean>();

        int currentYear = c1.get(Calendar.YEAR);
        int currentMonth = c1.get(Calendar.MONTH)+1;
        int currentDay = c1.get(Calendar.DAY_OF_MONTH);
        // currentMonth was raised by 1 above, so subtracting 1 gives the zero-based month that
        // both helpers expect; this first call also sets dateChange, since both range strings
        // start as null.
        updateDateRange(currentMonth-1,currentDay,currentYear);
        updateCurrentDateStr(currentMonth-1,currentDay,currentYear);
        datePicker.init(currentYear, currentMonth-1, currentDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The callback acts only while the picker is visible, so a date set while it is
                // hidden triggers no fetch.
                if (view.isShown()) {
                    // The flag is cleared first so that, after updateDateRange, it is true only if
                    // this change moved the week's start or end.
                    dateChange = false;
                    showdate.setText("Create Menu For : "+(datePicker.getMonth()+1)+"/"+datePicker.getDayOfMonth());
                    updateDateRange(datePicker.getMonth(),datePicker.getDayOfMonth(),datePicker.getYear());
                    updateCurrentDateStr(datePicker.getMonth(),datePicker.getDayOfMonth(),datePicker.getYear());
                    // reload the menu only when the selected week changed
                    if(dateChange == true){
                        daymenuparser = new getDayMenuParser(activity,daymenu_list,daymenuadapter);
                        daymenuparser.execute(new String[]{KTModel.getSelectedSchoolId()+"",startDateStr,endDateStr});

                    }
                }
            }
                });

        // An empty list with a fresh adapter takes over here, and the fetches below fill this
        // list.
        daymenu_list = new ArrayList<DayMenuBean>();
        daymenuBean = new DayMenuBean();
        daymenu_listview  = (ListView) contentView.findViewById(R.id.daylunchmenu_ist);
        daymenuadapter = new DayMenuListAdapter(getActivity(),daymenu_list);
        daymenu_listview.setAdapter(daymenuadapter);

        daymenuparser = new getDayMenuParser(activity,daymenu_list,daymenuadapter);
        daymenu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
                // arg2 is the tapped row's position in daymenu_list.
                KTModel.setSelectedDayMenuId(daymenu_list.get(arg2).getMenuid());
                KTModel.setSelectedDayMenu(daymenu_list.get(arg2));

                Log.e("selectedDayMenu : ", daymenu_list.get(arg2).getMenuid().toString() + "");
                Log.e("selectedDayMenuId", daymenu_list.get(arg2) + "");

                KTModel.setCurrentDayMenu(new ArrayList<DayMenuItemBean>());
                // An empty item string is skipped because splitting "" yields one empty element,
                // which would add a blank item; otherwise "a,b" becomes two DayMenuItemBeans
                // marked true.
                if(!daymenu_list.get(arg2).getMenuitems().equals("")){
                    for(String s: Arrays.asList(daymenu_list.get(arg2).getMenuitems().split(","))){

                        KTModel.getCurrentDayMenu().add(new DayMenuItemBean(s,true));
                    }
                }

                Fragment fragment = new CreateorUpdateDayMenuFragment();
                Bundle bundle = new Bundle();
                // The id and the raw comma-separated item string also travel as fragment
                // arguments, alongside the copies placed in KTModel.
                bundle.putString("daymenuId", daymenu_list.get(arg2).getMenuid() + "");
                bundle.putString("daymenuitem",daymenu_list.get(arg2).getMenuitems() + "");
                fragment.setArguments(bundle);
                activity.changeFragmentTo(fragment);

            }

        });
        // This initial fetch of the current week runs after the listeners are attached.
        daymenuparser.execute(new String[]{KTModel.getSelectedSchoolId()+"",startDateStr,endDateStr});



        // This fills mastermenu_list for the selected school.
        getMasterMenuParser getMasterMenuParser = new getMasterMenuParser(activity,mastermenu_list);
        getMasterMenuParser.execute(new String[]{KTModel.getSelectedSchoolId()+""});

        return contentView;
    }

    /**
     * Turns a zero-based month, day and year into the week containing that date and stores its
     * ends as "yyyy-MM-ddT01:01:01" strings, setting dateChange only when a string differs from
     * the stored one. Locale.US weeks start on Sunday, so a Wednesday has DAY_OF_WEEK 4 and diff
     * 4-1 = 3. The start moves back three days to Sunday, and the end is start plus 6, the
     * Saturday; Calendar.add carries across month and year ends.
     */
    private void updateDateRange(int month,int day, int year) {
        int firstDayOfWeek;

        Calendar input = Calendar.getInstance(Locale.US);
        input.set(Calendar.MONTH,month);
        input.set(Calendar.DAY_OF_MONTH, day);
        input.set(Calendar.YEAR, year);

        //Obtain the first day of the week as per that locale
        firstDayOfWeek =  input.getFirstDayOfWeek();

        //obtain Calendar which starts from that:
        Calendar startDateDT = Calendar.getInstance(Locale.US);
        startDateDT.setTime(input.getTime());

        int diff = startDateDT.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
        // A negative difference wraps by 7 so diff stays in 0..6 for any first weekday and the
        // start never moves past the given date.
        if (diff < 0) {
            diff += 7;
        }

        startDateDT.add(Calendar.DAY_OF_MONTH, -diff);
        Calendar endDate1 = Calendar.getInstance(Locale.US);
        endDate1.setTime(startDateDT.getTime());
        endDate1.add(Calendar.DATE, 6);

        Date startDate1 = startDateDT.getTime();
        Date endDate2 = endDate1.getTime();

        int stMo = (startDateDT.get(Calendar.MONTH))+1;
        int stDay = startDateDT.get(Calendar.DAY_OF_MONTH);
        int stYr = startDateDT.get(Calendar.YEAR);
        String monthstart,daystart,yearstart;
        if(stMo < 10){
            monthstart = "0"+String.valueOf(stMo);
        }else{
            monthstart = String.valueOf(stMo);
        }
        if(stDay < 10){
            daystart = "0"+String.valueOf(stDay);
        }else{
            daystart = String.valueOf(stDay);
        }
        yearstart = String.valueOf(stYr);
        // Month and day are zero-padded, e.g. 3 and 5 give "03" and "05"; the year is rebuilt as
        // "20" plus everything after its first two digits.
        String newStartDate = "20"+yearstart.substring(2,yearstart.length())+"-"+monthstart+"-"+daystart+"T01:01:01";
        if(!newStartDate.equals(startDateStr)) {
            startDateStr = newStartDate;
            dateChange = true;
        }


        int enMo = (endDate1.get(Calendar.MONTH))+1;
        int enDay = endDate1.get(Calendar.DAY_OF_MONTH);
        int enYr = endDate1.get(Calendar.YEAR);
        String monthend,datend,yearend;
        if(enMo < 10){
            monthend = "0"+String.valueOf(enMo);
        }else{
            monthend = String.valueOf(enMo);
        }
        if(enDay < 10){
            datend = "0"+String.valueOf(enDay);
        }else{
            datend = String.valueOf(enDay);
        }
        yearend = String.valueOf(enYr);

      // The week end uses the same format, and a change to either string marks the week as
      // changed.
      String newEndDate = "20"+yearend.substring(2,yearend.length())+"-"+monthend+"-"+datend+"T01:01:01";
        if(!newEndDate.equals(endDateStr)) {
            endDateStr = newEndDate;
            dateChange = true;
        }
        System.out.println(startDate1 + " to " + endDate2);
        System.out.println(stMo + "/" + stDay + "/" + stYr + " to " + enMo + "/" + enDay + "/" + enYr);
    }

    /**
     * Builds currentDateStr from the full year, a 1-based two-digit month and a two-digit day at
     * noon, e.g. month 0, day 7 gives "-01-07T12:00:00" after the year; unlike updateDateRange it
     * leaves dateChange alone.
     */
    private void updateCurrentDateStr(int month,int day, int year) {
        String monthstart,daystart,yearstart;

        if(month+1 < 10){
            monthstart = "0"+String.valueOf(month+1);
        }else{
            monthstart = String.valueOf(month+1);
        }

        if(day < 10){
            daystart = "0"+String.valueOf(day);
        }else{
            daystart = String.valueOf(day);
        }
        yearstart = String.valueOf(year);
        String newStartDate = yearstart+"-"+monthstart+"-"+daystart+"T12:00:00";
        currentDateStr = newStartDate;

    }
}
