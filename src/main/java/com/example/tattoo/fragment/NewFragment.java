/*
 * Keeps a grid of images for a single fixed search word, loading it batch by batch from
 * MyURL.myHost into imgs, which ImageGridAdapter is given. The first batch is requested from
 * initView, and each later one from onScroll when the grid's end comes into view. getInfo raises
 * isQry and starts the spinner. Its callbacks parse the answer, tag each new image with the search
 * word as its title, and post 1001 or 1002 to handler, which lowers isQry and stops the spinner.
 * The view is inflated once and reused across onCreateView calls, so loaded items survive.
 */
package com.example.tattoo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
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

public class NewFragment extends Fragment implements PLA_AbsListView.OnScrollListener{

	private View view;
	private FrameLayout refresh;
	private MultiColumnListView listView;
	private ImageGridAdapter adapter;
	private List<MyImg> imgs;
	private PageNum page;
	// True while a request is on its way, so onScroll asks for no other batch meanwhile.
	private boolean isQry = false;
	private final String pageName = "NewFragment";
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1001 means a batch was appended, so the grid is refreshed. 1002 means the request
			// ended with nothing new (failure, empty list or a body it could not read). Both let
			// onScroll ask again and stop the spinner one second later, on this thread.
			isQry = false;
			if(msg.what == 1001){
				adapter.notifyDataSetChanged();
				postDelayed(new Runnable() {
					@Override
					public void run() {
						// The null check covers a view with no animation set at the time the
						// delayed stop runs.
						if(refresh.getAnimation() != null)
						refresh.getAnimation().cancel();
					}
				}, 1000);
			}
			if(msg.what == 1002){
				postDelayed(new Runnable() {
					@Override
					public void run() {
						if(refresh.getAnimation() != null)
						refresh.getAnimation().cancel();
					}
				}, 1000);
			}
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing the kept view needs it removed from any earlier parent first. The else branch,
		// which builds the view and sends the first request, runs only for the first creation.
		if(view != null){
			ViewGroup parent = (ViewGroup)view.getParent();
	        if (parent != null) {
	            parent.removeView(view);
	        }
		}else{
			view = inflater.inflate(R.layout.fragment_layout2, container, false);
			initView(view);
		}
		return view;
	}
	
	public void initView(View view){
		refresh = (FrameLayout) view.findViewById(R.id.refresh);
		imgs = new ArrayList<MyImg>();
		listView = (MultiColumnListView) view.findViewById(R.id.list);
		page = new PageNum();
		// pn carries this page total of 20 on every request, while sn carries getHasTotal, which
		// each successful batch raises.
		page.setPageTotal(20);
		page.setWord("最新纹身");
		adapter = new ImageGridAdapter(getActivity(), imgs, page);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		getInfo(page.getWord(), page);
	}
	
	/**
	 * word is final so the anonymous response handler can read it when setting each image's title.
	 */
	private void getInfo(final String word, final PageNum page){
		isQry = true;
		Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.rotating);
		refresh.startAnimation(ani);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("q", word);
		param.put("src", "srp");
		param.put("pn", page.getPageTotal());
		param.put("sn", page.getHasTotal());
		client.get(MyURL.myHost, param, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A fragment that has left its activity shows no toast.
				if(getActivity() != null) Toast.makeText(getActivity(), "请求服务端地址失败!", Toast.LENGTH_SHORT).show();
				Message mess = new Message();
				mess.what = 1002;
				handler.sendMessage(mess);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res = null;
				try {
					res = new String(responseBody, "UTF-8");
					try {
						JSONObject obj = new JSONObject(res);
						// Only the first answer sets total, while it is still 0.
						if(page.getTotal() == 0){
							page.setTotal(obj.getInt("total"));
						}
						JSONArray array = obj.getJSONArray("list");
						if(array.length() == 0){
							if(getActivity() != null) Toast.makeText(getActivity(), "没有更多图片了噢 !", Toast.LENGTH_SHORT).show();
							Message mess = new Message();
							mess.what = 1002;
							handler.sendMessage(mess);
							return;
						}
						// The raw batch length is added before filtering, so the next sn starts
						// after all items received. For example, 20 items where 5 are repeats add
						// 20 to hasTotal and 15 to imgs.
						page.setHasTotal(page.getHasTotal() + array.length());
						for(int i = 0; i < array.length(); i++){
							JSONObject obj2 = array.getJSONObject(i);
							MyImg img = new MyImg();
							// Every image in this grid gets the search word as its title.
							img.setTitle(word);
							img.setId(obj2.getString("id"));
							img.setImgURL(obj2.getString("thumb"));
							boolean flag = true;
							// An item is skipped when its thumbnail URL equals that of any item
							// already in imgs. This is a linear scan per item.
							for(int j = 0, s = imgs.size(); j < s; j++){
								if(imgs.get(j).getImgURL().equals(img.getImgURL())){
									flag = false;
									break;
								}
							}
							if(flag)imgs.add(img);
						}
						Message mess = new Message();
						mess.what = 1001;
						handler.sendMessage(mess);
					} catch (Exception e) {
						// Bad JSON, a missing key or a wrong value type still posts 1002, so isQry
						// is lowered.
						e.printStackTrace();
						Message mess = new Message();
						mess.what = 1002;
						handler.sendMessage(mess);
					}
				} catch (UnsupportedEncodingException e) {
					// UTF-8 support is required of every Java platform, so this branch is not
					// expected to run.
					e.printStackTrace();
				}
			}});
	}
	
	
	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The next batch is loaded only when no request is on its way, the last item's child
		// exists and its bottom edge is within the list's measured height.
		if(!isQry && (listView.getLastVisiblePosition() == listView.getCount() - 1) && (listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()) != null)){
			// getBottom is relative to the list's top, so comparing it with the measured height
			// tells whether the last item's bottom edge is on screen.
			if(listView.getChildAt(listView.getLastVisiblePosition() - view.getFirstVisiblePosition()).getBottom() <= view.getMeasuredHeight()){
				getInfo(page.getWord(), page);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The MobclickAgent page start and end calls pair up in onResume and onPause under
		// pageName.
		MobclickAgent.onPageEnd(pageName); 
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
	}
	
	
}
