/*
 * Holds app-wide mutable state as public static fields shared across the app, plus a heartbeat
 * that reports when the app has stayed idle. init must run first: it stores the Context, rebuilds
 * the history list, sets headDir and starts a daemon Timer that fires heartbeatTask every 90 s.
 * startIdleTimer arms the counter, and two armed ticks report an APP Exit event and post message 1
 * so messageHandler uploads pending data. reportLoginSuccess disarms it, rebuilds the timer if
 * cancelHeartbeat dropped it, and reports Login Success when an exit had already been sent. The
 * history helpers keep a list of keys without case-insensitive duplicates.
 */
package com.pelvalix;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bean.Company_code_content;
import com.bean.Intro_bean;
import com.bean.Kecheng_play_index;
import com.bean.Kecheng_project;
import com.bean.Kecheng_tj;
import com.bean.NextBean_A;
import com.bean.NextBean_D;
import com.bean.User_Info;
import com.bean.ad_skip;
import com.bean.updatebean;
import com.domain.AnswerBean;
import com.domain.CourseCategoryBean;
import com.domain.QuestionBean;
import com.domain.TestTaskCourseBean;
import com.domain.UserInfoBean;
import com.utils.UserInfoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 全局共享的静态状态：历史记录、心跳计时、缓存数据、国家/地区区号列表
 */
public class AppSession {
    public static boolean started = false;
    public static boolean isReady = false;
    public static boolean isCoursePurchased = false;
    private static Context appContext;
    public static String accountNameA;

    /**
     * init replaces this with a fresh list, so entries added before init are lost.
     */
    public static List<String> historyList = new ArrayList<String>();
    /**
     * This is null after cancelHeartbeat, and reportLoginSuccess uses that null to know it must
     * build a new Timer, because a cancelled Timer cannot schedule again.
     */
    public static Timer heartbeatTimer = null;

    public static int selectedCategoryPosition = 0;
    public static boolean hasMultipleChapters = false;
    public static String currentKey = null;
    public static int noteCount = 0;
    public static String headDir = null;
    public static String accountEmail = null;
    public static String accountPhone = null;
    public static String accountCompany = null;
    public static String accountDepartment = null;
    public static String accountPosition = null;
    public static String accountEmployeeId = null;
    public static String resetCode = null;
    public static String loginState = "0";

    public static String editedNoteText;
    public static String[] companyIds = null;
    public static String searchSource;
    public static String payingCourseIds = null;
    public static String searchResultFound;

    public static String[] payingCourseCategories;
    public static String[] payingCourseGenres;

    public static int lastPosition = 0;

    public static boolean isSyncing = false;
    public static boolean examReportViewed = false;
    public static boolean isReviewMode = false;
    public static boolean isCourseScreenResumed = false;
    public static int lastIndex = 0;
    public static String searchKeyword;
    public static boolean pendingFlag;
    public static HashMap<String, Float> scoreMap;
    public static String spLanguage = null;
    public static Object smsAuthKey;

    public static int tabIndex = 0;
    public static int playPositionSeconds = 0;
    public static int selectedColumn = 0;
    public static int rowIndex = 0;
    public static int sortIndex = 0;

    public static HashMap<Integer, AnswerBean> answerMap;
    public static float fontScale;
    public static boolean allWaresLearned = false;
    public static long lastTimeMillis = 0;
    public static String keyword;

    public static boolean isLoggedOut = false;
    public static boolean exitFlag = false;
    public static boolean isLoggedIn = false;
    public static String loginPassword;
    public static String pendingBindUserId;

    public static String displayName = null;

    public static String avatarUrl = null;
    public static boolean showFinishedRecords = false;
    public static int noteReloadFlag = 0;
    public static int phoneBindRequestType;
    public static String completeStatus = "N";
    public static boolean newsStateStale = false;
    /**
     * Starts at -1 until an exam is opened.
     */
    public static int examTaskId = -1;
    public static String selectedNewsCategory = "最新";
    public static String nickName = null;
    public static boolean isAccountLocked = false;
    public static int examPageId = -1;
    public static int examCourseId = -1;
    public static int selectedTypeIndex = -1;
    public static String currentCompanyId = "1";
    /**
     * 86 is the code paired with 中国 at index 0, since countryNames and countryCodes are read in
     * parallel by index. Codes are not unique: 美国 at index 4 and 加拿大 at index 31 both map to 1, so
     * looking up a name from a code is ambiguous.
     */
    public static int defaultCountryCode = 86;

