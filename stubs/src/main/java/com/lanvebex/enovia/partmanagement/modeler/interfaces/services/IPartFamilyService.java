// Stand-in for the platform's part family service (com.lanvebex): creates a part from the input and
// makes it a member of the family (Classified Item).
package com.lanvebex.enovia.partmanagement.modeler.interfaces.services;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.input.IPartIngress;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPartFamilyService {
    static IPartFamilyService getService(Context context, String partFamilyId) {
        return (ctx, input) -> {
            IPartService part = IPartService.getService(ctx, input);
            part.create(ctx, input);
            String id = part.getObjectId();
            DomainObject.newInstance(ctx, partFamilyId).connectTo(ctx,
                    PropertyUtil.getSchemaProperty(ctx, "relationship_ClassifiedItem"), DomainObject.newInstance(ctx, id));
            return id;
        };
    }

    String createAndConnectPart(Context context, IPartIngress input) throws MatrixException;
}
