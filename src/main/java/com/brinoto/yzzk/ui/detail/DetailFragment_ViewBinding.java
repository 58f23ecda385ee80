/*
 * Binds and clears DetailFragment's view fields in the style of ButterKnife. The constructor looks
 * up each required view by id in the inflated layout, and unbind sets them all to null. After
 * unbind, the fragment's Runnables that check tabLayout for null stop running.
 */
package com.brinoto.yzzk.ui.detail;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.brinoto.yzzk.R;

public class DetailFragment_ViewBinding implements Unbinder {
    private DetailFragment target;

    public DetailFragment_ViewBinding(DetailFragment target, View source) {
        this.target = target;

        target.v_title_bar = Utils.findRequiredView(source, R.id.v_title_bar, "field 'v_title_bar'");
        target.v_back = Utils.findRequiredView(source, R.id.v_back, "field 'v_back'");
        target.v_bottom_navigation = Utils.findRequiredView(source, R.id.v_bottom_navigation, "field 'v_bottom_navigation'");
        target.tv_currPosition = Utils.findRequiredViewAsType(source, R.id.tv_currPosition, "field 'tv_currPosition'", TextView.class);
        target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tv_total'", TextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        DetailFragment target = this.target;
        // unbind may run only once per binding; a second call throws because the target has
        // already been cleared.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.v_title_bar = null;
        target.v_back = null;
        target.v_bottom_navigation = null;
        target.tv_currPosition = null;
        target.tv_total = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
