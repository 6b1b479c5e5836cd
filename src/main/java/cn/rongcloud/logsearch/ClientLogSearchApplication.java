/*
 * Starts the log search web service as a Spring Boot application, with JDBC DataSource
 * auto-configuration left out and scheduled tasks enabled.
 */
package cn.rongcloud.logsearch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(exclude = {DataSourceAutoConfiguration.class})
@EnableScheduling
public class ClientLogSearchApplication {

    private static final Logger log = LoggerFactory.getLogger(ClientLogSearchApplication.class);

    public static void main(String[] args) {
        SpringApplication.run(ClientLogSearchApplication.class, args);
        // Logged only after run returns, once the context has fully started.
        log.info("ClientLogSearchApplication started");
    }
}
