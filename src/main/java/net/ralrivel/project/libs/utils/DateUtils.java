/*
 * Turns timestamp strings of the form yyyy-MM-dd HH:mm:ss into Chinese display text. getShowTime
 * chooses between a clock time alone, 昨天 plus the time, month and day plus the time, or the full
 * year, month and day plus the time; getHourOfDay adds a period-of-day prefix to each clock time.
 * getFriendlyTime gives relative text in minutes, hours or days ago. Every parse goes through
 * DataConvert.String2Date. The yyyy-MM-dd formatting in getFriendlyTime uses one SimpleDateFormat
 * per thread, held in a ThreadLocal.
 */
package net.ralrivel.project.libs.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance from the
     * ThreadLocal.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * Every parse in this class uses this pattern, so a string without the time part makes
     * String2Date return null.
     */
    private static  String DEFAULT_DATE_FORMAT="yyyy-MM-dd HH:mm:ss";

    /**
     * 获取列表时间显示
     */
    public static String getShowTime(String strDate) {
        String currentTime = null;
        if(strDate != null && !strDate.isEmpty()) {
            // isThisYear returns 1 for the current year and also for any later year, so future
            // dates take this branch.
            if (isThisYear(strDate) == 1) {
                try {
                    if (isYeaterday(strDate) == 1) {
                        currentTime = getHourOfDay(strDate);
                    } else if (isYeaterday(strDate) == 0) {
                        currentTime = "昨天 " + getHourOfDay(strDate);
                    } else {
                        // Locale.CHINA fixes the month and day text. The trailing space separates
                        // the date from the period-of-day prefix.
                        SimpleDateFormat sdf = new SimpleDateFormat("M月d日 ", Locale.CHINA);
                        currentTime = sdf.format(DataConvert.String2Date(strDate,DEFAULT_DATE_FORMAT)) + getHourOfDay(strDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 ", Locale.CHINA);
                currentTime = sdf.format(DataConvert.String2Date(strDate,DEFAULT_DATE_FORMAT)) + getHourOfDay(strDate);
            }
        } else {
            currentTime = "";
        }
        return currentTime;
    }

    /**
     * Compares with today's local midnight, found by formatting now as yyyy-MM-dd and parsing it
     * back. A time at or after midnight gives 1, a time up to 24 hours before gives 0, and
     * anything older gives -1. Example: 00:00 of the previous day is exactly 86400000 ms earlier,
     * so it still gives 0.
     */
    private static int isYeaterday(String strDate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String todayStr = sdf.format(new Date());
        Date today = sdf.parse(todayStr);
        Date oldTime = DataConvert.String2Date(strDate,DEFAULT_DATE_FORMAT);
        if ((today.getTime() - oldTime.getTime()) > 0 && (today.getTime() - oldTime.getTime()) <= 86400000) {
            return 0;
        }else if((today.getTime() - oldTime.getTime()) <= 0){
            return 1;
        }else {
            return -1;
        }
    }
    // 判断是否同一年
    private static int isThisYear(String strDate) {
        Calendar current = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        current.setTime(DataConvert.String2Date(strDate,DEFAULT_DATE_FORMAT));
        int currentYear = current.get(Calendar.YEAR);
        int thisYear = today.get(Calendar.YEAR);
        if(currentYear < thisYear){
            return 2;
        }else {
            return 1;
        }
    }

    /**
     * Chooses a prefix from the 24-hour value: 0-5 凌晨, 6-11 早上, 12 中午, 13-17 下午, 18-23 晚上. The
     * time itself is printed as 24-hour HH:mm, so 14:30 gives 下午 14:30.
     */
    private static String getHourOfDay(String strDate) {
        SimpleDateFormat sdf = null;
        Date date = DataConvert.String2Date(strDate,DEFAULT_DATE_FORMAT);
        Calendar current = Calendar.getInstance();
        current.setTime(date);
        int currentHour = current.get(Calendar.HOUR_OF_DAY);
        if(currentHour >= 0 && currentHour < 6){
            sdf = new SimpleDateFormat("凌晨 HH:mm", Locale.CHINA);
        }else if(currentHour >= 6 && currentHour < 12){
            sdf = new SimpleDateFormat("早上 HH:mm", Locale.CHINA);
        }else if (currentHour >= 12 && currentHour < 13){
            sdf = new SimpleDateFormat("中午 HH:mm", Locale.CHINA);
        }else if (currentHour >= 13 && currentHour < 18){
            sdf = new SimpleDateFormat("下午 HH:mm", Locale.CHINA);
        }else if (currentHour >= 18 && currentHour < 24){
            sdf = new SimpleDateFormat("晚上 HH:mm", Locale.CHINA);
        }
        return sdf.format(date);
    }

    public static String getFriendlyTime(String strDate) {
        Date sd = DataConvert.String2Date(strDate,DEFAULT_DATE_FORMAT);
        if (sd == null)
            return "";
        String ftime = "";
        Calendar cal = Calendar.getInstance();
        // 判断是否是同一天
        String curDate = dateFormater2.get().format(cal.getTime());
        String paramDate = dateFormater2.get().format(sd);
        if (curDate.equals(paramDate)) {
            // Whole hours, truncated. 59 minutes ago gives 0, which is shown as 59分钟前, and
            // Math.max turns anything under a minute into 1分钟前.
            int hour = (int) ((cal.getTimeInMillis() - sd.getTime()) / 3600000);
            if (hour == 0)
                ftime = Math.max((cal.getTimeInMillis() - sd.getTime()) / 60000, 1)
                        + "分钟前";
            else
                ftime = hour + "小时前";
            return ftime;
        }

        // Day numbers come from dividing epoch milliseconds shifted by the local zone offset, so
        // the boundaries fall at local midnight.
        long lt = (sd.getTime() + cal.getTimeZone().getOffset(sd.getTime())) / 86400000;
        long ct = (cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis())) / 86400000;
        // Example: yesterday 23:00 seen at 01:00 today gives days 1 and shows 昨天, although only
        // two hours have passed.
        int days = (int) (ct - lt);
        if (days == 0) {
            int hour = (int) ((cal.getTimeInMillis() - sd.getTime()) / 3600000);
            if (hour == 0)
                ftime = Math.max((cal.getTimeInMillis() - sd.getTime()) / 60000,
                        1) + "分钟前";
            else
                ftime = hour + "小时前";
        } else if (days == 1) {
            ftime = "昨天";
        } else if (days == 2) {
            ftime = "前天";
        } else if (days > 2 && days <= 10) {
            ftime = days + "天前";
        } else if (days > 10) {
            ftime = dateFormater2.get().format(sd);
        }
        return ftime;
    }

    /**
     * 日期转字符串
     * @param date
     * @return
     */
    public static String date2String(String dateFormat,Date date){
        // Only null falls back to the default pattern; any other string is passed to
        // SimpleDateFormat as it is.
        if (dateFormat==null){
            dateFormat=DEFAULT_DATE_FORMAT;
        }
        SimpleDateFormat df=new SimpleDateFormat(dateFormat,Locale.CHINESE);
        return df.format(date);
    }

}
