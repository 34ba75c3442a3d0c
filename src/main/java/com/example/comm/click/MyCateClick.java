/*
 * Click listener that opens CateActivity from the stored context, passing the stored key as the
 * "key" extra; each click starts the activity again.
 */
package com.example.comm.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.tattoo.activity.CateActivity;

public class MyCateClick implements View.OnClickListener {

	private String key;
	private Context context;

	public MyCateClick(Context context, String key) {
		this.key = key;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("key", key);
		intent.setClass(context, CateActivity.class);
		context.startActivity(intent);
	}

}
