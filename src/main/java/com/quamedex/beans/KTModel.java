/*
 * Keeps the app's shared screen and session state in one instance of this class, reached only
 * through static getters and setters that each call getInstance() and read or write one field. The
 * private constructor gives most collections an empty list, most id strings "", and most selected
 * items a blank bean, so those getters return something non-null until a setter stores null.
 * Setters keep the reference they are passed, and getters hand back the stored object itself, so a
 * caller that edits a returned list or bean changes what every other caller sees.
 * initializeInstance() throws all of this away and starts again from the constructor's defaults,
 * and getSchoolWithName() is the only accessor that computes anything.
 */
package com.quamedex.beans;

import android.graphics.Bitmap;

import com.quamedex.utils.OverlayScreens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The static accessors below are the public way in. The constructor is private, so the single
 * instance in _instance is the only one, and no caller holds a KTModel reference directly.
 */
public class KTModel {

    /**
     * This is created eagerly when the class is initialised, so the first getInstance() call
     * already finds a ready instance. initializeInstance() swaps in a new one, after which every
     * static accessor works on the new object.
     */
    private static KTModel _instance = new KTModel();
    
    /**
     * Package-private with no initializer, and the constructor never sets it, so it is null in
     * every new instance until setPhotoId() stores a value.
     */
    String photo_id;
    
    /**
     * The constructor fills this through resetViewedOverlayMap() with thirteen OverlayScreens
     * keys, each set to false. setViewedOverlayMap() can replace the whole map, and any screen
     * without a key returns null from get().
     */
    private Map<OverlayScreens,Boolean> viewedOverlayMap;
       
    /**
     * The constructor sets each of these four account lists to a separate empty ArrayList. Each
     * one is replaced only as a whole through its setter.
     */
    private List<AccountUserBean> userList;
    private List<AccountUserBean> pendingAccountsList;
    private List<AccountUserBean> activeAccountsList;
    private List<AccountUserBean> suspendedAccountsList;
    
    private List<SchoolBean> userSchoolList;
    /**
     * This starts at -1 rather than 0, so a fresh model points at no entry of userSchoolList.
     * Nothing here checks the stored index against that list's size.
     */
    private int selectedSchoolListIndex;
    /**
     * This starts as "" rather than null, so a caller can call String methods on the result of
     * getSelectedChildId() before any child is chosen.
     */
    private String selectedChildId;
    
    
    private List<NewsletterBean> newsletterList;
    private List<NewsBean> newsList;
    private List<EventBean> eventList;
    private List<EventBean> upcomingEventList;
    private List<AlbumsBean> albumList;
    
    private List<String> masterMenuItems;
    private List<DayMenuBean> dayMenuBeans;
    private List<String> dayMenuItems;
    private List<DayMenuEnrollmentBean> dayMenuEnrollmentItems;
    
    private String schoolMasterMenuId;
    private MasterMenuBean currentMasterMenu;   
    private String selectedDayMenuId;
    private DayMenuBean selectedDayMenu;
    private List<DayMenuItemBean> currentDayMenu;
    /**
     * A fixed array of seven slots. The constructor creates it with every slot null and never
     * fills any slot, so code reading an entry must expect null until a setter supplies a filled
     * array.
     */
    private DayMenuEnrollmentBean[] currentDayMenuEnrollments;
    private LunchProfileBean currentLunchProfile;
  
    private ChildBean childToEdit;
    private ClassBean selectedClass;
    private String selectedClassId;
    private SessionBean selectedSession;
    private EnrollmentBean selectedEnrollmentBean;
    private List<SessionBean> sessionList;
    private List<String> classNameList;
    private List<ClassBean> classList;
    private List<AttendanceReportBean> attendanceReport;
    private List<ChildAttendanceReportBean> compiledAttendanceList;
    
    private List<ChildAttendanceBookBean> attendanceBookList;
    private List<EnrollmentBean> childListWithEnrollments;
    
    private String selectedClassDays;
    private char[] selectedClassNewDays;
    /**
     * These three refresh flags start true, while the mode flags and the news, events, albums and
     * school flags below all start false. The constructor assigns the same values again.
     */
    private boolean updateClassList = true;
    private boolean updateSessionList = true;
    private boolean isUpdateChildList = true;
    private boolean isClassCreateMode = false;
    private boolean isAttendanceRosterDeleteMode = false;
    private boolean isAttendanceRosterAddMode = false;
    
    /**
     * The count is kept as a String, starting at "0", so callers get text rather than a number and
     * must parse it to do arithmetic.
     */
    private String totalDropCount = "0";
    private List<SimpleSchoolWithDropCountBean> dropListSchoolsList;
    private List<DropChildEnrollmentBean> childDropList;
    private ClassDashboardBean selectedClassDashboardBean;
    private DashboardAttendanceBookBean selectedDashboardAttendanceBookBean;
    private boolean dashboardActive = false;
    
  
    private List<RegistryContactBean> contactList;
    private List<RegistryChildBean> childList;
    private List<RegistryChildBean> childTaggedList;
    
    //for image tagging
    private Bitmap bitmap; 
     
     private RegistryContactBean selectedContact;
     private RegistryChildBean selectedChildProfile;
     /**
      * This starts at -1, like selectedSchoolListIndex, so no child profile position is selected
      * at first.
      */
     private int selectedChildProfileIndex;
     
     private List<TuitionEventBean> tuitionList;
     /**
      * Keyed by String, and declared as a HashMap rather than a Map, so the getter and setter
      * expose that concrete type to callers.
      */
     private HashMap<String,List<TuitionEventBean>> childTuitionMap;     
     private String selectedEventPaymentProfileId;  
     
     private RegistryContactBean userContact;
     /**
      * Holds credit card profiles. It stays separate from checkingAccounts, and each list has its
      * own setter.
      */
     private List<CreditCardProfileBean> CCAcounts;
     private List<CheckProfileBean> checkingAccounts;
     private PaymentProfileBean selectedPaymentProfile;
     private BillingAddressBean selectedPaymentBillingAddress;
     private boolean editContactPaymentMode = false;
     private TuitionEventBean selectedTuitionEvent;
     private List<TuitionPaymentStatusBean> tuitionPaymentStatusList;
     private List<EventPaymentStatusBean> eventPaymentStatusList;
     
