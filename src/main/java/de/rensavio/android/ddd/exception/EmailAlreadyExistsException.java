/*
 * Checked exception that only passes a detail message to whoever catches it.
 */
package de.rensavio.android.ddd.exception;

public class EmailAlreadyExistsException extends Exception {

    private static final long serialVersionUID = -2188165090456587307L;

    public EmailAlreadyExistsException(String detailMessage) {
        super(detailMessage);
    }
}
