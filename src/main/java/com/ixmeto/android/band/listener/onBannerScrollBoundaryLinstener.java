package com.ixmeto.android.band.listener;

/** banner滑动到边界监听器 */
public interface onBannerScrollBoundaryLinstener {

	/** 滑动到最左边 */
	void onLeft();

	/** 滑动到最右边 */
	void onRight();
}