    /**
     * This starts as "" and is only ever stored and returned here. Its meaning depends on the
     * callers of setPaymentNavigation().
     */
    private String paymentNavigation;
     
    private PaymentTransactionHistoryBean selectedTransactionHistoryBean;
     
    private boolean updatePaymentList = true;
    private boolean updateTuitionList = true;
    
    private OrderBean currentOrderToProcess;
    private List<PaymentTransactionHistoryBean> transactionHistory;
    
    private List<SchoolBean> schoolList;
    /**
     * Unlike most selected-item fields, these two start null, and the constructor sets them to
     * null explicitly, so getSelectedSchool() and getSelectedGroup() can return null.
     */
    private SchoolBean selectedSchool;
    private SchoolBean selectedGroup;
    private String selectedSchoolId;
    /**
     * Starts as an empty HashMap. setSelectedSchoolPreferences() stores any Map implementation it
     * is given.
     */
    private Map<String,String> selectedSchoolPreferences;
    
    private String selectedEventId;
    private EventBean selectedEvent;    
    private List<EventAttendanceBean> attendingList;
    private List<EventAttendanceBean> notAttendingList;    
    private List<EventAttendanceBean> maybeAttendingList;
    
    //gallery
    private String selectedAlbumId;
    private String selectedPhotoUrl;
    /**
     * This starts at 0 rather than -1, so a fresh model already reports the first photo position
     * as selected.
     */
    private int selectedPhotoIndex;
    /**
     * This field has no default in the constructor, so getSelectedAlbum() returns null until
     * setSelectedAlbum() runs.
     */
    private AlbumsBean selectedAlbum;
    
    private List<GalleryPhotoBean> selectedAlbumPhotos;    
    private List<GalleryPhotoBean> selectedAlbumNewPhotos;
    
    /**
     * This builds a brand-new instance and does not clear the old one. Any list, map or bean a
     * caller fetched earlier keeps pointing at the old object, and changes to it no longer reach
     * the model.
     */
    public static void initializeInstance() {
    	_instance = new KTModel();
    }
    
    /**
     * In the shown code _instance is set when the class loads and only ever replaced with a new
     * object, so this returns the current instance. The null branch creates one lazily if the
     * field is ever found empty.
     */
    public static KTModel getInstance() {
        if (_instance == null) {
            _instance = new KTModel();
        }
        return _instance;
    }

    
    /**
     * These feed fields are declared after the accessors above but are still set up by the
     * constructor. newsLikes starts empty, the ids start as "", and every flag starts false.
     */
    private List<FeedLikeBean> newsLikes;
    private String selectedFeedId;
    private String selectedFeedType;
    private boolean updatingLikeCount = false;
    private boolean newsUpdated = false;
    private boolean eventsUpdated = false;
    private boolean albumsUpdated = false;
    private boolean schoolUpdated = false;
    
    private boolean deviceRegistered = false;
    
