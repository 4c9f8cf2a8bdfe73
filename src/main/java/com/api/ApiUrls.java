/*
 * Keeps every endpoint address as a mutable public static string, and gives several names to one
 * endpoint so that screens using different names read the same default. The image and news address
 * groups have no initializer of their own. The static block fills them from default roots through
 * updatePhotoRoot and updateNewsBase, and callers can run these again with a new root to rebuild a
 * whole group in one step. The FLNET OAuth addresses stay empty until updateOAuthRedirect is
 * called with a redirect URI.
 */
package com.api;

/**
 * Addresses the screens read. Aty_action fetches the server's URL list from apiUrlListUrl and
 * ServerUrlMapper writes each listed address here, into the list's field and the fields the
 * screens read for the same endpoint; the values below are the defaults until then. Names that
 * stand for one endpoint are declared together, the screens' names taking the first one's value.
 * The defaults use AppConfig's hosts written out, since AppConfig reads serverBase while it
 * loads and so this class must not read AppConfig while it loads.
 */
public class ApiUrls {
	// 服务器URL列表的地址(启动与测试把它指向本机的服务)
	public static String apiUrlListUrl = "https://api.primary.example/myservlet4/ApiUrlList";
	// 主地址失败时用的备用地址
	public static String apiUrlListBackupUrl = "https://api.backup.example:8998/myservlet4/ApiUrlList";

	/**
	 * These roots only build the defaults below while the class loads; writing a public field
	 * later changes neither these roots nor any other field.
	 */
	private static final String accountBase = "https://portal.example:8998/webservice/account/";
	private static final String servlet4Base = "https://portal.example:8998/myservlet4/";
	private static final String servlet5Base = "https://portal.example:8998/myservlet5/";
	private static final String payBase = "https://portal.example:8998/alipay/";

	// 没有尾部斜杠，AppConfig 在其后接 "/myservlets/…"
	public static String serverBase = "http://learning.example:8080";

	// 账号
	public static String loginUrl = accountBase + "loginGet.do", loginGetUrl = loginUrl;
	/**
	 * An alias takes a copy of the first name's value when the class loads and is not linked to it
	 * afterwards. Writing thirdPartyLoginUrl later leaves userInfoByUidUrl and getAThirdUrl
	 * unchanged, so every name of an endpoint has to be written separately.
	 */
	public static String thirdPartyLoginUrl = accountBase + "getAThird.do", userInfoByUidUrl = thirdPartyLoginUrl,
			getAThirdUrl = thirdPartyLoginUrl;
	public static String accountUrl = accountBase + "toUnlock.do", toUnlockUrl = accountUrl;
	public static String personValidateUrl = accountBase + "getIDCMatch.do", getIdcMatchUrl = personValidateUrl;
	public static String forceBindPhoneUrl = accountBase + "compelMobile.do", compelMobileUrl = forceBindPhoneUrl;
	/**
	 * Four names start from the modifyMobile.do default, and any of them can later diverge from
	 * the others if only some are rewritten.
	 */
	public static String bindPhoneUrl = accountBase + "modifyMobile.do", addPhoneNumUrl = bindPhoneUrl,
			ADD_MOBILE_URL = bindPhoneUrl, modifyMobileUrl = bindPhoneUrl;
	public static String addNullPhoneNumUrl = accountBase + "active.do", activeUrl = addNullPhoneNumUrl;
	public static String addATPhoneNumUrl = accountBase + "correlated.do", correlatedUrl = addATPhoneNumUrl;
	public static String resetPasswordUrl = accountBase + "getResetInfo.do", getResetInfoUrl = resetPasswordUrl;
	public static String submitPasswordUrl = accountBase + "resetPwd.do", resetPwdUrl = submitPasswordUrl;
	public static String registerUser = accountBase + "registerMobile.do", registerMobileUrl = registerUser;
	public static String sendSmsCodeUrl = accountBase + "sendSMS.do", sendSmsUrl = sendSmsCodeUrl;
	public static String verifySmsCodeUrl = accountBase + "auth.do", authUrl = verifySmsCodeUrl;
	public static String UPDATE_USER_INFO = accountBase + "modifyAInfo.do", modifyAInfoUrl = UPDATE_USER_INFO;
	public static String UPDATE_HEAD_ICON = accountBase + "uploadIcon.do", uploadIconUrl = UPDATE_HEAD_ICON;
	public static String CHANGE_PASSWORD_URL = accountBase + "modifyPassword.do", modifyPasswordUrl = CHANGE_PASSWORD_URL;
	public static String SEND_DEVICE_URL = accountBase + "modifyADev.do", modifyADevUrl = SEND_DEVICE_URL;
	public static String ACCOUNT_LIST_URL = accountBase + "getThirds4Json.do", getThirds4JsonUrl = ACCOUNT_LIST_URL;
	public static String getMessagesUrl = accountBase + "getMsg.do", getMsgUrl = getMessagesUrl;
	public static String readMessageUrl = accountBase + "finishRead.do", finishReadUrl = readMessageUrl;
	public static String deleteMessageUrl = accountBase + "removeMsg.do", removeMsgUrl = deleteMessageUrl;

