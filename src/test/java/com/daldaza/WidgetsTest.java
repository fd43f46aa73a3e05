/*
 * Robolectric tests for the shared widgets, each hosted inside a freshly launched AboutUsActivity:
 * the AppTitle bar with its popup menu and search mode, the StatusTip, a SetItemView checkbox row
 * and the AnimationPhotoView zoom. Each test wires listeners that append to mClicks, drives the
 * views with performClick or raw touch events, and then checks visibility, texts or the recorded
 * clicks. Animations and queued work only advance when the main looper is idled. The last test
 * builds two activities through Robolectric's lifecycle controller to check the application's
 * alive-activity count.
 */
package com.daldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldaza.util.StatusTip;
import com.daldaza.widget.AppTitle;
import com.daldaza.widget.photo.AnimationPhotoView;
import com.zentania.zhongkao.R;
import com.zentania.zhongkao.app.AboutUsActivity;
import com.zentania.zhongkao.testing.AppTestCase;
import com.zentania.zhongkao.util.SetItemView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 19: the base screens' title bar, popup menu, status tip, settings rows and photo view. */
public class WidgetsTest extends AppTestCase {
    /**
     * Listeners append what they report here, in call order. JUnit creates a new test instance for
     * each test method, so every test starts with an empty list.
     */
    private final List<Object> mClicks = new ArrayList<Object>();

    /**
     * Returns the AboutUsActivity started by the base class's launch helper; only its layout and
     * widgets are used.
     */
    private AboutUsActivity screen() {
        return launch(AboutUsActivity.class);
    }

    @Test
    public void titleRightButtonAndOptionDivider() {
        AppTitle title = (AppTitle) screen().findViewById(R.id.appTitle);
        title.setOnRightButtonClickListener(v -> mClicks.add("right"));
        title.setRightBtnText("保存");
        // The wrapper is looked up once and clicked again after it is hidden, so both clicks hit
        // the same view.
        View right = title.findViewById(R.id.appRightButtonWraper);
        right.performClick();
        assertEquals(Arrays.asList((Object) "right"), mClicks);
        // Only with both the option area and the right button shown is the divider shown.
        assertEquals(View.GONE, title.findViewById(R.id.appDivider2).getVisibility());
        // An empty but non-null list is enough to show the option area. With the right button text
        // set again afterwards, both parts are shown, so the divider is expected visible.
        title.setOptionItems(new ArrayList<AppTitle.AppMenu>());
        title.setRightBtnText("保存");
        assertEquals(View.VISIBLE, title.findViewById(R.id.appDivider2).getVisibility());
        // Passing null hides the option area again.
        title.setOptionItems(null);
        assertEquals(View.GONE, title.findViewById(R.id.appOptionWraper).getVisibility());
        // A hidden right button is disabled and ignores taps.
        title.setRightBtnVisible(View.INVISIBLE);
        // The size stays 1, so the tap on the invisible button adds nothing after the earlier
        // "right".
        right.performClick();
        assertEquals(1, mClicks.size());
    }