    /**
     * Field initializers run before this body, so the values repeated here for fields such as
     * updateClassList or totalDropCount end up the same either way. This body is what gives the
     * other fields their non-null defaults.
     */
    private KTModel() {
        this.selectedChildId = "";
    	this.userList = new ArrayList<AccountUserBean>();
    	this.pendingAccountsList = new ArrayList<AccountUserBean>();
    	this.activeAccountsList = new ArrayList<AccountUserBean>();
    	this.suspendedAccountsList = new ArrayList<AccountUserBean>();

        this.userSchoolList = new ArrayList<SchoolBean>();
   
        // -1 marks that no school in userSchoolList has been picked yet.
        this.selectedSchoolListIndex = -1;

    	this.newsletterList = new ArrayList<NewsletterBean>();
        this.newsList = new ArrayList<NewsBean>();
        this.eventList = new ArrayList<EventBean>();
        this.upcomingEventList = new ArrayList<EventBean>();
        this.albumList = new ArrayList<AlbumsBean>();
        
    	this.masterMenuItems = new ArrayList<String>();
    	this.dayMenuBeans = new ArrayList<DayMenuBean>();
        this.dayMenuItems = new ArrayList<String>();
        this.dayMenuEnrollmentItems = new ArrayList<DayMenuEnrollmentBean>();
        
        this.schoolMasterMenuId = "";
        // Blank beans are created for the menu selections so that getters return an object rather
        // than null. Any data those beans hold at first comes from their own no-argument
        // constructors.
        this.currentMasterMenu =  new MasterMenuBean();
        this.selectedDayMenuId = "";
        this.selectedDayMenu = new DayMenuBean();
        this.currentDayMenu = new ArrayList<DayMenuItemBean>();
        // Seven slots are allocated here, but every element stays null.
        this.currentDayMenuEnrollments = new DayMenuEnrollmentBean[7];
        this.currentLunchProfile = new LunchProfileBean();
        
        
        this.childToEdit = new ChildBean();
        this.selectedClass = new ClassBean();
        this.selectedClassId = "";

        this.selectedSession = new SessionBean();
        this.selectedEnrollmentBean = new EnrollmentBean();
        this.sessionList = new ArrayList<SessionBean>();
        this.classNameList = new ArrayList<String>();
        this.classList = new ArrayList<ClassBean>();
        this.attendanceReport = new ArrayList<AttendanceReportBean>();
        this.compiledAttendanceList = new ArrayList<ChildAttendanceReportBean>();

        this.attendanceBookList = new ArrayList<ChildAttendanceBookBean>();
        this.childListWithEnrollments = new ArrayList<EnrollmentBean>();
        this.selectedClassDays = "";
        // Seven default chars. The separate selectedClassDays string starts as "".
        this.selectedClassNewDays = new char[7];       

       this.updateClassList = true;
       this.updateSessionList = true;
       this.isUpdateChildList = true;
        
       this.isClassCreateMode = false;
       this.isAttendanceRosterDeleteMode = false;
       this.isAttendanceRosterAddMode = false;
       
        this.totalDropCount = "0";
       this.dropListSchoolsList = new ArrayList<SimpleSchoolWithDropCountBean>();
       this.childDropList = new ArrayList<DropChildEnrollmentBean>();
       this.selectedClassDashboardBean = new ClassDashboardBean();
       this.selectedDashboardAttendanceBookBean =  new DashboardAttendanceBookBean();
       this.dashboardActive = false;
        
        this.contactList = new ArrayList<RegistryContactBean>();
        this.childList = new ArrayList<RegistryChildBean>();
        this.childTaggedList = new ArrayList<RegistryChildBean>();
        
        this.selectedContact = new RegistryContactBean();
        this.selectedChildProfile = new RegistryChildBean();
        // -1 marks that no child profile position is selected yet.
        this.selectedChildProfileIndex = -1;

        
        this.tuitionList = new ArrayList<TuitionEventBean>();
        this.childTuitionMap = new HashMap<String,List<TuitionEventBean>>();
        
        this.selectedEventPaymentProfileId = "";
        this.userContact = new RegistryContactBean();
        this.CCAcounts = new ArrayList<CreditCardProfileBean>();
        this.checkingAccounts =  new ArrayList<CheckProfileBean>();
        this.selectedPaymentProfile = new PaymentProfileBean();
        this.selectedPaymentBillingAddress = new BillingAddressBean();
        this.editContactPaymentMode = false;
        
        
        this.selectedTuitionEvent = new TuitionEventBean();
        this.tuitionPaymentStatusList = new ArrayList<TuitionPaymentStatusBean>();
        this.eventPaymentStatusList = new ArrayList<EventPaymentStatusBean>();

        this.paymentNavigation = "";
        this.selectedTransactionHistoryBean = new PaymentTransactionHistoryBean();
        
        this.updatePaymentList = true;
        this.updateTuitionList = true;
        
        this.currentOrderToProcess = new OrderBean();
        this.transactionHistory = new ArrayList<PaymentTransactionHistoryBean>();
        
    	this.schoolList = new ArrayList<SchoolBean>();
    	// These are left null on purpose, unlike the blank beans used elsewhere, so callers can
    	// tell that no school or group has been chosen.
    	this.selectedSchool = null;
        this.selectedGroup = null;
    	this.selectedSchoolId = "";
        this.selectedSchoolPreferences = new HashMap<String,String>();
        
    	this.selectedEventId = "";
        this.selectedEvent = new EventBean();
    	this.attendingList = new ArrayList<EventAttendanceBean>();
    	this.notAttendingList = new ArrayList<EventAttendanceBean>();    	
    	this.maybeAttendingList = new ArrayList<EventAttendanceBean>();

        this.selectedAlbumId = "";
        this.selectedPhotoUrl = "";
        // The photo index starts at 0, while the school and child-profile indices start at -1.
        this.selectedPhotoIndex = 0;
        this.selectedAlbumPhotos = new ArrayList<GalleryPhotoBean>();
        this.selectedAlbumNewPhotos = new ArrayList<GalleryPhotoBean>();
  
        this.selectedFeedId = "";
        this.selectedFeedType = "";
        this.newsLikes = new ArrayList<FeedLikeBean>();
        this.updatingLikeCount = false;
        
        this.newsUpdated = false;
        this.eventsUpdated = false;
        this.albumsUpdated = false;
        this.schoolUpdated = false;
        
        // This flag starts false, so each new instance, including one made by
        // initializeInstance(), reports the device as not registered.
        this.deviceRegistered = false;

        // This runs last and is the only place the overlay map is built in the shown code. A fresh
        // instance therefore always starts with all thirteen overlays marked as not viewed.
        resetViewedOverlayMap();
    }
    
    /**
     * This scans getUserSchoolList() in order and keeps the first school whose getSchoolname()
     * equals name. It never returns null: if nothing matches, it returns a new blank SchoolBean
     * that is not added to the list. For example, a list [A, B, A] with name "A" returns the first
     * A. A null name matches nothing, because equals(null) is false, so the blank bean comes back.
     * A school whose name is null throws NullPointerException at the comparison.
     */
    public static SchoolBean getSchoolWithName(String name) {
    	SchoolBean selectedSchool = null;
    	for (SchoolBean s : KTModel.getUserSchoolList()) {
    		if (s.getSchoolname().equals(name)) {
    			selectedSchool = s;
    			// Breaking out at the first match means duplicate names later in the list are
    			// never reached.
    			break;
    		}
    	}
    	// This fallback replaces a miss with a blank bean, so a caller cannot tell "not found"
    	// from a school whose fields happen to be empty, except by checking the bean's contents.
    	if (selectedSchool == null) {
    		selectedSchool = new SchoolBean();
    	}
    	return selectedSchool;
    }
    
    /**
     * This builds a new HashMap rather than clearing the old one, so a map handed out earlier by
     * getViewedOverlayMap() keeps its old values. There are thirteen entries, all false: seven for
     * news, events and albums, three for the directory, and three for attendance. OverlayScreens
     * values not listed here have no key, so get() returns null, and unboxing that null into a
     * boolean throws NullPointerException.
     */
    private void resetViewedOverlayMap() {
        viewedOverlayMap = new HashMap<OverlayScreens, Boolean>();
        
        viewedOverlayMap.put(OverlayScreens.NEWS_FEED, false);
        viewedOverlayMap.put(OverlayScreens.NEWS_POST, false);
        viewedOverlayMap.put(OverlayScreens.EVENT_FEED, false);
        viewedOverlayMap.put(OverlayScreens.EVENT_POST, false);
        viewedOverlayMap.put(OverlayScreens.ALBUM_FEED, false);
        viewedOverlayMap.put(OverlayScreens.ALBUM_POST, false);
        viewedOverlayMap.put(OverlayScreens.EDIT_ALBUM, false);
        
        viewedOverlayMap.put(OverlayScreens.DIRECTORY, false);
        viewedOverlayMap.put(OverlayScreens.DIRECTORY_ADD_CONTACT, false);
        viewedOverlayMap.put(OverlayScreens.DIRECTORY_ADD_CHILD, false);

        viewedOverlayMap.put(OverlayScreens.ATTENDANCE_KIOSK, false);
        viewedOverlayMap.put(OverlayScreens.ATTENDANCE_DASHBOARD, false);
        viewedOverlayMap.put(OverlayScreens.ATTENDANCE_DASHBOARD_EDIT_ENROLLMENT, false);


    }
    
    
    /**
     * This returns the live list. Adding to it or removing from it changes what
     * getSchoolWithName() and every other reader see.
     */
    public static List<SchoolBean> getUserSchoolList() {
		return getInstance().userSchoolList;
	}

