/*
 * Builds and shows the app's popups: a three-year picker that drops below an anchor view,
 * title-and-two-button dialogs, a pair-of-toggles choice dialog, one- and two-button
 * confirmations, a bottom file-action dialog, a bottom image action list and a picture viewer.
 * Most sizes, offsets, paddings and text sizes are derived from ScreenMetrics width, height and
 * density rather than fixed pixels. Callers register listeners through the static setters before
 * showing a popup. Click handlers read those static fields when tapped, so the listener set most
 * recently gets the event. The static dialog field holds whichever Dialog-based popup was opened
 * last, and both setTitle and MyClickListener act through the fields that the showDialog overloads
 * fill in.
 */
package com.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.myscore.view.totaladater;
import com.pelvalix.ScreenMetrics;
import com.view.ToggleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class DialogUtil {
    public static Context mContext;
    /**
     * Each Dialog-based show method overwrites this field, and their click handlers dismiss
     * through it at tap time, not through a captured local.
     */
    private static Dialog dialog;
    /**
     * Bound by the showDialog overloads, so setTitle needs one of them to have run first or these
     * references are still null.
     */
    private static TextView title;
    private static TextView answerBut1;
    private static TextView answerBut2;
    /**
     * Receives the button events of both showDialog overloads (via MyClickListener),
     * showSingleButtonDialog and dialog_2s.
     */
    public static OnButClickLisener mLisener;
    /**
     * Receives the label of whichever toggle is switched on in dispalySwitchButtonDialog.
     */
    public static GetXinbielistener xinBieLisener;
    /**
     * Shared by showNoteCleanDialog and showPhotoDialog, which map cleanAll and edit to different
     * rows in each dialog.
     */
    private static CleanAllLisener cleanAllListener;
    /**
     * Receives the chosen year string from disPlayPopupwindow.
     */
    private static listViewClickLisener lisener;
    /**
     * Position last picked in the year popup, handed to the adapter on the next display; the start
     * value 2 is the current year's slot in the three-entry array.
     */
    public static int index = 2;

    public static void setOnButClickLisener(OnButClickLisener lisener) {
        DialogUtil.mLisener = lisener;
    }

    public static void setOnCleanAllLisener(CleanAllLisener lisener) {
        DialogUtil.cleanAllListener = lisener;
    }

    public static void setOnGetXinbieContetnListener(GetXinbielistener lisener) {

        DialogUtil.xinBieLisener = lisener;
    }

    /**
     * 设置按钮文字
     *
     * @param titles 对话框title
     * @param but1   左边对话框文字
     * @param but2   右边对话框文字
     */
    public static void setTitle(String titles, String but1, String but2) {
        // Replaces the texts the layout or the four-argument showDialog put on the last shown
        // answer dialog.
        DialogUtil.title.setText(titles);
        DialogUtil.answerBut1.setText(but1);
        DialogUtil.answerBut2.setText(but2);
    }

    public static void setOnListViewItemLisener(listViewClickLisener lisener) {
        DialogUtil.lisener = lisener;
    }

    /**
     * 显示年份选择弹窗
     *
     * @param context
     * @param anchor
     */
    public static void disPlayPopupwindow(Context context, View anchor) {
        // Inflating with a null parent means the root's layout params in the XML are ignored; the
        // popup's width comes from the PopupWindow constructor instead.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popuwindow, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listviewss);
        // Date.getYear counts years since 1900, so adding 1900 gives the calendar year that the
        // array is built from.
        int year = new Date().getYear() + 1900;
        // 最近三年
        final String[] totletext = {"" + (year - 2), "" + (year - 1), "" + year};
        // The adapter is built from the same array the click handler reads, so a row position
        // indexes totletext directly.
        listView.setAdapter(new totaladater(totletext, context, (int) ScreenMetrics.screenWidth, ScreenMetrics.densityPx(), index));
        // The width is a third of screenWidth, e.g. 1200 gives 400.
        final PopupWindow popupWindow = new PopupWindow(contentView, (int) (ScreenMetrics.screenWidth / 3), ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // With no listener registered a tap neither records index nor dismisses; the popup
                // can still close by an outside touch or back.
                if (lisener != null) {
                    lisener.onItemClick(totletext[position]);
                    // Stored so the next disPlayPopupwindow call passes this position to the
                    // adapter.
                    index = position;
                    popupWindow.dismiss();
                }
            }
        });
        // Focus, a non-null background and outside-touchable together let a tap outside the popup
        // or the back key close it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        // The negative x offset moves the popup left of the anchor by screenWidth/18, e.g. 60 px
        // for 1080.
        popupWindow.showAsDropDown(anchor, (int) (-ScreenMetrics.screenWidth / 18), 0);
    }

    /**
     * 显示对话框
     *
     * @param context 上下文
     */
    public static void showDialog(Context context) {
        // Shows the dialog_answer layout with the layout's own texts; callers change them
        // afterwards with setTitle.
        mContext = context;
        dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // requestWindowFeature must run before setContentView, otherwise the platform throws
        // because content already exists.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置对话框长宽高
        dialog.setContentView(R.layout.dialog_answer);
        // These are the window's live attributes; edits made before dialog.show() take effect when
        // the window is added, so the order here matters.
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        // With screenWidth 1300 the width is 1000; the height is screenHeight/5.
        layoutParams.width = (int) (ScreenMetrics.screenWidth / (1.3));
        layoutParams.height = (int) (ScreenMetrics.screenHeight / 5);
        dialog.getWindow().setGravity(Gravity.TOP);
        // With TOP gravity y is the distance from the top edge, e.g. screenHeight 800 gives 200.
        layoutParams.y = (int) ((ScreenMetrics.screenHeight) / (4));
        LinearLayout buttomLayout = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_answer_but);
        title = (TextView) dialog.getWindow().findViewById(R.id.tv_dialog_title);
        title.setTextSize(ScreenMetrics.scaledUnit35());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttomLayout.getLayoutParams();
        // Side margins of the button row are a twelfth of screenWidth each, e.g. 1200 gives 100 on
        // both sides.
        params.setMargins((int) ScreenMetrics.screenWidth / 12, 0, (int) ScreenMetrics.screenWidth / 12, 0);
        answerBut1 = (TextView) dialog.getWindow().findViewById(R.id.tv_answer_but1);
        answerBut1.setTextSize(ScreenMetrics.scaledUnit45());

        // Horizontal padding is screenWidth/50 and vertical screenWidth/100, e.g. 1000 gives 20
        // and 10.
        answerBut1.setPadding((int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenWidth / 100, (int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenWidth / 100);
        // MyClickListener tells the buttons apart by view id: the left one reports a negative
        // click and the right one a positive click.
        answerBut1.setOnClickListener(new MyClickListener());
        answerBut2 = (TextView) dialog.getWindow().findViewById(R.id.tv_answer_but2);
        answerBut2.setTextSize(ScreenMetrics.scaledUnit45());

        answerBut2.setPadding((int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenWidth / 100, (int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenWidth / 100);
        answerBut2.setOnClickListener(new MyClickListener());
        dialog.show();
    }

    /**
     * 显示two按钮对话框
     *
     * @param context
     * @param issueContent
     * @param positivebutTitle
     * @param negativebutTitle
     */
    public static void showDialog(Context context, String issueContent, String positivebutTitle, String negativebutTitle) {
        // Same layout as the one-argument overload but with caller-supplied texts, so no setTitle
        // call is needed.
        mContext = context;
        dialog = new Dialog(context);
        // If the dialog has no window the whole body is skipped and nothing is shown.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 设置对话框长宽高
            dialog.setContentView(R.layout.dialog_answer);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // Narrower and shorter than the one-argument overload: screenWidth/1.5 wide,
            // screenHeight/6 high.
            layoutParams.width = (int) (ScreenMetrics.screenWidth / (1.5));
            layoutParams.height = (int) (ScreenMetrics.screenHeight / 6);
            dialog.getWindow().setGravity(Gravity.TOP);
            layoutParams.y = (int) ((ScreenMetrics.screenHeight) / (4));
            LinearLayout buttomLayout = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_answer_but);
            title = (TextView) dialog.getWindow().findViewById(R.id.tv_dialog_title);
            title.setText(issueContent);
            title.setTextSize(ScreenMetrics.scaledUnit40());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttomLayout.getLayoutParams();
            params.setMargins((int) ScreenMetrics.screenWidth / 12, 0, (int) ScreenMetrics.screenWidth / 12, 0);
            answerBut1 = (TextView) dialog.getWindow().findViewById(R.id.tv_answer_but1);
            answerBut1.setTextSize(ScreenMetrics.scaledUnit45());

            answerBut1.setPadding((int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenWidth / 100, (int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenWidth / 100);
            answerBut1.setOnClickListener(new MyClickListener());
            // The left button carries positivebutTitle; its taps go through MyClickListener's
            // tv_answer_but1 branch, which calls onNegativeClickLisener.
            answerBut1.setText(positivebutTitle);
            answerBut2 = (TextView) dialog.getWindow().findViewById(R.id.tv_answer_but2);
            answerBut2.setTextSize(ScreenMetrics.scaledUnit45());

            answerBut2.setPadding((int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenWidth / 100, (int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenWidth / 100);
            answerBut2.setOnClickListener(new MyClickListener());
            // The right button carries negativebutTitle and its taps reach onPositiveClickLisener.
            answerBut2.setText(negativebutTitle);
            dialog.show();
        }
    }

    /**
     * 显示两个按钮的对话框
     *
     * @param context
     */
    public static void dispalySwitchButtonDialog(Context context) {
        // Unlike the showDialog overloads this one leaves mContext unchanged; the window is half
        // the screen wide and a sixth high, e.g. 1200 × 1800 gives 600 × 300.
        dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置对话框长宽高
        dialog.setContentView(R.layout.dialog_xinbie);
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        layoutParams.width = (int) (ScreenMetrics.screenWidth / (2));
        layoutParams.height = (int) (ScreenMetrics.screenHeight / (6));
        dialog.getWindow().setGravity(Gravity.TOP);
        layoutParams.y = (int) ((ScreenMetrics.screenHeight) / (4));
        TextView xingbie = (TextView) dialog.getWindow().findViewById(R.id.tv_title);
        xingbie.setTextSize(ScreenMetrics.scaledUnit40());
        // Only a left padding of screenWidth/20, e.g. 1000 gives 50.
        xingbie.setPadding((int) ScreenMetrics.screenWidth / 20, 0, 0, 0);
        TextView nanTv = (TextView) dialog.getWindow().findViewById(R.id.nan);
        nanTv.setTextSize(ScreenMetrics.scaledUnit45());
        TextView nvTv = (TextView) dialog.getWindow().findViewById(R.id.nv);
        nvTv.setTextSize(ScreenMetrics.scaledUnit45());
        // switchOn is the tv_nv view and swithoff the tv_nan view; each listener below sets the
        // other toggle to the opposite state, so the two act as a pair.
        final ToggleView switchOn = (ToggleView) dialog
                .findViewById(R.id.tv_nv);
        final ToggleView swithoff = (ToggleView) dialog
                .findViewById(R.id.tv_nan);
        swithoff.setOnSwitchStateUpdateListener(new ToggleView.OnSwitchStateUpdateListener() {

            @Override
            public void onStateUpdate(boolean isTrue) {
                switchOn.setSwitchState(!isTrue);
                // Only the toggle that was switched on reports its label; switching one off just
                // closes the dialog.
                if (xinBieLisener != null && isTrue) {
                    xinBieLisener.getXinbie("男");
                } // 获取值
                // Dismisses through the static field, so it closes whichever Dialog-based popup
                // was shown last.
                dialog.dismiss();
            }
        });

        switchOn.setOnSwitchStateUpdateListener(new ToggleView.OnSwitchStateUpdateListener() {

            @Override
            public void onStateUpdate(boolean isTrue) {
                swithoff.setSwitchState(!isTrue);
                if (xinBieLisener != null && isTrue) {
                    xinBieLisener.getXinbie("女");
                } // 获取值
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * 显示单个按钮的对话框
     *
     * @param context
     * @param content
     */
    public static void showSingleButtonDialog(Context context, String content) {
        // A local AlertDialog, independent of the static dialog field, so other popups cannot
        // dismiss it.
        final AlertDialog dialog_2 = new AlertDialog.Builder(context, R.style.Theme_Transparent).create();
        dialog_2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window's size and content view are set after show(), once the dialog has created its
        // window, so the custom layout replaces the default content.
        dialog_2.show();
        // Not cancelable: back and outside touches do nothing, and tv_true is the only view with a
        // handler, so it is the only way to close this dialog.
        dialog_2.setCancelable(false);
        Window window = dialog_2.getWindow();
        if (window != null) {
            // The width scales 543 by screenWidth/800, e.g. screenWidth 1600 gives 1086. The
            // height wraps the content.
            float i = ScreenMetrics.screenWidth / 800;
            int actualWidth = (int) (i * 543);
            window.setLayout(actualWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setContentView(R.layout.single_button_layout);
            TextView tv_top = (TextView) window.findViewById(R.id.dialog_2_top);
            TextView tv_true = (TextView) window.findViewById(R.id.dialog_2_true);
            TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
            tv_content.setText(content);
            // screenHeight/45 scaled down by density, e.g. screenHeight 1350 at density 3 gives 10.
            tv_top.setTextSize(ScreenMetrics.screenHeight / 45 / ScreenMetrics.density);
            tv_true.setTextSize(ScreenMetrics.screenHeight / 45 / ScreenMetrics.density);
            tv_content.setTextSize(ScreenMetrics.screenHeight / 45 / ScreenMetrics.density);
            tv_true.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissal happens whether or not a listener is registered; only
                    // onPositiveClickLisener is ever called here.
                    if (mLisener != null) {
                        mLisener.onPositiveClickLisener();
                    }
                    dialog_2.dismiss();
                }
            });


        }
    }

    /**
     * 显示两个按钮的dialog
     *
     * @param context
     * @param content
     * @param confirnTitle
     * @param callcelTitle
     */
    public static void dialog_2s(
            Context context, String content, String confirnTitle, String callcelTitle) {

        // Built like showSingleButtonDialog but with the dialog_2 layout and two handled buttons.
        final AlertDialog dialog_2 = new AlertDialog.Builder(context, R.style.Theme_Transparent).create();
        dialog_2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_2.show();
        // Not cancelable, so only tv_true or tv_false can close it.
        dialog_2.setCancelable(false);
        Window window = dialog_2.getWindow();
        if (window != null) {
            float i = ScreenMetrics.screenWidth / 800;
            int actualWidth = (int) (i * 543);
            // screenWidth 1600 gives 1086 × 420. Unlike the single-button dialog, the height here
            // is fixed.
            int actualHeight = (int) (i * 210);
            window.setLayout(actualWidth, actualHeight);
            window.setContentView(R.layout.dialog_2);
            TextView tv_top = (TextView) window.findViewById(R.id.dialog_2_top);
            TextView tv_true = (TextView) window.findViewById(R.id.dialog_2_true);
            TextView tv_false = (TextView) window.findViewById(R.id.dialog_2_false);
            tv_top.setText(content);
            tv_true.setText(confirnTitle);
            tv_false.setText(callcelTitle);
            // screenHeight/40 scaled down by density, e.g. 1200 at density 3 gives 10.
            tv_top.setTextSize(ScreenMetrics.screenHeight / 40 / ScreenMetrics.density);
            tv_true.setTextSize(ScreenMetrics.screenHeight / 40 / ScreenMetrics.density);
            tv_false.setTextSize(ScreenMetrics.screenHeight / 40 / ScreenMetrics.density);
            // tv_true reports a positive click and tv_false a negative one; both dismiss even with
            // no listener registered.
            tv_true.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mLisener != null) {
                        mLisener.onPositiveClickLisener();
                    }
                    dialog_2.dismiss();
                }
            });
            tv_false.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mLisener != null) {
                        mLisener.onNegativeClickLisener();
                    }
                    dialog_2.dismiss();
                }
            });
        }
    }

    // 按钮点击事件
    private static class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Attached only to answerBut1 and answerBut2, so the id decides which callback fires.
            switch (v.getId()) {

                case R.id.tv_answer_but1:
                    if (mLisener != null) {
                        mLisener.onNegativeClickLisener();
                    }
                    // Guards against the field being null; it holds the last Dialog-based popup,
                    // which is the one these buttons belong to when nothing else was opened since.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case R.id.tv_answer_but2:
                    if (mLisener != null) {
                        mLisener.onPositiveClickLisener();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                // Any other view id is ignored.
                default:
                    break;
            }
        }
    }

    /**
     * 文件提示对话框
     *
     * @param context
     */
    public static void showNoteCleanDialog(Context context) {
        // Bottom dialog with three actions: tv_clean_all calls cleanAll, tv_edit calls edit,
        // tv_cancel only dismisses.
        dialog = new Dialog(context);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 设置对话框长宽高
            dialog.setContentView(R.layout.dialog_note_clean);
            WindowManager.LayoutParams layoutParams = dialog.getWindow()
                    .getAttributes();
            // Five sixths of screenWidth, e.g. 1200 gives 1000.
            layoutParams.width = (int) (ScreenMetrics.screenWidth * 5 / (6));
            // A quarter of the screen height, e.g. 800 gives 200.
            layoutParams.height = (int) (ScreenMetrics.screenHeight / (4));
            TextView cleanAll = (TextView) dialog.getWindow().findViewById(R.id.tv_clean_all);
            cleanAll.setTextSize(ScreenMetrics.scaledUnit35());
            cleanAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a registered listener the tap does nothing and the dialog stays
                    // open.
                    if (cleanAllListener != null) {
                        cleanAllListener.cleanAll();
                        dialog.dismiss();
                    }
                }
            });
            TextView cancel = (TextView) dialog.getWindow().findViewById(R.id.tv_cancel);
            TextView edit = (TextView) dialog.getWindow().findViewById(R.id.tv_edit);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cleanAllListener != null) {
                        cleanAllListener.edit();
                        dialog.dismiss();
                    }
                }
            });
            cancel.setTextSize(ScreenMetrics.scaledUnit35());
            edit.setTextSize(ScreenMetrics.scaledUnit35());
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // With BOTTOM gravity y lifts the dialog off the bottom edge by screenHeight/60.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            layoutParams.y = (int) ((ScreenMetrics.screenHeight) / (60));
            dialog.show();
        }
    }

    /**
     * 显示照片二维码对话框
     *
     * @param context
     */
    public static void showPhotoDialog(Context context, boolean show) {
        // Full-width bottom dialog listing image actions, sliding in with the AnimBottom window
        // animation.
        dialog = new Dialog(context);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 设置对话框长宽高
            dialog.setContentView(R.layout.dialog_listview);
            // 底部弹出动画
            dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
            WindowManager.LayoutParams layoutParams = dialog.getWindow()
                    .getAttributes();
            // Full width; height wraps the rows.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            ListView lv_list = (ListView) dialog.getWindow().findViewById(R.id.lv_list);
            final List<String> options = new ArrayList<>();
            // When show is true the optional first entry is prepended, giving three rows;
            // otherwise the list has only the two fixed rows.
            if (show) {
                options.add(0, "识别图片二维码");
            }
            options.add("保     存");
            options.add("取     消");
            MyAdapter myAdapter = new MyAdapter(context, options);
            lv_list.setAdapter(myAdapter);

            lv_list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Matches by label text rather than position because positions shift when the
                    // optional first entry is absent; the labels here must match the ones added
                    // above exactly, internal spaces included.
                    if (options.get(i).equals("保     存")) {

                        if (cleanAllListener != null) {
                            // The first fixed entry is routed to edit, and the optional first
                            // entry further down goes to cleanAll; both dismiss only if a listener
                            // exists.
                            cleanAllListener.edit();//保存
                            dialog.dismiss();
                        }
                    } else if (options.get(i).equals("取     消")) {
                        // The last entry closes the dialog with no callback.
                        dialog.dismiss();
                    } else if (options.get(i).equals("识别图片二维码")) {
                        if (cleanAllListener != null) {
                            cleanAllListener.cleanAll();
                            dialog.dismiss();
                        }
                    }
                }
            });
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    }

    /**
     * Renders one centred blue TextView per string in the list; the row count is the list size.
     */
    static class MyAdapter extends BaseAdapter {

        private String[] labels = {"识别二维码", "保     存", "取     消",};

        private List<String> list;
        private Context context;

        public MyAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Reads the live list, so it reflects the two or three options built by
            // showPhotoDialog.
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the label; the click handler reads the options list
            // directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new TextView is created for every row and the recycled view argument is not
            // reused.
            final TextView textView = new TextView(context);
            textView.setText(list.get(i));
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // Vertical padding is screenHeight/100, e.g. 1500 gives 15 above and below.
            textView.setPadding(0, (int) ScreenMetrics.screenHeight / 100, 0, (int) ScreenMetrics.screenHeight / 100);
            textView.setTextSize(ScreenMetrics.scaledUnit40());
            textView.setTextColor(Color.parseColor("#438eff"));
            return textView;
        }

    }


    /**
     * 显示切图的dialog
     *
     * @param context
     * @param url
     */
    public static void showPicDialog(Context context, String url, int width, int height) {
        // Cancelable, so back or an outside touch closes it; the image is loaded by Glide into a
        // PhotoView, with the ad_01 drawable shown while loading and on failure.
        final AlertDialog dialog_2 = new AlertDialog.Builder(context, R.style.Theme_Transparent).create();
        dialog_2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_2.show();
        dialog_2.setCancelable(true);
        Window window = dialog_2.getWindow();
        if (window != null) {
            // The height keeps the image's aspect ratio at a width of screenWidth, e.g.
            // screenWidth 1600 and an 800×600 image give 1600×1200. width must not be 0.
            window.setLayout((int) ScreenMetrics.screenWidth, (int) (ScreenMetrics.screenWidth * height / width));
            window.setContentView(R.layout.picdialog);
            PhotoView imageView = (PhotoView) window.findViewById(R.id.zmv_pic);
            Glide.with(context).load(url)
                    .placeholder(R.drawable.ad_01)
                    .error(R.drawable.ad_01)
                    .into(imageView);

        }
    }

    //对话框按钮监听器
    public interface OnButClickLisener {
        /**
         * Called by the right button of the answer dialogs, tv_true of showSingleButtonDialog and
         * tv_true of dialog_2s.
         */
        void onPositiveClickLisener();//正面按钮

        /**
         * Called by the left button of the answer dialogs and tv_false of dialog_2s.
         */
        void onNegativeClickLisener();//反面按扭
    }

    //清空所有文件监听器
    public interface CleanAllLisener {
        /**
         * Also fired by the optional first row of showPhotoDialog.
         */
        void cleanAll();//清空所有

        /**
         * Also fired by the first fixed row of showPhotoDialog.
         */
        void edit();//编辑
    }

    public interface listViewClickLisener {
        /**
         * Receives one of the three year strings, e.g. the current year for position 2.
         */
        void onItemClick(String date);
    }

    public interface GetXinbielistener {
        /**
         * Receives the label of the toggle that was switched on.
         */
        void getXinbie(String xingbie);
    }
}
