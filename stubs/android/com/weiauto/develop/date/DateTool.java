/*
 * Replacement for the maker's helper library com.weiauto.develop (date.DateTool), which no
 * registry here serves.
 */
package com.weiauto.develop.date;

import java.util.Calendar;

public class DateTool {
    /** Today's day of the year, 1 to 366. */
    public static int getCurrentDayInYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }
}
