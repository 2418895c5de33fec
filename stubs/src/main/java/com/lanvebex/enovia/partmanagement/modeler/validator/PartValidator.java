// Stand-in for the platform's part validator: a part needs a type and a policy.
package com.lanvebex.enovia.partmanagement.modeler.validator;

import com.lanvebex.enovia.partmanagement.modeler.exception.PartMgtException;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.input.IPartIngress;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.validator.IPartValidator;

import matrix.db.Context;
import matrix.util.MatrixException;

public class PartValidator implements IPartValidator {
    public void validate(Context context, IPartIngress input) throws MatrixException {
        if (input.getType() == null || input.getType().isEmpty()) {
            throw new PartMgtException("a part needs a type");
        }
        if (input.getPolicy() == null || input.getPolicy().isEmpty()) {
            throw new PartMgtException("a part needs a policy");
        }
    }
}
