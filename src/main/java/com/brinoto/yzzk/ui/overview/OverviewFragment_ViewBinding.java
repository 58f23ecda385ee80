/*
 * Binds the fragment's view fields from a root view and clears them again. The constructor looks
 * up each id in source and assigns the view to the matching field of target. unbind sets those
 * fields and its own target to null, so calling it a second time throws.
 */
package com.brinoto.yzzk.ui.overview;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinoto.yzzk.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OverviewFragment_ViewBinding implements Unbinder {
  private OverviewFragment target;

  public OverviewFragment_ViewBinding(OverviewFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, and the
    // string names the field in that failure.
    target.sp_language = Utils.findRequiredViewAsType(source, R.id.sp_language, "field 'sp_language'", Spinner.class);
    target.sp_year = Utils.findRequiredViewAsType(source, R.id.sp_year, "field 'sp_year'", Spinner.class);
    target.v_login = Utils.findRequiredView(source, R.id.v_login, "field 'v_login'");
    target.tv_login = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tv_login'", TextView.class);
    target.iv_login = Utils.findRequiredViewAsType(source, R.id.iv_login, "field 'iv_login'", ImageView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OverviewFragment target = this.target;
    // The target reference doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sp_language = null;
    target.sp_year = null;
    target.v_login = null;
    target.tv_login = null;
    target.iv_login = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
