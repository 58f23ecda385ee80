/*
 * Loads a remote image into an ImageView with Glide and ties the request to the lifecycle of the
 * manager object the caller passes. Calls with no view, no URL or a destroyed activity return
 * quietly, because Glide rejects loads started for a destroyed activity.
 */
package com.brinoto.yzzk.utils;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader {

    private static boolean activityIsDestroyed(Activity activity) {
        return activity.isDestroyed();
    }

    public static void loadImage(Object manager, ImageView targetView, String imageUrl, @DrawableRes int placeHolder) {
        if (targetView == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // With no manager, Glide will use the view's context, so that context is the one checked.
        if (manager == null && targetView.getContext() instanceof Activity && activityIsDestroyed((Activity) targetView.getContext())) {
            return;
        }
        if (manager instanceof Activity && activityIsDestroyed((Activity) manager)) {
            return;
        }
        try { //防止崩溃
            // FragmentActivity is tested before Activity because it is also an Activity and gets
            // the more specific overload. Any unlisted type falls back to the view's context.
            RequestBuilder<Drawable> requestBuilder = (manager == null ? Glide.with(targetView.getContext())
                    : (manager instanceof Application ? Glide.with((Application) manager)
                    : (manager instanceof FragmentActivity ? Glide.with((FragmentActivity) manager)
                    : (manager instanceof Activity ? Glide.with((Activity) manager)
                    : (manager instanceof Fragment ? Glide.with((Fragment) manager)
                    : (manager instanceof android.app.Fragment ? Glide.with((android.app.Fragment) manager)
                    : Glide.with(targetView.getContext())))))))
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // A placeholder of 0 means none. RESOURCE above caches only the decoded, transformed
            // result on disk, not the original download.
            if (placeHolder != 0) {
                requestBuilder.placeholder(placeHolder);
            }
            requestBuilder.into(targetView);
        } catch (Exception e) {
        }
    }
}
