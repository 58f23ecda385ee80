/*
 * Downloads one s issue and two t issues through Steps, opens the collection from the menu and
 * drives its list: the language tabs filter it, a row tap starts the detail screen, and the select
 * bar changes icons that ticks() reads back as a string. The list field is set once the collection
 * shows and every helper reads it, so the helpers work only after that point. Deleting goes
 * through a service start, so runStartedServices must run before the list and the files are
 * checked.
 */
package com.brinoto.yzzk.ui.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.Steps;
import com.brinoto.yzzk.Wait;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.entities.Issue;
import com.brinoto.yzzk.ui.detail.DetailFragment;
import com.brinoto.yzzk.ui.main.MainActivity;
import com.brinoto.yzzk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Downloaded issues under the t and s tabs; a tap opens one; select mode; delete. */
@RunWith(RobolectricTestRunner.class)
public class CollectionFragmentTest {
    /**
     * Set once the collection screen shows; read by row and ticks.
     */
    private RecyclerView list;

    private View row(int position) {
        // Waits for a laid-out holder, since rows not yet laid out have none.
        Wait.until("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** Each row's select icon: "-" hidden, "o" shown, "x" ticked. */
    private String ticks() {
        StringBuilder ticks = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ImageView icon = row(i).findViewById(R.id.iv_select_status);
            // Reads which resource the drawable came from: selected2x means ticked; e.g. the first
            // row shown unticked and the second ticked give "ox".
            ticks.append(icon.getVisibility() != View.VISIBLE ? "-" : shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.selected2x ? "x" : "o");
        }
        return ticks.toString();
    }

    @Test
    public void collectionListsOpensSelectsAndDeletes() {
        MainActivity activity = Steps.start();
        Steps.logIn(activity);
        Steps.language(activity, "s");
        Steps.download(activity, "yzzk_2025-06_s");
        Steps.language(activity, "t");
        Steps.download(activity, "yzzk_2025-05_t", "yzzk_2025-06_t");

        ((LinearLayout) activity.findViewById(R.id.ll_menu_container)).getChildAt(1).performClick();
        Wait.until("the collection", () -> activity.findViewById(R.id.v_open) != null);
        list = activity.findViewById(R.id.recyclerView);
        Wait.until("two issues", () -> list.getAdapter().getItemCount() == 2);
        // The 2025-06 issue comes first in the t tab, above 2025-05.
        assertEquals("週刊 2025年第6期", text(0, R.id.tv_issue_name));
        assertEquals("週刊 2025年第5期", text(1, R.id.tv_issue_name));
        assertEquals(LanguageManager.getTextByCurrLanguageType("lan_read"), text(1, R.id.btn_function_name));
        activity.findViewById(R.id.tv_language_s).performClick();
        // The s tab holds only the one s issue downloaded first.
        Wait.until("the s tab", () -> list.getAdapter().getItemCount() == 1 && "周刊 2025年第6期".equals(text(0, R.id.tv_issue_name)));
        activity.findViewById(R.id.tv_language_t).performClick();
        Wait.until("the t tab", () -> list.getAdapter().getItemCount() == 2);

        row(0).performClick();
        // The tap starts an activity; its intent carries the fragment class name and the issue to
        // show.
        Intent detail = shadowOf(MyApplication.instance).getNextStartedActivity();
        assertEquals(DetailFragment.class.getName(), detail.getStringExtra("className"));
        assertEquals("yzzk_2025-06_t", ((Issue) detail.getSerializableExtra("issue")).getIssueCode());

        View open = activity.findViewById(R.id.v_open);
        open.performClick();
        // Select mode hides v_open within the click itself, without a looper run.
        assertEquals(View.GONE, open.getVisibility());
        Wait.until("the select icons", () -> "oo".equals(ticks()));
        // The same button toggles: first all rows ticked, then none.
        activity.findViewById(R.id.v_select_all).performClick();
        Wait.until("all selected", () -> "xx".equals(ticks()));
        activity.findViewById(R.id.v_select_all).performClick();
        Wait.until("none selected", () -> "oo".equals(ticks()));
        // Tapping a row's icon ticks just that row.
        row(1).findViewById(R.id.iv_select_status).performClick();
        Wait.until("one selected", () -> "ox".equals(ticks()));
        activity.findViewById(R.id.v_close).performClick();
        assertEquals(View.VISIBLE, open.getVisibility());
        // Closing select mode hides every row's icon.
        Wait.until("no select icons", () -> "--".equals(ticks()));

        open.performClick();
        // Only row 1, 2025-05_t, is still ticked from before, so only it is deleted, and its
        // record falls back to UNKNOWN.
        activity.findViewById(R.id.v_delete).performClick();
        Steps.runStartedServices();
        Wait.until("the deleted issue gone", () -> list.getAdapter().getItemCount() == 1
                && "週刊 2025年第6期".equals(text(0, R.id.tv_issue_name)));
        Wait.until("its files gone", () -> !new File(Utils.getUnZipFilePath("yzzk_2025-05_t")).exists());
        assertEquals("UNKNOWN", Steps.status("yzzk_2025-05_t"));
    }
}
