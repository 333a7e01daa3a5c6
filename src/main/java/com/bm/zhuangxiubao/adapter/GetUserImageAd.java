/*
 * Shows a user's image categories as rows of thumbnail, type name and count, recycling rows
 * through a ViewHolder kept in each view's tag. setList swaps in a new list without calling
 * notifyDataSetChanged, so the caller must refresh the list view afterwards.
 */
package com.bm.zhuangxiubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.ItemUserImage;
import com.bm.zhuangxiubao.util.Tools;

import java.util.ArrayList;

public class GetUserImageAd extends BaseAdapter {

	private Context context;
	private ArrayList<ItemUserImage> beans;

	public GetUserImageAd(Context context) {
		this.context = context;
	}

	public void setList(ArrayList<ItemUserImage> beans) {
		this.beans = beans;
	}

	/** 数据数目 */
	@Override
	public int getCount() {
		// Gives 0 rows when Tools.isEmptyList reports the list empty, so getView is not asked for
		// any position then.
		return !Tools.isEmptyList(beans) ? beans.size() : 0;
	}

	/** 获取指定数据 */
	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	/** 该position的资源ID */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A null convertView means there is no row to recycle; the holder is built once here and
		// stored as the tag, so later binds of a recycled row skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mypic, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_typename = (TextView) convertView
					.findViewById(R.id.tv_typename);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 ItemUserImage bean = beans.get(position);
		 if (bean !=null) {
		     // The thumbnail is only requested when picurl is set; its value is appended to a
		     // fixed thumbnail URL prefix.
		     if(bean.getPicurl() != null){ 
	        	 IMApplication.getIMApplication().displayImage("http://pic.example/img/com/monitor_200_200_"+bean.getPicurl(), holder.iv_pic);
		     }
		    
		    holder.tv_typename.setText(bean.getTypename());
		    // The count is wrapped in parentheses, so a count of 12 shows as (12).
		    holder.tv_count.setText("("+bean.getCount()+")");
		}
		 
		return convertView;
	}

	class ViewHolder {

		private ImageView iv_pic;
		private TextView tv_typename;
		private TextView tv_count;
	}

}
