// Stand-in for the seemann.scrollcontroller timeline library's MoveAdapter, not on Maven Central.
package seemann.scrollcontroller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The cells of a timeline: one text cell for each added map's "text" value. */
public class MoveAdapter {
    private final Context context;
    private final int textSize;
    private final int textColor;
    private final List<Map> items = new ArrayList<Map>();

    /**
     * @param textSize in sp
     * @param color    text colour such as "#ffffff"
     */
    public MoveAdapter(Context context, int textSize, String color) {
        this.context = context;
        this.textSize = textSize;
        this.textColor = Color.parseColor(color);
    }

    public void addObject(Map item) { items.add(item); }

    public void clear() { items.clear(); }

    public int getCount() { return items.size(); }

    public TextView getView(int position) {
        TextView tv = new TextView(context);
        Object text = items.get(position).get("text");
        tv.setText(text == null ? "" : text.toString());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tv.setTextColor(textColor);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        return tv;
    }
}
