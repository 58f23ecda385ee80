/*
 * Splits the hooks over two callbacks: onCreateView inflates, binds and calls initView with the
 * new view, and onViewCreated runs the other three once that view exists. A fragment's view can be
 * destroyed and made again. So the binding is released in onDestroyView and made again in each
 * onCreateView, and the hooks may run more than once on the same fragment instance.
 */
package com.brinoto.yzzk.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Inflates the layout and binds its views, then runs initView, initAdapter, initListener and
 * initData each time the view is made.
 */
public abstract class BaseFragment extends Fragment implements IUICreator {
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentViewID(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initView(view, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdapter();
        initListener();
        initData();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    /**
     * True when the fragment has handled the back press itself.
     */
    public boolean handleBackPress() {
        // Returns false, meaning not handled, unless a subclass overrides it.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
