/*
 * Integration tests that drive the /log/list and /log/detail endpoints through MockMvc against a
 * live S3 endpoint. Before each test, a bucket named bucketPrefix plus a per-instance suffix is
 * created. putLog writes gzip-compressed objects into it, and every request passes that suffix so
 * the server reads the same bucket. The three tests cover listing order and filtering, exact
 * decompression of multi-byte text, and the errCode returned for bad input.
 */
package cn.rongcloud.logsearch;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.rongcloud.logsearch.common.Const;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/** Runs against the Ceph stand-in that stubs/ceph.sh starts. */
@SpringBootTest
@AutoConfigureMockMvc
class LogQueryTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private AmazonS3 amazonS3;

    @Value("${custom.ceph.bucketPrefix}")
    private String bucketPrefix;

    @Value("${custom.ceph.days}")
    private int days;

    /**
     * This is evaluated once per test instance. Under JUnit's default per-method lifecycle each
     * test gets its own bucket, so objects from one test never appear in another test's listing.
     */
    private final String bucketSuffix = "test" + System.nanoTime();

    /**
     * Midnight today in the system time zone, in epoch milliseconds. Keys are prefixed with day
     * starts computed from this value.
     */
    private final long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();

    @BeforeEach
    void createBucket() {
        amazonS3.createBucket(bucketPrefix + bucketSuffix);
    }

    /**
     * Keys take the form day-start millis/app1/uid/file. For example, with today=1000 a key is
     * 1000/app1/alice/ios_5.1.0_1010_1020.gz. The content length is set up front so the upload
     * size is known before the stream is read.
     */
    private String putLog(long day, String uid, String file, byte[] content) {
        String key = day + "/app1/" + uid + "/" + file;
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(content.length);
        amazonS3.putObject(bucketPrefix + bucketSuffix, key, new ByteArrayInputStream(content), metadata);
        return key;
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the GZIP stream writes the trailer, so the bytes are read out only after the try
        // block ends. Reading them inside it would give a truncated archive.
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    @Test
    void listsTheUsersLogsOfTheLastDaysNewestFirst() throws Exception {
        long yesterday = today - Const.oneDay;
        byte[] log = gzip("log");
        // File names follow os_version_start_end.gz. The listing is expected to report these parts
        // as the os, ver, start and end fields.
        String yesterdayKey = putLog(yesterday, "alice", "ios_5.0.0_" + (yesterday + 10) + "_" + (yesterday + 20) + ".gz", log);
        putLog(today, "alice", "android_5.1.0_" + (today + 1) + "_" + (today + 2) + ".gz", log);
        String todayKey = putLog(today, "alice", "ios_5.1.0_" + (today + 10) + "_" + (today + 20) + ".gz", log);
        // another user, whose id begins with the first's
        putLog(today, "alice2", "android_5.1.0_" + (today + 30) + "_" + (today + 40) + ".gz", log);
        // This is exactly `days` day-starts back. The expected count of three shows it falls
        // outside the listed window. For example, days=7 puts it seven days before today.
        long tooOld = today - days * Const.oneDay;
        putLog(tooOld, "alice", "android_4.0.0_" + (tooOld + 10) + "_" + (tooOld + 20) + ".gz", log);

        // Exactly three entries are expected. The alice2 object is excluded despite sharing the
        // prefix, and so is the tooOld one. Newest first means today's ios entry (start today+10),
        // then today's android entry (start today+1), then yesterday's.
        mockMvc.perform(get("/log/list").param("aid", "app1").param("uid", "alice").param("bucketSuffix", bucketSuffix))
                .andExpect(jsonPath("$.errCode").value(0))
                .andExpect(jsonPath("$.data.result.length()").value(3))
                .andExpect(jsonPath("$.data.result[0].path").value(todayKey))
                .andExpect(jsonPath("$.data.result[0].aid").value("app1"))
                .andExpect(jsonPath("$.data.result[0].uid").value("alice"))
                .andExpect(jsonPath("$.data.result[0].os").value("ios"))
                .andExpect(jsonPath("$.data.result[0].ver").value("5.1.0"))
                .andExpect(jsonPath("$.data.result[0].start").value(String.valueOf(today + 10)))
                .andExpect(jsonPath("$.data.result[0].end").value(String.valueOf(today + 20)))
                .andExpect(jsonPath("$.data.result[1].start").value(String.valueOf(today + 1)))
                .andExpect(jsonPath("$.data.result[2].path").value(yesterdayKey));
    }

    @Test
    void detailUnpacksTheLog() throws Exception {
        // a few kilobytes of multi-byte characters, so that some fall across the bounds of a read
        StringBuilder text = new StringBuilder();
        // This builds 200 lines of CJK text. Each of these characters takes three bytes in UTF-8,
        // so the total runs to several kilobytes.
        for (int i = 1; i <= 200; i++) {
            text.append('第').append(i).append("行：客户端日志，连接成功。\n");
        }
        String key = putLog(today, "alice", "android_5.1.0_1_2.gz", gzip(text.toString()));

        // The entire decompressed text must come back unchanged. A character split across a read
        // boundary would break the equality.
        mockMvc.perform(get("/log/detail").param("path", key).param("bucketSuffix", bucketSuffix))
                .andExpect(jsonPath("$.errCode").value(0))
                .andExpect(jsonPath("$.data.result").value(text.toString()));
    }

    @Test
    void errorsAnswerTheirErrCode() throws Exception {
        // A request without uid is expected to answer errCode 1 with result Fail.
        mockMvc.perform(get("/log/list").param("aid", "app1").param("bucketSuffix", bucketSuffix))
                .andExpect(jsonPath("$.errCode").value(1))
                .andExpect(jsonPath("$.data.result").value("Fail"));

        // Plain bytes stored under a .gz name are not a gzip stream, so each detail request is
        // expected to fail with errCode 4.
        String key = putLog(today, "alice", "android_5.1.0_1_2.gz", "plain text".getBytes(StandardCharsets.UTF_8));
        // more times than the S3 client has connections, so a stream left open would use them all up
        for (int i = 0; i <= ClientConfiguration.DEFAULT_MAX_CONNECTIONS; i++) {
            // The inclusive bound makes this one request more than the connection pool size. If
            // each failure held a connection, the last request could not get one.
            mockMvc.perform(get("/log/detail").param("path", key).param("bucketSuffix", bucketSuffix))
                    .andExpect(jsonPath("$.errCode").value(4));
        }
    }
}
