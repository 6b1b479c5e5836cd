/*
 * Serves log queries by delegating to CephUtils. A list query scans one key prefix per day for a
 * configured number of days, starting with day offset 0 and stepping back, joins the results, and
 * sorts them by start time, newest first.
 */
package cn.rongcloud.logsearch.service.impl;

import cn.rongcloud.logsearch.ceph.CephUtils;
import cn.rongcloud.logsearch.pojo.LogSumData;
import cn.rongcloud.logsearch.service.LogQueryService;
import cn.rongcloud.logsearch.utils.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class LogQueryServiceImpl implements LogQueryService {

    private static final Logger log = LoggerFactory.getLogger(LogQueryServiceImpl.class);

    @Autowired
    private CephUtils cephUtils;

    @Value("${custom.ceph.days}")
    private String days;

    @Override
    public String getLogDetail(String path, String bucketSuffix) throws IOException {
        log.info("get log detail from ceph path {}", path);
        return cephUtils.getObjectContent(path, bucketSuffix);
    }

    @Override
    public List<LogSumData> queryLogListByAidAndUid(String aid, String uid, String bucketSuffix) {
        log.info("query log list by aid and uid, aid={} uid={}", aid, uid);
        // Converts a day count into the lowest offset; for days=3, day=2, so the loop runs
        // i=0,-1,-2 and scans three prefixes. For days=0 the loop never runs and the list is
        // empty.
        int day = Integer.parseInt(days) - 1;
        List<LogSumData> logSumDataList = new ArrayList<>();
        String prefix = null;
        for (int i = 0; i >= -day; i--) {
            prefix = getPrefix(i, aid, uid);
            List<LogSumData> logSumDatas = cephUtils.listObjects(prefix, bucketSuffix);
            for (LogSumData logSumData : logSumDatas) {
                logSumDataList.add(logSumData);
            }
        }

        // newest first
        Collections.sort(logSumDataList, new Comparator<LogSumData>() {
            @Override
            public int compare(LogSumData o1, LogSumData o2) {
                // start must be numeric or parsing throws NumberFormatException; for starts 1000
                // and 2000, 2000 sorts first. Collections.sort is stable, so equal starts keep
                // listing order.
                long o1time = Long.parseLong(o1.getStart());
                long o2time = Long.parseLong(o2.getStart());
                if (o1time > o2time)
                    return -1;
                else if (o1time == o2time)
                    return 0;
                else
                    return 1;

            }
        });

        return logSumDataList;
    }

    /**
     * The day offset goes to TimeUtils.getTimestamp; the trailing slash keeps uid u1 from also
     * matching keys of u10.
     */
    public String getPrefix(int day, String aid, String uid) {
        return TimeUtils.getTimestamp(day) + "/" + aid + "/" + uid + "/";
    }
}
