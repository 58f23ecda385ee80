/*
 * Generic host that shows any Fragment class named in its launch intent. openActivity puts the
 * class name and the caller's extras into one intent. initData later creates that class by
 * reflection, passes the same extras as its arguments and places it in the container under a fixed
 * tag. Back presses go to the hosted fragment first when it is a BaseFragment.
 */
package com.brinoto.yzzk.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinoto.yzzk.R;

public class CommonFragmentActivity extends BaseActivity {
    /**
     * The same tag is used to add the fragment and to find it again after recreation.
     */
    private static final String FRAGMENT_TAG = "MyFragment";

    private Fragment fragment = null;

    /**
     * 启动界面
     */
    public static void openActivity(Context context, Class fragmentClass, Bundle bundle) {
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        // The caller's bundle is added after this, so a bundle key named className would overwrite
        // the class name.
        intent.putExtra("className", fragmentClass.getName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    public int getContentViewID() {
        return R.layout.activity_common_fragment;
    }

    @Override
    public void initData() {
        super.initData();

        try {
            if (null == fragment) {
                // After recreation the fragment manager restores the fragment under FRAGMENT_TAG.
                // Reusing it avoids adding a second copy.
                fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                if (null == fragment) {
                    Class fragmentClass = Class.forName(getIntent().getStringExtra("className"));

                    // The fragment class needs a public no-argument constructor; reflection
                    // failures land in the catch and close the screen.
                    Object object = fragmentClass.newInstance();
                    if (object instanceof Fragment) {
                        fragment = (Fragment) object;
                        Bundle bundle = getIntent().getExtras();
                        // The whole intent extras, className included, become the fragment's
                        // arguments.
                        fragment.setArguments(bundle);
                    }
                }
            }
            if (null == fragment) {
                finish();
            }

            // Skips the transaction when the restored fragment is already added, so it is not
            // replaced with itself.
            if (fragment.isDetached() || !fragment.isAdded()) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fl_fragment_container, fragment, FRAGMENT_TAG);
                // commitAllowingStateLoss lets the commit run even after state was saved, at the
                // cost of losing it if the activity is then restored.
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment instanceof BaseFragment) {
            // true means the fragment consumed the press.
            if (((BaseFragment) fragment).handleBackPress()) {
                //已经全处理了，不需要活动做回退处理
                return;
            }
        }
        super.onBackPressed();
    }
}
