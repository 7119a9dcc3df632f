/*
 * Checked exception built from a detail message, optionally keeping the underlying cause for
 * chaining so its stack trace is not lost.
 */
package de.rensavio.android.ddd.exception;

public class ServiceNotAvailableException extends Exception {

    private static final long serialVersionUID = 6132033357328995333L;

    public ServiceNotAvailableException(String detailMessage) {
        super(detailMessage);
    }

    public ServiceNotAvailableException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
