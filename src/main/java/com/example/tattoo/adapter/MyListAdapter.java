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
 * Adapter that pairs each MyImg in lists1 with the PageNum at the same index in lists2. The row
 * count comes from lists1 alone.
 */
public class MyListAdapter extends BaseAdapter {

	private Context context;
	private List<MyImg> lists1;
	private List<PageNum> lists2;
	private ImageLoader mLoader;
	
	public MyListAdapter(Context context, List<MyImg> lists1, List<PageNum> lists2) {
		super();
		this.context = context;
		this.lists1 = lists1;
		this.lists2 = lists2;
		mLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return lists1.size();
	}

	@Override
	public Object getItem(int position) {
		return lists1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MyImg img = lists1.get(position);
		// lists2 must have an entry at every index lists1 has, or this get throws
		// IndexOutOfBoundsException.
		PageNum page = lists2.get(position);
		MyTag tag = new MyTag();
		// A row is inflated only when none is recycled. Its child views are cached in a MyTag,
		// which later binds read back.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_view, null);
			tag.iv = (ImageView) convertView.findViewById(R.id.listitem);
			tag.tv1 = (TextView) convertView.findViewById(R.id.listname);
			tag.tv2 = (TextView) convertView.findViewById(R.id.numberimages);
			convertView.setTag(tag);
		}else{
			tag = (MyTag) convertView.getTag();
		}
		// The listener is replaced on every bind, so a recycled row opens the title of the item it
		// now shows.
		convertView.setOnClickListener(new MyCateClick(context, img.getTitle()));
		mLoader.DisplayImage(img.getImgURL(), tag.iv);
		tag.tv1.setText(img.getTitle());
		tag.tv2.setText(page.getTotal()+" <张图>");
		return convertView;
	}
	
	private class MyTag{
		
		private ImageView iv;
		private TextView tv1, tv2; 
		
	}

}
