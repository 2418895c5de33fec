// Stand-in for the platform's BOM operation validator.
package com.lanvebex.enovia.bom.modeler.interfaces.validator;

import com.lanvebex.enovia.bom.modeler.interfaces.input.IBOMIngress;
import com.lanvebex.enovia.bom.modeler.interfaces.services.IBOMService;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IBOMValidator {
    void validate(Context context, IBOMService bomService, IBOMIngress input) throws MatrixException;
}
