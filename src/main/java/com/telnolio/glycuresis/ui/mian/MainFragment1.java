/*
 * Shows one course's detail page from the shared AppSession.currentTj record: title, credits,
 * rating, summary, audience, tags and a price area. initView binds that record directly, or
 * fetches it first when its first category name is empty; the fetch replaces AppSession.currentTj
 * with the first result and sends message 1 to refreshHandler, which then binds the views.
 * bindCourseData looks up the views, fills them, and ends with setupPriceView. For a paid course
 * that has not been bought, setupPriceView loads the user's cart ids, and cartHandler message 2
 * then puts a cart widget in the price area. Tapping the cart opens the cart screen when the
 * course id is already in the list; otherwise it sends an add request, and the reply drives
 * cartHandler messages 1, 16 or 17. cartCourseIds is written by the request callbacks and by
 * message 1, and it is read by the badge and by the click check.
 */
package com.telnolio.glycuresis.ui.mian;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.Kecheng_tj;
import com.bean.User_Info;
import com.net.HttpRequestTask;
import com.example.foxconniqdemo.LoginActivity;
import com.example.foxconniqdemo.MyShoppingCarActivity;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.AppSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.api.AppConfig;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.view.FlowLayout;
import com.view.RatingBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情 Fragment
 */
public class MainFragment1 extends BaseFragment {

    //控件
    private LinearLayout ratingLayout;
    /**
     * Holds either the price label or the cart widget. setupCartView and showBuyLayout treat its
     * last child as the one to replace.
     */
    private LinearLayout priceContainer;
    private FrameLayout tagsFrame;
    private LinearLayout detailLayout;
    private TextView titleText;
    private TextView creditTypeText;
    private TextView commentCountText;
    private TextView scoreText;
    private TextView creditValueText;
    private FlowLayout tagsLayout;
    private LinearLayout headerLayout;
    private LinearLayout li2Layout;
    private LinearLayout li3Layout;
    private SimpleDraweeView coverImage;
    private SimpleDraweeView iconImage;
    private RatingBar ratingBar;
    private TextView summaryTitleText;
    private TextView summaryText;
    private TextView expandText;
    private TextView audienceTitleText, audienceText;
    private TextView authorNameText;
    private TextView authorIntroText;
    private TextView infoText1;
    private TextView infoText2;
    private TextView infoText3;
    private TextView infoText4;
    private TextView infoText5;
    private TextView sourceText;
    private TextView authorText;
    /**
     * Host activity, cast in onAttach. Tag views, toasts and animations use it as their Context.
     */
    private Kecheng_playcontent playActivity;

    /**
     * Summary line count, measured after layout. The expand toggle uses it as the number of lines
     * to show when expanded.
     */
    private int lineCount = 0;
    /**
     * Opened on the "is_learn" file in bindCourseData and read by setupPriceView, so it stays null
     * until bindCourseData has run.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Set by showBuyLayout when the course is paid.
     */
    private boolean buyLayoutShown = false;
    private TextView priceText;

    private TextView cartCountText;
    private View cartView_placeholder;

    private TextView addOneText;
    private LinearLayout cartView;
    private SimpleDraweeView cartIcon;

    private List<String> tagList = new ArrayList<String>();


    //courseID
    private String[] cartCourseIds = null;


