/*
 * Turns exceptions thrown from controllers into BaseResponse bodies carrying an ErrorEnum code,
 * always with HTTP status 200, so clients must read errCode rather than the status. Each handler
 * logs the full stack trace before answering.
 */
package cn.rongcloud.logsearch.filter;

import cn.rongcloud.logsearch.common.BaseResponse;
import cn.rongcloud.logsearch.common.ErrorEnum;

import java.io.IOException;
import java.sql.SQLException;
import java.util.zip.ZipException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class GlobalExceptionFilter {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionFilter.class);

    @ResponseStatus(HttpStatus.OK)
    @ExceptionHandler({MissingServletRequestParameterException.class, IllegalArgumentException.class, IOException.class, ServletRequestBindingException.class})
    public BaseResponse<Object> handleRequestParameterException(Exception ex) {
        logException(ex);
        // Missing parameters, bad arguments and read failures all report ERR_NOT_FOUND, code 1
        // with text "Fail".
        return getResponseData(ErrorEnum.ERR_NOT_FOUND);
    }

    @ResponseStatus(HttpStatus.OK)
    @ExceptionHandler(ZipException.class)
    public BaseResponse<Object> handleZipException(Exception ex) {
        logException(ex);
        // Reached when a stored log is not valid gzip, giving code 4.
        return getResponseData(ErrorEnum.ERR_ZIP_ERROR);
    }

    @ResponseStatus(HttpStatus.OK)
    @ExceptionHandler(SQLException.class)
    public BaseResponse<Object> handleSqlException(Exception ex) {
        logException(ex);
        return getResponseData(ErrorEnum.ERR_SQL_ERROR);
    }

    private void logException(Exception ex) {
        // Passing ex as the last argument logs the stack trace, not just the message.
        log.error("caught exception:", ex);
    }

    private BaseResponse<Object> getResponseData(ErrorEnum errorEnum) {
        return new BaseResponse<>(errorEnum);
    }
}