	/**
	 * The list is stored as given, with no copy and no null check. Passing null makes
	 * getSchoolWithName() throw when it loops.
	 */
	public static void setUserSchoolList(List<SchoolBean> userSchoolList) {
		getInstance().userSchoolList = userSchoolList;
	}

	/**
	 * The value is returned exactly as stored, so it can be -1 or outside the bounds of
	 * userSchoolList.
	 */
	public static int getSelectedSchoolListIndex() {
		return getInstance().selectedSchoolListIndex;
	}

	public static void setSelectedSchoolListIndex(int selectedSchoolListIndex) {
		getInstance().selectedSchoolListIndex = selectedSchoolListIndex;
	}

	public static String getSelectedChildId() {
		return getInstance().selectedChildId;
	}

	/**
	 * Storing null here replaces the "" default, so callers that relied on a non-null id can then
	 * meet null.
	 */
	public static void setSelectedChildId(String selectedChildId) {
		getInstance().selectedChildId = selectedChildId;
	}
	public static void setNewsletterList(List<NewsletterBean> newsletterList) {
		getInstance().newsletterList = newsletterList;
	}
	public static void setNewsList(List<NewsBean> newsList) {
		getInstance().newsList = newsList;
	}
	public static void setEventList(List<EventBean> eventList) {
		getInstance().eventList = eventList;
	}
	public static void setUpcomingEventList(List<EventBean> upcomingEventList) {
		getInstance().upcomingEventList = upcomingEventList;
	}
	public static void setAlbumList(List<AlbumsBean> albumList) {
		getInstance().albumList = albumList;
	}
	
	public static void setSelectedSchoolId(String selectedSchoolId) {
		getInstance().selectedSchoolId = selectedSchoolId;
	}

    /**
     * A school and a group are both held as SchoolBean, but in separate fields, and setting one
     * does not change the other.
     */
    public static void setSelectedSchool(SchoolBean selectedSchool) {
        getInstance().selectedSchool = selectedSchool;
    }

    public static void setSelectedGroup(SchoolBean selectedGroup) {
        getInstance().selectedGroup = selectedGroup;
    }
	
	public static List<NewsletterBean> getNewsletterList() {
		return getInstance().newsletterList;
	}
	public static List<NewsBean> getNewsList() {
		return getInstance().newsList;
	}
	/**
	 * This is the reader for eventList, even though its name says "EventsList". The same holds for
	 * getUpcomingEventsList() and upcomingEventList.
	 */
	public static List<EventBean> getEventsList() {
		return getInstance().eventList;
	}
	public static List<EventBean> getUpcomingEventsList() {
		return getInstance().upcomingEventList;
	}
	public static List<AlbumsBean> getAlbumList() {
		return getInstance().albumList;
	}
	
	public static SchoolBean getSelectedSchool() {
		return getInstance().selectedSchool;
	}
    public static SchoolBean getSelectedGroup() {
        return getInstance().selectedGroup;
    }
	public static String getSelectedSchoolId() {
		return getInstance().selectedSchoolId;
	}

    /**
     * This flag and the events, albums and school flags next to it start false. They change only
     * through their setters.
     */
    public static boolean isNewsUpdated() {
		return getInstance().newsUpdated;
	}
    
	public static void setNewsUpdated(boolean newsUpdated) {
		getInstance().newsUpdated = newsUpdated;
	}
	/**
	 * Unlike the flags above, updatePaymentList and updateTuitionList start true.
	 */
	public static boolean isUpdatePaymentList() {
		return getInstance().updatePaymentList;
	}
	public static void setUpdatePaymentList(boolean updatePaymentList) {
		getInstance().updatePaymentList = updatePaymentList;
	}
	public static boolean isUpdateTuitionList() {
		return getInstance().updateTuitionList;
	}
	public static void setUpdateTuitionList(boolean updateTuitionList) {
		getInstance().updateTuitionList = updateTuitionList;
	}
    
	public static boolean isEventsUpdated() {
		return getInstance().eventsUpdated;
	}

	public static void setEventsUpdated(boolean eventsUpdated) {
		getInstance().eventsUpdated = eventsUpdated;
	}
	public static boolean isAlbumsUpdated() {
		return getInstance().albumsUpdated;
	}

	public static void setAlbumsUpdated(boolean albumsUpdated) {
		getInstance().albumsUpdated = albumsUpdated;
	}

	public static boolean isSchoolUpdated() {
		return getInstance().schoolUpdated;
	}

	public static void setSchoolUpdated(boolean schoolUpdated) {
		getInstance().schoolUpdated = schoolUpdated;
	}

