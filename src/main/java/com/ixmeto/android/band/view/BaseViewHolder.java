/*
 * Caches child view lookups per row view in a SparseArray stored as the row's tag, so repeated
 * findViewById calls on a recycled row are served from the cache.
 */
package com.ixmeto.android.band.view;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用 ViewHolder：把查找过的子 view 缓存在 convertView 的 tag 里
 */
public class BaseViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The row's tag must be either unset or this cache; any other tag object makes the cast
        // fail.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            // Each id is looked up once per row view and then read from the cache.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
