package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.JPOInvoker;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.xhtml.div;

/**
 * Purpose of this class is to display information for BOM Table columns.
 * 
 * If redirectProgram and redirectFunction are not specified, the column's expression settings
 * from programMap are used for the display logic.
 * 
 */
public class GetBOMColumnDisplay implements Task<Vector>
{
    /**
     * Reference to program map containing all the parameters for executing the task.
     */
    protected ProgramMap      programMap     = null;

    /**
     * Program Arguments passed in.
     */
    protected String[]        args           = null;

    /**
     * Program for redirect.
     */
    protected String          redirectProgram   = null;

    /**
     * Function for redirect.
     */
    protected String          redirectFunction  = null;

    /**
     * Header types.
     */
    protected List<String>    headerTypes       = null;

    /**
     * Determines to show or hide the header.
     */
    protected boolean         showHeader        = false;

    /**
     * Determines if we need to handle for print for wrap, truncation of data
     */
    private boolean           needHandleForPrint = false;
    
    /**
     * Constructor.
     * 
     * @param programMap ProgramMap
     */
    public GetBOMColumnDisplay(String[] args, ProgramMap programMap, String redirectProgram, String redirectFunction) {
        // Headers are blank unless showHeader is true.
        this(args,programMap,redirectProgram,redirectFunction,false);
    }

    /**
     * Constructor.
     * 
     * @param programMap ProgramMap
     */
    public GetBOMColumnDisplay(String[] args, ProgramMap programMap, String redirectProgram, String redirectFunction, boolean showHeader) {
        this.args = args;
        this.programMap = programMap;
        this.redirectProgram = redirectProgram;
        this.redirectFunction = redirectFunction;
        this.showHeader = showHeader;
    }

    @Override
    public Vector execute() {
        // Inputs
        List objectList = (List)this.programMap.get("objectList");
        Map paramList = (Map)this.programMap.get("paramList");
        List actualElementIds = new ArrayList();
        List actualConnectionIds = new ArrayList();
        List realHeaderIds = new ArrayList();
        List realConnectionIds = new ArrayList();
        List elementConnectionIds = new ArrayList();
        String parentOID  = (String)paramList.get("parentOID");
        
        // Outputs
        Vector output   = new Vector();
        Vector output1  = new Vector();
        Vector output2  = new Vector();
        Map<String, Object> headers = new HashMap<String, Object>();
        
        MapList elementList = new MapList();
        

        // Any exception is logged, not rethrown. The caller then gets a vector shorter than
        // objectList, possibly empty.
        try {
            if ( objectList != null && objectList.size() > 0 ) {
                int size = objectList.size();
                
                // construct a list of header ids and connection ids separately.
                String[] connectionIds = new String[size];
                // headerValues is indexed by header position, not by row. connectionIds is indexed
                // by row and stays null where a row has no relationship id.
                String[] headerValues = new String[size];
                String[] isPackNSetHeaderLevelFlags = new String[size];
                for (int i=0; i<size; i++ )
                {
                    Map temp = (Map)objectList.get(i);
                    Map map = new HashMap();
                    map.putAll(temp);
                    String strCompId = (String)temp.get("id");
                    String strRelId = (String)temp.get("id[connection]");
                    boolean isHeaderFlag = strCompId.indexOf("~") > -1;
                    
                    if(strRelId!=null && strRelId.length() >0 ){
                        connectionIds[i] = strRelId;
                    }

                    if ( isHeaderFlag ) {
                        realHeaderIds.add(strCompId);
                        // The key is "componentId~relationshipId", with "null" for a missing
                        // relationship id. Rows sharing a key share one value, and the last
                        // rendered value wins.
                        realConnectionIds.add(strCompId+"~"+strRelId);
                        headerValues[realHeaderIds.size()-1] = (String)temp.get(BOMColumnConstants.BOM_HEADER_DISPLAY);
                    } else {
                        actualElementIds.add(strCompId);
                        actualConnectionIds.add(strCompId+"~"+strRelId);
                        elementConnectionIds.add(connectionIds[i]);
                        map.put("id", strCompId);
                        elementList.add(map);
                    }
                    
                    isPackNSetHeaderLevelFlags[i] = (String) temp.get(BOMColumnConstants.IS_PACKNSET_HEADER_LEVEL);
                }
                
                // handle all the headers
                if ( realHeaderIds.size() > 0 ) {
                    String[] strHeaderArr = (String[])realHeaderIds.toArray(new String[realHeaderIds.size()]);
                    output1 = renderDisplayElement(strHeaderArr, connectionIds, parentOID, headerValues);
                    if ( output1 != null ) {
                        for ( int i=0; i<output1.size(); i++ ) {
                            // Values are matched to keys by position. A renderer must return one
                            // value per id, in the same order.
                            headers.put((String)realConnectionIds.get(i), output1.get(i));
                        }
                    }
                }
                
                // handle all elements that are not headers.
                if ( actualElementIds.size() > 0 ) {
                    String[] strMatArr = (String[])actualElementIds.toArray(new String[actualElementIds.size()]);
                    Map mapping = new HashMap();
                    // The redirected program gets a copy of programMap whose objectList holds only
                    // the non-header rows, each a copy of its row.
                    mapping.putAll(programMap);
                    mapping.put("objectList", elementList);
                    
                    if (redirectProgram != null && redirectFunction != null)
                    {
                        output2 = (Vector)new JPOInvoker(redirectProgram, redirectFunction).invoke(mapping);
                    }
                    else
                    {
                        // The connection ids here cover the non-header rows only, in the same order.
                        output2 = renderDisplayElementByExpression(strMatArr,(String[])elementConnectionIds.toArray(new String[elementConnectionIds.size()]),isPackNSetHeaderLevelFlags);
                    }
                    
                    if ( output2 != null ) {
                        for ( int i=0; i<output2.size(); i++ ) {
                            headers.put((String)actualConnectionIds.get(i), output2.get(i));
                        }
                    }
                }
                
                // build up output
                for ( int i=0; i<objectList.size(); i++ ) {
                    Map temp = (Map)objectList.get(i);
                    String strCompId = (String)temp.get("id");
                    String strRelId = (String)temp.get("id[connection]");
                    
                    String returnResult = (String)headers.get(strCompId+"~"+strRelId);
                    String level = (String)temp.get("level");
                    
                    // for print, top-level values are enclosed in a div
                    if(isNeedHandleForPrint() && returnResult!=null && returnResult.length() > 0 && "0".equals(level)){
                        returnResult = new div(returnResult).toString();
                    }
                    
                    
                    // Rows with no rendered value show "".
                    output.add(returnResult != null ? returnResult : "");
                }
            }
        } catch (Exception e) {
            LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(),e);
        }

