/*
 * Collection screen showing issue items in a grid, with a selection mode for deleting them. Dagger
 * fills presenter in the constructor. initView sets up the grid, initAdapter binds issueList to
 * IssueAdapter, initListener wires the buttons, and initData tells the presenter the UI exists and
 * loads data. Results arrive through updateIssueList, which highlights the chosen language tab and
 * refills issueList in place. Selection flags live on the IssueWaitDeleteStatus items themselves,
 * so toggles here and deleteSelectedIssue see the same state.
 */
package com.brinoto.yzzk.ui.collection;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinoto.yzzk.R;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.ui.base.BaseFragment;
import com.brinoto.yzzk.ui.base.CommonFragmentActivity;
import com.brinoto.yzzk.ui.detail.DetailFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CollectionFragment extends BaseFragment implements CollectionContract.View {
    @BindView(R.id.v_open)
    View v_open;
    @BindView(R.id.v_select_all)
    View v_select_all;
    @BindView(R.id.v_delete)
    View v_delete;
    @BindView(R.id.v_close)
    View v_close;

    @BindView(R.id.v_language_selector)
    View v_language_selector;
    @BindView(R.id.tv_language_s)
    TextView tv_language_s;
    @BindView(R.id.tv_language_t)
    TextView tv_language_t;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Inject
    CollectionContract.Presenter presenter;

    private IssueAdapter issueAdapter;

    /**
     * The adapter keeps this reference, so updates must change this list rather than assign a new
     * one.
     */
    private List<IssueWaitDeleteStatus> issueList = new ArrayList<>();

    public CollectionFragment() {
       // Injection runs in the constructor, before any lifecycle callback, with this fragment
       // passed in as the view.
       DaggerCollectionComponent.builder().setCollectionView(this).build().inject(this);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // The column count comes from a resource, so it can differ by device configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), getResources().getInteger(R.integer.issue_item_num_in_line)));

    }

    @Override
    public void initAdapter() {
        super.initAdapter();

        issueAdapter = new IssueAdapter(this, issueList);
        recyclerView.setAdapter(issueAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        v_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the open button and shows the selection marks; v_close reverses both.
                v_open.setVisibility(View.GONE);
                issueAdapter.setShowSelectedStatus(true);
            }
        });
        v_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works as a toggle: if every item is already selected it clears them all,
                // otherwise it selects them all. With two items and one selected, the loop gives
                // false, which flips to true, so both become selected. An empty list gives true,
                // which flips to false, with nothing to change.
                boolean isSelAll = true;
                for (IssueWaitDeleteStatus issueWaitDeleteStatus : issueList) {
                    isSelAll &= issueWaitDeleteStatus.isDeleteSelected();
                }

                isSelAll = !isSelAll;

                for (IssueWaitDeleteStatus issueWaitDeleteStatus : issueList) {
                    issueWaitDeleteStatus.setDeleteSelected(isSelAll);
                }
                issueAdapter.notifyDataSetChanged();
            }
        });
        v_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteSelectedIssue();
            }
        });
        v_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v_open.setVisibility(View.VISIBLE);
                issueAdapter.setShowSelectedStatus(false);
            }
        });

        tv_language_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The language codes are "s" and "t"; updateIssueList treats anything other than
                // "s" as "t".
                presenter.requestIssues("s");
            }
        });
        tv_language_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.requestIssues("t");
            }
        });

        issueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IssueWaitDeleteStatus issueWaitDeleteStatus = issueAdapter.getItem(position);
                if (issueWaitDeleteStatus != null) {
                    // Only items whose download status is COMPLETED open the detail screen; other
                    // statuses ignore the tap.
                    switch (issueWaitDeleteStatus.getDownloadStatus()) {
                        case COMPLETED:


                            CommonFragmentActivity.openActivity(view.getContext(), DetailFragment.class, DetailFragment.createArguments(issueWaitDeleteStatus));

                            break;
                    }

                }
            }
        });
        issueAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                IssueWaitDeleteStatus issueWaitDeleteStatus = issueAdapter.getItem(position);
                if (issueWaitDeleteStatus != null) {
                    int id = view.getId();
                    // The function button follows the same rule as an item tap, while the select
                    // mark toggles that item's delete flag.
                    if (id == R.id.btn_function_name) {
                            switch (issueWaitDeleteStatus.getDownloadStatus()) {
                                case COMPLETED:


                                    CommonFragmentActivity.openActivity(view.getContext(), DetailFragment.class, DetailFragment.createArguments(issueWaitDeleteStatus));

                                    break;
                            }

                    } else if (id == R.id.iv_select_status) {
                            issueWaitDeleteStatus.setDeleteSelected(
                                    !issueWaitDeleteStatus.isDeleteSelected()
                            );
                            issueAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        updateUIByCurrLanguageType();
        // onUICreated here and onUIDestroy in onDestroyView bracket the view's lifetime for the
        // presenter.
        presenter.onUICreated();
        presenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation.
        presenter.logEvent();
    }

    @Override
    public void onDestroyView() {
        presenter.onUIDestroy();
        super.onDestroyView();
    }

    @Override
    public int getContentViewID() {
        return R.layout.fragment_collection;
    }

    @Override
    public void updateIssueList(String language, List<IssueWaitDeleteStatus> waitDeleteStatusList) {
        if ("s".equals(language)) {
            // Large devices use stroked background shapes; in both branches the chosen tab gets a
            // background and the other tab's background is cleared.
            if (getResources().getBoolean(R.bool.isLargeDevice)) {
                tv_language_s.setBackgroundResource(R.drawable.shape_cornersr5_solid_grayd1d1d1_stroke_gray);
                ViewCompat.setBackground(tv_language_t, null);
            } else {
                tv_language_s.setBackgroundResource(R.drawable.shape_cornersr5_solid_grayd1d1d1);
                ViewCompat.setBackground(tv_language_t, null);
            }
        } else {
            if (getResources().getBoolean(R.bool.isLargeDevice)) {
                ViewCompat.setBackground(tv_language_s, null);
                tv_language_t.setBackgroundResource(R.drawable.shape_cornersl5_solid_grayd1d1d1_stroke_gray);
            } else {
                ViewCompat.setBackground(tv_language_s, null);
                tv_language_t.setBackgroundResource(R.drawable.shape_cornersl5_solid_grayd1d1d1);
            }
        }
        // Clearing and refilling keeps the list reference held by the adapter valid.
        issueList.clear();
        issueList.addAll(waitDeleteStatusList);

        issueAdapter.notifyDataSetChanged();
    }
    @Override
    public void updateUIByCurrLanguageType() {
        // Tab labels are looked up by key in the current app language.
        tv_language_t.setText(LanguageManager.getTextByCurrLanguageType("lan_traditionalversion"));
        tv_language_s.setText(LanguageManager.getTextByCurrLanguageType("lan_simpleversion"));
        issueAdapter.notifyDataSetChanged();
    }

}
