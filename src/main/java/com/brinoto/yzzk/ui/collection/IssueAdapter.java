/*
 * Binds IssueWaitDeleteStatus items to rows of item_issue_wait_delete_status. Each row shows the
 * title and cover, plus an action button whose color, background and text follow the download
 * status. It also shows a progress bar, and a selection icon that appears only while
 * showSelectedStatus is on.
 */
package com.brinoto.yzzk.ui.collection;

import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinoto.yzzk.R;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.utils.ImageLoader;

import java.util.List;

public class IssueAdapter extends BaseQuickAdapter<IssueWaitDeleteStatus, BaseViewHolder> {

    /**
     * Passed unchanged to ImageLoader.loadImage as its first argument.
     */
    private Object uiCreator;
    private boolean showSelectedStatus = false;

    public IssueAdapter(Object uiCreator, List<IssueWaitDeleteStatus> data) {
        super(R.layout.item_issue_wait_delete_status, data);
        this.uiCreator = uiCreator;
    }


    @Override
    protected void convert(BaseViewHolder helper, IssueWaitDeleteStatus item) {
        helper.setText(R.id.tv_issue_name, item.getDisplayTitle());
        ImageView ivCover = helper.getView(R.id.iv_issue_cover);
        ImageLoader.loadImage(uiCreator, ivCover, item.getCover(), 0);

        // UNKNOWN shows the red download label and COMPLETED the black read label, both with the
        // progress bar hidden. Any other status shows the percentage and the bar. For example,
        // progress 42 shows "42%" with the bar at 42.
        switch (item.getDownloadStatus()) {
            case UNKNOWN: {
                helper.setTextColor(R.id.btn_function_name, ContextCompat.getColor(helper.itemView.getContext(), R.color.red_9E161F));
                helper.setBackgroundRes(R.id.btn_function_name, R.drawable.shape_stroke1_red9e161f);
                helper.setText(R.id.btn_function_name, LanguageManager.getTextByCurrLanguageType("lan_download"));
                helper.setVisible(R.id.pb_download_progress, false);
            }
            break;
            case COMPLETED: {
                helper.setTextColor(R.id.btn_function_name, ContextCompat.getColor(helper.itemView.getContext(), R.color.black));
                helper.setBackgroundRes(R.id.btn_function_name, R.drawable.shape_stroke1_gray999999);
                helper.setText(R.id.btn_function_name, LanguageManager.getTextByCurrLanguageType("lan_read"));
                helper.setVisible(R.id.pb_download_progress, false);
            }
            break;
            default: {
                helper.setTextColor(R.id.btn_function_name, ContextCompat.getColor(helper.itemView.getContext(), R.color.red_9E161F));
                helper.setBackgroundRes(R.id.btn_function_name, R.drawable.shape_stroke1_red9e161f);
                helper.setText(R.id.btn_function_name, item.getDownloadProgress() + "%");
                helper.setVisible(R.id.pb_download_progress, true);
                helper.setProgress(R.id.pb_download_progress, item.getDownloadProgress());
            }
        }
        // In this BaseViewHolder the boolean means visible, so true shows the icon and false
        // removes it from layout. While shown, the icon switches between selected2x and choose
        // according to isDeleteSelected.
        if (showSelectedStatus) {
            helper.setGone(R.id.iv_select_status,true);
            helper.setImageResource(R.id.iv_select_status,item.isDeleteSelected() ? R.drawable.selected2x : R.drawable.choose);
        }else{
            helper.setGone(R.id.iv_select_status,false);
        }
        // Taps on these two child views are delivered to the adapter's item-child click listener
        // rather than to the row's item click.
        helper.addOnClickListener(R.id.btn_function_name);
        helper.addOnClickListener(R.id.iv_select_status);
    }


    /**
     * Rebinds every row so that all selection icons appear or disappear together.
     */
    public void setShowSelectedStatus(boolean showSelectedStatus) {
        this.showSelectedStatus = showSelectedStatus;
        notifyDataSetChanged();
    }
}
