/*
 * Reads client log files from an S3-compatible store through the injected AmazonS3 client. The
 * bucket for each call is the configured prefix joined with a caller-supplied suffix. One path
 * downloads a single gzip-compressed object and returns its decoded text. The other lists every
 * object under a key prefix and turns each key into a LogSumData summary by splitting the key's
 * path and file name.
 */
package cn.rongcloud.logsearch.ceph;

import cn.rongcloud.logsearch.pojo.LogSumData;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CephUtils {

    private static final Logger log = LoggerFactory.getLogger(CephUtils.class);

    @Value("${custom.ceph.bucketName}")
    private String bucketName;

    @Value("${custom.ceph.bucketPrefix}")
    private String bucketPrefix;

    @Autowired
    private AmazonS3 amazonS3;

    /**
     * Returns the whole object as a String, ungzipped and decoded as UTF-8; content that is not
     * gzip makes the GZIPInputStream constructor throw a ZipException.
     */
    public String getObjectContent(String key, String bucketSuffix) throws IOException {
        StringWriter stringWriter = new StringWriter();

        S3Object s3Object = amazonS3.getObject(bucketPrefix + bucketSuffix, key);

        S3ObjectInputStream inputStream = s3Object.getObjectContent();

        Reader reader = null;

        char[] buffer = new char[1024];

        try {
            reader = new InputStreamReader(new GZIPInputStream(inputStream), StandardCharsets.UTF_8);
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
            // chars is appended as read.
            for (int ret; (ret = reader.read(buffer)) > 0; ) {
                stringWriter.write(buffer, 0, ret);
            }
        } finally {
            // Closed in finally so the S3 connection is released even when decompression fails and
            // reader is still null.
            inputStream.close();
            if (reader != null) {
                reader.close();
            }
        }

        return stringWriter.toString();
    }

    /**
     * Collects summaries for all matching keys across every page of the listing, not just the
     * first page the store returns.
     */
    public List<LogSumData> listObjects(String prefix, String bucketSuffix) {
        List<LogSumData> logSumDataList = new ArrayList<>();
        ObjectListing objectListing =  amazonS3.listObjects(bucketPrefix + bucketSuffix, prefix);
        while (true) {
            objectListing.getObjectSummaries().forEach(item -> {
                logSumDataList.add(getLogSumData(item.getKey()));
            });
            // A truncated listing means more keys remain, so the next batch is requested from the
            // previous listing until a page comes back complete.
            if (!objectListing.isTruncated()) {
                break;
            }
            objectListing = amazonS3.listNextBatchOfObjects(objectListing);
        }
        return logSumDataList;
    }

    /**
     * Expects keys shaped as first/aid/uid/os_ver_start_end.ext; for example
     * "x/app1/u1/ios_5.0_1000_2000.gz" gives aid app1, uid u1, os ios, ver 5.0, start 1000, end
     * 2000. Keys with fewer parts throw ArrayIndexOutOfBoundsException.
     */
    public LogSumData getLogSumData(String keyName) {

        String[] keyParts = keyName.split("/");
        String aid = keyParts[1];
        String uid = keyParts[2];
        String[] fileNameParts = keyParts[3].split("_");
        String os = fileNameParts[0];
        String ver = fileNameParts[1];
        String start = fileNameParts[2];
        // Only the part before the first dot is kept, so the file extension is dropped from end.
        String end = fileNameParts[3].split("\\.")[0];
        return new LogSumData(aid, uid, keyName, os, ver, start, end);
    }
}
