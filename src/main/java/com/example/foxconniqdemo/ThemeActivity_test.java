/*
 * Hosts a screen that logs the stored user in, fetches that user's company list and shows one
 * Fragment_theme_all page per company in a ViewPager with a TabLayout on top. onCreate starts
 * goLoging, which takes the password path (AsyncHttpClient) or the third-party path (logging, via
 * HttpUtls) depending on the saved "type". A successful login writes the user to SQLite and
 * AppSession, then get_companydata shows any cached company JSON at once and requests fresh JSON
 * over the network. Both cached and fresh JSON end in load_viewpage, which builds the pager and
 * tabs on the first call and grows or shrinks them on later ones. Network failures fall back to
 * the per-user copy kept by cache_company or show a retry button. The class also answers
 * pull-to-refresh, QR scanning, company-picker popups and paged loading of recommended courses.
 */
package com.example.foxconniqdemo;

import Listview.AbPullToRefreshView2;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.BannerAdapter;
import com.Adapter.OrderAdapter;
import com.Adapter.mybaseadpate_public;
import com.Adapter.theme_adapter_meau;
import com.MyApplication.AppBaseActivity;
import com.bean.Company_code_content;
import com.bean.Kecheng_tj;
import com.bean.User_Info;
import com.api.ApiUrls;
import com.api.AppConfig;
import com.domain.UserInfoBean;
import com.example.foxconniqdemo.Second_class.Theme_jp_more;
import com.example.foxconniqdemo.theme.Activity_CL.ContentQr_skipActivity;
import com.example.foxconniqdemo.theme.Fragment_theme_all;
import com.example.foxconniqdemo.theme.ThemeFragmentAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.StudyRecorder;
import com.karics.library.zxing.android.CaptureActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.parser.CourseJsonParser;
import com.app.cart.CategoryCache;
import com.app.cart.SharedPrefsHelper;
import com.net.HttpRequestTask;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.DataBaseOpenHelper;
import com.utils.HttpUtls;
import com.utils.ParseXMLUtils;
import com.utils.SharedPreferenceUtil;
import com.utils.UserInfoUtil;
import com.view.MyGridView;
import com.view.ViewPagers;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Acts as the pull-to-refresh header and footer listener, the click listener for the toolbar,
 * search, filter and QR icons, and the item listener for the recommended-course grid, so every
 * event source feeds back into the same fields.
 */
public class ThemeActivity_test extends AppBaseActivity implements AbPullToRefreshView2.OnHeaderRefreshListener, AbPullToRefreshView2.OnFooterLoadListener, View.OnClickListener, AdapterView.OnItemClickListener {
   private static final String DECODED_BITMAP_KEY = "codedBitmap";
   private static final String DECODED_CONTENT_KEY = "codedContent";
   /**
    * Carries the same value as the literal 0 passed to startActivityForResult for the scanner and
    * checked in onActivityResult.
    */
   private static final int REQUEST_CODE_SCAN = 0;
   /**
    * Holds one flag per company and is passed to ThemeFragmentAdapter. load_viewpage first fills
    * it with true, but its rebuild branch reallocates it as all false before calling setData.
    */
   public boolean[] b_f;
   private String current_user;
   /**
    * Writes to the "phone_move" preferences, which hold the fresh company JSON per user and the
    * last chosen company id.
    */
   public SharedPreferences.Editor editor;
   /**
    * Writes to the "company_data" preferences, whose "companydata:<user>" entries are what
    * cache_company reads back after a network error.
    */
   private SharedPreferences.Editor editor_learn;
   private ImageView fliter;
   private ThemeFragmentAdapter pagerAdapter;
   private RecyclerView gridView_za;
   private MyGridView recommendGrid;
   private TabHolder holder;
   private ImageView imv_return;
   private LinearLayout include2;
   private LayoutInflater inflater;
   /**
    * Reader for the "company_data" preferences; cache_company uses it to rebuild the pager when
    * the company request fails.
    */
   private SharedPreferences is_learn;
   private LinearLayout featuredLayout;
   private ImageView line;
   /**
    * Fragments in the same order as list_cc, so a page index, a tab index and a company index all
    * refer to the same company.
    */
   private List<Fragment_theme_all> list;
   private ListView lv_meau;
   public Toolbar mToolbar;
   public ImageView mToolbar_true_imv;
   public Toolbar mToolbars;
   public TextView mToolbars_tx1;
   private LinearLayout my_li1;
   /**
    * Company id saved in onPause and put back in onResume, unless it is null or "1", the value
    * clear_userdata leaves after a logout.
    */
   private String now_company;
   private PopupWindow pWindow;
   private ProgressDialog pd;
   /**
    * The "phone_move" preferences: "theme_companydata_UserName<user>" holds the last company JSON
    * and "last_ends" picks the starting tab.
    */
   public SharedPreferences preferences;
   private PopupWindow menuPopup;
   private ImageView qrcode;
   private RecyclerView menuRecycler;
   private Bundle savedInstanceStatess;
   private SimpleDraweeView sdv_za;
   private LinearLayout search;
   private TextView search_tx;
   private TextView title_za;
   private ImageView recommendImage;
   private LinearLayout recommendLayout;
   private SimpleDraweeView recommendDraweeView;
   private TextView recommendText;
   private Button tool_bt1;
   private LinearLayout tool_li1;
   private TextView tool_tx1;
   private TabLayout toolbar_tab;
   public ViewPagers toolbar_viewpager;
   BannerAdapter zhuti;
   /**
    * Passed whole as the "data" extra when the "more" button opens Theme_jp_more.
    */
   private ArrayList<Kecheng_tj> list_jp = null;
   private mybaseadpate_public recommendAdapter;
   private OrderAdapter menuAdapter;
   /**
    * Recommended courses; null until the first footer page arrives, after which each later page is
    * appended to the same list.
    */
   private List<Kecheng_tj> list_url = null;
   /**
    * True between onResume and onPause; the company-list handlers only rewrite the browsing
    * history while this is true.
    */
   private boolean is_current = false;
   private int index = 0;
   private String url = "http://courses.example:8080/Advertising/BC/\u767e\u79d1\u77e5\u8bc6_android.png";
   /**
    * Handles the paging messages from onFooterLoad: 0 shows a short toast, 16 tells the user every
    * page is loaded, and 5 re-sends 0. Codes 1 to 4 and any other value do nothing, so the 3 sent
    * after each loaded page has no visible effect.
    */
   private Handler loadHandler = new Handler() {
      public void handleMessage(Message message) {
         switch(message.what) {
         case 0:
            Toast.makeText(ThemeActivity_test.this, "", Toast.LENGTH_SHORT).show();
         case 1:
         case 2:
         case 3:
         case 4:
         default:
            break;
         case 5:
            ThemeActivity_test.this.loadHandler.sendEmptyMessage(0);
            return;
         case 16:
            Toast.makeText(ThemeActivity_test.this, "数据已全部加载完成", Toast.LENGTH_SHORT).show();
         }

      }
   };
   /**
    * Companies parsed from the latest JSON; it drives the pager, the tab titles, both company
    * popups and fresh_company.
    */
   public ArrayList<Company_code_content> list_cc = null;
   private CategoryCache ad = new CategoryCache();
   /**
    * Index of the page last selected; onResume uses it to name the history entry when current is
    * still null.
    */
   private int curren_page = 0;
   /**
    * Message 1 repeats what onHeaderRefresh does (show the dialog, reset the flags, call fresh).
    * Message 2 is sent by get_companydata's error callback and shows the long network-check toast.
    */
   private Handler refreshHandler = new Handler() {
      public void handleMessage(Message message) {
         super.handleMessage(message);
         if(message.what == 1) {
            try {
               ThemeActivity_test.this.pd.show();
            } catch (NullPointerException e) {
               ;
            } catch (Exception e) {
               ;
            }

            ThemeActivity_test.this.refreshFlags = new boolean[7];
            ThemeActivity_test.this.fresh();
         }

         if(message.what == 2) {
            Toast.makeText(ThemeActivity_test.this, "请检查你的网络连接,然后下拉刷新一下更新数据!", Toast.LENGTH_LONG).show();
         }

      }
   };
   private List<ArrayList<Fragment_theme_all>> list_all = new ArrayList();
   /**
    * Stays false until the first load_viewpage, so only that first call picks the starting tab
    * from the saved "last_ends" preference.
    */
   private boolean first_net = false;
   /**
    * Switches the pager to arg1 from a queued message, so setTabView can ask for page 2 or later
    * without moving the pager while it is still setting up tabs.
    */
   private Handler tabSwitchHandler = new Handler() {
      public void handleMessage(Message message) {
         if(message.what == 1) {
            ThemeActivity_test.this.toolbar_viewpager.setCurrentItem(message.arg1);
         }

         super.handleMessage(message);
      }
   };
   private int length_count = 0;
   public int state = 0;
   boolean is_companyid = false;
   private ArrayList<String> titleList = new ArrayList();
   private boolean is_viewpage_first = false;
   private ArrayList<View> listview = new ArrayList();
   /**
    * Keywords looked for in a failed login reply: a match on one of the first two sends the retry
    * button to ValidateActivity, a match on any of the others sends it to LoginActivity.
    */
   String[] login_state = new String[]{"AccountStatusException", "TrydoLogin", "LoginFail", "PasswordError", "UserPastDueError", "AccountException", "AccountInactive"};
   /**
    * Simple name of the selected company; it is used as the title and as the single entry placed
    * in AppSession.historyList.
    */
   public String current = null;
   /**
    * Message 1 dims the parent window and opens the company list popup anchored to the View
    * carried in message.obj.
    */
   private Handler popupHandler = new Handler() {
      public void handleMessage(Message message) {
         super.handleMessage(message);
         switch(message.what) {
         case 1:
            ThemeActivity_test.this.show();
            ThemeActivity_test.this.createPopupWindow((View)message.obj);
         default:
         }
      }
   };
   /**
    * Index in list_cc whose simple name matches current; theme_adapter_meau gets it so that row
    * can be marked as selected.
    */
   int pop_select = 0;
   /**
    * Next recommended-course page to ask for; it only advances when a page actually returns data,
    * so an error retries the same page.
    */
   private int page = 0;
   private boolean is_first = true;
   /**
    * onFooterLoad sends no request at all while this is false.
    */
   private boolean tj_boolean = false;
   /**
    * Replaced with a new array of seven false values on every header refresh and whenever onResume
    * sees a different user.
    */
   private boolean[] refreshFlags = new boolean[7];

