/*
 * Builds the rows of a course list for a ListView: cover image, title, credit tags, price, content
 * type and a status badge. getView first resets the shared hasAccess and is_jm fields, then calls
 * is_look on the row's course. is_look decides from the permit flag and company ids whether the
 * course is secret, internal without access, or open. The rest of getView reads those fields to
 * pick the badge and title color. Row views are created and sized once per recycled view and
 * cached in a CourseViewHolder tag, while content, tags, prices and margins are reapplied on each
 * call; dec trims prices for display.
 */
package com.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication.MyApplication;
import com.api.AppConfig;
import com.bean.Kecheng_tj;
import com.bean.User_Info;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.tools.AppHelper;
import com.pelvalix.ScreenMetrics;
import com.utils.UserInfoUtil;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class mybaseadpate_public extends BaseAdapter {
    private List<Kecheng_tj> list;
    private Context context;
    /**
     * Row count override. When it is nonzero, getCount returns it instead of list.size(), so it
     * must not exceed the list size or getView reads past the end.
     */
    private int Count = 0;
    private boolean[] selected;
    private AppHelper appHelper;
    private double CreditValue;
    private int Exam;
    /**
     * Written by is_look for the current row. True means the course is internal and one of its
     * company ids matched.
     */
    private boolean hasAccess = false;
    /**
     * Set to true by is_look when the course's permit flag is not Y, which marks it as secret.
     */
    private boolean is_jm = false;

    /**
     * count 0 means every element of list becomes a row, and any other value fixes the row count.
     */
    public mybaseadpate_public(Context context, List<Kecheng_tj> list, int count) {
        appHelper = AppHelper.getInstance();
        this.list = list;
        this.context = context;
        Count = count;
        if (list != null && list.size() > 0) {
            selected = new boolean[list.size()];
        }
    }

    @Override
    public int getCount() {

        // With Count at zero, list must be non-null or this throws.
        return Count != 0 ? Count : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the course at position; this throws for positions past the list even if Count is
        // larger.
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Must run before is_look, which sets is_jm only to true and assigns hasAccess only for
        // permitted courses. Without the reset, the previous row's badge would carry over.
        hasAccess = false;
        is_jm = false;
        LayoutInflater inflater = LayoutInflater.from(context);


        final CourseViewHolder holder;

        // Runs before any view work, so a course with a null permit flag throws here because
        // is_look calls equalsIgnoreCase on it outside its try block.
        is_look(list.get(position));
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_public, null);
            holder = new CourseViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.mybase_imageview_public); //封面
            holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.mybase_rl1_public);

            holder.cover.setClickable(false);
            // Cover width is screenWidth / 2.5 / 4 * 3.5, and its height is width / 16 * 9 in
            // integer steps. For example, 1080 gives width 378 and height 378 / 16 = 23, times 9 =
            // 207. The layout adds 24 * 2 for a total of 255.
            int imageHeight = (int) ((int) ScreenMetrics.screenWidth / 2.5 / 4 * 3.5) / 16 * 9;
            int layoutHeight = imageHeight + (int) (ScreenMetrics.screenWidth / 45) * 2;
            RelativeLayout.LayoutParams params;
            // Both branches build the same cover width and height and set the same container
            // height, so the screen ratio does not change the result.
            if (ScreenMetrics.screenHeight / ScreenMetrics.screenWidth < 1.36) {
                params = new RelativeLayout.LayoutParams((int) ((int) ScreenMetrics.screenWidth / 2.5 / 4 * 3.5), (int) ((int) ScreenMetrics.screenWidth / 2.5 / 4 * 3.5) / 16 * 9);
                holder.coverLayout.getLayoutParams().height = layoutHeight;
            } else {
                params = new RelativeLayout.LayoutParams((int) ((int) ScreenMetrics.screenWidth / 2.5 / 4 * 3.5), (int) ((int) ScreenMetrics.screenWidth / 2.5 / 4 * 3.5) / 16 * 9);
                holder.coverLayout.getLayoutParams().height = layoutHeight;
            }
            // Top and bottom margins of screenWidth / 45 are the two extra margins already added
            // to layoutHeight, so the cover fits the container.
            params.setMargins((int) (ScreenMetrics.screenWidth / 45), (int) (ScreenMetrics.screenWidth / 45), 0, (int) (ScreenMetrics.screenWidth / 45));
            holder.cover.setLayoutParams(params);
            holder.title = (TextView) convertView.findViewById(R.id.mybase_title_public);
            holder.indexLayout = (LinearLayout) convertView.findViewById(R.id.list_item_public_lix);
            holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.mybase_title_li1);
            holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.mybase_title_test);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.my_base_bottom_li);
            holder.price = (TextView) convertView.findViewById(R.id.my_base_public);                       //现价
            holder.originalPrice = (TextView) convertView.findViewById(R.id.my_base_public2);               //原价
            holder.studyStatus = (TextView) convertView.findViewById(R.id.my_base_public_t2);               //浏览量
            holder.statusText = (TextView) convertView.findViewById(R.id.mybase_title_icon);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.adapter_public_imv);
            holder.typeText = (TextView) convertView.findViewById(R.id.adapter_public_tv);
            holder.iconLayout = (LinearLayout) convertView.findViewById(R.id.adapter_public_li1);
            // The type icon is a square whose side is screenHeight / 40 after an int cast; for
            // example, a height of 1920 gives 48.
            holder.typeIcon.getLayoutParams().height = ((int) ScreenMetrics.screenHeight) / 40;
            holder.typeIcon.getLayoutParams().width = holder.typeIcon.getLayoutParams().height;
            //渲染标题
            holder.title.setTextSize(ScreenMetrics.scaledUnit40());
            // The status badge text is 0.8 of the title size.
            holder.statusText.setTextSize(ScreenMetrics.scaledUnit40() * 0.8f);
            // setTextSize takes sp, so the pixel size is divided by density. For example, height
            // 1920 / 85 is about 22.6 px, which is about 11.3 at density 2.
            holder.typeText.setTextSize((ScreenMetrics.screenHeight / 85F) / ScreenMetrics.density);
            //渲染价格
            holder.price.setTextSize((int) (ScreenMetrics.scaledUnit50() * 0.9));
            holder.originalPrice.setTextSize((int) (ScreenMetrics.scaledUnit50() * 0.9));
            holder.studyStatus.setTextSize((int) (ScreenMetrics.scaledUnit50() * 0.9));


            // Storing the holder as the view's tag lets a recycled convertView skip the lookups
            // and sizing above.
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }
        // The first row hides indexLayout with INVISIBLE, so its space stays; later rows show it.
        // Both states are set because row views are reused across positions.
        if (position == 0) {
            holder.indexLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.indexLayout.setVisibility(View.VISIBLE);
        }

        // Pins the icon group to the bottom right. The right margin is screenWidth / 32 / 16 * 9
        // and the bottom margin is screenWidth / 26; for example, a width of 1080 gives 18.98,
        // cast to 18, and 41.
        RelativeLayout.LayoutParams pam3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pam3.setMargins(0, 0, (int) ((ScreenMetrics.screenWidth / 32) / 16 * 9), (int) (ScreenMetrics.screenWidth / 26));
        pam3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pam3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//使图片位于底部
        holder.iconLayout.setLayoutParams(pam3);
        // Clears any tags added for the course this recycled row showed before.
        if (holder.tagLayout.getChildCount() != 0) {
            holder.tagLayout.removeAllViews();
        }
        // The title gets two lines by default and one when credit tags are added below it.
        holder.title.setMaxLines(2);
        try {
            // Tags appear only when the course has a nonzero exam value and a nonzero credit
            // value: first the credit value followed by 学分, then the credit type code. Any
            // exception here is swallowed, leaving whatever tags were already added.
            if (list.get(position).getExam()!= 0) {
                if(list.get(position).getCreditValue() != 0) {
                    holder.tagLayout.addView(addText(list.get(position).getCreditValue() + "学分", 0));
                    holder.tagLayout.addView(addText(list.get(position).getCreditTypeCode(), 1));
                    // A top padding of 1 * density pixels is one dp above the tags.
                    holder.tagLayout.setPadding(0, (int) (1 * ScreenMetrics.density), 0, 0);
                    holder.title.setMaxLines(1);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        if (holder.tagLayout.getChildCount() != 0) {

        }
        // A left padding of screenWidth / 30 lines the title up with the first tag's margin and
        // with the price padding below.
        holder.titleLayout.setPadding((int) ScreenMetrics.screenWidth / 30, (int) (ScreenMetrics.screenWidth / 45), 0, 0);

        holder.originalPrice.setPadding((int) ScreenMetrics.screenWidth / 30, 0, 0, 0);
        holder.price.setPadding((int) ScreenMetrics.screenWidth / 30, 0, 0, 0);
        // The cover URL is the medium course photo base plus the course's photo name.
        appHelper.displayImage(context, holder.cover, AppConfig.courseMediumPhotoUrl + list.get(position).getPhoto());//前封面

        appHelper.refresh(context);
        holder.title.setText(list.get(position).getName());


        holder.title.requestLayout();
        // The original price is always struck through, and ORing the flag keeps the view's other
        // paint flags.
        holder.originalPrice.setPaintFlags(holder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // A zero price shows 免费 in gray. A price with no discount (discount exactly 1.0) shows one
        // red price with the original hidden. Otherwise the red price is price times discount.
        // Below 1000 the struck-through original is also shown; from 1000 up it is hidden.
        if (list.get(position).getPrice() != 0.0) {
            if (list.get(position).getDisCount() != 1.0) { //折扣不为1时。
                // Price loses its left padding in the below-1000 discounted case and gets
                // screenWidth / 30 back from 1000 up.
                holder.price.setPadding(0, 0, 0, 0);
                if (list.get(position).getPrice() >= 1000) {
                    holder.originalPrice.setVisibility(View.GONE);
                    holder.price.setPadding((int) ScreenMetrics.screenWidth / 30, 0, 0, 0);
                    holder.price.setText("¥ " + dec(list.get(position).getPrice() * list.get(position).getDisCount()));
                } else {
                    holder.originalPrice.setVisibility(View.VISIBLE);
                    holder.originalPrice.setText("¥ " + dec(list.get(position).getPrice()));
                    holder.price.setText("¥ " + dec(list.get(position).getPrice() * list.get(position).getDisCount()));
                }

                holder.price.setTextColor(Color.RED);
            } else {
                holder.originalPrice.setVisibility(View.GONE);
                holder.price.setText("¥ " + dec(list.get(position).getPrice()));
                holder.price.setTextColor(Color.RED);
            }
        } else {
            holder.originalPrice.setVisibility(View.GONE);
            holder.price.setText("免费");
            holder.price.setTextColor(Color.GRAY);
        }

        // Chooses the type line in order: a nonzero duration shows a video icon and a time, else a
        // nonzero page count shows pages, else the courseware count.
        if (list.get(position).getDuration() != 0.0) {   //视频时长
            holder.typeIcon.setBackgroundResource(R.drawable.icon_video);
            // The int cast applies to the duration before multiplying by 1000, so fractional
            // seconds are dropped; for example, 90.7 becomes 90000 ms for JCUtils.stringForTime.
            holder.typeText.setText(JCUtils.stringForTime((int) list.get(position).getDuration() * 1000));
        } else if (list.get(position).getPage() != 0) { //文库页数
            holder.typeIcon.setBackgroundResource(R.drawable.icon_text);
            holder.typeText.setText(list.get(position).getPage() + "页");
        } else {                                        //课件数量
            holder.typeIcon.setBackgroundResource(R.drawable.icon_text);
            holder.typeText.setText(list.get(position).getWares() + "个课件");
        }
        /*更新浏览量*/
        holder.studyStatus.setText(list.get(position).getStudyOrVisit());

        // Secret courses get a 机密 badge on shape_course_index1. Internal courses without access
        // get a 内部 badge on shape_course_index. In both cases the title turns light gray.
        // Accessible courses hide the badge and use a black title.
        if (is_jm == true) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.title.setTextColor(Color.parseColor("#ffc0c0c0"));
            holder.studyStatus.setTextColor(Color.GRAY);
            holder.statusText.setBackgroundResource(R.drawable.shape_course_index1);
            holder.statusText.setText("机密");
        } else {
            if (hasAccess == false) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.title.setTextColor(Color.parseColor("#ffc0c0c0"));
                holder.studyStatus.setTextColor(Color.GRAY);
                holder.statusText.setBackgroundResource(R.drawable.shape_course_index);
                holder.statusText.setText("内部");
            } else {
                holder.statusText.setVisibility(View.GONE);
                holder.title.setTextColor(Color.parseColor("#ff000000"));
                holder.studyStatus.setTextColor(Color.GRAY);
            }
        }
        return convertView;
    }

    /**
     * Flag 0 marks the first tag. Its left margin of screenWidth / 30 lines up with the title
     * padding; later tags use screenWidth / 60.
     */
    private TextView addText(String str, int flag) {
        TextView textView = new TextView(context);
        textView.setText(str);
        textView.setTextColor(0xFF438EFF);
        textView.setBackgroundResource(R.drawable.test_stork);
        // Text size is screenHeight / 60 pixels converted to sp; for example, a height of 1920 at
        // density 3 gives about 10.7.
        textView.setTextSize((ScreenMetrics.screenHeight / 60F) / ScreenMetrics.density);
        textView.setGravity(Gravity.TOP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (flag == 0) {
            params.setMargins((int) (ScreenMetrics.screenWidth / 30), 0, 0, 0);
        } else {
            params.setMargins((int) (ScreenMetrics.screenWidth / 60), 0, 0, 0);
        }

        textView.setLayoutParams(params);

        // Equal padding of screenWidth / 150 on every side; for example, a width of 1080 gives 7.
        textView.setPadding((int) (ScreenMetrics.screenWidth / 150), (int) (ScreenMetrics.screenWidth / 150), (int) (ScreenMetrics.screenWidth / 150), (int) (ScreenMetrics.screenWidth / 150));

        return textView;
    }

    /**
     * Caches one row's views. It is built once in getView when no convertView is given and stored
     * as that view's tag.
     */
    public class CourseViewHolder {
        private ImageView cover, typeIcon;
        private TextView title;
        private TextView originalPrice;
        private TextView statusText;
        private TextView price, studyStatus, typeText;
        private LinearLayout indexLayout;
        private LinearLayout tagLayout;
        private LinearLayout iconLayout;
        private LinearLayout titleLayout;
        private LinearLayout bottomLayout;
        private RelativeLayout coverLayout;
    }

    /**
     * Returns a whole value unchanged. Otherwise it returns the value rounded to one decimal if
     * that equals it, else rounded to two decimals. Locale.US keeps the decimal point a dot so
     * parseDouble can read the formatted text. For example, 8.5 stays 8.5, while 19.999 fails the
     * one-decimal check and rounds to 20.0. The result is a double.
     */
    private double dec(double dou) {
        DecimalFormat decimalFormat = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));

        if ((int) dou == dou) {
            return (int) dou;
        } else if (Double.parseDouble(decimalFormat.format(dou)) == dou) {
            return Double.parseDouble(decimalFormat.format(dou));
        } else {
            decimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
            return Double.parseDouble(decimalFormat.format(dou));
        }

    }

    /**
     * Copies characters while the running total of their default-charset byte lengths is below
     * start_idx. It then appends end only if the total ends at start_idx or one past it, and null
     * src gives an empty string. For example, "abcdef", 3, "..." gives "abc...". With 3-byte
     * characters and start_idx 4, the total jumps 3 then 6 after two characters, so end is not
     * added.
     */
    public static String substring(String src, int start_idx, String end) {
        String result = "";
        if (src == null) {
            result = "";
        } else {
            char[] tempChar = src.toCharArray();
            int counterOfDoubleByte = 0;
            int b = 0;
            for (int i = b; i < tempChar.length; ++i) {
                if (start_idx > counterOfDoubleByte) {
                    String tmpstr = String.valueOf(tempChar[i]);
                    byte[] b1 = tmpstr.getBytes();
                    counterOfDoubleByte = counterOfDoubleByte + b1.length;
                    result = result + tempChar[i];
                }
            }
            if (start_idx == counterOfDoubleByte || start_idx == counterOfDoubleByte - 1) {
                result = result + end;
            }
        }
        return result;
    }

    /**
     * getIsPermit() must be non-null. Company ids combine the comma-separated belong ids with the
     * course's own id. Without a user, only id "1" counts as internal. With a user, "1" plus the
     * user's company ids are matched. Exceptions leave hasAccess false.
     */
    public void is_look(Kecheng_tj k) {

        // This local shadows the field and is copied to this.hasAccess only on the permitted path,
        // after all matching.
        boolean hasAccess = false;
        if (k.getIsPermit().equalsIgnoreCase("Y")) {
            String[] str;
            if (k.getBelongCompanyIds() != null) {
                // Joins the comma-separated belong ids with the course's own company id into one
                // list to match against.
                str = (k.getBelongCompanyIds() + "," + k.getCompanyId()).split(",");
            } else {
                str = new String[]{"" + k.getCompanyId()};

            }
            try {
                if (User_Info.getUser() == null) {
                    for (int j = 0; j < str.length; j++) {
                        if (str[j].equals("1")) {
                            hasAccess = true;
                        }
                    }
                } else {
                    // The user's company ids come from UserInfoUtil as comma-separated text, and
                    // "1" is always prepended, so courses of company 1 match for any signed-in
                    // user.
                    String[] dd = ("1" + "," + UserInfoUtil.getCompanyIds2(MyApplication.getContext())).split(",");
                    for (int j = 0; j < str.length; j++) {
                        for (int o = 0; o < dd.length; o++) {
                            // A single equal pair grants access; the loops keep running after a
                            // match but cannot clear it.
                            if (dd[o].equals(str[j])) {
                                hasAccess = true;
                            }
                        }

                    }
                }
            } catch (NullPointerException e) {

            } catch (Exception e) {

            }
            this.hasAccess = hasAccess;  //内部课程
        } else {
            this.is_jm = true;  //机密课程
        }
    }


}