    //更新界面的消息队列
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        // A NullPointerException from a view or field that is missing at that
                        // moment is dropped, so a reply that arrives late changes nothing on
                        // screen.
                        bindCourseData();
                    } catch (NullPointerException e) {
                    }
                    break;

            }
        }
    };

    public MainFragment1() {
        tag = "MainFragment1";
    }

    /**
     * Builds tagsLayout with one TextView per tag. The caller must attach tagsLayout itself, as
     * bindCourseData does with tagsFrame. Spacing scales with the screen, e.g. 1080 px wide gives
     * 21 px horizontal spacing (1080 / 50 truncated).
     */
    private void addTagViews(String[] tags, FrameLayout frameLayout) {
        tagsLayout = new FlowLayout(playActivity);
        tagsLayout.setPadding(0, (int) (ScreenMetrics.screenHeight / 50F), (int) (ScreenMetrics.screenWidth / 40F), 0);
        tagsLayout.setHorizontalSpacing((int) (ScreenMetrics.screenWidth / 50F));
        tagsLayout.setVerticalSpacing((int) (ScreenMetrics.screenHeight / 100F));
        for (int i = 0; i < tags.length; i++) {
            TextView tx = new TextView(playActivity);
            tx.setTextSize(ScreenMetrics.scaledUnit45());
            tx.setTextColor(0xff696969);
            tx.setBackgroundResource(R.drawable.shuaixuan_listview_selected_2);
            tx.setPadding((int) (ScreenMetrics.screenWidth / 80F),
                    (int) (ScreenMetrics.screenHeight / 200F),
                    (int) (ScreenMetrics.screenWidth / 80F),
                    (int) (ScreenMetrics.screenHeight / 200F));
            // A frame other than tagsFrame gets the bordered, centred style in place of the list
            // background set above. The frameLayout argument is used only for this comparison.
            if (frameLayout != tagsFrame) {
                tx.setBackgroundResource(R.drawable.border_theme_tx);
                tx.setGravity(Gravity.CENTER);
            }
            tx.setText(tags[i]);
            tagsLayout.addView(tx);
        }
    }

    private void bindViews() {
        // Runs on every bindCourseData call, so the fields always point at views inside the
        // current rootView.
        headerLayout = (LinearLayout) rootView.findViewById(R.id.fragment1_li1);
        li2Layout = (LinearLayout) rootView.findViewById(R.id.fragment1_li2);
        li3Layout = (LinearLayout) rootView.findViewById(R.id.fragment1_li3);

        ratingLayout = (LinearLayout) rootView.findViewById(R.id.fragment1_li1_li1);
        priceContainer = (LinearLayout) rootView.findViewById(R.id.fragment1_li1_li1_li);
        tagsFrame = (FrameLayout) rootView.findViewById(R.id.fragment1_li1_li1_rey);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.fragment1_li1_li2);

        titleText = (TextView) rootView.findViewById(R.id.fragment1_li1_tx1);
        creditTypeText = (TextView) rootView.findViewById(R.id.fragment1_li1_re1_tx2);
        commentCountText = (TextView) rootView.findViewById(R.id.fragment1_li1_re1_tx3);
        scoreText = (TextView) rootView.findViewById(R.id.fragment1_li1_re1_rb1_value);
        coverImage = (SimpleDraweeView) rootView.findViewById(R.id.fragment1_li1_re1_sdv);
        iconImage = (SimpleDraweeView) rootView.findViewById(R.id.fragment1_li1_re1_sdv2);
        creditValueText = (TextView) rootView.findViewById(R.id.fragment1_li1_re1_tx5);
        authorNameText = (TextView) rootView.findViewById(R.id.fragment1_li2_author);
        authorIntroText = (TextView) rootView.findViewById(R.id.fragment1_li2_author_indru);

        ratingBar = (RatingBar) rootView.findViewById(R.id.fragment1_li1_re1_rb1);
        summaryTitleText = (TextView) rootView.findViewById(R.id.fragment1_li2_tx1);
        summaryText = (TextView) rootView.findViewById(R.id.fragment1_li2_tx2);
        expandText = (TextView) rootView.findViewById(R.id.fragment1_li2_tx3);
        audienceTitleText = (TextView) rootView.findViewById(R.id.fragment1_li2_tx4);
        audienceText = (TextView) rootView.findViewById(R.id.fragment1_li2_tx5);
        infoText1 = (TextView) rootView.findViewById(R.id.fragment1_li3_tx1);
        infoText2 = (TextView) rootView.findViewById(R.id.fragment1_li3_tx2);
        infoText3 = (TextView) rootView.findViewById(R.id.fragment1_li3_tx3);
        infoText4 = (TextView) rootView.findViewById(R.id.fragment1_li3_tx4);
        infoText5 = (TextView) rootView.findViewById(R.id.fragment1_li3_tx5);

        sourceText = (TextView) rootView.findViewById(R.id.fragment1_li1_re1_kcly);
        authorText = (TextView) rootView.findViewById(R.id.fragment1_li1_re1_js);

        //设置星形图片的大小
        ratingBar.setStarImageSize(ScreenMetrics.heightDiv60());
        // Width is forced to wrap content, so the bar's width follows the star size set just
        // above.
        ratingBar.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ratingBar.setStarPadding(ScreenMetrics.doubleDensity());
        titleText.setTextSize(ScreenMetrics.fontUnit35());
        creditTypeText.setTextSize(ScreenMetrics.scaledUnit50());
        commentCountText.setTextSize(ScreenMetrics.scaledUnit50());
        scoreText.setTextSize(ScreenMetrics.scaledUnit50());
        creditValueText.setTextSize(ScreenMetrics.scaledUnit50());
        summaryTitleText.setTextSize(ScreenMetrics.fontUnit35());
        summaryText.setTextSize(ScreenMetrics.scaledUnit50());
        expandText.setTextSize(ScreenMetrics.scaledUnit50());

        audienceTitleText.setTextSize(ScreenMetrics.fontUnit35());
        audienceText.setTextSize(ScreenMetrics.scaledUnit50());
        infoText1.setTextSize(ScreenMetrics.fontUnit35());
        infoText2.setTextSize(ScreenMetrics.scaledUnit50());
        infoText3.setTextSize(ScreenMetrics.scaledUnit50());
        infoText4.setTextSize(ScreenMetrics.fontUnit35());
        infoText5.setTextSize(ScreenMetrics.scaledUnit50());
        sourceText.setTextSize(ScreenMetrics.scaledUnit50());
        authorText.setTextSize(ScreenMetrics.scaledUnit50());
    }

    private void loadCourseDetail() {
        String courseUrl = AppConfig.courseListUrl;
        // Only the course id is sent, so AppSession.currentTj must already hold at least that.
        String parm = "&CourseId=" + AppSession.currentTj.getCourseId();
        new HttpRequestTask(parm, new HttpRequestTask.RequestCallback() {
            @Override
            public void onError() {
                // Each error sends the same request again three seconds later, while the fragment
                // is still added, until one succeeds.
                if (isAdded()) {
                    refreshHandler.postDelayed(new Runnable() {
                        public void run() {
                            loadCourseDetail();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onSuccess(String result) {
                // A null reply or an empty JSON array does nothing, and the page stays unbound.
                // For a non-empty list only the first element is used.
                if (result != null && !result.equals("[]")) {
                    List<Kecheng_tj> tjs = new Gson().fromJson(result, new TypeToken<List<Kecheng_tj>>() {
                    }.getType());
                    // bindCourseData reads only AppSession.currentTj, so replacing the shared
                    // record is how the fetched data reaches the views.
                    AppSession.currentTj = tjs.get(0);
                    refreshHandler.sendEmptyMessage(1);
                }
            }
        }).execute(courseUrl);
    }

    private void parseTags() {
        // "a,b" gives ["a","b"], and an empty tag string gives one empty entry. A null string
        // throws NullPointerException, which both callers of bindCourseData catch.
        String[] ss = AppSession.currentTj.getTags().split(",");
        for (int i = 0; i < ss.length; i++) {
            tagList.add(ss[i]);
        }
    }

    //显示价格状态，未购买时加载购物车
    private void setupPriceView() {
        // Price area takes a quarter of the screen width and the title three quarters.
        priceContainer.setLayoutParams(
                new LinearLayout.LayoutParams((int) (ScreenMetrics.screenWidth / 4.0f),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // On a 1080 px wide screen the price area gets 270 px and the title 810 px.
        titleText.setLayoutParams(new LinearLayout.LayoutParams((int) (ScreenMetrics.screenWidth * 3.0f / 4), ViewGroup.LayoutParams.WRAP_CONTENT));
        priceContainer.setPadding(0, 0, (int) (ScreenMetrics.screenWidth / 20F), 0);
        // A new label and a new cart layout are made on every call, which lets showBuyLayout
        // rebuild the price area.
        priceText = new TextView(getActivity());
        cartView_placeholder = LayoutInflater.from(getActivity()).inflate(R.layout.shop_cart, null);
        boolean alreadyBought = false;
        boolean loadingCart = false;

        // A price of zero means a free course, and every purchase check is skipped.
        if (AppSession.currentTj.getPrice() != 0) {
            priceText.setTextColor(Color.RED);
            //读取已购买课程的本地sp
            if (User_Info.getUser() != null) {
                // The key joins the user name and the course id. Boolean.parseBoolean(null) is
                // false, so a missing key reads as not bought.
                alreadyBought = sharedPreferences.
                        getBoolean("buy_username=" + User_Info.getUser() + "courseid=" + AppSession.currentTj.getCourseId(),
                                Boolean.parseBoolean(null));
            }
            if (alreadyBought) {
                priceText.setText("已购买");
                priceText.setTextColor(0xff1DD328);
            } else if (AppSession.isCoursePurchased) {
                priceText.setText("已购买");
                priceText.setTextColor(0xff1DD328);
            } else {
                //加载购物车信息
                loadCartCourses();
                // In this branch the label is never attached. setupCartView later adds the cart
                // widget to priceContainer instead.
                loadingCart = true;
            }
        } else {
            priceText.setText("免费课程");
        }
        priceText.setTextSize(ScreenMetrics.scaledUnit45());
        LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The int cast applies before the division, so the division is done on ints and truncates,
        // e.g. 1920 / 80 = 24 and 1080 / 48 = 22.
        pParams.setMargins(0, (int) ScreenMetrics.screenHeight / 80, (int) ScreenMetrics.screenWidth / 48, (int) ScreenMetrics.screenHeight / 80);
        priceText.setLayoutParams(pParams);
        priceText.setGravity(Gravity.RIGHT);
        // This call replaces the gravity set on the line above.
        priceText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        if (!loadingCart) {
            priceText.setMaxLines(1);
            priceContainer.addView(priceText);
        }

    }


    //handler作用于购物车
    private Handler cartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 a course was added, 2 the cart load finished (with or without
            // data), 16 the server refused the add, 17 the add request failed.
            switch (msg.what) {
                case 1:
                    Animation anim = AnimationUtils.loadAnimation(playActivity, R.anim.add_score_anim);
                    // Shows and animates addOneText, then a handler on the current thread's looper
                    // hides it again one second later.
                    addOneText.setVisibility(View.VISIBLE);
                    addOneText.startAnimation(anim);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            addOneText.setVisibility(View.GONE);
                        }
                    }, 1000);


                    // Appends the current course id locally, so the badge and the click check see
                    // it without reloading. For example ["12","15"] becomes ["12","15","42"] and
                    // the badge reads 3.
                    if (cartCourseIds != null) {
                        String[] newCartCourseIds = new String[cartCourseIds.length + 1];
                        System.arraycopy(cartCourseIds, 0, newCartCourseIds, 0, cartCourseIds.length);
                        newCartCourseIds[newCartCourseIds.length - 1] = AppSession.currentTj.getCourseId() + "";
                        cartCourseIds = newCartCourseIds;
                    } else {
                        cartCourseIds = new String[1];
                        cartCourseIds[0] = AppSession.currentTj.getCourseId() + "";
                    }
                    cartCountText.setVisibility(View.VISIBLE);
                    cartCountText.setText(cartCourseIds.length + "");
                    break;
                case 2:
                    // Sent on every outcome of the cart load, so the cart widget appears once the
                    // request ends, even after an error.
                    setupCartView();
                    break;
                //添加购物车失败
                case 16:
                    Toast.makeText(playActivity, "加入购物车失败", Toast.LENGTH_SHORT).show();
                    break;
                //网络错误
                case 17:
                    Toast.makeText(playActivity, "网络错误", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void setupCartView() {
        playActivity.big_data_5S("Buy", "AddCart");
        // These views come from the layout inflated in setupPriceView, so that method must run
        // first.
        addOneText = (TextView) cartView_placeholder.findViewById(R.id.addOne_tv);
        cartView = (LinearLayout) cartView_placeholder.findViewById(R.id.shop_cart_li);
        cartCountText = (TextView) cartView_placeholder.findViewById(R.id.shop_cart_data);
        cartIcon = (SimpleDraweeView) cartView_placeholder.findViewById(R.id.shop_cart_icon);
        cartCountText.setTextSize(ScreenMetrics.scaledUnit65());
        addOneText.setTextSize(ScreenMetrics.scaledUnit65());
        // Icon is a square one sixteenth of the screen height, e.g. 67 px on a 1080 px tall screen.
        LinearLayout.LayoutParams cLayoutParams = new LinearLayout.LayoutParams((int) (ScreenMetrics.screenHeight / 16f), (int) ScreenMetrics.screenHeight / 16,
                53f);
        // The badge is square, scaledUnit65 × (1 + density) on each side, e.g. 20 × (1 + 3) = 80
        // when density is 3.
        cartCountText.getLayoutParams().width = (int) (ScreenMetrics.scaledUnit65() * (1 + ScreenMetrics.density));
        cartCountText.getLayoutParams().height = (int) (ScreenMetrics.scaledUnit65() * (1 + ScreenMetrics.density));
        cLayoutParams.setMargins(0, 0, 0, 0);
        cartIcon.setLayoutParams(cLayoutParams);
        //显示购物车商品数量，购物车为空时隐藏
        if (cartCourseIds != null) {
            // With cart data the badge shows the count; with null it is hidden.
            cartCountText.setText(cartCourseIds.length + "");
        } else {
            cartCountText.setVisibility(View.GONE);
        }
        try {
            // Drops the last child of the price area before adding the cart. Adding a view that
            // already has a parent throws IllegalStateException, and that exception is ignored
            // here.
            if (priceContainer != null && priceContainer.getChildCount() > 0) {
                priceContainer.removeViewAt(priceContainer.getChildCount() - 1);
            }
            priceContainer.addView(cartView_placeholder);
        } catch (IllegalStateException ignore) {
        } catch (NullPointerException ignore) {
        } catch (Exception ignore) {

        }
        //点击购物车图标后的事件,查看是否加入购物车
        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no cart data the course is added right away. Otherwise the code compares
                // each id with the current course id.
                if (cartCourseIds != null) {
                    boolean isInCart = false;
                    for (int i = 0; i < cartCourseIds.length; i++) {
                        // Entries that do not parse as an int, such as blanks from the split
                        // server text, are skipped.
                        try {
                            if (Integer.parseInt(cartCourseIds[i]) == AppSession.currentTj.getCourseId()) {
                                isInCart = true;
                                break;
                            }
                        } catch (NumberFormatException ignore) {
                        }
                    }
                    if (isInCart) {
                        // When the course is already in the cart, it shows a toast and opens the
                        // cart screen, passing the course id as the "courseid" extra.
                        Toast.makeText(playActivity, "已在购物车中", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(playActivity, MyShoppingCarActivity.class);
                        intent.putExtra("courseid", AppSession.currentTj.getCourseId());
                        startActivity(intent);
                    } else {
                        addToCart();
                    }
                } else {
                    addToCart();
                }
            }
        });
        if (!buyLayoutShown) {
            if (User_Info.getUser() != null) {
                if (!AppSession.isReady) {
                }
            } else {
            }
        }
    }

    //加入购物车
    private void addToCart() {
        // Needs a logged-in user. Without one it shows a toast, opens the login screen and sends
        // no request.
        if (User_Info.getUser() != null) {
            String courseUrl = AppConfig.shoppingCartUrl;
            // Sends one course id together with the user and the session's company id.
            String parm = "UserName=" + User_Info.getUser() + "&CompanyId=" + AppSession.currentCompanyId + "&CourseIds=" + AppSession.currentTj.getCourseId();
            HttpRequestTask requestTask = new HttpRequestTask(parm, new HttpRequestTask.RequestCallback() {
                @Override
                public void onError() {
                    cartHandler.sendEmptyMessage(17);
                }

                @Override
                public void onSuccess(String result) {
                    // Only the reply "Success" (any case) counts as added. Any other text, or
                    // null, shows the failure toast through message 16.
                    if (result != null && result.equalsIgnoreCase("Success")) {
                        cartHandler.sendEmptyMessage(1);
                    } else {
                        cartHandler.sendEmptyMessage(16);
                    }

                }
            });
            requestTask.execute(courseUrl);
        } else {
            Toast.makeText(playActivity, "添加课程入购物车,请先登录", Toast.LENGTH_SHORT).show();
            playActivity.startActivity(new Intent(playActivity, LoginActivity.class));
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        // A record whose first category name is missing or empty is treated as incomplete and
        // fetched. Binding then happens when the reply arrives.
        if (AppSession.currentTj.getCategoryName1() == null || AppSession.currentTj.getCategoryName1().length() < 1) {
            loadCourseDetail();
        } else {
            try {
                // Same NullPointerException handling as refreshHandler message 1.
                bindCourseData();
            } catch (NullPointerException e) {
            }
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment1;
    }

    //刷新价格/购买状态显示
    public void showBuyLayout() {
        // Free courses are left as they are.
        if (AppSession.currentTj.getPrice() != 0) {
            buyLayoutShown = true;
            Log.e("buy_layout_view", "true:" + cartView_placeholder + "," + (cartView_placeholder != null ? cartView_placeholder.getVisibility() : ""));
            // Nothing is rebuilt until setupPriceView has created the placeholder, which means
            // bindCourseData must have run first.
            if (cartView_placeholder != null) {
                cartView_placeholder.setVisibility(View.VISIBLE);
                if (priceContainer != null && priceContainer.getChildCount() > 0) {
                    // Removes the current label or cart, so the rebuilt price view does not sit
                    // next to the old one.
                    priceContainer.removeViewAt(priceContainer.getChildCount() - 1);
                }
                setupPriceView();
            }
        }
    }

    public void bindCourseData() throws NullPointerException {
        // getActivity() is null once the fragment is detached, so this line then throws
        // NullPointerException, which both callers catch.
        sharedPreferences = getActivity().getSharedPreferences("is_learn", Activity.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        bindViews();
        creditTypeText.setText("(" + AppSession.currentTj.getCreditTypeCode() + ")");
        // Credits come from the record only when the exam value is non-zero; otherwise a fixed
        // zero is shown.
        if (AppSession.currentTj.getExam() != 0) {
            creditValueText.setText(AppSession.currentTj.getCreditValue() + "个学分");
        } else {
            creditValueText.setText("0.0个学分");
        }
        ratingBar.resetStars();
        // getStar is also shown below as the number of reviewers. A zero skips the division, and
        // the score shows 0. Otherwise the score is getStars divided by getStar, and "#.0" keeps
        // one decimal with half-even rounding, e.g. 4.25 shows as "4.2".
        if (AppSession.currentTj.getStar() == 0) {
            ratingBar.setStar(0F);
            scoreText.setText("0分");
        } else {
            ratingBar.setStar((float) (AppSession.currentTj.getStars() / AppSession.currentTj.getStar()));
            DecimalFormat df = new DecimalFormat("#.0");
            scoreText.setText(df.format(AppSession.currentTj.getStars() / AppSession.currentTj.getStar()) + "分");
        }
        commentCountText.setText("/共" + AppSession.currentTj.getStar() + "人评价");

        coverImage.setImageURI(Uri.parse("res://drawable/2130838099"));
        iconImage.setImageURI(Uri.parse("res://drawable/2130838100"));
        titleText.setText(AppSession.currentTj.getName());
        sourceText.setText("课程来源:" + AppSession.currentTj.getSourceName());
        authorText.setText("\t|\t讲师/作者:" + AppSession.currentTj.getAuthor());
        summaryTitleText.setText("课程简介:");
        audienceTitleText.setText("适用对象:");
        // The line count is only known after layout, so it is read in a posted runnable. The
        // toggle is shown only for summaries longer than two lines.
        summaryText.post(new Runnable() {
            @Override
            public void run() {
                lineCount = summaryText.getLineCount();
                if (lineCount > 2) {
                    expandText.setVisibility(View.VISIBLE);
                } else {
                    expandText.setVisibility(View.GONE);
                }
            }
        });
        expandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's own text holds the state. "收起" collapses the summary to two lines;
                // any other text expands it to the measured count.
                lineCount = summaryText.getLineCount();
                if (expandText.getText().equals("收起")) {
                    expandText.setText("展开");
                    summaryText.setLines(2);
                } else {
                    expandText.setText("收起");
                    summaryText.setLines(lineCount);

                }
            }
        });
        audienceText.setText(AppSession.currentTj.getSuitCrowd());
        summaryText.setText(AppSession.currentTj.getSummary());
        parseTags();
        // Tags are split again here. Each call adds one more FlowLayout to tagsFrame.
        addTagViews(AppSession.currentTj.getTags().split(","), tagsFrame);
        tagsFrame.addView(tagsLayout);
        // Must come last, because it needs sharedPreferences, priceContainer and titleText from
        // the steps above.
        setupPriceView();
    }

    /**
     * 加载购物车数据
     */

    private void loadCartCourses() {
        // Every path ends in message 2. With no user, or with a null or "Error" reply,
        // cartCourseIds becomes null. A request error leaves it as it was.
        if (User_Info.getUser() != null) {
            String courseUrl = AppConfig.shoppingCartUrl;
            String parm = "UserName=" + User_Info.getUser();
            HttpRequestTask requestTask = new HttpRequestTask(parm, new HttpRequestTask.RequestCallback() {
                @Override
                public void onError() {
                    cartHandler.sendEmptyMessage(2);
                }

                @Override
                public void onSuccess(String result) {
                    if (result != null && !result.equalsIgnoreCase("Error")) {
                        cartCourseIds = result.split(",");
                        cartHandler.sendEmptyMessage(2);
                    } else {
                        cartCourseIds = null;
                        cartHandler.sendEmptyMessage(2);
                    }
                }
            });
            requestTask.execute(courseUrl);
        } else {
            cartCourseIds = null;
            cartHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onAttach(Activity activity) {

        // Cast before super.onAttach, so the field is set before the base class handles the
        // attach. A host of any other type throws ClassCastException.
        playActivity = (Kecheng_playcontent) activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        try {
            // && binds tighter than ||, so the credit fields and the cover are hidden when
            // companyIds is null or holds one empty string; other values show them. The catch
            // covers a resume that comes before bindViews has set the views.
            if (AppSession.companyIds == null || AppSession.companyIds.length == 1 && AppSession.companyIds[0].length() == 0) {
                creditTypeText.setVisibility(View.GONE);
                creditValueText.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
            } else {
                creditTypeText.setVisibility(View.VISIBLE);
                creditValueText.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.VISIBLE);
            }

        } catch (NullPointerException ignore) {

        }
        super.onResume();
    }
}