	public static List<String> getMasterMenuItems() {
		return getInstance().masterMenuItems;
	}
	public static void setMasterMenuItems(List<String> masterMenuItems) {
		getInstance().masterMenuItems = masterMenuItems;
	}
	public static List<String> getDayMenuItems() {
		return getInstance().dayMenuItems;
	}
	public static void setDayMenuItems(List<String> dayMenuItems) {
		getInstance().dayMenuItems = dayMenuItems;
	}
	public static List<DayMenuEnrollmentBean> getDayMenuEnrollmentItems() {
		return getInstance().dayMenuEnrollmentItems;
	}
	public static void setDayMenuEnrollmentItems(
			List<DayMenuEnrollmentBean> dayMenuEnrollmentItems) {
		getInstance().dayMenuEnrollmentItems = dayMenuEnrollmentItems;
	}
	public static List<DayMenuBean> getDayMenuBeans() {
		return getInstance().dayMenuBeans;
	}
	public static void setDayMenuBeans(List<DayMenuBean> dayMenuBeans) {
		getInstance().dayMenuBeans = dayMenuBeans;
	}
	public static String getSchoolMasterMenuId() {
		return getInstance().schoolMasterMenuId;
	}
	public static void setSchoolMasterMenuId(String schoolMasterMenuId) {
		getInstance().schoolMasterMenuId = schoolMasterMenuId;
	}
	public static String getSelectedDayMenuId() {
		return getInstance().selectedDayMenuId;
	}
	public static void setSelectedDayMenuId(String selectedDayMenuId) {
		getInstance().selectedDayMenuId = selectedDayMenuId;
	}
	public static DayMenuBean getSelectedDayMenu() {
		return getInstance().selectedDayMenu;
	}
	public static void setSelectedDayMenu(DayMenuBean selectedDayMenu) {
		getInstance().selectedDayMenu = selectedDayMenu;
	}
	public static List<DayMenuItemBean> getCurrentDayMenu() {
		return getInstance().currentDayMenu;
	}
	public static void setCurrentDayMenu(List<DayMenuItemBean> currentDayMenu) {
		getInstance().currentDayMenu = currentDayMenu;
	}
	public static MasterMenuBean getCurrentMasterMenu() {
		return getInstance().currentMasterMenu;
	}
	public static void setCurrentMasterMenu(MasterMenuBean currentMasterMenu) {
		getInstance().currentMasterMenu = currentMasterMenu;
	}
	/**
	 * This returns the array itself, so writing into a slot changes the stored value. The array
	 * from the constructor has seven null entries.
	 */
	public static DayMenuEnrollmentBean[] getCurrentDayMenuEnrollments() {
		return getInstance().currentDayMenuEnrollments;
	}
	/**
	 * The new array replaces the old one as is, with no check that it has seven slots.
	 */
	public static void setCurrentDayMenuEnrollments(
			DayMenuEnrollmentBean[] currentDayMenuEnrollments) {
		getInstance().currentDayMenuEnrollments = currentDayMenuEnrollments;
	}
	public static LunchProfileBean getCurrentLunchProfile() {
		return getInstance().currentLunchProfile;
	}
	public static void setCurrentLunchProfile(LunchProfileBean currentLunchProfile) {
		getInstance().currentLunchProfile = currentLunchProfile;
	}

	public static SessionBean getSelectedSession() {
		return getInstance().selectedSession;
	}

	public static void setSelectedSession(SessionBean selectedSession) {
		getInstance().selectedSession = selectedSession;
	}
	public static List<SessionBean> getSessionList() {
		return getInstance().sessionList;
	}

	public static void setSessionList(List<SessionBean> sessionList) {
		getInstance().sessionList = sessionList;
	}
	public static String getSelectedClassId() {
		return getInstance().selectedClassId;
	}

	public static void setSelectedClassId(String selectedClassId) {
		getInstance().selectedClassId = selectedClassId;
	}
	public static String getSelectedClassDays() {
		return getInstance().selectedClassDays;
	}

	public static void setSelectedClassDays(String selectedClassDays) {
		getInstance().selectedClassDays = selectedClassDays;
	}
	
	/**
	 * This returns the live seven-char array from the constructor, or whatever array was set
	 * later.
	 */
	public static char[] getSelectedClassNewDays() {
		return getInstance().selectedClassNewDays;
	}

	/**
	 * The array is stored as given. A length other than seven is not rejected.
	 */
	public static void setSelectedClassNewDays(char[] selectedClassNewDays) {
		getInstance().selectedClassNewDays = selectedClassNewDays;
	}

	public static ClassBean getSelectedClass() {
		return getInstance().selectedClass;
	}

	public static void setSelectedClass(ClassBean selectedClass) {
		getInstance().selectedClass = selectedClass;
	}
	public static ChildBean getChildToEdit() {
		return getInstance().childToEdit;
	}

	public static void setChildToEdit(ChildBean childToEdit) {
		getInstance().childToEdit = childToEdit;
	}

	public static List<String> getClassNameList() {
		return getInstance().classNameList;
	}
	public static void setClassNameList(List<String> classNameList) {
		getInstance().classNameList = classNameList;
	}
	public static List<ClassBean> getClassList() {
		return getInstance().classList;
	}
	public static void setClassList(List<ClassBean> classList) {
		getInstance().classList = classList;
	}

	public static List<AttendanceReportBean> getAttendanceReport() {
		return getInstance().attendanceReport;
	}

	public static void setAttendanceReport(
			List<AttendanceReportBean> attendanceReport) {
		getInstance().attendanceReport = attendanceReport;
	}

	public static List<ChildAttendanceReportBean> getCompiledAttendanceList() {
		return getInstance().compiledAttendanceList;
	}

	public static void setCompiledAttendanceList(
			List<ChildAttendanceReportBean> compiledAttendanceList) {
		getInstance().compiledAttendanceList = compiledAttendanceList;
	}
	
	public static List<ChildAttendanceBookBean> getAttendanceBookList() {
		return getInstance().attendanceBookList;
	}

	public static void setAttendanceBookList(
			List<ChildAttendanceBookBean> attendanceBookList) {
		getInstance().attendanceBookList = attendanceBookList;
	}

	
	public static List<RegistryContactBean> getContactList() {
		return getInstance().contactList;
	}

	public static void setContactList(List<RegistryContactBean> contactList) {
		getInstance().contactList = contactList;
	}

	public static List<RegistryChildBean> getChildList() {
		return getInstance().childList;
	}

	public static void setChildList(List<RegistryChildBean> childList) {
		getInstance().childList = childList;
	}
	
	public static List<RegistryChildBean> getChildTaggedList() {
		return getInstance().childTaggedList;
	}

	public static void setChildTaggedList(List<RegistryChildBean> childTaggedList) {
		getInstance().childTaggedList = childTaggedList;
	}
	
	/**
	 * The accessor names say "TaggedImage", but they read and write the bitmap field. It is null
	 * until set.
	 */
	public static Bitmap getTaggedImage() {
		return getInstance().bitmap;
	}

