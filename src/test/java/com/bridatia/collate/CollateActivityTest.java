/*
 * Drives the calibration screen through two helpers. calibrate() fixes StepCache's swing at 100,
 * starts calibrating, moves the swing to the given end, finishes, and waits for the progress
 * dialog to close. enter() types a step count into the latest dialog and confirms it. The stored
 * ratio is swings per counted step.
 */
package com.bridatia.collate;

import static com.bridatia.MainActivityTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.bridatia.Idle;
import com.bridatia.R;
import com.bridatia.core.StepCache;
import com.bridatia.db.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollateActivityTest {

    /**
     * Calibrates from a swing of 100 to endSwing and waits out the screen's 8 s pause. Returns
     * the progress dialog that the pause showed.
     */
    private static Dialog calibrate(int endSwing) throws InterruptedException {
        StepCache.setSwing(100);
        CollateActivity activity = Robolectric.buildActivity(CollateActivity.class).setup().get();
        Button collate = (Button) activity.findViewById(R.id.id_collate_btn);
        collate.performClick();
        assertEquals("完成校准", collate.getText().toString());
        StepCache.setSwing(endSwing);
        collate.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // 15 s leaves room over the 8 s pause, which Idle's default 5 s would not.
        Idle.until(() -> !progress.isShowing(), 15000);
        return progress;
    }

    private static void enter(String count) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.id_collate_step)).setText(count);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void calibrationStoresTheSwingsPerCountedStep() throws Exception {
        // A rise from 100 to 220 is 120 swings; over 100 counted steps that gives 1.2.
        calibrate(220);
        enter("100");
        assertEquals("校准成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1.2, stored(DBManager.RATIO).getRatio(), 1e-9);
    }

    @Test
    public void calibrationWithoutARiseOrWithZeroStepsIsRefused() throws Exception {
        // With no rise, the screen refuses and asks for no step count, so the progress dialog is
        // still the latest one.
        Dialog progress = calibrate(100);
        assertEquals("校准失败，请重新校准", ShadowToast.getTextOfLatestToast());
        assertSame(progress, ShadowDialog.getLatestDialog());

        calibrate(220);
        enter("0");
        assertEquals("数据有误，请重试", ShadowToast.getTextOfLatestToast());
        // The zero count is refused, so the ratio keeps 1.0, its value in a fresh database.
        assertEquals(1.0, stored(DBManager.RATIO).getRatio(), 1e-9);
    }
}
