/*
 * Dialog built on SupportTitleDialog that adds a message line under the title, using the
 * dialog_title_and_message layout.
 */
package com.brinoto.yzzk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.ui.dialog.base.SupportTitleDialog;

public class TitleAndMessageDialog extends SupportTitleDialog {

    private TextView tv_message;

    public TitleAndMessageDialog(Context context) {
        super(context);
    }

    public TitleAndMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void initView(View layout, Bundle savedInstanceState) {
        super.initView(layout, savedInstanceState);
        tv_message = findViewById(R.id.tv_message);
    }

    /**
     * Hides the message view when the text is null or empty, so a title-only dialog takes no space
     * for it, and returns this for chaining. It needs initView to have assigned tv_message first.
     */
    public TitleAndMessageDialog setMessage(String message){
        tv_message.setText(message);
        tv_message.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    public int getContentViewID() {
        return R.layout.dialog_title_and_message;
    }
}
