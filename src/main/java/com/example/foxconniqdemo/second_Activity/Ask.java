/*
 * Runs a questionnaire screen: it asks QuestionLoader for the user's questions, then shows them at
 * once or, when they carry category names, lists them by project and then by category. showdata
 * fills the parallel arrays resouce, ids and styles plus per-style option lists, and
 * showFirstQuestion wires the controls and the Next and Submit buttons that step through them.
 * Answers pass through the static ANSW into answerinfoMap, keyed by titlecode, while count, s, s2
 * and s3 move in step. Submit sends the map as JSON through AnswerSubmitter, and success stores
 * the category name so the picker greys it out.
 */
package com.example.foxconniqdemo.second_Activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication.BaseActivity;
import com.example.foxconniqdemo.R;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all state for one pass through a question set; most fields are shared between
 * showFirstQuestion, its button listeners and the check listeners, so changing one step means
 * checking the others that read the same counters.
 */
public class Ask extends BaseActivity {
	private ListView ask_category_listview;
	private SpringProgressView springProgressView;
	private LinearLayout asklinearlayout;
	private LinearLayout Relayid;
	private RelativeLayout rel;
	private LinearLayout ask_layout;
	/**
	 * Answer to the question on screen. null means not answered yet. It is reset to null after
	 * each move to the next question and in showFirstQuestion.
	 */
	public static String ANSW = null;
	RadioButton rbtn0, rbtn1, rbtn2, rbtn3, rbtn4;
	private ImageView ask_pullimag;
	private EditText maxeditText123;
	ImageButton imgbtn, imgbtn2;
	/**
	 * Screen size in pixels and the display density, read once in onCreate; sizes such as
	 * height/40/density turn a fraction of the screen into a text size, e.g. 1920/40/3 = 16.
	 */
	public static float width;
	public static float height;
	public static float density;
	List list;
	CheckBox ch1, ch2, ch3, ch4, ch5;
	EditText edt;
	RelativeLayout.LayoutParams rl2;
	TextView Ratvtille;
	TextView tvTilleName, tvDesWorld;
	ImageView imv_re;
	float Rate;
	/**
	 * Index into Project_Name and alist of the chosen project; getView overwrites it with each row
	 * it draws, so the row click sets it again before it is used.
	 */
	int ss;
	String userName;
	private TextView ask_progre;
	RadioGroup rgGroup;
	private String[] Project_Name;// 项目名称
	private String[] Kecheng_Name;// 课程名称
	private String[] resouce;
	private String[] ids;
	private String[] styles;
	/**
	 * Keyed by titlecode, the 1-based question number. The insertion order gives the order of the
	 * submitted JSON array; putting a key again replaces the answer but keeps its first position.
	 */
	private LinkedHashMap<Integer, AnswersInfo> answerinfoMap = new LinkedHashMap<Integer, AnswersInfo>();
	/**
	 * Option strings per style, one single-element list per question: list3 holds multiple choice,
	 * list4 single choice and list5 style "5". Each string holds the options separated by commas.
	 */
	List<List<String>> list3 = new ArrayList<List<String>>();
	List<List<String>> list4 = new ArrayList<List<String>>();
	List<List<String>> list5 = new ArrayList<List<String>>();
	/**
	 * Per-style question counts of the current set, rebuilt by showdata.
	 */
	private int singleNum = 0;
	private int multiNum = 0;
	private int subNum = 0;
	private int maxNum = 0;
	/**
	 * 0-based index of the question on screen into resouce, styles and ids; after each Next it
	 * equals titlecode - 1.
	 */
	private int count = 0;
	/**
	 * Built by the Submit button as the user name, a dash and the JSON array of answers, and sent
	 * by the confirm dialog.
	 */
	private String answersString = null;
	/**
	 * alist holds each project's questions in Project_Name order; kecheng_list holds each
	 * category's questions for the chosen project in Kecheng_Name order.
	 */
	private ArrayList<List<QuestionInfo>> alist = new ArrayList<List<QuestionInfo>>();
	private ArrayList<List<QuestionInfo>> kecheng_list = new ArrayList<List<QuestionInfo>>();
	int flag = -1;
	private boolean isitemclick = false;
	/**
	 * 1-based number of the question on screen; it is the key answers are stored under and selects
	 * ids[titlecode - 1].
	 */
	private int titlecode = 1;
	private boolean isAllfinish = false;
	TextView dialog_2_top, dialog_2_true, dialog_2_false;
	private RadioGroup maxradiogroup;
	private RadioButton maxradio0, maxradio1, maxradio2, maxradio3;
	AlertDialog dialog_2;

	private RelativeLayout ask_relative;
	int i;
	int icount;
	int jcount;
	View sView;
	TextView view1;
	int f = 0;
	int click = -1;
	int count1 = 0;
	/**
	 * Set by Next when the new question is multiple choice, so the check listener starts new
	 * builders for it.
	 */
	private boolean isnextmul = false;
	/**
	 * Scales the option text sizes and gives ch1 a top margin of height/12. It reads rbtn0..rbtn4
	 * and Ratvtille, so it must run after showFirstQuestion has looked them up.
	 */
	private void LayoutSet(){
		rgGroup.setPadding((int)(ScreenMetrics.screenWidth/10.0F),0, 0, 0);
		Ratvtille.setTextSize(height/38/density);
		rbtn0.setTextSize(height/40/density);
		rbtn1.setTextSize(height/40/density);
		rbtn2.setTextSize(height/40/density);
		rbtn3.setTextSize(height/40/density);
		rbtn4.setTextSize(height/40/density);
		ch1.setTextSize(height/45/density);
		ch2.setTextSize(height/45/density);
		ch3.setTextSize(height/45/density);
		ch4.setTextSize(height/45/density);
		ch5.setTextSize(height/45/density);
		RelativeLayout.LayoutParams re=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		re.setMargins(0,(int)(height/12),0,0);
		ch1.setLayoutParams(re);
	}
	/**
	 * Cursors into list4, list3 and list5. Each starts at -1 for a new set and rises by one
	 * whenever a question of its style is shown, so the nth question of a style reads entry n - 1.
	 */
	int s = -1;
	int s2 = -1;
	int s3 = -1;
	/**
	 * True until the first Next tap; while true every check change starts new builders.
	 */
	boolean isfirst = true;

