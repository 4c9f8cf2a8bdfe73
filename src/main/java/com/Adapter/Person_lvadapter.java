/*
 * Lists the personal-center menu entries, one PersonUiBean per row, each with a remote icon, a
 * localized label and, on the message row, an unread count. The constructor also sorts the beans
 * into groups keyed by getGroup(), keeping them in hashMap and their sizes in mIntegerList.
 * getView reuses rows through a PersonLvHolder tag and draws a top or bottom separator by
 * position. It also attaches a click listener that, once the login state read from SQLite is true,
 * starts the activity matching the row's Chinese or English label.
 */
package com.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.ApiUrls;
import com.domain.PersonUiBean;
import com.example.foxconniqdemo.BigDataActivity;
import com.example.foxconniqdemo.CollectActivity;
import com.example.foxconniqdemo.CourseAnnouncementActivity;
import com.example.foxconniqdemo.LearningRecordActivity;
import com.example.foxconniqdemo.MyBalanceActivity;
import com.example.foxconniqdemo.MyPrizeActivity;
import com.example.foxconniqdemo.MyShoppingCarActivity;
import com.example.foxconniqdemo.NoteActivity;
import com.example.foxconniqdemo.NoticeActivity;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.myscore.view.MyScore;
import com.example.foxconniqdemo.second_Activity.Ask;
import com.example.foxconniqdemo.setting.AccountManageActivity;
import com.example.foxconniqdemo.setting.FeedBack;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvalix.ReportFlags;
import com.pelvalix.ScreenMetrics;
import com.utils.ToastUtils;
import com.utils.UiUtils;
import com.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心二级界面的adapter
 *
 */

public class Person_lvadapter extends BaseAdapter {
	public Context context;
	private List<PersonUiBean> personUiBeen;
	private ImageLoader imageloader = ImageLoader.getInstance();
	private DisplayOptionsFactory ils = new DisplayOptionsFactory();
	private DisplayImageOptions options = ils.buildOptions();
	private TextView person_center_text;
	private int groupdex = -1;
	private Context myContext;

	public Person_lvadapter(Context context, List<PersonUiBean> personUiBeen) {
		super();
		this.context = context;
		this.personUiBeen = personUiBeen;
		// Groups the beans in list order. LinkedHashMap keeps the groups in the order each first
		// appears, so beans with groups 1, 1, 2, 1 give {1: [b0, b1, b3], 2: [b2]}.
		hashMap = new LinkedHashMap<Integer, List<PersonUiBean>>();
		for(int i =0;i<personUiBeen.size();i++){
			int group = personUiBeen.get(i).getGroup();
			if (hashMap.containsKey(group)) {
				List<PersonUiBean> personUiBeans = hashMap.get(group);
				personUiBeans.add(personUiBeen.get(i));
			}else {
				List<PersonUiBean> tempList2 = new ArrayList<PersonUiBean>();
				tempList2.add(personUiBeen.get(i));
				hashMap.put(group, tempList2);
			}
		}
		// Records each group's size in map order, so the example above gives an mIntegerList of
		// [3, 1].
		for (Map.Entry<Integer, List<PersonUiBean>> entry : hashMap.entrySet()) {
			mIntegerList.add(entry.getValue().size());
		}
	}

