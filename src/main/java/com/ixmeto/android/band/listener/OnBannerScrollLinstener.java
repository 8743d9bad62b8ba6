/*
 * Callback that reports the banner's current page position while scrolling.
 */
package com.ixmeto.android.band.listener;

public interface OnBannerScrollLinstener {
	/** 监听banner滑动翻页 */
	void onPageScrolled(int position);
}
