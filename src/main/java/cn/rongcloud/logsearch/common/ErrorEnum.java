/*
 * Response codes: v becomes BaseResponse.errCode and msg its default data text.
 */
package cn.rongcloud.logsearch.common;

public enum ErrorEnum {
    ERR_SUCCESS(0, "OK"),
    ERR_NOT_FOUND(1, "Fail"),
    ERR_PARAMETER(2, "Invalid parameter"),
    ERR_SQL_ERROR(3, "Sql error"),
    ERR_ZIP_ERROR(4, "unformed ZIP File");

    int v;
    String msg;

    ErrorEnum(int v, String msg) {
        this.v = v;
        this.msg = msg;
    }
}
