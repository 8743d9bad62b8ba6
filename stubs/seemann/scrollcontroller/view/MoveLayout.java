// Stand-in for the seemann.scrollcontroller timeline library's MoveLayout, not on Maven Central.
package seemann.scrollcontroller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import seemann.scrollcontroller.adapter.MoveAdapter;

/** A horizontal row of the adapter's cells, each cellWidth pixels wide. */
public class MoveLayout extends LinearLayout {
    public MoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(MoveAdapter adapter, int cellWidth) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i), new LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void clear() { removeAllViews(); }
}
