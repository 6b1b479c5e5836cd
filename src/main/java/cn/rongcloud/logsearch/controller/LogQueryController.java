/*
 * Exposes two GET endpoints under /log that pass request parameters straight to LogQueryService
 * and wrap results in a success BaseResponse. All parameters are required; a missing one raises
 * MissingServletRequestParameterException, which GlobalExceptionFilter answers with an error body.
 */
package cn.rongcloud.logsearch.controller;

import cn.rongcloud.logsearch.common.ApiException;
import cn.rongcloud.logsearch.common.BaseResponse;
import cn.rongcloud.logsearch.pojo.LogSumData;
import cn.rongcloud.logsearch.service.LogQueryService;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(path = "/log")
@RestController
public class LogQueryController {

    @Autowired
    private LogQueryService logQueryService;

    @GetMapping("/detail")
    public BaseResponse<String> getLogDetail(@RequestParam String path, @RequestParam String bucketSuffix) throws IOException {
        String content = logQueryService.getLogDetail(path, bucketSuffix);
        return new BaseResponse<>(content);
    }

    @GetMapping("/list")
    public BaseResponse<List<LogSumData>> getLogListByAidAndUid(@RequestParam String aid, @RequestParam String uid, @RequestParam String bucketSuffix) throws ApiException {
        List<LogSumData> list = logQueryService.queryLogListByAidAndUid(aid, uid, bucketSuffix);
        return new BaseResponse<>(list);
    }
}
