// Stand-in for the platform's part operation validator.
package com.lanvebex.enovia.partmanagement.modeler.interfaces.validator;

import com.lanvebex.enovia.partmanagement.modeler.interfaces.input.IPartIngress;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPartValidator {
    void validate(Context context, IPartIngress input) throws MatrixException;
}
