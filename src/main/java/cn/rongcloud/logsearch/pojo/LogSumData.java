/*
 * Holds one log file's summary as seven strings that are set once in the constructor and read only
 * through getters. There are no setters, so a value is never changed after construction.
 */
package cn.rongcloud.logsearch.pojo;

public class LogSumData {
    private String aid;
    private String uid;
    private String path;
    private String os;
    private String ver;
    private String start;
    private String end;

    /**
     * Arguments are stored as given in the order aid, uid, path, os, ver, start, end. Nothing
     * checks for null or empty values, or that start precedes end.
     */
    public LogSumData(String aid, String uid, String path, String os, String ver, String start, String end) {
        this.aid = aid;
        this.uid = uid;
        this.path = path;
        this.os = os;
        this.ver = ver;
        this.start = start;
        this.end = end;
    }

    public String getAid() {
        return aid;
    }

    public String getUid() {
        return uid;
    }

    public String getPath() {
        return path;
    }

    public String getOs() {
        return os;
    }

    public String getVer() {
        return ver;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
