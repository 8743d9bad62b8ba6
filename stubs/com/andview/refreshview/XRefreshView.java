// Stand-in for the XRefreshView pull-to-refresh library (com.andview.refreshview), not on Maven Central.
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Pulling down while the content is at its top moves the content with the finger; letting go
 * past the header height starts a refresh (onRefresh), which lasts until stopRefresh. Touches are
 * watched in dispatchTouchEvent, so touch listeners on this view keep working.
 */
public class XRefreshView extends LinearLayout {
    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        public void onRefresh() {
        }

        public void onLoadMore(boolean isSilence) {
        }

        public void onRelease(float direction) {
        }

        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }

    private XRefreshViewListener listener;
    private boolean pullRefresh = true, refreshing;
    private final float header;
    private float downY = -1, offset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        header = 60 * getResources().getDisplayMetrics().density;
        paint.setTextSize(header / 4);
        paint.setColor(0xFF999999);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setXRefreshViewListener(XRefreshViewListener l) { listener = l; }

    public void setPullRefreshEnable(boolean enable) { pullRefresh = enable; }

    /** There is no loading more here: the calls that switch it are kept and do nothing. */
    public void setPullLoadEnable(boolean enable) { }

    public void setAutoRefresh(boolean auto) {
        if (auto) startRefresh();
    }

    /**
     * Empty: the real XRefreshView loads more by itself on reaching the bottom when this is on,
     * but this stub never calls onLoadMore.
     */
    public void setAutoLoadMore(boolean auto) { }

    public void startRefresh() {
        if (refreshing || !pullRefresh) return;
        refreshing = true;
        move(header);
        // 布局好后再回调, 调用者常在设置监听之前就开始刷新
        post(new Runnable() {
            public void run() {
                if (listener != null) listener.onRefresh();
            }
        });
    }

    public void stopRefresh() {
        refreshing = false;
        move(0);
    }

    public void stopLoadMore() { }

    private void move(float y) {
        offset = y;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(y);
        invalidate();
        if (listener != null) listener.onHeaderMove(y / header, (int) y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pullRefresh && !refreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = atTop() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY >= 0 && ev.getY() > downY) move((ev.getY() - downY) / 2);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (downY >= 0 && offset > 0) {
                        if (listener != null) listener.onRelease(offset);
                        if (offset >= header && ev.getActionMasked() == MotionEvent.ACTION_UP) startRefresh();
                        else move(0);
                    }
                    downY = -1;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean atTop() {
        return getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offset > 0) {
            // Only a line of text is drawn in the gap; the real library shows a header view with
            // an arrow and a progress indicator.
            String s = refreshing ? "正在刷新..." : offset >= header ? "松开刷新" : "下拉刷新";
            canvas.drawText(s, getWidth() / 2f, Math.min(offset, header) / 2 + paint.getTextSize() / 3, paint);
        }
    }
}
