/*
 * Shows the pictures of one issue as a swipeable pager with a scrollable strip of thumbnail tabs,
 * a page counter and a tap-to-toggle title and bottom bar. initData reads the issue from the
 * arguments, collects every .jpg and .png under that issue's unzipped folder, sorts them by name
 * and fills a reversed copy that the pager adapter displays, so the first file by name sits on the
 * last page. Thumbnail tabs are built only after the tab strip has a height, and the first display
 * then jumps to the last page. The counter and the analytics event both count pages from the end,
 * so the first file by name is number 1.
 */
package com.brinoto.yzzk.ui.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.brinoto.yzzk.R;
import com.brinoto.yzzk.entities.Issue;
import com.brinoto.yzzk.ui.base.BaseFragment;
import com.brinoto.yzzk.utils.FirebaseAnalyticsUtils;
import com.brinoto.yzzk.utils.ImageLoader;
import com.brinoto.yzzk.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class DetailFragment extends BaseFragment {

    @BindView(R.id.v_title_bar)
    View v_title_bar;

    @BindView(R.id.v_back)
    View v_back;

    @BindView(R.id.v_bottom_navigation)
    View v_bottom_navigation;

    @BindView(R.id.tv_currPosition)
    TextView tv_currPosition;

    @BindView(R.id.tv_total)
    TextView tv_total;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Read from the arguments in initData; stays null if they lack it, and then the activity is
     * finished.
     */
    private Issue issue;

    /**
     * Set in initAdapter and dropped in onDestroyView; initListener calls it directly, so it must
     * exist by then.
     */
    private PictureAdapter pictureAdapter;

    /**
     * 屏幕上面所有图片数据
     */
    private List<File> listData = new ArrayList<>();

    /**
     * 倒序排列的数据
     */
    private List<File> reverseListData = new ArrayList<>();

    /**
     * Reposts itself until the tab strip has been laid out with a non-zero height, because
     * settingTabLayout measures each thumbnail against that height. The null check stops it once
     * the views have been unbound.
     */
    private Runnable initTabLayoutTask = new Runnable() {
        @Override
        public void run() {
            if (tabLayout == null)
                return;

            int tabLayoutHeight = tabLayout.getHeight();
            if (tabLayoutHeight == 0) {
                tabLayout.post(this);
            } else {
                settingTabLayout();
            }
        }
    };

    /**
     * 恢复之前的index
     */
    private int current_index = -1;

    /**
     * 第一次運行onResume()不記錄數據
     */
    boolean isFirstOpen = true;

    /**
     * Builds the arguments initData expects; the issue is stored as a Serializable under the
     * "issue" key.
     */
    public static Bundle createArguments(Issue issue) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("issue", issue);
        return bundle;
    }

    @Override
    public int getContentViewID() {
        return R.layout.fragment_detail;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore it into current_index after the fragment is recreated.
        outState.putInt("current_index", viewPager.getCurrentItem());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            current_index = savedInstanceState.getInt("current_index", -1);
        }
    }

    @Override
    public void onDestroyView() {
        this.pictureAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void initAdapter() {
        super.initAdapter();

        // The adapter is given reverseListData itself, so filling that list in initData and
        // calling notifyDataSetChanged is enough to show the pages.
        pictureAdapter = new PictureAdapter(reverseListData);
        viewPager.setAdapter(pictureAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();

        pictureAdapter.setOnItemClickListener(new PictureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap on any page toggles the title bar and bottom bar together, using the title
                // bar's visibility as the shared state.
                if (v_title_bar.getVisibility() == View.GONE) {
                    v_title_bar.setVisibility(View.VISIBLE);
                    v_bottom_navigation.setVisibility(View.VISIBLE);
                } else {
                    v_title_bar.setVisibility(View.GONE);
                    v_bottom_navigation.setVisibility(View.GONE);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change refreshes the counter and logs the newly shown page.
                updateLabel();
                logEvent();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View v = tab.getCustomView();
                if (v != null)
                    v.findViewById(R.id.v_item_root).setBackgroundColor(ContextCompat.getColor(v.getContext(), tab.isSelected() ? R.color.red_9E161F : R.color.transparent));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View v = tab.getCustomView();
                if (v != null)
                    v.findViewById(R.id.v_item_root).setBackgroundColor(ContextCompat.getColor(v.getContext(), tab.isSelected() ? R.color.red_9E161F : R.color.transparent));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        v_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null)
                    activity.finish();
            }
        });

    }

    @Override
    public void initData() {
        super.initData();

        Bundle bundle = getArguments();
        if (bundle != null)
            issue = (Issue) bundle.getSerializable("issue");

        if (issue == null) {
            if (getActivity() != null)
                getActivity().finish();
            return;
        }

        final File dir = new File(Utils.getUnZipFilePath(issue.getIssueCode()));

        // Both lists are cleared first so a repeated initData does not append duplicates.
        listData.clear();
        reverseListData.clear();

        //读取zip中的所有图片
        readAllPicture(listData, dir);

        // Sorted by trimmed, lower-cased file name, so case and surrounding spaces do not affect
        // the order; nested folders are flattened into this single order.
        Collections.sort(listData, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                String firstName = first.getName().trim().toLowerCase();
                String secondName = second.getName().trim().toLowerCase();
                return firstName.compareTo(secondName);
            }
        });

        // With no pictures found, for example when the folder is missing, the adapter, counter and
        // tabs are left untouched.
        if (!listData.isEmpty()) {
            reverseListData.addAll(listData);
            Collections.reverse(reverseListData);

            pictureAdapter.notifyDataSetChanged();

            updateLabel();
            // With one page, moving to the last page selects the page already shown, so no
            // page-selected callback runs. The log is done here instead.
            if (reverseListData.size() == 1) {
                logEvent();
            }

            // Creates one tab per adapter page, so the tab indexes match reverseListData indexes
            // used in settingTabLayout.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.post(initTabLayoutTask);
        }
    }

    private void logEvent() {
        // Counts from the end, like the counter: with 5 pages and item 4 shown, num is 1.
        int num = reverseListData.size() - viewPager.getCurrentItem();
        if (issue != null) {
            if (num > 0) {
                // Only a code of exactly three "_"-separated parts is logged; the middle part goes
                // into the event path and the last picks the suffix. For example "X_12_t" on page
                // number 3 logs "Android/詳情/12/3/tc"; any suffix other than "s" or "t" logs
                // nothing.
                String[] codeParts = issue.getIssueCode().split("_");
                if (codeParts.length == 3 && codeParts[1] != null) {
                    String languageSuffix = codeParts[2];
                    if (languageSuffix != null) {
                        switch (languageSuffix) {
                            case "s":
                                FirebaseAnalyticsUtils.logEvent("Android/詳情/" + codeParts[1] + "/" + num + "/sc", "詳情");
                                break;
                            case "t":
                                FirebaseAnalyticsUtils.logEvent("Android/詳情/" + codeParts[1] + "/" + num + "/tc", "詳情");
                                break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstOpen)
            isFirstOpen = false;
        else
            logEvent();
    }

    /**
     * Gives each tab a custom view holding that page's thumbnail and sizes the tab to fit it, then
     * either jumps to the last page or scrolls the strip around the restored position.
     */
    private void settingTabLayout() {
        TabLayout.Tab tab_last = null;
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab_last = tab;
            if (tab == null)
                continue;

            // Inflated without attaching; setCustomView places it inside the tab's own view later.
            final View v = LayoutInflater.from(tabLayout.getContext()).inflate(R.layout.item_detail_navigation, tabLayout, false);
            ImageLoader.loadImage(this, v.findViewById(R.id.iv_preview), reverseListData.get(i).getAbsolutePath(), 0);
            tab.setCustomView(v);

            // Sets the initial highlight, since the tab-selected listener only fires on later
            // selection changes.
            v.findViewById(R.id.v_item_root).setBackgroundColor(ContextCompat.getColor(v.getContext(), tab.isSelected() ? R.color.red_9E161F : R.color.transparent));

            // The custom view gets its parent tab view only after a layout pass, so this reposts
            // until a ViewGroup parent exists; then it removes the parent's padding and resizes
            // the parent to the thumbnail, measured as at most the strip's width and exactly its
            // height.
            v.post(new Runnable() {
                @Override
                public void run() {
                    if (tabLayout == null)
                        return;
                    ViewParent parent = v.getParent();
                    if (parent instanceof ViewGroup) {
                        ViewGroup v_root = (ViewGroup) parent;
                        v_root.setPadding(0, 0, 0, 0);

                        v.measure(View.MeasureSpec.makeMeasureSpec(tabLayout.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(tabLayout.getHeight(), View.MeasureSpec.EXACTLY));

                        v_root.getLayoutParams().width = v.getMeasuredWidth();
                        v_root.getLayoutParams().height = v.getMeasuredHeight();
                        v_root.requestLayout();

                    } else {
                        v.post(this);
                    }
                }
            });
        }

        if (tab_last != null) {
            // The last tab's custom view is used only to read the width of one thumbnail cell.
            final TabLayout.Tab keepTab = tab_last;

            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Without a saved index, the pager moves to the last page, which shows the
                    // first file by name; with more than one page this triggers onPageSelected and
                    // so the counter update and log.
                    if (current_index == -1 && !listData.isEmpty()) {
                        viewPager.setCurrentItem(listData.size() - 1, false);
                        return;
                    }
                    View v = keepTab.getCustomView();
                    if (v != null) {
                        int cellWidth = v.getWidth();
                        // Scrolls so the restored index sits near the middle: a 1000-pixel strip
                        // with 200-pixel cells shows 5 cells, n is 2, and current_index 10 scrolls
                        // to x = 1600, leaving tab 10 as the third visible cell.
                        int displayCount = tabLayout.getWidth() / cellWidth;
                        int n = displayCount / 2;
                        int x = (current_index - n) * cellWidth;
                        tabLayout.scrollTo(x, 0);
                    }
                }
            });
        }
    }

    private void updateLabel() {
        // Pages are reversed, so the number shown is size minus position: with 5 pictures,
        // position 4 shows 1 and position 0 shows 5.
        int currentNumber = listData.size() - viewPager.getCurrentItem();
        int total = listData.size();
        tv_currPosition.setText(String.format(Locale.getDefault(), "%d", currentNumber));
        tv_total.setText(String.format(Locale.getDefault(), "%d", total));
    }

    /**
     * Walks dir recursively and appends every picture file it finds; a missing path or an
     * unreadable folder listing adds nothing.
     */
    private void readAllPicture(List<File> dataList, File dir) {
        if (!dir.exists())
            return;
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null)
                return;
            for (File file : files) {
                readAllPicture(dataList, file);
            }
        } else {
            if (isPicture(dir)) {
                dataList.add(dir);
            }
        }
    }

    /**
     * Matches only names ending in .jpg or .png, ignoring case; other types, such as .jpeg, are
     * skipped.
     */
    private boolean isPicture(File file) {
        if (file != null) {
            String name = file.getName().toLowerCase();
            if (name.endsWith(".jpg") || name.endsWith(".png"))
                return true;
        }
        return false;
    }

}
