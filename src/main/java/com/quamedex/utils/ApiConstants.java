/*
 * Gathers the app's shared constants in one class: numeric result codes, the keys under which
 * response maps carry status, messages and beans, the request timeout, base service and payment
 * gateway addresses, service method suffixes, and field and wrapper type key names. Several names
 * share one value, so code that compares these strings or ints cannot tell such constants apart.
 * All keys are case-sensitive strings.
 */
package com.quamedex.utils;

public class ApiConstants {

	// For HTTP Wrapper
	public static final int kSuccessCode = 0;
	/**
	 * Success is 0 and failure is -1, so a plain sign test separates them.
	 */
	public static final int kFailureCode = -1;
	public static final String kErrorMsgKey = "errorMessages";
	public static final String kHttpStatusKey = "HttpStatus";
	/**
	 * kStatusCode, kStatus and kApiStatus all hold "status", so a lookup with any of them reads
	 * the same entry.
	 */
	public static final String kStatusCode = "status";
	public static final String kStatus = "status";
	public static final String kApiStatus = "status";
	public static final String kResponseBeanKey = "responseBean";
	public static final String kApiSuccessfulMsgKey = "success";
	public static final String kApiFailedMsgKey = "failed";
	public static final String kValueNull = "null";
	/**
	 * Has the same value, 1, as kLoginInvalidCode, so an int result of 1 matches both.
	 */
	public static final int kInvalidData = 1;
	public static final String kSuccessMsgKey = "OK";
	/**
	 * Network and timeout errors each exist both as a string ("101", "102") and as an int (101,
	 * 102). kInvalidSessionCode is -102, which differs from the timeout code only in sign.
	 */
	public static final String kNetworkErrorExceptionKey = "101";
	public static final int kNetworkErrorExceptionResponseKey = 101;
	public static final String kTimeOutErrorExceptionKey = "102";
	public static final int kTimeOutErrorExceptionResponseKey = 102;
	public static final int kInvalidSessionCode = -102;
	public static final int kLoginInvalidCode = 1;
	
	/**
	 * These keys are capitalized ("StatusCode", "Msg"), unlike the lowercase "status" key above,
	 * so they name different entries.
	 */
	public static final String kResultCode = "StatusCode";
	public static final String kResultData ="Msg";
	public static final String kNetworkError = "Failed";
	public static final String kApiError = "API Error";
	public static final String kAlert = "Alert";
	public static final String kAppName = "WorldSpeak";
	public static final String KResponseMessagesKey = "responseMessages";
	
	/**
	 * 20 * 1000 = 20000 milliseconds, that is 20 seconds.
	 */
	public static final int kRequestTimeOutInMills = 20 * 1000;
	
	public static final String kGroupId = "1";
	
	/**
	 * The development base address uses plain HTTP and the production one uses HTTPS. Only the
	 * scheme, host and path differ.
	 */
	public static final String KTDevBaseURL = "http://devservices.schoolapp.example/Service1.asmx";
	public static final String kKTBaseURL = "https://services.schoolapp.example/service1.asmx";
	
	/**
	 * The first gateway has both a test and a production address. The second one (FD) has only a
	 * test address here.
	 */
	public static final String gatewayTestURL = "https://test.t3secure.net/x-chargeweb.dll";
	public static final String gatewayProdUrl = "https://gw.t3secure.net/x-chargeweb.dll";
	public static final String FDgatewayTestURL = "https://api.demo.globalgatewaye4.firstdata.com/transaction";
	
	// Api SuffixURLs
	public static final String kgetLogDataApiURL = "logData";
	public static final String kLoginApiURL = "login";
	public static final String kfindChildApiURL = "findChildWithClasses";
	public static final String kCreateorUpdateChildApiURL = "createOrUpdateChild";
	public static final String kgetChildApiURL = "getChildren";
	public static final String kgetAlbumApiURL = "getGalleries";
	public static final String kgetAlbumPictureApiURL = "getGalleryPhotos";
	public static final String kgetDayMenuApiURL = "getDayMenu";
	/**
	 * Holds "getClasses", the same value as KgetClasses further down.
	 */
	public static final String kgetClassApiURL = "getClasses";
	public static final String kgetSchoolInfoApiURL = "getSchoolInfo";
	public static final String kgetEventApiURL = "getEvents";
	public static final String kgetNewsApiURL = "getNews";
	public static final String kgetMasterMenuApiURL = "getMasterMenu";
	public static final String kgetContactApiURL = "getGroupInfo";
	public static final String kPushMessageApiURL = "pushMessage";
	public static final String kgetUpdateProfileApiURL = "createOrUpdateGroup";
	public static final String kgetAdminEnrollmentApiURL = "getEnrollmentList";
	/**
	 * Holds the same value as kgetSessionAttendanceApiURL, so the two constants name one method.
	 */
	public static final String kgetEnrollmentwithAttendanceApiURL = "getEnrollmentsWithAttendance";
	public static final String kCreateorUpdateAttendanceApiURL = "createOrUpdateAttendance";
	public static final String kgetSessionApiURL = "getSessions";
	public static final String kCreateorUpdateSessionApiURL = "createOrUpdateSession";
	public static final String kDeleteSessionApiURL = "deleteSession";
	public static final String kChangePasswordApiURL = "changePassword";
	public static final String kCreateorUpdateSchooolApiURL = "createOrUpdateSchool";
	public static final String kgetSchoolApiURL = "getSchools";
/**
 * Same kind of suffix constant as its neighbours, despite the different indentation.
 */
public static final String kAddSchoolApiURL = "addSchool";
	public static final String kCreateorUpdateDeviceApiURL = "registerOrUpdateDevice";
	public static final String kCreateorUpdateDayMenuApiURL = "createOrUpdateDayMenu";
	public static final String kCreateorUpdateEventApiURL = "createOrUpdateEvent";
	public static final String kCreateorUpdateNewsApiURL = "createOrUpdateNews";
	public static final String kDeleteEventApiURL = "deleteEvent";
	public static final String kDeleteNewsApiURL = "deleteNews";
	public static final String kCreateorUpdateMasterMenuApiURL = "createOrUpdateMasterMenu";
	public static final String kgetChildLunchPofileApiURL = "getChildLunchProfile";
	public static final String kgetAttendanceReportApiURL = "getAttendanceReport";
	public static final String kDeleteAlbumApiURL = "deleteGallery";
	public static final String kCreateorUpdateGalleryApiURL = "createOrUpdateGallery";
	public static final String kResetPasswordApiURL = "resetPassword";
	public static final String kCreateorUpdateGalleryphotoApiURL = "createOrUpdateGalleryPhoto";
	public static final String kgetGroupSchoolApiURL = "getGroupSchools";