	public static void setTaggedImage(Bitmap bitmap) {
		getInstance().bitmap = bitmap;
	}

	public static RegistryContactBean getSelectedContact() {
		return getInstance().selectedContact;
	}

	public static void setSelectedContact(RegistryContactBean selectedContact) {
		getInstance().selectedContact = selectedContact;
	}

	public static RegistryChildBean getSelectedChildProfile() {
		return getInstance().selectedChildProfile;
	}

	public static void setSelectedChildProfile(
			RegistryChildBean selectedChildProfile) {
		getInstance().selectedChildProfile = selectedChildProfile;
	}

	/**
	 * The value comes back as stored, starting at -1. It is not checked against childList or any
	 * other list.
	 */
	public static int getSelectedChildProfileIndex() {
		return getInstance().selectedChildProfileIndex;
	}

	public static void setSelectedChildProfileIndex(int selectedChildProfileIndex) {
		getInstance().selectedChildProfileIndex = selectedChildProfileIndex;
	}

	public static List<AccountUserBean> getUserList() {
		return getInstance().userList;
	}


	public static void setUserList(List<AccountUserBean> userList) {
		getInstance().userList = userList;
	}
	public static List<AccountUserBean> getPendingAccountsList() {
		return getInstance().pendingAccountsList;
	}
	public static void setPendingAccountsList(List<AccountUserBean> pendingAccountsList) {
		getInstance().pendingAccountsList = pendingAccountsList;
	}
	public static List<AccountUserBean> getActiveAccountsList() {
		return getInstance().activeAccountsList;
	}
	public static void setActiveAccountsList(List<AccountUserBean> activeAccountsList) {
		getInstance().activeAccountsList = activeAccountsList;
	}
	public static List<AccountUserBean> getSuspendedAccountsList() {
		return getInstance().suspendedAccountsList;
	}
	public static void setSuspendedAccountsList(
			List<AccountUserBean> suspendedAccountsList) {
		getInstance().suspendedAccountsList = suspendedAccountsList;
	}
	
	/**
	 * The accessor names keep the field's spelling CCAcounts. The setter's parameter cCAcounts is
	 * stored into that field.
	 */
	public static List<CreditCardProfileBean> getCCAcounts() {
		return getInstance().CCAcounts;
	}

	public static void setCCAcounts(List<CreditCardProfileBean> cCAcounts) {
		getInstance().CCAcounts = cCAcounts;
	}

	public static List<CheckProfileBean> getCheckingAccounts() {
		return getInstance().checkingAccounts;
	}

	public static void setCheckingAccounts(List<CheckProfileBean> checkingAccounts) {
		getInstance().checkingAccounts = checkingAccounts;
	}
	
	public static PaymentProfileBean getSelectedPaymentProfile() {
		return getInstance().selectedPaymentProfile;
	}

	public static void setSelectedPaymentProfile(
			PaymentProfileBean selectedPaymentProfile) {
		getInstance().selectedPaymentProfile = selectedPaymentProfile;
	}
	
	/**
	 * This starts as a blank BillingAddressBean, so the getter is non-null until a caller stores
	 * null.
	 */
	public static BillingAddressBean getSelectedPaymentBillingAddress() {
		return getInstance().selectedPaymentBillingAddress;
	}

	public static void setSelectedPaymentBillingAddress(BillingAddressBean selectedPaymentBillingAddress) {
		getInstance().selectedPaymentBillingAddress = selectedPaymentBillingAddress;
	}
	
	public static boolean isEditContactPaymentMode() {
		return getInstance().editContactPaymentMode;
	}

	public static void setEditContactPaymentMode(boolean editContactPaymentMode) {
		getInstance().editContactPaymentMode = editContactPaymentMode;
	}

	public static TuitionEventBean getSelectedTuitionEvent() {
		return getInstance().selectedTuitionEvent;
	}

	public static void setSelectedTuitionEvent(TuitionEventBean selectedTuitionEvent) {
		getInstance().selectedTuitionEvent = selectedTuitionEvent;
	}
	public static List<TuitionPaymentStatusBean> getTuitionPaymentStatusList() {
		return getInstance().tuitionPaymentStatusList;
	}
	/**
	 * This getter sits next to the tuition list getter, but it reads a separate list. Both start
	 * empty.
	 */
	public static List<EventPaymentStatusBean> getEventPaymentStatusList() {
		return getInstance().eventPaymentStatusList;
	}
	
	public static void setTuitionPaymentStatusList(
			List<TuitionPaymentStatusBean> tuitionPaymentStatusList) {
		getInstance().tuitionPaymentStatusList = tuitionPaymentStatusList;
	}
	public static void setEventPaymentStatusList(
			List<EventPaymentStatusBean> eventPaymentStatusList) {
		getInstance().eventPaymentStatusList = eventPaymentStatusList;
	}

	public static String getPaymentNavigation() {
		return getInstance().paymentNavigation;
	}

	public static void setPaymentNavigation(String paymentNavigation) {
		getInstance().paymentNavigation = paymentNavigation;
	}

	public static PaymentTransactionHistoryBean getSelectedTransactionHistoryBean() {
		return getInstance().selectedTransactionHistoryBean;
	}

	public static void setSelectedTransactionHistoryBean(
			PaymentTransactionHistoryBean selectedTransactionHistoryBean) {
		getInstance().selectedTransactionHistoryBean = selectedTransactionHistoryBean;
	}
	
	public static OrderBean getCurrentOrderToProcess() {
		return getInstance().currentOrderToProcess;
	}

	public static void setCurrentOrderToProcess(OrderBean currentOrderToProcess) {
		getInstance().currentOrderToProcess = currentOrderToProcess;
	}

	public static List<PaymentTransactionHistoryBean> getTransactionHistory() {
		return getInstance().transactionHistory;
	}
	
	public static void setTransactionHistory(
			List<PaymentTransactionHistoryBean> transactionHistory) {
		getInstance().transactionHistory = transactionHistory;
	}
	
	public static List<TuitionEventBean> getTuitionList() {
		return getInstance().tuitionList;
	}

