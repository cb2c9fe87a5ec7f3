// Stand-in for saman.zamani's PersianDate library (not served): a date held in both the Jalali (solar
// hijri) and the Gregorian calendar, with the members the app calls. Leap years follow the 33-year
// arithmetic cycle, which agrees with the official calendar for the years in use.
package saman.zamani.persiandate;

import java.util.Calendar;
import java.util.Date;

public class PersianDate {
    static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    static final String[] DAY_NAMES = {"شنبه", "یکشنبه", "دوشنبه", "سه\u200cشنبه", "چهارشنبه", "پنجشنبه", "جمعه"};
    /** 1 Farvardin 1403 is 20 March 2024: the anchor that the year lengths are counted from. */
    private static final int ANCHOR_YEAR = 1403;
    private static final long ANCHOR_JDN = julianDayNumber(2024, 3, 20);

    private int shYear, shMonth, shDay, grgYear, grgMonth, grgDay, hour, minute, second;
    private long time;

    public PersianDate() {
        this(new Date());
    }

    public PersianDate(Date date) {
        this(date.getTime());
    }

    public PersianDate(Long timeInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
        initGrgDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        time = timeInMillis;
    }

    public static boolean isLeap(int shYear) {
        int r = Math.floorMod(shYear, 33);
        return r == 1 || r == 5 || r == 9 || r == 13 || r == 17 || r == 22 || r == 26 || r == 30;
    }

    static int yearLength(int shYear) {
        return isLeap(shYear) ? 366 : 365;
    }

    static int monthLength(int shYear, int shMonth) {
        if (shMonth <= 6) return 31;
        if (shMonth <= 11) return 30;
        return isLeap(shYear) ? 30 : 29;
    }

    /** Julian day number of a Gregorian date. */
    static long julianDayNumber(int y, int m, int d) {
        long a = (14 - m) / 12, yy = y + 4800 - a, mm = m + 12 * a - 3;
        return d + (153 * mm + 2) / 5 + 365 * yy + yy / 4 - yy / 100 + yy / 400 - 32045;
    }

    /** Gregorian {year, month, day} of a Julian day number. */
    static int[] gregorianOf(long jdn) {
        long a = jdn + 32044, b = (4 * a + 3) / 146097, c = a - 146097 * b / 4;
        long d = (4 * c + 3) / 1461, e = c - 1461 * d / 4, m = (5 * e + 2) / 153;
        int day = (int) (e - (153 * m + 2) / 5 + 1), month = (int) (m + 3 - 12 * (m / 10));
        int year = (int) (100 * b + d - 4800 + m / 10);
        return new int[]{year, month, day};
    }

    static long jdnOfJalali(int y, int m, int d) {
        long days = 0;
        for (int i = ANCHOR_YEAR; i < y; i++) days += yearLength(i);
        for (int i = y; i < ANCHOR_YEAR; i++) days -= yearLength(i);
        for (int i = 1; i < m; i++) days += monthLength(y, i);
        return ANCHOR_JDN + days + d - 1;
    }

    static int[] jalaliOf(long jdn) {
        long days = jdn - ANCHOR_JDN;
        int y = ANCHOR_YEAR;
        while (days < 0) days += yearLength(--y);
        while (days >= yearLength(y)) days -= yearLength(y++);
        int m = 1;
        while (days >= monthLength(y, m)) days -= monthLength(y, m++);
        return new int[]{y, m, (int) days + 1};
    }

    public int[] gregorian_to_jalali(int year, int month, int day) {
        return jalaliOf(julianDayNumber(year, month, day));
    }

    public int[] jalali_to_gregorian(int year, int month, int day) {
        return gregorianOf(jdnOfJalali(year, month, day));
    }

    public PersianDate initJalaliDate(int year, int month, int day) {
        int[] g = jalali_to_gregorian(year, month, day);
        return setDates(year, month, day, g[0], g[1], g[2]);
    }

    public PersianDate initGrgDate(int year, int month, int day) {
        int[] j = gregorian_to_jalali(year, month, day);
        return setDates(j[0], j[1], j[2], year, month, day);
    }

    private PersianDate setDates(int sy, int sm, int sd, int gy, int gm, int gd) {
        shYear = sy; shMonth = sm; shDay = sd; grgYear = gy; grgMonth = gm; grgDay = gd;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(gy, gm - 1, gd, hour, minute, second);
        time = c.getTimeInMillis();
        return this;
    }

    public int getShYear() { return shYear; }
    public int getShMonth() { return shMonth; }
    public int getShDay() { return shDay; }
    public int getGrgYear() { return grgYear; }
    public int getGrgMonth() { return grgMonth; }
    public int getGrgDay() { return grgDay; }
    public int getHour() { return hour; }
    public int getMinute() { return minute; }
    public int getSecond() { return second; }
    public Long getTime() { return time; }

    public int getMonthDays() {
        return monthLength(shYear, shMonth);
    }

    public String monthName() {
        return MONTH_NAMES[shMonth - 1];
    }

    public String getMonthName() {
        return monthName();
    }

    /** Day of the week, 0 for Saturday to 6 for Friday. */
    public int dayOfWeek() {
        return (int) Math.floorMod(julianDayNumber(grgYear, grgMonth, grgDay) + 2, 7L);
    }

    public String dayName() {
        return DAY_NAMES[dayOfWeek()];
    }
}
