/*
 * Builds the one Spring-managed AmazonS3 client from three configuration properties, so the beans
 * and tests that inject it all talk to the same configured endpoint with the same static keys.
 */
package cn.rongcloud.logsearch.ceph;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CephConfig {

    @Value("${custom.ceph.endpoint}")
    private String endpoint;

    @Value("${custom.ceph.accessKey}")
    private String accessKey;

    @Value("${custom.ceph.secretKey}")
    private String secretKey;

    @Bean
    public AmazonS3 amazonS3() {
        // The endpoint URL is used as given, with no signing region. Path-style access puts the
        // bucket name in the request path instead of the host name.
        return AmazonS3ClientBuilder.standard()
                .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, null))
                .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey)))
                .withPathStyleAccessEnabled(true)
                .build();
    }
}
