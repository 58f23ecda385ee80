/*
 * Drives a Robolectric-built MainActivity for the overview tests. The constructor starts the
 * activity and waits for the overview fragment to attach. After that, shown reads the laid-out
 * rows as text, and waitFor polls until they match and the pull-to-refresh is idle. select changes
 * a spinner, which is how the tests trigger reloads. text and word are helpers the test class
 * imports statically.
 */
package com.brinoto.yzzk.ui.overview;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.Wait;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.ui.main.MainActivity;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app and reads its overview as the user sees it (on a screen tall enough for all rows):
 * the header card, the grid and each issue's button.
 */
final class OverviewScreen {
    final MainActivity activity;
    final OverviewFragment fragment;

    OverviewScreen() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() brings the activity to resumed, but the fragment tagged menu_overview can attach
        // later, so the cast below runs only after the wait finds it.
        Wait.until("the overview", () -> activity.getSupportFragmentManager().findFragmentByTag("menu_overview") != null);
        fragment = (OverviewFragment) activity.getSupportFragmentManager().findFragmentByTag("menu_overview");
    }

    /** The shown issues, the header card's first, each as "title button-label". */
    List<String> shown() {
        List<String> shown = new ArrayList<>();
        RecyclerView list = fragment.recyclerView;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // A null holder means this position is not laid out, so reading stops there and
            // returns the rows gathered so far; the tall screen the tests configure is meant to
            // keep the rows laid out.
            if (row == null) {
                return shown;
            }
            // A row counts only when its function button exists and is shown, giving entries such
            // as "週刊 2025年第7期" followed by the purchase label.
            if (row.itemView.findViewById(R.id.btn_function_name) != null && row.itemView.findViewById(R.id.btn_function_name).isShown()) {
                shown.add(text(row.itemView, R.id.tv_issue_name) + " " + text(row.itemView, R.id.btn_function_name));
            }
        }
        return shown;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String word(String key) {
        return LanguageManager.getTextByCurrLanguageType(key);
    }

    void select(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + value + " in the spinner");
    }

    /** Waits, refresh finished, for the list to show these rows. */
    void waitFor(List<String> expected) {
        try {
            // RefreshState.None is required as well, so a list that happens to match while a
            // refresh is still running cannot pass early.
            Wait.until(expected.toString(), () -> fragment.smartRefreshLayout.getState() == RefreshState.None && expected.equals(shown()));
        } catch (AssertionError e) {
            // shown() is read again here, so the failure reports what the list held when the wait
            // gave up.
            throw new AssertionError(e.getMessage() + ", shown " + shown());
        }
    }
}
