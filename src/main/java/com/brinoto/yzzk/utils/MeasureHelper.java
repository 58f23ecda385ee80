/*
 * Turns a parent's measure specs into exact width and height specs that keep scaleRatio (width
 * divided by height) where the constraints allow. UNSPECIFIED dimensions are first bounded by the
 * screen size from ScreenInfo.
 */
package com.brinoto.yzzk.utils;

import android.view.View;

public class MeasureHelper {
    public static int[] measureCenterInsideByScaleRatio(int widthMeasureSpec, int heightMeasureSpec, float scaleRatio) {
        int wAvail = View.MeasureSpec.getSize(widthMeasureSpec);
        int wMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int hAvail = View.MeasureSpec.getSize(heightMeasureSpec);
        int hMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (wMode == View.MeasureSpec.UNSPECIFIED) {
            wAvail = ScreenInfo.width;
        }
        if (hMode == View.MeasureSpec.UNSPECIFIED) {
            hAvail = ScreenInfo.height;
        }

        int width;
        int height;

        // Example: width exactly 1080, height at most 500 and ratio 16/9 give a height of 607,
        // clamped to 500. The ratio is not kept once the limit applies.
        if (wMode == View.MeasureSpec.EXACTLY && hMode != View.MeasureSpec.EXACTLY) { //宽度固定，高度不固定，以宽度为准
            width = wAvail;
            height = (int) (width / scaleRatio);

            height = Math.min(height, hAvail);
        } else if (wMode != View.MeasureSpec.EXACTLY && hMode == View.MeasureSpec.EXACTLY) {//高度固定，宽度不固定，以高度为准
            height = hAvail;
            width = (int) (height * scaleRatio);

            width = Math.min(width, wAvail);
        } else if (wMode != View.MeasureSpec.EXACTLY && hMode != View.MeasureSpec.EXACTLY) { //宽度、高度均不固定
            width = wAvail;
            height = hAvail;

            float realScaleRatio = 1.0f * width / height;

            if (realScaleRatio > scaleRatio) {
                width = (int) (height * scaleRatio);
            } else {
                height = (int) (width / scaleRatio);
            }
        } else { //宽高均固定
            width = wAvail;
            height = hAvail;
        }

        return new int[]{
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        };
    }
}
