/*
 * Holds the app's endpoint URLs and storage path as static strings. Most are built when the class
 * initializes, by joining the API host from ApiUrls, or one of the two base URLs declared near the
 * top, with a path. Values are computed once, in declaration order, so changing a base URL later
 * only reaches the fields that updatePhotoUrls() rebuilds. Callers must invoke it after assigning
 * httpBaseUrl.
 */
package com.api;

import android.os.Environment;

public class AppConfig {
	/**
	 * Final and built when AppConfig is first loaded, so it keeps whatever ApiUrls.serverBase held
	 * at that moment.
	 */
	public static final String videoListUrl = ApiUrls.serverBase+"/myservlets/videolist_servlet";
	/**
	 * Resolved once at class load as the external storage root path with the folder name appended,
	 * e.g. a root of /storage/emulated/0 gives /storage/emulated/0/appdictionary.
	 */
	public static final String dictionaryDir = Environment.getExternalStorageDirectory()+"/appdictionary";

	/**
	 * Concatenating with "" turns serverBase into a String of its value, read once here, so a
	 * later change to ApiUrls.serverBase is not seen.
	 */
	public static String baseUrl = "" + ApiUrls.serverBase;
	public static String userMessageUrl = ApiUrls.serverBase+"/myservlets/usermessage_servlet";

	/**
	 * Most myservlet4, myservlet5 and alipay endpoints below are prefixed with this value, and
	 * since it ends in a slash their suffixes start without one; both base fields must stay above
	 * every field that concatenates them, because static initializers run in declaration order.
	 */
	public static String secureBaseUrl = "https://portal.example:8998/";
	/**
	 * Prefix for the image, PDF and library paths; reassigning it changes nothing until
	 * updatePhotoUrls() runs.
	 */
	public static String httpBaseUrl = "http://portal.example/";

	public static String dataUrl = "http://data.example/app/V4/data";
	public static String testUrl = "http://portal.example:8080/test";

	/**
	 * URLs ending in ?lists or ?list carry a fixed flag, while those ending in & or ? are shaped
	 * so key=value pairs can be appended directly, e.g. recommendCourseUrl + "id=5" gives
	 * .../RecommendCourse?lists&id=5.
	 */
	public static String courseCategoryUrl = secureBaseUrl + "myservlet4/coursecategory?lists";
	public static String courseGenreUrl = secureBaseUrl + "myservlet4/CourseGenre?list";
	/**
	 * Folder URLs ending in a slash take a file name appended, e.g. courseMediumPhotoUrl +
	 * "12.jpg".
	 */
	public static String courseMediumPhotoUrl = httpBaseUrl + "photo/course/medium/";
	public static String courseLargePhotoUrl = httpBaseUrl + "photo/course/large/";
	public static String courseThumbnailUrl = httpBaseUrl + "photo/course/thumbnail/";
	public static String projectMediumPhotoUrl = httpBaseUrl + "photo/project/medium/";
	public static String projectLargePhotoUrl = httpBaseUrl + "photo/project/large/";
	public static String companyListUrl = secureBaseUrl + "myservlet4/CompanyList?lists";
	public static String courseCategoryPreferUrl = secureBaseUrl + "myservlet4/CourseCategoryPrefer?lists";
	public static String backdropMediumUrl = httpBaseUrl + "photo/backdrop/medium/";
	public static String logoMediumUrl = httpBaseUrl + "photo/logo/medium/";
	public static String recommendCourseUrl = secureBaseUrl + "myservlet4/RecommendCourse?lists&";
	
