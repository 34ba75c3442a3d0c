/*
 * Shows a two-column grid of images found for a search word passed in the Intent, and loads more
 * results as the user scrolls. initView builds the list around a shared image list and a PageNum,
 * then asks for the first batch. getInfo sends an HTTP GET and appends new images to that list,
 * skipping duplicates. It then posts 1001 or 1002 to the handler, which refreshes the adapter,
 * clears isQry and stops the spinner. onScroll calls getInfo again only while isQry is false, so
 * at most one request is on its way at a time.
 */
package com.example.tattoo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.comm.entity.MyImg;
import com.example.comm.entity.PageNum;
import com.example.comm.tools.MyURL;
import com.example.tattoo.huewu.pla.lib.MultiColumnListView;
import com.example.tattoo.huewu.pla.lib.internal.PLA_AbsListView;
import com.example.tattoo.huewu.pla.sample.ImageGridAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.selrodor.android.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:按照某些关键字搜索，然后呈现搜索结果
 *
 */
@SuppressLint("HandlerLeak")
public class CateActivity extends Activity implements PLA_AbsListView.OnScrollListener {
	
	private TextView title;
	private String key;
	private FrameLayout frameLayout;
	private MultiColumnListView listView;
	private List<MyImg>imgs;
	private PageNum page;
	private ImageGridAdapter adapter;
	private FrameLayout refresh;
	// True while a request is on its way, so onScroll asks for no other batch meanwhile.
	private boolean isQry=false;

	//页面统计标识
	private final String PageName="CateActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cate_activity_layout);
		// The "key" extra serves both as the title text and as the search word for every request.
		key=getIntent().getStringExtra("key");
		initView();
	}
	public void initView(){
		refresh=(FrameLayout)findViewById(R.id.refresh);
		frameLayout=(FrameLayout)findViewById(R.id.back);
		frameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title=(TextView)findViewById(R.id.title);
		title.setText(key);
		imgs=new ArrayList<MyImg>();
		listView=(MultiColumnListView)findViewById(R.id.list);
		// page is shared with the adapter, and each successful response moves its offset forward.
		page=new PageNum();
		page.setPageTotal(20);
		page.setWord(key);
		// The adapter holds the same imgs list that responses append to, so notifyDataSetChanged
		// in the handler is enough to show new entries.
		adapter=new ImageGridAdapter(CateActivity.this,imgs,page);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		// The first batch is requested here, and later batches are requested from onScroll.
		getInfo(key,page);
	}
	/**
	 * 描述：从服务器接口请求数据
	 * @param word  关键字
	 * @param page  页数
	 */
	private void getInfo(final String word,final PageNum page){
		// Set before the request starts and cleared only in the handler, so scrolling can't start
		// a second request meanwhile.
		isQry=true;
		Animation ani=AnimationUtils.loadAnimation(CateActivity.this, R.anim.rotating);
		refresh.startAnimation(ani);
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams param=new RequestParams();
		param.put("q",word);
		param.put("src","srp");
		// pn carries the count of 20 set in initView, and sn carries how many results have been
		// received so far.
		param.put("pn",page.getPageTotal());
		param.put("sn", page.getHasTotal());
		client.get(MyURL.myHost, param, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// The 1002 message clears isQry so that scrolling can retry.
				Toast.makeText(CateActivity.this, "请求服务端地址失败!", Toast.LENGTH_SHORT).show();
				Message mess=new Message();
				mess.what=1002;
				handler.sendMessage(mess);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String res=null;
				try {
					res =new String(responseBody,"UTF-8");
					try{
						JSONObject obj1=new JSONObject(res);
						// total is read only while it is still 0, so normally the first successful
						// response sets it.
						if(page.getTotal()==0)
							page.setTotal(obj1.getInt("total"));
						JSONArray arr=obj1.getJSONArray("list");
						if(arr.length()==0){
							Toast.makeText(CateActivity.this, "没有更多图片了噢 !", Toast.LENGTH_SHORT).show();
							Message mess=new Message();
							mess.what=1002;
							handler.sendMessage(mess);
							return;
						}
						// The offset grows by the whole batch length, duplicates included, so the
						// next sn starts past this batch. For example, with hasTotal 20 and 20
						// items, the next sn is 40 even if 3 of them are dropped below.
						page.setHasTotal(page.getHasTotal()+arr.length());
						for(int k=0;k<arr.length();k++){
							JSONObject obj=arr.getJSONObject(k);
							MyImg myImg=new MyImg();
							myImg.setTitle(word);
							myImg.setId(obj.getString("id"));
							myImg.setImgURL(obj.getString("thumb"));
							// Linear search by thumbnail URL: the item is appended only when the
							// loop runs to size without a match.
							int i=0,size=imgs.size();
							for(;i<size;i++){
								if(imgs.get(i).getImgURL().equals(myImg.getImgURL()))
									break;
							}
							if(i==size){
								imgs.add(myImg);
							}
						}
						Message mess=new Message();
						mess.what=1001;
						handler.sendMessage(mess);
					}catch (Exception e) {
						e.printStackTrace();
						Message mess=new Message();
						mess.what=1002;
						handler.sendMessage(mess);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 1001 means new images arrived, and 1002 means a failure, an empty batch or a body that could
	 * not be read. Both let onScroll ask again and stop the spinner after one second, on this
	 * thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Cleared for any message, so both outcomes allow the next scroll request.
			isQry=false;
			if(msg.what==1001){
				adapter.notifyDataSetChanged();
				// The spinner keeps turning for one second after new data arrives, and
				// getAnimation is checked because the animation may already be gone.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						if(refresh.getAnimation()!=null){
							refresh.getAnimation().cancel();
						}
					}
				}, 1000);
			}
			if(msg.what==1002){
				postDelayed(new Runnable() {
					@Override
					public void run() {
						if(refresh.getAnimation()!=null){
							refresh.getAnimation().cancel();
						}
					}
				}, 1000);
			}
		};
	};
	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		
	}
	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// More results are requested only when no request is on its way and the last item is laid
		// out with its bottom edge within the list's height. The null check covers a child that is
		// not attached yet.
		if(!isQry && listView.getLastVisiblePosition()==listView.getCount()-1 && listView.getChildAt(listView.getLastVisiblePosition()-listView.getFirstVisiblePosition())!=null
				&& listView.getChildAt(listView.getLastVisiblePosition()-view.getFirstVisiblePosition()).getBottom()<=view.getMeasuredHeight()){
			getInfo(key,page);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The Umeng page timing ends before the session pause, mirroring the order used in
		// onResume.
		MobclickAgent.onPageEnd(PageName);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PageName);
		MobclickAgent.onResume(this);

	}
}
