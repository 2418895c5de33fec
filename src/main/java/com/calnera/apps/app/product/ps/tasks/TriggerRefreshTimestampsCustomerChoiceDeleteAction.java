/*
 * Records a Customer Choice change by creating a new timestamp object and linking it both to the
 * Customer Choice and to ids gathered from its Selected Choice connections. execute queries those
 * connections, filtered by the condition that the type reached through fromrel and to equals
 * DomainConstants.TYPE_PART. For each row it reads the connection id and an id reached through the
 * Precise Choice relationship. Ids that survive the null and ignore checks become MQL connections
 * from the timestamp object, and their count is stored on it. Finally the timestamp object is
 * connected to the Customer Choice, and failures are logged and rethrown.
 */
package com.calnera.apps.app.product.ps.tasks;

import com.calnera.apps.app.common.util.UtilConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.StyleExtConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * When a Product Choices connected to Customer Choice object is deleted, create a Refresh Timestamps object for it.
 *
 */
public class TriggerRefreshTimestampsCustomerChoiceDeleteAction implements Task<Integer>
    {
    private String objectId = null;
    private String ignoreCCAObjId = null;
    
    public TriggerRefreshTimestampsCustomerChoiceDeleteAction(String objectId)
        {
        this.objectId = objectId;
        }
    /**
     * With this constructor, rows whose connection id equals ignoreCCAObjId are skipped, so that
     * connection is left out of both the MQL connections and the count.
     */
    public TriggerRefreshTimestampsCustomerChoiceDeleteAction(String objectId,String ignoreCCAObjId)
        {
        this.objectId = objectId;
        this.ignoreCCAObjId=ignoreCCAObjId;
        }
    /**
     * Executes this task.
     * @return zero if success.
     */
    public Integer execute()
        {
        try
            {
            
            SurrogateObject ccObject = new SurrogateObject(this.objectId);
            
            // Only Customer Choice objects are handled.
            if (ccObject.getTypeName().equals(ApparelDomainConstants.TYPE_CUSTOMER_CHOICE))
                {
                List<String> busSelect  = new ArrayList<String> ();
                busSelect.add(DomainConstants.SELECT_ID);

                //TODO: Remove hardcoding of Type and Policy for Refresh Timestamps
                String TYPE_REFRESH_TIMESTAMPS = "type_CustomerChoiceMappingChangeTimestamp";
                String POLICY_REFRESH_TIMESTAMP = "policy_RefreshTimestamp";
                String sTypeProductConfiguration = null;
                
                // Where-clause select: the type at the to end reached through fromrel; only rows
                // where it equals DomainConstants.TYPE_PART are returned.
                String busSelectTypeProductChoices = new ExpressionBuilder()
                            .fromrel()
                            .to()
                            .type()
                            .toString();
                
                String busWhereClause = new FilterCondition(busSelectTypeProductChoices, ConditionOperator.EQUAL,
                        DomainConstants.TYPE_PART).toString();
                
                // Second select read per row: the id reached through frommid on the Precise Choice
                // relationship; it is the id later passed as the torel target.
                String productConfigSelectKey = new ExpressionBuilder().
                                    frommid(UtilConstants.REL_PRECISE_CHOICE)
                                    .id()
                                    .toString();
                
                QueryConnection queryConnection = null;
                String associatedconfigSelect = DomainConstants.SELECT_ID;
                
                queryConnection = new QueryConnection(
                        new String [] {associatedconfigSelect, productConfigSelectKey});
                
                // Each returned map is keyed by the two select strings given to QueryConnection,
                // which is why the loop below reads with associatedconfigSelect and
                // productConfigSelectKey.
                List associatedconfig =
                    queryConnection.getRelationDetails(this.objectId,
                            null,
                            null,
                            null,
                            StyleConstants.RELATIONSHIP_SELECTED_CHOICE,
                            busWhereClause);
                
                int refreshTimestampsSz = associatedconfig.size();
                
                // create the refresh timestamp object to connect to the customer choice
                SurrogateObject refreshTimestampObj = SurrogateObjectFactory.getInstance().create(TYPE_REFRESH_TIMESTAMPS,POLICY_REFRESH_TIMESTAMP, null, null, null, null, null);
                
                // The timestamp object is created above even when the query returns nothing. A
                // Customer Choice without matching rows therefore still gets one connected at the
                // end, just without a Count value.
                if (refreshTimestampsSz > 0)
                    {
                    List<String> associatedProductObjectList = new ArrayList<String>();
                    
                    for (int i = 0; i < refreshTimestampsSz; ++i)
                        {
                        Map m = (Map) associatedconfig.get(i);
                        String associatedConfig = (String)m.get(associatedconfigSelect);
                        String associatedProductObject = (String)m.get(productConfigSelectKey);
                        // Example: rows (c1, p1), (c2, p2) and (c3, null) with ignoreCCAObjId c2
                        // keep only p1; without an ignore id they keep p1 and p2.
                        if(this.ignoreCCAObjId !=null){
                            if (associatedConfig != null && !associatedConfig.equals(this.ignoreCCAObjId)  && associatedProductObject != null)
                                {
                                    associatedProductObjectList.add(associatedProductObject);  
                                }
                            }else{
                                if (associatedProductObject != null)
                                {
                                    associatedProductObjectList.add(associatedProductObject);  
                                }    
                            }
                        }
                        
                        if(!associatedProductObjectList.isEmpty())
                        {
                                String[] associatedProductObjectIds = associatedProductObjectList.toArray(new String[associatedProductObjectList.size()]);
                                for (String associatedProductObjectId : associatedProductObjectIds)    
                                { 
                                    // An empty id passes the null check above but is skipped here,
                                    // so it gets no connection.
                                    if(!UIUtil.isNullOrEmpty(associatedProductObjectId))
                                    {
                                        // The command text holds only the placeholders $1 to $3,
                                        // which MqlUtil.mqlCommand fills from args: the Refresh
                                        // Timestamps relationship, the timestamp object's id as
                                        // the from end, and the collected id after torel.
                                        StringBuffer createRelationshipMQL = new StringBuffer("add connection '");
                                        createRelationshipMQL.append("$1");
                                        createRelationshipMQL.append("' from ");
                                        createRelationshipMQL.append("$2");
                                        createRelationshipMQL.append(" torel ");
                                        createRelationshipMQL.append("$3");   
                                        String[] args = {ProductEnhanceConstants.REL_REFRESH_TIMESTAMPS,refreshTimestampObj.getObjectId(),associatedProductObjectId};
                                        MqlUtil.mqlCommand(RunningState.getContext(),createRelationshipMQL.toString(),args);
                                    }
                                }
                        
                            
                        } 
                    // Count is the size of the collected list, which is 0 when every row was
                    // filtered out; with the example above it is "1".
                    refreshTimestampObj.setAttributeValue(StyleExtConstants.ATTR_COUNT, String.valueOf(associatedProductObjectList.size()));
                    }
                    // Connected to the Customer Choice last, after any Count is set, whether or
                    // not rows were found.
                    refreshTimestampObj.connectTo(StyleExtConstants.REL_REFRESH_TIMESTAMPS_CUSTOMER_CHOICE,ccObject);
                }
            }
        catch (RuntimeException e)
            {
            LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
            }
        catch (Exception e)
            {
            LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);
            // Checked exceptions become FrameworkException; runtime ones are logged and rethrown
            // as they are.
            throw new FrameworkException(e);
            }

        return 0;
        }
    }
