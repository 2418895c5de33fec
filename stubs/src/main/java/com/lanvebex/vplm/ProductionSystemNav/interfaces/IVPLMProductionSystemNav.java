// Stand-in for the VPLM modeler platform: navigation of production systems (processes and their plugs).
package com.lanvebex.vplm.ProductionSystemNav.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import matrix.util.StringList;

public interface IVPLMProductionSystemNav {
    PLMxEntityDef openEntity(String plmId) throws Exception;
    PLMxReferenceEntity getProcessFromPlug(PLMxReferenceEntity plug) throws Exception;
    StringList GetPlugIdsImplementingThisProcess(PLMxReferenceEntity process, boolean supplier) throws Exception;
}
