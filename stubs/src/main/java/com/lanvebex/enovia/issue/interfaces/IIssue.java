// Stand-in for the platform's issue service (com.lanvebex.enovia.issue): an issue with its resolutions, affected items and co-owners.
package com.lanvebex.enovia.issue.interfaces;

import java.util.List;

import matrix.db.Context;

public interface IIssue {
    List<IResolution> getConnectedResolution(Context context) throws Exception;

    List<IAffectedItem> getConnectedAffectedItem(Context context) throws Exception;

    void addConnectedItemFromInputPointer(Context context, IInputPointer pointer) throws Exception;

    void addUserAsCoowner(Context context, List<String> users) throws Exception;

    void removeUserAsCoowner(Context context, List<String> users) throws Exception;

    String[] getCoOwners(Context context) throws Exception;
}
