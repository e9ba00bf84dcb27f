/*
 * Robolectric tests of the main screen and the exit prompt. The main screen's buttons open the add
 * and history screens and back goes to ExitActivity. The promotion lists fill two gift views and a
 * three-item grid that open store pages, and each answer to the exit prompt finishes it.
 */
package magic.flash.black.gps.live.alarm.birds;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static View viewWithText(View root, String text) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains the
        // string, ignoring case; the first match is returned, and no match throws
        // IndexOutOfBoundsException.
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }

    @Test
    public void mainScreenOpensAddShowAndExit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.findViewById(android.R.id.content);
        assertTrue(activity.findViewById(R.id.google_ad_banner) instanceof AdView);

        viewWithText(screen, "Add alert").performClick();
        assertEquals(AddAlarmActivity.class.getName(), HistoryLocationTest.startedActivity(activity));
        viewWithText(screen, "Show").performClick();
        assertEquals(HistoryLocation.class.getName(), HistoryLocationTest.startedActivity(activity));
        activity.onBackPressed();
        // Back from the main screen starts the exit prompt and finishes the main screen.
        assertEquals(ExitActivity.class.getName(), HistoryLocationTest.startedActivity(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promotionsShowTwoGiftsAndAGridOfOtherAppsThatOpenTheStore() throws Exception {
        StubServer.start();
        Work.track();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Work.settle();
        String self = activity.getPackageName();
        // Both fetched lists must hold four entries and never this app's own package.
        for (List<VideoExitItem.VideoExitAllData> fetched : Arrays.asList(
                activity.gift_link_first_arrary_data, activity.front_page_link_first_arrary_data)) {
            assertEquals(4, fetched.size());
            for (VideoExitItem.VideoExitAllData app : fetched)
                assertFalse(self.equals(app.getPkgName()));
        }

        Set<String> gifts = new HashSet<>();
        for (int id : new int[]{R.id.top_lay, R.id.top_lay_left}) {
            View gift = activity.findViewById(id);
            assertEquals(View.VISIBLE, gift.getVisibility());
            gift.performClick();
            // Each gift click starts a market link; the set keeps only distinct links, so two
            // entries means the gifts point to different apps.
            gifts.add(shadowOf(activity).getNextStartedActivity().getData().toString());
        }
        assertEquals(2, gifts.size());
        assertFalse(gifts.contains("market://details?id=" + self));

        GridView grid = activity.findViewById(R.id.bottom_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 3; i++)
            shown.add(((VideoExitItem.VideoExitAllData) grid.getAdapter().getItem(i)).getPkgName());
        assertEquals(3, shown.size());
        assertFalse(shown.contains(self));

        String second = ((VideoExitItem.VideoExitAllData) grid.getAdapter().getItem(1)).getPkgName();
        // Clicking position 1 must open the store page of that very item, checked against the
        // package read just before.
        grid.performItemClick(null, 1, 1);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + second, market.getData().toString());
    }

    @Test
    public void exitAsksThenYesLeavesAndNoReturnsToMainScreen() {
        ExitActivity leaving = Robolectric.buildActivity(ExitActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted before the checks.
        shadowOf(getMainLooper()).idle();
        assertTrue(leaving.isFinishing());
        assertNull(shadowOf(leaving).getNextStartedActivity());

        ExitActivity staying = Robolectric.buildActivity(ExitActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(staying.isFinishing());
        // No finishes the prompt too, but starts MainActivity first.
        assertEquals(MainActivity.class.getName(), HistoryLocationTest.startedActivity(staying));
    }
}