	boolean isnext;
	// 多选题：按勾选顺序拼接已选选项作为答案
	private CompoundButton.OnCheckedChangeListener checkBox_listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			isnolike = false;
			if (isfirst) {
				lIntegers = new ArrayList<Integer>();
				like = new StringBuilder();
				nolike = new StringBuilder();
			}
			if (isnextmul) {
				lIntegers = new ArrayList<Integer>();
				like = new StringBuilder();
				nolike = new StringBuilder();
			}
			// Every child of ask_relative is cast to CheckBox, and select and selectstring hold 20
			// slots, so the layout must hold only check boxes and at most 20 of them. select[i] is
			// box i's position in the order of checking, 0 when unchecked.
			for (int i = 0; i < ask_relative.getChildCount(); i++) {
				CheckBox cc = (CheckBox) ask_relative.getChildAt(i);
				// Unchecking a box closes the gap in the ranks: with A ranked 1, B 2 and C 3,
				// unchecking A moves B to 1 and C to 2 and count_con drops from 3 to 2.
				if (cc.isChecked() == false) {
					if (select[i] != 0) {
						for (int j = 0; j < ask_relative.getChildCount(); j++) {
							if (select[j] > select[i])
								select[j]--;
						}
						count_con--;
						select[i] = 0;
					}
				}
				// A newly checked box gets the next rank and its text is remembered, so checking B
				// and then A gives ranks B 1, A 2.
				if (cc.isChecked() == true) {
					if (select[i] == 0) {
						select[i] = ++count_con;
						selectstring[i] = cc.getText() + "";
					}
				}
			}
			// Concatenates the texts in rank order with a trailing comma, e.g. "B,A,".
			String cc = "";
			for (int j = 1; j <= count_con; j++) {
				for (int k = 0; k < ask_relative.getChildCount(); k++) {
					if (select[k] == j) {
						cc += selectstring[k] + ",";
					}
				}
			}
			// Splitting drops the trailing empty part, so "B,A," rebuilds as "B,A". With no box
			// checked the string is empty, the split yields one empty part and ANSW becomes "".
			String joined = cc.toString();
			if (joined.split(",").length == 1) {
				ANSW = joined.split(",")[0];
			}
			if (joined.split(",").length == 2) {
				ANSW = joined.split(",")[0] + "," + joined.split(",")[1];
			}
			if (joined.split(",").length == 3) {
				ANSW = joined.split(",")[0] + "," + joined.split(",")[1] + "," + joined.split(",")[2];
			}
			if (joined.split(",").length == 4) {
				ANSW = joined.split(",")[0] + "," + joined.split(",")[1] + "," + joined.split(",")[2] + "," + joined.split(",")[3];
			}
			if (joined.split(",").length == 5) {
				ANSW = joined.split(",")[0] + "," + joined.split(",")[1] + "," + joined.split(",")[2] + "," + joined.split(",")[3] + "," + joined.split(",")[4];
			}
			if (joined.split(",").length > 5) {
				ANSW = "";
				for (int j = 0; j < joined.split(",").length; j++) {
					if (j == joined.split(",").length - 1) {
						ANSW += joined.split(",")[j];
					} else {
						ANSW += joined.split(",")[j] + ",";
					}
				}
			}
			// Stores the answer at once with option "2", so a multiple choice question needs no
			// extra step on Next; the map entry always follows the latest check change.
			if (ANSW != null) {
				AnswersInfo info = new AnswersInfo();
				info.setId(ids[titlecode - 1] + "");
				info.setOption("2");
				info.setAnswer(ANSW);
				answerinfoMap.put(titlecode, info);
			} else {
				Toast.makeText(Ask.this, "请答题!", Toast.LENGTH_SHORT).show();
			}
			// Only the first change after a Next starts new builders; later changes on the same
			// question keep them.
			isnextmul = false;
		}
	};

	int j;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置切换动画渐入
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		setContentView(R.layout.ask);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = dm.density;
		// The user name is used both in the load query and in the SharedPreferences file name that
		// marks finished categories.
		userName = UserInfoUtil.getUserName(this);
		ask_category_listview = (ListView) findViewById(R.id.ask_category_listview);
		asklinearlayout = (LinearLayout) findViewById(R.id.asklinearlayout);
		Relayid = (LinearLayout) findViewById(R.id.Relayid);
		ask_layout = (LinearLayout) findViewById(R.id.ask_layout);
		ask_pullimag = (ImageView) findViewById(R.id.ask_pullimag);
		maxradiogroup = (RadioGroup) findViewById(R.id.maxradiogroup);
		maxradio0 = (RadioButton) findViewById(R.id.maxradio0);
		maxradio1 = (RadioButton) findViewById(R.id.maxradio1);
		maxradio2 = (RadioButton) findViewById(R.id.maxradio2);
		maxradio3 = (RadioButton) findViewById(R.id.maxradio3);
		maxradio0.setTextSize(height/40/density);
		maxradio1.setTextSize(height/40/density);
		maxradio2.setTextSize(height/40/density);
		maxradio3.setTextSize(height/40/density);
		// One LayoutParams object with height height/15 is shared by all four style "5" buttons,
		// so changing it later changes every one of them.
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)maxradio0.getLayoutParams();
		lp1.height = (int)(height/15);
		maxradio0.setLayoutParams(lp1);
		maxradio1.setLayoutParams(lp1);
		maxradio2.setLayoutParams(lp1);
		maxradio3.setLayoutParams(lp1);
		maxeditText123 = (EditText) findViewById(R.id.maxeditText123);
		ch1 = (CheckBox) findViewById(R.id.checkBox1);
		ch2 = (CheckBox) findViewById(R.id.checkBox2);
		ch3 = (CheckBox) findViewById(R.id.checkBox3);
		ch4 = (CheckBox) findViewById(R.id.checkBox4);
		ch5 = (CheckBox) findViewById(R.id.checkBox5);
		ask_relative = (RelativeLayout) findViewById(com.example.foxconniqdemo.R.id.ask_relative);
		// Left margin height/15 and right margin width/20, e.g. 128 and 54 pixels on a 1080 by
		// 1920 screen.
		rl2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl2.setMargins((int)(height/15), 0, (int)(width/20),0);
		
		ask_relative.setLayoutParams(rl2);
		edt = (EditText) findViewById(R.id.editText123);
		RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(height / 3.5));
		rl1.setMargins((int)(height/24), (int)(height/10), (int)(height/20), 0);
		edt.setLayoutParams(rl1);
		rgGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		rel = (RelativeLayout) findViewById(R.id.ask_allrel);
		imgbtn = (ImageButton) findViewById(R.id.NextOne);
		imgbtn2 = (ImageButton) findViewById(R.id.Nextwo);
		tvTilleName = (TextView) findViewById(R.id.tilleName);
		tvTilleName.setTextSize(height/35/density);
		tvDesWorld = (TextView) findViewById(R.id.DesWorld);
		tvDesWorld.setMovementMethod(new ScrollingMovementMethod());// 给TextView设置滚动效果
		tvDesWorld.setTextSize(height/50/density);
		imv_re = (ImageView) findViewById(R.id.ask_return);
		imv_re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing here and on Back ends the screen without saving; answers live only in
				// this instance.
				Ask.this.finish();
				count = 0;
			}
		});
		ask_progre = (TextView) findViewById(R.id.ask_progre);
		springProgressView = (SpringProgressView) findViewById(R.id.spring_progress_view);
		
		LinearLayout.LayoutParams linearp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(height/400));
		linearp.setMargins((int)width/20, 0, (int)width/20, 0);
		springProgressView.setLayoutParams(linearp);
		
		linearp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearp.setMargins((int)width/20, (int)height/60, 0, 0);
		ask_progre.setLayoutParams(linearp);
		
		// Hides the question area until loading decides between the flat view and the project
		// list.
		showclose();
		/**
		 * 数据获取
		 */
		new QuestionLoader(new QuestionLoader.QuestionsCallback() {
			@Override
			public void onQuestionsLoaded(List<QuestionInfo> questions) {
				// An empty category name on the first question means the set is not grouped: its
				// questions are shown at once. The list must not be empty, since get(0) is read
				// first.
				if(TextUtils.isEmpty(questions.get(0).getCategoryName())){
					showopen();
					ask_progre.setVisibility(View.VISIBLE);
					springProgressView.setVisibility(View.VISIBLE);
					showdata(questions);
					showFirstQuestion();
				}else{
					hideview();
					// Distinct project names in first-seen order, with room for 1000; e.g.
					// projects X, Y, X give Project_Name {X, Y}.
					String[] Project = new String[1000];
					Project[0] = questions.get(0).getProjectName();
					int a1 = 1;
					for (int i = 1; i < questions.size(); i++) {// 将每个项目名去掉重复的并且放进一个数组里
						if (questions != null) {
							String Project_name = questions.get(i).getProjectName();
							boolean b = false;
							for (int j = 0; j < a1; j++) {
								if (Project[j].equals(Project_name)) {
									b = true;
									break;
								}
							}
							if (b == false) {
								Project[a1] = Project_name;
								a1++;
							}
						}
					}
					Project_Name = new String[a1];
					for (int i = 0; i < a1; i++) {// 将数组里的项目名放到一个新的数组里，供适配器使用
		
						Project_Name[i] = Project[i];
					}
					// Splits the questions by project in the same order as Project_Name, so
					// alist.get(i) belongs to row i; X, Y, X gives alist [[q0, q2], [q1]].
					for (int j = 0; j < a1; j++) {
						List<QuestionInfo> list = new ArrayList<QuestionInfo>();
						for (int k = 0; k < questions.size(); k++) {
							if (questions != null) {
								if (questions.get(k).getProjectName().equals(Project_Name[j])) {
									list.add(questions.get(k));
								}
							}
						}
						alist.add(list);
					}
					ask_category_listview.setAdapter(new AskCategory_Adater());
				}
			}
		}, new QuestionLoader.ErrorCallback() {

			@Override
			public void onError() {

				Toast.makeText(Ask.this, "请检查网络,获取问卷失败", Toast.LENGTH_SHORT).show();
			}

		}, "User=" + userName);
	}

	/**
	 * One row per distinct project; tapping a row opens that project's first category.
	 */
	public class AskCategory_Adater extends BaseAdapter {
		private ImageButton ask_category_jimageview;
		private TextView ask_category_jtextview;

		@Override
		public int getCount() {
			return Project_Name.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(Ask.this).inflate(R.layout.ask_category_adater, null);
			}
			// Records the row being drawn; the click listener below sets ss again to the tapped
			// row before using it.
			ss = position;
			category_adaterfindview(position, convertView);

			return convertView;

		}

		/**
		 * Looks up the row views into the adapter's fields, which setLayout then uses, so these
		 * two calls must stay in this order.
		 */
		private void category_adaterfindview(int a, View convertView) {
			ask_category_jtextview = (TextView) convertView.findViewById(R.id.ask_category_jtextview);
			LinearLayout aLayout = (LinearLayout) convertView.findViewById(R.id.ask_category_layout);
			View bView = convertView.findViewById(R.id.views);
			ask_category_jimageview = (ImageButton) convertView.findViewById(R.id.ask_category_jimageview);
			setLayout(a, aLayout, bView);
		}

		private void setLayout(final int a, LinearLayout aLayout, View bView) {
			aLayout.setLayoutParams(new LinearLayout.LayoutParams((int)width, (int)(height/15)));
			ask_category_jtextview.setTextSize(height/40/density);
			bView.setLayoutParams(new LinearLayout.LayoutParams((int)width, (int)(height/80)));
			ask_category_jtextview.setText(Project_Name[a]);
			// Order matters: showdata2 fills resouce, styles and the option lists,
			// showFirstQuestion reads them, and showviews reads resouce.length and
			// kecheng_list.size.
			ask_category_jtextview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ss = a;
					showopen();
					springProgressView.setVisibility(View.VISIBLE);
					ask_progre.setVisibility(View.VISIBLE);
					showdata2(alist.get(a), 0);
					showFirstQuestion();
					showviews();
				}
			});
		}
	}

	View view = null;

	/**
	 * Swaps the project list for the question area. A set of one question shows the Submit button
	 * at once, and the category picker arrow is hidden when the project has one category.
	 */
	private void showviews() {
		ask_category_listview.setVisibility(View.GONE);
		asklinearlayout.setVisibility(View.VISIBLE);
		rel.setVisibility(View.VISIBLE);
		Relayid.setVisibility(View.VISIBLE);
		imgbtn.setVisibility(View.VISIBLE);
		if (resouce.length == 1) {
			imgbtn.setVisibility(View.INVISIBLE);
			imgbtn2.setVisibility(View.VISIBLE);
		}
		
		// The arrow is height*68/2000 pixels square, e.g. 68 on a 2000 pixel tall screen, and sits
		// two thirds across the width.
		RelativeLayout.LayoutParams rlp0=new RelativeLayout.LayoutParams((int)(height*68/2000), (int)(height*68/2000));
		rlp0.setMargins((int)(width*8/12), 16, 0, 0);
		ask_pullimag.setLayoutParams(rlp0);
		ask_pullimag.setPadding(0,(int)(height*1/100), 0, 0);
		ask_layout.setLayoutParams(new LinearLayout.LayoutParams((int)width, (int)(height*68/1000)));
		if (kecheng_list.size() == 1) {
			ask_pullimag.setVisibility(View.INVISIBLE);
		} else {
			ask_pullimag.setVisibility(View.VISIBLE);
		}
		final SharedPreferences setting1 = getSharedPreferences(Project_Name[ss] + userName, 0);
		Map<String, String> tvtille = (Map<String, String>) setting1.getAll();
		// Tapping the category title opens a drop-down listing the chosen project's categories.
		tvTilleName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The popup content is inflated once and reused on later taps.
				if (view == null) {
					view = LayoutInflater.from(Ask.this).inflate(R.layout.popuwindow, null);
				}

				ListView listview = (ListView) view.findViewById(R.id.listviewss);
				final PopupWindow popup = showpopuwindow();

				// With a single category no list is set up, as there is nothing else to pick.
				if (kecheng_list.size() != 1) {
					// Rebuilt on each open; getView adds the positions of finished categories to
					// it while rows are drawn.
					listint = new ArrayList<Integer>();
					listview.setSelector(new ColorDrawable());
					listview.setAdapter(new BaseAdapter() {

						@Override
						public int getCount() {
							return kecheng_list.size();
						}

						@Override
						public Object getItem(int position) {
							return position;
						}

						@Override
						public long getItemId(int position) {
							return position;
						}

						@Override
						public View getView(final int position, View convertView, ViewGroup parent) {
							TextView view11 = (TextView) LayoutInflater.from(Ask.this).inflate(R.layout.text1, null);
							view11.setTextSize(width/density/25);
							view11.setText(kecheng_list.get(position).get(0).getCategoryName());
							boolean b = false;
							b = getsharedPreferences(position, b, view11);
							// The category on screen is shown in black unless it is already
							// finished.
							if (view11.getText().equals(tvTilleName.getText()) && b == false) {
								view11.setTextColor(Color.parseColor("#000000"));
							}
							return view11;
						}

					});
				}
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// Finished categories ignore taps. isitemclick makes showdata2 reuse the
						// lists built on the project tap instead of appending them again, and
						// showFirstQuestion restarts at question 1.
						if (!listint.contains(position)) {
							isitemclick = true;

							showdata2(alist.get(ss), position);
							popup.dismiss();
							showFirstQuestion();
						}
					}
				});

			}
		});

	}

	/**
	 * A category counts as finished when any value in the prefs file named project name plus user
	 * name equals its name; the submit success handler writes that name. A match shows a check
	 * mark and grey text, records the position in listint and returns true; otherwise b comes back
	 * unchanged.
	 */
	private boolean getsharedPreferences(final int position, boolean b, TextView view11) {
		final SharedPreferences setting1 = getSharedPreferences(Project_Name[ss] + userName, 0);
		Map<String, String> tvtille = (Map<String, String>) setting1.getAll();
		for (Map.Entry<String, String> entry : tvtille.entrySet()) {
			String val = entry.getValue();
			if (view11.getText().toString().equals(val)) {
				Drawable drawable = getResources().getDrawable(R.drawable.checkmark);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				view11.setCompoundDrawables(drawable, null, null, null);
				view11.setTextColor(Color.parseColor("#c5c5c5"));
				listint.add(position);
				flag = position;
				b = true;
			}
		}
		return b;
	}

	/**
	 * showopen shows the question area, showclose hides it, and hideview shows the project list in
	 * its place.
	 */
	private void showopen() {
		rel.setVisibility(View.VISIBLE);
		imgbtn.setVisibility(View.VISIBLE);
		Relayid.setVisibility(View.VISIBLE);
	}

	private void showclose() {
		rel.setVisibility(View.GONE);
		imgbtn.setVisibility(View.GONE);
	}

	private void hideview() {
		ask_category_listview.setVisibility(View.VISIBLE);
		asklinearlayout.setVisibility(View.GONE);
		rel.setVisibility(View.GONE);
		Relayid.setVisibility(View.GONE);
		imgbtn.setVisibility(View.GONE);
		imgbtn2.setVisibility(View.GONE);
		ask_layout.setLayoutParams(new LinearLayout.LayoutParams((int)width, (int)(height*68/1000)));
	}

	private List<Integer> listint;

	/**
	 * The popup is 10/13 of the screen wide, dropped below ask_layout with a left offset of
	 * width/8, e.g. 830 pixels at x 135 on a 1080 pixel wide screen; it takes focus and reacts to
	 * touches outside it.
	 */
	private PopupWindow showpopuwindow() {
		
		PopupWindow popupWindow = new PopupWindow(view, (int)(width*10/13), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(ask_layout, (int)(width/8), 0);
		return popupWindow;
	}

	boolean isnolike = false;
	/**
	 * Ranks, texts and count of checked boxes for the multiple choice question on screen; see
	 * checkBox_listener.
	 */
	int[] select = new int[20];
	String[] selectstring = new String[20];
	int count_con = 0;
	List<Integer> lIntegers;
	StringBuilder like;
	StringBuilder nolike;

	/**
	 * Fills resouce, ids and styles in question order, so index i of each refers to the same
	 * question. Style codes are "1" single choice, "2" multiple choice, "3" free text and "5" four
	 * choices plus a text box. list3, list4, list5, their cursors and the answers start afresh for each set.
	 */
	private void showdata(List<QuestionInfo> questions) {
		// Starting afresh matters because the cursors index these lists by position within the
		// set.
		list3.clear();
		list4.clear();
		list5.clear();
		answerinfoMap.clear();
		s = -1;
		s2 = -1;
		s3 = -1;
		// initradiobutton listens again once this set shows a single choice question.
		rgGroup.setOnCheckedChangeListener(null);
		singleNum = 0;
		multiNum = 0;
		subNum = 0;
		maxNum = 0;
		Toast.makeText(Ask.this, "获取问卷成功", Toast.LENGTH_SHORT).show();
		// The set's description is taken from its first question.
		tvDesWorld.setText(questions.get(0).getDescription());
		resouce = new String[questions.size()];
		styles = new String[questions.size()];
		
		ids = new String[questions.size()];
		for (int i = 0; i < questions.size(); i++) {
			if (questions == null) {
				break;
			}
			QuestionInfo ques = questions.get(i);
			resouce[i] = ques.getResource();
			ids[i] = ques.getId();
			styles[i] = ques.getStyle();
			if (ques.getStyle().equals("1")) {
				singleNum++;
				List<String> contents1 = new ArrayList();
				contents1.add(ques.getContent());
				list4.add(contents1);
			}
			if (ques.getStyle().equals("2")) {
				multiNum++;
				List<String> contents2 = new ArrayList();
				contents2.add(ques.getContent());
				list3.add(contents2);
			}
			if (ques.getStyle().equals("3")) {
				subNum++;
			}
			if (ques.getStyle().equals("5")) {
				maxNum++;
				List<String> contents5 = new ArrayList();
				contents5.add(ques.getContent());
				list5.add(contents5);
			}
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back ends the screen; the key is then still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Ask.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {

		AppSession.startIdleTimer();
		super.onPause();
	}

	@Override
	protected void onResume() {

		AppSession.reportLoginSuccess();
		super.onResume();
	}

	/**
	 * Groups the project's questions by category name, the same way onCreate groups projects, with
	 * room for 1000 names, then shows category pID. pID indexes kecheng_list, so it must already
	 * hold that category.
	 */
	private void showdata2(List<QuestionInfo> questions, int pID) {
		String[] Kecheng = new String[1000];
		Kecheng[0] = questions.get(0).getCategoryName();
		int a = 1;
		for (int i = 1; i < questions.size(); i++) {// 将每个课程名去掉重复的并且放进一个数组里
			if (questions != null) {
				String kechengName = questions.get(i).getCategoryName();
				boolean b = false;
				for (int j = 0; j < a; j++) {
					if (Kecheng[j].equals(kechengName)) {
						b = true;
						break;
					}
				}
				if (b == false) {
					Kecheng[a] = kechengName;
					a++;
				}
			}
		}
		Kecheng_Name = new String[a];
		for (int i = 0; i < a; i++) {
			Kecheng_Name[i] = Kecheng[i];
		}
		for (int j = 0; j < a; j++) {
			List<QuestionInfo> list = new ArrayList<QuestionInfo>();
			for (int k = 0; k < questions.size(); k++) {
				if (questions != null) {
					if (questions.get(k).getCategoryName().equals(Kecheng_Name[j])) {
						list.add(questions.get(k));
					}
				}
			}
			// Category lists are appended only while isitemclick is false, so kecheng_list is
			// built on the project tap and reused by popup picks.
			if (isitemclick == false) {
				kecheng_list.add(list);
			}
		}
		tvTilleName.setBackgroundResource(R.drawable.asktital_boder);
		String strBuffer = kecheng_list.get(pID).get(0).getCategoryName();
		tvTilleName.setText(strBuffer);
		tvTilleName.setTextColor(Color.parseColor("#438eff"));
		// Loads the category's questions into the arrays that showFirstQuestion reads.
		showdata(kecheng_list.get(pID));
	}

	/*
	 * 对话框dialog_2
	 */
	public void dialog_2() {
		// The dialog is sized against an 800 pixel wide reference: 543 by 210 at 800 pixels, 1086
		// by 420 at 1600.
		Rate = ScreenMetrics.screenWidth / 800.0f;
		// The dialog must be shown before its window is sized and given content. It cannot be
		// cancelled, so only the two buttons close it.
		dialog_2 = new AlertDialog.Builder(Ask.this, R.style.Theme_Transparent).create();
		dialog_2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_2.show();
		dialog_2.setCancelable(false);
		Window window = dialog_2.getWindow();
		window.setLayout((int) (543 * Rate), (int) (210 * Rate));
		window.setContentView(R.layout.dialog_2);
		dialog_2_top = (TextView) window.findViewById(R.id.dialog_2_top);
		dialog_2_true = (TextView) window.findViewById(R.id.dialog_2_true);
		dialog_2_false = (TextView) window.findViewById(R.id.dialog_2_false);
		dialog_2_top.setText("你确定要提交吗?");
		dialog_2_true.setText("确定");
		dialog_2_false.setText("取消");
		dialog_2_top.setTextSize(ScreenMetrics.screenHeight / 40.0f / ScreenMetrics.density);
		dialog_2_true.setTextSize(ScreenMetrics.screenHeight / 40.0f / ScreenMetrics.density);
		dialog_2_false.setTextSize(ScreenMetrics.screenHeight / 40.0f / ScreenMetrics.density);

		// Confirm closes the dialog and the screen, then sends answersString built by the Submit
		// button. On success the category name is saved as key and value in the project-plus-user
		// prefs file, which getsharedPreferences reads to mark the category finished.
		dialog_2_true.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_2.dismiss();
				Ask.this.finish();// 关闭页面
				new AnswerSubmitter(new AnswerSubmitter.ResultCallback() {

					@Override
					public void onResult(String result) {
						Toast.makeText(Ask.this, "问卷调查提交成功", Toast.LENGTH_SHORT).show();
						SharedPreferences.Editor editor;
						try {
							editor = getSharedPreferences(Project_Name[ss] + userName, 0).edit();
							editor.putString(tvTilleName.getText().toString(), tvTilleName.getText().toString());
							editor.commit();
						} catch (Exception e) {
						}
					}
				}, new AnswerSubmitter.ErrorCallback() {

					@Override
					public void onError() {
						Toast.makeText(Ask.this, "问卷调查提交失败", Toast.LENGTH_LONG).show();
						
					}
				}, answersString);
			}
		});
		dialog_2_false.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_2.dismiss();
			}
		});
	}
	/**
	 * showCheckBox, showSingBtn and showEditText each show one answer control set for a style and
	 * hide the others.
	 */
	public void showCheckBox() {
		maxradiogroup.setVisibility(View.GONE);
		maxeditText123.setVisibility(View.GONE);
		rgGroup.setVisibility(View.GONE);
		edt.setVisibility(View.GONE);
		ch1.setVisibility(View.VISIBLE);
		ch2.setVisibility(View.VISIBLE);
		ch3.setVisibility(View.VISIBLE);
		ch4.setVisibility(View.VISIBLE);
		ch5.setVisibility(View.VISIBLE);
		ask_relative.setVisibility(View.VISIBLE);
	}
	private void showSingBtn() {
		rgGroup.setVisibility(View.VISIBLE);
		ch1.setVisibility(View.GONE);
		ch2.setVisibility(View.GONE);
		ch3.setVisibility(View.GONE);
		ch4.setVisibility(View.GONE);
		ch5.setVisibility(View.GONE);
		edt.setVisibility(View.GONE);
		maxradiogroup.setVisibility(View.GONE);
		maxeditText123.setVisibility(View.GONE);
		ask_relative.setVisibility(View.GONE);
	}
	private void showEditText() {
		edt.setVisibility(View.VISIBLE);
		rgGroup.setVisibility(View.GONE);
		ch1.setVisibility(View.GONE);
		ch2.setVisibility(View.GONE);
		ch3.setVisibility(View.GONE);
		ch4.setVisibility(View.GONE);
		ch5.setVisibility(View.GONE);
		maxradiogroup.setVisibility(View.GONE);
		maxeditText123.setVisibility(View.GONE);
		ask_relative.setVisibility(View.GONE);
	}
	/**
	 * Resets to question 1 and builds the first question by style, then wires the style "5", check
	 * box, Next and Submit listeners. It must follow showdata, whose arrays and lists it reads.
	 */
	public void showFirstQuestion(){

		count = 0;
		titlecode = 1;
		ANSW = null;
		click = -1;
		click1 = 0;
		// A zero-length move kept after ending puts the progress label back at its start,
		// replacing the offset left by earlier Next taps.
		TranslateAnimation Animation1 = new TranslateAnimation(0, 0, 0, 0);
		Animation1.setFillAfter(true);
		Animation1.setDuration(10);
		ask_progre.startAnimation(Animation1);
		springProgressView.setCurrentCount(0.0f);
		ask_progre.setText("0%");
		/**
		 * 字体大小
		 */
		ask_progre.setTextSize(height/55/density);
		/*
		 * 对于单选和多选 选项显示  控件设置大小
		 */
		rbtn0 = (RadioButton) findViewById(R.id.radio0);
		rbtn1 = (RadioButton) findViewById(R.id.radio1);
		rbtn2 = (RadioButton) findViewById(R.id.radio2);
		rbtn3 = (RadioButton) findViewById(R.id.radio3);
		rbtn4 = (RadioButton) findViewById(R.id.radio4);
		Ratvtille = (TextView) findViewById(R.id.Tittle);
		Ratvtille.setText(resouce[0]);
		// The progress bar runs from 0 to the number of questions, one step per Next.
		springProgressView.setMaxCount(resouce.length);
		RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		Ratvtille.setLayoutParams(rl1);
		Ratvtille.setPadding((int)(width/20), (int)(height/50), 0, 0);
		if (imgbtn2 != null)
			imgbtn2.setVisibility(View.GONE);
		if (imgbtn != null)
			imgbtn.setVisibility(View.VISIBLE);

		// A single choice first question moves s to 0, so initradiobutton reads list4 entry 0 and
		// installs the radio listener.
		if (styles[count].equals("1")) {
			s++;
			initradiobutton();
			showSingBtn();
		}else{
			rgGroup.setVisibility(View.GONE);
		}
		if (styles[count].equals("2")) {
			s2++;
			showCheckBox();
			// count is 0 here and this is the first multiple choice question, so index 0 of list3
			// is right. The option string must have at least three parts for ch1..ch3.
			List list = list3.get(count);
			ch1.setText(list.get(0).toString().split(",")[0]);
			ch2.setText(list.get(0).toString().split(",")[1]);
			ch3.setText(list.get(0).toString().split(",")[2]);

			if (list.get(0).toString().split(",").length > 3) {
				ch4.setText(list.get(0).toString().split(",")[3]);
				ch4.setVisibility(View.VISIBLE);
			}else{
				ch4.setVisibility(View.GONE);
			}

			if (list.get(0).toString().split(",").length > 4) {
				ch5.setText(list.get(0).toString().split(",")[4]);
				ch5.setVisibility(View.VISIBLE);
			}else{
				ch5.setVisibility(View.GONE);
			}
			// The first five children are kept and any extra boxes from an earlier question are
			// removed before new ones are added.
			if (ask_relative.getChildCount() > 5) {
				ask_relative.removeViewsInLayout(5, ask_relative.getChildCount() - 5);
			}

			// One extra box per option past the fifth: seven options add boxes with ids 5 and 6,
			// the first below ch5 and the second below id 5.
			for (int i = 0; i < list.get(0).toString().split(",").length - 5; i++) {
				CheckBox cx = new CheckBox(Ask.this);
				cx.setText(list.get(0).toString().split(",")[i + 5]);
				cx.setTextColor(Color.parseColor("#ff999999"));
				cx.setTextSize(height/45/density);
				cx.setId(i + 5);
				RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				if (i == 0) {
					rl3.addRule(RelativeLayout.BELOW, ch5.getId());
					rl3.addRule(RelativeLayout.ALIGN_LEFT, ch5.getId());
				} else {
					rl3.addRule(RelativeLayout.BELOW, i + 5 - 1);
					rl3.addRule(RelativeLayout.ALIGN_LEFT, i + 5 - 1);
				}

				cx.setOnCheckedChangeListener(checkBox_listener);
				ask_relative.addView(cx, rl3);
			}
		}
		// A style "5" question needs at least four comma-separated options for the four fixed
		// buttons.
		if (styles[count].equals("5")) {
			s3++;
			showmaxView();
			final List maxOptions = list5.get(count);
			maxradio0.setText(maxOptions.get(0).toString().split(",")[0]);
			maxradio1.setText(maxOptions.get(0).toString().split(",")[1]);
			maxradio2.setText(maxOptions.get(0).toString().split(",")[2]);
			maxradio3.setText(maxOptions.get(0).toString().split(",")[3]);
		}
			// Every style "5" question of the set answers through this listener, with the options
			// of the question on screen.
			maxradiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == maxradio0.getId()) {
						ANSW = list5.get(s3).get(0).toString().split(",")[0];
					} else if (checkedId == maxradio1.getId()) {
						ANSW = list5.get(s3).get(0).toString().split(",")[1];
					} else if (checkedId == maxradio2.getId()) {
						ANSW = list5.get(s3).get(0).toString().split(",")[2];
					} else if (checkedId == maxradio3.getId()) {
						ANSW = list5.get(s3).get(0).toString().split(",")[3];
					}
				}
			});
		if (styles[count].equals("3")) {
			showEditText();
		}

		// Attaching the listener again each time replaces the earlier one, so a box never answers
		// twice.
		ch1.setOnCheckedChangeListener(checkBox_listener);
		ch2.setOnCheckedChangeListener(checkBox_listener);
		ch3.setOnCheckedChangeListener(checkBox_listener);
		ch4.setOnCheckedChangeListener(checkBox_listener);
		ch5.setOnCheckedChangeListener(checkBox_listener);
		final Animation fadeAnimation = AnimationUtils.loadAnimation(Ask.this, R.anim.ani);
		// A set of one question swaps Next for Submit at once.
		if (resouce.length == 1) {
			imgbtn.setVisibility(View.INVISIBLE);
			imgbtn.setFocusable(false);// 设置隐藏时是否可以获得焦点
			imgbtn2.setVisibility(View.VISIBLE);
			
			// The range holds style "5" positions when single and multiple choice questions come
			// first, e.g. singleNum 0, multiNum 0 and maxNum 1 give [0, 1), which count 0 falls
			// in.
			if ((count >= singleNum + multiNum) && (count < singleNum + multiNum + maxNum)) {
				if (ANSW != null) {
					AnswersInfo info = new AnswersInfo();
					info.setId(ids[titlecode - 1] + "");
					info.setOption("2");
					info.setAnswer(ANSW + ",,,," + maxeditText123.getText());
					answerinfoMap.put(titlecode, info);
				} else {
					Toast.makeText(Ask.this, "请答题~!", Toast.LENGTH_SHORT).show();
				}
			}
			
		}

		imgbtn.setOnClickListener(new View.OnClickListener() {
			// Fixed top margins for ch1..ch4 at 1/12, 1/6, 1/4 and 1/2 of the height, e.g. 100,
			// 200, 300 and 600 pixels when the height is 1200.
			private void resetCheckBoxMargins() {
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rl.setMargins(0, (int) (height / 12), 0, 0);
				ch1.setLayoutParams(rl);

				rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rl.setMargins(0, (int) (height / 6), 0, 0);
				ch2.setLayoutParams(rl);

				rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rl.setMargins(0, (int) (height / 4), 0, 0);
				ch3.setLayoutParams(rl);

				rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rl.setMargins(0, (int) (height / 2), 0, 0);
				ch4.setLayoutParams(rl);
			}

			@Override
			public void onClick(View v) {
				isnext = false;
				isfirst = false;
				// Free text is read from edt. An empty box still writes an empty answer, but the
				// check below then blocks the move.
				if (styles[count].equals("3")) {
					if (ANSW == null || ANSW.toString().trim().length() < 1) {
						ANSW = edt.getText().toString();
						if (ANSW != null) {
							AnswersInfo info = new AnswersInfo();
							info.setId(ids[titlecode - 1] + "");
							info.setOption("0");
							info.setAnswer(ANSW);
							answerinfoMap.put(titlecode, info);
						} else {
							Toast.makeText(Ask.this, "请答题~!", Toast.LENGTH_SHORT).show();
						}
					}
				}
				// The chosen option and the extra text are stored together with four commas
				// between them, e.g. "B" and "note" give "B,,,,note".
				if (styles[count].equals("5")) {
					if (ANSW != null && ANSW.toString().trim().length() > 0) {
						if (ANSW != null) {
							AnswersInfo info = new AnswersInfo();
							info.setId(ids[titlecode - 1] + "");
							info.setOption("2");
							info.setAnswer(ANSW + ",,,," + maxeditText123.getText());
							answerinfoMap.put(titlecode, info);
						} else {
							Toast.makeText(Ask.this, "请答题~!", Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Only a non-blank answer moves on. Single choice is stored here; multiple choice
				// was already stored by the check listener.
				if (ANSW != null && ANSW.toString().trim().length() >= 1) {
					isnext = true;
					if (styles[count].equals("1")) {
						AnswersInfo info = new AnswersInfo();
						info.setId(ids[titlecode - 1] + "");
						info.setOption("1");
						info.setAnswer(ANSW);
						answerinfoMap.put(titlecode, info);
					}
					// The next question is read at count + 1, which relies on Next being hidden
					// once titlecode reaches resouce.length.
					count++;
					// The radio listener reads list4 at s each time an option is checked, so only
					// the button texts and visibility have to follow the new s here.
					if (styles[count].equals("1")) {
						s++;
						edt.setVisibility(View.GONE);
						ask_relative.setVisibility(View.GONE);
						maxradiogroup.setVisibility(View.GONE);
						maxeditText123.setVisibility(View.GONE);
						rgGroup.setVisibility(View.VISIBLE);
						// If the first question was not single choice, showFirstQuestion did not prepare
						// the radio group, so it is prepared now.
						if (!styles[0].equals("1")) {
							initradiobutton();
							showSingBtn();
						}
						List list = list4.get(s);
						// Fewer than four options throw on the missing part; the throw is caught
						// and the length branches below set the texts that exist.
						try {
							rbtn0.setText(list.get(0).toString().split(",")[0]);
							rbtn1.setText(list.get(0).toString().split(",")[1]);
							rbtn2.setText(list.get(0).toString().split(",")[2]);
							rbtn3.setText(list.get(0).toString().split(",")[3]);
						} catch (Exception e) {
						}
						if (rbtn4 != null)
							rbtn4.setVisibility(View.GONE);
						if (rbtn0 != null)
							rbtn0.setVisibility(View.GONE);
						if (rbtn1 != null)
							rbtn1.setVisibility(View.GONE);
						if (rbtn2 != null)
							rbtn2.setVisibility(View.GONE);
						if (rbtn3 != null)
							rbtn3.setVisibility(View.GONE);
						if (list.get(0).toString().split(",").length == 2) {
							rbtn0.setText(list.get(0).toString().split(",")[0]);
							rbtn1.setText(list.get(0).toString().split(",")[1]);
							rbtn4.setVisibility(View.GONE);
							rbtn3.setVisibility(View.GONE);
							rbtn2.setVisibility(View.GONE);
							rbtn1.setVisibility(View.VISIBLE);
							rbtn0.setVisibility(View.VISIBLE);
						}
						if (list.get(0).toString().split(",").length == 3) {
							rbtn0.setText(list.get(0).toString().split(",")[0]);
							rbtn1.setText(list.get(0).toString().split(",")[1]);
							rbtn2.setText(list.get(0).toString().split(",")[2]);
							rbtn4.setVisibility(View.GONE);
							rbtn3.setVisibility(View.GONE);
							rbtn2.setVisibility(View.VISIBLE);
							rbtn1.setVisibility(View.VISIBLE);
							rbtn0.setVisibility(View.VISIBLE);
						}
						if (list.get(0).toString().split(",").length == 4) {
							rbtn0.setText(list.get(0).toString().split(",")[0]);
							rbtn1.setText(list.get(0).toString().split(",")[1]);
							rbtn2.setText(list.get(0).toString().split(",")[2]);
							rbtn3.setText(list.get(0).toString().split(",")[3]);
							rbtn4.setVisibility(View.GONE);
							rbtn3.setVisibility(View.VISIBLE);
							rbtn2.setVisibility(View.VISIBLE);
							rbtn1.setVisibility(View.VISIBLE);
							rbtn0.setVisibility(View.VISIBLE);
						}
						if (list.get(0).toString().split(",").length == 5) {
							rbtn0.setText(list.get(0).toString().split(",")[0]);
							rbtn1.setText(list.get(0).toString().split(",")[1]);
							rbtn2.setText(list.get(0).toString().split(",")[2]);
							rbtn3.setText(list.get(0).toString().split(",")[3]);
							rbtn4.setText(list.get(0).toString().split(",")[4]);
							rbtn3.setVisibility(View.VISIBLE);
							rbtn2.setVisibility(View.VISIBLE);
							rbtn1.setVisibility(View.VISIBLE);
							rbtn0.setVisibility(View.VISIBLE);
							rbtn4.setVisibility(View.VISIBLE);
						}
						// Extra buttons past the fixed five from the previous question are
						// removed; when the new question has five or more options the fixed five
						// are set again after the removal.
						if (rgGroup.getChildCount() > 5 && list.get(0).toString().split(",").length < 5) {
							rgGroup.removeViewsInLayout(5, rgGroup.getChildCount() - 5);
						} else if (rgGroup.getChildCount() > 5) {
							rgGroup.removeViewsInLayout(5, rgGroup.getChildCount() - 5);
							rbtn0.setText(list.get(0).toString().split(",")[0]);
							rbtn1.setText(list.get(0).toString().split(",")[1]);
							rbtn2.setText(list.get(0).toString().split(",")[2]);
							rbtn3.setText(list.get(0).toString().split(",")[3]);
							rbtn4.setText(list.get(0).toString().split(",")[4]);
							rbtn3.setVisibility(View.VISIBLE);
							rbtn2.setVisibility(View.VISIBLE);
							rbtn1.setVisibility(View.VISIBLE);
							rbtn0.setVisibility(View.VISIBLE);
							rbtn4.setVisibility(View.VISIBLE);
						}
						// One extra button per option past the fifth, with ids from 5, sharing
						// rbtn0's layout and text size.
						for (int i = 0; i < list.get(0).toString().split(",").length - 5; i++) {
							RadioButton rb = new RadioButton(Ask.this);
							rb.setLayoutParams(rbtn0.getLayoutParams());
							rb.setId(i + 5);
							rb.setText(list.get(0).toString().split(",")[i + 5]);
							rb.setTextColor(Color.parseColor("#ff999999"));
							rb.setTextSize(height/40/density);
							rgGroup.addView(rb);

						}
					}
					Ratvtille.startAnimation(fadeAnimation);
					if (rgGroup.getVisibility() == View.VISIBLE) {
						rgGroup.startAnimation(fadeAnimation);
					}
					// From here titlecode equals count + 1 again.
					titlecode = titlecode + 1;
					// Clearing the groups calls their listeners with no button id, which matches
					// none of the branches, so ANSW is left for the reset below.
					rgGroup.clearCheck();
					maxradiogroup.clearCheck();
					maxeditText123.setText("");

					// Each uncheck runs checkBox_listener and clears its ranks. titlecode has
					// already moved on, so entries it writes land under the new question's number.
					if ((ch1.isChecked()) || (ch2.isChecked()) || (ch3.isChecked()) || (ch4.isChecked())
							|| (ch5.isChecked())) {
						ch1.setChecked(false);
						ch2.setChecked(false);
						ch3.setChecked(false);
						ch4.setChecked(false);
						ch5.setChecked(false);
					}
					// A multiple choice question moves s2, so index s2 of list3 holds its options;
					// isnextmul makes the listener start new builders.
					if (styles[count].equals("2")) {
						s2++;
						isnextmul = true;
						showCheckBox();
						List list = list3.get(s2);

						ch1.setText(list.get(0).toString().split(",")[0]);
						ch2.setText(list.get(0).toString().split(",")[1]);
						ch3.setText(list.get(0).toString().split(",")[2]);
						// ch4 and ch5 are hidden when the options stop short, and the fixed
						// margins are set again for the boxes that stay.
						if (list.get(0).toString().split(",").length > 3) {
							ch4.setText(list.get(0).toString().split(",")[3]);
						}else{
							ch4.setVisibility(View.GONE);
							resetCheckBoxMargins();
						}

						if (list.get(0).toString().split(",").length > 4) {
							ch5.setText(list.get(0).toString().split(",")[4]);
						}else{
							ch5.setVisibility(View.GONE);
							resetCheckBoxMargins();
						}
						if (ask_relative.getChildCount() > 5) {
							ask_relative.removeViewsInLayout(5, ask_relative.getChildCount() - 5);
						}
						for (int i = 0; i < list.get(0).toString().split(",").length - 5; i++) {
							CheckBox cx = new CheckBox(Ask.this);
							cx.setText(list.get(0).toString().split(",")[i + 5]);
							cx.setTextColor(Color.parseColor("#ff999999"));
							cx.setTextSize(height/45/density);

							cx.setId(i + 5);
							RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							if (i == 0) {
								rl3.addRule(RelativeLayout.BELOW, ch5.getId());
								rl3.addRule(RelativeLayout.ALIGN_LEFT, ch5.getId());
							} else {
								rl3.addRule(RelativeLayout.BELOW, i + 5 - 1);
								rl3.addRule(RelativeLayout.ALIGN_LEFT, i + 5 - 1);
							}

							cx.setOnCheckedChangeListener(checkBox_listener);
							ask_relative.addView(cx, rl3);

						}
						ask_relative.startAnimation(fadeAnimation);
					}

					// Moving s3 here also changes what the shared style "5" listener reads on the
					// next check.
					if (styles[count].equals("5")) {
						s3++;
						showmaxView();
						List maxlist = list5.get(s3);
						maxradio0.setText(maxlist.get(0).toString().split(",")[0]);
						maxradio1.setText(maxlist.get(0).toString().split(",")[1]);
						maxradio2.setText(maxlist.get(0).toString().split(",")[2]);
						maxradio3.setText(maxlist.get(0).toString().split(",")[3]);
					}
					maxradiogroup.startAnimation(fadeAnimation);
					maxeditText123.startAnimation(fadeAnimation);
					if (styles[count].equals("3")) {
						showEditText();
						edt.startAnimation(fadeAnimation);
					}
					// On the last question Next gives way to Submit, so count never steps past the
					// end.
					if (titlecode == resouce.length) {
						imgbtn.setVisibility(View.INVISIBLE);
						imgbtn.setFocusable(false);// 设置隐藏时是否可以获得焦点
						imgbtn2.setVisibility(View.VISIBLE);
						Ratvtille.setText(resouce[titlecode - 1]);
					}else{
						Ratvtille.setText(resouce[titlecode - 1]);
					}
					// Both the text box and ANSW are cleared so the new question starts
					// unanswered.
					edt.setText(null);
					ANSW = null;
					
				} else {
					Toast.makeText(Ask.this, "请答题~!", Toast.LENGTH_SHORT).show();
				}

				// Each advance slides the label one step: on a 1080 pixel wide screen with 10
				// questions the step is 108 - 10 = 98 pixels, and after the third tap it moves
				// from 196 to 294 and shows 100*3/10 = 30%.
				if (isnext) {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int screenWidth = dm.widthPixels;
					int j = screenWidth/resouce.length - (screenWidth/100);
					click1++;
					TranslateAnimation translateAnimation = new TranslateAnimation(j*(click1-1), j * click1, 0, 0);
					translateAnimation.setFillAfter(true);// 设置一个动画效果执行完毕后，View对象保留在终止的位置。
					translateAnimation.setDuration(10);
					ask_progre.startAnimation(translateAnimation);
					springProgressView.setCurrentCount(click1);
					ask_progre.setText(100 * click1 / resouce.length + "%");
				}
			}
		});

		imgbtn2.setOnClickListener(new View.OnClickListener() {
			// Stores the last question's answer for single choice and free text, stopping with a
			// hint when none is given. Multiple choice was stored by the check listener and style
			// "5" by onClick.
			private void submitAnswers() {

				if (styles[titlecode - 1].equals("1")) {
					if (ANSW != null) {
						AnswersInfo info = new AnswersInfo();
						info.setId(ids[titlecode - 1] + "");
						info.setOption("1");
						info.setAnswer(ANSW);
						answerinfoMap.put(titlecode, info);
					} else {
						Toast.makeText(Ask.this, "请答题~!", Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (styles[titlecode - 1].equals("3")) {
					if (ANSW != null) {
						AnswersInfo info = new AnswersInfo();
						info.setId(ids[titlecode - 1] + "");
						info.setOption("0");
						info.setAnswer(ANSW);
						answerinfoMap.put(titlecode, info);
					} else {
						Toast.makeText(Ask.this, "请答题~!", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				// Each answer goes through JsonHelper into a JSONObject, in map order; an entry
				// whose text does not parse is left out of the array.
				JSONArray array = new JSONArray();  
				for (Map.Entry<Integer, AnswersInfo> entry : answerinfoMap.entrySet()) {
					String answstr = JsonHelper.toJson(entry.getValue());
					try {
						array.put(new JSONObject(answstr));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// The payload is the user name, a dash and the JSON array; dialog_2 sends it only
				// after confirmation.
				answersString = userName + "-" + array.toString();
				System.out.println("3333:" + answersString);
				dialog_2();
			}

			@Override
			public void onClick(View v) {
				// Free text is read from the box at tap time, so an answer typed after the last
				// Next is still included.
				if (styles[titlecode - 1].equals("3")) {
					ANSW = edt.getText().toString();
					if (ANSW == null || "".equals(ANSW)) {
						Toast.makeText(Ask.this, "请答题!", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// A style "5" answer needs a chosen option; it is stored with the extra text
				// before submitAnswers builds the payload.
				if (styles[titlecode - 1].equals("5")) {
					if (ANSW == null) {
						Toast.makeText(Ask.this, "请答题~!", Toast.LENGTH_SHORT).show();
						return;
					}
					AnswersInfo info = new AnswersInfo();
					info.setId(ids[titlecode - 1] + "");
					info.setOption("2");
					info.setAnswer(ANSW + ",,,," + maxeditText123.getText());
					answerinfoMap.put(titlecode, info);
				}
				submitAnswers();
				count = 0;
			}
		});
		// Runs last because it sizes the radio buttons and title looked up earlier in this method.
		LayoutSet();

	}
	/**
	 * Shows the four-button group with its text box below a height/15 left and height/20 top
	 * margin and hides the other answer controls.
	 */
	private void showmaxView(){
		RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl1.setMargins((int)(height/15),(int)(height/20),0, 0);
		maxradiogroup.setLayoutParams(rl1);
		edt.setVisibility(View.GONE);
		rgGroup.setVisibility(View.GONE);
		ch1.setVisibility(View.GONE);
		ch2.setVisibility(View.GONE);
		ch3.setVisibility(View.GONE);
		ch4.setVisibility(View.GONE);
		ch5.setVisibility(View.GONE);
		maxradiogroup.setVisibility(View.VISIBLE);
		maxeditText123.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Number of successful Next taps since the set started; it drives the progress bar and label.
	 */
	int click1 = 0;
	/**
	 * Fills the single choice buttons for list4 at s and installs the listener; s must already
	 * point at a valid entry. The same LayoutParams object with a height/80 top margin is given to
	 * all five fixed buttons and to the extra ones.
	 */
	private void initradiobutton() {
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)rbtn0.getLayoutParams();
		lp1.setMargins(0, (int) (height / 80), 0, 0);
		rbtn0.setLayoutParams(lp1);
		rbtn1.setLayoutParams(lp1);
		rbtn2.setLayoutParams(lp1);
		rbtn3.setLayoutParams(lp1);
		rbtn4.setLayoutParams(lp1);
		
		Relayid.setPadding((int)ScreenMetrics.screenHeight / 25, 0, (int)ScreenMetrics.screenHeight / 25, 0);
		tvDesWorld.setPadding((int)ScreenMetrics.screenHeight / 60, 0, (int)ScreenMetrics.screenHeight / 60, 0);
		rgGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		rgGroup.clearCheck();
		maxradiogroup.clearCheck();
		maxeditText123.setText("");
		list = list4.get(s);

		// Fewer than four options throw on the missing part; the throw is caught and the texts are
		// set again by the matching length branch below.
		try {
			rbtn0.setText(list.get(0).toString().split(",")[0]);
			rbtn1.setText(list.get(0).toString().split(",")[1]);
			rbtn2.setText(list.get(0).toString().split(",")[2]);
			rbtn3.setText(list.get(0).toString().split(",")[3]);
		} catch (Exception e) {
		}
		// All five buttons are hidden first and the branch for the option count shows the right
		// ones; a single option matches no branch, so none is shown.
		if (rbtn4 != null)
			rbtn4.setVisibility(View.GONE);
		if (rbtn0 != null)
			rbtn0.setVisibility(View.GONE);
		if (rbtn1 != null)
			rbtn1.setVisibility(View.GONE);
		if (rbtn2 != null)
			rbtn2.setVisibility(View.GONE);
		if (rbtn3 != null)
			rbtn3.setVisibility(View.GONE);
		if (list.get(0).toString().split(",").length == 2) {
			rbtn0.setText(list.get(0).toString().split(",")[0]);
			rbtn1.setText(list.get(0).toString().split(",")[1]);
			rbtn4.setVisibility(View.GONE);
			rbtn3.setVisibility(View.GONE);
			rbtn2.setVisibility(View.GONE);
			rbtn1.setVisibility(View.VISIBLE);
			rbtn0.setVisibility(View.VISIBLE);
		}
		if (list.get(0).toString().split(",").length == 3) {
			rbtn0.setText(list.get(0).toString().split(",")[0]);
			rbtn1.setText(list.get(0).toString().split(",")[1]);
			rbtn2.setText(list.get(0).toString().split(",")[2]);
			rbtn4.setVisibility(View.GONE);
			rbtn3.setVisibility(View.GONE);
			rbtn2.setVisibility(View.VISIBLE);
			rbtn1.setVisibility(View.VISIBLE);
			rbtn0.setVisibility(View.VISIBLE);
		}
		if (list.get(0).toString().split(",").length == 4) {
			rbtn0.setText(list.get(0).toString().split(",")[0]);
			rbtn1.setText(list.get(0).toString().split(",")[1]);
			rbtn2.setText(list.get(0).toString().split(",")[2]);
			rbtn3.setText(list.get(0).toString().split(",")[3]);
			rbtn4.setVisibility(View.GONE);
			rbtn3.setVisibility(View.VISIBLE);
			rbtn2.setVisibility(View.VISIBLE);
			rbtn1.setVisibility(View.VISIBLE);
			rbtn0.setVisibility(View.VISIBLE);
		}
		if (list.get(0).toString().split(",").length == 5) {
			rbtn0.setText(list.get(0).toString().split(",")[0]);
			rbtn1.setText(list.get(0).toString().split(",")[1]);
			rbtn2.setText(list.get(0).toString().split(",")[2]);
			rbtn3.setText(list.get(0).toString().split(",")[3]);
			rbtn4.setText(list.get(0).toString().split(",")[4]);
			rbtn3.setVisibility(View.VISIBLE);
			rbtn2.setVisibility(View.VISIBLE);
			rbtn1.setVisibility(View.VISIBLE);
			rbtn0.setVisibility(View.VISIBLE);
			rbtn4.setVisibility(View.VISIBLE);
		}
			
		// Extra buttons from an earlier question are removed; with five or more options the fixed
		// five are refilled after the removal.
		if (rgGroup.getChildCount() > 5 && list.get(0).toString().split(",").length < 5) {
			rgGroup.removeViewsInLayout(5, rgGroup.getChildCount() - 5);
		} else if (rgGroup.getChildCount() > 5) {
			rgGroup.removeViewsInLayout(5, rgGroup.getChildCount() - 5);
			rbtn0.setText(list.get(0).toString().split(",")[0]);
			rbtn1.setText(list.get(0).toString().split(",")[1]);
			rbtn2.setText(list.get(0).toString().split(",")[2]);
			rbtn3.setText(list.get(0).toString().split(",")[3]);
			rbtn4.setText(list.get(0).toString().split(",")[4]);
			rbtn3.setVisibility(View.VISIBLE);
			rbtn2.setVisibility(View.VISIBLE);
			rbtn1.setVisibility(View.VISIBLE);
			rbtn0.setVisibility(View.VISIBLE);
			rbtn4.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < list.get(0).toString().split(",").length - 5; i++) {
			RadioButton rb = new RadioButton(Ask.this);
			rb.setLayoutParams(lp1);
			rb.setId(i + 5);
			rb.setText(list.get(0).toString().split(",")[i + 5]);
			rb.setTextColor(Color.parseColor("#ff999999"));
			rb.setTextSize(height/40/density);
			rgGroup.addView(rb);
		}
		// The listener reads list4 at the current s whenever an option is checked, so it stays
		// right as Next moves s forward without being installed again.
		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (s == 0) {
					list = list4.get(s);
				} else {
					list = list4.get(s);
				}
				if (checkedId == rbtn0.getId()) {
					ANSW = list.get(0).toString().split(",")[0];
				} else if (checkedId == rbtn1.getId()) {
					ANSW = list.get(0).toString().split(",")[1];
				} else if (checkedId == rbtn2.getId()) {
					ANSW = list.get(0).toString().split(",")[2];
				} else if (checkedId == rbtn3.getId()) {
					if (list.get(0).toString().split(",").length > 3){
						ANSW = list.get(0).toString().split(",")[3];
					}else{
						rbtn3.setVisibility(View.GONE);
					}
				} else if (checkedId == rbtn4.getId()) {
					if(list.get(0).toString().split(",").length > 4){
						ANSW = list.get(0).toString().split(",")[4];
					}else{
						rbtn4.setVisibility(View.GONE);
					}
				}
				// Extra buttons sit after the five fixed ones, so child i + 5 holds option i + 5;
				// a match overrides ANSW with that option.
				for (int i = 0; i < list.get(0).toString().split(",").length - 5; i++) {
					if (rgGroup.getChildAt(i + 5).getId() == checkedId) {
						ANSW = list.get(0).toString().split(",")[i + 5];
					}
				}
			}
		});
	}
}
