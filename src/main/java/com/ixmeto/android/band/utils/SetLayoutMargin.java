package com.ixmeto.android.band.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 
 * 控件布局属性设置
 * 
 */
public class SetLayoutMargin {

	/**
	 * 设置边距
	 * 
	 * @param view
	 *            View
	 * @param left
	 *            Left
	 * @param top
	 *            Top
	 * @param right
	 *            Right
	 * @param bottom
	 *            Bottom
	 * @return SetLayoutMargin
	 */
	public SetLayoutMargin setFrameLayoutLayoutMargin(View view, int left,
			int top, int right, int bottom) {
		if (view != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
			params.setMargins(UnitConversionUtil.getSizewithpx(left),
					UnitConversionUtil.getSizewithpx(top),
					UnitConversionUtil.getSizewithpx(right),
					UnitConversionUtil.getSizewithpx(bottom));
		}
		return this;
	}

	/**
	 * 设置边距
	 * 
	 * @param view
	 *            View
	 * @param left
	 *            Left
	 * @param top
	 *            Top
	 * @param right
	 *            Right
	 * @param bottom
	 *            Bottom
	 * @return SetLayoutMargin
	 */
	public SetLayoutMargin setLinearLayoutMargin(View view, int left, int top,
			int right, int bottom) {
		if (view != null) {
			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) view
					.getLayoutParams();
			params.setMargins(UnitConversionUtil.getSizewithpx(left),
					UnitConversionUtil.getSizewithpx(top),
					UnitConversionUtil.getSizewithpx(right),
					UnitConversionUtil.getSizewithpx(bottom));
		}
		return this;
	}

	/**
	 * 设置边距
	 * 
	 * @param view
	 *            View
	 * @param left
	 *            Left
	 * @param top
	 *            Top
	 * @param right
	 *            Right
	 * @param bottom
	 *            Bottom
	 * @return SetLayoutMargin
	 */
	public SetLayoutMargin setRelativeLayoutMargin(View view, int left,
			int top, int right, int bottom) {
		if (view != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			params.setMargins(UnitConversionUtil.getSizewithpx(left),
					UnitConversionUtil.getSizewithpx(top),
					UnitConversionUtil.getSizewithpx(right),
					UnitConversionUtil.getSizewithpx(bottom));
		}
		return this;
	}

	/**
	 * 设置View控件宽高
	 * 
	 * @param view
	 *            View
	 * @param width
	 *            Width
	 * @param height
	 *            Height
	 * @return SetLayoutMargin
	 */
	public SetLayoutMargin setSize(View view, int width, int height) {
		if (view != null) {
			view.getLayoutParams().width = UnitConversionUtil
					.getSizewithpx(width);
			view.getLayoutParams().height = UnitConversionUtil
					.getSizewithpx(height);
		}
		return this;
	}

	/**
	 * 设置RelativeLayout布局布局大小
	 * 
	 * @param view
	 *            View
	 * @param width
	 *            Width
	 * @param height
	 *            Height
	 * @return SetLayoutMargin
	 */
	public SetLayoutMargin setRalativeLayoutSize(View view, int width,
			int height) {
		if (view != null) {
			((RelativeLayout.LayoutParams) view.getLayoutParams()).width = UnitConversionUtil
					.getSizewithpx(width);
			((RelativeLayout.LayoutParams) view.getLayoutParams()).height = UnitConversionUtil
					.getSizewithpx(height);
		}
		return this;
	}

	/**
	 * FrameLayout布局的Demo
	 * 
	 * @param view
	 *            View。要设置的控件
	 * @param width
	 *            Width
	 * @param height
	 *            Height
	 * @param left
	 *            Left
	 * @param top
	 *            Top
	 * @param right
	 *            Right
	 * @param bottom
	 *            Bottom
	 * @return SetLayoutMargin
	 */
	public SetLayoutMargin setFrameLayout(View view, int width, int height,
			int left, int top, int right, int bottom) {
		determine(view);
		showText(view);
		if (view != null) {
			setFrameLayoutLayoutMargin(view, left, top, right, bottom);
			setSize(view, width, height);
		}
		return this;
	}

	/**
	 * LinearLayout布局的Demo
	 * 
	 * @param view
	 *            View。要设置的控件
	 * @param width
	 *            Width
	 * @param height
	 *            Height
	 * @param left
	 *            Left
	 * @param top
	 *            Top
	 * @param right
	 *            Right
	 * @param bottom
	 *            Bottom
	 * @return SetLayoutMargin
	 */
	public SetLayoutMargin setLinearLayout(View view, int width, int height,
			int left, int top, int right, int bottom) {
		determine(view);
		showText(view);
		if (view != null) {
			setLinearLayoutMargin(view, left, top, right, bottom);
			setSize(view, width, height);
		}
		return this;
	}

	/**
	 * RelativeParaentLayout布局Demo
	 * 
	 * @param view
	 *            View。要设置的控件
	 * @param width
	 *            Width
	 * @param height
	 *            Height
	 * @param left
	 *            Left
	 * @param top
	 *            Top
	 * @param right
	 *            Right
	 * @param bottom
	 *            Bottom
	 * @return SetLayoutMargin
	 */
	public SetLayoutMargin setRelativeLayout(View view, int width, int height,
			int left, int top, int right, int bottom) {
		determine(view);
		showText(view);
		if (view != null) {
			setRelativeLayoutMargin(view, left, top, right, bottom);
			setSize(view, width, height);
		}
		return this;
	}

	public SetLayoutMargin setWidth(View view, int width) {
		determine(view);
		showText(view);
		if (view != null) {
			view.getLayoutParams().width = UnitConversionUtil
					.getSizewithpx(width);
		}
		return this;
	}

	public SetLayoutMargin setHeight(View view, int height) {
		determine(view);
		showText(view);
		if (view != null) {
			view.getLayoutParams().height = UnitConversionUtil
					.getSizewithpx(height);
		}
		return this;
	}

	/**
	 * 常用的LinearLayout设置Demo
	 * 
	 * @param view
	 *            View。要设置的控件
	 * @param height
	 *            Height
	 * @param left
	 *            Left
	 * @param top
	 *            Top
	 * @param right
	 *            Right
	 * @param bottom
	 *            Bottom
	 * @return SetLayoutMargin
	 */
	public SetLayoutMargin setLinearLayoutHight(View view, int height,
			int left, int top, int right, int bottom) {
		determine(view);
		showText(view);
		if (view != null) {
			setLinearLayoutMargin(view, left, top, right, bottom);
			setHeight(view, height);
		}
		return this;
	}

	/**
	 * 设置LinearLayout权重
	 * 
	 * @param view
	 *            View
	 * @param weight
	 *            Weight
	 * @return SetLayoutMargin
	 */
	public SetLayoutMargin setLinerLayoutWeight(View view, float weight) {
		((LinearLayout.LayoutParams) view.getLayoutParams()).weight = weight;
		return this;
	}

	/**
	 * 钩子。用来判断控件的类类型
	 * 
	 * @param view
	 *            View
	 */
	public void determine(View view) {
		if (view != null && view.getParent() != null
				&& view.getParent().getClass().equals(LinearLayout.class)) {

		}
	}

	/**
	 * 用来 看控件，钩子
	 * 
	 * @param view
	 *            View
	 */
	public void showText(View view) {

	}
}
