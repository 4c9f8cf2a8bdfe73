/*
 * Lists the users who liked an item. The caller passes an ArrayList of NewsLikeInfoBean as the
 * "likeInfo" extra. onCreate puts the count in the title and hands the list to a RecyclerView
 * adapter that shows each user's circular avatar and name. The back button and the
 * TopToBottomFinishLayout gesture both call finish, which is overridden to play the exit
 * animation.
 */
package com.example.foxconniqdemo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.domain.NewsLikeInfoBean;
import com.pelvalix.ScreenMetrics;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.utils.GlideUtils;
import com.view.TopToBottomFinishLayout;

import java.util.ArrayList;

public class LikeUserInfoActivity extends AppCompatActivity {

    /**
     * 加载圆形头像
     */
    private void getUserPic(NewsLikeInfoBean likeInfo, ImageView avatar) {
        GlideUtils.LoadCircleImage(LikeUserInfoActivity.this,
                likeInfo.getAvatar_url(), avatar);
    }

    /**
     * Both the back button and the pull-down gesture end here, so the slide-out animation plays
     * after either one.
     */
    public void finish(){
        super.finish();
        // Called after super.finish; 0 means no enter animation for the screen underneath.
        overridePendingTransition(0,R.anim.out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_user_info);
        Intent intent = getIntent();
        // The "likeInfo" extra is required; without it likeInfo is null and size() below throws.
        ArrayList<NewsLikeInfoBean> likeInfo = (ArrayList<NewsLikeInfoBean>) intent.getSerializableExtra("likeInfo");
        //设置标题
        TextView topTitle = (TextView) findViewById(R.id.about_title);
        // The title is the count followed by "人点赞", so three likes give "3人点赞".
        topTitle.setText(likeInfo.size() + "人点赞");
        topTitle.setTextSize(ScreenMetrics.scaledUnit40());
        ImageView backAbout = (ImageView) findViewById(R.id.about_im1);
        backAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TopToBottomFinishLayout topToBottomFinishLayout = (TopToBottomFinishLayout) findViewById(R.id.activity_news_pl);
        topToBottomFinishLayout.setOnFinishListener(new TopToBottomFinishLayout.OnFinishListener() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        XRecyclerView likeXrecycler = (XRecyclerView) findViewById(R.id.xrv_news_pl);
        likeXrecycler.setAdapter(new LikeUserAdapter(likeInfo));
        likeXrecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    class LikeUserAdapter extends RecyclerView.Adapter<LikeUserAdapter.UserViewHolder> {

        /**
         * Holds the list passed in from onCreate; each bind reads from it by position.
         */
        private ArrayList<NewsLikeInfoBean> users;

        public LikeUserAdapter(ArrayList<NewsLikeInfoBean> users) {
            this.users = users;
        }

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // A null list and an empty list both count as zero rows.
            return users != null && users.size() != 0 ? users.size() : 0;
        }

        public UserViewHolder inflateHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout parameters come from UserViewHolder instead
            // of the item layout's root.
            View view = View.inflate(LikeUserInfoActivity.this, R.layout.item_user_info, null);
            return new UserViewHolder(view);
        }

        public void bindHolder(UserViewHolder holder, int position) {
            // Falls back to "游客" when the name is empty or contains "null" anywhere, so both
            // "null" and "anull1" fall back.
            if (!TextUtils.isEmpty(users.get(position).getUsername())
                    && !users.get(position).getUsername().contains("null")) {
                holder.username.setText(users.get(position).getUsername());
            } else {
                holder.username.setText("游客");
            }
            // The avatar is loaded on every bind, so a recycled row shows the current user's
            // picture.
            getUserPic(users.get(position), holder.avatar);
            //隐藏点赞数
            holder.zanCount.setVisibility(View.GONE);
        }

        class UserViewHolder extends RecyclerView.ViewHolder {
            ImageView avatar;
            TextView username;
            TextView zanCount;
            /**
             * Holds the same view as the itemView inherited from RecyclerView.ViewHolder.
             */
            View itemView;

            public UserViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                // Side margins are screenWidth / 50 and the top margin is screenHeight / 120. For
                // 1920 by 1080 that gives 38 and 9 pixels.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll.setMargins((int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenHeight / 120, (int) ScreenMetrics.screenWidth / 50, 0);
                itemView.setLayoutParams(ll);
                avatar = (ImageView) itemView.findViewById(R.id.iv_head);
                // The avatar is a square with side screenWidth / 15. For 1920 that is 128 pixels.
                avatar.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 15.0f);
                avatar.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 15.0f);
                username = (TextView) itemView.findViewById(R.id.tv_username);
                username.setTextSize(ScreenMetrics.scaledUnit45());
                zanCount = (TextView) itemView.findViewById(R.id.zan_tv_count);
                zanCount.setTextSize(ScreenMetrics.scaledUnit45());
            }
        }
    }
}
