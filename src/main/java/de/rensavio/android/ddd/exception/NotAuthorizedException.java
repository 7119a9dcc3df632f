/*
 * Checked exception whose only content is the detail message given to its constructor.
 */
package de.rensavio.android.ddd.exception;

public class NotAuthorizedException extends Exception {

    private static final long serialVersionUID = -2786143223321032615L;

    public NotAuthorizedException(String detailMessage) {
        super(detailMessage);
    }
}
