/*
 * Shared constants: oneDay is one day in milliseconds (24*60*60*1000 = 86,400,000), and Keys holds
 * string names for log fields such as uid and appkey.
 */
package cn.rongcloud.logsearch.common;

public class Const {
    public static final long oneDay = 24 * 60 * 60 * 1000L;

    public static class Keys {
        public static final String uid = "uid";
        public static final String aid = "appkey";
        public static final String path = "path";
        public static final String utime = "UpTime";
        public static final String etime = "etime";
        public static final String stime = "stime";
        public static final String type = "type";
        public static final String platform = "platform";
        public static final String version = "version";
    }
}
