/*
 * Builds the Facebook login activity and checks that its layout's first view is a TextView reading
 * "Facebook".
 */
package com.brinoto.yzzk.ui;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Facebook login screen opens with its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginActivityTest {

    @Test
    public void opensWithItsLayout() {
        FacebookLoginActivity activity = Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
        // Child 0 of android.R.id.content is the inflated layout, whose own first child is cast to
        // a TextView.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Facebook", ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
