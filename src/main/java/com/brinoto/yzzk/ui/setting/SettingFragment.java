/*
 * Shows the settings list and routes taps on it. The presenter is injected in the constructor;
 * initData then starts it and has it push rows into updateListData, which replaces the adapter's
 * data. Language-change notices come back through updateUIByCurrLanguageType and redraw the rows.
 * Taps expand or collapse groups, open login or logout dialogs, switch the app language, or hand
 * other items to Utils.handleSettingItemClick.
 */
package com.brinoto.yzzk.ui.setting;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brinoto.yzzk.R;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.app.LoginManager;
import com.brinoto.yzzk.entities.SettingData;
import com.brinoto.yzzk.ui.base.BaseFragment;
import com.brinoto.yzzk.ui.dialog.LoginDialog;
import com.brinoto.yzzk.ui.dialog.LogoutDialog;
import com.brinoto.yzzk.utils.FirebaseAnalyticsUtils;
import com.brinoto.yzzk.utils.Utils;

import java.util.List;

import javax.inject.Inject;

public class SettingFragment extends BaseFragment implements SettingContract.View {
    @Inject
    SettingContract.Presenter presenter;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private SettingAdapter settingAdapter;
    /**
     * Stays null until the presenter's first updateListData, so the adapter is created before any
     * rows exist.
     */
    private List<MultiItemEntity> listData = null;

    /**
     * Injecting here means the presenter exists, and has already read the cached setting data,
     * before any view lifecycle method runs.
     */
    public SettingFragment() {
        DaggerSettingComponent.builder().setSettingView(this).build().inject(this);
    }

    @Override
    public int getContentViewID() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        settingAdapter = new SettingAdapter(listData);
        recyclerView.setAdapter(settingAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        settingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Expanding or collapsing a group shifts positions in the adapter's data, so the
                // item is looked up fresh on each tap. A position with no item is ignored.
                MultiItemEntity item = settingAdapter.getItem(position);
                if (item == null) {
                    return;
                }

                switch (item.getItemType()) {
                    case SettingAdapter.VIEW_TYPE_FUNCTION_ITEM: {
                        SettingData.ItemGroup temp = (SettingData.ItemGroup) item;
                        //有子清單
                        if (temp.getItems() != null && !temp.getItems().isEmpty()) {
                            // Toggling by the group's own expanded flag keeps the arrow drawn by
                            // SettingAdapter in step with the group's state.
                            if (temp.isExpanded()) {
                                settingAdapter.collapse(position);
                            } else {
                                settingAdapter.expand(position);
                            }
                        } else {
                            //無子清單
                            switch (temp.getGuid()) {
                                case "setting_login":
                                    // Login state is read at tap time, so the dialog opens only
                                    // for a logged-out user; the logout case below mirrors this.
                                    if (!LoginManager.getInstance().isCurrUserLogin()) {
                                        new LoginDialog(view.getContext()).show();
                                    }
                                    break;
                                case "setting_logout":
                                    if (LoginManager.getInstance().isCurrUserLogin()) {
                                        new LogoutDialog(view.getContext()).show();
                                    }
                                    break;
                                // The presenter and the adapter both hide subscribe rows, and a
                                // tap on one does nothing.
                                case "setting_subscribe":
                                    break;
                                default:
                                    Utils.handleSettingItemClick(temp);
                            }
                        }
                        break;
                    }
                    case SettingAdapter.VIEW_TYPE_FUNCTION_SUB_ITEM: {
                        SettingData.Item temp = (SettingData.Item) item;
                        switch (temp.getGuid()) {
                            case "setting_en": {
                                // The list is not changed here. The rows are relabelled when the
                                // presenter passes the language-changed broadcast on to
                                // updateUIByCurrLanguageType.
                                LanguageManager.getInstance().updateAppLanguage(LanguageManager.LanguageType.ENGLISH);
                                break;
                            }
                            case "setting_tc": {
                                LanguageManager.getInstance().updateAppLanguage(LanguageManager.LanguageType.TRADITIONAL_CHINESE);
                                break;
                            }
                            case "setting_sc": {
                                LanguageManager.getInstance().updateAppLanguage(LanguageManager.LanguageType.SIMPLIFIED_CHINESE);
                                break;
                            }
                            default:
                                Utils.handleSettingItemClick(temp);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // onUICreated registers the presenter's broadcast receiver before loadData pushes rows.
        // updateListData needs settingAdapter, so initAdapter must already have run.
        presenter.onUICreated();
        presenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs an analytics event with fixed names on every resume, not just the first.
        FirebaseAnalyticsUtils.logEvent("Android/\u8a2d\u5b9a", "\u8a2d\u5b9a");
    }

    @Override
    public void onDestroyView() {
        // Unregisters the presenter's receiver before the view goes away, so no broadcast can
        // reach a destroyed adapter.
        presenter.onUIDestroy();
        super.onDestroyView();
    }

    @Override
    public void updateListData(List<MultiItemEntity> listData) {
        this.listData = listData;
        settingAdapter.setNewData(listData);
    }

    @Override
    public void updateUIByCurrLanguageType() {
        // A full rebind is enough because SettingAdapter reads every label from LanguageManager
        // when it binds.
        settingAdapter.notifyDataSetChanged();
    }
}
