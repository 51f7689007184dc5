/*
 * Drives the total-edit screen against a stored total of 1000. On submit it stores a new positive
 * count, and it answers negative or empty input with a toast while the stored total stays as it
 * was.
 */
package com.bridatia.total;

import static com.bridatia.MainActivityTest.stored;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.bridatia.MainActivityTest;
import com.bridatia.R;
import com.bridatia.db.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TotalActivityTest {

    @Test
    public void editTotalStoresACountAndRefusesNegativeOrEmptyInput() {
        MainActivityTest.store("20140101", 0, 0, 1000, 1.0);
        TotalActivity activity = Robolectric.buildActivity(TotalActivity.class).setup().get();
        EditText total = (EditText) activity.findViewById(R.id.id_total_total);
        // The field opens showing the TOTAL row's count.
        assertEquals("1000", total.getText().toString());

        total.setText("1234");
        activity.findViewById(R.id.id_total_submit).performClick();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1234, stored(DBManager.TOTAL).getCount());

        total.setText("-5");
        activity.findViewById(R.id.id_total_submit).performClick();
        assertEquals("请输入大于0的数", ShadowToast.getTextOfLatestToast());

        // Empty text takes the general error path rather than the positive-number check, and 1234
        // stays stored.
        total.setText("");
        activity.findViewById(R.id.id_total_submit).performClick();
        assertEquals("系统异常，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(1234, stored(DBManager.TOTAL).getCount());
    }
}
