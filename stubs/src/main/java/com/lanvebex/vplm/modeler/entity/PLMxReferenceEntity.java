// Stand-in for the VPLM modeler platform: a reference entity (product, process, plug).
package com.lanvebex.vplm.modeler.entity;

public class PLMxReferenceEntity extends PLMxEntityDef {
    public PLMxReferenceEntity(String plmId) { super(plmId); }
}
