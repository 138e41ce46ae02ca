/*
 * Generic reply envelope holding a code, message, detail text and typed data payload. Callers here
 * treat null data as failure.
 */
package app.model;

public class ApiResult<T extends Object> {
    public int code;
    public String message;
    public String detail;
    public T data;

    public String getDetail() {
        return detail;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