	@Override
	public int getCount() {
		return personUiBeen.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the row index itself, not the bean.
		return position;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View conView, ViewGroup groupView) {
		PersonLvHolder personLvHolder;
		// Row height and groupdex are set only when a row is first inflated. A recycled row keeps
		// the values from the position it was created for. Icon, separators, labels, intro text
		// and the click target are rebound every time.
		if (conView == null) {
			conView = LayoutInflater.from(context).inflate(
					R.layout.person_center_gv, null);
			// Uses AbsListView.LayoutParams because the row's parent is the list itself. Height is
			// screenHeight/12, e.g. 90 for a height of 1080.
			conView.setLayoutParams(new AbsListView.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, ((int) (ScreenMetrics.screenHeight/12f))));
			// 点击ListView中的子项时的背景效果
			TypedValue typedValue = new TypedValue();
			context.getTheme().resolveAttribute(
					R.attr.selectableItemBackground, typedValue, true);
			conView.setBackgroundResource(typedValue.resourceId);

			personLvHolder = new PersonLvHolder();
			personLvHolder.layout = (LinearLayout) conView
					.findViewById(R.id.person_center_gv_li1);
			personLvHolder.iconSDV = (SimpleDraweeView) conView
					.findViewById(R.id.person_center_gv_im1);
			personLvHolder.between = (ImageView) conView
					.findViewById(R.id.person_center_enter);

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					(int)(ScreenMetrics.screenHeight/75f), (int)(ScreenMetrics.screenHeight/75f));
			
			personLvHolder.introView = (TextView) conView
					.findViewById(R.id.person_indrouce);
			personLvHolder.labelView = (TextView) conView
					.findViewById(R.id.person_center_text);
			 personLvHolder.introView.setTextSize(ScreenMetrics.scaledUnit50());
			 personLvHolder.labelView.setTextSize(ScreenMetrics.scaledUnit45());

			// top and bottom are the two separator views that are switched per position further
			// down.
			personLvHolder.top = conView.findViewById(R.id.person_boder);
			personLvHolder.bottom = conView.findViewById(R.id.person_lin);