	// 课程、考试、学习任务
	public static String courseDetailUrl = servlet4Base + "CourseList", COURSE_LIST_URL = courseDetailUrl,
			STUDY_TASK_COURSES_URL = courseDetailUrl, taskCourseListUrl = courseDetailUrl,
			TEST_COURSE_LIST_URL = courseDetailUrl, courseListApiUrl = courseDetailUrl, courseListBackupUrl = courseDetailUrl;
	public static String courseResourceUrl = servlet4Base + "CourseWareList", courseWareListUrl = courseResourceUrl;
	/**
	 * As with the course list, the backup names start out equal to the main address and differ
	 * only once something writes one of them.
	 */
	public static String questionListUrl = servlet4Base + "ExamPapers", courseQuestionsUrl = questionListUrl,
			taskQuestionsUrl = questionListUrl, examPapersUrl = questionListUrl, examPapersBackupUrl = questionListUrl;
	/**
	 * Exam submission, attempt counts and the study map are under the servlet5 root, while the
	 * course, paper and task lists are under servlet4.
	 */
	public static String submitAnswersUrl = servlet5Base + "examResults_servlet", examResultsUrl = submitAnswersUrl;
	public static String answerCountUrl = servlet5Base + "examTimes_servlet", examTimesUrl = answerCountUrl;
	public static String examStartMapUrl = servlet5Base + "studymap_servlet", studyMapUrl = examStartMapUrl;
	public static String insertScoreUrl = servlet5Base + "InsertScore";
	public static String QUESTION_DESC_URL = servlet5Base + "QuestionDesc", questionDescUrl = QUESTION_DESC_URL;
	public static String questionsUrl = servlet5Base + "sendquestion_servlet", sendQuestionUrl = questionsUrl;
	public static String answerUrl = servlet5Base + "receiveanswer_servlet", receiveAnswerUrl = answerUrl;
	/**
	 * Six names share the ExamTaskList default, including the backup name.
	 */
	public static String TEST_TASKS = servlet4Base + "ExamTaskList", TEST_TASKS_URL = TEST_TASKS, taskListUrl = TEST_TASKS,
			testTaskListUrl = TEST_TASKS, examTaskListUrl = TEST_TASKS, examTaskListBackupUrl = TEST_TASKS;
	public static String STUDY_TASKS = servlet4Base + "StudyTaskList", studyTasksUrl = STUDY_TASKS,
			studyTaskListUrl = STUDY_TASKS;
	public static String LEARNING_RECORD_URL = servlet5Base + "studyrecord_servlet", learningRecordUrl = LEARNING_RECORD_URL,
			LEARNING_PROGRESS_URL = LEARNING_RECORD_URL, studyRecordUrl = LEARNING_RECORD_URL,
			studyRecordBackupUrl = LEARNING_RECORD_URL;
	/**
	 * The list, update and delete names for notes, and the three backup names, all start at the
	 * same notebook_servlet address.
	 */
	public static String noteList = servlet5Base + "notebook_servlet", updateNote = noteList, deleteNoteUrl = noteList,
			notebookBackupUrl = noteList, notebookBackupUrl2 = noteList, notebookBackupUrl3 = noteList;
	public static String collectUrl = servlet5Base + "bookcollect_servlet", bookCollectBackupUrl = collectUrl;
	public static String SCORE_URL = servlet5Base + "Get_PersonScore_Servlet", personScoreUrl = SCORE_URL;
	/**
	 * Unlike its neighbours, this default is on a host of its own and is not built from one of the
	 * base constants.
	 */
	public static String COURSE_ANNOUNCEMENT_URL = "https://service.example/iescore/classNoticeList",
			classNoticeListUrl = COURSE_ANNOUNCEMENT_URL;
	public static String searchUrl = servlet4Base + "CourseSearch2", SEARCH_URL = searchUrl, courseSearch2Url = searchUrl;
	public static String hotSearchUrl = servlet5Base + "GetSearchKD_servlet", hotKeywordsUrl = hotSearchUrl,
			hotWordsUrl = hotSearchUrl, HOT_SEARCH_URL = hotSearchUrl, getSearchKdUrl = hotSearchUrl;

