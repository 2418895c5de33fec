// Stand-in for the VPLM modeler platform: navigation between processes and the products they implement.
package com.lanvebex.vplm.fctProcessNav.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

public interface IVPLMFctProcessNav {
    PLMxReferenceEntity getImplementedObject(PLMxReferenceEntity process) throws Exception;
    PLMxEntityDef[][] getImplementing(PLMxReferenceEntity product) throws Exception;
}
