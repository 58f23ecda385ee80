/*
 * A spacer row; its fixed type maps to the space-line layout in SettingAdapter.
 */
package com.brinoto.yzzk.ui.setting;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SpaceLine implements MultiItemEntity {
    @Override
    public int getItemType() {
        return SettingAdapter.VIEW_TYPE_SPACE_LINE;
    }
}
