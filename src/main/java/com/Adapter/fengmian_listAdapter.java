/*
 * A ListView adapter for comments. Each Pinglun_message row shows the nickname, a formatted time,
 * the message, a star rating and an avatar, and the comment's replies are rebuilt as child rows
 * beneath it. Avatars go through head_cache. The first time a user name is seen, a new thread
 * posts to the account image URL, parses the reply with IconXmlParser, Base64-decodes the result
 * into a bitmap and saves it as a PNG under AppSession.headDir. The handler then points the
 * waiting view at that file. When the name is seen again, the saved file is read directly, or the
 * drawable resource is shown if the file is missing. When a download fails, removeHeadLater
 * removes the name through the handler, so a later bind tries again.
 */
package com.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.AppConfig;
import com.bean.Pinglun_message;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.net.HttpsFetcher;
import com.net.IconXmlParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.DateUtils;
import com.view.RatingBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论列表的适配器
 */
@SuppressLint("NewApi")
public class fengmian_listAdapter extends BaseAdapter {
	private float[] star;
    private String[] username;
    private String[] times;
    private String[] contents;
    private Map<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();
    DecimalFormat df=new DecimalFormat("######0.0");
    private ImageLoader imageloader = ImageLoader.getInstance();
	private DisplayOptionsFactory optionsFactory = new DisplayOptionsFactory();
	private DisplayImageOptions options = optionsFactory.createOptions();

    private Context mcontext;
    private List<Pinglun_message> list_pl = null;
    /**
     * Reassigned by every getView call, so it always refers to the holder of the row bound most
     * recently.
     */
    public ReviewViewHolder holder;

