/*
 * Provides a view-less fragment that relays its own lifecycle steps to ActivityLifecycleCallbacks
 * registered on it, passing its host activity as the activity argument. getInstance places one
 * such fragment per FragmentManager, tagged with the class name, and reuses it on later calls.
 * Each overridden lifecycle method runs the framework step and then notifies every listener still
 * in the weak map. onDestroy also sets the destroyed flag before that.
 */
package com.brinoto.yzzk.utils;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Set;
import java.util.WeakHashMap;

/**
 * 添加回调支持的透明的Fragment，把自身的生命周期转发给已注册的回调
 */
public class LifecycleListenerFragment extends Fragment {
    /**
     * Reset in onCreate and set at the start of onDestroy, so it is already true while listeners
     * receive onActivityDestroyed.
     */
    private boolean destroyed = false;
    /**
     * Listeners are weak keys, so the caller must keep its own reference, or the listener may be
     * collected and stop receiving calls. Because they are keys, a listener added twice is stored
     * and called once.
     */
    private WeakHashMap<Application.ActivityLifecycleCallbacks, Object> listeners = new WeakHashMap<>();

    public static LifecycleListenerFragment getInstance(FragmentManager fragmentManager) {
        // The fragment is added and its transaction executed before this returns. A listener
        // registered afterwards therefore misses onActivityCreated and any other steps the
        // fragment has already passed.
        return FragmentUtils.getAddedFragmentInstance(fragmentManager, LifecycleListenerFragment.class.getName(), LifecycleListenerFragment.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed=false;
        Set<Application.ActivityLifecycleCallbacks> callbacks = listeners.keySet();
        // Listeners must not add or remove listeners during dispatch, since changing the map while
        // iterating its key set throws ConcurrentModificationException.
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            if (callback != null) {
                callback.onActivityCreated(getActivity(), savedInstanceState);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Set<Application.ActivityLifecycleCallbacks> callbacks = listeners.keySet();
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            if (callback != null) {
                callback.onActivityStarted(getActivity());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Set<Application.ActivityLifecycleCallbacks> callbacks = listeners.keySet();
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            if (callback != null) {
                callback.onActivityResumed(getActivity());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Set<Application.ActivityLifecycleCallbacks> callbacks = listeners.keySet();
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            if (callback != null) {
                callback.onActivityPaused(getActivity());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Set<Application.ActivityLifecycleCallbacks> callbacks = listeners.keySet();
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            if (callback != null) {
                callback.onActivityStopped(getActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
        Set<Application.ActivityLifecycleCallbacks> callbacks = listeners.keySet();
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            if (callback != null) {
                callback.onActivityDestroyed(getActivity());
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Listeners write into the fragment's own state bundle, which returns as
        // savedInstanceState to onActivityCreated after recreation.
        Set<Application.ActivityLifecycleCallbacks> callbacks = listeners.keySet();
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            if (callback != null) {
                callback.onActivitySaveInstanceState(getActivity(), outState);
            }
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void addActivityLifecycleCallback(Application.ActivityLifecycleCallbacks listener) {
        if (listener != null) {
            listeners.put(listener, null);
        }
    }

    public void removeActivityLifecycleCallback(Application.ActivityLifecycleCallbacks listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