   /**
    * Handles company JSON taken from the "phone_move" cache, before the network answer arrives. It
    * dismisses the dialog, parses the JSON into list_cc and AppSession.companyCodes, stores the
    * raw JSON for offline use when there are two to five or seven or more companies, resets the
    * history to the current title while the screen is visible, and finally builds the pager. The
    * network callback in get_companydata repeats the same steps for fresh JSON.
    */
   private void appear_companydata(String result) {
      this.pd.dismiss();
      this.is_companyid = true;
      // Clearing list_cc first makes the null check below always pass, so every call parses the
      // JSON again.
      this.list_cc = null;
      if(this.list_cc == null) {
         this.list_cc = CourseJsonParser.parseCompanies(result);
         AppSession.companyCodes = CourseJsonParser.parseCompanies(result);
         // With one company the title is shown even when the screen is not in front, and the
         // history is replaced only when it already held entries.
         if(this.list_cc != null && this.list_cc.size() == 1) {
            if(this.current != null) {
               if(this.is_current && AppSession.historyList.size() > 0) {
                  AppSession.historyList.clear();
                  AppSession.addHistory(this.current);
               }

               Aty_action.showtitle(this.current);
            }
         } else if(this.list_cc != null && this.list_cc.size() >= 2 && this.list_cc.size() <= 5) {
            this.editor_learn.putString("companydata:" + User_Info.getUser(), result);
            this.editor_learn.commit();
            if(this.current != null && this.is_current) {
               if(AppSession.historyList.size() > 0) {
                  AppSession.historyList.clear();
               }

               AppSession.addHistory(this.current);
               Aty_action.showtitle(this.current);
            }
         } else if(this.list_cc != null && this.list_cc.size() >= 7) {
            this.editor_learn.putString("companydata:" + User_Info.getUser(), result);
            this.editor_learn.commit();
            if(this.current != null && this.is_current) {
               if(AppSession.historyList.size() > 0) {
                  AppSession.historyList.clear();
               }

               AppSession.addHistory(this.current);
               Aty_action.showtitle(this.current);
            }
         }
      }

      // load_viewpage reads list_cc.size(), so the parse above must have produced a list.
      this.load_viewpage();
   }

   /**
    * Persists a logged-in user. It builds the "userinfo" table definition from UserInfoBean's
    * fields, opens the "user" database at version 1, updates User_Info and AppSession, inserts one
    * row and releases the helper.
    */
   private void cacheUserInfo2Sqlite(UserInfoBean userInfoBean) {
      String createTable2 = DataBaseOpenHelper.createTable("userinfo", UserInfoBean.class);
      ArrayList<String> tables = new ArrayList<>();
      tables.add(createTable2);
      DataBaseOpenHelper dbHelper = DataBaseOpenHelper.getInstance(this.getApplicationContext(), "user", 1, tables);
      ContentValues values = new ContentValues();
      User_Info.setUser(userInfoBean.UserName);
      // companyIds must be non-null here; "3,17" gives the array {"3", "17"}, which
      // get_companydata later joins back with commas.
      String[] splitID = userInfoBean.companyIds.split(",");
      AppSession.companyIds = splitID;
      AppSession.isLoggedIn = true;
      values.put("", userInfoBean._ID);
      values.put("", userInfoBean.Sex);
      values.put("companyIds", userInfoBean.companyIds);
      values.put("MobileNumber", userInfoBean.MobileNumber);
      values.put("actCompanyId", userInfoBean.actCompanyId);
      values.put("Result", userInfoBean.Result);
      values.put("NiceName", userInfoBean.NiceName);
      values.put("isloogin", Boolean.valueOf(userInfoBean.isloogin));
      values.put("logindate", Long.valueOf(userInfoBean.logindate));
      // The user name is stored with a leading "@", so queries on this column must add the same
      // prefix.
      values.put("username", "@" + userInfoBean.UserName);
      values.put("icon", userInfoBean.icon);
      values.put("signature", userInfoBean.signature);
      dbHelper.insert("userinfo", values);
      dbHelper.release();
   }

