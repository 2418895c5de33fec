// Stand-in for the platform's part service: creates a part, reads it, and sets its change control
// and release phase (attributes ChangeControlled and ReleasePhase) through the project's domain layer.
package com.lanvebex.enovia.partmanagement.modeler.impl;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;
import com.lanvebex.enovia.partmanagement.modeler.exception.PartMgtException;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.dvo.IPart;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.dvo.IPartServiceInstanceInfo;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.input.IPartIngress;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.services.IPartService;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.validator.IPartValidator;
import com.lanvebex.enovia.partmanagement.modeler.validator.PartValidator;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class PartService implements IPartService {
    static final String PRODUCTION = "Production";

    private String objectId;

    public PartService(Context context, IPartServiceInstanceInfo serviceInstance) throws MatrixException {
        this.objectId = serviceInstance == null ? null : serviceInstance.getObjectId();
    }

    private static String attribute(String symbolic) { return PropertyUtil.getSchemaProperty(symbolic); }

    public IPartValidator getValidator() { return new PartValidator(); }

    public String getObjectId() { return objectId; }

    private DomainObject part(Context context) throws MatrixException {
        if (objectId == null || objectId.isEmpty()) {
            throw new PartMgtException("no part");
        }
        return DomainObject.newInstance(context, objectId);
    }

    public String getInfo(Context context, String select) throws MatrixException { return part(context).getInfo(context, select); }

    public IPart getInfo(Context context) throws MatrixException {
        final String name = getInfo(context, "name");
        final String revision = getInfo(context, "revision");
        final String phase = getInfo(context, "attribute[" + attribute("attribute_ReleasePhase") + "]");
        return new IPart() {
            public String getName() { return name; }
            public String getRevision() { return revision; }
            public boolean isReleasePhase_Production() { return PRODUCTION.equalsIgnoreCase(phase); }
        };
    }

    public boolean isChangeControlled(Context context) throws MatrixException {
        return "True".equalsIgnoreCase(getInfo(context, "attribute[" + attribute("attribute_ChangeControlled") + "]"));
    }

    public void setChangeControlled(Context context, boolean changeControlled) throws MatrixException {
        part(context).setAttributeValue(context, attribute("attribute_ChangeControlled"), changeControlled ? "True" : "False");
    }

    /** Hook for subclasses: completes the input before the part is made. */
    protected void updateRefinements(Context context, IPartIngress input) throws MatrixException, PartMgtException { }

    /** Creates the part from the input and makes this service its service. */
    public void create(Context context, IPartIngress input) throws MatrixException {
        updateRefinements(context, input);
        getValidator().validate(context, input);
        DomainObject part = DomainObject.newInstance(context, input.getType());
        part.createObject(context, input.getType(), input.getName(), input.getRevision(), input.getPolicy(), input.getVault());
        if (input.getDescription() != null) {
            part.setDescription(context, input.getDescription());
        }
        if (input.getAttributeMap() != null && !input.getAttributeMap().isEmpty()) {
            part.setAttributeValues(context, input.getAttributeMap());
        }
        objectId = part.getObjectId();
    }

    /** Moves the part to the production release phase. */
    public IPartService pushToProduction(Context context) throws MatrixException {
        part(context).setAttributeValue(context, attribute("attribute_ReleasePhase"), PRODUCTION);
        return this;
    }

    /** Follow-up work after the move to production; none here. */
    protected void processPushToProduction(Context context) throws MatrixException { }
}
