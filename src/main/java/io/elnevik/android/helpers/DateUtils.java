package io.elnevik.android.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Short date under a post, e.g. "7 Mar 2018"; an absent date gives "".
     */
    public static String formatForSecondaryText(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(date);
    }
}
