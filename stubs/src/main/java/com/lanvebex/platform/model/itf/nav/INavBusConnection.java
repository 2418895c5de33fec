// Stand-in for the platform's navigation connection handle: identifies a kernel connection; its
// identifier and ends are read from the kernel.
package com.lanvebex.platform.model.itf.nav;

import matrix.db.Relationship;

public interface INavBusConnection extends INavBus, IOxIdentifiable {
    /** The connection's id. */
    String getId();

    /** The connection's physical id and type. */
    default com.lanvebex.platform.model.Oxid getOxid() {
        Relationship rel = new Relationship(getId());
        try {
            return new com.lanvebex.platform.model.Oxid(rel.getPhysicalId(null), rel.getTypeName());
        } catch (matrix.util.MatrixException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The object the connection starts from. */
    default INavBus getFrom() {
        String id = physicalId(new Relationship(getId()).getFrom());
        return (INavBus & IOxIdentifiable) () -> new com.lanvebex.platform.model.Oxid(id, null);
    }

    /** The object the connection goes to. */
    default INavBus getTo() {
        String id = physicalId(new Relationship(getId()).getTo());
        return (INavBus & IOxIdentifiable) () -> new com.lanvebex.platform.model.Oxid(id, null);
    }

    private static String physicalId(matrix.db.BusinessObject object) {
        try {
            return object.getPhysicalId(null);
        } catch (matrix.util.MatrixException e) {
            throw new IllegalStateException(e);
        }
    }
}