    @Test
    public void titleMenuOpensPopupAndReportsItem() {
        AppTitle title = (AppTitle) screen().findViewById(R.id.appTitle);
        title.setMenuTitle("全部");
        // Two items with ids 1 and 2, so list position 1 is the second item.
        title.setMenuItems(Arrays.asList(new AppTitle.AppMenu(1, "北京"), new AppTitle.AppMenu(2, "上海")));
        title.setOnMenuTitleClickListener(() -> mClicks.add("title"));
        title.setOnMenuClickListener((v, menu) -> mClicks.add(menu.name));
        // Tapping the menu wrapper reports to the title listener and then opens the popup. The
        // expected list below fixes this order: "title" first, then the chosen item's name.
        title.findViewById(R.id.appMenuWraper).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // The menu listener receives the AppMenu at position 1 and records its name.
        list.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList((Object) "title", "上海"), mClicks);
    }

    @Test
    public void searchViewHandsOverTrimmedTextAndRestoresBar() {
        AboutUsActivity activity = screen();
        AppTitle title = (AppTitle) activity.findViewById(R.id.appTitle);
        // Passes the activity, a callback for the submitted key, and the hint shown in the search
        // field.
        title.showSearchView(activity, key -> mClicks.add(key), "搜索学校");
        TextView field = (TextView) title.findViewById(R.id.textview_search);
        assertEquals("搜索学校", field.getHint().toString());
        // In search mode the normal bar's wrapper is gone.
        assertEquals(View.GONE, title.findViewById(R.id.wraper).getVisibility());
        // Surrounding spaces are trimmed before the callback runs. After submit, the field is
        // cleared and the normal bar is shown again.
        field.setText("  四中 ");
        title.findViewById(R.id.textview_go_search).performClick();
        assertEquals(Arrays.asList((Object) "四中"), mClicks);
        assertEquals("", field.getText().toString());
        assertEquals(View.VISIBLE, title.findViewById(R.id.wraper).getVisibility());
    }

    @Test
    public void statusTipShowsProgressOrTip() {
        StatusTip tip = screen().getStatusTip();
        tip.showProgress();
        assertTrue(tip.isShowing());
        assertEquals(View.VISIBLE, tip.getStatusTipView().findViewById(R.id.image).getVisibility());
        // Switching to a text tip hides the progress image and shows the resource string.
        tip.setTipInfo(R.string.has_no_network, 0);
        assertEquals(View.GONE, tip.getStatusTipView().findViewById(R.id.image).getVisibility());
        assertEquals(app().getString(R.string.has_no_network),
                ((TextView) tip.getStatusTipView().findViewById(R.id.text)).getText().toString());
        tip.hideTipInfo();
        assertEquals(View.GONE, tip.getStatusTipView().getVisibility());
    }

    @Test
    public void settingsRowStartsPlainAndTogglesItsCheckbox() {
        AboutUsActivity activity = screen();
        // The row is inflated without a parent, given the id that SetItemCheckBoxView looks up,
        // and added to the content, so the constructor can find it in the activity.
        View row = activity.getLayoutInflater().inflate(R.layout.set_item_checkbox, null);
        row.setId(R.id.thread_reply_layout);
        activity.addContentView(row, new ViewGroup.LayoutParams(-1, -2));
        SetItemView.SetItemCheckBoxView item = new SetItemView.SetItemCheckBoxView(activity, R.id.thread_reply_layout);
        assertEquals(View.GONE, item.arrow.getVisibility());
        assertEquals(View.GONE, item.bottomCutline.getVisibility());
        assertEquals("", item.title.getText().toString());
        CheckBox box = item.checkBox;
        // Only the flip is checked, so the test does not depend on the box's initial state.
        boolean before = box.isChecked();
        row.performClick();
        assertEquals(!before, box.isChecked());
        item.setArrowStyle();
        assertEquals(View.VISIBLE, item.arrow.getVisibility());
    }

    @Test
    public void photoZoomsFromThumbnailAndTapZoomsBack() {
        AboutUsActivity activity = screen();
        // A 100×100 bitmap gives the thumbnail a real drawable and size to zoom from.
        ImageView thumb = new ImageView(activity);
        thumb.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        activity.addContentView(thumb, new ViewGroup.LayoutParams(100, 100));
        AnimationPhotoView photo = new AnimationPhotoView(activity);
        photo.setVisibility(View.GONE);
        activity.addContentView(photo, new ViewGroup.LayoutParams(-1, -1));
        // Idling runs the pending layout, so both views have sizes before the zoom starts.
        shadowOf(Looper.getMainLooper()).idle();

        photo.zoomPhotoFromThumb(thumb, null);
        // 500 ms of looper time lets the zoom animation finish. The thumbnail is then hidden and
        // the photo shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, thumb.getVisibility());
        assertEquals(View.VISIBLE, photo.getVisibility());

        // A down and an up event at the photo's centre, 50 ms apart, form a single tap, which
        // starts the zoom back.
        long t = SystemClock.uptimeMillis();
        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // After that animation the thumbnail is visible again, the photo is gone with its drawable
        // cleared, and the screen is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertEquals(View.GONE, photo.getVisibility());
        assertNull(photo.getDrawable());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void screenOpeningAnotherOfItsClassKeepsAppVisibleAndEarlyTimingIsDropped() {
        // The second activity is set up before the first is stopped, as in a normal screen change.
        // Afterwards the application reports one alive activity.
        org.robolectric.android.controller.ActivityController<AboutUsActivity> first =
                org.robolectric.Robolectric.buildActivity(AboutUsActivity.class).setup();
        first.pause();
        org.robolectric.Robolectric.buildActivity(AboutUsActivity.class).setup();
        first.stop();
        assertEquals(1, app().getAlivedActivities());
        // Before onActivityCreated the fragment has no tracker; the timing is dropped.
        new BaseFragment().sendTiming("JZBSpeed", "Register", "", 5);
    }
}
