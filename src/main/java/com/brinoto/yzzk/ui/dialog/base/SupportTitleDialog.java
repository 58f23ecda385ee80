package com.brinoto.yzzk.ui.dialog.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.yzzk.R;

/**
 * A dialog with a title and a row of buttons; the views tv_title and ll_buttons are in each
 * subclass's layout. The setters return this for chaining.
 */
public abstract class SupportTitleDialog extends BaseDialog {
    // No initial values here: the fields are set by initView while the super constructor runs.
    private TextView tv_title;
    private LinearLayout ll_buttons;

    public SupportTitleDialog(Context context) {
        super(context);
    }

    public SupportTitleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void initView(View layout, Bundle savedInstanceState) {
        super.initView(layout, savedInstanceState);
        tv_title = layout.findViewById(R.id.tv_title);
        ll_buttons = layout.findViewById(R.id.ll_buttons);
    }

    public SupportTitleDialog setTitle(String title) {
        tv_title.setText(title);
        return this;
    }

    /**
     * Adds a button at the end of the row; a click hands this dialog and the button's index to the
     * listener.
     */
    public SupportTitleDialog addButton(String text, final DialogInterface.OnClickListener listener) {
        final int which = ll_buttons.getChildCount();
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(SupportTitleDialog.this, which);
                }
            }
        });
        ll_buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return this;
    }

    public SupportTitleDialog clearButton() {
        ll_buttons.removeAllViews();
        return this;
    }
}