	// 我的：购物车、购买记录、余额、抽奖、版本、反馈
	public static String SHOPPING_CART_URL = payBase + "ShoppingCart", shoppingCartUrl = SHOPPING_CART_URL;
	public static String purchaseRecordsUrl = payBase + "PurchursedList", purchasedListUrl = purchaseRecordsUrl;
	public static String BALANCE_URL = payBase + "Balance";
	public static String transactionListUrl = payBase + "TransactionList";
	public static String lotteryUrl = servlet5Base + "LotteryServlet";
	public static String LOTTERY_LIST_URL = servlet5Base + "LotteryList";
	/**
	 * The Type=ANDROID query is stored as part of the address itself.
	 */
	public static String appVersionUrl = servlet4Base + "APPVersionUpdate?Type=ANDROID", VERSION_CHECK_URL = appVersionUrl,
			appVersionUpdateUrl = appVersionUrl;
	public static String cjFeedbackUrl = "https://portal.example:8998/h5/htmls/feedback.html", feedbackUrl = cjFeedbackUrl;
	public static String personInfoUrl = "https://edu.example:8998/myservlet5/PersonInfo";
	public static String feedbackListUrl = serverBase + "/myservlets/usermessage_servlet", feedbackPostUrl = feedbackListUrl,
			userMessageUrl = feedbackListUrl, userMessageBackupUrl = feedbackListUrl;
	// 以 "?" 结尾，调用方在其后接 "User=…"
	public static String uploadUrl = serverBase + "/myservlets/userMessagePicServlet?", userMessagePicUrl = uploadUrl;

	// 服务器列表中有、界面尚未读取的地址
	public static String courseSearchUrl, courseSearchBackupUrl, studyTaskList2Url, examTaskList2Url,
			courseCategoryPreferUrl, iecourseUrl, personalCenterUrl, sendSearchKdUrl, iapIosVerifyUrl, iapTradeLogUrl;

	// 图片：photoRootUrl 为图片服务器根目录，updatePhotoRoot 由它重建下面各地址
	public static String photoRootUrl = "http://portal.example/";
	// 图片目录：调用方在其后接 "medium/" 与文件名
	public static String imageBaseUrl, IMAGE_BASE_URL, photoBaseUrl, baseUrl, STUDY_TASK_IMAGE_URL, UPLODE_FILE_ADDRESS;
	// 中图目录：调用方直接接文件名
	public static String COURSE_IMAGE_URL, IMAGE_URL, PHOTO_BASE_URL, coursePhotoUrl, projectPhotoUrl;
	// 试题图片所在的网页目录，调用方接 pageId + "/" + 文件名
	public static String htmlBaseUrl, questionPhotoUrl;
	// 分类与标签图标：图片路径相对于根目录
	public static String HTTP_FORMAT, iconBaseUrl;

	// 资讯(REST)：updateNewsBase 由以 "/" 结尾的根地址重建
	public static String NEWS_LIST_URL, categoryNewsUrl, newsDetailUrl, newsUrl, commentListUrl, commentsBaseUrl,
			commentUrl, commentReplyUrl, likeUrl, likesBaseUrl, unlikeUrl, cancelLikesBaseUrl, favorBaseUrl, BASE_URL;

	// FLNET 登录：flnetUrl 为其授权服务器的根地址，为空时登录页不显示该入口
	public static String flnetUrl = "https://flnet.example/flnet/";
	/**
	 * flnetRedirectUrl, flnetLoginUrl, flnetTokenUrl and flnetUserInfoUrl remain null until
	 * updateOAuthRedirect runs; the static block does not set them.
	 */
	public static String flnetOAuthRedirectUri, flnetRedirectUrl, flnetLoginUrl, flnetTokenUrl, flnetUserInfoUrl;

	static {
		// Static initializers run in textual order, so photoRootUrl already holds its default
		// here. Until this block runs, the image and news fields are null.
		updatePhotoRoot(photoRootUrl);
		updateNewsBase("https://service.example/v1/");
	}

	public static void updatePhotoRoot(String url) {
		imageBaseUrl = IMAGE_BASE_URL = photoBaseUrl = baseUrl = STUDY_TASK_IMAGE_URL = UPLODE_FILE_ADDRESS =
				url + "photo/course/";
		COURSE_IMAGE_URL = IMAGE_URL = PHOTO_BASE_URL = coursePhotoUrl = url + "photo/course/medium/";
		projectPhotoUrl = url + "photo/project/medium/";
		htmlBaseUrl = questionPhotoUrl = url + "Html/";
		HTTP_FORMAT = iconBaseUrl = url;
	}

	public static void updateNewsBase(String url) {
		NEWS_LIST_URL = url + "news";
		categoryNewsUrl = url + "categories/";
		newsDetailUrl = newsUrl = commentListUrl = commentsBaseUrl = commentUrl = commentReplyUrl = likeUrl =
				likesBaseUrl = favorBaseUrl = url + "news/";
		unlikeUrl = cancelLikesBaseUrl = url + "cancel/news/";
		BASE_URL = url;
	}

	/**
	 * Reads flnetUrl at call time, so flnetUrl must hold the intended root before this runs. The
	 * uri is appended as given, with no URL encoding, and is also stored unchanged in
	 * flnetRedirectUrl.
	 */
	public static void updateOAuthRedirect(String uri) {
		flnetRedirectUrl = uri;
		flnetLoginUrl = flnetUrl + "oauth/authorize?response_type=code&client_uuid=YOUR_CLIENT_UUID&redirect_uri=" + uri;
		flnetTokenUrl = flnetUrl + "oauth/token";
		flnetUserInfoUrl = flnetUrl + "api/user";
	}
}
