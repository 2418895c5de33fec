// Stand-in for the platform's BOM-management exception.
package com.lanvebex.enovia.bom.modeler.exception;

import matrix.util.MatrixException;

public class BOMMgtException extends MatrixException {
    private static final long serialVersionUID = 1L;

    public BOMMgtException(String message) { super(message); }
}
