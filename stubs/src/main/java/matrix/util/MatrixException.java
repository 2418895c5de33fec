// Stand-in for the product-data kernel (host program): the kernel's checked error, with the list of messages it carries.
package matrix.util;

import java.util.ArrayList;

public class MatrixException extends Exception {
    private final java.util.List<String> messages = new ArrayList<>();

    public MatrixException() { super(); }
    public MatrixException(String message) { super(message); if (message != null) messages.add(message); }
    public MatrixException(Throwable cause) { super(cause == null ? null : cause.getMessage(), cause); if (getMessage() != null) messages.add(getMessage()); }

    /** The messages, the first being the one the exception was made with. */
    public java.util.List<String> getMessages() { return messages; }

    /** Adds a message; position counts from 1 (beyond the end appends). */
    public void addMessage(String message, int position) {
        int i = Math.max(0, Math.min(position - 1, messages.size()));
        messages.add(i, message);
    }
}
