/*
 * Full-screen viewer that pages through image URLs handed over in the launching intent, starting
 * at the index given there, with the battery level and the time in the title bar. Taps on the
 * right, left or middle of the screen go forward, go back, or toggle an action overlay. The
 * overlay can share the current image, save a drawing of the pager to the gallery, set that
 * drawing as wallpaper, or open a brightness slider whose value lives in MyApplication. getNewData
 * fetches the next page of search results and appends unseen URLs to imgs and mImageUrl,
 * refreshing the pager. Meanwhile the center view shows as a loading indicator until a handler
 * message hides it.
 */
package com.example.tattoo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.example.comm.entity.Add;
import com.example.comm.entity.MyImg;
import com.example.comm.entity.PageNum;
import com.example.comm.tools.MyURL;
import com.example.comm.utils.DateUtil;
import com.example.comm.utils.ScreenBrightnessTool;
import com.example.comm.utils.Utils;
import com.example.comm.widgets.ImageCycleView2;
import com.example.imageloader.ImageLoader;
import com.example.tattoo.application.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.selrodor.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides the gesture and seek bar callbacks, it implements Add, whose start and stop are empty
 * here while getNewData and updateIndex do the paging work.
 */
@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class ShowingActivity extends Activity implements
		GestureDetector.OnGestureListener, SeekBar.OnSeekBarChangeListener, Add{
	
	private final String PageName = "ShowingActivity" ;  
	/**
	 * Kept parallel to imgs: both lists get the same URLs in the same order, first in initView and
	 * then for each new image in getNewData.
	 */
	private ArrayList<String> mImageUrl = null;//需要显示的图片地址
	private TextView tv_showindex,tv_title,tv_book_operateindex,tv_time;
	private ImageCycleView2 ch_read_view;//需要显示的图片滚动组件
	private LayoutInflater inflater;
	private FrameLayout layout;//页面的主布局
	private LinearLayout center;
	private List<MyImg> imgs;//所有下载的图信息集合
	private int number;//记当前索引
	private PageNum page;//存当前网络下载地址状态的实体
	/**
	 * In pixels; a fling must cover more than this horizontally for onFling to record its
	 * distance.
	 */
	private int horizontalMinDistance = 180;//移动的最小距离
	private int minVelocity = 0;//滑动的最小速度
	private ScreenBrightnessTool sBrightnessTool;//亮度调节实体
	private SeekBar sb_light;//亮度调节控件
	private int scrolldis = 0;//滑动的距离
	private boolean isPortrait = true; //为true时按屏幕宽高判断点击区域
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void  handleMessage(Message msg) { //处理接收消息回调函数
			super.handleMessage(msg);
			// 1001 follows a page that loaded, and 1002 follows a failure, an empty page or a body
			// that could not be read. Both hide the loading view.
			switch(msg.what){
			case 1001:
				if(center.getVisibility()==View.VISIBLE)
					center.setVisibility(View.GONE);
				break;
			case 1002:
				if(center.getVisibility()==View.VISIBLE)
					center.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	int width = 0,height = 0;//屏幕高宽
	long endTime = 0;
	/**
	 * Holds whether the center tap should add the overlay, set fresh on each center tap.
	 */
	boolean flag = true;
	/**
	 * Taps within 100 ms of the last accepted one are ignored by onSingleTapUp.
	 */
	private long lastTapTime = 0;//上次点击的时间
	boolean iscycle = false;
	int loadsize = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Battery changes are a sticky broadcast, so the receiver also hears the current level
        // soon after registering. It is unregistered in onDestroy.
        registerReceiver(batteryReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED)); 
		
		// The title feature has to be requested before setContentView, otherwise Android rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_reading);
		onTrimMemory(TRIM_MEMORY_COMPLETE);
		initView();
	}
	
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0); 
            tv_title.setText("电量:"+level+"%");
            tv_time.setText("时间:"+DateUtil.getTime());
        }
    };
	
    /**
     * 初始化页面
     */
	private void initView(){
		center = (LinearLayout) findViewById(R.id.center);
		tv_showindex=(TextView) findViewById(R.id.tv_showindex);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		layout = (FrameLayout) findViewById(R.id.layout_read);
		ch_read_view = (ImageCycleView2) findViewById(R.id.ch_read_view);
		mImageUrl=new ArrayList<String>();
		// The intent carries the image list, the search state used to fetch more pages, and the
		// starting index, which defaults to 0.
		imgs=(List<MyImg>) getIntent().getSerializableExtra("imgs");
		page = (PageNum) getIntent().getSerializableExtra("page");
		number = getIntent().getIntExtra("rindex", 0);
		//根据索引，把下载的图片地址集合传到ImageCycleView中
		for(int k=0;k<imgs.size();k++){	
			// Only the URLs go to the pager; the MyImg objects stay in imgs for duplicate checks
			// in getNewData.
			mImageUrl.add(imgs.get(k).getImgURL());
		}
		// The starting index is also copied into the static Utils.rindex, where other code can
		// read it.
		Utils.rindex=number;
		// Hands the URL list, the image-loading listener and this activity to the pager.
		ch_read_view.setImageResources(mImageUrl, mAdCycleViewListener,ShowingActivity.this);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		layout = (FrameLayout) findViewById(R.id.layout_read);
		//调节亮度
		sBrightnessTool=ScreenBrightnessTool.Builder(ShowingActivity.this);
		// -20 marks that no brightness was chosen yet; otherwise the last chosen value is applied
		// when the screen opens.
		if(MyApplication.brightness!=-20){
			ScreenBrightnessTool.setBrightness(this, MyApplication.brightness);
		}
		// The pixel sizes read here are the basis of all three tap-zone tests.
		getXy();
	}
	
	/**
	 * 获的当前屏幕的X，Y值
	 */
	private void getXy(){
		WindowManager wm = (WindowManager) this
		        .getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();  
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}
	
	/**
	 * 异步圈用于从服务器端加载图片用的
	 */
	private ImageCycleView2.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView2.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
		}
		@Override
		public void displayImage(String imageURL, ImageView imageView, Map<String, Boolean> map) {
			onTrimMemory(TRIM_MEMORY_COMPLETE);
			// Each page image is loaded by URL through the shared ImageLoader into the view the
			// pager supplies.
			ImageLoader.getInstance(ShowingActivity.this).DisplayImage(imageURL, imageView);
		}
	};
	
	public void onclick(View view){
		switch(view.getId()){
		case R.id.btn_operate_back://退出
			finish();
			break;
		case R.id.iv_book_share://分享到
			// The share link is the URL at the pager's current index, so it always matches the
			// image on screen.
			String imageURL = mImageUrl.get(ch_read_view.mImageIndex);//分享地址
			showShare(getApplicationContext() ,null,true,imageURL);
			break;
		case R.id.ll_book_showdown://保存图片
			Utils.showMsg(ShowingActivity.this, "截图成功！");
			// Passing false means no 1003 message is sent after the save.
			SaveImageTask saveTask = new SaveImageTask(false);
			// execute runs onPreExecute at once on this thread, and that reads saveView, so
			// saveView must be set before execute is called.
			saveView = ch_read_view;
			saveTask.execute();
			break;
		case R.id.btn_book_setshow://设置为桌面图像
			Utils.showMsg(ShowingActivity.this, "设置背景图片成功！");
			SetImageTask setTask = new SetImageTask();
			saveView = ch_read_view;
			setTask.execute();
			break;
		case R.id.btn_adjust_light://调节亮度
			// Index 1 of the main layout holds the overlay on top of the pager; the brightness
			// panel replaces it, so only one overlay shows at a time.
			layout.removeViewAt(1);
			View view_light = inflater.inflate(R.layout.dialog_adjust_light, null);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			params.gravity=Gravity.CENTER;
			sb_light = (SeekBar) view_light.findViewById(R.id.sb_light);
			// With no stored value yet, the slider starts from the system brightness, which is
			// then kept in MyApplication.
			if(MyApplication.brightness==-20){
				MyApplication.brightness= sBrightnessTool.getSystemBrightness();
			}
			sb_light.setProgress(MyApplication.brightness);
			sb_light.setOnSeekBarChangeListener(ShowingActivity.this);
			layout.addView(view_light,1,params);
			break;
		}
	}
	
	private ImageCycleView2 saveView;
	
	/**
	 * Draws saveView, on the UI thread, for a task to save or set in the background.
	 * @return the view's picture, or null without a view
	 */
	private Bitmap drawSaveView(){
		// With no view to draw, both tasks get null and skip their work.
		if(saveView==null)
			return null;
		// 最重要的代码就是buildDrawingCache，其含义是将视图在缓冲区中缓冲，如果没有这一步，
		//getDrawingCache()即返回null。
		saveView.setDrawingCacheEnabled(true);
		saveView.buildDrawingCache();
		return saveView.getDrawingCache();
	}
	
	class SetImageTask extends AsyncTask<Void, Integer, Integer> {
		private Bitmap bitmap;
		
		// The view is drawn here, on the UI thread; the background only sets the wallpaper.
		@Override
		protected void onPreExecute() {
			bitmap = drawSaveView();
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			// A null drawing leaves the wallpaper unchanged.
			if(bitmap!=null){
				putWallpaper(bitmap);
			}
			return null;
		}
	}
	
	class SaveImageTask extends AsyncTask<Void, Integer, Integer>{
		
		/**
		 * When true, takeScreenShot posts message 1003 carrying the saved path.
		 */
		private boolean notifyHandler = true;
		private Bitmap bitmap;
		
		public SaveImageTask(boolean notifyHandler){
			this.notifyHandler = notifyHandler;
		}
		
		// The view is drawn here, on the UI thread; the background only saves the picture.
		@Override
		protected void onPreExecute() {
			bitmap = drawSaveView();
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			// A null drawing still reaches takeScreenShot, which then saves nothing and returns
			// null.
			if(saveView!=null){
				takeScreenShot(bitmap, notifyHandler);
			}
			return null;
		}
		
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}
	
	//普通动作
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	
	//点击事件
	@Override
	public boolean onSingleTapUp(MotionEvent detection) {
		// Tests run right, then center, then left. With a 1080x1920 screen, a tap at (540, 960)
		// fails both right tests (x not over 720; y not over 1280) and falls in the center box.
		// The three zones do not overlap, and a tap outside all of them, such as (200, 1800), does
		// nothing.
		if(System.currentTimeMillis() - lastTapTime > 100) {
			//防止多次点击
			lastTapTime = System.currentTimeMillis();
			//右边事件
			if (getIsRight(detection)) {
				ch_read_view.next();
			}		
			//中间事件
			else if (getIsCenter(detection)) {
				// A center tap toggles the overlay: if anything sits above the pager, it is
				// removed and nothing is added; otherwise the action overlay is added.
				if(layout.getChildCount()>1){
					layout.removeViewAt(1);
					flag=false;
				}else{
					flag=true;
				}
				if (flag) {
					View view2 = inflater.inflate(R.layout.activity_operate, null);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					params.gravity=Gravity.BOTTOM;
					view2.getBackground().setAlpha(0);//透明度
					// Added at index 1 so it sits just above the pager, the slot the brightness
					// button and the next center tap work on.
					layout.addView(view2,1,params);
					flag = false;
				}
			}
			//左边事件
			else if (getIsLeft(detection)) {
					ch_read_view.pre();
			}
		}

		
		return false;
	}
	
	/**
	 * 获得左手边点击事件
	 * @param detection 点击事件
	 * @return
	 */
	public boolean getIsLeft(MotionEvent detection){
		boolean b = false;
		if(isPortrait){
			// Left zone: the left third between the top and bottom elevenths, or the whole top
			// third at any x. With 1080x1920, x<360 and 174<y<1745, or y<640. When isPortrait is
			// false, width and height swap roles in all three zone tests.
			if((detection.getX()<width/3&&detection.getY()>height/11&&detection.getY()<height*10/11) || (detection.getY()<height/3))
				b = true;	
		}else{
			if((detection.getX()<height/3&&detection.getY()>width/11&&detection.getY()<width*10/11) || (detection.getY()<width/3))
				b = true;	
		}
		return b;
	}
	
	/**
	 * 获得右手边点击事件
	 * @param detection
	 * @return
	 */
	public boolean getIsRight(MotionEvent detection){
		boolean b = false;
		if(isPortrait){
			// Right zone: the right third between the top and bottom elevenths, or the bottom
			// third right of x = width/3. With 1080x1920 that is x>720 and 174<y<1745, or x>360
			// and y>1280.
			if((detection.getX()>width*2/3&&detection.getY()>height/11&&detection.getY()<height*10/11) || (detection.getX()>width/3 && detection.getY()>height*2/3))
				b = true;
		}else{
			if((detection.getX()>height*2/3&&detection.getY()>width/11&&detection.getY()<width*10/11) || (detection.getX()>height/3 && detection.getY()>width*2/3))
				b = true;
		}
		return b;
	}
	
	/**
	 * 获得中间点击事件
	 * @param detection
	 * @return
	 */
	public boolean getIsCenter(MotionEvent detection){
		boolean b = true;
		if(isPortrait){
			// Center zone: the middle third on both axes, which is 360<x<720 and 640<y<1280 with
			// 1080x1920.
			if(!((width/2-width/6<detection.getX())&&(detection.getX()<width/2+width/6)&&(detection.getY()>height/3)&&(detection.getY()<height*2/3)))
				b = false;
		}else{
			if(!((height/2-height/6<detection.getX())&&(detection.getX()<height/2+height/6)&&(detection.getY()>width/3)&&(detection.getY()<width*2/3)))
				b = false;
		}
		return b;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Either direction stores a positive distance: a 300-pixel swipe left or right both give
		// scrolldis 300, and shorter swipes leave it unchanged.
		if (e1.getX() - e2.getX() > horizontalMinDistance
				&& Math.abs(velocityX) > minVelocity) {
			scrolldis = (int) (e1.getX()-e2.getX());
			

		} else if (e2.getX() - e1.getX() > horizontalMinDistance
				&& Math.abs(velocityX) > minVelocity) {
			scrolldis= (int) (e2.getX()-e1.getX());
		}
		return true;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The bar is pushed back to 1 so it never rests at 0; that change calls back here with 1.
		// The value is stored in MyApplication, so it carries over to the next time this screen
		// opens.
		if(progress==0){
			seekBar.setProgress(1);
			return;
		}
		MyApplication.brightness=progress;
		ScreenBrightnessTool.setBrightness(ShowingActivity.this, progress);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page timing is ended here and started in onResume, using the same page name.
		MobclickAgent.onPageEnd(PageName); 
	    MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(PageName);
		MobclickAgent.onResume(this); 
	}

	@Override
	public void start(String url) {
		
	}

	@Override
	public void stop() {
		
	}
	
	@Override
	public void getNewData() {
		// center is the loading indicator. Messages 1001 and 1002 both hide it again. While it
		// shows, a request is on its way and no other is made.
		if(center.getVisibility()==View.VISIBLE)
			return;
		center.setVisibility(View.VISIBLE);
		
		// A new client is made for each request; the result arrives through the handler passed to
		// get.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("q", page.getWord());
        param.put("src", "srp");
		// pn sends the page count and sn the number of results already received, so each
		// successful page moves sn on by the size of its list.
		param.put("pn", page.getPageTotal());
		param.put("sn", page.getHasTotal());
		
		client.get(MyURL.myHost, param, new AsyncHttpResponseHandler() {//从服务器获得图片信息
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				Toast.makeText(ShowingActivity.this, "请求服务端地址失败!", Toast.LENGTH_SHORT).show();
				Message mess = new Message();
				mess.what = 1002;
				handler.sendMessage(mess);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String res = null;
				try {
					res = new String(responseBody, "UTF-8");
					try {
						JSONObject obj=new JSONObject(res);
						// The total is taken from the first response only, while it is still 0.
						if(page.getTotal()==0){
							page.setTotal(obj.getInt("total"));
						}
						JSONArray jsonarray1=obj.getJSONArray("list");
						if(jsonarray1.length()==0){
							Toast.makeText(ShowingActivity.this, "没有更多图片了噢 !", Toast.LENGTH_SHORT).show();
							Message mess = new Message();
							mess.what = 1002;
							handler.sendMessage(mess);
							return;
						}
						// Counted before duplicates are dropped: a list of 30 raises hasTotal from
						// 30 to 60 even if some URLs are already shown.
						page.setHasTotal(page.getHasTotal()+jsonarray1.length());
						for(int k=0;k<jsonarray1.length();k++){
							JSONObject json = jsonarray1.getJSONObject(k);
							MyImg img = new MyImg();
							img.setTitle(page.getWord());
							img.setId(json.getString("id"));
							img.setImgURL(json.getString("thumb"));
							int j=0;
							// A URL is appended only if it is not already in imgs, the list
							// received with the intent and extended with every URL appended here.
							int imgssize=imgs.size();
							for(j=0;j<imgssize;j++){
								if(imgs.get(j).getImgURL().equals(img.getImgURL())){
									break;
								}
							}
							// j reaches the list size only when the search loop ran to the end
							// without a match.
							if(j == imgs.size()){
								imgs.add(img);
								mImageUrl.add(img.getImgURL());
								// The adapter is told of each appended URL so the pager can page
								// into it.
								ch_read_view.getAdapter().notifyDataSetChanged();
							}
						}
						Message mess = new Message();
						mess.what = 1001;
						handler.sendMessage(mess);
					} catch (Exception e) {
						e.printStackTrace();
						Message mess = new Message();
						mess.what = 1002;
						handler.sendMessage(mess);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void updateIndex(){
		String show = null;
		// For example, index 4 with 30 loaded and a total of 500 shows "页数:5/30/500"; an index
		// past the list leaves the text null.
		if(ch_read_view.mImageIndex+1<=mImageUrl.size()){
			show = "页数:"+(ch_read_view.mImageIndex+1)+"/"+mImageUrl.size()+"/"+page.getTotal();
		}
		tv_showindex.setText(show);
		if(tv_book_operateindex!=null){
			tv_book_operateindex.setText(show);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(batteryReceiver); 
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * 获取主布局
	 * @return
	 */
	public FrameLayout getLayout(){
		return layout;
	}
	
	/**
	 * 截取屏幕并保存
	 * @param b the view's picture, drawn on the UI thread
	 * @return
	 */
	@SuppressWarnings("unused")
	public String takeScreenShot(Bitmap b, boolean notifyHandler)
	{
		// The path of the saved file, or null when there was no picture or the write failed.
		String name = null;
		if(b != null) {
			// 保存图片
			name = saveImageToGallery(ShowingActivity.this, b);
			if(notifyHandler){
				Message message = new Message();
				message.what = 1003;
				message.obj = name;
				handler.sendMessage(message);
			}
		}
		return name;
	}
	
	/**
	 * 保存图片
	 * @param context
	 * @param bmp
	 */
	public String saveImageToGallery(Context context, Bitmap bmp) {
		// 首先保存图片
		String fileName = System.currentTimeMillis()+".jpg";
		// The name is the current time in milliseconds, so two saves in the same millisecond would
		// write to the same file.
		String realPath=Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + fileName;
		
		//直接保存到目录
		FileOutputStream fos;
		// A write error returns null, and no media scan runs.
		try {
			fos = new FileOutputStream(realPath);
			
			if (fos != null){
				// JPEG at quality 100, the highest setting.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		//通知图库扫描新文件
		Uri uri = Uri.fromFile(new File(realPath));
		// The gallery is told of the new file twice, once by broadcast and once through a scanner
		// connection whose callback does nothing.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
		
		MediaScannerConnection.scanFile(context, new String[] { realPath }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
					}
				});
		return realPath;
	}
	/**
	 * 设置为壁纸
	 * @param bitmap
	 */
	private void putWallpaper(Bitmap bitmap){
		try
		{
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
			// Called from SetImageTask's background step; a failure is only printed.
			wallpaperManager.setBitmap(bitmap);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 分享功能
	 * @param context
	 * @param platformToShare 平台之一
	 * @param showContentEdit 是否显示编辑页
	 */
	public static void showShare(Context context, String platformToShare, boolean showContentEdit, String imageURL) {
		// Static, so it needs only a context and the image URL.
		OnekeyShare oks = new OnekeyShare();
		
		// 设置是否直接分享
		oks.setSilent(!showContentEdit);
		// 指定分享平台，和slient一起使用可以直接分享到指定的平台
		if (platformToShare != null) {
			// With no platform given, the user picks one from the list, minus the three hidden
			// below.
			oks.setPlatform(platformToShare);
		}
		// 编辑页面显示为Dialog模式
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// Called here with showContentEdit true, so the edit page appears as a dialog rather than
		// sharing silently.
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		
		// The same image URL serves as title link, image, link and site link.
		oks.setTitle("我喜欢的纹身，分享给你 ！");//标题
		oks.setTitleUrl(imageURL);
		oks.setText("纹身图片分享");
		oks.setImageUrl(imageURL);
		oks.setUrl(imageURL);
		oks.setComment("分享的纹身，很漂亮，你看看！");
		oks.setSite("");
		oks.setSiteUrl(imageURL);

		oks.setVenueName("ShareSDK");
		oks.setShareFromQQAuthSupport(false);
		
		// 隐藏平台
		oks.addHiddenPlatform(WechatFavorite.NAME);
		oks.addHiddenPlatform(Email.NAME);
		oks.addHiddenPlatform(ShortMessage.NAME);

		oks.show(context);
	}
	
	/**
	 * 图片view资源的回收
	 */
	public class RecycleBitmapInLayout{
		/**
		 * When true, recycle also passes each ImageView to recycleBackgroundBitMap.
		 */
		private boolean flagWithBackground = false;

		/**
		 * 
		 * @param flag 是否要回收BackgroundBitMap，即是背景图的Bitmap
		 */
		public RecycleBitmapInLayout(boolean flag){
			this.flagWithBackground  = flag;
		}

		/**
		 * 	回收在Layout里的所有Bitmap资源
		 * @param layout:要进行资源回收的根Layout
		 */
		public void recycle(ViewGroup layout){
			View subView = null;
			// Walks the view tree depth first: groups are searched recursively and each ImageView
			// found has its bitmap recycled.
			for(int i= 0; i < layout.getChildCount(); i++){
				subView = layout.getChildAt(i);
				if(subView instanceof ViewGroup){
					recycle((ViewGroup)subView);
				}else if(subView instanceof ImageView){
					recycleImageViewBitMap((ImageView)subView);
					if(flagWithBackground){
						recycleBackgroundBitMap((ImageView)subView);
					}
				}
			}
		}

		/**
		 * 	回收背景图的Bitmap，背景色为颜色，背景图为bitmap时用到
		 * @param view
		 */
		private void recycleBackgroundBitMap(ImageView view){
			if(null != view){
				ColorDrawable cd = (ColorDrawable)view.getBackground();
			}
		}

		/**
		 * 	回收ImageView的源文件
		 * @param iv
		 */
		private void recycleImageViewBitMap(ImageView iv){
			if(null != iv){
				// Each ImageView reached must hold a BitmapDrawable or nothing, since the cast
				// throws on any other drawable type.
				BitmapDrawable bd = (BitmapDrawable)iv.getDrawable();
				recycleBitmapDrawable(bd);
			}
		}

		/**
		 * 	得到BitmapDrawable对象并回收BitmapDrawable
		 * @param bd
		 */
		private void recycleBitmapDrawable(BitmapDrawable bd){
			if(null != bd){
				Bitmap bitmap = bd.getBitmap();
				recycleBitmap(bitmap);
			}
		}

		/**
		 * 	回收Bitmap
		 * @param bitmap：待回收的Bitmap
		 */
		private void recycleBitmap(Bitmap bitmap){
			// Bitmaps already recycled are skipped, so running recycle twice over one layout is
			// harmless.
			if(null != bitmap && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
	}
	
}