	public static void setTuitionList(List<TuitionEventBean> tuitionList) {
		getInstance().tuitionList = tuitionList;
	}

	/**
	 * The concrete HashMap type is part of this signature, so a replacement map must also be a
	 * HashMap.
	 */
	public static HashMap<String, List<TuitionEventBean>> getChildTuitionMap() {
		return getInstance().childTuitionMap;
	}

	/**
	 * The map is stored as given. Lists already inside it are shared with the caller.
	 */
	public static void setChildTuitionMap(
			HashMap<String, List<TuitionEventBean>> childTuitionMap) {
		getInstance().childTuitionMap = childTuitionMap;
	}

	public static String getSelectedEventPaymentProfileId() {
		return getInstance().selectedEventPaymentProfileId;
	}

	public static void setSelectedEventPaymentProfileId(
			String selectedEventPaymentProfileId) {
		getInstance().selectedEventPaymentProfileId = selectedEventPaymentProfileId;
	}
	
	public static RegistryContactBean getUserContact() {
		return getInstance().userContact;
	}

	public static void setUserContact(RegistryContactBean userContact) {
		getInstance().userContact = userContact;
	}

	public static List<SchoolBean> getSchoolList() {
		return getInstance().schoolList;
	}

	public static void setSchoolList(List<SchoolBean> schoolList) {
		getInstance().schoolList = schoolList;
	}
	
	
	/**
	 * This returns the live map, starting as an empty HashMap, so entries a caller puts in stay
	 * visible to later readers.
	 */
	public static Map<String, String> getSelectedSchoolPreferences() {
		return getInstance().selectedSchoolPreferences;
	}

	public static void setSelectedSchoolPreferences(Map<String, String> selectedSchoolPreferences) {
		getInstance().selectedSchoolPreferences = selectedSchoolPreferences;
	}

	public static String getSelectedEventId() {
		return getInstance().selectedEventId;
	}

	public static void setSelectedEventId(String selectedEventId) {
		getInstance().selectedEventId = selectedEventId;
	}

	public static EventBean getSelectedEvent() {
		return getInstance().selectedEvent;
	}

	public static void setSelectedEvent(EventBean selectedEvent) {
		getInstance().selectedEvent = selectedEvent;
	}

	/**
	 * The attending, not attending and maybe lists each start as a separate empty list, and a
	 * setter replaces only the list it names.
	 */
	public static List<EventAttendanceBean> getAttendingList() {
		return getInstance().attendingList;
	}

	public static void setAttendingList(List<EventAttendanceBean> attendingList) {
		getInstance().attendingList = attendingList;
	}

	public static List<EventAttendanceBean> getNotAttendingList() {
		return getInstance().notAttendingList;
	}

	public static void setNotAttendingList(
			List<EventAttendanceBean> notAttendingList) {
		getInstance().notAttendingList = notAttendingList;
	}

	public static List<EventAttendanceBean> getMaybeAttendingList() {
		return getInstance().maybeAttendingList;
	}

	public static void setMaybeAttendingList(
			List<EventAttendanceBean> maybeAttendingList) {
		getInstance().maybeAttendingList = maybeAttendingList;
	}
	public static String getSelectedAlbumId() {
		return getInstance().selectedAlbumId;
	}

	public static void setSelectedAlbumId(String selectedAlbumId) {
		getInstance().selectedAlbumId = selectedAlbumId;
	}
	
	public static String getSelectedPhotoUrl() {
		return getInstance().selectedPhotoUrl;
	}
	/**
	 * The parameter name differs from the field it writes, selectedPhotoUrl, which starts as "".
	 */
	public static void setSelectedPhotoUrl(String photoUrl) {
		getInstance().selectedPhotoUrl = photoUrl;
	}
	public static int getSelectedPhotoIndex() {
		return getInstance().selectedPhotoIndex;
	}
	/**
	 * The index is stored as given. Nothing compares it with the size of selectedAlbumPhotos.
	 */
	public static void setSelectedPhotoIndex(int photoIndex) {
		getInstance().selectedPhotoIndex = photoIndex;
	}
	/**
	 * This returns null in any instance where setPhotoId() has not run, because the constructor
	 * never sets photo_id.
	 */
	public static String getPhotoId()
	{
		return getInstance().photo_id;
	}
	public static void setPhotoId(String photo_id)
	{
		getInstance().photo_id = photo_id;
	}
	
	/**
	 * Null until setSelectedAlbum() runs. The album id and photo lists start as "" and empty lists
	 * instead.
	 */
	public static AlbumsBean getSelectedAlbum() {
		return getInstance().selectedAlbum;
	}

	public static void setSelectedAlbum(AlbumsBean selectedAlbum) {
		getInstance().selectedAlbum = selectedAlbum;
	}
	
	public static List<GalleryPhotoBean> getSelectedAlbumPhotos() {
		return getInstance().selectedAlbumPhotos;
	}
	
	public static void setSelectedAlbumPhotos(
			List<GalleryPhotoBean> selectedAlbumPhotos) {
		getInstance().selectedAlbumPhotos = selectedAlbumPhotos;
	}

	/**
	 * This is a separate list from selectedAlbumPhotos, starting empty. Setting one leaves the
	 * other unchanged.
	 */
	public static List<GalleryPhotoBean> getSelectedAlbumNewPhotos() {
		return getInstance().selectedAlbumNewPhotos;
	}

	public static void setSelectedAlbumNewPhotos(
			List<GalleryPhotoBean> selectedAlbumNewPhotos) {
		getInstance().selectedAlbumNewPhotos = selectedAlbumNewPhotos;
	}

	public static String getSelectedFeedId() {
		return getInstance().selectedFeedId;
	}

	public static void setSelectedFeedId(String selectedFeedId) {
		getInstance().selectedFeedId = selectedFeedId;
	}

	public static String getSelectedFeedType() {
		return getInstance().selectedFeedType;
	}

	public static void setSelectedFeedType(String selectedFeedType) {
		getInstance().selectedFeedType = selectedFeedType;
	}

	public static List<FeedLikeBean> getNewsLikes() {
		return getInstance().newsLikes;
	}

