/*
 * Shows a search screen: the typed text or a tapped hot keyword opens CateActivity with that text
 * as the "key" extra. A flow of keywords is drawn at random from a fixed list. onCreateView
 * inflates the layout once, and initView wires the change button, the search button and the flow
 * to this fragment's onClick before filling the flow. The change button refills the flow with a
 * new random batch. An analytics agent is told of page start and end in onResume and onPause.
 */
package com.example.tattoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.comm.widgets.KeywordsFlow;
import com.example.tattoo.activity.CateActivity;
import com.umeng.analytics.MobclickAgent;
import com.selrodor.android.R;

import java.util.Random;

public class SearchFragment extends Fragment implements View.OnClickListener{
	private View view;
	private final static String[] keywords={
		"女生纹身图案大全","翅膀纹身","世界十大禁忌纹身","般若纹身","男生纹身","女人陌道处纹身","女人隐私部纹身","世界十大最霸气纹身"
				,"手臂纹身","麒麟纹身","动物纹身","植物纹身","最潮流纹身","欧美纹身","世界最牛女人纹身","世界最牛男人纹身","最好看的纹身","超牛纹身",
		"小孩纹身","龙纹身","狮虎纹身","风景纹身","植物纹身","个性纹身","狮子纹身","虎纹身","潮流纹身","花朵纹身"};
	/**
	 * Never changes from 1, so every initFlow call in this class feeds the flow.
	 */
	private static int flag = 1;
 
	private KeywordsFlow keywordsFlow;
	private EditText ch_search_edittext;
	private TextView btnChange;
	private Button sousuo_button;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // The inflated view is kept in a field and reused. It must be detached from its old
		 // parent first, because Android throws when a view that still has a parent is added to
		 // another container.
		 if (view != null) {  
	        	// 复用已创建的视图，先从旧的父容器中移除
	        	ViewGroup parent = (ViewGroup) view.getParent();  
	            if (parent != null) {  
	                parent.removeView(view);  
	            }  
	            return view;  
		 }else {
			  view=inflater.inflate(R.layout.search_activity_layout,container,false);
			  initView(view);
			  return view;
		 }
		
	}

	public void initView(View view ){
	    /**用于把主题换另一批主题**/	
	    btnChange=(TextView)view.findViewById(R.id.ch_search_change_other);
		/**搜索框**/
		ch_search_edittext=(EditText)view.findViewById(R.id.ch_search_edittext);
		
		sousuo_button=(Button)view.findViewById(R.id.sousuo_button);
		sousuo_button.setOnClickListener(this);
		btnChange.setOnClickListener(this);
		
		
		
		/**此控件为换一换里的flow**/
		keywordsFlow=(KeywordsFlow)view.findViewById(R.id.caohua_keywordsflow);
		keywordsFlow.setDuration(750L);
		// Keyword taps come back to onClick and are handled by its last branch, the TextView
		// check.
		keywordsFlow.setOnItemClickListener(this);
		initFlow(flag);
	}

@Override
public void onClick(View v) {
	if(v.getId()==R.id.ch_search_change_other){
		keywordsFlow.rubKeywords();
        // rubKeywords runs before the new batch is fed and shown.
        initFlow(flag);	
	}else if(v.getId()==R.id.sousuo_button){
		String name=ch_search_edittext.getText().toString();
	
		// Empty text does nothing, but text made only of spaces is not empty and is sent
		// unchanged.
		if(!TextUtils.isEmpty(name)){
			Intent intent=new Intent();
			intent.putExtra("key", name);
			intent.setClass(getActivity(), CateActivity.class);
			startActivity(intent);
		}
		
	}else if(v instanceof TextView){//热词
		String name=((TextView) v).getText().toString();
		
		
		Intent intent=new Intent();
		intent.putExtra("key", name);
		intent.setClass(getActivity(), CateActivity.class);
		startActivity(intent);
		
	}
}

	  private static void feedKeywordsFlow(final int max,KeywordsFlow keywordsFlow,String[] textArray) {  
	        // 设置flowview里最大元素个数  
	        Random random=new Random();  
	        // Sets the shared static limit to eight and feeds exactly that many keywords. Indexes
	        // are drawn with replacement from the 28 entries, so one batch can repeat a keyword.
	        // One keyword is listed twice, which makes it twice as likely.
	        KeywordsFlow.MAX=8;  
	        for (int i = 0; i < KeywordsFlow.MAX; i++) {  
	            keywordsFlow.feedKeyword(textArray[random.nextInt(textArray.length)]);  
	        }  
	          
	    }  
	  
	    /* 
	     * 初始化flow  
	     */  
	    public synchronized void initFlow(int flag) {  

	            if (flag == 1) {  
	                feedKeywordsFlow(8, keywordsFlow, keywords);  
	                keywordsFlow.go2Show(2);    
	            }  
	    }  

	private final String PageName = "SearchActivity";
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd(PageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PageName);
	}
	
	
}
