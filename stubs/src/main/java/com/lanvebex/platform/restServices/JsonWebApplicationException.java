// Stand-in for the platform REST base's error: an HTTP status with an error code and message, sent back as JSON.
package com.lanvebex.platform.restServices;

/**
 * Thrown by REST services (javax or jakarta flavour of JAX-RS). ModelerBase registers a mapper
 * that answers it with its status and {"error":code,"message":message}.
 */
public class JsonWebApplicationException extends RuntimeException {
    private final int status;
    private final String errorCode;

    public JsonWebApplicationException(jakarta.ws.rs.core.Response.Status status, String errorCode, String message) {
        this(status.getStatusCode(), errorCode, message);
    }

    public JsonWebApplicationException(javax.ws.rs.core.Response.Status status, String errorCode, String message) {
        this(status.getStatusCode(), errorCode, message);
    }

    public JsonWebApplicationException(int status, String errorCode, String message) {
        super(message);
        this.status = status;
        this.errorCode = errorCode;
    }

    public int getStatus() { return status; }

    public String getErrorCode() { return errorCode; }

    /** The response body: {"error": code, "message": message}. */
    public String toJson() {
        return javax.json.Json.createObjectBuilder().add("error", String.valueOf(errorCode))
                .add("message", String.valueOf(getMessage())).build().toString();
    }
}
