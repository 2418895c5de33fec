/*
 * Links a change task to its decisions and deliverables. Disciplines count as granted when this
 * task's attribute of the same name reads "Yes". Decisions come from getRelatedDecisions, which
 * turns a policy.state property into a where clause, and the "latest valid" decision is the one
 * whose current.actual date is newest. Summaries and XML expressions are delegated to the Decision
 * for that latest decision. Both deliverable entry points go through one private
 * connectDeliverables. It enforces the single-change limit, compliance and the already-connected
 * check, and returns localized messages as text instead of throwing.
 */
package com.calnera.apps.enterprisechange;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.program.Task;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class ChangeTask extends Task {

    /**
     * Static cache shared by all instances; getAllSubTypes fills it on its first call and returns
     * it from then on.
     */
    private static StringList _changeTaskTypes = null;
    /**
     * Suite name passed to EnoviaResourceBundle when looking up localized error and alert texts.
     */
    String SUITE_KEY = "EnterpriseChange";
    
    public ChangeTask() {
    }

    public ChangeTask(String id) throws Exception {
        super(id);
    }
    
    /**
     * Walks the configured discipline names in order and keeps those whose attribute on this task
     * equals "Yes" ignoring case. If none qualify, the result is an empty list. Both the XML
     * expression and the compliance check depend on this list.
     */
    public StringList getGrantedChangeDisciplines(Context context) throws Exception {
        try {
            StringList disciplinesToConsider = new StringList();
            
            StringList disciplines = EnterpriseChangeUtil.getChangeDisciplines(context);
            for(Iterator iDisciplines = disciplines.iterator(); iDisciplines.hasNext();) {
                String discipline = (String)iDisciplines.next();

                // Null or blank discipline names are skipped before the attribute is read.
                if (discipline != null && !discipline.isEmpty() && getAttributeValue(context, discipline).equalsIgnoreCase("Yes"))  {
                    disciplinesToConsider.addElement(discipline);
                }
            }
            
            return disciplinesToConsider;
        } catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * Wraps the task id in a one-element list as relatedObjectIds, sets objectId to the second id
     * and isBGProcess to "false", then calls promoteRelatedObjects on the emxChangeTask JPO.
     * connectDeliverables calls it with this task's id and the newly connected change
     * deliverable's id.
     */
    public static void setChangeTaskStateOnChangeProcessPromoteDemote(Context context,String sChangeTaskId,String sChangeProcessId)  throws Exception{
        StringList slObj = new StringList();
        slObj.addElement(sChangeTaskId);
        HashMap programMap = new HashMap();
        programMap.put("objectId", sChangeProcessId);
        programMap.put("isBGProcess", "false");
        programMap.put("relatedObjectIds", slObj);

         JPO.invoke(context, "emxChangeTask", null, "promoteRelatedObjects", JPO.packArgs(programMap));
  }

    /**
     * Forwards a map the caller has already built to the same JPO method, using the invoke
     * overload that takes a trailing null argument.
     */
    public void promoteRelatedObjects(Context context,HashMap programMap) throws Exception{
        JPO.invoke(context, "emxChangeTask", null, "promoteRelatedObjects", JPO.packArgs(programMap), null);
    }
    
    /**
     * Same caching scheme as in ChangeProject, but it keeps its own static field, so the two
     * caches are filled independently.
     */
    public static synchronized StringList getAllSubTypes(Context context, String parentType) throws Exception  {
        if (_changeTaskTypes == null) {
            
            StringList types = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", parentType, "derivative", "|"), "|");
            types.addElement(parentType);
            _changeTaskTypes = types;
        }
        
        return _changeTaskTypes;
    }

    /**
     * Reads the ValidDecision.Current property, fetches matching related decisions, and returns
     * the id of the decision with the newest current.actual. If no decision matches, it returns an
     * empty string. If the property is missing or empty, it throws the localized Missformed
     * message.
     */
    public String getLatestValidDecision(Context context) throws Exception {

        try {
            String latestValidDecisionId = new String();
            String currentSetting = EnoviaResourceBundle.getProperty(context, "emxEnterpriseChange.ValidDecision.Current");

            // Current
            // property settings

            if (currentSetting == null || currentSetting.isEmpty()) {
                throw new Exception(EnoviaResourceBundle.getProperty(context, SUITE_KEY,
                "emxEnterpriseChange.ValidDecision.CurrentSetting.Missformed" , context.getSession().getLanguage()));

            } else {

                // Each returned map has "id" and "current.actual", because getRelatedDecisions
                // selects exactly those two.
                MapList decisions = getRelatedDecisions(context, currentSetting);

                String decisionId = new String();
                String decisionCurrentActual = new String();
                String latestDecisionCurrentActual = new String();

                for (Iterator iDecisions = decisions.iterator(); iDecisions.hasNext();) {
                    Map decision = (Map) iDecisions.next();

                    if (decision != null && !decision.isEmpty()) {

                        decisionId = (String) decision.get("id");
                        decisionCurrentActual = (String) decision.get("current.actual");

                        Date decisionDate = eMatrixDateFormat.getJavaDate(decisionCurrentActual);

                        // While no date has been recorded, the current decision becomes the
                        // latest. After that only a strictly later date replaces it, so equal
                        // dates keep the earlier entry. For example, times t1 < t2 = t3 give the
                        // t2 decision.
                        if (latestDecisionCurrentActual == null || latestDecisionCurrentActual.isEmpty()) {
                            latestDecisionCurrentActual = decisionCurrentActual;
                            latestValidDecisionId = decisionId;
                        } else {
                            Date latestDecisionDate = eMatrixDateFormat.getJavaDate(latestDecisionCurrentActual);
                            if (decisionDate.compareTo(latestDecisionDate) > 0) {
                                latestDecisionCurrentActual = decisionCurrentActual;
                                latestValidDecisionId = decisionId;
                            }
                        }
                    }
                }
            }

            return latestValidDecisionId;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * A null or empty id returns false without any query. Otherwise the id is compared, ignoring
     * case, with getLatestValidDecision, whose missing-property exception propagates.
     */
    public Boolean isLatestValidDecision(Context context, String decisionId) throws Exception {

        try {
            Boolean isLatestValidDecision = false;

            if (decisionId != null && !decisionId.isEmpty()) {
                String latestValidDecisionId = getLatestValidDecision(context);

                if (latestValidDecisionId != null && !latestValidDecisionId.isEmpty() && decisionId.equalsIgnoreCase(latestValidDecisionId)) {
                    isLatestValidDecision = true;
                }
            }
            return isLatestValidDecision;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Works like getLatestValidDecision but first narrows the decisions to those that have
     * applicable items for the given discipline. If the discipline is null or not recognized by
     * EnterpriseChangeUtil.isChangeDiscipline, the result is an empty string and nothing is
     * queried.
     */
    public String getLatestValidDecisionForChangeDiscipline(Context context, String discipline) throws Exception {

        try {
            String latestValidDecisionId = new String();

            if (discipline != null && EnterpriseChangeUtil.isChangeDiscipline(context, discipline)) {
                String currentSetting = EnoviaResourceBundle.getProperty(context, "emxEnterpriseChange.ValidDecision.Current");

                // Current
                // property
                // settings

                if (currentSetting == null || currentSetting.isEmpty()) {
                    throw new Exception(EnoviaResourceBundle.getProperty(context, SUITE_KEY,
                    "emxEnterpriseChange.ValidDecision.CurrentSetting.Missformed" , context.getSession().getLanguage()));

                } else {

                    // First pass: each decision runs its own getApplicableItems query, and only
                    // decisions returning a non-empty list are kept in result.
                    MapList result = new MapList();
                    MapList decisions = getRelatedDecisions(context, currentSetting);
                    for (Iterator iDecisions = decisions.iterator(); iDecisions.hasNext();) {
                        Map decisionBean = (Map) iDecisions.next();

                        if (decisionBean != null && !decisionBean.isEmpty()) {
                            String decisionBeanId = (String) decisionBean.get("id");

                            if (decisionBeanId != null && !decisionBeanId.isEmpty()) {
                                Decision decision = new Decision(decisionBeanId);

                                StringList disciplines = new StringList(discipline);

                                MapList applicableItems = decision.getApplicableItems(context, disciplines);

                                if (applicableItems != null && !applicableItems.isEmpty()) {
                                    result.add(decisionBean);
                                }
                            }
                        }
                    }

                    String decisionId = new String();
                    String decisionCurrentActual = new String();
                    String latestDecisionCurrentActual = new String();

                    // Second pass picks the newest current.actual among the kept decisions, with
                    // the same strictly-later rule, so ties keep the earlier entry.
                    for (Iterator iDecision = result.iterator(); iDecision.hasNext();) {
                        Map decisionBean = (Map) iDecision.next();

                        if (decisionBean != null && !decisionBean.isEmpty()) {

                            decisionId = (String) decisionBean.get("id");
                            decisionCurrentActual = (String) decisionBean.get("current.actual");

                            Date decisionDate = eMatrixDateFormat.getJavaDate(decisionCurrentActual);

                            if (latestDecisionCurrentActual == null || latestDecisionCurrentActual.isEmpty()) {
                                latestDecisionCurrentActual = decisionCurrentActual;
                                latestValidDecisionId = decisionId;
                            } else {
                                Date latestDecisionDate = eMatrixDateFormat.getJavaDate(latestDecisionCurrentActual);
                                if (decisionDate.compareTo(latestDecisionDate) > 0) {
                                    latestDecisionCurrentActual = decisionCurrentActual;
                                    latestValidDecisionId = decisionId;
                                }
                            }
                        }
                    }
                }
            }
            return latestValidDecisionId;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Returns true only if the id is non-empty, the discipline is recognized, and the id equals
     * that discipline's latest valid decision ignoring case. Otherwise it returns false.
     */
    public Boolean isLatestValidDecisionForChangeDiscipline(Context context, String decisionId, String discipline) throws Exception {

        try {
            Boolean isLatestValidDecisionForChangeDiscipline = false;

            if (decisionId != null && !decisionId.isEmpty() && discipline != null && EnterpriseChangeUtil.isChangeDiscipline(context, discipline)) {

                String latestValidDecisionId = getLatestValidDecisionForChangeDiscipline(context, discipline);

                if (latestValidDecisionId != null && !latestValidDecisionId.isEmpty() && decisionId.equalsIgnoreCase(latestValidDecisionId)) {
                    isLatestValidDecisionForChangeDiscipline = true;
                }
            }
            return isLatestValidDecisionForChangeDiscipline;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * For each granted discipline, this finds the latest decision applicable to that discipline
     * and asks it for a summary of that discipline. Non-empty summaries are joined with "|". For
     * example, summaries "x" for A and "y" for B give "x|y", and an empty summary for A gives just
     * "y". If nothing qualifies, the result is an empty string.
     */
    public String getApplicabilitySummary(Context context) throws Exception {
        try {
            StringBuffer sbApplicabilitySummary = new StringBuffer();
            String disciplineSeparator = "|";

            StringList disciplines = EnterpriseChangeUtil.getChangeDisciplines(context);
            for(Iterator iDisciplines = disciplines.iterator(); iDisciplines.hasNext();) {
                String discipline = (String)iDisciplines.next();
                // Same "Yes" test as getGrantedChangeDisciplines, inlined so each discipline can
                // be handled as it is found.
                if (discipline != null && !discipline.isEmpty() && getAttributeValue(context, discipline).equalsIgnoreCase("Yes"))  {
                    
                    String latestValidDecisionForChangeDisciplineId = getLatestValidDecisionForChangeDiscipline(context, discipline);

                    if (latestValidDecisionForChangeDisciplineId != null && !latestValidDecisionForChangeDisciplineId.isEmpty()) {

                        Decision latestValidDecisionForChangeDiscipline = new Decision(latestValidDecisionForChangeDisciplineId);
                        String disciplineApplicabilitySummary = latestValidDecisionForChangeDiscipline.getApplicabilitySummaryForChangeDiscipline(context, discipline);

                        if (disciplineApplicabilitySummary != null && !disciplineApplicabilitySummary.isEmpty()) {
                            // The separator goes in only when the buffer already has text, so the
                            // result never starts with "|".
                            if (sbApplicabilitySummary == null || sbApplicabilitySummary.toString().isEmpty())
                                ;
                            else {
                                sbApplicabilitySummary.append(disciplineSeparator);

                            }
                            sbApplicabilitySummary.append(disciplineApplicabilitySummary);
                        }
                    }
                }
            }
            return sbApplicabilitySummary.toString();
        } catch (Exception ex) {
            throw ex;
        }
    }


    /**
     * Unlike the summary, this uses the single overall latest decision, not one decision per
     * discipline, and passes it every granted discipline at once. If there is no valid decision,
     * it returns an empty string.
     */
    public String getXMLApplicabilityExpression(Context context) throws Exception {

        try {
            String xmlApplicabilityExpression = "";
            
            String latestValidDecisionId = getLatestValidDecision(context);

            if (latestValidDecisionId != null && !latestValidDecisionId.isEmpty()) {
                
                Decision latestValidDecision = new Decision(latestValidDecisionId);
                
                StringList grantedDisciplines = getGrantedChangeDisciplines(context);

                xmlApplicabilityExpression = latestValidDecision.getXMLApplicabilityExpression(context, grantedDisciplines);
            }

            return xmlApplicabilityExpression;
        } catch (Exception ex) {
            throw ex;
        }
    }

    public MapList getDeliverables(Context context) throws Exception {
        try {
            // Object selects are the id and the relationship selects are the connection id. Type
            // pattern "*", depth 1, empty where clauses and limit 0 leave the search unfiltered;
            // of the two direction flags only the second is true.
            MapList deliverables = getRelatedObjects(context, EnterpriseChangeConstants.RELATIONSHIP_TASK_DELIVERABLE, "*", new StringList(SELECT_ID), new StringList("id[connection]"), false, true, (short) 1, "", "", 0);

            return deliverables;
        } catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * Subset of getDeliverables made of entries that EnterpriseChangeUtil.isChangeObject accepts;
     * entries without an id are dropped. connectDeliverables counts this list to enforce the
     * single-change limit.
     */
    public MapList getChangeDeliverables(Context context) throws Exception {
        try {
            MapList changeDeliverables = new MapList();

            MapList deliverables = getDeliverables(context);
            for(Iterator iDeliverables = deliverables.iterator(); iDeliverables.hasNext();) {
                Map deliverable = (Map)iDeliverables.next();

                if (deliverable != null && !deliverable.isEmpty()) {
                    String deliverableId = (String)deliverable.get("id");
                    if (deliverableId != null && !deliverableId.isEmpty()) {
                        if (EnterpriseChangeUtil.isChangeObject(context, deliverableId)) {
                            changeDeliverables.add(deliverable);
                        }
                    }
                }
            }
            
            return changeDeliverables;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Plain deliverables path: change objects are rejected, and the returned text lists problems,
     * empty when all connected.
     */
    public String connectDeliverables(Context context, StringList deliverableIds) throws Exception {
        try {
            String result = connectDeliverables(context, deliverableIds, false);

            return result;
        } catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * Change deliverables path: subject to the single-change limit and the discipline compliance
     * check.
     */
    public String connectChangeDeliverables(Context context, StringList deliverableIds) throws Exception {
        try {
            String result = connectDeliverables(context, deliverableIds, true);

            return result;
        } catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * Shared worker for both public connect methods. The result is a message string, not an
     * exception. It is empty when the input list is null or empty, or when every id connected.
     * Otherwise it may hold the multiple-change alert, or a compliance section followed by an
     * already-connected section.
     */
    private String connectDeliverables(Context context, StringList deliverableIds, Boolean deliverablesAreChanges) throws Exception {
        try {
            StringBuffer deliverablesErrorMessages = new StringBuffer();

            if (deliverableIds != null && !deliverableIds.isEmpty()) {

                Boolean allowConnection = Boolean.valueOf(true);
                if(deliverablesAreChanges) {
                    // Check if there are already connected changes
    
                    // Check if a property exists for allowing multiple change
                    String propertyAllowMultiple = EnoviaResourceBundle.getProperty(context, "emxEnterpriseChange.Allow.MultipleChangeDeliverable");
    
                    // Unless the property parses as true (case-insensitive), at most one change
                    // deliverable may exist in total. For example, 1 connected plus 1 requested
                    // gives 2, so nothing is connected, and 0 connected plus 2 requested is
                    // refused too.
                    if (propertyAllowMultiple == null || propertyAllowMultiple.isEmpty() || !Boolean.valueOf(Boolean.parseBoolean(propertyAllowMultiple))) {
                        int currentActualConnected = getChangeDeliverables(context).size();
    
                        // Every requested entry is counted, including blank ones and an id that is
                        // already connected. Re-sending the one connected change therefore also
                        // reaches 2 and is refused.
                        int futureActualConnected = deliverableIds.size() + currentActualConnected;
    
                        if (futureActualConnected > 1) {
                            allowConnection = false;
                            deliverablesErrorMessages.append(EnoviaResourceBundle.getProperty(context, SUITE_KEY,
                            "emxEnterpriseChange.Alert.ChangeTaskDeliverable.MultipleChangeDeliverable" , context.getSession().getLanguage()));
                        }
    
                    }
                }
                
                // When the limit refuses the request, everything below is skipped, so the result
                // holds only the multiple-change alert.
                if (allowConnection) {

                    // Collect the deliverables already connected to this task
                    StringList existingDeliverables = new StringList();

                    // For changes only change objects are gathered; otherwise every connected
                    // deliverable id is gathered for the already-connected check.
                    MapList deliverables = getDeliverables(context);
                    for(Iterator iDeliverables = deliverables.iterator(); iDeliverables.hasNext();) {
                        Map deliverable = (Map)iDeliverables.next();
                        if (deliverable != null && !deliverable.isEmpty()) {
                            String deliverableId = (String)deliverable.get("id");
                            if (deliverableId != null && !deliverableId.isEmpty()) {
                                if (!deliverablesAreChanges || EnterpriseChangeUtil.isChangeObject(context, deliverableId)) {
                                    existingDeliverables.addElement(deliverableId);
                                }
                            }
                        }
                    }
                    

                    MapList nonCompliantDeliverables = new MapList();
                    MapList existingDeliverablesToReturn = new MapList();

                    Iterator iDeliverable = deliverableIds.iterator();
                    while (iDeliverable.hasNext()) {
                        String deliverableId = (String) iDeliverable.next();
                        if (deliverableId != null && !deliverableId.isEmpty()) {
                            DomainObject deliverableObject = new DomainObject(deliverableId);
                            Map deliverableToReturn = null;

                            Boolean changeCompliant = Boolean.valueOf(false);
                            // Compliance depends on the mode: a change must pass the discipline
                            // check, and a plain deliverable must not be a change object.
                            if(deliverablesAreChanges) {
                                changeCompliant = isChangeDeliverableCompliantWithDiscipline(context, deliverableId);
                            } else {
                                changeCompliant = !EnterpriseChangeUtil.isChangeObject(context, deliverableId);
                            }

                            if (changeCompliant) {
                                // New ids are connected through the task deliverable relationship.
                                // For changes, the JPO promotion then runs with this task's id and
                                // the deliverable id. Ids found among the existing deliverables
                                // are only reported.
                                if (existingDeliverables != null && !existingDeliverables.contains(deliverableId)) {
                                    DomainRelationship.connect(context, this, DomainConstants.RELATIONSHIP_TASK_DELIVERABLE, deliverableObject);
                                    if(deliverablesAreChanges)
                                    setChangeTaskStateOnChangeProcessPromoteDemote(context, getInfo(context, "id"), deliverableId);
                                } else {
                                    // Only type and name are kept for the report, and both are
                                    // read from the database again per object.
                                    deliverableToReturn = new HashMap();
                                    deliverableToReturn.put("type", deliverableObject.getInfo(context, "type"));
                                    deliverableToReturn.put("name", deliverableObject.getInfo(context, "name"));
                                    existingDeliverablesToReturn.add(deliverableToReturn);
                                }
                            } else {
                                deliverableToReturn = new HashMap();
                                deliverableToReturn.put("type", deliverableObject.getInfo(context, "type"));
                                deliverableToReturn.put("name", deliverableObject.getInfo(context, "name"));
                                nonCompliantDeliverables.add(deliverableToReturn);
                            }
                        }
                    }
                    // The header depends on the mode: NotCompliant for changes and ChangeObject
                    // for plain deliverables. It is followed by one "Type: name" line per rejected
                    // object.
                    if (nonCompliantDeliverables != null && !nonCompliantDeliverables.isEmpty()) {
                        if(deliverablesAreChanges)
                        deliverablesErrorMessages.append(EnoviaResourceBundle.getProperty(context, SUITE_KEY,
                        "emxEnterpriseChange.Alert.ChangeTaskDeliverable.NotCompliant" , context.getSession().getLanguage()));
                        else
                        deliverablesErrorMessages.append(EnoviaResourceBundle.getProperty(context, SUITE_KEY,
                            "emxEnterpriseChange.Alert.ChangeTaskDeliverable.ChangeObject" , context.getSession().getLanguage()));
                        
                        for(Iterator iNonCompliantDeliverables = nonCompliantDeliverables.iterator(); iNonCompliantDeliverables.hasNext();) {
                            Map nonCompliantDeliverable = (Map)iNonCompliantDeliverables.next();

                            if (nonCompliantDeliverable != null && !nonCompliantDeliverable.isEmpty()) {
                                String changeTypeSymName = (String)nonCompliantDeliverable.get("type");
                                String changeName = (String)nonCompliantDeliverable.get("name");

                                if(changeTypeSymName != null && !changeTypeSymName.isEmpty() && changeName != null && !changeName.isEmpty()) {
                                    // The localized type name is preferred, and the raw type value
                                    // is used when no translation comes back.
                                    String changeTypeName = i18nNow.getTypeI18NString(changeTypeSymName, context.getSession().getLanguage());

                                    // Adds a backslash followed by n, not a newline character, and
                                    // only when text already precedes it.
                                    if(deliverablesErrorMessages == null || deliverablesErrorMessages.toString().isEmpty());
                                    else
                                        deliverablesErrorMessages.append("\\n");

                                    if(changeTypeName != null && !changeTypeName.isEmpty())
                                        deliverablesErrorMessages.append(changeTypeName + ": " + changeName);
                                    else
                                        deliverablesErrorMessages.append(changeTypeSymName + ": " + changeName);
                                }
                            }                            
                        }
                    }

                    // The already-connected section comes after the compliance section, with the
                    // same separator and line format.
                    if (existingDeliverablesToReturn != null && !existingDeliverablesToReturn.isEmpty()) {
                        if(deliverablesErrorMessages == null || deliverablesErrorMessages.toString().isEmpty());
                        else
                            deliverablesErrorMessages.append("\\n");
                        
                        deliverablesErrorMessages.append(EnoviaResourceBundle.getProperty(context, SUITE_KEY,
                        "emxEnterpriseChange.Alert.ChangeTaskDeliverable.AlreadyConnected" , context.getSession().getLanguage()));

                        for(Iterator iExistingDeliverables = existingDeliverablesToReturn.iterator(); iExistingDeliverables.hasNext();) {
                            Map existingDeliverable = (Map)iExistingDeliverables.next();

                            if (existingDeliverable != null && !existingDeliverable.isEmpty()) {
                                String changeTypeSymName = (String)existingDeliverable.get("type");
                                String changeName = (String)existingDeliverable.get("name");

                                if(changeTypeSymName != null && !changeTypeSymName.isEmpty() && changeName != null && !changeName.isEmpty()) {
                                    String changeTypeName = i18nNow.getTypeI18NString(changeTypeSymName, context.getSession().getLanguage());

                                    if(deliverablesErrorMessages == null || deliverablesErrorMessages.toString().isEmpty());
                                    else
                                        deliverablesErrorMessages.append("\\n");

                                    if(changeTypeName != null && !changeTypeName.isEmpty())
                                        deliverablesErrorMessages.append(changeTypeName + ": " + changeName);
                                    else
                                        deliverablesErrorMessages.append(changeTypeSymName + ": " + changeName);
                                }
                            }                            
                        }
                    }
                }
            }
            
            return deliverablesErrorMessages.toString();
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * True only if a type match and a state match were both found across the granted disciplines.
     * Both flags persist from one discipline to the next, so the type can match in one discipline
     * and the state in a later one. A null or empty id, or no granted disciplines, gives false.
     */
    public Boolean isChangeDeliverableCompliantWithDiscipline(Context context, String deliverableId) throws Exception {
        try {
            Boolean isCompliant = false;

            if(deliverableId != null && !deliverableId.isEmpty()) {
                Boolean changeTypeMatch = false;
                Boolean changeStateMatch = false;
                
                DomainObject deliverable = new DomainObject(deliverableId);

                StringList grantedDisciplines = getGrantedChangeDisciplines(context);

                for (Iterator iGrantedDisciplines = grantedDisciplines.iterator(); iGrantedDisciplines.hasNext();) {
                    String grantedDiscipline = (String) iGrantedDisciplines.next();

                    if (grantedDiscipline != null && !grantedDiscipline.isEmpty()) {

                        // Spaces are stripped from the discipline name to build the keys. For
                        // example, "Foo Bar" reads emxEnterpriseChange.FooBar.DeliverableTypes and
                        // emxEnterpriseChange.FooBar.DeliverableCurrent.
                        String disciplineTypes = EnoviaResourceBundle.getProperty(context, "emxEnterpriseChange." + grantedDiscipline.replaceAll(" ", "")
                        + ".DeliverableTypes");

                        String disciplineStates = EnoviaResourceBundle.getProperty(context, "emxEnterpriseChange." + grantedDiscipline.replaceAll(" ", "")
                        + ".DeliverableCurrent");

                        StringList changeTypes = FrameworkUtil.split(disciplineTypes, ",");
                        StringList changeStates = FrameworkUtil.split(disciplineStates, ",");

                        // A discipline whose type list or state list is empty is skipped
                        // completely.
                        if (changeTypes != null && !changeTypes.isEmpty() && changeStates != null && !changeStates.isEmpty()) {

                            for (Iterator iChangeTypes = changeTypes.iterator(); iChangeTypes.hasNext();) {
                                String changeType = (String) iChangeTypes.next();

                                if (changeType != null && !changeType.equalsIgnoreCase("")) {
                                    // Each type entry is resolved through getSchemaProperty;
                                    // entries that resolve to nothing are ignored, and a match
                                    // means the deliverable isKindOf the resolved type.
                                    if (PropertyUtil.getSchemaProperty(context, changeType) != null && !PropertyUtil.getSchemaProperty(context, changeType).equalsIgnoreCase("")) {
                                        String changeTypeName = PropertyUtil.getSchemaProperty(context, changeType);
                                        if (deliverable.isKindOf(context, changeTypeName))
                                            changeTypeMatch = true;
                                    }
                                }
                            }

                            // States are examined only once a type has matched, in this discipline
                            // or an earlier one.
                            if (changeTypeMatch) {
                                if(changeStates != null && !changeStates.isEmpty()) {
                                    
                                    for (Iterator iChangeStates = changeStates.iterator(); iChangeStates.hasNext();) {
                                        String changeState = (String) iChangeStates.next();
                                        
                                        if(changeState != null && !changeState.equalsIgnoreCase("")) {
                                            // Each state entry must split on "." into exactly two
                                            // parts: the policy key, then the state name. Other
                                            // shapes are skipped silently, whereas
                                            // getRelatedDecisions throws for them.
                                            StringList changeStateParts = FrameworkUtil.split(changeState, ".");
                                            if (changeStateParts != null && changeStateParts.size() == 2) {
                                                String changeStateSymName = (String)changeStateParts.get(0);   
                                                String changeStateName =  (String)changeStateParts.get(1);                                                              
                                                if(PropertyUtil.getSchemaProperty(context, changeStateSymName) != null && !PropertyUtil.getSchemaProperty(context, changeStateSymName).equalsIgnoreCase("")) {
                                                    // The state must resolve within the resolved policy,
                                                    // otherwise the entry is ignored.
                                                    if(PropertyUtil.getSchemaProperty(context, "policy", PropertyUtil.getSchemaProperty(context, changeStateSymName), changeStateName) != null 
                                                          && !PropertyUtil.getSchemaProperty(context, "policy", PropertyUtil.getSchemaProperty(context, changeStateSymName), changeStateName).equalsIgnoreCase("")) {
                                                        // The deliverable must be governed by that exact
                                                        // policy, compared by name ignoring case.
                                                        if(deliverable.getInfo(context, "policy").equalsIgnoreCase(PropertyUtil.getSchemaProperty(context, changeStateSymName))) {
                                                            String currentState = deliverable.getInfo(context, "current");
                                                            // The deliverable's current state is mapped through
                                                            // reverseLookupStateName with its own policy, then
                                                            // compared with the configured state part ignoring
                                                            // case.
                                                            String deliverableStateName = FrameworkUtil.reverseLookupStateName(context,deliverable.getInfo(context, "policy"),currentState);
    
                                                            if(deliverableStateName.equalsIgnoreCase(changeStateName)){
                                                                changeStateMatch = true;
                                                            }
                                                        }
                                                    } 
                                                }                                            	
                                            }      
                                        }                                                                        
                                    }                                                                                                                          
                                } 
                            }
                        }
                    }
                }

                if(changeTypeMatch && changeStateMatch)
                    isCompliant = true;                    
            }

            return isCompliant;

        } catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * Reads OpenDecision.Current and returns the ids of related decisions matching it, in query
     * order. Entries without an id are skipped. If the property is missing or empty, it throws the
     * localized Missformed message.
     */
    public StringList getOpenDecisions(Context context) throws Exception {
        try {
            StringList openDecisionIds = new StringList();

            String currentSetting = EnoviaResourceBundle.getProperty(context, "emxEnterpriseChange.OpenDecision.Current");
           if (currentSetting == null || currentSetting.isEmpty()) {
                throw new Exception(EnoviaResourceBundle.getProperty(context, SUITE_KEY,
                "emxEnterpriseChange.OpenDecision.CurrentSetting.Missformed" , context.getSession().getLanguage()));
            } else {
                MapList decisions = getRelatedDecisions(context, currentSetting);             

                for (Iterator iOpenDecisions = decisions.iterator(); iOpenDecisions.hasNext();) {
                    Map changeBean = (Map) iOpenDecisions.next();

                    if (changeBean != null && !changeBean.isEmpty()) {
                        String changeBeanId = (String)changeBean.get("id");

                        if (changeBeanId != null && !changeBeanId.isEmpty()) {
                            openDecisionIds.addElement(changeBeanId);                    
                        }
                    }
                }
            }
            return openDecisionIds;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Builds an object where clause from comma-separated "policyKey.stateKey" entries, then
     * queries decisions over the applies-to relationship. For example, "P.S,Q.T" becomes
     * "(POLICY==p && CURRENT==s) || (POLICY==q && CURRENT==t) && attribute[track
     * applicability]==Yes". Here p, s, q and t are the resolved names and POLICY and CURRENT stand
     * for the DomainConstants selects.
     */
    private MapList getRelatedDecisions(Context context, String markerSetting) throws Exception {
        try {
            MapList relatedDecision = new MapList();

            StringBuffer decisionState = new StringBuffer();
            // A setting without any "." adds no state terms, so only the track-applicability
            // condition filters.
            if (markerSetting != null && markerSetting.contains(".")) {
                StringList statesSettings = FrameworkUtil.split(markerSetting, ",");

                for (Iterator iStateSettings = statesSettings.iterator(); iStateSettings.hasNext();) {
                    String stateSetting = (String) iStateSettings.next();

                    // An empty entry, such as one left by a trailing comma, is skipped.
                    if (stateSetting != null && !stateSetting.isEmpty()) {
                        StringList stateProperty = FrameworkUtil.split(stateSetting, ".");

                        // Entries with the wrong number of parts throw the localized Missformed
                        // message. A policy or state that does not resolve throws NotValid, so one
                        // bad entry fails the whole query.
                        if (stateProperty != null && stateProperty.size() == 2) {
                            String stateType = (String) stateProperty.get(0);
                            String stateCurrent = (String) stateProperty.get(1);  

                            String stateSymName = PropertyUtil.getSchemaProperty(context, stateType);

                            if (stateSymName != null && !stateSymName.isEmpty()) {
                                String state = PropertyUtil.getSchemaProperty(context, "policy", PropertyUtil.getSchemaProperty(context, stateType), stateCurrent);

                                if (state != null && !state.isEmpty()) {
                                    // " || " is placed only between terms, so the first term has
                                    // no leading operator.
                                    if (decisionState == null || decisionState.toString().isEmpty())
                                        ;
                                    else
                                        decisionState.append(" || ");

                                    decisionState.append("(");
                                    decisionState.append(DomainConstants.SELECT_POLICY);
                                    decisionState.append("==");
                                    decisionState.append(PropertyUtil.getSchemaProperty(context,stateType));
                                    decisionState.append(" && ");
                                    decisionState.append(DomainConstants.SELECT_CURRENT);
                                    decisionState.append("==");
                                    decisionState.append(state);
                                    decisionState.append(")");
                                } else {
                                    throw new Exception(EnoviaResourceBundle.getProperty(context, SUITE_KEY,
                                    "emxEnterpriseChange.TargetDecision.CurrentSetting.NotValid" , context.getSession().getLanguage()));
                                }
                            } else {
                                throw new Exception(EnoviaResourceBundle.getProperty(context, SUITE_KEY,
                                "emxEnterpriseChange.TargetDecision.CurrentSetting.NotValid" , context.getSession().getLanguage()));
                            }
                        } else {
                            throw new Exception(EnoviaResourceBundle.getProperty(context, SUITE_KEY,
                            "emxEnterpriseChange.TargetDecision.CurrentSetting.Missformed" , context.getSession().getLanguage()));
                        }
                    }
                }
            }

            // The track-applicability condition is always added, joined with " && " when state
            // terms exist.
            if (decisionState == null || decisionState.toString().isEmpty());
            else
                decisionState.append(" && ");

            decisionState.append("attribute[" + EnterpriseChangeConstants.ATTRIBUTE_TRACK_APPLICABILITY + "]");
            decisionState.append("==");
            decisionState.append("Yes");

            StringList selects = new StringList();
            selects.addElement(SELECT_ID);
            // current.actual is the date the latest-decision methods compare; id identifies the
            // decision.
            selects.addElement("current.actual");

            // One level over the applies-to relationship, limited to the decision type, with the
            // where clause built above. The direction flags are the reverse of getDeliverables:
            // the first is true and the second false.
            relatedDecision = getRelatedObjects(context, EnterpriseChangeConstants.RELATIONSHIP_DECISION_APPLIES_TO, EnterpriseChangeConstants.TYPE_DECISION, selects, new StringList("id[connection]"), true, false, (short) 1, decisionState.toString(), null, 0);

            return relatedDecision;
        } catch (Exception ex) {
            throw ex;
        }
    }
}