	public static String courseWareListUrl = secureBaseUrl + "myservlet4/CourseWareList?lists&";
	/**
	 * Base folders for standard and high definition video; a file name is appended to pick a clip.
	 */
	public static String sdVideoBaseUrl = "http://portal.example:8134/SD/";
	public static String hdVideoBaseUrl = "http://portal.example:8134/HD/";
	public static String sendMessageUrl = secureBaseUrl + "myservlet5/sendmessage_servlet?";
	public static String bookMessageUrl = secureBaseUrl + "myservlet5/bookmessage_servlet";
	public static String courseProjectUrl = secureBaseUrl + "myservlet4/CourseProject?lists&";
	public static String courseProjectListUrl = secureBaseUrl + "myservlet4/CourseProject?lists&";
	public static String fulearnDataUrl = "http://data.example/app/V4/data";
	public static String bookCollectUrl = secureBaseUrl + "myservlet5/bookcollect_servlet";
	public static String notebookUrl = secureBaseUrl + "myservlet5/notebook_servlet";
	public static String bookCollectQueryUrl = secureBaseUrl + "myservlet5/bookcollect_servlet?";
	public static String courseFilterListUrl = secureBaseUrl + "myservlet4/CourseFilterList?list";
	public static String courseFilterGenreListUrl = secureBaseUrl + "myservlet4/CourseFilterGenreList?list";
	public static String studyRecordUrl = secureBaseUrl + "myservlet5/studyrecord_servlet";
	public static String studyRecordListUrl = secureBaseUrl + "myservlet5/studyrecord_servlet";
	
	public static String genreLargePhotoUrl = httpBaseUrl + "photo/genre/large/";
	public static String genreMediumPhotoUrl = httpBaseUrl + "photo/genre/medium/";
	public static String loginRecordUrl = secureBaseUrl + "myservlet5/LoginRecord_servlet";
	/**
	 * pdfUrl, libsUrl and advertisingTextUrl are derived from httpBaseUrl but are not rebuilt by
	 * updatePhotoUrls(), so they keep the host from class load.
	 */
	public static String pdfUrl = httpBaseUrl + "File/pdf/";
	public static String pagePicUrl = httpBaseUrl + "PIC/page.jpg";
	public static String coursePreferUrl = secureBaseUrl + "myservlet4/CoursePrefer?list";
	public static String courseListUrl = secureBaseUrl + "myservlet4/CourseList?lists";
	public static String libsUrl = httpBaseUrl + "Libs/";

	/**
	 * Payment endpoints share secureBaseUrl and end in ? so query parameters can follow.
	 */
	public static String alipayUrl = secureBaseUrl + "alipay/alipay?";
	public static String weixinPayUrl = secureBaseUrl + "alipay/WeiXinPay?";
	public static String findPurchasedUrl = secureBaseUrl + "alipay/FindPurchursed?";
	public static String shoppingCartUrl = secureBaseUrl + "alipay/ShoppingCart?";

	public static String introPageListUrl = secureBaseUrl + "myservlet4/IntroPageList?list";
	public static String introPhotoUrl = httpBaseUrl + "photo/Intro/";
	public static String startAdPhotoUrl = httpBaseUrl + "photo/StartAD/";
	public static String homeAdPhotoUrl = httpBaseUrl + "photo/HomeAD/";
	public static String similarCourseUrl = secureBaseUrl + "myservlet4/SimilarCourse?list&";
	public static String advertisListUrl = secureBaseUrl + "myservlet4/AdvertisList?lists&";
	public static String advertisListUrl2 = secureBaseUrl + "myservlet4/AdvertisList?lists";
	public static String courseListUrl2 = secureBaseUrl + "myservlet4/CourseList?lists&";
	public static String courseProjectUrl2 = secureBaseUrl + "myservlet4/CourseProject?lists&";

	public static String studyRecordCountUrl = secureBaseUrl + "myservlet5/studyrecordcount_servlet";
	public static String weixinAppPayUrl = secureBaseUrl + "alipay/WeiXinAppPay?";
	/**
	 * Absolute external payment endpoint, independent of either base URL.
	 */
	public static String wechatUnifiedOrderUrl = "https://api.mch.weixin.qq.com/pay/unifiedorder";
	public static String accountImageUrl = secureBaseUrl + "webservice/account/getImage.do?";
	public static String appVersionUpdateUrl = secureBaseUrl + "myservlet4/APPVersionUpdate?";

	public static String timeStampUrl = secureBaseUrl + "myservlet5/TimeStamp_servlet";
	public static String examTimesUrl = secureBaseUrl + "myservlet5/examTimes_servlet?";
	public static String htmlBaseUrl = "http://portal.example/Html/";

