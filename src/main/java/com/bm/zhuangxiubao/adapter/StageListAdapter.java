/*
 * Shows a list of stage records, one row each, with a label and a color chosen from the record's
 * stage id. Rows are built from a fresh layout on every call and are never recycled. The row count
 * is zero whenever Tools.isEmptyList reports the list empty, so the other methods are only asked
 * for positions inside the list. Item ids are the positions themselves.
 */
package com.bm.zhuangxiubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.AllStageBean;
import com.bm.zhuangxiubao.util.Tools;

import java.util.ArrayList;

public class StageListAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<AllStageBean> arrayList;
	public StageListAdapter(Context context,ArrayList<AllStageBean> arrayList){
		this.context=context;
		this.arrayList=arrayList;
	}

	@Override
	public int getCount() {
		// An empty list yields zero rows, so getView and getItem are never called and never index
		// into it.
		return !Tools.isEmptyList(arrayList)?arrayList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Because convertView is always replaced by a new inflation, a recycled row cannot keep
		// the colors or text of an earlier stage. The cost is one inflation for each row shown.
		convertView=LayoutInflater.from(context).inflate(R.layout.item_jieduan, null);
		TextView tv_stage=(TextView) convertView.findViewById(R.id.tv_stage);
		TextView tv_color=(TextView) convertView.findViewById(R.id.tv_color);
		// The stage id is compared as a string against "1" to "10", and each branch gives the
		// stage text and the marker view the same color resource. For example, id "3" sets both to
		// R.color.stage3 and sets the text to 方案设计. An id outside this range matches no branch, so
		// the row keeps the layout's default text and colors.
		if(arrayList.get(position).getStageid().equals("1")){
			tv_stage.setTextColor(context.getResources().getColor(R.color.stage1));
			tv_color.setTextColor(context.getResources().getColor(R.color.stage1));
			tv_stage.setText("装修风格");
		}else if(arrayList.get(position).getStageid().equals("2")){
			tv_stage.setTextColor(context.getResources().getColor(R.color.stage2));
			tv_color.setTextColor(context.getResources().getColor(R.color.stage2));
			tv_stage.setText("装修公司");
		}else if(arrayList.get(position).getStageid().equals("3")){
			tv_stage.setTextColor(context.getResources().getColor(R.color.stage3));
			tv_color.setTextColor(context.getResources().getColor(R.color.stage3));
			tv_stage.setText("方案设计");
		}else if(arrayList.get(position).getStageid().equals("4")){
			tv_stage.setTextColor(context.getResources().getColor(R.color.stage4));
			tv_color.setTextColor(context.getResources().getColor(R.color.stage4));
			tv_stage.setText("签订合同");
		}else if(arrayList.get(position).getStageid().equals("5")){
			tv_stage.setTextColor(context.getResources().getColor(R.color.stage5));
			tv_color.setTextColor(context.getResources().getColor(R.color.stage5));
			tv_stage.setText("施工开始");
		}else if(arrayList.get(position).getStageid().equals("6")){
			tv_stage.setTextColor(context.getResources().getColor(R.color.stage6));
			tv_color.setTextColor(context.getResources().getColor(R.color.stage6));
			tv_stage.setText("水电施工");
		}else if(arrayList.get(position).getStageid().equals("7")){
			tv_stage.setTextColor(context.getResources().getColor(R.color.stage7));
			tv_color.setTextColor(context.getResources().getColor(R.color.stage7));
			tv_stage.setText("泥木施工");
		}else if(arrayList.get(position).getStageid().equals("8")){
			tv_stage.setTextColor(context.getResources().getColor(R.color.stage8));
			tv_color.setTextColor(context.getResources().getColor(R.color.stage8));
			tv_stage.setText("油漆施工");
		}else if(arrayList.get(position).getStageid().equals("9")){
			tv_stage.setTextColor(context.getResources().getColor(R.color.stage9));
			tv_color.setTextColor(context.getResources().getColor(R.color.stage9));
			tv_stage.setText("成品安装");
		}else if(arrayList.get(position).getStageid().equals("10")){
			tv_stage.setTextColor(context.getResources().getColor(R.color.stage10));
			tv_color.setTextColor(context.getResources().getColor(R.color.stage10));
			tv_stage.setText("竣工验收");
		}
		return convertView;
	}

}
