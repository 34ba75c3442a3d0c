/*
 * Binds a list of MyImg entries to image cells, loading each image from its URL through
 * ImageLoader. The constructor sizes the loader for two columns across the screen width. getView
 * reuses cells through a ViewHolder and attaches a click handler that opens ShowingActivity with
 * the page, the whole list and the tapped index.
 */
package com.example.tattoo.huewu.pla.sample;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.example.comm.entity.MyImg;
import com.example.comm.entity.PageNum;
import com.example.imageloader.ImageLoader;
import com.example.tattoo.activity.ShowingActivity;
import com.selrodor.android.R;

import java.io.Serializable;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	
	private final static boolean DEBUG = true;
	private final static String TAG = ImageGridAdapter.class.getSimpleName();
    private PageNum page;
	private ImageLoader mLoader;
	
	private static class ViewHolder {
		ScaleImageView imageView;
	}

	private List<MyImg> mImageList;

	private LayoutInflater mLayoutInflater;
	
	private Context context;

	public ImageGridAdapter(Context context, List<MyImg> imageList, PageNum page) {
		this.context = context;
		mImageList = imageList;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    int width = wm.getDefaultDisplay().getWidth();
		this.mLoader = ImageLoader.getInstance(context);
		this.mLoader.setIsUseMediaStoreThumbnails(true);
		// Requests images at half the screen width less 30 pixels. For example, a 720-pixel-wide
		// screen gives (720 - 30) / 2 = 345.
		this.mLoader.setRequiredSize((width - 30) / 2);
		this.mLoader.setNeedCropSquareBitmap(false);
		
		mLayoutInflater = LayoutInflater.from(context);
		this.page = page;
	}

	@Override
	public int getCount() {
		return mImageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (DEBUG)
			Log.i(TAG, "position = " + position);

		if (convertView == null) {
			// Runs only when there is no recycled cell. The holder stored in the tag lets later
			// binds skip findViewById.
			convertView = mLayoutInflater.inflate(R.layout.item_image, null);

			ViewHolder viewHolder = new ViewHolder();

			viewHolder.imageView = (ScaleImageView) convertView.findViewById(R.id.imageView);
			
			convertView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		// Runs on every bind, including binds of recycled cells, so the cell always loads the
		// image for the current position.
		mLoader.DisplayImage(mImageList.get(position).getImgURL(), holder.imageView);
		
		// A new listener is set on each bind, so the captured position matches the row being shown
		// and not the row the cell first held.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.putExtra("page", page);
				// The list is cast to Serializable, so its implementation must be serializable, or
				// the cast throws when the image is tapped.
				intent.putExtra("imgs", (Serializable)mImageList);
				intent.putExtra("rindex", position);
				intent.setClass(context, ShowingActivity.class);
				
				context.startActivity(intent);
			}
		});
        return convertView;

	}
}
