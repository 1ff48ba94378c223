/*
 * Converts between date strings, Date objects and epoch milliseconds with SimpleDateFormat
 * patterns. getInstance hands out one shared instance through a WeakReference, so the instance and
 * its three formatter fields are rebuilt after being collected. Free-form text goes through
 * getDate, which tries a fixed list of patterns in order and keeps the first that consumes the
 * whole string, or gives null. Most string-taking methods return null or -1 on empty or
 * unparseable input. getNetCurrentTime blocks its caller on a network request.
 */
package cn.welsaren.health.yundong.Utils;

import cn.trinea.android.common.util.StringUtils;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    //格式化日期
    public static String FORMAT_MD = "MM-dd";
    public static String FORMAT_HM = "HH:mm";
    public static String FORMAT_YMD = "yyyy-MM-dd";
    public static String FORMAT_YMD_HMS = "yyyy-MM-dd HH:mm:ss";
    public static String FORMAT_YMD_HM = "yyyy-MM-dd HH:mm";
    public static String FORMAT_MD_HM = "MM-dd HH:mm";
    public SimpleDateFormat YMD_FORMAT = new SimpleDateFormat(FORMAT_YMD);
    public SimpleDateFormat YMD_HM_FORMAT = new SimpleDateFormat(FORMAT_YMD_HM);
    public SimpleDateFormat YMD_HMS_FORMAT = new SimpleDateFormat(FORMAT_YMD_HMS);


    private volatile static WeakReference<DateUtils> instance;

    /**
     * Builds a new instance whenever the reference is unset or its referent has been collected;
     * the second check under the lock stops racing callers from each building one.
     */
    public static DateUtils getInstance() {
        if (instance == null || instance.get() == null) {
            synchronized (DateUtils.class) {
                if (instance == null || instance.get() == null) {
                    instance = new WeakReference<>(new DateUtils());
                }
            }
        }
        return instance.get();
    }

    public SimpleDateFormat getSimpleDateFormat(String format) {
        return new SimpleDateFormat(format);
    }

    public String getYMDHMTime(Long ms) {
        // ms is a Long compared by unboxing, so a null argument throws NullPointerException, and
        // an epoch value of zero gives null instead of a formatted string.
        if (ms == 0) {
            return null;
        }
        return YMD_HM_FORMAT.format(ms);
    }

    public long getYMDHMTime(String time) {
        if (StringUtils.isEmpty(time)) {
            // -1 also covers text that does not match "yyyy-MM-dd HH:mm" exactly from its start,
            // such as a day-only string, since parse then throws.
            return -1;
        }
        try {
            Date d = YMD_HM_FORMAT.parse(time);
            if (d != null) {
                return d.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public long getTimeStamp(String strDate, String formatStr) {
        if (StringUtils.isEmpty(strDate)) {
            return -1;
        }
        // strDate is read by getDate's pattern list, not by formatStr; formatStr only decides
        // which fields survive in the stamp.
        Date date = getDate(strDate);// 字符串转化为date

        return getDateStamp(date, formatStr);
    }

    public long getDateStamp(Date date, String formatStr) {
        if (date == null) {
            return -1;
        }
        // Formatting and reading back drops every field formatStr lacks, so with "HH:mm" only
        // hours and minutes remain, counted from the epoch day in the default time zone.
        String dateString = getTime(date, formatStr);
        // The truncated string is read back with the same format, e.g. "13:45" for "HH:mm".
        return getSimpleDateFormat(formatStr).parse(dateString, new ParsePosition(0)).getTime();
    }


    public String getYMDHMSTime(Long ms) {
        if (ms == 0) {
            return null;
        }
        return YMD_HMS_FORMAT.format(ms);
    }

    public String getTime(Date date) {//可根据需要自行截取数据显示
        return getTime(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Order matters: the first pattern whose parse reaches the end of the input wins, and "yyyy"
     * comes last so it catches only a bare year.
     */
    private String[] parsePatterns = {
            "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd HH", "yyyy-MM", "yyyy/MM/dd", "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm", "yyyy/MM/dd HH", "yyyy/MM", "yyyy.MM.dd",
            "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd HH:mm", "yyyy.MM.dd HH",
            "yyyy.MM", "yyyy年MM月dd日", "yyyy年MM月dd日 HH时mm分ss秒",
            "yyyy年MM月dd日 HH时mm分", "yyyy年MM月dd日 HH时", "yyyy年MM月", "yyyy"};

    public Date getDate(String strDate) {
        Date d = null;
        try {
            // A ParseException is logged and d stays null; the IllegalArgumentException thrown for
            // null input is not caught here and reaches the caller.
            d = parseDateWithLeniency(strDate, parsePatterns);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public String getTime(Date date, String formatStr) {
        SimpleDateFormat df = new SimpleDateFormat(formatStr);
        return df.format(date);
    }

    public String getTime(String ms) {
        if (StringUtils.isEmpty(ms)) {
            return null;
        }
        // The result always has the month-day hour:minute form, whatever form the input had.
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
        // getDate returns null for unparseable text, and so does this.
        Date date = getDate(ms);
        return date == null ? null : df.format(date);
    }

    public String getTime(String ms, String formatStr) {
        if (StringUtils.isEmpty(ms)) {
            return null;
        }
        SimpleDateFormat df = new SimpleDateFormat(formatStr);
        Date date = getDate(ms);
        return date == null ? null : df.format(date);
    }

    /**
     * The network's time, read on its own thread and waited for; the local clock when the network
     * does not answer.
     */
    public Date getNetCurrentTime() {
        // The one-element array lets the Runnable hand its result back, since locals captured by
        // an anonymous class must be final.
        final Date[] date = new Date[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://www.baidu.com");
                    URLConnection conn = url.openConnection();
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.connect();
                    long times = System.currentTimeMillis();
                    // getDate returns the response's Date header in milliseconds, or 0 when the
                    // header is absent, which gives the epoch.
                    times = conn.getDate();
                    date[0] = new Date(times);
                } catch (Exception e) {
                    // Any failure, including the 5000 ms connect or read timeout, falls back to
                    // the device clock.
                    date[0] = new Date();
                }
            }

        });
        thread.start();
        try {
            // Joining makes the call synchronous; if the wait is interrupted, date[0] can still be
            // null, which the check below covers.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (date[0] != null) {
            return date[0];
        }
        return new Date();
    }

    private Date parseDateWithLeniency(String str, String[] parsePatterns) throws ParseException {
        if (str == null || parsePatterns == null) {
            throw new IllegalArgumentException("Date and Patterns must not be null");
        }
        SimpleDateFormat parser = new SimpleDateFormat();
        // Lenient parsing lets out-of-range fields roll over; month 13 becomes January of the
        // following year.
        parser.setLenient(true);
        ParsePosition pos = new ParsePosition(0);
        for (String parsePattern : parsePatterns) {
            String pattern = parsePattern;
            // 'ZZ' must not be passed to SimpleDateFormat
            if (parsePattern.endsWith("ZZ")) {
                // A pattern ending in "ZZ" is cut to a single Z before it is applied.
                pattern = pattern.substring(0, pattern.length() - 1);
            }
            parser.applyPattern(pattern);
            // pos is shared across patterns, so its index must go back to 0 or the next try would
            // start mid-string.
            pos.setIndex(0);
            String str2 = str;
            // turn a +04:00 style offset into +0400
            if (parsePattern.endsWith("ZZ")) {
                str2 = str.replaceAll("([-+][0-9][0-9]):([0-9][0-9])$", "$1$2");
            }
            Date date = parser.parse(str2, pos);
            // Requiring the index to reach the end rejects prefix matches, such as "yyyy-MM-dd"
            // against text that also carries a time.
            if (date != null && pos.getIndex() == str2.length()) {
                return date;
            }
        }
        // Reached only after every pattern fails; getDate turns this into null.
        throw new ParseException("Unable to parse the date: " + str, -1);
    }

}