    /**
     * Fills one inflated reply row: "管理员：" plus the reply text, a relative time, and the avatar
     * for the reply's user name. pos and index go along with the download, so the handler can find
     * this reply again.
     */
    private void bindReplyRow(View view, Pinglun_message.ReplysBean reply, final int pos, final int index)
	{
		SimpleDraweeView guanli=(SimpleDraweeView)view.findViewById(R.id.iv_guanli);
		TextView replyView = (TextView) view.findViewById(R.id.tv_hf);
		TextView time =(TextView)view.findViewById(R.id.tv_time);
        replyView.setText("管理员："+reply.getMessage());
		time.setText(DateUtils.gettime(DateUtils.parse(reply.getCreateDate()).getTime()));
		time.setTextSize(ScreenMetrics.scaledUnit65());
		replyView.setTextSize(ScreenMetrics.scaledUnit45());
		// The avatar box is sized from screen height. At 1080 px: height 77, width 77 + 45 = 122,
		// and 22 px padding on each side.
		guanli.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 14f);
		guanli.getLayoutParams().width = (int) (ScreenMetrics.screenHeight / 14f + (int) (ScreenMetrics.screenHeight / 24f));
		guanli.setPadding((int) (ScreenMetrics.screenHeight / 48f), 0, (int) (ScreenMetrics.screenHeight / 48f), 0);
		try{
			// A case-insensitive linear scan over every requested name, so the cost grows with the
			// number of distinct users seen.
			boolean isIn=false;
			for(int i=0;i<head_cache.size();i++)
			{
				if (reply.getUserName().equalsIgnoreCase(head_cache.get(i).toString())) {
					isIn=true;
					break;
				}
			}
			// The name is recorded before the download starts, so rows bound while it runs don't
			// start a second fetch. The placeholder shows until the handler switches to the file.
			if(!isIn) {
				head_cache.add(reply.getUserName());
				update_head(guanli, AppConfig.accountImageUrl + "account=" + reply.getUserName(), reply.getUserName(),pos,index);
				guanli.setImageURI("res://drawable/2130837842");
			}
			// For a name already requested, the saved PNG is shown if it exists. Otherwise the
			// placeholder is shown, for example while the first download is still running.
			if(isIn)
			{
				File file=new File(AppSession.headDir+reply.getUserName()+".png");
				if(file.exists())
					guanli.setImageURI("file://"+AppSession.headDir+reply.getUserName()+".png");
				else
					guanli.setImageURI("res://drawable/2130837842");
			}
		}catch(ArrayIndexOutOfBoundsException arr){}

	}
	/**
	 * Names whose avatar has been requested. The constructor seeds it with one "false" entry per
	 * comment. Names are appended on first sighting and removed by removeHeadLater when a download
	 * fails.
	 */
	public ArrayList<String> head_cache = new ArrayList<>();
	/**
	 * Runs on the thread that built the adapter. A message with what 1 carries the comment
	 * position in arg1, the reply index in arg2 (-1 for the comment's author) and the target view
	 * in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: //如果是返回数据
					try{
					    	//1.更新评论者头像
					    	if(msg.arg2==-1) {
								if (list_pl.get(msg.arg1).getUsers().equals(((SimpleDraweeView)msg.obj).getTag(R.id.fengmian_cir)))
									((SimpleDraweeView)msg.obj).setImageURI("file://"+AppSession.headDir+list_pl.get(msg.arg1).getUsers()+".png");
					    	}
					    	else
								((SimpleDraweeView)msg.obj).setImageURI("file://"+AppSession.headDir+list_pl.get(msg.arg1).getReplys().get(msg.arg2).getUserName()+".png");

				    }catch (NullPointerException d){

					} catch (Exception e) {
					}
					break;

			}

		}
	};
	/*该线程获取用户的头像*/
    private void get_head(SimpleDraweeView img, String url,String headName,int curDataNo,int index) throws NullPointerException,ArrayIndexOutOfBoundsException
    {
		// Runs on the worker thread that update_head starts. The post blocks until the server
		// answers.
		String s= HttpsFetcher.postToUrl(url);
		String code=IconXmlParser.getIconUrl(s.toString());
    	byte[] bitmapArray;
		try {
			bitmapArray = Base64.decode(code, Base64.DEFAULT);
			Bitmap hd = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
			File out = new File(AppSession.headDir+headName+".png");
			FileOutputStream fos = new FileOutputStream(out.getPath());
			// fos is closed in finally even if compress throws.
			try {
				hd.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} finally {
				fos.close();
			}
			// The message is sent only after the file is closed, so the handler's view loads a
			// complete PNG.
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.arg1=curDataNo;
			msg.arg2=index;
			msg.obj = img;
			handler.sendMessage(msg);
		}catch (FileNotFoundException ff){
			removeHeadLater(headName);
		}catch (NullPointerException np)
		{
			Log.e("xml_error","对空值没商量");
		}
		catch (Exception e)
		{
			removeHeadLater(headName);
			Log.e("xml_error","xml");
			e.printStackTrace();
		}
    }
    /**
     * Posting to the handler keeps head_cache changes on the same thread as getView's scans and
     * appends, instead of the download thread.
     */
    private void removeHeadLater(final String headName) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				head_cache.remove(headName);
			}
		});
    }
    /**
     * Starts one new thread per first-seen name. NullPointerException and
     * ArrayIndexOutOfBoundsException from get_head are logged and end that thread.
     */
    private void update_head(final SimpleDraweeView img, final String url, final String headname,final int curDataNo,final int index) throws ArrayIndexOutOfBoundsException{
		new Thread(new Runnable() {
    		@Override
    		public void run() {
			  try {
				  get_head(img, url,headname,curDataNo,index);
			  }catch (NullPointerException npet){
		    	  Log.e("评论头像","空");
		      }catch (ArrayIndexOutOfBoundsException are){
				  Log.e("评论头像","越界");
			  }
    		}
    	}).start();
    	
    }
    
    
    @Override
    public int getCount() {
        return list_pl.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Pinglun_message.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the caller's list, so getCount follows it, and starts a new head_cache.
     */
    public fengmian_listAdapter(Context context, List<Pinglun_message> list_pl) {
        mcontext = context;
        this.list_pl = list_pl;
		head_cache=new ArrayList<>();
		for(int i=0;i<list_pl.size();i++)
			head_cache.add("false");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Only a new view does the lookups and sizing. A recycled view reuses the holder stored in
        // its tag.
        if (null == convertView) {
			convertView=LayoutInflater.from(mcontext).inflate(R.layout.fengmian_list,null);
            holder = new ReviewViewHolder();
            holder.rootLayout=(LinearLayout)convertView.findViewById(R.id.fengmian_list_rel1);
            holder.nameView = (TextView) convertView.findViewById(R.id.fengmian_list_tx1);
            holder.timeView = (TextView) convertView.findViewById(R.id.fengmian_list_tx2);
            holder.messageView = (TextView) convertView.findViewById(R.id.fengmian_list_tx3);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.fengmian_cir);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.fengmian_list_ratingBar1);
			holder.replyContainer=(LinearLayout)convertView.findViewById(R.id.pinglun_li2);
			holder.nameView.setTextSize(ScreenMetrics.scaledUnit45());
			holder.timeView.setTextSize(ScreenMetrics.scaledUnit65());
			holder.messageView.setTextSize(ScreenMetrics.scaledUnit50());
			holder.messageView.setPadding(0,(int)(ScreenMetrics.screenHeight/57f),0,0);
			holder.rootLayout.setPadding((int)(ScreenMetrics.screenHeight/60f),0,0,0);
			convertView.setPadding(0,(int)(ScreenMetrics.screenHeight/47f),0,0);
			// At 1080 px high: height 90, width 90 + 45 = 135, and 22 px padding on each side.
			holder.avatarView.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 12f);
			holder.avatarView.getLayoutParams().width = (int) (ScreenMetrics.screenHeight / 12f + (int) (ScreenMetrics.screenHeight / 24f));
			holder.avatarView.setPadding((int) (ScreenMetrics.screenHeight / 48f), 0, (int) (ScreenMetrics.screenHeight / 48f), 0);
			// Width is screen width / 8, e.g. 240 px at 1920 px.
			holder.replyContainer.getLayoutParams().width=(int)ScreenMetrics.screenWidth/8;
			holder.ratingBar.setStarImageSize(ScreenMetrics.heightDiv60());
			holder.ratingBar.setStarPadding(ScreenMetrics.doubleDensity());
			holder.repliesContainer=(LinearLayout)convertView.findViewById(R.id.fl_rp);
			holder.repliesContainer.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.repliesContainer.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
			// The cast requires the replies container's parent in fengmian_list to be a
			// RelativeLayout.
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)holder.repliesContainer.getLayoutParams();
			// Each cast applies before its division. At 1920x1080: left 320, top and bottom 21,
			// right 160.
			lp.setMargins((int)ScreenMetrics.screenWidth/6,(int)ScreenMetrics.screenHeight/50,(int)ScreenMetrics.screenWidth/12,(int)ScreenMetrics.screenHeight/50);

			convertView.setTag(holder);



        } else {
        	holder = (ReviewViewHolder) convertView.getTag();
        }

		holder.nameView.setText(list_pl.get(position).getNicename());
		holder.timeView.setText(DateUtils.gettime(DateUtils.parse(list_pl.get(position).getDatetimer()).getTime()));
		holder.messageView.setText(list_pl.get(position).getMessage());
		// Tags the avatar with this row's user, so the handler can check the view still belongs to
		// that user when a download finishes.
		holder.avatarView.setTag(R.id.fengmian_cir, list_pl.get(position).getUsers());
		List<Pinglun_message.ReplysBean> replies=list_pl.get(position).getReplys();
		try{
			boolean uIn=false;
			// The same first-sighting logic as bindReplyRow, with -1 as the reply index to mark
			// the author's avatar.
			for(int i=0;i<head_cache.size();i++)
			{
				if (list_pl.get(position).getUsers().equalsIgnoreCase(head_cache.get(i).toString())) {
					uIn=true;
					break;
				}
			}
			if(!uIn) {
				head_cache.add(list_pl.get(position).getUsers());
				update_head(holder.avatarView, AppConfig.accountImageUrl + "account=" + list_pl.get(position).getUsers(), list_pl.get(position).getUsers(),position,-1);
				holder.avatarView.setImageURI("res://drawable/2130837842");
			}
			if(uIn)
			{
				File file=new File(AppSession.headDir+list_pl.get(position).getUsers()+".png");
				if(file.exists())
					holder.avatarView.setImageURI("file://"+AppSession.headDir+list_pl.get(position).getUsers()+".png");
				else
					holder.avatarView.setImageURI("res://drawable/2130837842");
			}
		}catch(ArrayIndexOutOfBoundsException arr){}
		// Reply rows are rebuilt on every bind, and the old children are cleared first because the
		// view may come from a row with different replies.
		if(replies.size()>0)
		{
			if(holder.repliesContainer.getChildCount()>0)
				holder.repliesContainer.removeAllViews();
			for(int s=0;s<replies.size();s++)
			{
				// After the clear, the child count equals s at each step, so this check passes for
				// every reply. With 3 replies, 3 rows are added.
				if(holder.repliesContainer.getChildCount()<replies.size()) {
					View v=LayoutInflater.from(mcontext).inflate(R.layout.item_pinglun, null);
					bindReplyRow(v,replies.get(s),position,s);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					// The cast comes before the division. At 1080 px the margin is 21.
					params.setMargins(0,(int)ScreenMetrics.screenHeight/50,0,0);
					Log.e("TAG", "getView:" );
					holder.repliesContainer.addView(v,params);
				}
			}
		}
		else {
			// A comment without replies must still clear the rows left over from a recycled view.
			if(holder.repliesContainer.getChildCount()>0)
				holder.repliesContainer.removeAllViews();
		}

		holder.ratingBar.setStar((float)list_pl.get(position).getKecheng_star());
		holder.ratingBar.updateStars();

        return convertView;
    }

    /**
     * Stored as convertView's tag, so a recycled row skips the lookups and sizing.
     */
    public class ReviewViewHolder {
		LinearLayout rootLayout;
		LinearLayout replyContainer;
		LinearLayout repliesContainer;
        TextView nameView;
        TextView timeView;
        TextView messageView;
        SimpleDraweeView avatarView;
        RatingBar ratingBar;
    }
}
