/*
 * Unchecked exception carrying an ErrorEnum; no message or cause is set.
 */
package cn.rongcloud.logsearch.common;

public class ApiException extends RuntimeException {

    ErrorEnum errorEnum;

    public ApiException(ErrorEnum errorEnum) {
        this.errorEnum = errorEnum;
    }
}