    /**
     * Built once at class initialization by appending an empty string to the external storage
     * File, which yields its path string; cacheDir is a fixed subfolder of it.
     */
    public static final String externalDir = Environment.getExternalStorageDirectory() + "";
    public static final String cacheDir = externalDir + "/foxconndictionary/cache";
    public static boolean isTablet = true;

    public static List<Intro_bean> introList;
    public static Kecheng_project currentProject;

    public static boolean isAutoLogin = true;
    public static boolean loginPending = false;
    public static boolean dataChanged = false;
    public static int regionIndex = 0;
    public static String[] unlearnedWareIds;
    public static long lastSyncMillis = 0;
    // 国家/地区名称
    public static final String[] countryNames = {
            "中国", "中国台湾", "中国香港", "中国澳门",
            "美国", "印度", "安提瓜和巴布达", "阿根廷", "亚美尼亚", "阿森松", "澳大利亚", "奥地利", "阿塞拜疆", "巴哈马",
            "巴林", "孟加拉国", "巴巴多斯", "白俄罗斯", "比利时", "伯利兹", "贝宁", "百慕大群岛", "玻利维亚", "博茨瓦纳",
            "巴西", "文莱", "保加利亚", "布基纳法索", "缅甸", "布隆迪", "喀麦隆", "加拿大", "开曼群岛", "中非共和国",
            "乍得", "智利", "阿富汗", "哥伦比亚", "刚果", "库克群岛", "哥斯达黎加", "古巴", "塞浦路斯", "捷克", "丹麦",
            "吉布提", "多米尼加共和国", "厄瓜多尔", "埃及", "萨尔瓦多", "爱沙尼亚", "埃塞俄比亚", "斐济", "芬兰", "法国", "法属圭亚那",
            "加蓬", "冈比亚", "格鲁吉亚", "德国", "加纳", "直布罗陀", "希腊", "格林纳达", "关岛", "危地马拉", "几内亚",
            "圭亚那", "海地", "洪都拉斯", "阿尔巴尼亚", "匈牙利", "冰岛", "安圭拉岛", "印度尼西亚", "伊朗", "伊拉克", "爱尔兰",
            "以色列", "意大利", "科特迪瓦", "牙买加", "日本", "约旦", "柬埔寨", "哈萨克斯坦", "肯尼亚", "韩国", "科威特", "吉尔吉斯坦",
            "老挝", "拉脱维亚", "黎巴嫩", "莱索托", "利比里亚", "利比亚", "列支敦士登", "立陶宛", "卢森堡", "阿尔及利亚", "马达加斯加",
            "马拉维", "马来西亚", "马尔代夫", "马里", "马耳他", "马里亚那群岛", "马提尼克", "毛里求斯", "墨西哥", "摩尔多瓦",
            "摩纳哥", "蒙古", "蒙特塞拉特岛", "摩洛哥", "莫桑比克", "纳米比亚", "瑙鲁", "尼泊尔", "荷属安的列斯", "荷兰",
            "新西兰", "尼加拉瓜", "尼日尔", "尼日利亚", "朝鲜", "挪威", "阿曼", "巴基斯坦", "巴拿马", "巴布亚新几内亚", "巴拉圭",
            "秘鲁", "菲律宾", "波兰", "法属玻利尼西亚", "葡萄牙", "波多黎各", "卡塔尔", "留尼旺", "罗马尼亚", "俄罗斯",
            "圣卢西亚", "圣文森特岛", "东萨摩亚(美)", "西萨摩亚", "圣马力诺", "圣多美和普林西比", "沙特阿拉伯", "塞内加尔",
            "塞舌尔", "塞拉利昂", "新加坡", "斯洛伐克", "斯洛文尼亚", "所罗门群岛", "索马里", "南非", "西班牙", "斯里兰卡",
            "圣卢西亚", "圣文森特", "苏丹", "苏里南", "斯威士兰", "瑞典", "瑞士", "叙利亚", "安哥拉", "塔吉克斯坦", "坦桑尼亚",
            "泰国", "多哥", "汤加", "特立尼达和多巴哥", "突尼斯", "土耳其", "土库曼斯坦", "乌干达", "乌克兰", "阿拉伯联合酋长国",
            "英国", "安道尔共和国", "乌拉圭", "乌兹别克斯坦", "委内瑞拉", "越南", "也门", "南斯拉夫", "津巴布韦", "扎伊尔", "赞比亚"
    };
    // 国际电话区号
    public static final int[] countryCodes = {
            86, 886, 852, 853, 1, 91, 1268, 54, 374, 247, 61, 43, 994, 1242, 973, 880, 1246, 375, 32, 501, 229, 1441,
            591, 267, 55, 673, 359, 226, 95, 257, 237, 1, 1345, 236, 235, 56, 93, 57, 242, 682, 506, 53, 357,
            420, 45, 253, 1890, 593, 20, 503, 372, 251, 679, 358, 33, 594, 241, 220, 995, 49, 233,
            350, 30, 1809, 1671, 502, 224, 592, 509, 504, 355, 36, 354, 1264, 62, 98, 964, 353, 972, 39, 225,
            1876, 81, 962, 855, 327, 254, 82, 965, 331, 856, 371, 961, 266, 231, 218, 423, 370, 352,
            213, 261, 265, 60, 960, 223, 356, 1670, 596, 230, 52, 373, 377, 976, 1664, 212, 258,
            264, 674, 977, 599, 31, 64, 505, 227, 234, 850, 47, 968, 92, 507, 675, 595, 51, 63,
            48, 689, 351, 1787, 974, 262, 40, 7, 1758, 1784, 684, 685, 378, 239, 966, 221, 248, 232, 65,
            421, 386, 677, 252, 27, 34, 94, 1758, 1784, 249, 597, 268, 46, 41, 963, 244, 992, 255,
            66, 228, 676, 1809, 216, 90, 993, 256, 380, 971, 44, 376, 598, 998, 58, 84, 967, 381, 263, 243, 260
    };
    public static int lastGroupPosition = 0;
    public static int lastChildPosition = 0;

