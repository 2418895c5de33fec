/*
 * Loads trigger-program business objects for one name and caches the active ones whose error type
 * is "Error", ordered by sequence number. On the first call, populateCache resolves the schema's
 * symbolic names to real admin names through the cache manager. It stores them in static fields,
 * builds the shared select list, and picks the vault pattern and the Active state name. Every call
 * then queries objects of the trigger type with the given name and any revision, inside a
 * transaction. It filters the results and puts a TreeMap of sequence number to object into the
 * supplied cache under that name.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

public class TriggerObjectsCache implements EntityDescriptor<Map<String,Object>>{

    protected static final Hashtable programMap = new Hashtable();

    /**
     * Select list shared by every instance and call; it stays null until the first populateCache,
     * so a null value means the static admin names below have not been resolved yet.
     */
    protected static StringList sl = null;
    /**
     * Real name of the Active state in the trigger program policy; each result's current state is
     * compared against it.
     */
    protected static String stateActive;
    /**
     * Vault pattern for the query: the resolved administration vault, or "*" when that name is
     * null or empty.
     */
    protected static String vaultPattern;
    protected static String triggerType;
    protected static String progName;
    protected static String sequenceNo;
    protected static String methodName;
    protected static String adminVault;
    protected static String constructorParam;
    protected static String targetStates;
    protected static String errorType;
    protected static String runInBack;
    
	@Override
	public void populateCache(Context ctx, Cache<Map<String,Object>> cache,String...strings) throws FrameworkException{
        if (sl == null) {
            String sProgramArgument1;
            String sProgramArgument2;
            String sProgramArgument3;
            String sProgramArgument4;
            String sProgramArgument5;
            String sProgramArgument6;
            String sProgramArgument7;
            String sProgramArgument8;
            String sProgramArgument9;
            String sProgramArgument10;
            String sProgramArgument11;
            String sProgramArgument12;
            String sProgramArgument13;
            String sProgramArgument14;
            String sProgramArgument15;
            String[] symbolicNames = {
                "type_eServiceTriggerProgramParameters", 
                "attribute_eServiceProgramName", 
                "attribute_eServiceSequenceNumber", 
                "attribute_eServiceProgramArgument1", 
                "attribute_eServiceProgramArgument2", 
                "attribute_eServiceProgramArgument3", 
                "attribute_eServiceProgramArgument4", 
                "attribute_eServiceProgramArgument5", 
                "attribute_eServiceProgramArgument6", 
                "attribute_eServiceProgramArgument7", 
                "attribute_eServiceProgramArgument8", 
                "attribute_eServiceProgramArgument9", 
                "attribute_eServiceProgramArgument10", 
                "attribute_eServiceProgramArgument11", 
                "attribute_eServiceProgramArgument12", 
                "attribute_eServiceProgramArgument13", 
                "attribute_eServiceProgramArgument14", 
                "attribute_eServiceProgramArgument15", 
                "vault_eServiceAdministration", 
                "attribute_eServiceMethodName", 
                "attribute_eServiceConstructorArguments", 
                "attribute_eServiceTargetStates", 
                "attribute_eServiceErrorType", 
                "attribute_eServiceRunInBackground"};
            
            // A lookup that throws adds null, so every entry keeps the index of its symbolic name.
            ArrayList listOfAdminNames = getAdminNameFromProperties(ctx, symbolicNames);

            // These indexes follow the order of symbolicNames, so reordering that array without
            // changing them would assign the wrong admin names.
            triggerType = (String)listOfAdminNames.get(0);
            progName = (String)listOfAdminNames.get(1);
            sequenceNo = (String)listOfAdminNames.get(2);
            sProgramArgument1 = (String)listOfAdminNames.get(3);
            sProgramArgument2 = (String)listOfAdminNames.get(4);
            sProgramArgument3 = (String)listOfAdminNames.get(5);
            sProgramArgument4 = (String)listOfAdminNames.get(6);
            sProgramArgument5 = (String)listOfAdminNames.get(7);
            sProgramArgument6 = (String)listOfAdminNames.get(8);
            sProgramArgument7 = (String)listOfAdminNames.get(9);
            sProgramArgument8 = (String)listOfAdminNames.get(10);
            sProgramArgument9 = (String)listOfAdminNames.get(11);
            sProgramArgument10 = (String)listOfAdminNames.get(12);
            sProgramArgument11 = (String)listOfAdminNames.get(13);
            sProgramArgument12 = (String)listOfAdminNames.get(14);
            sProgramArgument13 = (String)listOfAdminNames.get(15);
            sProgramArgument14 = (String)listOfAdminNames.get(16);
            sProgramArgument15 = (String)listOfAdminNames.get(17);
            adminVault = (String)listOfAdminNames.get(18);
            methodName = (String)listOfAdminNames.get(19);
            constructorParam = (String)listOfAdminNames.get(20);
            targetStates = (String)listOfAdminNames.get(21);
            errorType = (String)listOfAdminNames.get(22);
            if(listOfAdminNames.size() == 24)
                runInBack = (String)listOfAdminNames.get(23);

            // Select order is "current" first, then the program name, the sequence number, the
            // fifteen arguments and the remaining attributes; the filter below reads values back
            // by these same keys.
            sl = new StringList();
            sl.addElement("current");
            sl.addElement("attribute[" + progName + "].value");
            sl.addElement("attribute[" + sequenceNo + "].value");
            sl.addElement("attribute[" + sProgramArgument1 + "].value");
            sl.addElement("attribute[" + sProgramArgument2 + "].value");
            sl.addElement("attribute[" + sProgramArgument3 + "].value");
            sl.addElement("attribute[" + sProgramArgument4 + "].value");
            sl.addElement("attribute[" + sProgramArgument5 + "].value");
            sl.addElement("attribute[" + sProgramArgument6 + "].value");
            sl.addElement("attribute[" + sProgramArgument7 + "].value");
            sl.addElement("attribute[" + sProgramArgument8 + "].value");
            sl.addElement("attribute[" + sProgramArgument9 + "].value");
            sl.addElement("attribute[" + sProgramArgument10 + "].value");
            sl.addElement("attribute[" + sProgramArgument11 + "].value");
            sl.addElement("attribute[" + sProgramArgument12 + "].value");
            sl.addElement("attribute[" + sProgramArgument13 + "].value");
            sl.addElement("attribute[" + sProgramArgument14 + "].value");
            sl.addElement("attribute[" + sProgramArgument15 + "].value");
            sl.addElement("attribute[" + methodName + "].value");
            sl.addElement("attribute[" + constructorParam + "].value");
            sl.addElement("attribute[" + targetStates + "].value");
            sl.addElement("attribute[" + errorType + "].value");
            if(listOfAdminNames.size() == 24)
                sl.addElement("attribute[" + runInBack + "].value");
            // Made unmodifiable because this one static list is passed to every later query.
            sl = sl.unmodifiableCopy();

            vaultPattern = adminVault;

            // An empty or missing vault name widens the query to every vault instead of failing
            // it.
            if (vaultPattern == null || vaultPattern.length() == 0) {
                vaultPattern = "*";
            }
            // The Active state is looked up by its symbolic name within the trigger program
            // policy, so it follows that policy's real state name.
            String policyName = PropertyUtil.getSchemaProperty(ctx, "policy_eServiceTriggerProgramPolicy");
            stateActive = PropertyUtil.getSchemaProperty(ctx, "policy", policyName, "state_Active");

        }


        TreeMap objMap = new TreeMap();
        // strings[0] is both the business-object name queried and the key the result is cached
        // under; calling with no strings throws ArrayIndexOutOfBoundsException.
        String name = strings[0];
            // go get the matched triggerprograms
            Query query = new Query("");
            query.setBusinessObjectType(triggerType);
            query.setBusinessObjectName(name);
            // Any revision matches, so all revisions of the named trigger object come back.
            query.setBusinessObjectRevision("*");

            query.setVaultPattern(vaultPattern);

            BusinessObjectWithSelectList accObjList = new BusinessObjectWithSelectList(1);

            try {
                short nBatchSize = 1000;
                ContextUtil.startTransaction(ctx, false);
                // Results are fetched in batches of 1000 and copied into accObjList before the
                // transaction ends.
                QueryIterator queryItr = query.getIterator(ctx, sl, nBatchSize);

                try {
                    while (queryItr.hasNext()) {
                        accObjList.addElement((BusinessObjectWithSelect)queryItr.next());
                    }
                } finally {
                    // Closed in finally so the iterator is released even when next() throws.
                    queryItr.close();
                }
                ContextUtil.commitTransaction(ctx);

            } catch (Exception exp) {
                // A failure anywhere in the query, the copy or the commit aborts the transaction
                // and is rethrown carrying only exp.toString(), not the original cause.
                ContextUtil.abortTransaction(ctx);
                throw new FrameworkException(exp.toString());
            }

            // keep active error-type trigger objects, keyed by a unique sequence number
            Map triggerObjectsInnerMap = new TreeMap();
            BusinessObjectWithSelect accObj = null;
            String sState = "";
            String sErrorType = "";
            Float newIdxNum = null;
            Float lastSeqNum = null;

            for (int i = 0; i < accObjList.size(); i++) {
                accObj = (BusinessObjectWithSelect)accObjList.getElement(i);
                sErrorType = (String)accObj.getSelectData("attribute[" + errorType + "].value");
                sState = (String)accObj.getSelectData("current");
                int compareResult = sState.compareTo(stateActive);

                // Only objects in the Active state whose error type equals "Error", ignoring case,
                // are kept; other states and error types are dropped.
                if (compareResult == 0 && "Error".equalsIgnoreCase(sErrorType)) {
                    // The sequence number is parsed with new Float, so a non-numeric value throws
                    // NumberFormatException out of populateCache.
                    lastSeqNum = new Float((String)accObj.getSelectData("attribute[" + sequenceNo + "].value"));
                    newIdxNum = lastSeqNum;

                    // Duplicate sequence numbers are nudged up by 0.1 until free. For example,
                    // three objects numbered 1 become keys 1.0, about 1.1 and about 1.2, so none
                    // overwrites another and the TreeMap keeps them in sequence order.
                    while (triggerObjectsInnerMap.containsKey(newIdxNum)) {
                        newIdxNum = new Float(newIdxNum.floatValue() + 0.1);
                    }
                    triggerObjectsInnerMap.put(newIdxNum, accObj);
                }
            }
          // The map goes into the cache even when empty, so a name with no matching objects is
          // cached as an empty map.
          cache.put(triggerObjectsInnerMap, strings[0]);
	}

    /**
     * Returns false; this descriptor builds entries one name at a time through populateCache.
     */
    @Override
    public boolean isFullCache() {
        return false;
    }
    
    /**
     * Resolves each symbolic name through the cache manager. A lookup that throws is printed and
     * added as null.
     */
    private ArrayList getAdminNameFromProperties(Context ctx,String[] suitNames){
        // The returned list has one entry per input name, in input order, so callers can read each
        // admin name by the index of its symbolic name.
        ArrayList listOfAdminNames = new ArrayList(suitNames.length);
        for(int itr= 0; itr < suitNames.length; itr++) {
            try {
                // Each lookup goes through the shared CacheManager's symbolic-name entity.
                String value = ((String)CacheManager.getInstance().getValue(ctx, CacheManager._entityNames.SYMBOLIC_NAMES,
                            suitNames[itr]));
                listOfAdminNames.add(value);
            } catch (FrameworkException ex) {
                ex.printStackTrace();
                listOfAdminNames.add(null);
            }
        }
        return listOfAdminNames;
    }
    


}
