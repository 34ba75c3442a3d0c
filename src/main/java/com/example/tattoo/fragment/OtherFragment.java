/*
 * Fills one list with images from eight category searches, shown through MyListAdapter over imgs
 * and pages. initView hands handler to the ChScrollView, then adds a PageNum and starts getInfo
 * for each category. Each successful answer appends its items to imgs, moves its PageNum to the
 * row where those items begin, and posts 1001. handler then refreshes the list, clears the scroll
 * view's query flag and shows the divider. The view is inflated once and returned again on later
 * onCreateView calls, so the eight requests are sent only for the first creation.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.example.comm.entity.MyImg;
import com.example.comm.entity.PageNum;
import com.example.comm.tools.MyURL;
import com.example.comm.widgets.ChScrollView;
import com.example.comm.widgets.MyListView;
import com.example.tattoo.adapter.MyListAdapter;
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
 * Lists eight categories. Each is fetched once with pn set to 1, and all results are appended to
 * the single list imgs.
 */
public class OtherFragment extends Fragment{

	private View view;
	private MyListAdapter adapter;
	private List<MyImg> imgs;
	private List<PageNum> pages;
	private MyListView listView;
	private ImageView divider;
	private ChScrollView scrollView;
	private final String pageName = "OtherFragment";
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1001 refreshes the list, clears the scroll view's query flag and shows the divider
			// once imgs has items. 1002 only clears the flag.
			if(msg.what == 1001){
				adapter.notifyDataSetChanged();
				scrollView.setIsQry(false);
				if((imgs.size() != 0) && ((divider.getVisibility() == View.GONE))){
					divider.setVisibility(View.VISIBLE);
				}
			}
			if(msg.what == 1002){
				scrollView.setIsQry(false);
			}
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A kept view is removed from its old parent before being returned, since a view can
		// belong to only one parent.
		if(view != null){
			ViewGroup parent = (ViewGroup)view.getParent();
	        if (parent != null) {
	            parent.removeView(view);
	        }
		}else{
			view = inflater.inflate(R.layout.fragment_layout3, container, false);
			initView(view);
		}
		return view;
	}
	
	public void initView(View view){
		divider = (ImageView) view.findViewById(R.id.divider);
		scrollView = (ChScrollView) view.findViewById(R.id.scrollView3);
		// handler clears the scroll view's query flag through setIsQry after each answer, whether
		// it is 1001 or 1002.
		scrollView.setHandler(handler);
		imgs = new ArrayList<MyImg>();
		pages = new ArrayList<PageNum>();
		listView = (MyListView) view.findViewById(R.id.listView3);
		adapter = new MyListAdapter(getActivity(), imgs, pages);
		listView.setAdapter(adapter);
		// Each category gets its own PageNum, added to pages before its request starts. The
		// requests run concurrently, so each answer moves its PageNum to its row's index.
		PageNum page6 = new PageNum();
		page6.setPageTotal(1);
		pages.add(page6);
		getInfo("动物纹身", page6);
		PageNum page7 = new PageNum();
		page7.setPageTotal(1);
		pages.add(page7);
		getInfo("植物纹身", page7);
		PageNum page8 = new PageNum();
		page8.setPageTotal(1);
		pages.add(page8);
		getInfo("自然纹身", page8);
		PageNum page1 = new PageNum();
		page1.setPageTotal(1);
		pages.add(page1);
		getInfo("部位纹身", page1);
		PageNum page2 = new PageNum();
		page2.setPageTotal(1);
		pages.add(page2);
		getInfo("名人纹身", page2);
		PageNum page3 = new PageNum();
		page3.setPageTotal(1);
		pages.add(page3);
		getInfo("宗教纹身", page3);
		PageNum page4 = new PageNum();
		page4.setPageTotal(1);
		pages.add(page4);
		getInfo("个性纹身", page4);
		PageNum page5 = new PageNum();
		page5.setPageTotal(1);
		pages.add(page5);
		getInfo("美女纹身", page5);
	}
	
	/**
	 * No spinner here. A failure, an empty list and a body that cannot be read all send 1002, so the
	 * scroll view's query flag is always reset.
	 */
	private void getInfo(final String word, final PageNum page){
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("q", word);
		param.put("src", "srp");
		// pn is 1 for every category here. sn comes from getHasTotal, which only a non-empty
		// answer raises.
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
						// total is set from this category's first answer only, while it is still
						// 0.
						if(page.getTotal() == 0){
							page.setTotal(obj.getInt("total"));
						}
						JSONArray array = obj.getJSONArray("list");
						// An empty list posts 1002 with no toast and leaves pages and imgs
						// untouched.
						if(array.length() == 0){
							Message mess = new Message();
							mess.what = 1002;
							handler.sendMessage(mess);
							return;
						}
						page.setHasTotal(page.getHasTotal() + array.length());
						// The PageNum is taken out and put back at imgs.size(), the index of the
						// first row this batch adds. For example, if the first answer to arrive is
						// for page1, it moves from index 3 to index 0, because imgs is still
						// empty.
						pages.remove(page);
						pages.add(imgs.size(), page);
						for(int i = 0; i < array.length(); i++){
							JSONObject obj2 = array.getJSONObject(i);
							MyImg img = new MyImg();
							img.setTitle(word);
							img.setId(obj2.getString("id"));
							img.setImgURL(obj2.getString("thumb"));
							// No duplicate check is made here, so every item of the batch is
							// appended under the category word as title.
							imgs.add(img);
						}
						Message mess = new Message();
						mess.what = 1001;
						handler.sendMessage(mess);
					} catch (Exception e) {
						// A bad body, a missing key or a list insert outside pages' range ends
						// here as 1002, so the scroll view's flag is still cleared.
						e.printStackTrace();
						Message mess = new Message();
						mess.what = 1002;
						handler.sendMessage(mess);
					}
				} catch (UnsupportedEncodingException e) {
					// Java requires every platform to support UTF-8, so this branch is not
					// expected to run.
					e.printStackTrace();
				}
			}

		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// onPause ends and onResume starts this page's MobclickAgent timing under pageName.
		MobclickAgent.onPageEnd(pageName); 
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
	}
	
	
}
