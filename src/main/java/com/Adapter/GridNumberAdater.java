package com.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.domain.AnswerBean;
import com.example.foxconniqdemo.R;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;

import java.util.HashMap;
import java.util.Set;

	/**
	 * Answer-card grid with one numbered cell per question. A cell is marked done when answerMap
	 * holds a non-empty selection for it, or when shortAnswerTexts has a non-empty entry for that
	 * question's objectId.
	 */
	public class GridNumberAdater extends BaseAdapter{

		private Context mContext;
		private int questioncount;

		public GridNumberAdater(Context mContext,int questioncount) {
			this.mContext = mContext;
			this.questioncount = questioncount;
		}

		@Override
		public int getCount() {
			return questioncount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridNumberHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext,R.layout.adater_number_grid, null);
				holder = new GridNumberHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (GridNumberHolder) convertView.getTag();
			}

			// Every branch below sets both background and text color, because a recycled
			// convertView keeps the styling of the position it last showed.
			holder.label.setTextSize(ScreenMetrics.scaledUnit40());
			// Label is 1-based: position 0 shows "1".
			holder.label.setText((position + 1) + "");
			//判断答案
			HashMap<Integer, AnswerBean> map = AppSession.answerMap;
            if(null != map){
            	// Keys are 0-based grid positions, matching position directly.
            	if(map.containsKey(position) && map.get(position).selectAnswer.size() > 0){
            		holder.label.setBackgroundResource(R.drawable.answer_finsh);
            		holder.label.setTextColor(mContext.getResources().getColor(R.color.blue_438eff));
            	}else{
            		//如果答案中没有包含此位置题目的答案,那么在判断记录详情中是否有此题的记录
            		Long objectId = AppSession.questionList.get(position).getObjectId();
            		//记录详情是否存在
            		boolean isExist = false;
            		if(AppSession.shortAnswerTexts != null){
            			Set<Long> keySet = AppSession.shortAnswerTexts.keySet();
            			isExist = keySet.contains(objectId);
            		}
            		// An entry counts only if its value is non-empty; a key mapped to "" or null
            		// leaves the cell unanswered.
            		if(isExist && !TextUtils.isEmpty(AppSession.shortAnswerTexts.get(objectId))){
                		holder.label.setBackgroundResource(R.drawable.answer_finsh);
                		holder.label.setTextColor(mContext.getResources().getColor(R.color.blue_438eff));
            		}else{
	            		//答题卡应显示未作答
	            		holder.label.setBackgroundResource(R.drawable.noanswer);
	                	holder.label.setTextColor(mContext.getResources().getColor(R.color.black_66000000));
            		}
            	}
            }else{
            	// Set to unanswered first, then overridden below if shortAnswerTexts records this
            	// question. Both lookups need questionList to have an item at this position.
            	holder.label.setBackgroundResource(R.drawable.noanswer);
            	holder.label.setTextColor(mContext.getResources().getColor(R.color.black_66000000));
            	if(AppSession.shortAnswerTexts != null && AppSession.shortAnswerTexts.size() > 0){
            		
            		//如果答案中没有包含此位置题目的答案,那么在判断记录详情中是否有此题的记录
            		Long objectId = AppSession.questionList.get(position).getObjectId();
            		//记录详情是否存在
            		boolean isExist = AppSession.shortAnswerTexts.keySet().contains(objectId);
            		if(isExist && !TextUtils.isEmpty(AppSession.shortAnswerTexts.get(objectId))){
                		holder.label.setBackgroundResource(R.drawable.answer_finsh);
                		holder.label.setTextColor(mContext.getResources().getColor(R.color.blue_438eff));
            		}else{
	            		//答题卡应显示未作答
	            		holder.label.setBackgroundResource(R.drawable.noanswer);
	                	holder.label.setTextColor(mContext.getResources().getColor(R.color.black_66000000));
            		}
            	}
            }

			return convertView;
		}

		class GridNumberHolder {
			TextView label;

			public GridNumberHolder(View view) {
				label = (TextView) view.findViewById(R.id.tv_number);
			}
		}
}
