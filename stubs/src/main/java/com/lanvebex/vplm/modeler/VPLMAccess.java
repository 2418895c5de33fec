// Stand-in for the VPLM modeler platform: converts between kernel (M1) object ids and PLM identifiers. In this
// host both are the kernel's object ids, so a conversion hands the ids back unchanged.
package com.lanvebex.vplm.modeler;

public class VPLMAccess {
    public String[] convertM1IDinPLMID(String[] m1Ids) { return m1Ids == null ? null : m1Ids.clone(); }
    public String[] convertPLMIDinM1ID(String[] plmIds) { return plmIds == null ? null : plmIds.clone(); }
}
