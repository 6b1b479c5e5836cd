package cn.rongcloud.logsearch.utils;

import cn.rongcloud.logsearch.common.Const;

import java.time.LocalDate;
import java.time.ZoneId;

public class TimeUtils {

    /**
     * start (00:00, server time zone) of the day {@code day} days from today, in epoch milliseconds
     */
    public static long getTimestamp(int day) {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return today + day * Const.oneDay;
    }
}
