/*
 * A horizontal strip that lays its children side by side and lets the user drag it sideways,
 * within bounds set by the first child's left edge and the last child's right edge.
 * onInterceptTouchEvent records the press and takes over the gesture once the finger drifts more
 * than mTouchSlop pixels. onTouchEvent then scrolls by each move delta. Every scroll change is
 * mirrored onto an optional linked view, scaled so both reach their ends together.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollSlider extends ViewGroup {

    private Scroller mScroller;

    /**
     * 左侧边界,内边界(第一个子view的左边界)
     */
    private int leftBorder;

    /**
     * 右侧边界,内边界(最后一个子view的右边界)
     */
    private int rightBorder;

    /**
     * 判定为滑动的最小移动距离
     */
    private int mTouchSlop;

    /**
     * 手指按下时,记录的x坐标
     */
    private float mXDown;

    /**
     * 手指移动时,记录的x坐标
     */
    private float mXMove;

    /**
     * 用来记录上一次触发ACTION_MOVE事件时的X坐标
     */
    private float mXLastMove;

    private View viewToScroll;


    public ScrollSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration.get(context);
        // The slop is a fixed 4 pixels, measured on raw screen x.
        mTouchSlop = 4;
    }

    /**
     * 1.测量子view
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取childView的个数
        int childCount = getChildCount();
        //循环获取childView,并设置测量宽高
        for(int i=0;i<childCount;i++){
            View view = getChildAt(i);
            measureChild(view,widthMeasureSpec,heightMeasureSpec);
        }
    }

    /**
     * 2.布局子view,子view依次横向排列
     */
    @Override
    protected void onLayout(boolean changed,int l,int t,int r,int b) {
        //当发生改变时才重新设置布局
        if(changed){
            int childCount = getChildCount();
            for(int i = 0;i<childCount;i++){
                View childView = getChildAt(i);
                // Each child is placed at its own measured width times its index, so the row lines
                // up only when children share a width: 200-pixel children land at 0, 200 and 400.
                childView.layout(i*childView.getMeasuredWidth(),0,(i+1)*childView.getMeasuredWidth(),childView.getMeasuredHeight());
            }
            //初始化左右边界
            leftBorder = getChildAt(0).getLeft();
            // The borders are read back from the laid-out children and set the scroll range; they
            // update only when the layout changed.
            rightBorder = getChildAt(getChildCount() -1 ).getRight();
        }
    }




    /**
     * 事件拦截,按下时不拦截,左右滑动超过mTouchSlop时才拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        switch (ev.getAction()){
            //按下时不拦截,记录按下的坐标
            case MotionEvent.ACTION_DOWN:
                mXDown = ev.getRawX();
                mXLastMove= mXDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mXMove= ev.getRawX();
                float diff = Math.abs(mXMove-mXDown);
                mXLastMove= mXMove;
                //当手指拖动值大于mTouchSlop值时,认为应该进行滚动,拦截子控件events
                if(diff>mTouchSlop){
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }



    /**
     * 3.重写onTouchEvent事件,对move事件做滑动处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_MOVE){
            mXMove = event.getRawX();
            // Positive when the finger moves left: last 300 and now 280 gives 20, which scrolls
            // the content left to reveal what lies to the right.
            int scrolledX = (int) (mXLastMove-mXMove);

            //进行边界判断
          if (getScrollX() < leftBorder) {
                return true;//最多向左滚动到leftBorder
            }
          else if (getScrollX() +scrolledX< leftBorder){
                scrollTo(leftBorder,0);
                return true;
            }
            else if(Math.abs(getScrollX()+scrolledX) > Math.abs(rightBorder - getWidth())){
                scrollTo(rightBorder - getWidth(),0);
                return true;//最多向右滚动到rightBorder - getWidth()
            }
            else if(rightBorder - getScrollX() < getWidth()) {
                //另外一种限制
                return true;
            }
            else {
                scrollBy(scrolledX, 0);//移动viewGroup里的scrollx值
            }
            // Reached only after scrollBy; the early returns leave mXLastMove at the older point,
            // so the next delta is taken from there.
            mXLastMove=mXMove;
        }
        // The strip takes the whole gesture, so its moves still come here when no child took the
        // press.
        return true;
    }

    public View getViewToScroll() {
        return viewToScroll;
    }

    public void setViewToScroll(View viewToScroll) {
        this.viewToScroll = viewToScroll;
    }

    public void scrollToEnd(){
        scrollTo(rightBorder - getWidth(),0);
    }
    public void scrollToMiddle(){
        scrollTo(rightBorder - getWidth()/2 ,0);
    }

    @Override
    public void computeScroll() {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        //代理其它的view,联动
        if(viewToScroll!=null){

            // Maps the strip's scroll range onto the linked view's: with linked width 1200, width
            // 400 and rightBorder 1000, rate is 800 / -600 = -1.33, so a 10-pixel scroll right
            // (oldl - l = -10) moves the linked view 13 pixels right.
            float rate = (float)(viewToScroll.getWidth()-getWidth())/(getWidth()-rightBorder);
            float x = rate*(oldl-l);
            int finalX ;
            // Moves under one pixel are pushed to a full pixel so that slow drags still move the
            // linked view.
            if(Math.abs(x)<1){

                if(x>0.0f){
                    finalX = 1;
                }else {
                    finalX = -1;
                }
            }else {
                finalX =(int)x;
            }
            // At either end the linked view is placed exactly, so truncated scrollBy steps cannot
            // leave it short of its end.
            if(l==0){
                //滚动到最左端
                viewToScroll.scrollTo(0,0);
            }else if(l==rightBorder-getWidth()){
                //滚动到最右端
                viewToScroll.scrollTo(viewToScroll.getWidth()-getWidth(),0);
            }else {
                viewToScroll.scrollBy(finalX, 0);
                Log.e("onScrollChanged", "preview getScrollX after ="+viewToScroll.getScrollX());
            }
        }
    }
}
