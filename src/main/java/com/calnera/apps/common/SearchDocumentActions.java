/*
 * Decides which document file actions each search result offers, from a per-object map built by
 * CommonDocument and from whether the request is in context mode. computeActions adds a
 * single-selection Download outside context mode. It then adds either Undo Edit plus Update for a
 * single locked file, or Edit otherwise, and then Copy Link. getAllActions offers only a
 * multi-selection Download outside context mode. Labels come from emxComponentsStringResource in
 * the context locale's language, and errors for one object are swallowed so the remaining objects
 * are still processed.
 */
package com.calnera.apps.common;

import com.lanvebex.search_navigate.delegation.ActionAlreadyAddedException;
import com.lanvebex.search_navigate.delegation.ISearchActionsDelegation;
import com.lanvebex.search_navigate.delegation.InvalidActionException;
import com.lanvebex.search_navigate.delegation.SearchActionDelegationAdp;
import com.lanvebex.search_navigate.delegation.utils.ActionsHelper;
import com.lanvebex.search_navigate.delegation.utils.ActionsPerObject;
import com.lanvebex.search_navigate.delegation.utils.ObjectInfo;
import com.lanvebex.search_navigate.delegation.utils.SearchAction;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class SearchDocumentActions extends SearchActionDelegationAdp implements ISearchActionsDelegation {
    public SearchDocumentActions() {}

    public void computeActions(ActionsHelper helper) {
        SearchAction action;
        String label;
        Context context = helper.getContext();
        List objects = helper.getObjects();
        // The applicativeInfo.incontextMode flag suppresses Download (and the View check) for
        // every object in the request.
        boolean inContextMode = helper.getRequestDataJson().getJsonObject("applicativeInfo").getBoolean("incontextMode");
        int index;
        // The loop ends through the return once index reaches the list size; an empty list returns
        // at once.
        for(index = 0; true; ++index) {
            if(index >= objects.size()) {
                return;
            }

            ActionsPerObject actionObject = ((ObjectInfo)objects.get(index)).getActionObject();
            // Everything for one object runs in one try. Any exception, whether from building the
            // map, reading labels or adding an action, silently skips that object's remaining
            // actions.
            try {
                String language = context.getLocale().getLanguage();
                // This map feeds the view check, the file count and the lock values read below.
                Map objectMap = CommonDocument.createObjMap(context, ((ObjectInfo)objects.get(index)).get_id());
                if(CommonDocument.canView(context, objectMap) && !inContextMode) {
                    String viewLabel = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", new Locale(language), "emxComponents.Common.Viewer");
                    // the view action is built but not offered
                    SearchAction viewAction = new SearchAction("documentAction_View", "eye", viewLabel, "DS/ENOCommonSearchLocalActions/SearchLocalActionsForDocument");
                    viewAction.set_multisel(false);
                }

                if(!inContextMode) {
                    String downloadLabel = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", new Locale(language), "emxComponents.FileDownload.Download");
                    SearchAction downloadAction = new SearchAction("documentAction_Download", "download", downloadLabel, "DS/ENOCommonSearchLocalActions/SearchLocalActionsForDocument");
                    downloadAction.set_multisel(false);
                    actionObject.addAction(downloadAction);
                }

                // Lock state is read only when the document has exactly one file. The active-file
                // lock select may come back as a single String or as a StringList, and any entry
                // equal to True ignoring case marks the file locked.
                int lockIndex = 0;
                boolean locked = false;
                if(CommonDocument.getFileCount(context, objectMap) == 1) {
                    Object lockValue = objectMap.get(CommonDocument.SELECT_ACTIVE_FILE_LOCKED);
                    if(lockValue instanceof StringList) {
                        StringList lockList = (StringList)lockValue;
                        while(lockIndex < lockList.size()) {
                            if("True".equalsIgnoreCase(lockList.elementAt(lockIndex).toString())) {
                                locked = true;
                            }

                            ++lockIndex;
                        }
                    }
                    else if("True".equalsIgnoreCase(((String)lockValue))) {
                        locked = true;
                    }
                }

                // Because locked can only be true when the count is 1, this branch means one
                // locked file and offers Undo Edit and Update. Every other case, including zero or
                // several files, gets Edit: two files gives Edit, one locked file gives Undo Edit
                // and Update.
                if(CommonDocument.getFileCount(context, objectMap) <= 1 && locked) {
                    if(CommonDocument.getFileCount(context, objectMap) == 1 && locked) {
                        label = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", new Locale(language), "emxComponents.FileUndoEdit.UndoEdit");
                        action = new SearchAction("documentAction_UndoEdit", "undo", label, "DS/ENOCommonSearchLocalActions/SearchLocalActionsForDocument");
                        action.set_multisel(false);
                        actionObject.addAction(action);
                        String updateLabel = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", new Locale(language), "emxComponents.FileUpdate.Update");
                        SearchAction updateAction = new SearchAction("documentAction_Update", "upload", updateLabel, "DS/ENOCommonSearchLocalActions/SearchLocalActionsForDocument");
                        updateAction.set_multisel(false);
                        actionObject.addAction(updateAction);
                    }
                }
                else {
                    label = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", new Locale(language), "emxComponents.FileEdit.Edit");
                    action = new SearchAction("documentAction_Edit", "pencil", label, "DS/ENOCommonSearchLocalActions/SearchLocalActionsForDocument");
                    action.set_multisel(false);
                    actionObject.addAction(action);
                }

                // Copy Link is added for every object that reaches this point, whatever the
                // context mode or lock state.
                String copyLinkLabel = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", new Locale(language), "emxComponents.FileCopyLink.CopyLink");
                SearchAction copyLinkAction = new SearchAction("documentAction_CopyLink", "link", copyLinkLabel, "DS/ENOCommonSearchLocalActions/SearchLocalActionsForDocument");
                copyLinkAction.set_multisel(false);
                actionObject.addAction(copyLinkAction);
            }
            catch(ActionAlreadyAddedException e) {
            }
            catch(InvalidActionException e) {
            }
            catch(Exception e) {
            }
        }
    }

    /**
     * Offers only a Download action that allows multiple selection, unlike the single-selection
     * one in computeActions, and only outside context mode.
     */
    public void getAllActions(ActionsHelper helper) {
        Context context = helper.getContext();
        List objects = helper.getObjects();
        boolean inContextMode = helper.getRequestDataJson().getJsonObject("applicativeInfo").getBoolean("incontextMode");
        int index;
        for(index = 0; index < objects.size(); ++index) {
            ActionsPerObject actionObject = ((ObjectInfo)objects.get(index)).getActionObject();
            try {
                String language = context.getLocale().getLanguage();
                String objectId = ((ObjectInfo)objects.get(index)).get_id();
                System.out.println("Object_id is : " + objectId);
                // The map is built but not kept. If building it throws, the Download action for
                // this object is not added and the exception is printed instead.
                CommonDocument.createObjMap(context, objectId);
                if(!inContextMode) {
                    String downloadLabel = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", new Locale(language), "emxComponents.FileDownload.Download");
                    SearchAction downloadAction = new SearchAction("documentAction_Download", "download", downloadLabel, "DS/ENOCommonSearchLocalActions/SearchLocalActionsForDocument");
                    downloadAction.set_multisel(true);
                    actionObject.addAction(downloadAction);
                }
            }
            catch(ActionAlreadyAddedException e) {
                System.out.println("Exception1: " + e);
            }
            catch(InvalidActionException e) {
                System.out.println("Exception2 " + e);
            }
            catch(Exception e) {
                System.out.println("Exception3 " + e);
            }
        }

        return;
    }
}
