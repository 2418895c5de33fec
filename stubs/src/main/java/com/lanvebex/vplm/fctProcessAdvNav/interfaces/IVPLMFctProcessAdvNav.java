// Stand-in for the VPLM modeler platform: the resources capable of running a process.
package com.lanvebex.vplm.fctProcessAdvNav.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

public interface IVPLMFctProcessAdvNav {
    PLMxEntityDef[][] getCapableResources(PLMxReferenceEntity process) throws Exception;
}