	/**
	 * Written out in full rather than built from secureBaseUrl, like most fields below, so it
	 * stays fixed whatever the base fields hold.
	 */
	public static String crashReportUrl = "https://portal.example:8998/myservlet5/Crash_servlet";
	// The lottery's draw page; LotteryActivity adds "?SerialNumber=" and the ticket's number.
	public static String lotteryPageUrl = "http://lottery.example/lottery/index.html";
	
	// PT 视频地址
	public static String ptVideo1Url = "http://portal.example:8134/PT/p01.mp4";
	/**
	 * Complete file URLs used as they are, unlike the SD and HD folders that need a file name
	 * appended.
	 */
	public static String ptVideo2Url = "http://portal.example:8134/PT/p02.mp4";

	public static String advertisingTextUrl = httpBaseUrl + "Advertising/500.txt ";

	public static String studyTimeUrl = "https://portal.example:8998/myservlet5/studytime_servlet";

	public static String studyMapUrl = "https://portal.example:8998/myservlet5/studymap_servlet";
	
	/**
	 * Ends in ? so share parameters are appended as a query.
	 */
	public static String shareHtmlUrl = "https://portal.example:8998/h5/htmls/share.html?";
	
	public static String loginUserUrl = "https://portal.example:8998//myservlet5/LoginUser";
	
	public static String iosVerifyUrl = secureBaseUrl + "myservlet5/IOSVerify?";
	
	public static String purchaseCourseUrl = "   https://portal.example:8998/myservlet5/PurchaseCourse?";
	
	/**
	 * The fields through scanResultUrl point at a second host, and none is derived from a base
	 * field.
	 */
	public static String testScoreListUrl = "https://service.example/myservlet5/TestScoreList?";
	public static String registerDeviceUrl = "https://service.example/webservice/swap/registerDevice.do?";
	public static String offlineLearningUrl = "https://service.example/v1/myservlet5/offlinelearning";
	public static String classRecordListUrl = "https://service.example/iescore/ClassRecordVMList";
	public static String attendanceCheckListUrl = "https://service.example/iescore/AttendanceCheckList";
	public static String importNoticeListUrl = "https://service.example/iescore/ImportNoticeList";
	public static String classRoomMapUrl = "https://service.example/iescore/ClassRoomMap";
	public static String reportingNoticeListUrl = "https://service.example/iescore/ReportingNoticeList";
	public static String classNoticeListUrl = "https://service.example/iescore/classNoticeList2";
	public static String teacherInfoListUrl = "https://service.example/iescore/TeacherInfoList";
	public static String startNoticeListUrl = "https://service.example/iescore/StartNoticeList";
	public static String transationNoticeListUrl = "https://service.example/iescore/TransationNoticeList";
	public static String otherNoticeListUrl = "https://service.example/iescore/OtherNoticeList";
	public static String courseRecordListUrl = "https://service.example/iescore/CourseRecordList";
	public static String courseCategoryPrefer2Url = "https://service.example/myservlet4/CourseCategoryPrefer2?lists";
	public static String scanConfirmUrl = "https://service.example/v1/scan/confirm";
	public static String oauthTokenUrl = "https://service.example/oauth/token";
	public static String scanResultUrl = "https://service.example/scanresult";


	// Rebuilds the photo URLs from the current httpBaseUrl.
	public static void updatePhotoUrls() {
		courseMediumPhotoUrl = httpBaseUrl + "photo/course/medium/";
		courseLargePhotoUrl = httpBaseUrl + "photo/course/large/";
		courseThumbnailUrl = httpBaseUrl + "photo/course/thumbnail/";
		projectMediumPhotoUrl = httpBaseUrl + "photo/project/medium/";
		projectLargePhotoUrl = httpBaseUrl + "photo/project/large/";
		backdropMediumUrl = httpBaseUrl + "photo/backdrop/medium/";
		logoMediumUrl = httpBaseUrl + "photo/logo/medium/";
		genreLargePhotoUrl = httpBaseUrl + "photo/genre/large/";
		genreMediumPhotoUrl = httpBaseUrl + "photo/genre/medium/";
		pagePicUrl = httpBaseUrl + "PIC/page.jpg";
		introPhotoUrl = httpBaseUrl + "photo/Intro/";
		startAdPhotoUrl = httpBaseUrl + "photo/StartAD/";
		homeAdPhotoUrl = httpBaseUrl + "photo/HomeAD/";
	}
}
