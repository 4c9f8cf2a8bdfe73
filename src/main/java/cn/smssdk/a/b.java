package cn.smssdk.a;

import android.os.Handler;
import android.os.Message;

import cn.smssdk.net.f;
import cn.smssdk.utils.SMSLog;
import cn.smssdk.utils.SPHelper;

import com.mob.tools.MobHandlerThread;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 将通讯录中的联系人和用户进行同步
 */
public class b implements Handler.Callback {

	private Handler handler;
	private cn.smssdk.contact.b contacts;
	private SPHelper spHelper;
	private f friendsApi;
	private int messageWhat;
	private Handler.Callback callback;
	private a listener;

	/**
	 * Messages are handled on a dedicated MobHandlerThread looper, so the delayed trigger from
	 * a(int, Callback) never fires on the caller's thread.
	 */
	public b(a listener) {
		MobHandlerThread thr = new MobHandlerThread();
		thr.start();
		handler = new Handler(thr.getLooper(), this);
		contacts = cn.smssdk.contact.b.a();
		spHelper = SPHelper.getInstance();
		friendsApi = f.a();

		this.listener = listener;
	}

	/**
	 * Returns how many newly added contact numbers the listener keeps as registered friends, or 0
	 * when no number is new. A number counts as new only if it was absent from the buffered list
	 * of the previous run. If reading or saving that buffer fails, every current number counts as
	 * new.
	 */
	public int a() throws Throwable {
		int count = 0;
		// 列出联系人所有号码
		String[] contactStrings = contacts.c();
		String[] old;
		try {
			old = spHelper.getBufferedContactPhones();
			// The buffer is replaced before the server query, so numbers sent in a run whose query
			// throws are not treated as new next time.
			spHelper.setBufferedContactPhones(contactStrings);
		} catch (Throwable t) {
			SMSLog.getInstance().w(t);
			old = new String[0];
		}

		// 识别新增联系人
		ArrayList<String> newc = new ArrayList<String>();
		for (String c : contactStrings) {
			if (c != null) {
				boolean f = true;
				int len = old.length;
				for (int i = 0; i < len; i++) {
					if (c.equals(old[i])) {
						f = false;
						break;
					}
				}

				if (f) {
					// 如果f为true,表示新。
					newc.add(c);
				}
			}
		}
		
		// 查询新增联系人中已注册用户
		if (newc.size() > 0) {
			String[] phones = new String[newc.size()];
			for (int i = 0; i < phones.length; i++) {
				phones[i] = newc.get(i);
			}

			ArrayList<HashMap<String, Object>> newFriends = friendsApi
					.a(phones);
			ArrayList<HashMap<String, Object>> friends = listener
					.a(newFriends);
			try {
				// 更新已注册联系人列表
				spHelper.setBufferedNewFriends(friends);

				// 更新最后提示时间
				spHelper.setRequestNewFriendsTime();
			} catch (Throwable t) {
				SMSLog.getInstance().w(t);
			}

			count = friends.size();
		}

		return count;
	}

	/**
	 * Debounce: each call cancels the pending trigger and restarts the 5000 ms delay. Only the
	 * last what/callback pair is used.
	 */
	public void a(int what, Handler.Callback callback) {
		handler.removeMessages(1);
		messageWhat = what;
		this.callback = callback;
		handler.sendEmptyMessageDelayed(1, 5 * 1000);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The sync runs on a fresh thread, so the handler thread is free for the next trigger. The
		// callback receives what = messageWhat and arg1 = count on that thread.
		new Thread() {
			@Override
			public void run() {
				try {
					int count = a();
					if (callback != null) {
						Message msg = new Message();
						msg.what = messageWhat;
						msg.arg1 = count;
						callback.handleMessage(msg);
					}
				} catch (Throwable t) {
					SMSLog.getInstance().w(t);
				}
			}
		}.start();
		return false;
	}

}
