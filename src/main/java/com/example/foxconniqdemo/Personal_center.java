/*
 * Builds the "Me" tab from three sources: the local user record for name and avatar, a server menu
 * list fetched once in onCreate, and three counts fetched again on every onResume. The menu reply
 * is split between the task grid and the menu list. The counts are stored in ReportFlags static
 * fields, and after each reply writes its field the adapters are asked to redraw. onResume and
 * onPause also call AppSession's login-report and idle-timer methods.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.Person_gv;
import com.Adapter.Person_lvadapter;
import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.domain.MyMessageBean;
import com.domain.PersonUiBean;
import com.domain.StudyTaskBean;
import com.domain.TestTaskBean;
import com.example.foxconniqdemo.myscore.view.CircleImageView;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.pelvalix.AppSession;
import com.pelvalix.ReportFlags;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.SortUtils;
import com.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的(Aty_action 的第四个标签页)：用户头像与名字(未登录时点头像去登录)，学习任务、考试任务两格
 * (Person_gv，角标为待完成数)，以及服务器 PersonalCenter 列表给出的菜单(Person_lvadapter)。
 * 列表按组排序后，第一组是两格，其余是菜单。
 */
public class Personal_center extends BaseActivity {
	private CircleImageView headImage;
	private TextView nameText;
	private GridView taskGrid;
	private ListView menuList;
	private TextView noNetwork;
	/**
	 * This is set only once the menu reply arrives, so it is null until then; every place that
	 * notifies it checks for null first.
	 */
	private Person_gv taskAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center);
		headImage = (CircleImageView) findViewById(R.id.person_center_head);
		nameText = (TextView) findViewById(R.id.person_center_name);
		taskGrid = (GridView) findViewById(R.id.person_center_gv);
		menuList = (ListView) findViewById(R.id.person_center_lv);
		noNetwork = (TextView) findViewById(R.id.person_center_network);
		headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The avatar tap only acts when no user is logged in; a tap by a logged-in user
				// does nothing.
				if (UserInfoUtil.getUserName(Personal_center.this) == null) {
					startActivity(new Intent(Personal_center.this, LoginActivity.class));
				}
			}
		});
		// The menu is fetched once per creation, while the user and the counts are refreshed in
		// onResume, because they can change after coming back from other screens such as login.
		getMenuFromServer();
	}

	@Override
	protected void onResume() {
		AppSession.reportLoginSuccess();
		showUser();
		getTaskCounts();
		super.onResume();
	}

	@Override
	protected void onPause() {
		AppSession.startIdleTimer();
		super.onPause();
	}

	/**
	 * 名字(昵称优先)与头像(Base64 存于本地用户表)
	 */
	private void showUser() {
		// The default avatar is set first, so a logged-out user or a picture that fails to decode
		// never keeps the previous image.
		headImage.setImageResource(R.drawable.myinfo_personal);
		String userName = UserInfoUtil.getUserName(this);
		if (userName == null) {
			nameText.setText("");
			return;
		}
		String niceName = UserInfoUtil.getUserNiceName(this);
		// TextUtils.isEmpty treats null and "" alike, so either one falls back to the user name.
		nameText.setText(TextUtils.isEmpty(niceName) ? userName : niceName);
		// Any exception while decoding is caught, which leaves the default avatar set above;
		// decodeByteArray returns null for bytes that are not an image, and the null check handles
		// that case.
		try {
			byte[] bytes = Base64.decode(UserInfoUtil.getUserPic(this), Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap != null) {
				headImage.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
		}
	}

	private void getMenuFromServer() {
		new HttpRequestTask("", new HttpRequestTask.RequestCallback() {
			@Override
			public void onSuccess(String result) {
				List<PersonUiBean> beans = DataUtils.parseJson(result, new TypeToken<List<PersonUiBean>>() {
				}.getType(), Personal_center.this);
				// A null or empty list returns early without touching any view, so a failure hint
				// shown earlier stays visible.
				if (beans == null || beans.isEmpty()) {
					return;
				}
				noNetwork.setVisibility(View.GONE);
				// After sorting, the first bean's Group defines the grid group: every bean sharing
				// it goes to tasks and the rest go to menus. For example, groups 1,1,2,3 give two
				// grid entries and two list entries.
				SortUtils.sortNumber(beans);
				List<PersonUiBean> tasks = new ArrayList<PersonUiBean>();
				List<PersonUiBean> menus = new ArrayList<PersonUiBean>();
				for (PersonUiBean bean : beans) {
					if (bean.getGroup() == beans.get(0).getGroup()) {
						tasks.add(bean);
					} else {
						menus.add(bean);
					}
				}
				// Both adapters are set in this same callback, so whenever taskAdapter is non-null
				// the list adapter exists too; getTaskCounts relies on this when it casts the list
				// adapter.
				taskAdapter = new Person_gv(Personal_center.this, tasks);
				taskGrid.setAdapter(taskAdapter);
				menuList.setAdapter(new Person_lvadapter(Personal_center.this, menus));
			}

			@Override
			public void onFailure() {
				noNetwork.setVisibility(View.VISIBLE);
				noNetwork.setText("网络连接失败,点击空白处重新加载");
				noNetwork.setGravity(Gravity.CENTER);
				noNetwork.setTextColor(Color.parseColor("#3e8bff"));
				// The retry calls getMenuFromServer again and starts a new request; the hint is
				// hidden only when a later reply has items.
				noNetwork.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getMenuFromServer();
					}
				});
			}
		}).execute(ApiUrls.personalCenterUrl);
	}

	/**
	 * 待完成(状态 1 到 4)的学习任务数与考试任务数，分别是两格的角标；我的消息一项的未读条数
	 */
	private void getTaskCounts() {
		// All three counts are reset to -1 before any request, so values from an earlier visit or
		// user are not left in ReportFlags while the new replies are pending.
		ReportFlags.studyTaskCount = -1;
		ReportFlags.testTaskCount = -1;
		ReportFlags.messageCount = -1;
		if (taskAdapter != null) {
			taskAdapter.notifyDataSetChanged();
			((Person_lvadapter) menuList.getAdapter()).notifyDataSetChanged();
		}
		// With no user, no request is sent and the counts stay at -1.
		if (UserInfoUtil.getUserName(this) == null) {
			return;
		}
		HashMap<String, String> alias = new HashMap<String, String>();
		alias.put("alias", UserInfoUtil.getUserName(this));
		// The three requests are independent, so their replies can arrive in any order; each reply
		// writes only its own ReportFlags field.
		HttpUtls.getResult(this, ApiUrls.getMessagesUrl, alias, new HttpUtls.ResultListener() {
			@Override
			public void onSuccess(String result) {
				MyMessageBean messages = DataUtils.parseJson(result, new TypeToken<MyMessageBean>() {
				}.getType(), Personal_center.this);
				// A null reply or a null data list counts as zero messages; otherwise the count is
				// the size of the data list.
				ReportFlags.messageCount = messages == null || messages.getData() == null ? 0 : messages.getData().size();
				if (menuList.getAdapter() != null) {
					((Person_lvadapter) menuList.getAdapter()).notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure() {
			}
		});
		// The same params map feeds both task requests and is not changed after this point.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("UserName", UserInfoUtil.getUserName(this));
		params.put("CompanyId", UserInfoUtil.getCompanyIds(this));
		HttpUtls.getResult(this, ApiUrls.STUDY_TASKS, params, new HttpUtls.ResultListener() {
			@Override
			public void onSuccess(String result) {
				List<StudyTaskBean> studyTasks = DataUtils.parseJson(result, new TypeToken<List<StudyTaskBean>>() {
				}.getType(), Personal_center.this);
				int count = 0;
				// The null check sits in the loop condition, so a null list gives a count of zero.
				for (int i = 0; studyTasks != null && i < studyTasks.size(); i++) {
					// Only statuses 1 through 4 inclusive count as pending, so, for example,
					// statuses 0, 2, 4 and 5 give a count of 2.
					if (studyTasks.get(i).getCompletionStatus() >= 1 && studyTasks.get(i).getCompletionStatus() <= 4) {
						count++;
					}
				}
				ReportFlags.studyTaskCount = count;
				if (taskAdapter != null) {
					taskAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure() {
			}
		});
		HttpUtls.getResult(this, ApiUrls.TEST_TASKS, params, new HttpUtls.ResultListener() {
			@Override
			public void onSuccess(String result) {
				List<TestTaskBean> testTasks = DataUtils.parseJson(result, new TypeToken<List<TestTaskBean>>() {
				}.getType(), Personal_center.this);
				int count = 0;
				for (int i = 0; testTasks != null && i < testTasks.size(); i++) {
					// This uses the same 1-to-4 rule as the study tasks, applied to the exam task
					// list.
					if (testTasks.get(i).getCompletionStatus() >= 1 && testTasks.get(i).getCompletionStatus() <= 4) {
						count++;
					}
				}
				ReportFlags.testTaskCount = count;
				if (taskAdapter != null) {
					taskAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure() {
			}
		});
	}
}
