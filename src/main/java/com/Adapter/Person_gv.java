/*
 * Builds the two tiles of a grid, where position 0 opens study tasks and position 1 opens test
 * tasks. On first use getView inflates and sizes a row from ScreenMetrics and keeps its views in a
 * PersonGvHolder tag. On every call it then rebinds the badge count from ReportFlags, the label
 * from the matching PersonUiBean, the icon from list and a click listener tied to that position. A
 * click checks for a stored user name before it starts an activity.
 */
package com.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.domain.PersonUiBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.StudyTasksActivity;
import com.example.foxconniqdemo.TestTasksActivity2;
import com.pelvalix.ReportFlags;
import com.pelvalix.ScreenMetrics;
import com.utils.ToastUtils;
import com.utils.UiUtils;
import com.utils.UserInfoUtil;

import java.util.List;

public class Person_gv extends BaseAdapter {

	private int tag;
	private Context context;
	private List<PersonUiBean> personUiBeen;
	/**
	 * Icon per position: getView reads list[position], so index 0 gives the learning drawable and
	 * index 1 the test drawable.
	 */
	private int[] list = {R.drawable.learning,
			R.drawable.test};

	public Person_gv(Context context,List<PersonUiBean> personUiBeen) {
		super();
		this.context = context;
		this.personUiBeen = personUiBeen;
	}

	@Override
	public int getCount() {
		return personUiBeen.size();
	}

	@Override
	public Object getItem(int arg0) {
		return 0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View conView, ViewGroup arg2) {

		PersonGvHolder personGvHolder = null;
		LayoutInflater inflater = LayoutInflater.from(context);

		// Sizes, text sizes and the pressed background are set only when a view is first inflated,
		// so a recycled view keeps what it was given here.
		if (conView == null) {

			conView = inflater.inflate(
					R.layout.pesonal_ceter_gridviewadapter, null);
			personGvHolder = new PersonGvHolder();
			personGvHolder.re1 = (RelativeLayout) conView
					.findViewById(R.id.person_gv_rl1);
			personGvHolder.img = (ImageView) conView
					.findViewById(R.id.personal_adapter_gv_imv);
			personGvHolder.data = (TextView) conView
					.findViewById(R.id.person_gv_data1);
			personGvHolder.title = (TextView) conView
					.findViewById(R.id.person_gv_title);
			personGvHolder.title.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

			personGvHolder.img.setClickable(false);
			RelativeLayout.LayoutParams lip = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams rll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The int cast binds before the division, so this is integer division. A height of 1080
			// gives a top margin of 21 and a bottom margin of 10.
			rll.setMargins(0, (int) ScreenMetrics.screenHeight / 50, 0,
					(int) ScreenMetrics.screenHeight / 100);
			personGvHolder.re1.setLayoutParams(rll);
			LinearLayout.LayoutParams lip2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// getView only runs when getCount() is above zero, so size() is never zero here. With
			// two beans and a width of 1920, the icon is 960 wide.
			LinearLayout.LayoutParams lip1 = new LinearLayout.LayoutParams(
					(int) ScreenMetrics.screenWidth / personUiBeen.size(), (int) ScreenMetrics.screenHeight / 16);
			personGvHolder.img.setLayoutParams(lip1);
			personGvHolder.data.setTextSize(ScreenMetrics.scaledUnit65());
			personGvHolder.data.setGravity(Gravity.CENTER);
			personGvHolder.title.setTextSize(ScreenMetrics.scaledUnit45());

			// The badge is a square of screenWidth/30, e.g. 64 for a width of 1920. The right
			// margin set just below moves it in by screenWidth/6.5, which is 295 for the same
			// width.
			personGvHolder.data.getLayoutParams().width = (int) ScreenMetrics.screenWidth / 30;
			personGvHolder.data.getLayoutParams().height = (int) ScreenMetrics.screenWidth / 30;
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) personGvHolder.data
					.getLayoutParams();
			rl.setMargins(0, 0, (int) (ScreenMetrics.screenWidth / 6.5), 0);

			// Resolves the theme's selectableItemBackground attribute so the tile shows that
			// theme's press feedback.
			TypedValue typedValue = new TypedValue();
			context.getTheme().resolveAttribute(
					R.attr.selectableItemBackground, typedValue, true);
			conView.setBackgroundResource(typedValue.resourceId);

			conView.setTag(personGvHolder);
		} else {
			personGvHolder = (PersonGvHolder) conView.getTag();
		}
		{
			// Positions 0 and 1 each read their own counter. A count of zero or less uses
			// INVISIBLE rather than GONE, so the badge keeps its space and the tile does not
			// shift.
			if(position == 0)
			{
				if (ReportFlags.studyTaskCount > 0) {
					personGvHolder.data.setVisibility(View.VISIBLE);
					int studyTaskCount = ReportFlags.studyTaskCount;
					personGvHolder.data.setText(studyTaskCount + "");
				}else{
					personGvHolder.data.setVisibility(View.INVISIBLE);
				}
			}
			if(position == 1)
			{
				if (ReportFlags.testTaskCount > 0) {
					personGvHolder.data.setVisibility(View.VISIBLE);
					int testTaskCount = ReportFlags.testTaskCount;
					personGvHolder.data.setText(testTaskCount + "");
				}else{
					personGvHolder.data.setVisibility(View.INVISIBLE);
				}
			}
			if (position == 0 || position == 1) {
				// UiUtils.isZh chooses between the Chinese and the English label of the bean at
				// this position.
				if(UiUtils.isZh(context)){
					personGvHolder.title.setText(personUiBeen.get(position).getCNLabel());
				}else{
					personGvHolder.title.setText(personUiBeen.get(position).getENLabel());
				}
			}

			// If the bean's label came back empty, a built-in Chinese name is shown for position 0
			// or 1.
			if (TextUtils.isEmpty(personGvHolder.title.getText())) {
				if (position == 0) {
					personGvHolder.title.setText("学习任务");
				}
				if (position == 1) {
					personGvHolder.title.setText("考试任务");
				}
			}
		}
		// A new listener is attached on every call, so a recycled view always acts on its current
		// position and not on the one it was created for.
		conView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A null user name ends the click with a login toast. Otherwise position 1 starts
				// TestTasksActivity2 and position 0 starts StudyTasksActivity.
				if(UserInfoUtil.getUserName(context)==null){
					ToastUtils.showToast(context, "请登录");
				}else {
					if (position == 1) {
						Intent intent = new Intent(context,TestTasksActivity2.class);
						context.startActivity(intent);
					}
					if(position == 0) {
						Intent intent = new Intent(context,StudyTasksActivity.class);
						context.startActivity(intent);
					}
				}
			}
		});
		personGvHolder.img.setImageResource(list[position]);

		return conView;
	}

	/**
	 * Holds the four child views found on first inflation, so later calls can skip findViewById.
	 */
	public class PersonGvHolder {
		private RelativeLayout re1;
		private ImageView img;
		private TextView data;
		private TextView title;
	}

}
