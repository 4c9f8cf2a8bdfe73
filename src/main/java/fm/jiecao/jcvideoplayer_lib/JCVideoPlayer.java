/*
 * Abstract video player view that inflates a layout chosen by the subclass, drives the shared
 * JCMediaManager player and reports learning progress for the current course in AppSession. A
 * start click is routed by url to a web page, a PDF reader or video playback. Playback moves
 * through integer states set in setUiWitStateAndScreen, which starts or cancels the single static
 * progress Timer. Each tick posts to the main handler, which runs setTextAndProgress and then
 * setProgressAndTime, where watched time is counted, watermarks rotate, trial limits apply and
 * completion is uploaded. Fullscreen builds a second instance of the same subclass by reflection,
 * pushes it onto JCVideoPlayerManager's listener stack and hands the texture back when popped.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.User_Info;
import com.app.cart.CourseTagHelper;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.Second_class.PDF_read;
import com.valroto.widght.WebActivity;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.StudyRecorder;
import com.telnolio.glycuresis.ui.mian.MainFragment2;
import com.telnolio.glycuresis.utils.StudyTimeTracker;
import com.utils.SharedPreferenceUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the media callbacks and the surface, click, touch and seek bar listeners itself, so
 * one instance receives every event for the player it shows. Subclasses supply the layout through
 * getLayoutId and may override the empty hooks, such as onSeekGesture, onSlideVolume,
 * onBrightnessChanged and onMobileDataWarning.
 */
