/*
 * ViewPager whose swiping is off by default: isCanScro starts false, so neither touch method
 * reaches ViewPager until isCanScroll(true) is called. Page changes made from code are not
 * affected.
 */
package com.zentania.zhongkao.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可控制是否允许滑动的ViewPager，不允许时既不拦截也不处理触摸事件
 */
public class MyViewPager extends ViewPager {

	private boolean isCanScro;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 设置是否可以滑动
	 * @param isCanScro
	 */
	public void isCanScroll(boolean isCanScro) {
		this.isCanScro = isCanScro;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScro ? super.onTouchEvent(ev):false; 
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return  isCanScro ? super.onInterceptTouchEvent(ev):false; 
	}
	
}