   /**
    * Fallback used when the company request fails. When a copy of the company JSON is stored for
    * the current user, it is parsed (only if list_cc is still null), saved again, the history is
    * reset while the screen is visible, and the pager is rebuilt. Without a copy the dialog is
    * closed and the error bar offers a retry.
    */
   private void cache_company() {
      if(this.is_learn.getString("companydata:" + User_Info.getUser(), null) != null) {
         String data = this.is_learn.getString("companydata:" + User_Info.getUser(), null);
         if(this.list_cc == null) {
            this.list_cc = null;
            this.list_cc = CourseJsonParser.parseCompanies(data);
            // One to seven and eight or more companies take the same steps; the size only has to
            // be at least one for anything to happen.
            if(this.list_cc != null && this.list_cc.size() >= 1 && this.list_cc.size() <= 7) {
               this.editor_learn.putString("companydata:" + User_Info.getUser(), data);
               this.editor_learn.commit();
               if(this.current != null && this.is_current) {
                  if(AppSession.historyList.size() > 0) {
                     AppSession.historyList.clear();
                  }

                  AppSession.addHistory(this.current);
               }
            } else if(this.list_cc != null && this.list_cc.size() >= 8) {
               this.editor_learn.putString("companydata:" + User_Info.getUser(), data);
               this.editor_learn.commit();
               if(this.current != null && this.is_current) {
                  if(AppSession.historyList.size() > 0) {
                     AppSession.historyList.clear();
                  }

                  AppSession.addHistory(this.current);
               }
            }
         }

         // This also runs when list_cc was already filled by an earlier load, in which case
         // load_viewpage simply reuses that list.
         this.load_viewpage();
      } else {
         this.pd.dismiss();
         this.tool_tx1.setVisibility(View.VISIBLE);
         this.tool_bt1.setVisibility(View.VISIBLE);
         this.tool_li1.setVisibility(View.VISIBLE);
         this.tool_bt1.setText("");
         // Retrying logs in again and then calls fresh, which only requests companies when no load
         // has already succeeded.
         this.tool_bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               ThemeActivity_test.this.goLoging();
               ThemeActivity_test.this.fresh();
            }
         });
         this.tool_tx1.setText("登录失败,请检查你的网络连接!");
      }
   }

   /**
    * Called after a login reply without "LoginSuccess": it tells UserInfoUtil the stored user has
    * left, clears the saved credentials and login type, and puts AppSession back to the logged-out
    * state with company "1".
    */
   private void clear_userdata() {
      UserInfoUtil.exitLogin(this, SharedPreferenceUtil.getUserPasswordString(this, "username", ""));
      User_Info.setUser(null);
      SharedPreferenceUtil.setUserPasswordString(this, "password", "");
      SharedPreferenceUtil.setUserPasswordString(this, "username", "");
      SharedPreferenceUtil.setUserPasswordString(this, "uid", "");
      SharedPreferenceUtil.setUserPasswordString(this, "type", "");
      AppSession.companyIds = null;
      AppSession.currentCompanyId = "1";
      AppSession.isLoggedIn = false;
      File file = new File(this.getFilesDir().getPath() + "");
      if(file.exists()) {
         file.deleteOnExit();
      }

   }

   /**
    * Opens a dropdown list of companies under the anchor view. It needs current to be non-null,
    * because current.equalsIgnoreCase is called for every company. If two companies share a name,
    * the later index wins.
    */
   private void createPopupWindow(View anchor) {
      for(int i = 0; i < this.list_cc.size(); ++i) {
         if(this.current.equalsIgnoreCase(((Company_code_content)this.list_cc.get(i)).getSimpleName())) {
            this.pop_select = i;
         }
      }

      View menuView = this.inflater.inflate(R.layout.theme_meau, (ViewGroup)null);
      this.lv_meau = (ListView)menuView.findViewById(R.id.theme_meau_list);
      this.lv_meau.setAdapter(new theme_adapter_meau(this, this.list_cc, this.pop_select));
      // More than eight companies get a fixed height of two thirds of the screen (1920 px gives
      // 1280 px). Shorter lists wrap their content; either way the width is half the screen, so
      // 1080 px gives 540 px.
      if(this.list_cc.size() > 8) {
         this.pWindow = new PopupWindow(menuView, (int)(ScreenMetrics.screenWidth / 2.0F), (int)(ScreenMetrics.screenHeight / 1.5D));
      } else {
         this.pWindow = new PopupWindow(menuView, (int)(ScreenMetrics.screenWidth / 2.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
      }

      this.pWindow.setFocusable(true);
      // -16777216 is the ARGB value 0xFF000000, opaque black. A PopupWindow needs a background set
      // before outside touches can dismiss it.
      ColorDrawable background = new ColorDrawable(-16777216);
      this.pWindow.setBackgroundDrawable(background);
      this.pWindow.setOutsideTouchable(true);
      double offset = (double)ScreenMetrics.screenWidth / 8.0D;
      this.pWindow.showAsDropDown(anchor);
      // List rows are in list_cc order, which is also the page order, so the row position can be
      // passed straight to setCurrentItem.
      this.lv_meau.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ThemeActivity_test.this.toolbar_viewpager.setCurrentItem(position);
            ThemeActivity_test.this.pWindow.dismiss();
         }
      });
      // Dismissing restores the parent window to full opacity, undoing the dimming that show()
      // applied before the popup opened.
      this.pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
         public void onDismiss() {
            ThemeActivity_test.this.close();
         }
      });
   }

   /**
    * Runs right after a successful login, once AppSession.companyIds has been set, because
    * get_companydata loops over that array.
    */
   private void data_loading() {
      this.get_companydata();
   }

   /**
    * Replaces the action bar contents with the theme_test_toolbar layout at 6% of the screen
    * height (1920 px gives 115 px). The bar parameter is never used. Gravity 1 is
    * centre-horizontal.
    */
   private void setupCustomActionBar(ActionBar bar) {
      ActionBar supportActionBar = this.getSupportActionBar();
      View customView = LayoutInflater.from(this).inflate(R.layout.theme_test_toolbar, (ViewGroup)null);
      ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, (int)(ScreenMetrics.screenHeight * 0.06D));
      params.gravity = 1;
      supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      supportActionBar.setDisplayShowHomeEnabled(false);
      supportActionBar.setDisplayShowCustomEnabled(true);
      supportActionBar.setDisplayShowTitleEnabled(false);
      supportActionBar.setCustomView(customView, params);
      // setCustomView has already attached the view to the Toolbar, so its parent can be cast;
      // zero insets remove the Toolbar's default left gap.
      Toolbar parent = (Toolbar)customView.getParent();
      parent.setContentInsetsAbsolute(0, 0);
   }

   /**
    * Only an error callback resets is_companyid to false, so after a successful load this does
    * nothing and a pull-to-refresh only asks again after a failure.
    */
   private void fresh() {
      // Before a login has set the company ids there is nothing to ask for; the login's success
      // loads the companies itself.
      if(!this.is_companyid && AppSession.companyIds != null) {
         this.get_companydata();
      }

   }

   /**
    * Copies the default display's pixel size and density into the shared ScreenMetrics fields that
    * the popups and text sizes read.
    */
   private void getWindowInfo() {
      Display display = this.getWindowManager().getDefaultDisplay();
      DisplayMetrics dm = new DisplayMetrics();
      display.getMetrics(dm);
      ScreenMetrics.screenWidth = dm.widthPixels;
      ScreenMetrics.screenHeight = dm.heightPixels;
      ScreenMetrics.density = dm.density;
   }

   /**
    * Requests the company list for AppSession.companyIds. It shows any cached JSON first, then the
    * HttpRequestTask callback either rebuilds from the fresh JSON or, on error, falls back to
    * cache_company.
    */
   private void get_companydata() {
      String url = AppConfig.companyListUrl;
      String param = "";

      // Joins the ids with commas: for {"3", "17"}, i = 0 gives "3" then "3,", and i = 1 appends
      // "17" to give "3,17". An empty array leaves the parameter empty.
      for(int i = 0; i < AppSession.companyIds.length; ++i) {
         if(param != null && param.length() > 1) {
            param = param + AppSession.companyIds[i];
         } else {
            param = AppSession.companyIds[i];
         }

         if(i != AppSession.companyIds.length - 1) {
            param = param + ",";
         }
      }

      String sign = "&CompanyId=" + param;
      // Set before any answer arrives, so a header refresh during the request does not start a
      // second one through fresh.
      this.is_companyid = true;
      // Showing the cached JSON first fills the pager straight away; the network answer below only
      // rebuilds it when the JSON differs.
      if(SharedPrefsHelper.getString(this.preferences, "theme_companydata_UserName" + User_Info.getUser()) != null) {
         this.appear_companydata(SharedPrefsHelper.getString(this.preferences, "theme_companydata_UserName" + User_Info.getUser()));
      }

      (new HttpRequestTask(sign, new HttpRequestTask.RequestCallback() {
         public void onError() {
            ThemeActivity_test.this.pd.dismiss();
            ThemeActivity_test.this.is_companyid = false;
            ThemeActivity_test.this.refreshHandler.sendEmptyMessage(2);
            ThemeActivity_test.this.cache_company();
         }

         public void onResult(String result) {
            // "ERROR", "[]" and null are treated as no data: the dialog closes and the cached
            // pages, if any, stay on screen.
            if(result != null && !result.equalsIgnoreCase("ERROR") && !result.equalsIgnoreCase("[]")) {
               ThemeActivity_test.this.pd.dismiss();
               // The comparison ignores case, so an answer that differs from the cache only in
               // letter case does not trigger a rebuild.
               boolean changed = false;
               if(SharedPrefsHelper.getString(ThemeActivity_test.this.preferences, "theme_companydata_UserName" + User_Info.getUser()) == null) {
                  changed = true;
               } else if(!SharedPrefsHelper.getString(ThemeActivity_test.this.preferences, "theme_companydata_UserName" + User_Info.getUser()).equalsIgnoreCase(result)) {
                  changed = true;
               }

               if(changed) {
                  // Storing the new JSON makes it the first thing shown on the next call for this
                  // user.
                  SharedPrefsHelper.putString(ThemeActivity_test.this.editor, "theme_companydata_UserName" + User_Info.getUser(), result);
                  ThemeActivity_test.this.is_companyid = true;
                  // From here the steps match appear_companydata: parse, publish to AppSession,
                  // keep an offline copy for two to five or seven or more companies, and reset the
                  // history while the screen is visible.
                  ThemeActivity_test.this.list_cc = null;
                  if(ThemeActivity_test.this.list_cc == null) {
                     ThemeActivity_test.this.list_cc = CourseJsonParser.parseCompanies(result);
                     AppSession.companyCodes = CourseJsonParser.parseCompanies(result);
                     if(ThemeActivity_test.this.list_cc != null && ThemeActivity_test.this.list_cc.size() == 1) {
                        if(ThemeActivity_test.this.current != null) {
                           if(ThemeActivity_test.this.is_current && AppSession.historyList.size() > 0) {
                              AppSession.historyList.clear();
                              AppSession.addHistory(ThemeActivity_test.this.current);
                           }

                           Aty_action.showtitle(ThemeActivity_test.this.current);
                        }
                     } else if(ThemeActivity_test.this.list_cc != null && ThemeActivity_test.this.list_cc.size() >= 2 && ThemeActivity_test.this.list_cc.size() <= 5) {
                        ThemeActivity_test.this.editor_learn.putString("companydata:" + User_Info.getUser(), result);
                        ThemeActivity_test.this.editor_learn.commit();
                        if(ThemeActivity_test.this.current != null && ThemeActivity_test.this.is_current) {
                           if(AppSession.historyList.size() > 0) {
                              AppSession.historyList.clear();
                           }

                           AppSession.addHistory(ThemeActivity_test.this.current);
                           Aty_action.showtitle(ThemeActivity_test.this.current);
                        }
                     } else if(ThemeActivity_test.this.list_cc != null && ThemeActivity_test.this.list_cc.size() >= 7) {
                        ThemeActivity_test.this.editor_learn.putString("companydata:" + User_Info.getUser(), result);
                        ThemeActivity_test.this.editor_learn.commit();
                        if(ThemeActivity_test.this.current != null && ThemeActivity_test.this.is_current) {
                           if(AppSession.historyList.size() > 0) {
                              AppSession.historyList.clear();
                           }

                           AppSession.addHistory(ThemeActivity_test.this.current);
                           Aty_action.showtitle(ThemeActivity_test.this.current);
                        }
                     }
                  }

                  ThemeActivity_test.this.load_viewpage();
               }
            } else {
               ThemeActivity_test.this.pd.dismiss();
            }

         }
      })).execute(new String[]{url});
   }

   /**
    * Starts a login from the saved credentials. It shows the custom progress dialog, hides the
    * content area behind a status bar, clears list_cc and then takes the password path when no
    * third-party "type" is saved, otherwise calls logging with the saved uid and type.
    */
   private void goLoging() {
      this.pd.show();
      // ProgressDialog builds its own layout when it is first shown, so the custom layout only
      // sticks if it is set after show().
      this.pd.setContentView(R.layout.customprogressdialog2);
      this.include2.setVisibility(View.GONE);
      this.tool_tx1.setVisibility(View.VISIBLE);
      this.tool_bt1.setVisibility(View.GONE);
      this.tool_li1.setVisibility(View.VISIBLE);
      this.list_cc = null;
      this.tool_tx1.setText("登录中,请稍候!");
      if(SharedPreferenceUtil.getUserPasswordString(this, "type", "").equalsIgnoreCase("")) {
         AsyncHttpClient client = new AsyncHttpClient();
         RequestParams sign = new RequestParams();
         sign.put("account", SharedPreferenceUtil.getUserPasswordString(this, "username", ""));
         sign.put("password", SharedPreferenceUtil.getUserPasswordString(this, "password", ""));
         sign.put("device", BigDataReporter.getDeviceId());
         SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
         sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
         client.setSSLSocketFactory(sf);
         client.post(this.getApplicationContext(), ApiUrls.loginUrl, sign, new AsyncHttpResponseHandler() {
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
               ThemeActivity_test.this.pd.dismiss();
               error.printStackTrace();
               ThemeActivity_test.this.tool_tx1.setVisibility(View.VISIBLE);
               ThemeActivity_test.this.tool_bt1.setVisibility(View.VISIBLE);
               ThemeActivity_test.this.tool_li1.setVisibility(View.VISIBLE);
               ThemeActivity_test.this.tool_bt1.setText("");
               ThemeActivity_test.this.tool_bt1.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View view) {
                     ThemeActivity_test.this.goLoging();
                     ThemeActivity_test.this.fresh();
                  }
               });
               ThemeActivity_test.this.tool_tx1.setText("登录失败,请检查你的网络连接!");
            }

            // The reply is parsed as XML into a UserInfoBean; only a Result containing
            // "LoginSuccess" counts as a login.
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
               String response = new String(responseBody);
               UserInfoBean data = ParseXMLUtils.getData(response);
               if(data != null && data.Result != null && data.Result.contains("LoginSuccess")) {
                  ThemeActivity_test.this.tool_tx1.setVisibility(View.GONE);
                  ThemeActivity_test.this.tool_bt1.setVisibility(View.GONE);
                  ThemeActivity_test.this.tool_li1.setVisibility(View.GONE);
                  ThemeActivity_test.this.include2.setVisibility(View.VISIBLE);
                  data.isloogin = true;
                  data.logindate = (new Date()).getTime();
                  AppSession.userInfo = data;
                  // The old company ids are read before cacheUserInfo2Sqlite overwrites the stored
                  // user, then AppSession.companyIds is set again from UserInfoUtil so
                  // data_loading sees the newly stored ids.
                  String v = UserInfoUtil.getCompanyIds2(ThemeActivity_test.this);
                  UserInfoUtil.exitLogin(ThemeActivity_test.this, SharedPreferenceUtil.getUserPasswordString(ThemeActivity_test.this, "username", ""));
                  ThemeActivity_test.this.cacheUserInfo2Sqlite(data);
                  AppSession.companyIds = UserInfoUtil.getCompanyIds2(ThemeActivity_test.this).split(",");
                  ThemeActivity_test.this.data_loading();
                  if(v.equals(UserInfoUtil.getCompanyIds2(ThemeActivity_test.this))) {
                     ;
                  }
               } else {
                  ThemeActivity_test.this.pd.dismiss();
                  ThemeActivity_test.this.clear_userdata();
                  ThemeActivity_test.this.tool_tx1.setVisibility(View.VISIBLE);
                  ThemeActivity_test.this.tool_bt1.setVisibility(View.VISIBLE);
                  ThemeActivity_test.this.tool_li1.setVisibility(View.VISIBLE);

                  // Shows the reply text after the matched keyword, skipping one separator
                  // character: for "...LoginFail:bad password" it starts after "LoginFail" and ":"
                  // and shows "bad password". When several keywords match, the last one matched
                  // sets the text and the button target.
                  for(int i = 0; i < 2; ++i) {
                     if(response.contains(ThemeActivity_test.this.login_state[i])) {
                        ThemeActivity_test.this.tool_bt1.setText("");
                        ThemeActivity_test.this.tool_bt1.setOnClickListener(new View.OnClickListener() {
                           public void onClick(View v) {
                              ThemeActivity_test.this.startActivity(new Intent(ThemeActivity_test.this, ValidateActivity.class));
                           }
                        });
                        ThemeActivity_test.this.tool_tx1.setText(response.substring(response.lastIndexOf(ThemeActivity_test.this.login_state[i]) + ThemeActivity_test.this.login_state[i].length() + 1, response.length()));
                     }
                  }

                  for(int j = 2; j < ThemeActivity_test.this.login_state.length; ++j) {
                     if(response.contains(ThemeActivity_test.this.login_state[j])) {
                        ThemeActivity_test.this.tool_bt1.setText("");
                        ThemeActivity_test.this.tool_bt1.setOnClickListener(new View.OnClickListener() {
                           public void onClick(View v) {
                              ThemeActivity_test.this.startActivity(new Intent(ThemeActivity_test.this, LoginActivity.class));
                           }
                        });
                        ThemeActivity_test.this.tool_tx1.setText(response.substring(response.lastIndexOf(ThemeActivity_test.this.login_state[j]) + ThemeActivity_test.this.login_state[j].length() + 1, response.length()));
                     }
                  }
               }

            }
         });
      } else {
         this.logging(SharedPreferenceUtil.getUserPasswordString(this, "uid", ""), SharedPreferenceUtil.getUserPasswordString(this, "type", ""));
      }

   }

   /**
    * Turns list_cc into pages and tabs. The first call picks the starting company from preferences
    * and creates a fragment, the adapter and the TabLayout binding. Later calls reuse the
    * fragments: they add fragments for extra companies, or remove surplus fragments and tabs, and
    * then give every fragment its new company. Both paths end by selecting the chosen tab and
    * letting view_appear pick the tab mode.
    */
   private void load_viewpage() {
      this.b_f = new boolean[this.list_cc.size()];

      for(int i = 0; i < this.b_f.length; ++i) {
         this.b_f[i] = true;
      }

      this.toolbar_viewpager.setVisibility(View.VISIBLE);
      // titleList is rebuilt in list_cc order, so titleList.get(i) names page i.
      this.titleList.clear();

      for(int i = 0; i < this.list_cc.size(); ++i) {
         this.titleList.add(((Company_code_content)this.list_cc.get(i)).getSimpleName());
      }

      int selectedIndex = 0;
      if(!this.first_net) {
         if(this.preferences.getString("last_ends", null) != null) {
            // A stored "0" or "1" leaves currentCompanyId as it is. Any other stored id is used
            // only if it is still among the user's ids; otherwise the first id is used.
            if(!this.preferences.getString("last_ends", null).equalsIgnoreCase("1") && !this.preferences.getString("last_ends", null).equalsIgnoreCase("0")) {
               if(User_Info.getUser() != null && AppSession.companyIds != null) {
                  boolean found = false;

                  for(int j = 0; j < AppSession.companyIds.length; ++j) {
                     if(AppSession.companyIds[j].equalsIgnoreCase(this.preferences.getString("last_ends", null))) {
                        found = true;
                     }
                  }

                  if(found) {
                     AppSession.currentCompanyId = this.preferences.getString("last_ends", null);
                  } else {
                     AppSession.currentCompanyId = AppSession.companyIds[0];
                  }
               }
            }
         } else {
            // With no stored value the first id is taken, so companyIds must hold at least one
            // entry here.
            AppSession.currentCompanyId = AppSession.companyIds[0];
         }

         // Finds the page whose company id equals the chosen id. For ids {"3", "17"} with "17"
         // stored, selectedIndex becomes 1; with no match, or on any later call, it stays 0.
         for(int i = 0; i < this.list_cc.size(); ++i) {
            if(("" + this.list_cc.get(i).getCompanyId()).equalsIgnoreCase(AppSession.currentCompanyId)) {
               selectedIndex = i;
               break;
            }
         }
      }

      this.first_net = true;
      if(this.list == null || this.list.size() < 1) {
         this.list = new ArrayList();

         for(int i = 0; i < this.list_cc.size(); ++i) {
            Fragment_theme_all fragment = Fragment_theme_all.newInstance(this);
            fragment.setCompany(this.list_cc.get(i), i);
            this.list.add(fragment);
         }

         this.pagerAdapter = new ThemeFragmentAdapter(this.getSupportFragmentManager(), this.list, this.titleList, this.b_f);
         // Keeps two pages on each side of the current one alive, so their fragments are not
         // rebuilt on every swipe.
         this.toolbar_viewpager.setOffscreenPageLimit(2);
         this.toolbar_viewpager.setAdapter(this.pagerAdapter);
         this.current = this.titleList.get(selectedIndex);
         this.toolbar_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Fragments only refresh on selection when there are at least two companies; with one
            // there is no switch to react to.
            public void onPageSelected(int position) {
               ThemeActivity_test.this.curren_page = position;
               if(ThemeActivity_test.this.list_cc != null && ThemeActivity_test.this.list_cc.size() >= 2) {
                  ((Fragment_theme_all) ThemeActivity_test.this.list.get(position)).refreshCompanyData(); // 刷新指定Fragment的数据
               }
            }
         });
         this.toolbar_tab = (TabLayout)this.mToolbar.findViewById(R.id.toolbar_tab);
         this.toolbar_tab.setupWithViewPager(this.toolbar_viewpager);

         // setupWithViewPager made one tab per page; the texts are set again here from titleList.
         for(int i = 0; i < this.toolbar_tab.getTabCount(); ++i) {
            this.toolbar_tab.getTabAt(i).setText(this.titleList.get(i));
         }

         this.curren_page = selectedIndex;
         this.setTabView(selectedIndex, true);
      } else {
         // The reallocated flags are all false, unlike the all-true array built at the top for the
         // first pass.
         this.b_f = new boolean[this.list_cc.size()];
         if(this.list_cc.size() > this.list.size()) {
            // Existing fragments are given their new company first, then new fragments are
            // appended for any companies beyond the old count.
            for(int i = 0; i < this.list.size(); ++i) {
               this.list.get(i).setCompany(this.list_cc.get(i), i); // 更新已有的Fragment的企业信息
            }

            for(int i = this.list.size(); i < this.list_cc.size(); ++i) {
               Fragment_theme_all fragment = Fragment_theme_all.newInstance(this);
               fragment.setCompany(this.list_cc.get(i), i); // 新增其余的Fragment时更新企业信息
               this.list.add(fragment);
            }

            if(this.list_cc != null && this.list_cc.size() >= 1) {
               this.pagerAdapter.setData(this.list, this.titleList, this.b_f);
               this.pagerAdapter.notifyDataSetChanged();
               this.current = this.titleList.get(selectedIndex);
               Aty_action.showtitle(this.current);
            }
         } else {
            // Surplus fragments are removed from the end backwards, so removing one never shifts
            // the index of a fragment still to be visited. Equal counts remove nothing and only
            // reassign companies.
            for(int i = this.list.size() - 1; i >= this.list_cc.size(); --i) {
               try {
                  FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                  transaction.remove(this.list.get(i));
                  transaction.commit();
                  this.pagerAdapter.destroyItem(this.toolbar_viewpager, i, this.list.get(i));
                  this.list.remove(this.list.get(i));
               } catch (IllegalStateException e) {
                  ;
               } catch (Exception e) {
                  ;
               }
            }

            for(int i = 0; i < this.list_cc.size(); ++i) {
               this.list.get(i).setCompany(this.list_cc.get(i), i);
            }

            if(this.list_cc != null && this.list_cc.size() >= 1) {
               this.pagerAdapter.setData(this.list, this.titleList, this.b_f);
               this.current = this.titleList.get(selectedIndex);
               Aty_action.showtitle(this.current);

               // Tabs beyond the new page count are removed from the last one backwards, for the
               // same index reason as the fragment loop.
               for(int i = this.toolbar_tab.getTabCount() - 1; i >= this.list.size(); --i) {
                  try {
                     TabLayout.Tab tab = this.toolbar_tab.getTabAt(i);
                     this.toolbar_tab.removeTab(tab);
                  } catch (IllegalStateException e) {
                     ;
                  } catch (Exception e) {
                     ;
                  }
               }

               this.toolbar_tab.refreshDrawableState();
               this.pagerAdapter.notifyDataSetChanged();
            }
         }

         this.curren_page = selectedIndex;
         this.setTabView(selectedIndex, false);
      }

      this.view_open();
   }

   /**
    * Third-party login with the given uid and type. Both are saved first, so the next goLoging
    * takes this path again. The reply is handled the same way as in goLoging's password path:
    * success stores the user and loads companies, and failure clears the stored login and shows
    * the text after the first keyword it matches.
    */
   private void logging(Object id, String type) {
      String url = ApiUrls.thirdPartyLoginUrl;
      HashMap<String, String> map = new HashMap<>();
      SharedPreferenceUtil.setUserPasswordString(this, "uid", "" + id.toString());
      SharedPreferenceUtil.setUserPasswordString(this, "type", "" + type);
      map.put("uid", id.toString());
      map.put("type", type);
      HttpUtls.getResult(this, url, map, new HttpUtls.ResultListener() {
         public void onFailure() {
            ThemeActivity_test.this.pd.dismiss();
            ThemeActivity_test.this.tool_tx1.setVisibility(View.VISIBLE);
            ThemeActivity_test.this.tool_bt1.setVisibility(View.VISIBLE);
            ThemeActivity_test.this.tool_li1.setVisibility(View.VISIBLE);
            ThemeActivity_test.this.tool_bt1.setText("");
            ThemeActivity_test.this.tool_bt1.setOnClickListener(new View.OnClickListener() {
               public void onClick(View view) {
                  ThemeActivity_test.this.goLoging();
                  ThemeActivity_test.this.fresh();
               }
            });
            ThemeActivity_test.this.tool_tx1.setText("登录失败,请检查你的网络连接!");
         }

         public void onSuccess(String result) {
            UserInfoBean data = ParseXMLUtils.getData(result);
            // Success is judged from the raw reply text here, not from the parsed bean's Result as
            // in the password path.
            if(result.contains("LoginSuccess")) {
               ThemeActivity_test.this.tool_tx1.setVisibility(View.GONE);
               ThemeActivity_test.this.tool_bt1.setVisibility(View.GONE);
               ThemeActivity_test.this.tool_li1.setVisibility(View.GONE);
               ThemeActivity_test.this.include2.setVisibility(View.VISIBLE);
               data.isloogin = true;
               data.logindate = (new Date()).getTime();
               AppSession.userInfo = data;
               String v = UserInfoUtil.getCompanyIds2(ThemeActivity_test.this);
               UserInfoUtil.exitLogin(ThemeActivity_test.this, SharedPreferenceUtil.getUserPasswordString(ThemeActivity_test.this, "username", ""));
               ThemeActivity_test.this.cacheUserInfo2Sqlite(data);
               AppSession.companyIds = UserInfoUtil.getCompanyIds2(ThemeActivity_test.this).split(",");
               ThemeActivity_test.this.data_loading();
               if(v.equals(UserInfoUtil.getCompanyIds2(ThemeActivity_test.this))) {
                  ;
               }
            } else {
               ThemeActivity_test.this.pd.dismiss();
               ThemeActivity_test.this.clear_userdata();
               ThemeActivity_test.this.tool_tx1.setVisibility(View.VISIBLE);
               ThemeActivity_test.this.tool_bt1.setVisibility(View.VISIBLE);
               ThemeActivity_test.this.tool_li1.setVisibility(View.VISIBLE);

               for(int i = 0; i < 2; ++i) {
                  if(result.contains(ThemeActivity_test.this.login_state[i])) {
                     ThemeActivity_test.this.tool_bt1.setText("");
                     ThemeActivity_test.this.tool_bt1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                           ThemeActivity_test.this.startActivity(new Intent(ThemeActivity_test.this, ValidateActivity.class));
                        }
                     });
                     ThemeActivity_test.this.tool_tx1.setText(result.substring(result.lastIndexOf(ThemeActivity_test.this.login_state[i]) + ThemeActivity_test.this.login_state[i].length() + 1, result.length()));
                  }
               }

               for(int j = 2; j < ThemeActivity_test.this.login_state.length; ++j) {
                  if(result.contains(ThemeActivity_test.this.login_state[j])) {
                     ThemeActivity_test.this.tool_bt1.setText("");
                     ThemeActivity_test.this.tool_bt1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                           ThemeActivity_test.this.startActivity(new Intent(ThemeActivity_test.this, LoginActivity.class));
                        }
                     });
                     ThemeActivity_test.this.tool_tx1.setText(result.substring(result.lastIndexOf(ThemeActivity_test.this.login_state[j]) + ThemeActivity_test.this.login_state[j].length() + 1, result.length()));
                  }
               }
            }

         }
      });
   }

   /**
    * Gives every tab the tab_item layout with its company name at the scaled text size, then
    * selects the page at index and refreshes that fragment. The loop variable is the tab index.
    * Errors are caught per tab, so one failing tab does not stop the rest.
    */
   private void setTabView(int index, boolean isNet) {
 		this.holder = null;

         for(int currentItemWidth = 0; currentItemWidth < this.toolbar_tab.getTabCount(); ++currentItemWidth) {
            try {
               TabLayout.Tab tab = this.toolbar_tab.getTabAt(currentItemWidth);
               tab.setCustomView(R.layout.tab_item);
               this.holder = new TabHolder(tab.getCustomView());
               this.holder.tabName.setText(this.titleList.get(currentItemWidth));
               this.holder.tabName.setTextSize(ScreenMetrics.scaledUnit40());
               if(currentItemWidth == index) {
                  // On the first network build, index 2 or more is selected through
                  // tabSwitchHandler, so the pager moves on a later turn of the main looper;
                  // indexes 0 and 1, and every later rebuild, move at once.
                  if(isNet) {
                     if(index >= 2) {
                        this.holder.tabName.setSelected(true);
                        Message message = this.tabSwitchHandler.obtainMessage();
                        message.what = 1;
                        message.arg1 = index;
                        this.tabSwitchHandler.sendMessage(message);
                     } else {
                        this.toolbar_viewpager.setCurrentItem(index);
                     }
                  } else {
                     this.toolbar_viewpager.setCurrentItem(index);
                  }

                  this.list.get(index).refreshCompanyData();
               }
            } catch (IndexOutOfBoundsException e) {
               ;
            } catch (Exception e) {
               ;
            }
         }

	}

   private void show_litter() {
      int top = this.getWindow().findViewById(android.R.id.content).getTop();
      Configuration config = this.getResources().getConfiguration();
      int swdp = config.smallestScreenWidthDp;
      float fontScale = this.getResources().getDimension(R.dimen.title_size);
   }

   /**
    * Handles the scanner's answer: request code 0 is the scan and -1 is RESULT_OK. The decoded
    * text is shown in a toast and then passed to ContentQr_skipActivity.
    */
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if(requestCode == 0 && resultCode == -1 && data != null) {
         Toast.makeText(this, data.getStringExtra("codedContent") + ",", Toast.LENGTH_LONG).show();
         ContentQr_skipActivity.open(this, data.getStringExtra("codedContent"));
      }

   }

   /**
    * Resets the parent activity's window to full opacity. getParent() is non-null only when this
    * activity is embedded in another one.
    */
   public void close() {
      WindowManager.LayoutParams lp = this.getParent().getWindow().getAttributes();
      lp.alpha = 1.0F;
      this.getParent().getWindow().setAttributes(lp);
   }

   /**
    * Opens a full-width popup under the QR icon with the companies in a three-column grid. The
    * container is emptied before the grid is added, so only the new grid is shown. Tapping a cell
    * moves the pager to that company's index and closes the popup.
    */
   public void createpopuwindows_2() {
      View view = LayoutInflater.from(this).inflate(R.layout.theme_select, (ViewGroup)null);
      this.menuPopup = new PopupWindow(view, (int)ScreenMetrics.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
      this.menuPopup.setFocusable(true);
      this.menuPopup.setBackgroundDrawable(this.getResources().getDrawable(R.color.blue));
      this.menuPopup.setOutsideTouchable(true);
      this.menuPopup.showAsDropDown(this.qrcode);
      this.my_li1 = (LinearLayout)view.findViewById(R.id.theme_kechenglist_select_li1);
      this.imv_return = (ImageView)view.findViewById(R.id.theme_return_imv);
      this.imv_return.setOnClickListener(this);
      this.menuAdapter = new OrderAdapter(this, this.list_cc);
      this.menuRecycler = new RecyclerView(this);
      GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
      int[] itemHeightInDp = new int[1];
      this.menuRecycler.setLayoutManager(gridLayoutManager);
      this.menuRecycler.setAdapter(this.menuAdapter);
      if(this.my_li1.getChildCount() != 0) {
         this.my_li1.removeAllViews();
      }

      this.my_li1.addView(this.menuRecycler);
      this.menuAdapter.setListener(new OrderAdapter.OnOrderClickListener() {
         public void onOrderClick(View view, int position) {
            ThemeActivity_test.this.toolbar_viewpager.setCurrentItem(position);
            ThemeActivity_test.this.menuPopup.dismiss();
         }
      });
      this.menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
         public void onDismiss() {
         }
      });
   }

   /**
    * Makes the company at position the current one: it updates the title and current, saves
    * AppSession.currentCompanyId under "last_end", calls update_company, resets the history to the
    * new name and posts the online status. position must be a valid index into list_cc.
    */
   public void fresh_company(int position) {
      if(this.list_cc != null && this.list_cc.size() >= 1) {
         Aty_action.showtitle(((Company_code_content)this.list_cc.get(position)).getSimpleName());
         this.current = ((Company_code_content)this.list_cc.get(position)).getSimpleName();
         this.editor.putString("last_end", AppSession.currentCompanyId);
         this.editor.commit();
         this.update_company();
         if(AppSession.historyList.size() > 0) {
            AppSession.historyList.clear();
         }

         AppSession.addHistory(this.current);
         StudyRecorder.postOnlineStatus(this, "", true);
      }

   }

   /**
    * Returns the first non-loopback address found, in the order the system lists interfaces and
    * addresses, so it can be IPv4 or IPv6. It returns null when there is none or a SocketException
    * occurs.
    */
   public String getLocalIpAddress() {
      try {
         Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

         while(en.hasMoreElements()) {
            NetworkInterface intf = en.nextElement();
            Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();

            while(enumIpAddr.hasMoreElements()) {
               InetAddress inetAddress = enumIpAddr.nextElement();
               if(!inetAddress.isLoopbackAddress()) {
                  return inetAddress.getHostAddress().toString();
               }
            }
         }
      } catch (SocketException e) {
         ;
      }

      return null;
   }

   /**
    * Counts display width: characters below 128 count as 1, all others as 2, so "AB公司" counts 1 +
    * 1 + 2 + 2 = 6. view_appear uses this to compare tab titles against its limit.
    */
   public int handleText(String text) {
      int length = 0;

      for(int i = 0; i < text.length(); ++i) {
         if(text.charAt(i) < 128) {
            ++length;
         } else {
            length += 2;
         }
      }

      return length;
   }

   public void onClick(View v) {
      switch(v.getId()) {
      case R.id.toolbar_imv:
         this.createpopuwindows_2();
         return;
      case R.id.first_li2_theme:
         AppSession.lastPosition = 1;
         this.startActivity(new Intent(this, SearchActivity.class));
         return;
      case R.id.fliter_imv_theme:
         this.startActivity(new Intent(this, Index_shuaixuan_zh.class));
         return;
      case R.id.qrcode:
         // From API 23 the camera permission is checked at run time; 0 is PERMISSION_GRANTED.
         // Without it, permissions are requested and the scanner is not opened, so the user has to
         // tap again.
         if(Build.VERSION.SDK_INT >= 23) {
            if(ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
               Aty_action.setPermissions();
               return;
            }

            this.startActivityForResult(new Intent(this, CaptureActivity.class), 0);
            return;
         } else {
            this.startActivityForResult(new Intent(this, CaptureActivity.class), 0);
            return;
         }
      case R.id.theme_return_imv:
         this.menuPopup.dismiss();
         return;
      case R.id.theme_jingpin_tj_more:
         // 点击“更多”按钮跳转到“精品课程更多”页面
         AppSession.addHistory("精品课程更多");
         // ArrayList goes through putExtra's Serializable overload, so each Kecheng_tj inside must
         // also be serializable.
         Intent intent = new Intent(this, Theme_jp_more.class);
         intent.putExtra("data", this.list_jp);
         startActivity(intent);
         return;
      }
   }

   /**
    * Sets up the screen, then logs in. The preferences, toolbar and status-bar views are bound
    * before goLoging because its callbacks use all of them. A company already in AppSession is
    * selected straight away, and the user name is captured so onResume can detect a change of
    * user.
    */
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.savedInstanceStatess = savedInstanceState;
      this.pd = new ProgressDialog(this, R.style.dialog);
      this.setContentView(R.layout.theme_test);
      this.include2 = (LinearLayout)this.findViewById(R.id.include2);
      this.search_tx = (TextView)this.findViewById(R.id.first_02_theme);
      this.search_tx.setTextSize(ScreenMetrics.scaledUnit40());
      if(AppSession.companyIds != null) {
         AppSession.currentCompanyId = AppSession.companyIds[0];
         this.update_company();
      }

      this.is_learn = this.getSharedPreferences("company_data", 0);
      this.editor_learn = this.is_learn.edit();
      this.preferences = this.getSharedPreferences("phone_move", 0);
      this.editor = this.preferences.edit();
      this.inflater = this.getLayoutInflater();
      this.mToolbar = (Toolbar)this.findViewById(R.id.toolbar);
      this.setSupportActionBar(this.mToolbar);
      ActionBar actionBar = this.getSupportActionBar();
      actionBar.setDisplayHomeAsUpEnabled(false);
      actionBar.setDisplayShowTitleEnabled(false);
      this.setupCustomActionBar(null);
      this.mToolbar_true_imv = (ImageView)this.mToolbar.findViewById(R.id.toolbar_imv);
      this.search = (LinearLayout)this.findViewById(R.id.first_li2_theme);
      this.fliter = (ImageView)this.findViewById(R.id.fliter_imv_theme);
      this.qrcode = (ImageView)this.findViewById(R.id.qrcode);
      this.toolbar_viewpager = (ViewPagers)this.findViewById(R.id.toolbar_viewpager);
      // The toolbar matches the custom action bar view at 6% of the screen height.
      this.mToolbar.getLayoutParams().height = (int)(ScreenMetrics.screenHeight * 0.06D);
      StudyRecorder.postOnlineStatus(this, "", true);
      this.search.setOnClickListener(this);
      this.fliter.setOnClickListener(this);
      this.qrcode.setOnClickListener(this);
      this.mToolbar_true_imv.setOnClickListener(this);
      this.tool_li1 = (LinearLayout)this.findViewById(R.id.theme_tool_li1);
      this.tool_bt1 = (Button)this.findViewById(R.id.theme_tool_bt1);
      this.tool_tx1 = (TextView)this.findViewById(R.id.theme_tool_tx1);
      this.tool_tx1.setTextSize(ScreenMetrics.scaledUnit45());
      this.tool_bt1.setTextSize(ScreenMetrics.scaledUnit45());
      this.goLoging();
      this.current_user = User_Info.getUser();
      this.show_litter();
   }

	/**
	 * Loads the next page of recommended courses for the current company when tj_boolean allows
	 * it. An empty first page hides the whole section. An empty later page triggers the all-loaded
	 * toast. Data on the first page creates the grid adapter, and data on later pages is appended
	 * to it.
	 */
	public void onFooterLoad(AbPullToRefreshView2 view) {
		Log.e("page", page + "");
		if (tj_boolean) {
			String url = AppConfig.recommendCourseUrl;
			// For company "3" and page 0 this gives "3&page=0"; page only advances after a page
			// with data, so an empty or failed request asks for the same page again.
			String sign = "" + AppSession.currentCompanyId + "&page=" + page;
			(new HttpRequestTask(sign, new HttpRequestTask.RequestCallback() {
				public void onError() {
					if (ThemeActivity_test.this.page == 0) {
						ThemeActivity_test.this.tj_gone();
					}
					ThemeActivity_test.this.loadHandler.sendEmptyMessage(0);
				}

				public void onResult(String result) {
					if (result == null || result.equals("[]")) {
						if (ThemeActivity_test.this.page == 0) {
							ThemeActivity_test.this.tj_gone();
						}
						ThemeActivity_test.this.loadHandler.sendEmptyMessage(16);
						return;
					}
					ThemeActivity_test.this.tj_appear();
					++page;
					if (ThemeActivity_test.this.list_url == null) {
						ThemeActivity_test.this.list_url = CourseJsonParser.parseRecommendCourses(result);
						ThemeActivity_test.this.recommendAdapter = new mybaseadpate_public(
								ThemeActivity_test.this,
								ThemeActivity_test.this.list_url, 0);
						ThemeActivity_test.this.recommendGrid
								.setAdapter(ThemeActivity_test.this.recommendAdapter);
					} else {
						ThemeActivity_test.this.list_url
								.addAll(CourseJsonParser.parseRecommendCourses(result));
						ThemeActivity_test.this.recommendAdapter
								.notifyDataSetChanged();
					}

					ThemeActivity_test.this.loadHandler.sendEmptyMessage(3);
				}
			})).execute(new String[] { url });
		}

	}

   /**
    * Shows the progress dialog and resets the refresh flags, then calls fresh, which only reissues
    * the company request if the last one failed.
    */
   public void onHeaderRefresh(AbPullToRefreshView2 view) {
      try {
         this.pd.show();
      } catch (NullPointerException e) {
         ;
      } catch (Exception e) {
         ;
      }

      this.refreshFlags = new boolean[7];
      this.fresh();
   }

   /**
    * Stores the whole recommended list and the tapped course in AppSession, reports a
    * Browse/RecommendWay event carrying the course id, then opens Kecheng_playcontent without any
    * extras.
    */
   public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
      AppSession.replaceTjList(this.list_url);
      AppSession.currentTj = (Kecheng_tj)this.list_url.get(position);
      HashMap param = new HashMap();
      AppSession.addHistory("");
      AppSession.addHistory("");
      param.put("CourseID", "" + AppSession.currentTj.getCourseId());
      BigDataReporter.reportAction(new String[]{"Browse", "RecommendWay"}, param);
      Intent intent = new Intent(this, Kecheng_playcontent.class);
      this.startActivity(intent);
   }

   /**
    * Remembers the company in use and marks the screen as not in front, so callbacks that finish
    * while it is hidden leave the history alone.
    */
   protected void onPause() {
      AppSession.startIdleTimer();
      this.now_company = AppSession.currentCompanyId;
      this.is_current = false;
      super.onPause();
   }

   /**
    * Restores the remembered company and saves it, then resets the history to one title: current,
    * else the selected page's title, else an empty entry. When the logged-in user changed while
    * the screen was hidden, it logs in again to load the new user's companies.
    */
   protected void onResume() {
      AppSession.reportLoginSuccess();
      this.is_current = true;
      if(this.now_company != null && !this.now_company.equals("1")) {
         AppSession.currentCompanyId = this.now_company;
         this.editor.putString("last_end", AppSession.currentCompanyId);
         this.editor.commit();
         this.update_company();
      }

      if(this.current != null) {
         if(AppSession.historyList.size() > 0) {
            AppSession.historyList.clear();
         }

         AppSession.addHistory(this.current);
      } else if(this.titleList != null && this.titleList.size() >= 1) {
         if(AppSession.historyList.size() > 0) {
            AppSession.historyList.clear();
         }

         AppSession.addHistory(this.titleList.get(this.curren_page));
      } else {
         if(AppSession.historyList.size() > 0) {
            AppSession.historyList.clear();
         }

         AppSession.addHistory("");
      }

      AppSession.lastPosition = 1;
      if(!this.current_user.equalsIgnoreCase(User_Info.getUser())) {
         Log.e("", this.current_user + "," + User_Info.getUser());
         this.current_user = User_Info.getUser();
         this.refreshFlags = new boolean[7];
         this.goLoging();
      }

      super.onResume();
   }

   /**
    * Dims the parent activity's window to 60% while the company popup is open; close() sets it
    * back to full opacity.
    */
   public void show() {
      WindowManager.LayoutParams lp = this.getParent().getWindow().getAttributes();
      lp.alpha = 0.6F;
      this.getParent().getWindow().setAttributes(lp);
   }

   /**
    * Shows the recommended section's image, layout and grid together; tj_gone hides the same three
    * views.
    */
   public void tj_appear() {
      this.recommendImage.setVisibility(View.VISIBLE);
      this.recommendLayout.setVisibility(View.VISIBLE);
      this.recommendGrid.setVisibility(View.VISIBLE);
   }

   public void tj_gone() {
      this.recommendImage.setVisibility(View.GONE);
      this.recommendLayout.setVisibility(View.GONE);
      this.recommendGrid.setVisibility(View.GONE);
   }

   public void update_company() {
      UserInfoUtil.update_company(this, AppSession.currentCompanyId);
   }

   /**
    * With one company the tab toolbar and menu icon are hidden. Otherwise the combined title width
    * decides whether tabs stay fixed or scroll; the menu icon is only shown for scrolling tabs,
    * where it opens the company grid.
    */
   public void view_appear() {
      if(this.list_cc != null && this.list_cc.size() == 1) {
         this.mToolbar.setVisibility(View.GONE);
         this.mToolbar_true_imv.setVisibility(View.GONE);
      } else {
         boolean tooWide = false;
         this.mToolbar.setVisibility(View.VISIBLE);
         int width = 0;

         // Tabs become scrollable once the combined title width passes the limit
         for(int i = 0; i < this.list_cc.size(); ++i) {
            // Each title after the first also adds 6 for spacing: "Alpha", "Beta" and "公司" give 5,
            // then 5 + 4 + 6 = 15, then 15 + 4 + 6 = 25, which stays within 46, so the tabs stay
            // fixed.
            width += this.handleText(((Company_code_content)this.list_cc.get(i)).getSimpleName());
            if(i >= 1) {
               width += 6;
            }

            // Stops at the first title that pushes the total past 46, because the result can no
            // longer change.
            if(width > 46) {
               tooWide = true;
               break;
            }
         }

         if(!tooWide) {
            this.toolbar_tab.setTabMode(TabLayout.MODE_FIXED);
            this.toolbar_tab.setVisibility(View.VISIBLE);
            this.mToolbar_true_imv.setVisibility(View.GONE);
         } else {
            this.toolbar_tab.setTabMode(TabLayout.MODE_SCROLLABLE);
            this.toolbar_tab.setVisibility(View.VISIBLE);
            this.mToolbar_true_imv.setVisibility(View.VISIBLE);
         }
      }

      this.mToolbar.setBackground(this.getResources().getDrawable(R.drawable.blueback));
   }

   /**
    * Only repeats view_appear, so closing and opening lead to the same toolbar layout.
    */
   public void view_close() {
      this.view_appear();
   }

   /**
    * 显示当前tab页对应的企业名称信息
    *
    */
	class TabHolder {
		/**
		 * Name label from the tab_item layout; setTabView creates a holder for each tab and sets
		 * this text to the company's simple name.
		 */
		TextView tabName;

		public TabHolder(View tabView) {
			this.tabName = (TextView) tabView.findViewById(R.id.tv_tab_name);
		}
	}

   /**
    * Called at the end of load_viewpage so the tab mode is chosen again for the new company list.
    */
   public void view_open() {
      this.view_appear();
   }
}
