// Stand-in for the product-data kernel (host program): one message of a kernel error (MatrixException.getMessages), with its error code.
package matrix.util;

public class ErrorMessage {
    private final int errorCode;
    private final String message;

    public ErrorMessage(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() { return errorCode; }

    @Override
    public String toString() { return message; }
}
