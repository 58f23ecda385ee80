/*
 * Renders the flat settings list by item type: spacer rows, function rows (groups), language or
 * other sub-rows, and an empty layout for rows hidden by type. Function rows also hide themselves
 * by guid and login state, and they show an arrow only when they hold sub-rows. Language sub-rows
 * are labelled in their own language and carry a check mark for the current one. Text comes from
 * LanguageManager at bind time, so notifying the adapter after a language change relabels every
 * row.
 */
package com.brinoto.yzzk.ui.setting;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brinoto.yzzk.R;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.app.LoginManager;
import com.brinoto.yzzk.entities.SettingData;

import java.util.List;

public class SettingAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * These type codes are shared with SettingPresenter, which switches rows between
     * VIEW_TYPE_FUNCTION_ITEM and VIEW_TYPE_NULL to hide or show them; the constructor maps each
     * code to a layout.
     */
    public static final int VIEW_TYPE_SPACE_LINE = 1;
    public static final int VIEW_TYPE_FUNCTION_ITEM = 2;
    public static final int VIEW_TYPE_FUNCTION_SUB_ITEM = 3;
    public static final int VIEW_TYPE_NULL = 4;


    public SettingAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(VIEW_TYPE_SPACE_LINE, R.layout.item_setting_space_line);
        addItemType(VIEW_TYPE_FUNCTION_ITEM, R.layout.item_setting_item);
        addItemType(VIEW_TYPE_FUNCTION_SUB_ITEM, R.layout.item_setting_sub_item);
        addItemType(VIEW_TYPE_NULL, R.layout.item_null);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (item.getItemType()) {
            case VIEW_TYPE_FUNCTION_ITEM: {
                SettingData.ItemGroup temp = (SettingData.ItemGroup) item;

                // Visibility is decided again on each bind: subscribe is always gone, logout shows
                // only while logged in, and login shows only while logged out; every other guid,
                // signup included, is shown.
                switch (temp.getGuid()) {
                    case "setting_subscribe":
                        holder.itemView.setVisibility(View.GONE);
                        break;
                    case "setting_logout":
                        holder.itemView.setVisibility(LoginManager.getInstance().isCurrUserLogin() ? View.VISIBLE : View.GONE);
                        break;
                    case "setting_login":
                        holder.itemView.setVisibility(!LoginManager.getInstance().isCurrUserLogin() ? View.VISIBLE : View.GONE);
                        break;
                    default:
                        holder.itemView.setVisibility(View.VISIBLE);
                }

                holder.setText(R.id.tv_name, LanguageManager.getTextByCurrLanguageType(temp.getLanguageKey()));

                // Only groups with sub-items get the arrow. It points up when the group is
                // expanded and down when it is collapsed.
                if (temp.getItems() != null && !temp.getItems().isEmpty()) {
                    holder.setGone(R.id.iv_ex, true);
                    holder.setImageResource(R.id.iv_ex, temp.isExpanded() ? R.drawable.icon_sidemenu_up : R.drawable.icon_sidemenu_down);
                } else {
                    holder.setGone(R.id.iv_ex, false);
                }
                break;
            }
            case VIEW_TYPE_FUNCTION_SUB_ITEM: {
                SettingData.Item temp = (SettingData.Item) item;
                switch (temp.getGuid()) {
                    // The label uses the option's own language, not the current one. While the app
                    // is in simplified Chinese, the English row still reads in English and its
                    // check mark stays hidden.
                    case "setting_en": {
                        holder.setText(R.id.tv_name, LanguageManager.getTextByLanguageType(temp.getLanguageKey(), LanguageManager.LanguageType.ENGLISH));
                        holder.setGone(R.id.iv_selected, LanguageManager.getInstance().getCurrLanguageType() == LanguageManager.LanguageType.ENGLISH);
                        break;
                    }
                    case "setting_tc": {
                        holder.setText(R.id.tv_name, LanguageManager.getTextByLanguageType(temp.getLanguageKey(), LanguageManager.LanguageType.TRADITIONAL_CHINESE));
                        holder.setGone(R.id.iv_selected, LanguageManager.getInstance().getCurrLanguageType() == LanguageManager.LanguageType.TRADITIONAL_CHINESE);
                        break;
                    }
                    case "setting_sc": {
                        holder.setText(R.id.tv_name, LanguageManager.getTextByLanguageType(temp.getLanguageKey(), LanguageManager.LanguageType.SIMPLIFIED_CHINESE));
                        holder.setGone(R.id.iv_selected, LanguageManager.getInstance().getCurrLanguageType() == LanguageManager.LanguageType.SIMPLIFIED_CHINESE);
                        break;
                    }
                    // Other sub-items follow the current language and never show the check mark.
                    default:
                        holder.setText(R.id.tv_name, LanguageManager.getTextByCurrLanguageType(temp.getLanguageKey()));
                        holder.setGone(R.id.iv_selected, false);
                }
                break;
            }
            // Spacer and null rows bind no data.
            default:
                break;
        }
    }
}
