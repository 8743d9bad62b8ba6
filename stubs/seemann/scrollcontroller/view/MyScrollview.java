// Stand-in for the seemann.scrollcontroller timeline library's MyScrollview, not on Maven Central.
package seemann.scrollcontroller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** The horizontal scroller that holds a MoveLayout timeline. */
public class MyScrollview extends HorizontalScrollView {
    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }
}