    public static List<NextBean_A> nextAList1;
    public static List<NextBean_A> nextAList2;
    public static List<NextBean_A> nextAList3;
    public static List<NextBean_D> nextDList1;
    public static List<NextBean_D> nextDList2;
    public static updatebean updateInfo;
    public static ad_skip adSkip;
    public static ad_skip adSkipCurrent = null;
    public static ArrayList<Company_code_content> companyCodes = null;
    public static HashMap<Long, String> shortAnswerTexts;
    public static UserInfoBean userInfo;

    public static HashMap<String, Boolean> newsFavoritedMap = new HashMap<String, Boolean>();
    public static HashMap<String, Boolean> newsLikedMap = new HashMap<String, Boolean>();
    /**
     * The timer thread posts here, so the upload runs on the looper this Handler was bound to when
     * AppSession was initialized rather than on the Timer thread. Only what 1 does any work.
     */
    private static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // IOException and IllegalArgumentException from the upload are swallowed
                        // without logging.
                        BigDataReporter.uploadPendingBigData();
                    } catch (IOException e) {
                    } catch (IllegalArgumentException e) {
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    public static List<Kecheng_tj> tjList = null;
    public static Kecheng_tj currentTj = null;
    public static Kecheng_play_index playIndex = null;
    /**
     * Counts armed ticks since startIdleTimer. It stays at 2 after an exit report because
     * deactivateTimer does not reset it, and that is how reportLoginSuccess tells an exit was
     * sent.
     */
    private static int idleTicks = 0;
    private static boolean timerActive = false;
    // 每90秒触发一次；处于后台时累计两次即上报退出
    private static final TimerTask heartbeatTask = new TimerTask() {
        @Override
        public void run() {
            // Takes the same class monitor as the static synchronized methods, so a tick cannot
            // interleave with startIdleTimer or reportLoginSuccess resetting the counter. The
            // deactivateTimer call re-enters this lock.
            synchronized (AppSession.class) {
            if (timerActive) {
                idleTicks++;
                Log.e("show", "运行在跑:" + idleTicks);
                // Arming lands somewhere inside a 90 s period, so the first tick comes 0–90 s
                // later and this second tick 90 s after that. The exit is therefore reported after
                // 90 to 180 s of idleness.
                if (idleTicks == 2) {
                    exitFlag = true;
                    BigDataReporter.reportAction(new String[]{"APP", "Exit"}, null);
                    if (User_Info.getUser() != null) {
                        // The upload is posted only when User_Info.getUser() returns a user; the
                        // Exit event above is reported either way.
                        messageHandler.sendEmptyMessage(1);
                    }
                    // Disarms after one report, so later ticks do nothing until startIdleTimer
                    // arms the counter again.
                    deactivateTimer();
                }
            }
            }
        }
    };

    public static synchronized void deactivateTimer() {
        timerActive = false;
    }

    public static void setFontScale(float fontScale) {
        AppSession.fontScale = fontScale;
    }

    /**
     * Call this once before the other helpers. heartbeatTask is a single TimerTask instance, and
     * Timer.schedule throws IllegalStateException if the same task is scheduled twice.
     * reportLoginSuccess also reads appContext for the user name. Delay and period are both 90000
     * ms.
     */
    public static void init(Context context) {
        heartbeatTimer = new Timer(true);
        heartbeatTimer.schedule(heartbeatTask, 90000L, 90000L);
        AppSession.appContext = context;
        historyList = new ArrayList<String>();
        // headDir stays null until this runs and then points inside the app's private files
        // directory.
        headDir = AppSession.appContext.getFilesDir().getPath() + "/head/";
    }

    public static void addHistory(String key) {
        // An empty list skips the scan. Otherwise the key is added only if no entry matches it
        // ignoring case; for example, with ["Java"] adding "java" changes nothing.
        if (historyList.size() < 1 || (!containsHistory(key))) {
            historyList.add(key);
        }
    }

    /**
     * Leaves tjList holding exactly the elements of list. A null or empty list is swapped for a
     * new ArrayList, while a non-empty one is cleared and reused, so holders of the old reference
     * see the new contents. A null argument throws from addAll after tjList has already been
     * emptied.
     */
    public static void replaceTjList(List<Kecheng_tj> list) {
        if (tjList == null || tjList.size() < 1) {
            tjList = new ArrayList<Kecheng_tj>();
        }
        if (tjList != null && tjList.size() >= 1) {
            try {
                tjList.clear();
            } catch (NullPointerException e) {
            }
        }
        tjList.addAll(list);
    }

    /**
     * Cancelling ends the Timer thread for good; setting the field to null lets reportLoginSuccess
     * notice and build a replacement.
     */
    public static void cancelHeartbeat() {
        if (heartbeatTimer != null) {
            try {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
            } catch (NullPointerException e) {
            } catch (Exception e) {
            }
        }
    }

    /**
     * Calls getFunctionStackJson before removing. Removal matches with equals, so unlike
     * containsHistory the case must match, and only the first equal entry goes.
     */
    public static void removeHistory(String key) {
        BigDataReporter.getFunctionStackJson();
        historyList.remove(key);
    }

    /**
     * 回到前台时调用：若已上报过退出，则上报登录成功，并重置空闲计数
     */
    public static synchronized void reportLoginSuccess() {
        // A new Timer is needed after cancelHeartbeat. heartbeatTask is wrapped in a fresh
        // TimerTask because a TimerTask that was already scheduled cannot be scheduled again.
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer(true);
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    heartbeatTask.run();
                }
            }, 90000L, 90000L);
        }
        // idleTicks of 2 or more means the heartbeat already reported an exit, so coming back
        // counts as a new login. The user name comes from appContext, which init must have set.
        if (idleTicks >= 2) {
            // 登录成功：上报埋点
            HashMap<String, String> evtMap = new HashMap<String, String>();
            evtMap.put("UserId", UserInfoUtil.getUserName(appContext));
            BigDataReporter.reportAction(new String[]{"Login", "Success"}, evtMap);
        }
        // Disarms the heartbeat and zeroes the counter, so a later idle period counts from scratch
        // once startIdleTimer arms it.
        timerActive = false;
        idleTicks = 0;
    }

    /**
     * A linear, case-insensitive scan. A null historyList, or a null entry reached before a match,
     * raises NullPointerException, and that is turned into false.
     */
    public static boolean containsHistory(String key) {
        try {
            for (int i = 0; i < historyList.size(); i++) {
                if (historyList.get(i).equalsIgnoreCase(key)) {
                    return true;
                }
            }
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Arms the heartbeat; the exit report then needs two further ticks counted from this call.
     */
    public static synchronized void startIdleTimer() {
        timerActive = true;
        idleTicks = 0;
    }

    public static TestTaskCourseBean testTaskCourse;

    public static HashMap<String, Integer> newsCommentCounts = new HashMap<String, Integer>();
    public static CourseCategoryBean currentCategory = null;
    public static int selectedCategoryId = 0;

    public static List<Kecheng_project> projectsA = null;
    public static List<Kecheng_project> projectsB = null;

    public static ArrayList<LinkedHashMap<Integer, HashMap<String, Object>>> pageDataList;
    public static List<QuestionBean> questionList;

    public static String appVersionName;
    public static String deviceId;
    public static String regionNameC;
    public static String selectedLabel;
    public static int errorCount = 0;
    public static int currentPdfPage = 0;
    public static boolean isLocked = false;
    public static boolean isVisible = false;
}
