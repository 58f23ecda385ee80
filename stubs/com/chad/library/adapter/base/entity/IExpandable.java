// Stand-in for BaseRecyclerViewAdapterHelper (2.x): a small working replacement of the members this app calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * A list item owning sub items that the adapter can show right below it (expand) or remove
 * again (collapse).
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
