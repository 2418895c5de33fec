// Stand-in for the platform's part service: reads and changes one part.
package com.lanvebex.enovia.partmanagement.modeler.interfaces.services;

import com.lanvebex.enovia.partmanagement.modeler.impl.PartService;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.dvo.IPart;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.input.IPartIngress;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPartService {

    static IPartService getService(Context context, String objectId) throws MatrixException {
        return new PartService(context, () -> objectId);
    }

    /** A service for a part still to be created from the input. */
    static IPartService getService(Context context, IPartIngress input) throws MatrixException {
        return new PartService(context, () -> null);
    }

    static IPart getInfo(Context context, String objectId) throws MatrixException {
        return getService(context, objectId).getInfo(context);
    }

    String getObjectId();

    IPart getInfo(Context context) throws MatrixException;

    boolean isChangeControlled(Context context) throws MatrixException;

    void setChangeControlled(Context context, boolean changeControlled) throws MatrixException;

    void create(Context context, IPartIngress input) throws MatrixException;

    IPartService pushToProduction(Context context) throws MatrixException;
}
