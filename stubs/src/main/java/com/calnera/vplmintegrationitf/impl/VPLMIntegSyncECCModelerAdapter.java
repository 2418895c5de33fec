// Stand-in for the platform's design-synchronization modeler adapter: the base a project class
// extends to give the effectivity answers of its BOM; it adds nothing of its own here.
package com.calnera.vplmintegrationitf.impl;

public abstract class VPLMIntegSyncECCModelerAdapter {
    protected VPLMIntegSyncECCModelerAdapter() throws Exception { }
}
