/*
 * Binds CollectionFragment's annotated view fields by looking up each id in the given root view,
 * and clears them again in unbind. findRequiredView throws when an id is missing, so the layout
 * must contain every listed id. unbind works once: it nulls target first, and a second call throws
 * IllegalStateException.
 */
package com.brinoto.yzzk.ui.collection;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinoto.yzzk.R;

public class CollectionFragment_ViewBinding
  implements Unbinder
{
  private CollectionFragment target;
  
  public CollectionFragment_ViewBinding(CollectionFragment target, View view)
  {
    this.target = target;
    target.v_open = Utils.findRequiredView(view, R.id.v_open, "field 'v_open'");
    target.v_select_all = Utils.findRequiredView(view, R.id.v_select_all, "field 'v_select_all'");
    target.v_delete = Utils.findRequiredView(view, R.id.v_delete, "field 'v_delete'");
    target.v_close = Utils.findRequiredView(view, R.id.v_close, "field 'v_close'");
    target.v_language_selector = Utils.findRequiredView(view, R.id.v_language_selector, "field 'v_language_selector'");
    // findRequiredViewAsType also checks the view's class, so an id that points at a view of
    // another type fails here.
    target.tv_language_s = Utils.findRequiredViewAsType(view, R.id.tv_language_s, "field 'tv_language_s'", TextView.class);
    target.tv_language_t = Utils.findRequiredViewAsType(view, R.id.tv_language_t, "field 'tv_language_t'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }
  
  @Override
  public void unbind()
  {
    CollectionFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is dropped before the fields are nulled, so a repeated unbind fails at the check
    // above instead of touching the fragment again.
    this.target = null;
    target.v_open = null;
    target.v_select_all = null;
    target.v_delete = null;
    target.v_close = null;
    target.v_language_selector = null;
    target.tv_language_s = null;
    target.tv_language_t = null;
    target.recyclerView = null;
  }
}
