/*
 * Contract for log lookups: fetch one log's text by object path, or list an app user's log
 * summaries, each in the bucket chosen by suffix.
 */
package cn.rongcloud.logsearch.service;

import cn.rongcloud.logsearch.pojo.LogSumData;

import java.io.IOException;
import java.util.List;

import org.springframework.web.bind.annotation.RequestParam;

public interface LogQueryService {

    String getLogDetail(@RequestParam String path, @RequestParam String bucketSuffix) throws IOException;

    List<LogSumData> queryLogListByAidAndUid(String aid, String uid, String bucketSuffix);
}
