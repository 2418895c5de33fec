// Stand-in for the platform's design-collaboration effectivity hook: what the platform asks a
// project class about the effectivity of BOM connections.
package com.calnera.vplmcollaborationitf.itf;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

@SuppressWarnings("rawtypes")
public interface IVPLMCollabEffectivity {
    String getEffectivity(Context context, String relationshipId) throws MatrixException;

    void manageEffectivity(Context context, String objectId, String parentId, String actionName, Hashtable arguments) throws MatrixException;

    void setEffectivity(Context context, String relationshipId, String effectivity, Hashtable userData) throws MatrixException;

    void unsetEffectivity(Context context, String relationshipId, Hashtable userData) throws MatrixException;

    List<String> getAttachedModelIds(Context context, String effectivityId) throws MatrixException;

    void attachModels(Context context, List<String> modelIds, String effectivityId, Hashtable userData) throws MatrixException;

    void detachModels(Context context, List<String> modelIds, String effectivityId, Hashtable userData) throws MatrixException;
}
