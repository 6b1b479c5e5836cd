/*
 * Wraps every API reply as an error code plus a data payload; errCode comes from ErrorEnum.v.
 */
package cn.rongcloud.logsearch.common;

public class BaseResponse<T> {
    private BaseResponseResult data;

    private int errCode;

    public BaseResponse() {
        this(ErrorEnum.ERR_SUCCESS);
    }

    public BaseResponse(T data) {
        // Sets success code first; data then replaces the default "OK" payload.
        this();
        setData(data);
    }

    public void setData(T data) {
        this.data = new BaseResponseResult<>(data);
    }


    public BaseResponse(ErrorEnum errorEnum) {
        setErr(errorEnum);
        // On error, the enum's message text becomes the payload through an unchecked cast.
        setData((T) errorEnum.msg);
    }

    public void setErr(ErrorEnum error) {
        this.errCode = error.v;
    }

    public BaseResponseResult getData() {
        return data;
    }

    public int getErrCode() {
        return errCode;
    }
}
