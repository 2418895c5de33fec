// Stand-in for the platform's EBOM validator: runs the validation steps; each step here checks
// nothing more than the input a subclass gets, so by default every operation passes.
package com.lanvebex.enovia.bom.modeler.validator;

import com.lanvebex.enovia.bom.modeler.exception.BOMMgtException;
import com.lanvebex.enovia.bom.modeler.interfaces.dvo.IEBOM;
import com.lanvebex.enovia.bom.modeler.interfaces.input.IBOMIngress;
import com.lanvebex.enovia.bom.modeler.interfaces.services.IBOMService;
import com.lanvebex.enovia.bom.modeler.interfaces.validator.IBOMValidator;

import matrix.db.Context;
import matrix.util.MatrixException;

public class EBOMValidator implements IBOMValidator {
    /** The BOM connection being validated, when there is one. */
    protected IEBOM iEBOM;
    /** The BOM connection being replaced or cut, when there is one. */
    protected IEBOM iBOMReplaceCut;

    public void validate(Context context, IBOMService bomService, IBOMIngress input) throws MatrixException {
        String connectionId = bomService.getConnectionId();
        if (connectionId != null && !connectionId.isEmpty()) {
            iEBOM = IBOMService.getInfo(context, connectionId);
        }
        validateConfiguredPart(context, bomService, input);
        validateAuthoringChange(context, bomService, input);
        validateUOMAndQunatity(context, bomService, input);
        validateFindNumberUnique(context, bomService, input);
        validateFindNumberValue(context, bomService, input);
        validateModificationAllowed(context, bomService, input);
        if ("Modify".equals(input.getBOMOperation())) {
            validateModifyDesignCollaboration(context, bomService, input);
        }
    }

    protected void validateConfiguredPart(Context context, IBOMService bomService, IBOMIngress input) throws MatrixException, BOMMgtException { }

    protected void validateAuthoringChange(Context context, IBOMService bomService, IBOMIngress input) throws MatrixException, BOMMgtException { }

    protected void validateUOMAndQunatity(Context context, IBOMService bomService, IBOMIngress input) throws MatrixException, BOMMgtException { }

    protected void validateFindNumberUnique(Context context, IBOMService bomService, IBOMIngress input) throws MatrixException, BOMMgtException { }

    protected void validateFindNumberValue(Context context, IBOMService bomService, IBOMIngress input) throws MatrixException, BOMMgtException { }

    protected void validateModificationAllowed(Context context, IBOMService bomService, IBOMIngress input) throws MatrixException, BOMMgtException { }

    protected void validateModifyDesignCollaboration(Context context, IBOMService bomService, IBOMIngress input) throws MatrixException, BOMMgtException { }

    protected void validateReplaceDesignCollaborations(Context context, IBOMService bomService, IBOMIngress input) throws MatrixException, BOMMgtException { }
}