			 // The arrow image is made visible once, at inflation, and is not changed after that.
			 personLvHolder.between.setVisibility(View.VISIBLE);
			groupdex = personUiBeen.get(position).getGroup();
			conView.setTag(personLvHolder);
		} else {
			personLvHolder = (PersonLvHolder) conView.getTag();
		}
		{
			// The icon URI is ApiUrls.iconBaseUrl followed by the bean's getLabelIcon() value.
			personLvHolder.iconSDV.setImageURI(ApiUrls.iconBaseUrl+personUiBeen.get(position).getLabelIcon());
			// Separator rule: row 0, and any row whose index is not a multiple of 3, shows bottom.
			// Rows 3, 6, 9 and so on show top instead. Both views are set on every call, so a
			// recycled row never keeps the separators of its old position.
			if(position == 0){
				personLvHolder.top.setVisibility(View.GONE);
				personLvHolder.bottom.setVisibility(View.VISIBLE);
			}else if(position%3 == 0){
				personLvHolder.top.setVisibility(View.VISIBLE);
				personLvHolder.bottom.setVisibility(View.GONE);
			}else{
				personLvHolder.top.setVisibility(View.GONE);
				personLvHolder.bottom.setVisibility(View.VISIBLE);
			}
			// 我的消息一项显示未读条数
			if (personUiBeen.get(position).getCNLabel().equals("我的消息")) {
				personLvHolder.introView.setVisibility(View.VISIBLE);
				// The unread count comes from ReportFlags.messageCount. Zero or negative hides the
				// line, just as it is hidden on every other row.
				if (ReportFlags.messageCount > 0) {
					int messageCount = ReportFlags.messageCount;
					personLvHolder.introView.setText(messageCount + "条消息未读");
				}else{
					personLvHolder.introView.setVisibility(View.GONE);
				}
			}else{
				personLvHolder.introView.setVisibility(View.GONE);
			}
			// Shows the Chinese label when UiUtils.isZh is true, otherwise the English one.
			if(UiUtils.isZh(context)){
				personLvHolder.labelView.setText(personUiBeen.get(position).getCNLabel());
			}else{
				personLvHolder.labelView.setText(personUiBeen.get(position).getENLabel());
			}

		}
		// The listener is rebuilt on each call so that it reads the bean at the current position.
		conView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The labels are read at click time, not at bind time, so they reflect what
				// personUiBeen holds when the row is tapped.
				String msg = personUiBeen.get(position).getCNLabel();
				String messageEN = personUiBeen.get(position).getENLabel();
				// Without a stored login state, a click only shows a toast and starts nothing.
				if (!UserInfoUtil.getLoginStateFromSqlite(context)) {
					ToastUtils.showToast(context, "请先登录");
				} else {
					// Each label check is a separate if, not part of an else-if chain. A match on
					// either the Chinese or the English label starts that entry's activity, and a
					// bean that matches more than one check starts each of them.
					if (msg.equals("我的笔记") || messageEN.equals("Note")) {
						Intent noteIntent = new Intent(context,
								NoteActivity.class);
						context.startActivity(noteIntent);
					}
					if (msg.equals("购物车") || messageEN.equals("ShoppingCart")) {
						Intent musicIntent = new Intent(context,
								MyShoppingCarActivity.class);
						context.startActivity(musicIntent);
					}
					if (msg.equals("问卷调查") || messageEN.equals("Research")) {
						Intent askIntent = new Intent(context, Ask.class);
						context.startActivity(askIntent);
					}
					if (msg.equals("设置") || messageEN.equals("Setting")) {
						Intent settingIntent = new Intent(context,
								AccountManageActivity.class);
						context.startActivity(settingIntent);
					}
					if (msg.equals("我的课程") || messageEN.equals("Course")) {
						Intent goorCurrentIntent = new Intent(context,
								LearningRecordActivity.class);
						context.startActivity(goorCurrentIntent);
					}
					if (msg.equals("我的收藏") || messageEN.equals("Collect")) {
						Intent collectIntent = new Intent(context,
								CollectActivity.class);
						context.startActivity(collectIntent);
					}
					if (msg.equals("我的学分") || messageEN.equals("Score")) {
						Intent scoreIntent = new Intent(context,
								MyScore.class);
						context.startActivity(scoreIntent);
					}
					if (msg.equals("意见反馈") || messageEN.equals("FeedBack")) {
						Intent feedbackIntent = new Intent(context,
								FeedBack.class);
						context.startActivity(feedbackIntent);
					}
					// BigDataActivity receives the bean's getUrl() value as the "url" extra.
					if (msg.equals("大数据") || messageEN.equals("BigData")) {
						Intent bigDataIntent = new Intent(context,
								BigDataActivity.class);
						bigDataIntent.putExtra("url",personUiBeen.get(position).getUrl());
						context.startActivity(bigDataIntent);
					}
					if (msg.equals("课程公告") || messageEN.equals("ClassNotice")) {
						Intent announcementIntent = new Intent(context,
								CourseAnnouncementActivity.class);
						context.startActivity(announcementIntent);
					}
					if (msg.equals("我的奖券") || messageEN.equals("Lottery")) {
						Intent prizeIntent = new Intent(context,
								MyPrizeActivity.class);
						context.startActivity(prizeIntent);
					}
					if (msg.equals("我的账户") || messageEN.equals("Balance")) {
						Intent accountIntent = new Intent(context,
								MyBalanceActivity.class);
						context.startActivity(accountIntent);
					}
					// The message entry is matched only by its Chinese label and has no English
					// alternative.
					if (msg.equals("我的消息")) {
						context.startActivity(new Intent(context, NoticeActivity.class));
					}
				}
			}
		});

		return conView;
	}

	/**
	 * Static holder for the row's child views, stored as the row's tag when the row is first
	 * inflated.
	 */
	public static class PersonLvHolder {
		private SimpleDraweeView iconSDV = null;
		private TextView introView;
		private TextView labelView;
		private ImageView between;
		private LinearLayout layout;
		private View top;
		private View bottom;
	}

	/**
	 * Groups built in the constructor, keyed by getGroup() in the order each was first seen.
	 */
	LinkedHashMap<Integer, List<PersonUiBean>> hashMap;
	/**
	 * Size of each group in hashMap, in the same order as the map.
	 */
	List<Integer> mIntegerList = new ArrayList<Integer>();

	public int mposition = -1;
	public static ViewGroup vp;

	public static String[] s;
	public ArrayAdapter<String> ada;
	private int position_loc;
	public static int fg_con = 1;
	private List<Map<String, String>> list;

}
