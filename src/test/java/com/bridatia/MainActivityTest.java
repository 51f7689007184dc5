/*
 * Checks the main screen's start-up sums and its back, exit and menu buttons, and holds helpers
 * that the other tests import. store() and stored() reach the hba table through a fresh DBManager
 * on each call. today() gives the yyyyMMdd date that the rows use, and text() reads a TextView.
 * launch() starts the screen and takes the device-list intent the screen opens on its own, so the
 * caller's next getNextStartedActivity() sees only what the caller's own clicks start.
 */
package com.bridatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridatia.about.AboutActivity;
import com.bridatia.core.DateUtil;
import com.bridatia.db.DBManager;
import com.bridatia.device.DeviceListActivity;
import com.bridatia.model.Hba;
import com.bridatia.total.TotalActivity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Stores today's record, the total and the ratio as the app would have left them. */
    public static void store(String todayDate, int todaySwing, int todayCount, int total, double ratio) {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        // findHba is used without a null check, so the STEP, TOTAL and RATIO rows must already
        // exist in a fresh database.
        Hba today = db.findHba(DBManager.STEP);
        today.setDate(todayDate);
        today.setSwing(todaySwing);
        today.setCount(todayCount);
        db.updateHba(today);
        Hba sum = db.findHba(DBManager.TOTAL);
        sum.setCount(total);
        db.updateHba(sum);
        Hba r = db.findHba(DBManager.RATIO);
        r.setRatio(ratio);
        db.updateHba(r);
        db.closeDB();
    }

    public static Hba stored(int id) {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        Hba hba = db.findHba(id);
        db.closeDB();
        return hba;
    }

    static String today() {
        return DateUtil.getStringFromDate("yyyyMMdd", new Date());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the main screen and waits until, Bluetooth on, it has opened the device list itself. */
    static MainActivity launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.until(() -> activity.findViewById(R.id.id_bt_connect).isEnabled());
        Intent auto = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), auto.getComponent().getClassName());
        assertTrue(auto.getBooleanExtra("isAuto", false));
        return activity;
    }

    @Test
    public void startShowsStepsFromTheStoredSwingAndRatio() throws Exception {
        // The 125 steps shown come from 250 swings over the ratio 2.0, not from the stored count
        // of 0, and the total shown is 1000 + 125.
        store(today(), 250, 0, 1000, 2.0);
        MainActivity activity = launch();
        assertEquals("125", text(activity, R.id.id_today_walk));
        assertEquals("1125", text(activity, R.id.id_his_total));
    }

    @Test
    public void startOnANewDayMovesTodayIntoTheTotal() throws Exception {
        // A stored date of 20140101 is not today, so the 125 steps move into the total (1000 + 125
        // = 1125), today restarts at 0, and the row is dated today.
        store("20140101", 250, 125, 1000, 2.0);
        MainActivity activity = launch();
        assertEquals("0", text(activity, R.id.id_today_walk));
        assertEquals("1125", text(activity, R.id.id_his_total));
        assertEquals(1125, stored(DBManager.TOTAL).getCount());
        assertEquals(today(), stored(DBManager.STEP).getDate());
    }

    @Test
    public void exitButtonFinishesAndFirstBackPressOnlyWarns() throws Exception {
        MainActivity activity = launch();
        // One back press only warns, while the exit button finishes at once.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.id_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leftMenuOpensTheTotalAndInstructionScreens() throws Exception {
        MainActivity activity = launch();
        View totalEdit = activity.findViewById(R.id.id_total_edit);
        // The total-edit entry sits in the sliding menu, hidden until the left menu button opens
        // it.
        assertFalse(totalEdit.isShown());
        activity.findViewById(R.id.id_menu_left).performClick();
        assertTrue(totalEdit.isShown());

        totalEdit.performClick();
        assertEquals(TotalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.id_soft_instruction).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        View back = aboutActivity.findViewById(R.id.id_about_back);
        // Reaches the instruction text through the layout's nesting: the first child of the first
        // child of the back button's parent. A change to the structure of hba_about breaks this
        // line.
        TextView instructions = (TextView) ((ViewGroup) ((ViewGroup) back.getParent()).getChildAt(0)).getChildAt(0);
        assertEquals(aboutActivity.getString(R.string.hba_about), instructions.getText().toString());
        back.performClick();
        assertTrue(aboutActivity.isFinishing());
    }
}
