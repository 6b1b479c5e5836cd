/*
 * Wraps a single value of any type, fixed when constructed.
 */
package cn.rongcloud.logsearch.common;

public class BaseResponseResult<T> {
    private T result;

    public BaseResponseResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
