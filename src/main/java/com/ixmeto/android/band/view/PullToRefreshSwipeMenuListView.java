/*
 * List with pull-to-refresh and per-row swipe menus. A zero-height header grows as the list is
 * pulled down at its top, and release past 60 dp starts a refresh. Each row from the caller's
 * adapter is wrapped in a SwipeRow whose menu sits off its right edge. onTouchEvent sorts each
 * gesture once into a row swipe or list movement, then scrolls the row or resizes the header.
 * mOpenRow tracks the one open menu so a touch elsewhere or row reuse closes it.
 */
package com.ixmeto.android.band.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmeto.android.band.view.swipemenulistview.SwipeMenu;
import com.ixmeto.android.band.view.swipemenulistview.SwipeMenuCreator;
import com.ixmeto.android.band.view.swipemenulistview.SwipeMenuItem;

/**
 * 下拉刷新 + 左滑菜单的 ListView。
 * 下拉头是列表的第一个 header（位置 0）；左滑一行露出 SwipeMenuCreator 建的按钮，
 * 点按钮回调 OnMenuItemClickListener，position 为数据位置（不含 header）。
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    /**
     * onRefresh runs when a pull is released past the threshold; the caller must call stopRefresh
     * when done.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * index is the menu button's position inside the row's SwipeMenu.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Per-gesture mode: NONE until movement passes the touch slop, then SWIPE for horizontal row
     * dragging or LIST for vertical movement.
     */
    private static final int TOUCH_NONE = 0, TOUCH_SWIPE = 1, TOUCH_LIST = 2;

    /**
     * Its layout height is the header's visible height; all pull state is read from and written to
     * it.
     */
    private final TextView mHeaderHint;
    /**
     * 60 dp in pixels: the pull distance needed to trigger a refresh and the height held while
     * refreshing.
     */
    private final int mHeaderHeight;
    private final int mTouchSlop;
    /**
     * mRefreshing stays true from release until stopRefresh, and blocks further pulls.
     */
    private boolean mPullRefreshEnable = true, mRefreshing;
    private String mRefreshTime = "";
    private IXListViewListener mListener;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    /**
     * mDownX and mDownY are where the gesture began; mLastY is the previous move event, used for
     * per-event pull steps.
     */
    private float mDownX, mDownY, mLastY;
    private int mTouchState;
    /**
     * mTouchRow is the row under the finger at touch-down, or null. mOpenRow is the row whose menu
     * is shown.
     */
    private SwipeRow mTouchRow, mOpenRow;

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        mHeaderHint = new TextView(context);
        mHeaderHint.setGravity(Gravity.CENTER);
        mHeaderHint.setTextColor(0xFF888888);
        // The hint starts at height 0, so the header is invisible until pulled.
        header.addView(mHeaderHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added as a non-selectable header, so it is list position 0 and shifts data positions by
        // one.
        addHeaderView(header, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    /**
     * Disabling also collapses the header at once.
     */
    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!enable) {
            setHeaderVisibleHeight(0);
        }
    }

    /** 没有“加载更多”底部：唯一的调用者（排行榜）传 false */
    public void setPullLoadEnable(boolean enable) {
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
        updateHint();
    }

    /**
     * Called by the listener's owner after onRefresh; it does nothing unless a refresh is in
     * progress.
     */
    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            animateHeader(0);
        }
    }

    public void stopLoadMore() {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped so each row gets a swipe menu.
        super.setAdapter(new SwipeAdapter(adapter));
    }

    private int headerVisibleHeight() {
        return mHeaderHint.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderHint.getLayoutParams();
        // Negative heights from upward drags are clamped to 0; the hint text is refreshed on every
        // change.
        lp.height = Math.max(0, height);
        mHeaderHint.setLayoutParams(lp);
        updateHint();
    }

    private void updateHint() {
        // Precedence: refreshing, then release-to-refresh once the height reaches 60 dp, then
        // pull-down.
        String hint = mRefreshing ? "正在刷新..." : headerVisibleHeight() >= mHeaderHeight ? "松开刷新数据" : "下拉刷新";
        mHeaderHint.setText(mRefreshTime.equals("") ? hint : hint + "\n上次更新：" + mRefreshTime);
    }

    /**
     * Animates the header height to the target over 200 ms through setHeaderVisibleHeight.
     */
    private void animateHeader(int to) {
        ValueAnimator animator = ValueAnimator.ofInt(headerVisibleHeight(), to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mTouchState = TOUCH_NONE;
                // pointToPosition gives -1 where there is no row, and getChildAt then returns
                // null. Non-SwipeRow children such as the header are also left out.
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
                // 按到别的行时收起已打开的菜单
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.smoothScrollTo(0);
                    mOpenRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
                if (mTouchState == TOUCH_NONE) {
                    // A swipe needs a row with menu buttons and a horizontal move beyond the slop
                    // that is larger than the vertical move. Otherwise vertical movement beyond
                    // the slop makes this a list gesture.
                    if (mTouchRow != null && mTouchRow.mMenuWidth > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mTouchState = TOUCH_SWIPE;
                        // The row's current scroll is stored so an already open row can be dragged
                        // from where it is.
                        mTouchRow.mStartScroll = mTouchRow.getScrollX();
                        // 横滑开始后列表自己不再处理这次手势（取消按下态和长按）
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > mTouchSlop) {
                        mTouchState = TOUCH_LIST;
                    }
                }
                if (mTouchState == TOUCH_SWIPE) {
                    // Clamped between closed (0) and fully open. With a 200 px menu, dx = -150
                    // gives 150 and dx = -300 gives 200.
                    int x = (int) (mTouchRow.mStartScroll - dx);
                    mTouchRow.scrollTo(Math.max(0, Math.min(mTouchRow.mMenuWidth, x)), 0);
                    // Returning without calling super keeps the list from scrolling during a
                    // swipe.
                    return true;
                }
                float deltaY = ev.getY() - mLastY;
                mLastY = ev.getY();
                // Pulling works only at the very top of the list. Once the header is showing,
                // upward moves with a negative delta are also allowed, so it can be pushed back
                // in.
                if (mTouchState == TOUCH_LIST && mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
                        && (headerVisibleHeight() > 0 || deltaY > 0)) {
                    // 阻尼：手指移动 1.8 像素下拉头长高 1 像素
                    setHeaderVisibleHeight(headerVisibleHeight() + (int) (deltaY / 1.8f));
                    // Keeps the header row pinned at the top while it grows, instead of letting
                    // the list scroll.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_SWIPE) {
                    mTouchState = TOUCH_NONE;
                    // The menu snaps open past half its width: with 200 px, a scroll of 120 opens
                    // and 80 closes.
                    boolean open = mTouchRow.getScrollX() > mTouchRow.mMenuWidth / 2;
                    mTouchRow.smoothScrollTo(open ? mTouchRow.mMenuWidth : 0);
                    mOpenRow = open ? mTouchRow : null;
                    // The release is consumed so the swipe does not also count as a row click.
                    return true;
                }
                if (!mRefreshing && headerVisibleHeight() > 0) {
                    // Releasing at or past 60 dp starts a refresh; a shorter pull just collapses
                    // the header.
                    if (headerVisibleHeight() >= mHeaderHeight) {
                        mRefreshing = true;
                        updateHint();
                        // Settles the header at exactly 60 dp while refreshing, even if it was
                        // pulled further.
                        animateHeader(mHeaderHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        animateHeader(0);
                    }
                }
                break;
        }
        // All non-swipe events still go to ListView for scrolling, clicks and flings.
        return super.onTouchEvent(ev);
    }

    /** 包一层：每行放进 SwipeRow，右侧接上菜单 */
    private class SwipeAdapter implements ListAdapter {
        /**
         * The caller's adapter; data, ids, view types and observers are all forwarded to it
         * unchanged.
         */
        private final ListAdapter mAdapter;

        SwipeAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView recycles only views this adapter returned, so a non-null convertView is
            // always a SwipeRow.
            SwipeRow row = (SwipeRow) convertView;
            if (row == null) {
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    // The menu is built once when the row is created; a creator set later applies
                    // only to newly created rows.
                    mMenuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), mAdapter.getView(position, null, parent), menu);
            } else {
                // A recycled row now shows another position, so it is closed and dropped as the
                // open row.
                if (row == mOpenRow) {
                    mOpenRow = null;
                }
                row.scrollTo(0, 0);
                // The old content view is passed as convertView so the inner adapter can reuse it
                // too.
                row.setContent(mAdapter.getView(position, row.mContent, parent));
            }
            // Updated on every bind so menu clicks report the row's current data position.
            row.mPosition = position;
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        /**
         * Forwarded as is, so rows are recycled by the inner adapter's view types.
         */
        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /** 一行：内容占满宽度，菜单排在内容右边，靠 scrollX 露出 */
    private class SwipeRow extends ViewGroup {
        View mContent;
        final LinearLayout mMenuView;
        /**
         * mMenuWidth is the sum of the button widths and the largest allowed scroll. mStartScroll
         * is the scroll at swipe start. mPosition is the bound data position.
         */
        int mMenuWidth, mStartScroll, mPosition;

        SwipeRow(Context context, View content, final SwipeMenu menu) {
            super(context);
            setContent(content);
            mMenuView = new LinearLayout(context);
            // One TextView button per menu item, laid out left to right at the item's width and
            // full row height.
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.getBackground());
                button.setText(item.getTitle());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.setTextColor(item.getTitleColor());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap closes the row and clears it as the open row before reporting row,
                        // menu and button index.
                        smoothScrollTo(0);
                        mOpenRow = null;
                        if (mMenuItemClickListener != null) {
                            mMenuItemClickListener.onMenuItemClick(mPosition, menu, index);
                        }
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                // Summed widths bound the swipe and set the menu's measured width.
                mMenuWidth += item.getWidth();
            }
            addView(mMenuView);
        }

        void setContent(View content) {
            // Passing the current content again does nothing, which avoids a needless remove and
            // add when the inner adapter reuses its view.
            if (content != mContent) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                // Index 0 keeps the content before the menu among the children.
                addView(content, 0);
            }
        }

        /**
         * Animates the horizontal scroll to x over 200 ms; 0 closes the menu and mMenuWidth opens
         * it.
         */
        void smoothScrollTo(int x) {
            ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), x);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollTo((Integer) animation.getAnimatedValue(), 0);
                }
            });
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row takes the list's full width, so the menu is fully off-screen while scrollX
            // is 0.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = mContent.getLayoutParams();
            // A fixed positive height from the content's layout params is honoured; otherwise the
            // content measures its own height.
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = mContent.getMeasuredHeight();
            // The menu matches the content height so its buttons fill the row.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            mContent.layout(0, 0, width, mContent.getMeasuredHeight());
            // Laid out just past the right edge; scrolling the row by up to mMenuWidth brings it
            // into view.
            mMenuView.layout(width, 0, width + mMenuWidth, mContent.getMeasuredHeight());
        }
    }
}
