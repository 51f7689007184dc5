/*
 * Checks the plain rules in StepUtil and DateUtil without any Activity. Each sound check answers
 * true once for a count in its range and false for the counts that follow. DateUtil converts dates
 * to and from text and adds an offset to a date with carry.
 */
package com.bridatia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class RulesTest {

    @Test
    public void soundsPlayOnceWhereTheCountEntersTheirRange() {
        assertTrue(StepUtil.checkOneSound(145));
        // Still in range but within 15 of the last hit: dropped.
        assertFalse(StepUtil.checkOneSound(150));
        assertFalse(StepUtil.checkOneSound(170));

        assertTrue(StepUtil.checkTwoSound(203));
        assertFalse(StepUtil.checkTwoSound(205));
        assertFalse(StepUtil.checkTwoSound(250));
    }

    @Test
    public void datesConvertAndRollOver() {
        // yyyyMMdd is the form that stored dates take, so the round trip must give back the same
        // text.
        Date christmas = DateUtil.getDateFromString("yyyyMMdd", "20141225");
        assertEquals("20141225", DateUtil.getStringFromDate("yyyyMMdd", christmas));
        assertEquals("二〇一四年十二月二十五日", DateUtil.dataToUpper(christmas));

        // 65 days are 2 months and 5 days; the 16 months are then 1 year and 4 months.
        Date end = DateUtil.getEndTime(DateUtil.getDateFromString("2014-01-01"), 0, 14, 65);
        assertEquals("2015-05-06", DateUtil.getStringFromDate(end));
    }
}
