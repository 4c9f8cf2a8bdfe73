/*
 * Copies a server-supplied list of named URLs into static fields of AppConfig and ApiUrls, then
 * logs every entry whose name matched none of the known names. A first pass walks the list and
 * compares each element's name, ignoring letter case, against a fixed set of names. Each
 * comparison is its own if rather than an else-if, so an element whose name appears in several
 * tests fills every matching group of fields, in the order the tests are written. Each match
 * records the element's index in a local array, and a second pass uses those indices to find and
 * log the leftovers. The target fields are shared static state: a later call overwrites the fields
 * it matches, and fields whose names are missing from the new list keep their previous values.
 */
package com.api;

import android.util.Log;

import com.bean.Server_url;

import java.util.List;

/**
 * Keeps no state of its own; its single static method writes straight into static fields of
 * AppConfig and ApiUrls and calls their update methods.
 */
public class ServerUrlMapper {

    /**
     * 将服务器下发的 URL 列表按名称映射到 AppConfig 与 ApiUrls 中，
     * 未识别的名称会输出错误日志。
     */
    public static void mapServerUrls(List<Server_url> serverUrls) {
        // The limit is 300 matches per call, not 300 elements: one element can add several entries
        // (a CourseList entry adds three), and a 301st write throws
        // ArrayIndexOutOfBoundsException. Only the first idx slots hold real indices.
        int[] flag = new int[300]; // 记录已处理索引，便于后续未知项提示
        // idx counts the matches so far and is always the next free slot in flag; once the first
        // loop ends it marks how far the second loop searches.
        int idx = 0;
        // A null list throws NullPointerException at size(); an empty list skips both loops, so
        // nothing is assigned and nothing is logged. If two elements share a name, in any letter
        // case, both are processed in list order and the later one's URL is what the fields end up
        // holding.
        for (int i = 0; i < serverUrls.size(); i++) {
            // An element with a null name throws NullPointerException at this first comparison and
            // stops the whole mapping, with the fields of earlier elements already set. Because
            // equalsIgnoreCase is used, "SCANRESULT" and "ScanResult" match as well.
            if (serverUrls.get(i).getName().equalsIgnoreCase("scanresult")) {
                flag[idx++] = i;
                // Prefixing "" makes the stored value the result of string concatenation, so a
                // null URL becomes the four-character text "null" instead of a null field. Plain
                // assignments, such as the one for AndroidPdfSo, keep a null as null.
                AppConfig.scanResultUrl = "" + serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("token")) {
                flag[idx++] = i;
                AppConfig.oauthTokenUrl = "" + serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("confirm")) {
                flag[idx++] = i;
                AppConfig.scanConfirmUrl = "" + serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("IapPurchaseCourse")) {
                flag[idx++] = i;
                AppConfig.purchaseCourseUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("CourseRecordList")) {
                flag[idx++] = i;
                AppConfig.courseRecordListUrl = "" + serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("offlinelearning")) {
                flag[idx++] = i;
                AppConfig.offlineLearningUrl = "" + serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("TeacherInfoList")) {
                flag[idx++] = i;
                AppConfig.teacherInfoListUrl = "" + serverUrls.get(i).getUrl();
            }
            // This name ends in 2 and fills only AppConfig.classNoticeListUrl. The plain
            // classNoticeList name is tested further down and fills ApiUrls.classNoticeListUrl, so
            // the two same-named fields can hold different URLs.
            if (serverUrls.get(i).getName().equalsIgnoreCase("classNoticeList2")) {
                flag[idx++] = i;
                AppConfig.classNoticeListUrl = "" + serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("OtherNoticeList")) {
                flag[idx++] = i;
                AppConfig.otherNoticeListUrl = "" + serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("TransationNoticeList")) {
                flag[idx++] = i;
                AppConfig.transationNoticeListUrl = "" + serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("StartNoticeList")) {
                flag[idx++] = i;
                AppConfig.startNoticeListUrl = "" + serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("ReportingNoticeList")) {
                flag[idx++] = i;
                AppConfig.reportingNoticeListUrl = "" + serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("ImportNoticeList")) {
                flag[idx++] = i;
                AppConfig.importNoticeListUrl = "" + serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("ClassRoomMap")) {
                flag[idx++] = i;
                AppConfig.classRoomMapUrl = "" + serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("AttendanceCheckList")) {
                flag[idx++] = i;
                AppConfig.attendanceCheckListUrl = "" + serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("ClassRecordVMList")) {
                flag[idx++] = i;
                AppConfig.classRecordListUrl = "" + serverUrls.get(i).getUrl();
            }
            // CourseCategoryPrefer2 feeds AppConfig only; the plain CourseCategoryPrefer name is
            // matched further down and fills ApiUrls.courseCategoryPreferUrl instead.
            if (serverUrls.get(i).getName().equalsIgnoreCase("CourseCategoryPrefer2")) {
                flag[idx++] = i;
                AppConfig.courseCategoryPrefer2Url = "" + serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("registerDevice.do")) {
                flag[idx++] = i;
                // The name includes the ".do" suffix, and the comparison needs the full text, so
                // "registerDevice" alone would match nothing here and would be logged by the
                // second pass.
                AppConfig.registerDeviceUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("TestScoreList")) {
                flag[idx++] = i;
                AppConfig.testScoreListUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("AndroidPdfSo")) {
                flag[idx++] = i;
                // The URL is stored as given, with no question mark and no concatenation, so a
                // null URL stays null.
                AppConfig.libsUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("LoginUser")) {
                flag[idx++] = i;
                AppConfig.loginUserUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("VideoTitleURL")) {
                flag[idx++] = i;
                AppConfig.ptVideo1Url = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("photoFileRoot")) {
                flag[idx++] = i;
                // The base URL is written before updatePhotoUrls() is called, so that call runs
                // with the new value already in place. The same photoFileRoot element is matched
                // again further down for ApiUrls, which adds a second flag entry for it.
                AppConfig.httpBaseUrl = serverUrls.get(i).getUrl();
                AppConfig.updatePhotoUrls();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("NoPlayAdvertisFile")) {
                flag[idx++] = i;
                AppConfig.advertisingTextUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("VideoTailURL")) {
                flag[idx++] = i;
                AppConfig.ptVideo2Url = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("H5ShareURL")) {
                flag[idx++] = i;
                AppConfig.shareHtmlUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("coursecategory")) {
                flag[idx++] = i;
                AppConfig.courseCategoryUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("CourseGenre")) {
                flag[idx++] = i;
                AppConfig.courseGenreUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("CompanyList")) {
                flag[idx++] = i;
                AppConfig.companyListUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("RecommendCourse")) {
                flag[idx++] = i;
                AppConfig.recommendCourseUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("CourseWareList")) {
                flag[idx++] = i;
                AppConfig.courseWareListUrl = serverUrls.get(i).getUrl() + "?";
                // The chain assigns from right to left: the bare URL goes into
                // ApiUrls.courseResourceUrl, and that same String then goes into
                // ApiUrls.courseWareListUrl. Only the AppConfig field gets the trailing question
                // mark.
                ApiUrls.courseWareListUrl = ApiUrls.courseResourceUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("sendmessage_servlet")) {
                flag[idx++] = i;
                AppConfig.sendMessageUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("bookmessage_servlet")) {
                flag[idx++] = i;
                AppConfig.bookMessageUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("CourseProject")) {
                flag[idx++] = i;
                // One URL fills three AppConfig fields with equal "?"-suffixed strings; each
                // concatenation creates its own String.
                AppConfig.courseProjectUrl = serverUrls.get(i).getUrl() + "?";
                AppConfig.courseProjectListUrl = serverUrls.get(i).getUrl() + "?";
                AppConfig.courseProjectUrl2 = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("bookcollect_servlet")) {
                flag[idx++] = i;
                // The AppConfig field gets the "?" form, while the ApiUrls field on the next line
                // gets the bare URL from the same element.
                AppConfig.bookCollectQueryUrl = serverUrls.get(i).getUrl() + "?";
                ApiUrls.bookCollectBackupUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("notebook_servlet")) {
                flag[idx++] = i;
                AppConfig.notebookUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("CourseFilterList")) {
                flag[idx++] = i;
                AppConfig.courseFilterListUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("CourseFilterGenreList")) {
                flag[idx++] = i;
                AppConfig.courseFilterGenreListUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("studyrecord_servlet")) {
                flag[idx++] = i;
                // Both AppConfig fields get the bare URL; studyrecord_servlet is matched a second
                // time further down for five ApiUrls fields.
                AppConfig.studyRecordUrl = serverUrls.get(i).getUrl();
                AppConfig.studyRecordListUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("LoginRecord_servlet")) {
                flag[idx++] = i;
                AppConfig.loginRecordUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("CoursePrefer")) {
                flag[idx++] = i;
                AppConfig.coursePreferUrl = serverUrls.get(i).getUrl() + "?";
            }
            // First of three CourseList tests. This one, the one that sets courseListUrl2 and the
            // ApiUrls one further down all run for the same element, so one CourseList entry adds
            // three indices to flag.
            if (serverUrls.get(i).getName().equalsIgnoreCase("CourseList")) {
                flag[idx++] = i;
                AppConfig.courseListUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("alipay")) {
                flag[idx++] = i;
                AppConfig.alipayUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("FindPurchursed")) {
                flag[idx++] = i;
                AppConfig.findPurchasedUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("ShoppingCart")) {
                flag[idx++] = i;
                AppConfig.shoppingCartUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("IntroPageList")) {
                flag[idx++] = i;
                AppConfig.introPageListUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("SimilarCourse")) {
                flag[idx++] = i;
                AppConfig.similarCourseUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("AdvertisList")) {
                flag[idx++] = i;
                AppConfig.advertisListUrl = serverUrls.get(i).getUrl() + "?";
                AppConfig.advertisListUrl2 = serverUrls.get(i).getUrl();
            }
            // Same name as the earlier CourseList test, so both run for one element, and
            // courseListUrl and courseListUrl2 end up with equal values.
            if (serverUrls.get(i).getName().equalsIgnoreCase("CourseList")) {
                flag[idx++] = i;
                AppConfig.courseListUrl2 = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("studyrecordcount_servlet")) {
                flag[idx++] = i;
                AppConfig.studyRecordCountUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("WeiXinAppPay")) {
                flag[idx++] = i;
                AppConfig.weixinAppPayUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("getImage.do")) {
                flag[idx++] = i;
                AppConfig.accountImageUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("APPVersionUpdate")) {
                flag[idx++] = i;
                AppConfig.appVersionUpdateUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("examTimes_servlet")) {
                flag[idx++] = i;
                // examTimes_servlet is tested twice: AppConfig gets the "?" form here, and the
                // later test stores the bare URL in two ApiUrls fields.
                AppConfig.examTimesUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("studytime_servlet")) {
                flag[idx++] = i;
                AppConfig.studyTimeUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("studymap_servlet")) {
                flag[idx++] = i;
                // studymap_servlet is also tested twice; the later test stores the same bare URL
                // in two ApiUrls fields.
                AppConfig.studyMapUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("loginGet.do")) {
                flag[idx++] = i;
                // From here on, the tests fill ApiUrls fields; chained assignment gives every
                // field in a chain the same String reference.
                ApiUrls.loginGetUrl = ApiUrls.loginUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("ExamPapers")) {
                flag[idx++] = i;
                // One URL fills four fields through the chain plus a backup field, all with the
                // bare value.
                ApiUrls.examPapersUrl = ApiUrls.questionListUrl = ApiUrls.courseQuestionsUrl = ApiUrls.taskQuestionsUrl = serverUrls.get(i).getUrl();
                ApiUrls.examPapersBackupUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("receiveanswer_servlet")) {
                flag[idx++] = i;
                ApiUrls.receiveAnswerUrl = ApiUrls.answerUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("compelMobile.do")) {
                flag[idx++] = i;
                ApiUrls.compelMobileUrl = ApiUrls.forceBindPhoneUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("LotteryServlet")) {
                flag[idx++] = i;
                ApiUrls.lotteryUrl = serverUrls.get(i).getUrl();
            }
            // Second examTimes_servlet test, for ApiUrls; this adds a second flag entry for the
            // same element.
            if (serverUrls.get(i).getName().equalsIgnoreCase("examTimes_servlet")) {
                flag[idx++] = i;
                ApiUrls.examTimesUrl = ApiUrls.answerCountUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("sendquestion_servlet")) {
                flag[idx++] = i;
                ApiUrls.sendQuestionUrl = ApiUrls.questionsUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("getAThird.do")) {
                flag[idx++] = i;
                ApiUrls.getAThirdUrl = ApiUrls.thirdPartyLoginUrl = ApiUrls.userInfoByUidUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("uploadIcon.do")) {
                flag[idx++] = i;
                ApiUrls.uploadIconUrl = ApiUrls.UPDATE_HEAD_ICON = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("ExamTaskList")) {
                flag[idx++] = i;
                // Five ApiUrls fields take the bare URL through one chain, and a backup field
                // takes it on the next line.
                ApiUrls.examTaskListUrl = ApiUrls.TEST_TASKS = ApiUrls.TEST_TASKS_URL = ApiUrls.taskListUrl = ApiUrls.testTaskListUrl = serverUrls.get(i).getUrl();
                ApiUrls.examTaskListBackupUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("modifyAInfo.do")) {
                flag[idx++] = i;
                ApiUrls.modifyAInfoUrl = ApiUrls.UPDATE_USER_INFO = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("CourseSearch")) {
                flag[idx++] = i;
                ApiUrls.courseSearchUrl = serverUrls.get(i).getUrl();
                ApiUrls.courseSearchBackupUrl = serverUrls.get(i).getUrl();
            }
            // Third CourseList test. The ApiUrls fields get the bare URL, unlike the two AppConfig
            // fields set above, which end in "?".
            if (serverUrls.get(i).getName().equalsIgnoreCase("CourseList")) {
                flag[idx++] = i;
                ApiUrls.courseListApiUrl = ApiUrls.courseDetailUrl = ApiUrls.COURSE_LIST_URL = serverUrls.get(i).getUrl();
                // A second chain fills four more fields from the same element, so seven ApiUrls
                // fields hold the CourseList URL.
                ApiUrls.courseListBackupUrl = ApiUrls.STUDY_TASK_COURSES_URL = ApiUrls.taskCourseListUrl = ApiUrls.TEST_COURSE_LIST_URL = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("APPVersionUpdate")) {
                flag[idx++] = i;
                ApiUrls.appVersionUpdateUrl = ApiUrls.appVersionUrl = ApiUrls.VERSION_CHECK_URL = serverUrls.get(i).getUrl() + "?Type=ANDROID";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("examResults_servlet")) {
                flag[idx++] = i;
                ApiUrls.examResultsUrl = ApiUrls.submitAnswersUrl = serverUrls.get(i).getUrl();
            }
            // notebook_servlet is matched a second time. Three ApiUrls fields and the screens' names
            // beside them get the same bare URL, while AppConfig.notebookUrl was already set above.
            if (serverUrls.get(i).getName().equalsIgnoreCase("notebook_servlet")) {
                flag[idx++] = i;
                ApiUrls.notebookBackupUrl = ApiUrls.noteList = serverUrls.get(i).getUrl();
                ApiUrls.notebookBackupUrl2 = ApiUrls.updateNote = serverUrls.get(i).getUrl();
                ApiUrls.notebookBackupUrl3 = ApiUrls.deleteNoteUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("SendSearchKD_servlet")) {
                flag[idx++] = i;
                ApiUrls.sendSearchKdUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("Get_PersonScore_Servlet")) {
                flag[idx++] = i;
                ApiUrls.personScoreUrl = ApiUrls.SCORE_URL = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("classNoticeList")) {
                flag[idx++] = i;
                ApiUrls.classNoticeListUrl = ApiUrls.COURSE_ANNOUNCEMENT_URL = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("active.do")) {
                flag[idx++] = i;
                ApiUrls.activeUrl = ApiUrls.addNullPhoneNumUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("PersonalCenter")) {
                flag[idx++] = i;
                ApiUrls.personalCenterUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("registerMobile.do")) {
                flag[idx++] = i;
                ApiUrls.registerMobileUrl = ApiUrls.registerUser = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("PurchursedList")) {
                flag[idx++] = i;
                ApiUrls.purchasedListUrl = ApiUrls.purchaseRecordsUrl = serverUrls.get(i).getUrl();
            }
            // Second studymap_servlet test; AppConfig.studyMapUrl was set by the earlier one.
            if (serverUrls.get(i).getName().equalsIgnoreCase("studymap_servlet")) {
                flag[idx++] = i;
                ApiUrls.studyMapUrl = ApiUrls.examStartMapUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("UserMessage_servlet")) {
                flag[idx++] = i;
                // This chain crosses classes: AppConfig.userMessageUrl is assigned first, and the
                // same String then flows into two ApiUrls fields.
                ApiUrls.userMessageUrl = ApiUrls.feedbackListUrl = AppConfig.userMessageUrl = serverUrls.get(i).getUrl();
                ApiUrls.userMessageBackupUrl = ApiUrls.feedbackPostUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("getResetInfo.do")) {
                flag[idx++] = i;
                ApiUrls.getResetInfoUrl = ApiUrls.resetPasswordUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("modifyMobile.do")) {
                flag[idx++] = i;
                // Four ApiUrls fields take the same bare URL through one chain.
                ApiUrls.modifyMobileUrl = ApiUrls.bindPhoneUrl = ApiUrls.addPhoneNumUrl = ApiUrls.ADD_MOBILE_URL = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("resetPwd.do")) {
                flag[idx++] = i;
                ApiUrls.resetPwdUrl = ApiUrls.submitPasswordUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("StudyTaskList")) {
                flag[idx++] = i;
                ApiUrls.studyTaskListUrl = ApiUrls.STUDY_TASKS = ApiUrls.studyTasksUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("toUnlock.do")) {
                flag[idx++] = i;
                ApiUrls.toUnlockUrl = ApiUrls.accountUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("correlated.do")) {
                flag[idx++] = i;
                ApiUrls.correlatedUrl = ApiUrls.addATPhoneNumUrl = serverUrls.get(i).getUrl();
            }
            // Second ShoppingCart test. AppConfig.shoppingCartUrl got the "?" form above, and the
            // two ApiUrls fields here get the bare URL.
            if (serverUrls.get(i).getName().equalsIgnoreCase("ShoppingCart")) {
                flag[idx++] = i;
                ApiUrls.shoppingCartUrl = ApiUrls.SHOPPING_CART_URL = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("modifyPassword.do")) {
                flag[idx++] = i;
                ApiUrls.modifyPasswordUrl = ApiUrls.CHANGE_PASSWORD_URL = serverUrls.get(i).getUrl();
            }
            // Second studyrecord_servlet test, filling five ApiUrls fields across two chains.
            if (serverUrls.get(i).getName().equalsIgnoreCase("studyrecord_servlet")) {
                flag[idx++] = i;
                ApiUrls.studyRecordUrl = ApiUrls.LEARNING_RECORD_URL = ApiUrls.learningRecordUrl = serverUrls.get(i).getUrl();
                ApiUrls.studyRecordBackupUrl = ApiUrls.LEARNING_PROGRESS_URL = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("CourseCategoryPrefer")) {
                flag[idx++] = i;
                ApiUrls.courseCategoryPreferUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("iecourse_servlet")) {
                flag[idx++] = i;
                ApiUrls.iecourseUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("sendSMS.do")) {
                flag[idx++] = i;
                ApiUrls.sendSmsUrl = ApiUrls.sendSmsCodeUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("auth.do")) {
                flag[idx++] = i;
                ApiUrls.authUrl = ApiUrls.verifySmsCodeUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("modifyADev.do")) {
                flag[idx++] = i;
                ApiUrls.modifyADevUrl = ApiUrls.SEND_DEVICE_URL = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("userMessagePicServlet")) {
                flag[idx++] = i;
                // This is the ApiUrls assignment that appends a question mark to a bare server
                // name, so both fields end in "?".
                ApiUrls.userMessagePicUrl = ApiUrls.uploadUrl = serverUrls.get(i).getUrl() + "?";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("feedback.html")) {
                flag[idx++] = i;
                ApiUrls.feedbackUrl = ApiUrls.cjFeedbackUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("photoFileRoot")) {
                flag[idx++] = i;
                // The field is set, and the same URL is passed to updatePhotoRoot. Because the
                // AppConfig photoFileRoot test comes earlier, AppConfig.updatePhotoUrls() has
                // already run for this element when this call is made.
                ApiUrls.photoRootUrl = serverUrls.get(i).getUrl();
                ApiUrls.updatePhotoRoot(serverUrls.get(i).getUrl());
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("getThirds4Json.do")) {
                flag[idx++] = i;
                ApiUrls.getThirds4JsonUrl = ApiUrls.ACCOUNT_LIST_URL = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("GetSearchKD_servlet")) {
                flag[idx++] = i;
                // Five ApiUrls fields take the same URL through one chain.
                ApiUrls.getSearchKdUrl = ApiUrls.hotSearchUrl = ApiUrls.hotKeywordsUrl = ApiUrls.hotWordsUrl = ApiUrls.HOT_SEARCH_URL = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("IapIOSVerify")) {
                flag[idx++] = i;
                ApiUrls.iapIosVerifyUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("IapTradeLog")) {
                flag[idx++] = i;
                ApiUrls.iapTradeLogUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("NewsBaseUrl")) {
                flag[idx++] = i;
                // No field is assigned here directly; the URL reaches ApiUrls only through
                // updateNewsBase.
                ApiUrls.updateNewsBase(serverUrls.get(i).getUrl());
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("CourseSearch2")) {
                flag[idx++] = i;
                ApiUrls.courseSearch2Url = ApiUrls.searchUrl = ApiUrls.SEARCH_URL = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("StudyTaskList2")) {
                flag[idx++] = i;
                ApiUrls.studyTaskList2Url = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("ExamTaskList2")) {
                flag[idx++] = i;
                ApiUrls.examTaskList2Url = serverUrls.get(i).getUrl() + "?lists";
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("getMsg.do")) {
                flag[idx++] = i;
                ApiUrls.getMsgUrl = ApiUrls.getMessagesUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("finishRead.do")) {
                flag[idx++] = i;
                ApiUrls.finishReadUrl = ApiUrls.readMessageUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("removeMsg.do")) {
                flag[idx++] = i;
                ApiUrls.removeMsgUrl = ApiUrls.deleteMessageUrl = serverUrls.get(i).getUrl();
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("FlnetOAuthRedirect_uri")) {
                flag[idx++] = i;
                ApiUrls.flnetOAuthRedirectUri = serverUrls.get(i).getUrl();
                // The redirect field is assigned first and the same URL is then passed to
                // updateOAuthRedirect.
                ApiUrls.updateOAuthRedirect(serverUrls.get(i).getUrl());
            }
            if (serverUrls.get(i).getName().equalsIgnoreCase("getIDCMatch.do")) {
                flag[idx++] = i;
                ApiUrls.getIdcMatchUrl = ApiUrls.personValidateUrl = serverUrls.get(i).getUrl();
            }
        }

        // Runs only after the first loop has finished, so idx is final. Each element's index is
        // searched for among the recorded ones, which costs up to size × idx comparisons. Repeated
        // indices from multiply matched names do no harm, because only whether an index is present
        // matters.
        for (int i = 0; i < serverUrls.size(); i++) {
            boolean isFlag = false;
            // 只检查已写入的记录，避免数组默认值 0 误判第一项
            for (int j = 0; j < idx; j++) {
                // The scan has no break, so it goes on to j = idx even after a hit; the answer is
                // the same.
                if (flag[j] == i) {
                    isFlag = true;
                }
            }
            // Example: for a list of [token → u1, foo → u2], the first loop sets flag[0] = 0 and
            // idx = 1. Here index 0 is found and index 1 is not, so one error line, "foo,u2", is
            // logged. Unmatched elements are only logged; their URLs are stored nowhere.
            if (!isFlag) {
                // The name and URL are joined with a comma. A null URL prints as "null" through
                // concatenation; a null name cannot reach this line, because it already threw in
                // the first loop.
                Log.e("还未添加的有:", serverUrls.get(i).getName() + ","
                        + serverUrls.get(i).getUrl());
            }
        }
    }
}
