/*
 * Checks DayParser's parsing of comma-separated day numbers into an ordered list, with empty or
 * null input giving no days, and its formatting of those numbers as short day names.
 */
package com.brametor.android.core.ui.curfew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/** The curfew day lists that the editor's day toggles, presets and the curfew list rest on. */
public class DayParserTest {

    @Test
    public void presetDaysParseInOrder() {
        // Parsing keeps the order given and returns the numbers as integers.
        assertEquals(Arrays.asList(2, 3, 4, 5, 6), DayParser.parseDays("2,3,4,5,6"));
        assertEquals(Arrays.asList(1, 7), DayParser.parseDays("1,7"));
    }

    @Test
    public void noDaySelectedGivesNoDay() {
        // An editor with no day toggle checked has the label "", which save refuses.
        assertTrue(DayParser.parseDays("").isEmpty());
        // Null is treated the same as an empty list and does not throw.
        assertTrue(DayParser.parseDays(null).isEmpty());
    }

    @Test
    public void listShowsShortDayNames() {
        Locale saved = Locale.getDefault();
        // Sets the US locale so the short names come out in English, and the finally block
        // restores the previous default for other tests.
        Locale.setDefault(Locale.US);
        try {
            // 7 formats as Sat and 1 as Sun, and the given order is kept rather than sorted.
            assertEquals("Sat, Sun", DayParser.formatDays("7,1"));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
