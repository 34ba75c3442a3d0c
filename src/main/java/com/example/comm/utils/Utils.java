/*
 * Static helpers and process-wide state for the image screens: a centered toast, a fixed
 * load-failure dialog, the screen size, and two image-loader option sets. The static fields are
 * shared by every caller. ImageCycleView2 reads rindex as its starting page and replaces map with
 * a new empty map each time it is built from XML. The two option sets match except that options2
 * rounds corners with a radius of 20.
 */
package com.example.comm.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.tattoo.application.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selrodor.android.R;

import java.util.Map;

public class Utils {
	public static Integer rindex=0;//当前在第几张图片
	/**
	 * Stays null until an ImageCycleView2 is inflated; the same map then goes to every
	 * displayImage call made by that view's pages.
	 */
	public static Map<String, Boolean> map=null;
	//下载图片的相关参数设置
	public static int MAX_PROGRESS=400;
	public static int progress=0;
	public static String[] urls;
	public static String downPort;
	
	// 用户利用此方法来显示消息提示信息
		public static void showMsg(Context context, String msg) {
			Toast t = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			// With CENTER gravity these offsets shift the toast 17 px right of center and 400 px
			// below it.
			t.setGravity(Gravity.CENTER, 17, 400);// 属性值跟gravity,xoffset, yoffset对应
			t.setMargin(0, 20);// 文本框的属性
			t.show();
		}
		
		// 异常提示框
		public static void showErrorMsg(Context context) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示");
			// A null listener means the button only dismisses the dialog.
			builder.setPositiveButton("确定", null);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage("加载数据失败！");
			builder.show();
		}
		
		
		// 获取屏幕信息的方法
		public static int[] getScreenDisplay() {
			// Uses the application context, so no Activity is needed; the width and height come
			// from the deprecated Display getters, in pixels.
			WindowManager wm = (WindowManager) MyApplication.getApplication()
					.getSystemService(Context.WINDOW_SERVICE);// 获取系统服务
			int width = wm.getDefaultDisplay().getWidth();// 获取屏幕分辨率宽度
			int height = wm.getDefaultDisplay().getHeight();
			return new int[] { width, height };
			
		}
		
		// UniversalImageLoader相关配置如下
		public static DisplayImageOptions options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.banner_load) // resource or
															// drawable
				.showImageForEmptyUri(R.drawable.ic_empty) // resource or
															// drawable
				.showImageOnFail(R.drawable.banner_err) // resource or drawable
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)// 鲁棒性处理
				.build();

		// UniversalImageLoader相关配置如下
		public static DisplayImageOptions options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.banner_load) // resource or
															// drawable
				.showImageForEmptyUri(R.drawable.ic_empty) // resource or
															// drawable
				.showImageOnFail(R.drawable.banner_err) // resource or drawable
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20))// 设置图片显示成圆角
				.imageScaleType(ImageScaleType.EXACTLY)// 鲁棒性处理
				.build();
	
}