        return output;
    }

    /**
     * Method to handle all the headers. Returns the header values when showHeader is set,
     * otherwise blanks.
     * 
     * @param connectionIds header ids
     * @param allConnectionIds allConnectionIds
     * @param parentOID ParentOID
     * @param headerValues headerValues
     * 
     * @return Vector
     */
    protected Vector<String> renderDisplayElement(String[] connectionIds, String[] allConnectionIds, String parentOID, String[] headerValues) {
        Vector<String> output = new Vector<String>();

        for (int i = 0; i < connectionIds.length; i++ ) {
            // headerValues[i] may be null. execute shows null as "".
            output.add(this.showHeader ? headerValues[i] : "");
        }

        return output;
    }
    
    /**
     * Method to render display element by using the column's business object or relationship expression.
     * 
     * @param ids IDs of all the objects.
     * @param connectionIds connectionIds
     * @param isPackNSetHeaderLevelFlags isPackNSetHeaderLevelFlags 
     * 
     * @return Vector
     */
    protected Vector<String> renderDisplayElementByExpression(String[] ids, String[] connectionIds, String[] isPackNSetHeaderLevelFlags)
    {
        String expressionBusinessObject = (String) this.programMap.getColumnMap().get("expression_businessobject");
        String expressionRelationship = (String) this.programMap.getColumnMap().get("expression_relationship");
        Vector output = new Vector();

        // The business object expression takes precedence over the relationship expression.
        // Results are read by position, one per id.
        if (expressionBusinessObject != null)
        {
            List objInfos = new ObjectInfoRetriever(ids).getData(new String[] { expressionBusinessObject });
            for (int i = 0; i < ids.length; i++ )
            {
                output.add(((Map) objInfos.get(i)).get(expressionBusinessObject));
            }
        }
        else if (expressionRelationship != null)
        {
            List connectionInfos = null;
            List realConnectionIds = new ArrayList();
            // Null connection ids are skipped for retrieval and get a null entry, so the output
            // has one entry per connection id.
            for (int i = 0; i < connectionIds.length; i++ )
            {
                if (connectionIds[i] != null)
                {
                    realConnectionIds.add(connectionIds[i]);
                }
            }

            String[] actualConnectionIds = (String[]) realConnectionIds.toArray(new String[realConnectionIds.size()]);
            connectionInfos = new RelationshipInfoRetriever(actualConnectionIds).getData(new String[] { expressionRelationship });
            int k = 0;
            for (int i = 0; i < connectionIds.length; i++ )
            {
                output.add(connectionIds[i] != null ? ((Map) connectionInfos.get(k++)).get(expressionRelationship) : null);
            }
        }
        else
        {
            // nothing is configured
            for (int i = 0; i < ids.length; i++ )
            {
                output.add("");
            }
        }

        return output;
    }

    /**
     * @return the needHandleForPrint
     */
    public boolean isNeedHandleForPrint() {
        return needHandleForPrint;
    }

    /**
     * @param needHandleForPrint the needHandleForPrint to set
     */
    public void setNeedHandleForPrint(boolean needHandleForPrint) {
        this.needHandleForPrint = needHandleForPrint;
    }

}
