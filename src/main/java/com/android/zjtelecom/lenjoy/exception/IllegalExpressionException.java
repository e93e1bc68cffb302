/*
 * Unchecked exception type, built either with no detail or with a message string passed on to
 * RuntimeException.
 */
package com.android.zjtelecom.lenjoy.exception;

/**
 * Expression参数不合法异常
 */
public class IllegalExpressionException extends RuntimeException {

    public IllegalExpressionException() {
        super();
    }

    public IllegalExpressionException(String info) {
        super(info);
    }

}
