// Stand-in for saman.zamani's PersianDate library (not served): formats a PersianDate with the pattern
// letters Y (year), y (two-digit year), m / n (month with / without zero), d / j (day with / without
// zero), F (month name), l (day name), H, i, s (time); other characters are copied.
package saman.zamani.persiandate;

public class PersianDateFormat {
    private final String pattern;

    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public PersianDateFormat() {
        this("l j F Y H:i:s");
    }

    public String format(PersianDate date) {
        StringBuilder out = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            switch (c) {
                case 'Y': out.append(date.getShYear()); break;
                case 'y': out.append(String.format("%02d", date.getShYear() % 100)); break;
                case 'm': out.append(String.format("%02d", date.getShMonth())); break;
                case 'n': out.append(date.getShMonth()); break;
                case 'd': out.append(String.format("%02d", date.getShDay())); break;
                case 'j': out.append(date.getShDay()); break;
                case 'F': out.append(date.monthName()); break;
                case 'l': out.append(date.dayName()); break;
                case 'H': out.append(String.format("%02d", date.getHour())); break;
                case 'i': out.append(String.format("%02d", date.getMinute())); break;
                case 's': out.append(String.format("%02d", date.getSecond())); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
