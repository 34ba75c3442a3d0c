/*
 * Full-screen pager that shows one zoomable TouchImageView per URL and moves through them by
 * swipes or by next and pre. The view must come from XML, and setImageResources must run before
 * paging: it builds the adapter and jumps to Utils.rindex. Touch handling turns pager scrolling on
 * for drags and turns it off when the image edge in the drag direction is already in view.
 * Selecting the last URL asks the Add host for more data, and each selection tells it to update
 * its index. The host is cast to ShowingActivity on touch, so it must be one.
 */
package com.example.comm.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.comm.entity.Add;
import com.example.comm.utils.ShowOperate;
import com.example.comm.utils.Utils;
import com.example.tattoo.activity.ShowingActivity;
import com.selrodor.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageCycleView2 extends LinearLayout implements ShowOperate {

	/**
	 * Host callbacks; the touch handler also casts this to ShowingActivity to remove its bar and
	 * report taps.
	 */
	private Add add;
	ArrayList<String> imageUrlList;
	private ImageCycleAdapter mAdvAdapter;
	public MyViewPager mAdvPager = null;
	/**
	 * Sized in setImageResources; next and pre treat a non-null value as the sign that the pager
	 * is set up.
	 */
	public ImageView[] mImageViews = null;
	public int mImageIndex = 0;// 用于确定当前展示的图片
	private Context mContext;
	/**
	 * The adapter's constructor replaces this with the list passed to setImageResources, so both
	 * names refer to one list.
	 */
	private ArrayList<String> mAdList = new ArrayList<String>();
	/**
	 * Cleared when a DOWN removes the bottom bar; while it is false, next and pre do nothing. It
	 * is set true again on a DOWN only when the layout has no second child.
	 */
	boolean flag=true;//判断是否关闭底部状态条

	/**
	 * Inflates nothing, so mAdvPager and mContext stay null; setImageResources needs the XML
	 * constructor.
	 */
	public ImageCycleView2(Context context) {
		super(context);
	}

	public ImageCycleView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A fresh map for each view inflated from XML; every displayImage call from this view gets
		// it.
		Utils.map=new HashMap<String, Boolean>();
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view2,
				this);
		mAdvPager = (MyViewPager) findViewById(R.id.adv_pager);
		mAdvPager.setScroll(false);//关闭滚动
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Keeps five pages alive on each side of the current one, so destroyItem runs only for
		// pages farther away.
		mAdvPager.setOffscreenPageLimit(5);//5张图预加载，用于流畅
	}

	public void setImageResources(ArrayList<String> imageUrlList,
			ImageCycleViewListener imageCycleViewListener,Add add) {
		// Starts from the shared Utils.rindex; for example, rindex 3 with 10 URLs opens the fourth
		// image.
		mImageIndex=Utils.rindex;//从那张图片开始显示
		this.add=add;
		this.imageUrlList=imageUrlList;
		// 图片列表
		int imageCount = imageUrlList.size();
		mImageViews = new ImageView[imageCount];
		
		// 设置适配器，将列表图片传入
		mAdvAdapter = new ImageCycleAdapter(mContext, imageUrlList,
				imageCycleViewListener, add);
		mAdvPager.setAdapter(mAdvAdapter);// 执行ImageCycleAdapter中的instantiateItem方法服用viewpager的缓存机制
		mAdvPager.setCurrentItem(mImageIndex);//从第几张图片开始显示
	}
	
	public PagerAdapter getAdapter() {
		return mAdvAdapter;
	}
    
    @Override
	public void next() {
  		// At the last index, e.g. 9 of 10 URLs, the index stays at 9 and the host is asked for
  		// more data instead of moving.
  		if (mImageViews != null && flag) {
  			if(mImageIndex >= imageUrlList.size()-1){
  				mImageIndex=imageUrlList.size()-1;
  				add.getNewData();
  			}else{
  			//恢复原图(复位)
			// The page shown holds the image view tagged with its URL; at scale 1 its next layout
			// fits the picture again.
			View shown = mAdvPager.findViewWithTag(imageUrlList.get(mImageIndex));
			if (shown instanceof TouchImageView) {
				((TouchImageView) shown).saveScale = 1f;
				shown.requestLayout();
			}
  			// The index is raised before the pager moves, and onPageSelected then sets it to the
  			// same value.
  			mAdvPager.setCurrentItem(++mImageIndex);
  			} 
  		}
  	}

  	@Override
  	public void pre() {
  		if (mImageViews != null && flag) {
  			// At index 0 nothing moves; otherwise the index drops before the pager moves.
  			if(mImageIndex <= 0){
  				mImageIndex=0;
  			}else{
  			mAdvPager.setCurrentItem(--mImageIndex);
  			} 
  		}
  	}
	
	

	/**
	 * 装载图片的适配器
	 */
	@SuppressLint("ClickableViewAccessibility")
	private class ImageCycleAdapter extends PagerAdapter {
		/**
		 * Read once when the adapter is built; the edge checks on MOVE compare image edges with
		 * these sizes.
		 */
		int width= Utils.getScreenDisplay()[0];//获取屏幕宽度
		int height= Utils.getScreenDisplay()[1];//获取屏幕高度
		private ArrayList<ImageView> mImageViewCacheList;
		/**
		 * One LayoutParams object is shared by every page wrapper, so the gravity set in
		 * instantiateItem applies to all of them.
		 */
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		private Context mContext;
		private ImageCycleViewListener mImageCycleViewListener;
		private Add add;

		public ImageCycleAdapter(Context context, ArrayList<String> adList,
				ImageCycleViewListener imageCycleViewListener,Add add) {
			mContext = context;
			// Assigns the outer view's mAdList, since this inner class declares none; getCount and
			// instantiateItem read that list.
			mAdList = adList;
			mImageCycleViewListener = imageCycleViewListener;
			mImageViewCacheList = new ArrayList<ImageView>();
			this.add=add;
		}

		@Override
		public int getCount() {
			return mAdList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Pages are the LinearLayout wrappers returned by instantiateItem, so comparing
			// identity is enough.
			return view == obj;
		}

		
		@Override
		public void destroyItem(View container, int position, Object object) {
      
		
		// The object is the wrapper built in instantiateItem, whose first and only child is the
		// TouchImageView.
		LinearLayout ll=(LinearLayout) object;
		TouchImageView view=(TouchImageView)ll.getChildAt(0);
		view.getDrawingCache();
		// Clears the drawable so the view no longer holds the loaded image before the page is
		// removed.
		view.setImageResource(0);
		
		 ((ViewPager) container).removeView(ll);
		}

		
		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String imageUrl = mAdList.get(position);
			
			LinearLayout rl=new LinearLayout(mContext);
			params.gravity=Gravity.CENTER;
			rl.setLayoutParams(params);//设置布局居中
			
			TouchImageView imageView;
			// A TouchImageView is taken from the reuse list when one is there; otherwise a new one
			// is made.
			if (mImageViewCacheList.isEmpty()) {
				imageView = new TouchImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.MATRIX);// 这个很重要，控件大收缩时改图不至于变形
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
				imageView.setLayoutParams(lp);
				
				
			} else {
				imageView = (TouchImageView) mImageViewCacheList.remove(0);
				imageView.setScaleType(ImageView.ScaleType.MATRIX);// 这个很重要，控件大收缩时改图不至于变形
			}
			
			
		
			//实现ImageView 自身及其子项图片（有的话）的滑动事件监听
			imageView.setOnTouchListener(new OnTouchListener() {
				
				// count counts events since the last handled drag or release; distance sums the
				// finger's moves since the DOWN, |dx| + |dy| each, whether or not the image moved.
				float fixTransX,fixTransY;
				float distance=0;
				int count=0;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					TouchImageView view=(TouchImageView)v;
					// The scale detector sees every event first; the switch below handles dragging
					// and taps, and the matrix is applied after it.
					view.mScaleDetector.onTouchEvent(event);//先交给缩放手势处理
					   PointF curr = new PointF(event.getX(), event.getY());
					   // Counted before the switch, so a DOWN followed straight by an UP gives
					   // count 2 at the UP when the count started at 0.
					   count++;
					   switch (event.getAction()) {
					   case MotionEvent.ACTION_DOWN://单点移动模式
						   view.last.set(curr);
			                 view.start.set(view.last);
			                 view.mode = TouchImageView.DRAG;//拖动模式
			                 distance=0;
			                 //移除底部bar
			                 if(((ShowingActivity)add).getLayout().getChildAt(1) instanceof View){
			                	 if(((ShowingActivity)add).getLayout().getChildAt(1).findViewById(R.id.sb_light)!=null){
			                		 flag=false;
			                		 ((ShowingActivity)add).getLayout().removeViewAt(1);
			                		 return flag;//已经隐藏底部bar 则提前返回
			                	 }
			                 }else{
			                	flag=true;  
			                 }
			                 // A zoomed image (saveScale above 1) lets the pager scroll from the
			                 // start of the touch.
			                 if(view.saveScale>1){
					        	    mAdvPager.setScroll(true);//允许viewPager左右滑动浏览图片
					        	}
						break;
						case MotionEvent.ACTION_MOVE:
						//根据图片放大倍数确定viewpaer是否能滑动
			        	if(view.mode == TouchImageView.DRAG){
			        	    mAdvPager.setScroll(true);//允许viewPager左右滑动浏览图片
			        	    float deltaX = curr.x - view.last.x;
			                float deltaY = curr.y - view.last.y;
			                // Deltas are measured from last, which only moveTo advances. For
			                // example, with last at x=100, a blocked move to 105 adds 5, and a
			                // move to 110 then adds 10, making distance 15.
			                distance+=Math.abs(deltaX)+Math.abs(deltaY);
			                //判断移动后的区域是否超出边界
			                float[] valuesOPP = new float[9];
							view.getImageMatrix().getValues(valuesOPP);
							// Index 0 is the matrix's X scale; the translations give the image's
							// left and top edges in view coordinates.
							float sc=valuesOPP[0];//缩放比例
							float movex= valuesOPP[Matrix.MTRANS_X];//移动后的X轴坐标
							float movey= valuesOPP[Matrix.MTRANS_Y];//移动后的Y轴坐标
			                boolean a,b,c,d;
			                // a: dragging right while the left edge is at or right of the view's
			                // left side; b: dragging left while the right edge, x plus the scaled
			                // width, is at or inside the screen width.
			                a= deltaX > 0 && movex >= 0;//向右滑动 暂时还没有到达图片边缘 
			                b= deltaX < 0 && (int)(movex+(view.mImageWidth*sc))<= width;//向左滑动  图片右边缘坐标小于屏幕宽度
			                // c and d test the top and bottom with 10 and 20 pixel margins; d adds
			                // mImageHeight without the scale.
			                c= deltaY > 0 && movey >= 10;//向下滑动
			                d= deltaY < 0 && view.mImageHeight+movey+20<= height;//向上滑动
			                // Each paired term also needs a or b, so the outcome equals a || b.
			                // When it is true, pager scrolling is turned off and the image stays
			                // put; otherwise the image pans and scrolling stays on.
			                if (a || b   //true 条件超出边界return
			                		||(c&&a)//向右滑动且向下
			                		||(c&&b)//向左滑动且向下
			                		||(d&&a)//向右滑动且向上
			                		||(d&&b)) {  //向左滑动且向上
			                	//禁止viewpager滑动
			                	mAdvPager.setScroll(false);
					    }else{
					    	//移动图片
					    	moveTo(view, curr, deltaX, deltaY);
					    }
			                // Only drag moves reset count; a MOVE outside DRAG mode keeps adding
			                // to it.
			                count=0;
			        	}
			        	break;
						case MotionEvent.ACTION_UP:
							 // A release counts as a tap when at most 3 events came since the last
							 // drag and the finger moved at most 0.2 in all.
							 if(count<=3&&distance<=0.2){
								 //当滑动事件消失bar恢复
								 ((ShowingActivity)add).onSingleTapUp(event);
							 }
							 count=0;
							 distance=0;
							 view.mode = TouchImageView.NONE;//无操作模式
			                 // start is the DOWN point. A release within 3 px on both axes clicks
			                 // the whole view; this check is separate from the tap test above, so
			                 // one release can trigger both.
			                 int xDiff = (int) Math.abs(curr.x - view.start.x);
			                 int yDiff = (int) Math.abs(curr.y - view.start.y);
			                // xdiff 和yDiff 是当手指真正抬起 判定是否为单击
							 if (xDiff < 3 && yDiff < 3){
								ImageCycleView2.this.performClick();
							 }
						break;
						case MotionEvent.ACTION_POINTER_UP:
							view.mode = TouchImageView.NONE;
						break;
					}
					    
					    // Runs after every event except the bar-removing DOWN, so the view always
					    // shows view.matrix once the handler has run.
					    view.setImageMatrix(view.matrix);
					    ImageCycleView2.this.invalidate();
					    return true;//消费事件，否则上面的touch事件只会执行ACTION_DOWN
				}
				/**图片移动**/
				private void moveTo(TouchImageView view, PointF curr, float deltaX, float deltaY) {
					//修正移动距离，避免超出边界
					fixTransX = view.getFixDragTrans(deltaX, view.viewWidth, view.origWidth * view.saveScale);
					fixTransY = view.getFixDragTrans(deltaY, view.viewHeight, view.origHeight * view.saveScale);
					view.matrix.postTranslate(fixTransX, fixTransY);
					view.fixTrans();
					view.last.set(curr.x, curr.y);
				}
			});
		
			// The URL tag lets next find this page with findViewWithTag to reset its zoom.
			imageView.setTag(imageUrl);
			rl.addView(imageView);
			container.addView(rl);
			// Loading is left to the listener, which also gets the shared Utils.map.
			mImageCycleViewListener.displayImage(imageUrl, imageView,Utils.map);// 让调用者去及时地加载图片
			return rl;
		}
	}

	/**
	 * 轮播控件的监听事件
	 * 
	 */
	public static interface ImageCycleViewListener {
		
		//单击图片事件
		public void onImageClick(int position, View imageView);

		/** 加载对应url的图片 **/
		public void displayImage(String imageURL, ImageView imageView,Map<String, Boolean> map);

	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
      
		/**
		 * 页面滚动时调用
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * position为当前选中页面标号，从0开始
		 */
		@Override
		public void onPageSelected(int position) {
			mAdvPager.setBackgroundResource(0);
			// Keeps mImageIndex in step with swipes, so next and pre continue from the page the
			// user reached.
			mImageIndex=position;
			//加载下一页数据
			if(position==imageUrlList.size()-1){
				// With 10 URLs, selecting position 9 calls getNewData before updateIndex runs
				// below.
				add.getNewData();
				mAdvPager.setCurrentItem(mImageIndex);//重新pagerChange参数布局
			}
			if(position==0){
				mAdvPager.setCurrentItem(mImageIndex);//重新pagerChange参数布局
			}
			// Selected positions come from the adapter, whose count is this list's size, so this
			// test passes for each selection and updateIndex runs every time.
			if(position<=imageUrlList.size()-1){
				//更新播放状态
				add.updateIndex();
			}
		}
		
		

	}
}