	public static final String kgetSessionAttendanceApiURL = "getEnrollmentsWithAttendance";

	public static final String KgetClasses = "getClasses";
	public static final String kgetUserApiURL = "getUsers";
	
	public static final String kCreateorUpdateAccountApiURL = "createOrUpdateAccount";
	public static final String kCreateorUpdateClassApiURL = "createOrUpdateClass";
	public static final String kDeleteClassApiURL = "deleteClass";
	
	public static final String kApproveAccountRequestApiURL = "approveAccountRequest";
	
	//User Objects 
	
	public static final String kUserType = "userType";
	/**
	 * Field keys are camelCase; exact spelling and case must match what the service sends and
	 * expects.
	 */
	public static final String kFirstName = "firstName";
	public static final String kLastName = "lastName";
	public static final String kEmail = "email";
	public static final String kPrimaryPhone = "primaryPhone";
	public static final String kSecondaryPhone = "secondaryPhone";
	
//School objects
	public static final String kSchoolName = "schoolName";
	/**
	 * Address fields; street1 and street2 are separate keys.
	 */
	public static final String kStreet1 = "street1";
	public static final String kStreet2 = "street2";
	public static final String kCity = "city";
	public static final String kState = "state";
	public static final String kZip = "zip";
	public static final String kLink = "link";
	public static final String kWebsite = "website";
	public static final String kFax = "fax";
	
	/**
	 * Miscellaneous field keys shared by children, events, news, alerts and attendance.
	 */
	public static final String kAge = "age";
	public static final String kReminderDate = "reminderDate";
	public static final String kExpiryDate = "expiryDate";
	public static final String kEventDate = "eventDate";
	public static final String kChildMessage = "childMessage";
	public static final String kSchoolId = "schoolId";
	/**
	 * Unlike the other id keys, this one is all lowercase ("galleryid"); the case has to stay as
	 * written.
	 */
	public static final String kGalleryID = "galleryid";
	public static final String kClassId = "classId";
	public static final String kChildLastName = "childLastName";
	public static final String kChildId = "childId";
	public static final String kDocDescription ="docDescription";
	public static final String kDescription = "description";
	public static final String kEventDescription = "eventDescription";
	public static final String kEventId = "eventId";
	public static final String kNewsId = "newsId";
	public static final String kAlertId = "alertId";
	public static final String kAttendanceId = "attendanceId";
	
	
	// Byte Wrapper Data Types....
	
	public static final String kAlertList = "AlertList";
	/**
	 * Wrapper type names start with a capital (for example "EventList"), which keeps them distinct
	 * from the camelCase field keys.
	 */
	public static final String kEventWithAttendanceList = "EventWithAttendanceList";
	public static final String kEventWithAttendanceCountList = "EventWithAttendanceCountList";
	public static final String kNewsList ="NewsList";
	/**
	 * Placed among the wrapper types but written camelCase like the field keys.
	 */
	public static final String kChildFirstName = "childFirstName";
	public static final String kEventList = "EventList";
	public static final String kSchoolInfo = "SchoolInfo";
	public static final String kSchool = "School";
	/**
	 * "Status" with a capital S is a different key from the lowercase "status" used by kStatus.
	 */
	public static final String kStatusResults ="Status";
	public static final String kAttendCount = "attendCount";
	public static final String kNewsResult = "News";
	public static final String kCreatedByFirst = "createdByFirst";
	public static final String kCreatedByLast = "createdByLast";
	public static final String kEventAttendanceNote ="EventAttendanceNote";
	public static final String kCreatedBy = "createdBy";
	public static final String kEEventWithAttendance = "EventWithAttendance";
	public static final String kEventWithAttendanceCount ="EventWithAttendanceCount";
	public static final String kEventAttendanceStatus = "EventAttendanceStatus";
	/**
	 * Counts for undecided and declined attendance, alongside kAttendCount.
	 */
	public static final String kUndecidedCount = "undecidedCount";
	public static final String kDeclineCount = "declineCount";
	/**
	 * "User" names the wrapper entry for user results.
	 */
	public static final String kUserResults = "User";
	
}
