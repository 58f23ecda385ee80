/*
 * Binds each Issue to an item_issue row: its title, its cover image and one function button. The
 * button's text, colours and progress bar follow the issue's download status. Clicks on that
 * button are registered as child clicks through BaseQuickAdapter, so the owning screen decides
 * what each press does.
 */
package com.brinoto.yzzk.ui.overview;


import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinoto.yzzk.R;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.entities.Issue;
import com.brinoto.yzzk.utils.ImageLoader;

import java.util.List;

public class IssueAdapter extends BaseQuickAdapter<Issue, BaseViewHolder> {

    /**
     * Passed unchanged to ImageLoader.loadImage for every cover.
     */
    private Object uiCreator;

    public IssueAdapter(Object uiCreator, List<Issue> data) {
        super(R.layout.item_issue, data);
        this.uiCreator = uiCreator;
    }

    @Override
    protected void convert(BaseViewHolder helper, Issue item) {
        helper.setText(R.id.tv_issue_name, item.getDisplayTitle());
        ImageLoader.loadImage(uiCreator, helper.getView(R.id.iv_issue_cover), item.getCover(), 0);
        // Every branch sets colour, background, text and progress-bar visibility, so a recycled
        // row never keeps the styling of the issue it showed before.
        switch (item.getDownloadStatus()) {
            case UNKNOWN:
                helper.setTextColor(R.id.btn_function_name, ContextCompat.getColor(helper.itemView.getContext(), R.color.red_9E161F));
                helper.setBackgroundRes(R.id.btn_function_name, R.drawable.shape_stroke1_red9e161f);
                helper.setText(R.id.btn_function_name, LanguageManager.getTextByCurrLanguageType("lan_download"));
                helper.setVisible(R.id.pb_download_progress, false);
                break;
            // Any status other than UNKNOWN, COMPLETED and UNBUY counts as in progress. The button
            // shows the percentage (a progress of 42 shows "42%") and the progress bar is set to
            // the same value. This case sits before the later ones, but order does not matter
            // because each case ends in break.
            default:
                helper.setTextColor(R.id.btn_function_name, ContextCompat.getColor(helper.itemView.getContext(), R.color.red_9E161F));
                helper.setBackgroundRes(R.id.btn_function_name, R.drawable.shape_stroke1_red9e161f);
                helper.setText(R.id.btn_function_name, item.getDownloadProgress() + "%");
                helper.setVisible(R.id.pb_download_progress, true);
                helper.setProgress(R.id.pb_download_progress, item.getDownloadProgress());
                break;
            // A finished download switches to black text on a gray outline with the read label.
            case COMPLETED:
                helper.setTextColor(R.id.btn_function_name, ContextCompat.getColor(helper.itemView.getContext(), R.color.black));
                helper.setBackgroundRes(R.id.btn_function_name, R.drawable.shape_stroke1_gray999999);
                helper.setText(R.id.btn_function_name, LanguageManager.getTextByCurrLanguageType("lan_read"));
                helper.setVisible(R.id.pb_download_progress, false);
                break;
            case UNBUY:
                helper.setTextColor(R.id.btn_function_name, ContextCompat.getColor(helper.itemView.getContext(), R.color.red_9E161F));
                helper.setBackgroundRes(R.id.btn_function_name, R.drawable.shape_stroke1_red9e161f);
                helper.setText(R.id.btn_function_name, LanguageManager.getTextByCurrLanguageType("lan_purchase"));
                helper.setVisible(R.id.pb_download_progress, false);
                break;
        }
        helper.addOnClickListener(R.id.btn_function_name);
    }


}