public abstract class JCVideoPlayer extends FrameLayout implements
		TextureView.SurfaceTextureListener, View.OnClickListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener, JCMediaPlayerListener {

	/**
	 * Playback state, -1 until setUp. The values handled in this class run from 0 to 7. onClick
	 * pauses from 2, resumes from 5, replays from 6 and starts from 0 or 7. It is written through
	 * setUiWitStateAndScreen, except in goBackThisListener, which assigns it first.
	 */
	public int state = -1;
	/**
	 * Set by setUp. 2 is the value the fullscreen copy is given. Drag gestures only work in that
	 * type, and in it the fullscreen button acts as back.
	 */
	public int screenType = -1;
	/**
	 * Besides real sources, onClick treats the literal values html and pdf (case-insensitive) and
	 * 123 as special routes. setUp refuses to rebind when the same non-empty value is passed
	 * again.
	 */
	public String url = "";
	public Object[] extraArgs = null;
	public boolean loopFlag = false;
	public Map<String, String> headers = new HashMap<>();
	/**
	 * Millisecond position that onPrepared applies once and then resets to -1. A savedPosition
	 * other than -1 overrides it.
	 */
	public int seekToPosition = -1;
	public boolean showWaterMark = false;
	/**
	 * Set true by finishCheckHandler when AppSession.completeStatus is empty after a record
	 * upload, and false otherwise or on message 292.
	 */
	private boolean isFinishChecked = false;

	/**
	 * Player position in ms at the last counted tick. A new second of playtime is counted only
	 * when the position has moved more than 800 ms from it, so ticks at a paused position add
	 * nothing.
	 */
	private long lastReportedTime = 0L;

	/**
	 * Both constructors inflate and bind views at once, so getLayoutId runs before the subclass's
	 * own field initializers and must not depend on them.
	 */
	public JCVideoPlayer(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Shared count of surface frame updates. From 3 on, each frame marks the user as studying.
	 * Pause and completion set it straight to 3 so the first frame afterwards turns studying back
	 * on.
	 */
	public static int frameUpdateCount = 0;

	/**
	 * Weak so that this static field does not keep a registered listener alive. notifyUserAction
	 * checks both the reference and its target.
	 */
	protected static WeakReference<JCUserAction> userActionRef;

	/**
	 * Static, so one timer serves all instances. startProgressTimer cancels the previous timer
	 * before replacing it.
	 */
	protected static Timer progressTimer;

	/**
	 * Host handler shared by every instance and set through setHandler. Most sends to it are
	 * wrapped in NullPointerException catches, so a player without a host keeps working.
	 */
	private static Handler uiHandler;
	/**
	 * Created on the constructing thread in initView. ProgressTimerTask posts through it so that
	 * UI work leaves the timer thread.
	 */
	protected Handler mainHandler;
	protected int screenWidth;
	protected int screenHeight;
	protected AudioManager audioManager;
	protected ProgressTimerTask progressTask;
	/**
	 * True while a finger is on the surface container. setProgressAndTime then leaves the seek bar
	 * alone, so ticks do not move it mid-gesture.
	 */
	protected boolean isTouchDown;
	protected float touchDownX;
	protected float touchDownY;
	/**
	 * ACTION_DOWN clears all three flags. At most one of them is chosen per touch, at the first
	 * move past 80 px.
	 */
	protected boolean isVolumeGesture;
	protected boolean isSeekGesture;
	protected boolean isBrightnessGesture;
	/**
	 * Player position when a seek gesture began. The target is computed from it, not from the live
	 * position.
	 */
	protected int seekStartPosition;
	protected int startVolume;
	protected float startBrightness;
	/**
	 * Target in ms, built during ACTION_MOVE and applied with seekTo on ACTION_UP.
	 */
	protected int seekTarget;
	public TextView streamView;
	public TextView waterMarkView1;
	public TextView waterMarkView2;
	public TextView waterMarkView3;
	public TextView waterMarkView4;

	public LinearLayout streamLayout;
	public ListView streamList;


	/**
	 * A transient loss pauses the shared MediaPlayer if it is playing, and a permanent loss
	 * releases every player. Other changes, including regaining focus, are ignored, so a paused
	 * video is not resumed by this listener.
	 */
	public static AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
					JCMediaManager.instance().mediaPlayer.pause();
				}
				Log.d("JieCaoVideoPlayer",
						"AUDIOFOCUS_LOSS_TRANSIENT [" + hashCode() + "]");
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				releaseAllVideos();
				Log.d("JieCaoVideoPlayer", "AUDIOFOCUS_LOSS [" + hashCode()
						+ "]");
				break;
			}
		}
	};

	/**
	 * Same inflation path as the single-argument constructor, used when the player is declared in
	 * XML.
	 */
	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	public String getUrl() {
		return url;
	}

	public int getState() {
		return state;
	}

	@Override
	public int getScreenType() {
		return screenType;
	}

	/**
	 * Each step is guarded by its static flag. The support action bar is hidden without animation
	 * when isHideActionBar is set, and the window gets FLAG_FULLSCREEN when isFullScreenWindow is
	 * set. showActionBar reverses each step under the same flags.
	 */
	public static void hideActionBar(Context context) {
		if (isHideActionBar) {
			ActionBar ab = JCUtils.getAppCompActivity(context).getSupportActionBar();
			if (ab != null) {
				ab.setShowHideAnimationEnabled(false);
				ab.hide();
			}
		}

		if (isFullScreenWindow) {
			JCUtils.getAppCompActivity(context).getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public static void showActionBar(Context context) {
		if (isHideActionBar) {
			ActionBar ab = JCUtils.getAppCompActivity(context).getSupportActionBar();
			if (ab != null) {
				ab.setShowHideAnimationEnabled(false);
				ab.show();
			}
		}

		if (isFullScreenWindow) {
			JCUtils.getAppCompActivity(context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public abstract int getLayoutId();

	/**
	 * Static back-key entry point. It notifies the host handler, then lets the top player on the
	 * manager's stack decide. The result is true only when that player is of type 2 or 3 and
	 * consumed the press. With an empty stack it returns false.
	 */
	public static boolean backPress() {
		try {
			uiHandler.sendEmptyMessage(7);
		} catch (NullPointerException e) {
		}
		Log.i("JieCaoVideoPlayer", "backPress");
		return JCVideoPlayerManager.getFirst() != null ? JCVideoPlayerManager.getFirst().backToOtherListener() : false;
	}

	/**
	 * Order: every listener registered with the manager is completed first, then the shared
	 * MediaPlayer is released.
	 */
	public static void releaseAllVideos() {
		Log.d("JieCaoVideoPlayer", "releaseAllVideos");
		JCVideoPlayerManager.completeAll();
		JCMediaManager.instance().releaseMediaPlayer();
	}

	/**
	 * Replaces any earlier listener, for all players at once.
	 */
	public static void setJcUserAction(JCUserAction jcUserAction) {
		userActionRef = new WeakReference<>(jcUserAction);
	}

	/**
	 * Binds the subclass layout. Every id looked up here must exist in it, or the casts and
	 * setTextSize calls fail. The top bar height and the square start button side are both one
	 * twentieth of ScreenMetrics.screenHeight; for example, 1920 px gives 96 px.
	 */
	public void initView(Context context) {
		View.inflate(context, getLayoutId(), this);
		// appContext is static, so it holds the context of the most recently built player.
		// trialHandler's toast and the definition preference use it.
		appContext = context;
		this.startButton = ((ImageView)findViewById(R.id.start));
		this.fullscreenButton = ((ImageView)findViewById(R.id.fullscreen));
		this.progressBar = ((SeekBar)findViewById(R.id.progress));
		this.currentTimeView = ((TextView)findViewById(R.id.current));
		this.totalTimeView = ((TextView)findViewById(R.id.total));
		this.bottomLayout = ((ViewGroup)findViewById(R.id.layout_bottom));
		this.surfaceContainer = ((ViewGroup)findViewById(R.id.surface_container));
		this.topLayout = ((ViewGroup)findViewById(R.id.layout_top));
		this.cacheImage = ((JCResizeImageView)findViewById(R.id.cache));

		this.waterMarkView1 = ((TextView)findViewById(R.id.water_tx1));
		this.waterMarkView2 = ((TextView)findViewById(R.id.water_tx2));
		this.waterMarkView3 = ((TextView)findViewById(R.id.water_tx3));
		this.waterMarkView4 = ((TextView)findViewById(R.id.water_tx4));
		this.streamView = ((TextView)findViewById(R.id.app_video_stream));
		this.streamView.setTextSize(ScreenMetrics.scaledUnit50());
		this.waterMarkView1.setTextSize(ScreenMetrics.fontUnit35());
		this.waterMarkView2.setTextSize(ScreenMetrics.fontUnit35());
		this.waterMarkView3.setTextSize(ScreenMetrics.fontUnit35());
		this.waterMarkView4.setTextSize(ScreenMetrics.fontUnit35());
		// The four watermark views show the user value from User_Info. When it is null they keep
		// the layout's text.
		if (User_Info.getUser() != null)
		{
			this.waterMarkView1.setText(User_Info.getUser());
			this.waterMarkView2.setText(User_Info.getUser());
			this.waterMarkView3.setText(User_Info.getUser());
			this.waterMarkView4.setText(User_Info.getUser());
		}

		this.topLayout.getLayoutParams().height = (int)(ScreenMetrics.screenHeight / 20.0F);
		updateDefinition();
		this.streamView.setOnClickListener(this);
		this.startButton.setOnClickListener(this);
		this.fullscreenButton.setOnClickListener(this);
		this.progressBar.setOnSeekBarChangeListener(this);
		this.bottomLayout.setOnClickListener(this);
		this.surfaceContainer.setOnClickListener(this);
		this.surfaceContainer.setOnTouchListener(this);
		// Captured once here and used as the scale for drag gestures in onTouch.
		this.screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		this.screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
		this.audioManager = ((AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE));
		this.mainHandler = new Handler();
		this.startButton.getLayoutParams().height = (int)(ScreenMetrics.screenHeight / 20.0F);
		this.startButton.getLayoutParams().width = (int)(ScreenMetrics.screenHeight / 20.0F);
	}

	/**
	 * An instance method that writes the static uiHandler, so the last call wins for every player.
	 */
	public void setHandler(Handler mainHandler) {
		uiHandler = mainHandler;
	}

	/**
	 * Fades tv1 out and tv2 in together over 2 s. Afterwards tv1 is GONE and tv2 stays visible,
	 * which is how the next updateWaterMark call finds the new current view. The outer sequential
	 * set only wraps the inner one.
	 */
	public void crossFadeTexts(final TextView tv1, final TextView tv2) {
		tv1.setVisibility(View.VISIBLE);
		tv2.setVisibility(View.VISIBLE);
		ObjectAnimator alpha1 = ObjectAnimator.ofFloat(tv1, "alpha",
				new float[] { 1f, 0f });
		alpha1.setDuration(2000);
		alpha1.setInterpolator(new AccelerateInterpolator());
		ObjectAnimator alpha2 = ObjectAnimator.ofFloat(tv2, "alpha",
				new float[] { 0f, 1f });
		alpha2.setDuration(2000);
		alpha2.setInterpolator(new AccelerateInterpolator());
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(alpha2).with(alpha1);
		animSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				tv1.setVisibility(View.GONE);
				tv2.setVisibility(View.VISIBLE);
				super.onAnimationEnd(animation);
			}
			
		});
		AnimatorSet set = new AnimatorSet();
		set.playSequentially(animSet);
		set.start();
	}

	/**
	 * Rotates the watermark 1→2→3→4→1 by fading from the first visible view, and shows view 1 when
	 * none is visible. When the course's watermark flag is not 1, all four are hidden. During a
	 * running fade two views are visible, so a call then fades from the lower-numbered one again.
	 */
	public void updateWaterMark() {
		this.showWaterMark = true;
		if (AppSession.currentTj.getWaterMark() == 1)
		{
			if (this.waterMarkView1.getVisibility() == View.VISIBLE)
			{
				crossFadeTexts(waterMarkView1, waterMarkView2);
			}
			else if(this.waterMarkView2.getVisibility() == View.VISIBLE)
			{
				crossFadeTexts(waterMarkView2, waterMarkView3);
			}
			else if (this.waterMarkView3.getVisibility() == View.VISIBLE)
			{
				crossFadeTexts(waterMarkView3, waterMarkView4);
			}
			else if (this.waterMarkView4.getVisibility() == View.VISIBLE)
			{
				crossFadeTexts(waterMarkView4, waterMarkView1);
			}
			else
			{
				waterMarkView1.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			this.waterMarkView1.setVisibility(GONE);
			this.waterMarkView2.setVisibility(GONE);
			this.waterMarkView3.setVisibility(GONE);
			this.waterMarkView4.setVisibility(GONE);
		}
	}

	/**
	 * Builds the analytics map from AppSession's course and play index. It is sent under Course,
	 * or under Review while AppSession.isSyncing is set. A null playIndex yields 0 or empty
	 * values. TimeLine is the position in whole seconds, for example 125400 ms gives 125.
	 * AppSession.currentTj must not be null.
	 */
	public void reportAction(String action) {
		HashMap map = new HashMap();
		map.put("CourseID", AppSession.currentTj.getCourseId() + "");
		map.put("ChapterID",
				(AppSession.playIndex == null ? 0 : AppSession.playIndex
						.getChapterId()) + "");
		map.put("TimeLine", getCurrentPositionWhenPlaying() / 1000 + "");
		map.put("CateogryCourseClass", CourseTagHelper.buildCategoryLabel());
		map.put("WareID",
				(AppSession.playIndex == null ? 0 : AppSession.playIndex
						.getWareId()) + "");
		map.put("FileType",
				(AppSession.playIndex == null ? "" : AppSession.playIndex
						.getType()) + "");
		map.put("GenreCourseClass", CourseTagHelper.buildGenreLabel());
		// Price 0 marks the course Free; otherwise the purchase flag picks the label.
		if (AppSession.currentTj.getPrice() != 0.0D) {
			map.put("CourseType", AppSession.isCoursePurchased ? "Bought" : "NoBuy");
		} else {
			map.put("CourseType", "Free");
		}

		BigDataReporter.reportAction(AppSession.isSyncing == false ? new String[] {
				"Course", action } : new String[] { "Review", action }, map);
		Log.e("数据流大数据:", "2");
	}

	/**
	 * Same map as reportAction plus an Auto field. In this class it is called for Play and Pause
	 * clicks and on auto-completion, each time with an empty Auto value.
	 */
	public void reportActionWithAuto(String action, String auto) {
		HashMap map = new HashMap();
		map.put("CourseID", AppSession.currentTj.getCourseId() + "");
		map.put("ChapterID",
				(AppSession.playIndex == null ? 0 : AppSession.playIndex
						.getChapterId()) + "");
		map.put("TimeLine", getCurrentPositionWhenPlaying() / 1000 + "");
		map.put("CateogryCourseClass", CourseTagHelper.buildCategoryLabel());
		map.put("WareID",
				(AppSession.playIndex == null ? 0 : AppSession.playIndex
						.getWareId()) + "");
		map.put("FileType",
				(AppSession.playIndex == null ? "" : AppSession.playIndex
						.getType()) + "");
		map.put("GenreCourseClass", CourseTagHelper.buildGenreLabel());
		if (AppSession.currentTj.getPrice() != 0.0D) {
			map.put("CourseType", AppSession.isCoursePurchased ? "Bought" : "NoBuy");
		} else {
			map.put("CourseType", "Free");
		}

		map.put("Auto", auto);
		BigDataReporter.reportAction(AppSession.isSyncing == false ? new String[] {
				"Course", action } : new String[] { "Review", action }, map);
	}

	/**
	 * Drag report: it carries Direction in place of TimeLine, with the same CourseType rules.
	 */
	public void reportDragging(String action, String direction) {
		HashMap map = new HashMap();
		map.put("CourseID", AppSession.currentTj.getCourseId() + "");
		map.put("ChapterID",
				(AppSession.playIndex == null ? 0 : AppSession.playIndex
						.getChapterId()) + "");
		map.put("Direction", direction);
		map.put("CateogryCourseClass", CourseTagHelper.buildCategoryLabel());
		map.put("WareID",
				(AppSession.playIndex == null ? 0 : AppSession.playIndex
						.getWareId()) + "");
		map.put("FileType",
				(AppSession.playIndex == null ? "" : AppSession.playIndex
						.getType()) + "");
		map.put("GenreCourseClass", CourseTagHelper.buildGenreLabel());
		if (AppSession.currentTj.getPrice() != 0.0D) {
			map.put("CourseType", AppSession.isCoursePurchased ? "Bought" : "NoBuy");
		} else {
			map.put("CourseType", "Free");
		}

		BigDataReporter.reportAction(AppSession.isSyncing == false ? new String[] {
				"Course", action } : new String[] { "Review", action }, map);
		Log.e("数据流大数据:", "1");
	}

	/**
	 * The playtime counters are cleared first, even when returning false. A repeated non-empty url
	 * returns false with no other change. Otherwise the player is registered with the manager and
	 * moved to state 0, which releases the shared MediaPlayer only if this is already the current
	 * player. When the shared player's source equals this url, this player also becomes the scroll
	 * listener.
	 */
	public boolean setUp(String url, int screenType, Object... extraArgs) {
		this.playtimeSnapshot = 0.0D;
		this.playtimeCurrent = 0.0D;

		if ((!TextUtils.isEmpty(this.url)) && (TextUtils.equals(this.url, url))) {
			return false;
		}
		JCVideoPlayerManager.checkAndPutListener(this);
		if ((JCVideoPlayerManager.CURRENT_SCROLL_LISTENER != null) && (JCVideoPlayerManager.CURRENT_SCROLL_LISTENER.get() != null)
				&& (this == JCVideoPlayerManager.CURRENT_SCROLL_LISTENER.get())
				&& (((JCVideoPlayer) JCVideoPlayerManager.CURRENT_SCROLL_LISTENER
						.get()).state == 2)
				&& (url.equals(JCMediaManager.instance().mediaPlayer.getDataSource()))) {
		}

		this.url = url;
		this.extraArgs = extraArgs;
		this.screenType = screenType;
		setUiWitStateAndScreen(0);
		if (url.equals(JCMediaManager.instance().mediaPlayer.getDataSource())) {
			JCVideoPlayerManager.putScrollListener(this);
		}
		return true;
	}

	/**
	 * Receives results of StudyRecorder.uploadLearningRecord. Message 291 sets isFinishChecked
	 * from whether AppSession.completeStatus is empty, and a null status is swallowed. Message 292
	 * clears it.
	 */
	private Handler finishCheckHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 291:
				try
				{
					if (AppSession.completeStatus.equals(""))
					{
						JCVideoPlayer.this.isFinishChecked = true;
					}
					else
					{
						JCVideoPlayer.this.isFinishChecked = false;
					}
				}
				catch (NullPointerException e) {}catch (Exception e) {}
				break;
			case 292:
				JCVideoPlayer.this.isFinishChecked = false;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Message 1 ends a trial: it asks the host handler (what 21) to offer a purchase, shows a
	 * toast and clears completeStatus. Message 2 clears completeStatus and uploads the learning
	 * record, with the result sent to finishCheckHandler.
	 */
	private Handler trialHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					Message m = uiHandler.obtainMessage();
					m.what = 21;
					m.obj = "免费试看结束,是否购买后继续观看!";
					uiHandler.sendMessage(m);
				} catch (NullPointerException e) {
				}
				Toast.makeText(appContext,
						"试看已看完,请购买后观看", Toast.LENGTH_SHORT).show();
				AppSession.completeStatus = "";
				break;
			case 2:
				AppSession.completeStatus = "";
				StudyRecorder.uploadLearningRecord("", finishCheckHandler);
				break;
			}
		}

	};
	
	/**
	 * Playtime values read from AppSession.playIndex. snapshot holds the value at the last
	 * watermark move and current the latest one. A gap of 5 or more moves the watermark again.
	 * setUp zeros both.
	 */
	public double playtimeSnapshot = 0.0D;
	public double playtimeCurrent = 0.0D;
	/**
	 * Position in ms when a seek bar drag began. It is compared after the seek to pick the
	 * reported direction.
	 */
	private long seekStartTime = 0L;

	/**
	 * Runs on the main thread each tick, with progress in percent and times in ms. It updates the
	 * bar and labels and stores the position in AppSession in seconds. It then takes one of three
	 * paths: a free course or progress under 10 percent, a purchased paid course, or else stopping
	 * every player and ending the trial.
	 */
	public void setProgressAndTime(int progress, int secProgress,
			int currentTime, int totalTime) {
		if (!isTouchDown) {
			progressBar.setProgress(progress);
		}
		// Buffer above 95 percent is shown as full. A value of 0 is skipped, so the bar keeps its
		// last buffer value.
		if (secProgress > 95) {
			secProgress = 100;
		}
		if (secProgress != 0) {
			progressBar.setSecondaryProgress(secProgress);
		}
		// A current time of 0 leaves the label as it was; resetProgress is what writes the zero
		// time.
		if (currentTime != 0) {
			currentTimeView.setText(JCUtils.stringForTime(currentTime));
		}
		totalTimeView.setText(JCUtils.stringForTime(totalTime));
		AppSession.playPositionSeconds = (currentTime / 1000);
		// progress under 10 lets anyone watch the first tenth of a paid video. Past that point the
		// later branches decide.
		if ((progress < 10) || (AppSession.currentTj.getPrice() == 0.0D)) {
			long currentPosition = currentTime;
			try {
				if (Math.abs(currentPosition - this.lastReportedTime) > 800L) {
					// The first counted tick after setUp, with both counters at 0, shows the
					// watermark.
					if ((this.playtimeSnapshot == 0.0D)
							&& (this.playtimeCurrent == 0.0D)) {
						this.showWaterMark = true;
						updateWaterMark();
					}
					if (this.playtimeSnapshot == 0.0D) {
						this.playtimeSnapshot = AppSession.playIndex
								.getPlaytime();
					}
					this.playtimeCurrent = AppSession.playIndex
							.getPlaytime();
					// Example: snapshot 20 and current 25 give a gap of 5, so the watermark
					// rotates and the snapshot becomes 25.
					if (Math.abs(this.playtimeSnapshot
							- this.playtimeCurrent) >= 5.0D) {
						this.playtimeSnapshot = this.playtimeCurrent;
						this.showWaterMark = true;
						updateWaterMark();
					}
					this.lastReportedTime = currentPosition;
					// Each counted tick refreshes MainFragment2's group and adds one second to
					// playIndex's playtime.
					MainFragment2.refreshGroup();
					AppSession.playIndex
							.setPlaytime(AppSession.playIndex.getPlaytime() + 1L);
				}
				// Runs on every tick while playIndex's finish value is the empty string. Once
				// counted playtime passes 80 percent of the duration in whole seconds,
				// trialHandler uploads the record. Example: 241 of 300 s gives 80.3, truncated to
				// 80, so nothing happens; 243 s gives 81 and triggers. A null playIndex is
				// swallowed by the catch.
				if (AppSession.playIndex.getFinish().equals("")) {
					double scale = AppSession.playIndex.getPlaytime()
							/ (totalTime / 1000 * 1.0D) * 100.0D;
					if ((int) scale > 80) {
						this.trialHandler.sendEmptyMessage(2);
					}
				}

			} catch (NullPointerException e) {
			} catch (Exception e) {
			}
		}
		// Paid course past the free preview: only buyers keep playing
		else if (AppSession.isCoursePurchased) {
			// Same accounting as the free path, for buyers past the first tenth.
			try {
				if (Math.abs(currentTime - this.lastReportedTime) > 800L) {
					if ((this.playtimeSnapshot == 0.0D)
							&& (this.playtimeCurrent == 0.0D)) {
						this.showWaterMark = true;
						updateWaterMark();
					}
					if (this.playtimeSnapshot == 0.0D) {
						this.playtimeSnapshot = AppSession.playIndex
								.getPlaytime();
					}
					this.playtimeCurrent = AppSession.playIndex
							.getPlaytime();
					if (Math.abs(this.playtimeSnapshot
							- this.playtimeCurrent) >= 5.0D) {
						this.playtimeSnapshot = this.playtimeCurrent;
						this.showWaterMark = true;
						updateWaterMark();
					}
					this.lastReportedTime = currentTime;
					MainFragment2.refreshGroup();
					AppSession.playIndex
							.setPlaytime(AppSession.playIndex
									.getPlaytime() + 1L);
				}
				if (AppSession.playIndex.getFinish().equals("")) {
					double scale = AppSession.playIndex.getPlaytime()
							/ (totalTime / 1000 * 1.0D) * 100.0D;
					if ((int) scale > 80) {
						this.trialHandler.sendEmptyMessage(2);
					}
				}
			} catch (NullPointerException e) {
			} catch (Exception e) {
			}
		} else {
			// Neither free, under 10 percent nor purchased: every player is released, and
			// trialHandler message 1 tells the user the trial is over.
			releaseAllVideos();
			this.trialHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Derives percent progress from the live position, using 1 in place of a zero duration; for
	 * example, 45000 of 180000 ms gives 25. The int product currentTime * 100 overflows for
	 * positions past about 21474836 ms.
	 */
	public void setTextAndProgress(int secProgress) {
		int currentTime = getCurrentPositionWhenPlaying();
		int duration = getDuration();
		setProgressAndTime(currentTime * 100 / (duration == 0 ? 1 : duration),
				secProgress, currentTime, duration);
	}

	/**
	 * Records the state and starts or stops the shared timer. State 0 releases the media player
	 * only for the manager's current player. 1 clears the bar. 2, 3 and 5 restart the timer. 6
	 * stops it and shows the end. 7 stops it and releases the player if current. Other values are
	 * only stored.
	 */
	public void setUiWitStateAndScreen(int state) {
		this.state = state;
		switch (this.state) {
		case 0:
			if (isCurrentPlayer()) {
				cancelProgressTimer();
				JCMediaManager.instance().releaseMediaPlayer();
			}

			break;
		case 1:
			resetProgress();
			break;
		case 2:
		case 3:
		case 5:
			startProgressTimer();
			break;
		case 6:
			cancelProgressTimer();
			// State 6 forces the bar to full and copies the total time text into the current
			// label.
			progressBar.setProgress(100);
			currentTimeView.setText(totalTimeView.getText());
			break;
		case 7:
			cancelProgressTimer();
			if (isCurrentPlayer())
				JCMediaManager.instance().releaseMediaPlayer();
			break;
		}
	}

	public void resetProgress() {
		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(0);
		currentTimeView.setText(JCUtils.stringForTime(0));
		totalTimeView.setText(JCUtils.stringForTime(0));
	}

	/**
	 * Reports DragStart, remembers the start position and stops the ticks so they do not overwrite
	 * the dragged value. Every ancestor is asked not to intercept touches, so a scrolling parent
	 * does not take over the drag.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.i("JieCaoVideoPlayer", "bottomProgress onStartTrackingTouch [" + hashCode() + "] ");
		reportAction("DragStart");
		seekStartTime = 0L;
		seekStartTime = getCurrentPositionWhenPlaying();
		cancelProgressTimer();
		ViewParent vpdown = getParent();
		while (vpdown != null) {
			vpdown.requestDisallowInterceptTouchEvent(true);
			vpdown = vpdown.getParent();
		}
	}
	
	/**
	 * Restores ticks and touch interception, then seeks only in state 2 or 5; other states get
	 * just the action notice. The target is percent times duration, for example 40 of 200000 ms
	 * gives 80000 ms. The direction comes from comparing the start position with the position read
	 * right after seekTo.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.i("JieCaoVideoPlayer", "bottomProgress onStopTrackingTouch [" + hashCode() + "] ");
		notifyUserAction(5);
		startProgressTimer();
		ViewParent vpup = getParent();
		while (vpup != null) {
			vpup.requestDisallowInterceptTouchEvent(false);
			vpup = vpup.getParent();
		}
		if ((state == 2) || (state == 5)) {
			int time = seekBar.getProgress() * getDuration() / 100;
			JCMediaManager.instance().mediaPlayer.seekTo(time);
			Log.i("JieCaoVideoPlayer", "seekTo " + time + " [" + hashCode() + "] ");
			reportAction("DragEnd");
			if (seekStartTime >= getCurrentPositionWhenPlaying())
				reportDragging("Dragging", "forward");
			else
				reportDragging("Dragging", "backward");
		}
	}
	
	/**
	 * Wraps each new texture in a Surface and gives it to the shared manager, so the player that
	 * attached the texture view is the one that renders.
	 */
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i,
			int i1) {
		Log.i("JieCaoVideoPlayer", "onSurfaceTextureAvailable [" + hashCode() + "] ");
		this.surface = new Surface(surfaceTexture);
		JCMediaManager.instance().setDisplay(this.surface);
	}
	
	/**
	 * Releases the texture and returns true, after which TextureView expects no further rendering
	 * into it.
	 */
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		surfaceTexture.release();
		return true;
	}

	/**
	 * Set by a size change so that the next frame update only clears it, instead of hiding the
	 * cached image.
	 */
	private boolean isSurfaceSizeChanged;
	/**
	 * Grabs the current frame at the video's own size into the static snapshotBitmap. A null size
	 * or bitmap keeps the previous snapshot. It runs before pause, fullscreen entry and fullscreen
	 * exit, so showCachedFrame can cover the swap.
	 */
	private void captureFrame() {
		Point size = JCMediaManager.instance().getVideoSize();
		if (size != null) {
			Bitmap bitmap = JCMediaManager.textureView.getBitmap(size.x, size.y);
			if (bitmap != null) {
				snapshotBitmap = bitmap;
			}
		}
	}
	/**
	 * Wall-clock ms of the last fullscreen entry or return to the player below.
	 */
	public static long fullscreenTimestamp = 0L;

	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture,
			int i, int i1) {
		this.isSurfaceSizeChanged = true;
		Log.i("JieCaoVideoPlayer", "onSurfaceTextureSizeChanged [" + hashCode() + "] ");
	}

	public static long lastTickTime = 0L;
	/**
	 * From the third frame on, each frame marks studying. A frame that follows a size change also
	 * calls stopStudyWhenInactive, then only clears the flag, so the cached image stays over the
	 * resized texture for that frame. Ordinary frames hide the cached image and mark the texture
	 * view as updated.
	 */
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
	{
		frameUpdateCount += 1;
		if (frameUpdateCount >= 3)
		{
			StudyTimeTracker.isStudying = true;
			if (this.isSurfaceSizeChanged)
			{
				Log.e("", "");
				StudyTimeTracker.stopStudyWhenInactive();
			}
		}
		if (!this.isSurfaceSizeChanged)
		{
			this.cacheImage.setVisibility(View.INVISIBLE);
			JCMediaManager.textureView.setHasUpdated();
		}
		else
		{
			this.isSurfaceSizeChanged = false;
		}
	}
	
	/**
	 * Shows the snapshot on the manager's current player, not necessarily this one. This lets the
	 * player being left put its frame on the one taking over.
	 */
	public void showCachedFrame() {
		if (snapshotBitmap != null) {
			JCVideoPlayer player = (JCVideoPlayer)JCVideoPlayerManager.getFirst();
			if (player != null) {
				player.cacheImage.setImageBitmap(snapshotBitmap);
				player.cacheImage.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Start button order: an empty url shows a toast; 123 shows a toast only; html opens
	 * WebActivity; pdf opens PDF_read; anything else drives playback by state. Paid courses open
	 * html and pdf only after purchase, free ones directly. The fullscreen button does nothing in
	 * state 6, goes back inside type 2 and otherwise opens the fullscreen copy. A surface click
	 * only restarts in state 7.
	 */
	public void onClick(View v) {
		int i = v.getId();

		if (i == R.id.start) {
			if (TextUtils.isEmpty(this.url)) {
				Toast.makeText(getContext(),
						getResources().getString(R.string.no_url),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (this.url.equals("123")) {
				Toast.makeText(getContext(), "该章节不为视频~!",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					uiHandler.sendEmptyMessage(8);
				} catch (NullPointerException e) {
				}
				if (this.url.equalsIgnoreCase("html")) {
					if (AppSession.currentTj.getPrice() != 0.0D) {
						if (AppSession.isCoursePurchased) {
							StudyRecorder.uploadHtmlRecord("", new Handler(),
									1);
							Intent intent1 = new Intent(getContext(),
									WebActivity.class);
							intent1.putExtra("title",
									AppSession.playIndex.getName());
							intent1.putExtra("url",
									AppSession.playIndex.getHtml());
							getContext().startActivity(intent1);
						} else {
							Toast.makeText(getContext(), "请购买课程后查看",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						StudyRecorder.uploadHtmlRecord("", new Handler(), 1);
						Intent intent1 = new Intent(getContext(),
								WebActivity.class);
						intent1.putExtra("title",
								AppSession.playIndex.getName());
						intent1.putExtra("url", AppSession.playIndex.getHtml());
						getContext().startActivity(intent1);
					}
				} else if (this.url.equalsIgnoreCase("pdf")) {
					if (AppSession.currentTj.getPrice() != 0.0D) {
						if (AppSession.isCoursePurchased) {
							Intent intent1 = new Intent(getContext(),
									PDF_read.class);
							getContext().startActivity(intent1);
						} else {
							Toast.makeText(getContext(), "请购买课程后查看",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Intent intent1 = new Intent(getContext(),
								PDF_read.class);
						getContext().startActivity(intent1);
					}
				} else {
					reportActionWithAuto("Play", "");
					// From state 0 or 7, playback starts unless the source is not a file url,
					// Wi-Fi is off, allowMobilePlay is false and the net preference is false. In
					// that case onMobileDataWarning is left to the subclass.
					if ((this.state == 0) || (this.state == 7)) {
						if ((!this.url.startsWith("file"))
								&& (!JCUtils.isWifiConnected(getContext()))
								&& (!allowMobilePlay)
								&& (SharedPreferenceUtil.getSettingboolean(
										getContext(), "net") == false)) {
							onMobileDataWarning();
						} else {
							startVideo();
							notifyUserAction(this.state == 7 ? 1 : 0);
						}
					} else if (this.state == 2) {
						Log.e("pause", "");
						StudyTimeTracker.isStudying = false;
						frameUpdateCount = 3;
						captureFrame();
						notifyUserAction(3);
						Log.d("JieCaoVideoPlayer", "pauseVideo ["
								+ hashCode() + "] ");
						reportActionWithAuto("Pause", "");
						JCMediaManager.instance().mediaPlayer.pause();
						setUiWitStateAndScreen(5);
						showCachedFrame();
					} else if (this.state == 5) {
						Log.e("", "");
						notifyUserAction(4);
						JCMediaManager.instance().mediaPlayer.start();
						setUiWitStateAndScreen(2);
					} else if (this.state == 6) {
						notifyUserAction(2);
						startVideo();
					}
				}
			}
		} else if (i == R.id.fullscreen) {
			Log.i("JieCaoVideoPlayer",
					"onClick fullscreen [" + hashCode() + "] ");
			if (this.state == 6) {
				return;
			} else {
				// Inside the fullscreen copy the button acts as back: the host gets what 7 with
				// arg1 1, then backPress pops the copy.
				if (this.screenType == 2) {
					try {
						Message m = uiHandler.obtainMessage();
						m.arg1 = 1;
						m.what = 7;
						uiHandler.sendMessage(m);
					} catch (NullPointerException e) {
					}
					backPress();
				} else {
					Log.d("JieCaoVideoPlayer", "toFullscreenActivity ["
							+ hashCode() + "] ");
					notifyUserAction(7);
					reportAction("FullScreen");
					try {
						uiHandler.sendEmptyMessage(6);
					} catch (NullPointerException e) {
					}
					startWindowFullscreen();
				}
			}
		}

		else if ((i == R.id.surface_container) && (this.state == 7)) {
			Log.i("JieCaoVideoPlayer",
					"onClick surfaceContainer State=Error ["
							+ hashCode() + "] ");
			startVideo();
		} else if (i == R.id.app_video_stream) {
			showStreamSelector();
		}
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	public void onBrightnessChanged(int brightness) {

	}

	public void onSlideVolume(float dY, int volume) {

	}

	public void onSeekGesture(float dX, String currentTime, int currentTimeN, String totalTime, int totalTimeN) {

	}

	/**
	 * Reads the definition preference and writes the stream label. The label is shown only while
	 * AppSession.isCourseScreenResumed is set.
	 */
	public void updateDefinition() {
		String definition = SharedPreferenceUtil.getSettingString(appContext, "definition", null);
		Log.e("", String.valueOf(definition));
		if ("".equalsIgnoreCase(definition)) {
			Log.e("", "1");
			this.streamView.setText("");
		} else {
			Log.e("", "1");

			this.streamView.setText(""); 
		}
		if (AppSession.isCourseScreenResumed) {
			this.streamView.setVisibility(View.VISIBLE);
		} else {
			this.streamView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only a player still in state 1 starts the prepared media; a callback in any other state is
	 * ignored. A savedPosition other than -1 replaces seekToPosition, which is applied once and
	 * reset to -1.
	 */
	@Override
	public void onPrepared() {
		Log.i("JieCaoVideoPlayer", "onPrepared  [" + hashCode() + "] ");
		if (this.state == 1) {
			JCMediaManager.instance().mediaPlayer.start();
			if (savedPosition != -1)
				this.seekToPosition = savedPosition;
			if (this.seekToPosition != -1) {
				JCMediaManager.instance().mediaPlayer.seekTo(this.seekToPosition);
				this.seekToPosition = -1;
			}
			startProgressTimer();
			setUiWitStateAndScreen(2);
		}
	}

	/**
	 * The buffer percent is stored on the shared manager only after the preparing states.
	 * ProgressTimerTask reads it on each tick.
	 */
	@Override
	public void onBufferingUpdate(int bufferedPercent) {
		if ((this.state != 0) && (this.state != 1)) {
			JCMediaManager.instance().bufferPercent = bufferedPercent;
		}
	}

	/**
	 * Gives the decoded size to both the texture view and the cached image so they scale alike.
	 */
	@Override
	public void onVideoSizeChanged() {
		Log.i("JieCaoVideoPlayer", "onVideoSizeChanged  [" + hashCode()
				+ "] ");
		JCMediaManager.textureView.setVideoSize(JCMediaManager.instance().getVideoSize());
		this.cacheImage.setVideoSize(JCMediaManager.instance().getVideoSize());
	}

	/**
	 * Cancels the old timer and task first. The new one ticks at once and then every 1000 ms.
	 */
	public void startProgressTimer() {
		cancelProgressTimer();
		progressTimer = new Timer();
		progressTask = new ProgressTimerTask();
		progressTimer.schedule(progressTask, 0L, 1000L);
	}

	// Horizontal drags seek, vertical drags change brightness (left half) or volume (right half) in fullscreen
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (v.getId() == R.id.surface_container) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.i("JieCaoVideoPlayer", "onTouch surfaceContainer actionDown [" + hashCode() + "] ");
				isTouchDown = true;
				touchDownX = x;
				touchDownY = y;
				isVolumeGesture = false;
				isSeekGesture = false;
				isBrightnessGesture = false;
				break;
			case MotionEvent.ACTION_UP:
				Log.i("JieCaoVideoPlayer", "onTouch surfaceContainer actionUp [" + hashCode() + "] ");
				isTouchDown = false;
				onResetDisplay();
				onResetState();
				onResetTimer();
				if (isSeekGesture) {
					notifyUserAction(12);
					JCMediaManager.instance().mediaPlayer.seekTo(seekTarget);
					int duration = getDuration();
					int progress = seekTarget * 100 / (duration != 0 ? duration : 1);
					progressBar.setProgress(progress);
				}
				if (isVolumeGesture) {
					notifyUserAction(11);
				}
				startProgressTimer();
				break;
			case MotionEvent.ACTION_MOVE:
				Log.i("JieCaoVideoPlayer", "onTouch surfaceContainer actionMove [" + hashCode() + "] ");
				float deltaX = x - touchDownX;
				float deltaY = y - touchDownY;
				float absDeltaX = Math.abs(deltaX);
				float absDeltaY = Math.abs(deltaY);
				// The gesture is chosen once, only in screen type 2 and only after moving more
				// than 80 px. Horizontal wins when that axis reached 80 px. Otherwise the
				// touch-down side picks brightness on the left half or volume on the right.
				// Seeking is not started in state 7.
				if (screenType == 2 && !isSeekGesture && !isVolumeGesture && !isBrightnessGesture
						&& (absDeltaX > 80.0F || absDeltaY > 80.0F)) {
					cancelProgressTimer();
					if (absDeltaX >= 80.0F) {
						if (state != 7) {
							isSeekGesture = true;
							seekStartPosition = getCurrentPositionWhenPlaying();
						}
					} else if (touchDownX < screenWidth * 0.5F) {
						isBrightnessGesture = true;
						try {
							startBrightness = Settings.System.getInt(getContext().getContentResolver(), "screen_brightness");
							System.out.println("" + startBrightness);
						} catch (Settings.SettingNotFoundException ex) {
							ex.printStackTrace();
						}
					} else {
						isVolumeGesture = true;
						startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					}
				}
				if (isSeekGesture) {
					int totalTime = getDuration();
					// The full screen width maps to the whole duration. Example: 600000 ms on a
					// 1920 px screen, dragging +480 px from 100000, gives 250000. Only the upper
					// end is clamped, so a long left drag can give a negative target.
					seekTarget = (int) (seekStartPosition + totalTime * deltaX / screenWidth);
					if (seekTarget > totalTime) {
						seekTarget = totalTime;
					}
					String seekTimeText = JCUtils.stringForTime(seekTarget);
					String totalTimeText = JCUtils.stringForTime(totalTime);
					onSeekGesture(deltaX, seekTimeText, seekTarget, totalTimeText, totalTime);
				}
				if (isVolumeGesture) {
					deltaY = -deltaY;
					int maxVolume = audioManager.getStreamMaxVolume(3);
					// deltaY is negated so that an upward drag raises the volume. A drag of one
					// third of the screen height spans the full range. Example: max 15 on a 1080
					// px screen, dragging up 180 px, gives (int)(8100/1080) = 7 steps added to the
					// start volume.
					int deltaVolume = (int) (maxVolume * deltaY * 3.0F / screenHeight);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, deltaVolume + startVolume, 0);
					onSlideVolume(-deltaY, (int) (startVolume * 100 / maxVolume + deltaY * 3.0F * 100.0F / screenHeight));
				}
				if (isBrightnessGesture) {
					float brightnessDelta = -deltaY;
					// Same one-third-height scale, on 0 to 255. The window value is clamped to
					// between 0.01 and 1.0; for example, a start of 128 and a 360 px upward drag
					// on 1080 px add 255, so it is clamped to 1.0. Only this window's attribute
					// changes; the system setting is only read.
					int deltaBrightness = (int) (255.0F * brightnessDelta * 3.0F / screenHeight);
					WindowManager.LayoutParams params = JCUtils.getAppCompActivity(getContext()).getWindow().getAttributes();
					if ((startBrightness + deltaBrightness) / 255.0F >= 1.0F) {
						params.screenBrightness = 1.0F;
					} else if ((startBrightness + deltaBrightness) / 255.0F <= 0.0F) {
						params.screenBrightness = 0.01F;
					} else {
						params.screenBrightness = (deltaBrightness + startBrightness) / 255.0F;
					}
					JCUtils.getAppCompActivity(getContext()).getWindow().setAttributes(params);
					int brightnessPercent = (int) (startBrightness * 100.0F / 255.0F + brightnessDelta * 3.0F * 100.0F / screenHeight);
					System.out.println("" + brightnessPercent + " " + brightnessDelta + " " + startBrightness);
					onBrightnessChanged(brightnessPercent);
				}
				break;
			}
		}
		// Returning false lets the surface container's click listener still receive taps.
		return false;
	}

	/**
	 * Errors with what 38 or -38 are ignored. Any other error moves to state 7, which stops the
	 * timer and releases the player if it is current.
	 */
	@Override
	public void onError(int what, int extra) {
		switch(what)
		{
		case 38:
		case -38:
			break;
		default:
			setUiWitStateAndScreen(7);
		}
	}

	@Override
	public void onSeekComplete() {
	}

	/**
	 * Both null checks let this run before any timer exists.
	 */
	public void cancelProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		if (this.progressTask != null)
			this.progressTask.cancel();
	}

	/**
	 * End of playback. updateWaterMark runs again; it sets showWaterMark back to true and follows
	 * only the course flag. Studying stops and a Play then a Pause report are sent. The player
	 * moves to state 6, then the manager's top listener is popped and every remaining one
	 * completed.
	 */
	@Override
	public void onAutoCompletion() {
		this.showWaterMark = false;
		updateWaterMark();
		StudyTimeTracker.isStudying = false;
		frameUpdateCount = 3;
		reportActionWithAuto("Play", "");
		reportActionWithAuto("Pause", "");
		Log.i("JieCaoVideoPlayer", "onAutoCompletion  [" + hashCode()
				+ "] ");
		notifyUserAction(6);
		onResetState();
		onResetDisplay();
		onResetTimer();
		setUiWitStateAndScreen(6);
		JCVideoPlayerManager.popListener();
		JCVideoPlayerManager.completeAll();
	}

	public void onResetTimer() {
	}

	public void onResetDisplay() {
	}

	public void onResetState() {
	}

	/**
	 * Forwards to the registered JCUserAction only for the manager's current player, passing this
	 * player's url, screen type and extra args.
	 */
	public void notifyUserAction(int action) {
		if ((userActionRef != null) && (userActionRef.get() != null)
				&& (isCurrentPlayer())) {
			userActionRef.get().onEvent(action, this.url, this.screenType,
					this.extraArgs);
		}
	}

	/**
	 * Full teardown: state 0, texture view removed, and the manager's video size, buffer and
	 * rotation zeroed. Audio focus is given up and keep-screen-on cleared. Views 33797 and 33798
	 * are removed from the content view and the action bar shown. The orientation is restored and
	 * the shared snapshot dropped.
	 */
	@Override
	public void onCompletion() {
		Log.i("JieCaoVideoPlayer", "onCompletion  [" + hashCode() + "] ");
		setUiWitStateAndScreen(0);
		if (this.surfaceContainer.getChildCount() > 0) {
			this.surfaceContainer.removeAllViews();
		}
		JCMediaManager.instance().currentVideoWidth = 0;
		JCMediaManager.instance().currentVideoHeight = 0;
		JCMediaManager.instance().bufferPercent = 0;
		JCMediaManager.instance().videoRotation = 0;
		((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE))
				.abandonAudioFocus(audioFocusListener);
		JCUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		removeFullscreenViews();
		JCUtils.getAppCompActivity(getContext())
				.setRequestedOrientation(normalOrientation);
		clearSnapshot();
	}

	/**
	 * Identity check against the top of the manager's listener stack.
	 */
	public boolean isCurrentPlayer() {
		return (JCVideoPlayerManager.getFirst() != null) && (JCVideoPlayerManager.getFirst() == this);
	}

	public void onMobileDataWarning() {
	}

	/**
	 * Buffering start saves the current state on the manager and shows state 3. Buffering end
	 * restores it once and resets the backup to -1, so an end without a start does nothing. For
	 * the rotation event logged below, extra is applied as the rotation of both the texture and
	 * the cached image.
	 */
	@Override
	public void onInfo(int what, int extra) {
		Log.d("JieCaoVideoPlayer", "onInfo what - " + what + " extra - "
				+ extra);
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			JCMediaManager.instance().backUpBufferState = this.state;

			setUiWitStateAndScreen(3);
			Log.d("JieCaoVideoPlayer", "MEDIA_INFO_BUFFERING_START");
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			if (JCMediaManager.instance().backUpBufferState != -1) {
				setUiWitStateAndScreen(JCMediaManager.instance().backUpBufferState);

				JCMediaManager.instance().backUpBufferState = -1;
			}
			Log.d("JieCaoVideoPlayer", "MEDIA_INFO_BUFFERING_END");
		} else if (what == 10001) {
			JCMediaManager.instance().videoRotation = extra;

			JCMediaManager.textureView.setRotation(extra);
			this.cacheImage.setRotation(JCMediaManager.instance().videoRotation);
			Log.d("JieCaoVideoPlayer",
					"MEDIA_INFO_VIDEO_ROTATION_CHANGED");
		}
	}

	/**
	 * Runs on the player below when the fullscreen copy is popped. It restores the state saved in
	 * lastState and re-runs its timer logic. It reattaches a fresh texture view so the surface
	 * moves back, then shows the action bar.
	 */
	@Override
	public void goBackThisListener() {
		Log.i("JieCaoVideoPlayer", "goBackThisListener  [" + hashCode()
				+ "] ");
		this.state = JCMediaManager.instance().lastState;

		setUiWitStateAndScreen(this.state);
		addTextureView();
		showActionBar(getContext());
	}

	/**
	 * Only types 2 and 3 handle back; others return false and leave it to the activity. A sole
	 * listener is completed, the player released and true returned. Otherwise this view leaves the
	 * content view, saves its state for the player below, pops itself and hands over to the new
	 * top. If none remains, everything is completed.
	 */
	@Override
	public boolean backToOtherListener() {
		captureFrame();
		Log.i("JieCaoVideoPlayer", "backToOtherListener  [" + hashCode()
				+ "] ");
		JCUtils.getAppCompActivity(getContext())
				.setRequestedOrientation(normalOrientation);

		if ((this.screenType == 2) || (this.screenType == 3)) {
			notifyUserAction(this.screenType == 2 ? 8 : 10);

			if (JCVideoPlayerManager.LISTENERLIST.size() == 1) {
				JCVideoPlayerManager.popListener().onCompletion();
				JCMediaManager.instance().releaseMediaPlayer();
				showActionBar(getContext());
				return true;
			}

			((ViewGroup) JCUtils.scanForActivity(getContext()).findViewById(
					android.R.id.content)).removeView(this);
			// lastState is what goBackThisListener assigns on the player below.
			JCMediaManager.instance().lastState = this.state;
			JCVideoPlayerManager.popListener();
			if (JCVideoPlayerManager.getFirst() != null) {
				JCVideoPlayerManager.getFirst().goBackThisListener();
				fullscreenTimestamp = System.currentTimeMillis();
				showCachedFrame();
			} else {
				JCVideoPlayerManager.completeAll();
			}
			return true;
		}
		Log.e("", "");
		return false;
	}

	/**
	 * Reads the live position only in states 2, 3 and 5. Any other state, or an
	 * IllegalStateException from the player, gives 0.
	 */
	public int getCurrentPositionWhenPlaying() {
		int position = 0;
		if ((this.state == 2) || (this.state == 5) || (this.state == 3)) {
			try {
				position = (int) JCMediaManager.instance().mediaPlayer.getCurrentPosition();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		return position;
	}

	/**
	 * Read in any state. A player that throws IllegalStateException yields 0, which the divisions
	 * in this class replace with 1.
	 */
	public int getDuration() {
		int duration = 0;
		try {
			duration = (int) JCMediaManager.instance().mediaPlayer.getDuration();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return duration;
	}

	/**
	 * Other players are completed before this one is pushed as current. The texture view is
	 * attached so a surface reaches the manager, and audio focus and keep-screen-on are taken.
	 * Only then is prepare started and state 1 set, which onPrepared waits for.
	 */
	public void startVideo() {
		Log.d("JieCaoVideoPlayer", "prepareVideo [" + hashCode() + "] ");
		JCVideoPlayerManager.completeAll();
		JCVideoPlayerManager.putListener(this);
		addTextureView();
		((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE))
				.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		JCUtils.scanForActivity(getContext()).getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		JCVideoPlayerManager.putScrollListener(this);
		JCMediaManager.instance().prepare(this.url, this.headers, this.loopFlag);
		setUiWitStateAndScreen(1);
	}

	/**
	 * Replaces any child with a new JCResizeTextureView held in the static
	 * JCMediaManager.textureView. Its listener is this player, so onSurfaceTextureAvailable gives
	 * the new surface to the manager. Size and rotation come from the manager so a re-attached
	 * view matches the running video.
	 */
	public void addTextureView() {
		Log.d("JieCaoVideoPlayer", "addTextureView [" + hashCode() + "] ");
		if (this.surfaceContainer.getChildCount() > 0) {
			this.surfaceContainer.removeAllViews();
		}
		JCMediaManager.textureView = null;
		JCMediaManager.textureView = new JCResizeTextureView(getContext());
		JCMediaManager.textureView.setVideoSize(JCMediaManager.instance().getVideoSize());
		JCMediaManager.textureView
				.setRotation(JCMediaManager.instance().videoRotation);
		
		JCMediaManager.textureView.setSurfaceTextureListener(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		this.surfaceContainer.addView(JCMediaManager.textureView, layoutParams);
		this.cacheImage.setVideoSize(JCMediaManager.instance().getVideoSize());
		this.cacheImage.setRotation(JCMediaManager.instance().videoRotation);
	}

	public ImageView startButton;
	public ImageView fullscreenButton;
	public SeekBar progressBar;
	public TextView currentTimeView;
	public TextView totalTimeView;
	public ViewGroup surfaceContainer;
	public ViewGroup topLayout;
	public ViewGroup bottomLayout;
	public JCResizeImageView cacheImage;
	/**
	 * Static display settings read by hideActionBar, showActionBar and the orientation calls. The
	 * orientation values go straight to setRequestedOrientation.
	 */
	public static boolean isHideActionBar = true;
	public static boolean isFullScreenWindow = true;
	public static boolean allowMobilePlay = false;
	public static int fullscreenOrientation = 0;
	public static int normalOrientation = 1;
	public Surface surface;

	/**
	 * When not -1, onPrepared applies savedPosition on each prepare.
	 */
	public static int defaultPosition = -1;
	public static int savedPosition = -1;
	private static Context appContext;

	/**
	 * Static so that a frame captured by one player can be shown on another during a fullscreen
	 * swap.
	 */
	protected static Bitmap snapshotBitmap = null;
	private static boolean autoPlayEnabled = true;
	private static boolean completedFlag = false;

	/**
	 * Looks up fixed ids in the activity content view. 33797 is the id startWindowFullscreen gives
	 * its copy.
	 */
	public void removeFullscreenViews() {
		ViewGroup vg = (ViewGroup) JCUtils.scanForActivity(getContext())
				.findViewById(android.R.id.content);
		View jcVideoPlayer = vg.findViewById(33797);
		View bottomTv = vg.findViewById(33798);
		if (jcVideoPlayer != null) {
			vg.removeView(jcVideoPlayer);
		}
		if (bottomTv != null) {
			vg.removeView(bottomTv);
		}

		showActionBar(getContext());
	}

	/**
	 * The copy is made by reflection, so the subclass needs a public constructor taking a Context.
	 * Without it the exception is only printed, after the action bar was hidden and the
	 * orientation changed. The copy runs setUp before putListener, so its state-0 step does not
	 * release the shared player, since the copy is not yet current. It then takes type 2 and this
	 * state.
	 */
	public void startWindowFullscreen() {
		captureFrame();
		Log.i("JieCaoVideoPlayer", "startWindowFullscreen  [" + hashCode()
				+ "] ");
		fullscreenTimestamp = System.currentTimeMillis();
		hideActionBar(getContext());
		JCUtils.getAppCompActivity(getContext())
				.setRequestedOrientation(fullscreenOrientation);

		ViewGroup vg = (ViewGroup) JCUtils.scanForActivity(getContext())
				.findViewById(android.R.id.content);

		View old = vg.findViewById(33797);
		if (old != null) {
			vg.removeView(old);
		}
		if (this.surfaceContainer.getChildCount() > 0) {
			this.surfaceContainer.removeAllViews();
		}
		try {
			Constructor constructor = JCVideoPlayer.this.getClass()
					.getConstructor(new Class[] { Context.class });
			JCVideoPlayer jcVideoPlayer = (JCVideoPlayer) constructor
					.newInstance(new Object[] { getContext() });

			jcVideoPlayer.setId(33797);

			vg.addView(jcVideoPlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			jcVideoPlayer.setUp(this.url, 2, this.extraArgs);
			jcVideoPlayer.setUiWitStateAndScreen(this.state);

			jcVideoPlayer.addTextureView();
			JCVideoPlayerManager.putListener(jcVideoPlayer);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		showCachedFrame();
	}

	/**
	 * Runs on the Timer thread and posts only in states 2, 3 or 5. The posted runnable reads
	 * position and duration again on the main thread through setTextAndProgress.
	 */
	public class ProgressTimerTask extends TimerTask {
		public ProgressTimerTask() {
		}

		public void run() {
			if ((JCVideoPlayer.this.state == 2)
					|| (JCVideoPlayer.this.state == 5)
					|| (JCVideoPlayer.this.state == 3)) {
				int position = JCVideoPlayer.this
						.getCurrentPositionWhenPlaying();
				int duration = JCVideoPlayer.this.getDuration();
				JCVideoPlayer.this.mainHandler.post(new Runnable() {
					public void run() {
						JCVideoPlayer.this
								.setTextAndProgress(JCMediaManager.instance().bufferPercent);
					}
				});
			}
		}
	}

	/**
	 * Drops the shared snapshot for every player and clears this player's image.
	 */
	public void clearSnapshot() {
		snapshotBitmap = null;
		this.cacheImage.setImageBitmap(null);
	}

	/**
	 * Builds a two-row list from labels. A row differing from the current label selects
	 * playIndex's SD url for row 0 or HD url for row 1, falling back to the current url when that
	 * is null. The definition preference is stored, and the host (what 23) gets the url, screen
	 * type and position. The list is hidden and the label refreshed either way.
	 */
	public void showStreamSelector() {
		this.streamLayout = (LinearLayout) findViewById(R.id.srteam_li1);
		this.streamList = (ListView) findViewById(R.id.simple_player_select_streams_list);
		final String[] labels = { "", "" };

		BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return labels.length;
			}

			public Object getItem(int position) {
				return Integer.valueOf(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = new TextView(JCVideoPlayer.this.getContext());
				tv.setTextSize(ScreenMetrics.scaledUnit45());
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.WHITE);
				tv.setPadding(0, (int) ScreenMetrics.screenHeight / 40, 0,
						(int) ScreenMetrics.screenHeight / 40);
				tv.setBackgroundResource(R.drawable.button_back);
				tv.setText(labels[position]);
				return tv;
			}
		};
		this.streamList.setAdapter(adapter);
		this.streamList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (!JCVideoPlayer.this.streamView.getText().toString()
								.equalsIgnoreCase(labels[position])) {
							String selectedUrl = null;
							if (position == 0) {
								selectedUrl = AppSession.playIndex.getVideoSD();
								SharedPreferenceUtil.setSettingString(
										JCVideoPlayer.appContext, "definition",
										"");

								Log.e("当前数据界面S2清:", SharedPreferenceUtil
										.getSettingString(
												JCVideoPlayer.appContext,
												"definition", null) + "");
								JCVideoPlayer.this.streamView
										.setText(labels[position]);
							} else if (position == 1) {
								selectedUrl = AppSession.playIndex.getVideoHD();
								SharedPreferenceUtil.setSettingString(
										JCVideoPlayer.appContext, "definition",
										"");

								Log.e("当前数据界面S3清:", SharedPreferenceUtil
										.getSettingString(
												JCVideoPlayer.appContext,
												"definition", null) + "");
								JCVideoPlayer.this.streamView
										.setText(labels[position]);
							}
							if (selectedUrl == null) {
								selectedUrl = JCVideoPlayer.this.url;
							}

							JCVideoPlayer.this.streamView
									.setText(labels[position]);

							AppSession.isLoggedOut = true;
							Message msg = JCVideoPlayer.uiHandler
									.obtainMessage();
							msg.what = 23;
							msg.obj = selectedUrl;
							msg.arg2 = JCVideoPlayer.this.getScreenType();
							msg.arg1 = JCVideoPlayer.this.getCurrentPositionWhenPlaying();
							JCVideoPlayer.uiHandler.sendMessage(msg);
						}
						JCVideoPlayer.this.hideStreamSelector();
						JCVideoPlayer.this.updateDefinition();
					}
				});

		this.streamLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * streamLayout is only assigned in showStreamSelector, so this must follow it.
	 */
	public void hideStreamSelector() {
		this.streamLayout.setVisibility(View.GONE);
	}
}
