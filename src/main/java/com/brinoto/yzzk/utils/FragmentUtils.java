/*
 * Finds a fragment by tag or creates one by reflection, then makes sure it is added and attached
 * before returning it. Callers thus get a live instance of exactly the requested class.
 */
package com.brinoto.yzzk.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtils {

    /**
     * 从fragmentManager中获取fragment，如果fragmentManager中不存在该Fragment对象，则使用反射创建，并添加到fragmentManager中。
     *
     * @param fragmentManager
     * @param tag
     * @param clazz
     * @param <T>
     * @return 使用fragmentManager.findFragmentByTag(tag)获得fragment，fragment一定不为空，一定已经被添加
     */
    public static <T extends Fragment> T getAddedFragmentInstance(FragmentManager fragmentManager, String tag, Class<T> clazz) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            // Matching uses the exact class name, so a subclass or other class under the same tag
            // is ignored and a fresh instance is created. The old fragment stays in the manager
            // under that tag.
            if (!fragment.getClass().getName().equals(clazz.getName())) {
                fragment = null; //不是同类
            }
        }
        if (fragment == null) {
            try {
                // Needs an accessible no-argument constructor. Reflective failures are only
                // printed here and are then reported by the exception below.
                fragment = clazz.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        if (fragment == null) {
            throw new RuntimeException("FragmentUtils:" + clazz.getName() + "创建实例失败");
        }

        if (!fragment.isAdded()) {
            // The fragment is added with no container. executePendingTransactions runs the add at
            // once, so isAdded is true on return. commitAllowingStateLoss lets this run even after
            // the state has been saved.
            fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

        if (fragment.isDetached()) {
            fragmentManager.beginTransaction().attach(fragment).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

        return (T) fragment;
    }
}
