/*
 * Checks MainTabActivity's navigation: each home button shows the tab bar with that tab's label
 * highlighted and back restores home, and a recreated screen keeps one view per tab with exactly
 * one visible. openTab is a shared helper that returns the screen with deviceChecked set, the
 * built-in paper imported, and the requested tab's fragment already applied.
 */
package com.lanvatia.elearning.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.AppTest;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.util.SPDBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Home leads to each tab, the highlight follows, back returns home. */
public class MainTabTest extends AppTest {

    /** The main screen after login, its built-in paper imported, on the given tab (device checked). */
    public static ActivityController<MainTabActivity> openTab(int tabId) {
        AppDroid.getInstance().deviceChecked = true;
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        waitFor(() -> SPDBHelper.getInstance().getBoolean("BuiltInImported", false));
        main.get().tabClick(tabId);
        // executePendingTransactions applies the tab switch at once, so callers can read the tab's
        // views without idling the looper.
        main.get().getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    @Test
    public void homeButtonsOpenTheirTabsAndBackReturnsHome() {
        loginNewUser(false);
        AppDroid.getInstance().deviceChecked = true;
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.record_list) != null);
        // home's own view; its buttons share the tabs' ids
        View home = ((ViewGroup) a.findViewById(R.id.content_view)).getChildAt(0);
        assertTrue(visibleTexts(home).containsAll(
                java.util.Arrays.asList("首页", "模拟考试", "口语练习", "错题本")));
        int press = a.getResources().getColor(R.color.home_text_press);
        int[][] tabs = {{R.id.simulation_test_lay, R.id.tv_simulation_test},
                {R.id.oral_practice_lay, R.id.tv_oral_practice}, {R.id.wrong_topic_lay, R.id.tv_wrong_topic}};
        for (int[] tab : tabs) {
            // The tab bar is hidden while home shows and must become visible once a tab opens.
            assertEquals(View.GONE, a.findViewById(R.id.tab_layout).getVisibility());
            home.findViewById(tab[0]).performClick();
            waitFor(() -> true);
            assertEquals(View.VISIBLE, a.findViewById(R.id.tab_layout).getVisibility());
            // The opened tab's label takes the pressed colour while home's label loses it; after
            // back, home's label has it again.
            assertEquals(press, ((TextView) a.findViewById(tab[1])).getCurrentTextColor());
            assertTrue(press != ((TextView) a.findViewById(R.id.tv_home_lay)).getCurrentTextColor());
            a.onBackPressed();
            waitFor(() -> true);
            assertEquals(press, ((TextView) a.findViewById(R.id.tv_home_lay)).getCurrentTextColor());
        }
        assertEquals(View.GONE, a.findViewById(R.id.tab_layout).getVisibility());
    }

    @Test
    public void recreatedScreenKeepsOneFragmentPerTab() {
        loginNewUser(false);
        ActivityController<MainTabActivity> main = openTab(R.id.wrong_topic_lay);
        // recreate destroys and rebuilds the activity. After switching to a second tab, content
        // must hold exactly 3 views with only 1 visible, so the rebuilt screen adds no second view
        // for any tab.
        main.recreate();
        waitFor(() -> true);
        ViewGroup content = main.get().findViewById(R.id.content_view);
        main.get().tabClick(R.id.oral_practice_lay);
        waitFor(() -> true);
        assertEquals(3, content.getChildCount());
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
    }
}
