/*
 * Signals a failed HTTP call and carries a status code through StatusException; postSaveStream in
 * HttpClientBase wraps I/O errors in it with status -1.
 */
package com.landatro.javase.http;

import com.landatro.javase.lang.StatusException;

public class HttpException extends StatusException
{
    public HttpException(int statusCode)
    {
        super(statusCode);
    }

    public HttpException(String message, int statusCode)
    {
        super(message,statusCode);
    }

    public HttpException(String message, Throwable cause, int statusCode)
    {
        super(message,cause,statusCode);
    }

    public HttpException(Throwable cause, int statusCode)
    {
        super(cause, statusCode);
    }
}
