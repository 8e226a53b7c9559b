package com.obrovio.housekeeping.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** A mobile number has 11 digits. */
    public static boolean isMobileNumber(String number) {
        return number != null && number.matches("\\d{11}");
    }

    /** Loads the url into the view through the ImageLoader HouseKeepApplication sets up. */
    public static void displayImage(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    /** Unix seconds, as text, in the pattern; the text itself when it is no number. */
    public static String convertDate(String seconds, String pattern) {
        try {
            return convertDate(Long.parseLong(seconds.trim()), pattern);
        } catch (NumberFormatException | NullPointerException e) {
            return seconds;
        }
    }

    public static String convertDate(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    /** A date in the pattern as Unix seconds, as text; null when it doesn't fit the pattern. */
    public static String convertTime(String text, String pattern) {
        try {
            return String.valueOf(new SimpleDateFormat(pattern).parse(text).getTime() / 1000);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Today's "year" (yyyy), "month" (MM) or "day2" (dd). */
    public static String currentDate(String part) {
        String pattern = "year".equals(part) ? "yyyy" : "month".equals(part) ? "MM" : "dd";
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
