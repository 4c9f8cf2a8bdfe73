package com.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.domain.AnswerBean;
import com.example.foxconniqdemo.R;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Result grid: compares each answered question's selection with its correct answer and marks it
 * right (blue), wrong (red) or unanswered.
 */
public class NumberGrideAdapter   extends BaseAdapter{
	private Context mContext;
	private int questioncount;
	public NumberGrideAdapter(Context context, int questioncount){
		mContext = context;
		this.questioncount = questioncount;
	}
	
	@Override
	public int getCount() {
		return questioncount;
	}

	@Override
	public Object getItem(int position) {
		//列表只是为了控制有多少题目
		return questioncount;
	}

	@Override
	public long getItemId(int position) {
		//列表只是为了控制有多少题目
		return questioncount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NumberGrideHolder holder;
		if(convertView==null){
			convertView=View.inflate(mContext,R.layout.adater_number_grid, null);
			holder = new NumberGrideHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(NumberGrideHolder) convertView.getTag();
		}
		holder.label.setText((position+1)+"");
		//判断答案
		HashMap<Integer, AnswerBean> map = AppSession.answerMap;
        if(null != map){
        	// A non-empty selection is required. The correct answer must be non-null for the
        	// comparisons below.
        	if(map.containsKey(position) && map.get(position).selectAnswer.size()>0){
        		StringBuilder sb = new StringBuilder();
        		List<String> selectAnswers = map.get(position).selectAnswer;
        		//题目的正确答案
        		String answer = map.get(position).mQuestionBean.getAnswer();
        		//答案按数字存储时,0对应A,1对应B
        		if(answer.equals("0")){
        			answer = "A";
        		}else if(answer.equals("1")){
        			answer = "B";
        		}
        		for (int i = 0; i < selectAnswers.size(); i++) {
    				// Strips the full-width colon from each option label, e.g. "A：" becomes "A".
    				String selectAnswer = selectAnswers.get(i).replace("：", "");
    				sb.append(selectAnswer);
        		}
        		// Sorting makes selection order irrelevant. Picks "C：" and "A：" give "CA", sorted
        		// to "AC", which matches only if the stored answer is also in ascending order.
        		char[] charArray = sb.toString().toCharArray();
        		Arrays.sort(charArray);
        		String selectStr = new String(charArray);
        		if(selectStr.equals(answer)){//选择正确,蓝色圆圈
        			holder.label.setBackgroundResource(R.drawable.answer_finsh);
        			holder.label.setTextColor(mContext.getResources().getColor(R.color.blue_438eff));
        		}else{//选择错误，红色圆圈
        			holder.label.setBackgroundResource(R.drawable.error_answer);
        			holder.label.setTextColor(mContext.getResources().getColor(R.color.red_F01400));
        		}
        	}else{
        		//答题卡应显示未作答
        		holder.label.setBackgroundResource(R.drawable.noanswer);
        		holder.label.setTextColor(mContext.getResources().getColor(R.color.black_66000000));
        	}
        }else{
        	holder.label.setBackgroundResource(R.drawable.noanswer);
        	holder.label.setTextColor(mContext.getResources().getColor(R.color.black_66000000));
        }
		
		// Applied on every bind, after the styling, so recycled cells get the current scaled size.
		holder.label.setTextSize(ScreenMetrics.scaledUnit40());
		return convertView;
	}
	
	class NumberGrideHolder {
		TextView label;
		public NumberGrideHolder(View view) {
			label=(TextView) view.findViewById(R.id.tv_number);		
		}
	}

}
