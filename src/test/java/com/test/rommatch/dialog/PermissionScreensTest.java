/*
 * Robolectric tests that drive the permission manager, the list screen, the tips dialog and the
 * retain dialog. Sensors Analytics is started in every test. Its track callback copies each event
 * name and its properties into a shared list, and awaitEvent polls that list because tracking is
 * asynchronous. setUp also resets AppStateHelper, so each test starts with the flag off.
 */
package com.test.rommatch.dialog;

import static android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.sensorsdata.analytics.android.sdk.*;
import com.test.rommatch.R;
import com.test.rommatch.activity.PermissionListActivity;
import com.test.rommatch.util.PermissionUtil;
import com.xmiles.callshow.base.util.AppStateHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {

    /**
     * Static and copy-on-write because the analytics SDK calls back from its own thread while the
     * test thread reads the list.
     */
    private static final List<String> events = new CopyOnWriteArrayList<>();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Utils.init(app);
        SensorsDataAPI.startWithConfigOptions(app, new SAConfigOptions("http://127.0.0.1:9/sa")
                .setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_CLICK));
        // Each entry is the event name followed by its JSON properties, so assertions search it as
        // plain text.
        SensorsDataAPI.sharedInstance().setTrackEventCallBack((name, properties) -> events.add(name + properties));
        events.clear();
        AppStateHelper.reset();
    }

    private static String awaitEvent(String part) throws InterruptedException {
        // Polls up to 200 times at 50 ms each, about ten seconds, and returns the first entry that
        // contains part. The sleep runs only after a failed check.
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            String event = events.stream().filter(e -> e.contains(part)).findFirst().orElse(null);
            if (event != null) {
                return event;
            }
        }
        throw new AssertionError(part);
    }

    private static void idle() {
        // Runs queued main-looper work, such as fragment transactions and RecyclerView layout,
        // which Robolectric's paused looper otherwise leaves pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(RecyclerView list, int row, int id) {
        // Reads attached child views, so only rows the RecyclerView has laid out can be read.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void permissionManagerOpensTheFirstMissingPage() {
        // Nothing is granted yet, so the overlay page opens with this app's package Uri.
        PermissionUtil.openPermissionManager(app);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ACTION_MANAGE_OVERLAY_PERMISSION, page.getAction());
        assertEquals("package:" + app.getPackageName(), page.getDataString());
        assertTrue(AppStateHelper.isActive());
        // After overlays are allowed no page starts, so every remaining catalogue entry already
        // reads as granted.
        ShadowSettings.setCanDrawOverlays(true);
        PermissionUtil.openPermissionManager(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void listScreenShowsStatesAndOpensMissingPages() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtil.startPermissionListWithOption(host, true);
        Activity screen = Robolectric.buildActivity(PermissionListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView list = screen.findViewById(R.id.permission_list);
        assertEquals(PermissionUtil.getAutoPermissions().size(), list.getChildCount());
        assertEquals("展示来电视频", text(list, 0, R.id.permission_item_title));
        // Row 0 is the overlay permission, not granted, so it shows the label for missing
        // permissions and takes clicks. Row 1 shows the label for granted ones.
        assertEquals("去开启", text(list, 0, R.id.permission_item_state));
        assertEquals("已开启", text(list, 1, R.id.permission_item_state));
        list.getChildAt(0).performClick();
        // The click goes through PermissionNavigator with the screen as context, so the page is
        // started from the screen itself.
        assertEquals(ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.permission_list_back).performClick();
        assertTrue(screen.isFinishing());

        PermissionUtil.startPermissionList(host);
        screen = Robolectric.buildActivity(PermissionListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.permission_list_back).getVisibility());
    }

    private static View show(FragmentActivity host) {
        PermissionTipsDialog dialog = new PermissionTipsDialog();
        dialog.show(host.getSupportFragmentManager(), "tips");
        idle();
        return dialog.getView();
    }

    @Test
    public void tipsDialogRecordsWhyItClosed() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View view = show(host);
        RecyclerView list = view.findViewById(R.id.dialog_permissiontps_top_list);
        assertEquals(PermissionUtil.getAutoPermissions().size(), list.getChildCount());
        assertEquals("去开启", text(list, 0, R.id.permission_item_state));
        view.findViewById(R.id.dialog_permissiontps_close).performClick();
        // Closing records an event that carries app_setup_reason 1. Repairing, below, opens the
        // overlay page and records reason 2.
        assertTrue(awaitEvent("关闭").contains("\"app_setup_reason\":1"));

        events.clear();
        show(host).findViewById(R.id.dialog_permissiontps_repair).performClick();
        idle();
        assertEquals(ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(host).getNextStartedActivity().getAction());
        assertTrue(awaitEvent("关闭").contains("\"app_setup_reason\":2"));

        events.clear();
        // With overlays allowed everything is granted, so the dialog removes itself at once and
        // its event carries no reason.
        PermissionUtil.openPermissionManager(host);
        ShadowSettings.setCanDrawOverlays(true);
        show(host);
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(awaitEvent("关闭").contains("app_setup_reason"));
    }

    @Test
    public void retainDialogAndAdClickAreRecorded() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StringBuilder cancelled = new StringBuilder();
        PermissionTipsDialog.show(host, () -> cancelled.append("cancelled"));
        idle();
        // Waits for the event with action 15 before reaching into the first fragment, whose retain
        // cancel button must run the callback given to show.
        awaitEvent("\"action\":15");
        host.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.dialog_permission_retain_cancel).performClick();
        assertEquals("cancelled", cancelled.toString());

        MTGMediaView media = new MTGMediaView(host);
        host.setContentView(media);
        media.performClick();
        // The click on the media view reaches only the logging handler, one line, while the SDK's
        // auto-tracking still reports it as an app click.
        assertEquals(1, ShadowLog.getLogsForTag("MTGMediaView").size());
        awaitEvent("$AppClick");
    }
}
