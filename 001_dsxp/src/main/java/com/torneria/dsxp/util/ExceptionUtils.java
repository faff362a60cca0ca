package com.torneria.dsxp.util;

public class ExceptionUtils {

    /**
     * The message of the error, or its class name when it has none. A null error gives "null".
     */
    public static String getMessage(Throwable e) {
        if (e == null) {
            return "null";
        }
        String message = e.getMessage();
        return message == null ? e.getClass().getName() : message;
    }
}
