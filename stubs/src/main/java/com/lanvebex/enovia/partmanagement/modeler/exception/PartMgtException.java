// Stand-in for the platform's part-management exception.
package com.lanvebex.enovia.partmanagement.modeler.exception;

import matrix.util.MatrixException;

public class PartMgtException extends MatrixException {
    private static final long serialVersionUID = 1L;

    public PartMgtException(String message) { super(message); }
}
