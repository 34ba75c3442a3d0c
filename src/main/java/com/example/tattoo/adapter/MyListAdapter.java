/*
 * Shows one row per MyImg in a list view. Each row has its image, loaded through mLoader, its
 * title, and the total from the PageNum at the same index, and tapping the row starts a
 * MyCateClick for that title. getView inflates a new row only when no old view is offered. It
 * caches that row's three child views in a MyTag stored as the view's tag, so recycled rows skip
 * findViewById.
 */
package com.example.tattoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.comm.click.MyCateClick;
import com.example.comm.entity.MyImg;
import com.example.comm.entity.PageNum;
import com.example.imageloader.ImageLoader;
import com.selrodor.android.R;

import java.util.List;

/**
 * Adapter that pairs each MyImg in imgs with the PageNum at the same index in pages. The row
 * count comes from imgs alone.
 */
public class MyListAdapter extends BaseAdapter {

	private Context context;
	private List<MyImg> imgs;
	private List<PageNum> pages;
	private ImageLoader mLoader;
	
	public MyListAdapter(Context context, List<MyImg> imgs, List<PageNum> pages) {
		super();
		this.context = context;
		this.imgs = imgs;
		this.pages = pages;
		mLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MyImg img = imgs.get(position);
		// pages must have an entry at every index imgs has, or this get throws
		// IndexOutOfBoundsException.
		PageNum page = pages.get(position);
		// A MyTag is built on every call but kept only for a newly inflated row. For a recycled
		// row it is replaced by the one stored in the view's tag.
		MyTag tag = new MyTag();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_view, null);
			tag.iv = (ImageView) convertView.findViewById(R.id.listitem);
			tag.tvName = (TextView) convertView.findViewById(R.id.listname);
			tag.tvTotal = (TextView) convertView.findViewById(R.id.numberimages);
			convertView.setTag(tag);
		}else{
			tag = (MyTag) convertView.getTag();
		}
		// The listener is set again on every bind, so a recycled row opens the title of the item
		// it now shows, not the one it showed before.
		convertView.setOnClickListener(new MyCateClick(context, img.getTitle()));
		mLoader.DisplayImage(img.getImgURL(), tag.iv);
		tag.tvName.setText(img.getTitle());
		tag.tvTotal.setText(page.getTotal()+" <张图>");
		return convertView;
	}
	
	private class MyTag{
		
		private ImageView iv;
		private TextView tvName, tvTotal; 
		
	}

}
