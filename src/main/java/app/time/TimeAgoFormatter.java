package app.time;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * Shows a past moment relative to now, such as "5 minutes ago, 10:15 AM"; anything older than a
 * week shows its date instead.
 */
public class TimeAgoFormatter {

    private final Context context;

    public TimeAgoFormatter(Context context) {
        this.context = context;
    }

    public String format(long millis) {
        return DateUtils.getRelativeDateTimeString(context, millis, DateUtils.MINUTE_IN_MILLIS,
                DateUtils.WEEK_IN_MILLIS, 0).toString();
    }

    public String format(Date date) {
        return format(date.getTime());
    }
}
