/*
 * Decides which of four statuses applies to a moment by testing it against fixed calendar ranges
 * built from AppDefine. getStatusNumber tries the ranges in order and falls back to 4. Each range
 * is built in the default time zone and compared as an instant, with both ends inclusive.
 */
package com.jaldavan.zaca.w.model;

import java.util.Calendar;

import static com.jaldavan.zaca.w.define.AppDefine.*;

public class Period {

    /**
     * These values put a start bound at the first millisecond of its day and an end bound at the
     * last, so whole days are included.
     */
    private static final int DAY_START_HOUR = 0;
    private static final int DAY_END_HOUR = 23;
    private static final int DAY_START_MINUTES = 0;
    private static final int DAY_END_MINUTES = 59;
    private static final int DAY_START_SECOND = 0;
    private static final int DAY_END_SECOND = 59;
    private static final int DAY_START_MILLISECOND = 0;
    private static final int DAY_END_MILLISECOND = 999;


    /**
     * Milliseconds are zeroed while seconds are kept, so a bound ending at .999 still covers the
     * whole final second.
     */
    public static Calendar getCurrent(){
        Calendar ret = Calendar.getInstance();
        ret.set(Calendar.MILLISECOND, 0);
        return ret;
    }


    /**
     * The first match wins and anything later than every range stays 4, so the result is always 1
     * to 4. For example, a day of 13 in month 11 of END_YEAR fails the END_0 and period-1 checks
     * and falls in 12–14, giving 2.
     */
    public static int getStatusNumber(final Calendar val){

        int ret = 4;

        if(checkPeriod(val, END_0_MONTH, END_0_DAY)){
            ret = 1;
        }
        else if(checkPeriod(val, START_1_MONTH, START_1_DAY, END_1_MONTH, END_1_DAY)){
            ret = 1;
        }
        else if(checkPeriod(val, START_2_MONTH, START_2_DAY, END_2_MONTH, END_2_DAY)){
            ret = 2;
        }
        else if(checkPeriod(val, START_3_MONTH, START_3_DAY, END_3_MONTH, END_3_DAY)){
            ret = 3;
        }

        return ret;
    }


    /**
     * Month arguments are 1-based. Calling with startMonth 11 and startDate 12 builds Calendar
     * month 10, day 12, 00:00:00.000, and the end bound is built the same way at 23:59:59.999.
     */
    public static boolean checkPeriod(final Calendar current, final int startMonth, final int startDate,
                                      final int endMonth, final int endDate) {

        Calendar start = Calendar.getInstance();
        start.set(START_YEAR, startMonth - 1, startDate, DAY_START_HOUR, DAY_START_MINUTES, DAY_START_SECOND);
        start.set(Calendar.MILLISECOND, DAY_START_MILLISECOND);

        Calendar end = Calendar.getInstance();
        end.set(END_YEAR, endMonth - 1, endDate, DAY_END_HOUR, DAY_END_MINUTES, DAY_END_SECOND);
        end.set(Calendar.MILLISECOND, DAY_END_MILLISECOND);

        return isInPeriod(current, start, end);
    }

    /**
     * Has no lower bound, so every instant up to the end of the given day matches.
     */
    public static boolean checkPeriod(final Calendar current, final int endMonth, final int endDate) {

        Calendar end = Calendar.getInstance();
        end.set(END_YEAR, endMonth - 1, endDate, DAY_END_HOUR, DAY_END_MINUTES, DAY_END_SECOND);
        end.set(Calendar.MILLISECOND, DAY_END_MILLISECOND);

        return isUntilPeriod(current, end);
    }

    /**
     * Both ends are inclusive; compareTo compares the underlying millisecond instants, not the
     * field values.
     */
    public static boolean isInPeriod(final Calendar current, final Calendar start, final Calendar end){
        return (current.compareTo(start) >= 0 && current.compareTo(end) <= 0);
    }

    public static boolean isUntilPeriod(final Calendar current, final Calendar end){
        return (current.compareTo(end) <= 0);
    }
}
