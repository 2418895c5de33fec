// Stand-in for the configuration engine's data of a 3D instance in a list of filterables.
package com.lanvebex.plm.config.expression.storage;

public class ConfigNavListOfInstanceData {
    public String instancePID, instanceID, instanceType, instanceExternalID, instanceHasConfigEffectivity, instanceHasConfigStaticMapping, instanceCompiledForm;
    public String referencePID, referenceID, referenceType, referenceName, referenceRevision, referenceExternalID, referenceCfgItf, referenceCfgEffKind;
    public String referenceEffectivityKind, referenceHasConfigContext, referenceAuthorityControl, referenceChgHistory, referenceV_Usage, referenceXCAD;
}