	public static void setNewsLikes(List<FeedLikeBean> newsLikes) {
		getInstance().newsLikes = newsLikes;
	}

	/**
	 * This starts false in every new instance and changes only through setUpdatingLikeCount().
	 */
	public static boolean isUpdatingLikeCount() {
		return getInstance().updatingLikeCount;
	}

	public static void setUpdatingLikeCount(boolean updatingLikeCount) {
		getInstance().updatingLikeCount = updatingLikeCount;
	}

	/**
	 * Starts true, so the first reader sees the flag set until setUpdateClassList(false) is
	 * called. The session and child-list flags work the same way.
	 */
	public static boolean isUpdateClassList() {
		return getInstance().updateClassList;
	}

	public static void setUpdateClassList(boolean updateClassList) {
		getInstance().updateClassList = updateClassList;
	}

	public static boolean isUpdateSessionList() {
		return getInstance().updateSessionList;
	}

	public static void setUpdateSessionList(boolean updateSessionList) {
		getInstance().updateSessionList = updateSessionList;
	}

	public static ClassDashboardBean getSelectedClassDashboardBean() {
		return getInstance().selectedClassDashboardBean;
	}

	public static void setSelectedClassDashboardBean(
			ClassDashboardBean selectedClassDashboardBean) {
		getInstance().selectedClassDashboardBean = selectedClassDashboardBean;
	}

	public static DashboardAttendanceBookBean getSelectedDashboardAttendanceBookBean() {
		return getInstance().selectedDashboardAttendanceBookBean;
	}

	public static void setSelectedDashboardAttendanceBookBean(
			DashboardAttendanceBookBean selectedDashboardAttendanceBookBean) {
		getInstance().selectedDashboardAttendanceBookBean = selectedDashboardAttendanceBookBean;
	}

	/**
	 * Starts false in every new instance, including after initializeInstance().
	 */
	public static boolean isDashboardActive() {
		return getInstance().dashboardActive;
	}

	public static void setDashboardActive(boolean dashboardActive) {
		getInstance().dashboardActive = dashboardActive;
	}

	/**
	 * This returns the live map. Changing an entry through it marks that overlay as viewed for
	 * every later reader, until a setter or initializeInstance() replaces the map.
	 */
	public static Map<OverlayScreens, Boolean> getViewedOverlayMap() {
		return getInstance().viewedOverlayMap;
	}

	/**
	 * The map is stored as given, so the thirteen keys the constructor set up are not guaranteed
	 * to be present afterwards.
	 */
	public static void setViewedOverlayMap(
			Map<OverlayScreens, Boolean> viewedOverlayMap) {
		getInstance().viewedOverlayMap = viewedOverlayMap;
	}

	public static boolean isDeviceRegistered() {
		return getInstance().deviceRegistered;
	}

	public static void setDeviceRegistered(boolean deviceRegistered) {
		getInstance().deviceRegistered = deviceRegistered;
	}

	/**
	 * The delete-mode and add-mode flags are separate booleans, each starting false. Nothing here
	 * stops both from being true at the same time.
	 */
	public static boolean isAttendanceRosterDeleteMode() {
		return getInstance().isAttendanceRosterDeleteMode;
	}

	public static void setAttendanceRosterDeleteMode(
			boolean isAttendanceRosterDeleteMode) {
		getInstance().isAttendanceRosterDeleteMode = isAttendanceRosterDeleteMode;
	}

	public static boolean isAttendanceRosterAddMode() {
		return getInstance().isAttendanceRosterAddMode;
	}

	public static void setAttendanceRosterAddMode(
			boolean isAttendanceRosterAddMode) {
		getInstance().isAttendanceRosterAddMode = isAttendanceRosterAddMode;
	}

	/**
	 * Starts false. The field keeps its "is" prefix while the accessors drop it.
	 */
	public static boolean isClassCreateMode() {
		return getInstance().isClassCreateMode;
	}

	public static void setClassCreateMode(boolean isClassCreateMode) {
		getInstance().isClassCreateMode = isClassCreateMode;
	}

	public static List<EnrollmentBean> getChildListWithEnrollments() {
		return getInstance().childListWithEnrollments;
	}

	public static void setChildListWithEnrollments(
			List<EnrollmentBean> childListWithEnrollments) {
		getInstance().childListWithEnrollments = childListWithEnrollments;
	}

	/**
	 * This starts as a blank EnrollmentBean rather than null.
	 */
	public static EnrollmentBean getSelectedEnrollmentBean() {
		return getInstance().selectedEnrollmentBean;
	}

	public static void setSelectedEnrollmentBean(
			EnrollmentBean selectedEnrollmentBean) {
		getInstance().selectedEnrollmentBean = selectedEnrollmentBean;
	}

	/**
	 * The accessors read and write the isUpdateChildList field, which starts true.
	 */
	public static boolean isUpdateChildList() {
		return getInstance().isUpdateChildList;
	}

	public static void setUpdateChildList(boolean isUpdateChildList) {
		getInstance().isUpdateChildList = isUpdateChildList;
	}

	public static List<SimpleSchoolWithDropCountBean> getDropListSchoolsList() {
		return getInstance().dropListSchoolsList;
	}

	public static void setDropListSchoolsList(
			List<SimpleSchoolWithDropCountBean> dropListSchoolsList) {
		getInstance().dropListSchoolsList = dropListSchoolsList;
	}

	public static List<DropChildEnrollmentBean> getChildDropList() {
		return getInstance().childDropList;
	}

	public static void setChildDropList(
			List<DropChildEnrollmentBean> childDropList) {
		getInstance().childDropList = childDropList;
	}

	/**
	 * This returns the count as text, "0" in a fresh instance. Any string stored by
	 * setTotalDropCount(), including null, is returned unchanged.
	 */
	public static String getTotalDropCount() {
		return getInstance().totalDropCount;
	}

	/**
	 * The value is stored without checking that it is numeric.
	 */
	public static void setTotalDropCount(String totalDropCount) {
		getInstance().totalDropCount = totalDropCount;
	}


	
}
