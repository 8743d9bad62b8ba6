/*
 * Popup that inflates the picture-choice layout, spanning the full width at its content's height.
 * The take-photo and pick-photo buttons share the caller's listener, which must tell them apart by
 * view id and dismiss the popup itself if needed; only cancel dismisses here.
 */
package com.ixmeto.android.band.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixmeto.android.band.R;

/**
 * 选择头像的底部弹窗：拍照、从相册选择交给调用者的点击监听，取消只关闭弹窗
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = context.getLayoutInflater().inflate(R.layout.select_pic_popup, null);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup receives key input such as back.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
