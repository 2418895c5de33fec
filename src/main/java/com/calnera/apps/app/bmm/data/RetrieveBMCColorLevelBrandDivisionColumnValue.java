/*
 * Computes, for each row of a table column, the brands and divisions reached from that row's
 * object. prepareResultList reads the id and type of every row object in one ObjectInfoRetriever
 * call. Rows whose id is a parent prefix get an empty string, and every other row gets a
 * brand-to-division-names map. getBMCBrandDivision fills that map recursively: a bulk material
 * commit delegates to BulkMaterialCommit, a color level walks its assortment-line children, and an
 * assortment line reads brand and division names through its assortment product. Each result map
 * carries the value plus a type tag that tells a String from a set.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.assortment.GetSuperData;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.product.StyleConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RetrieveBMCColorLevelBrandDivisionColumnValue extends RetrieveTableColumnDataResultQuery
{

    /**
     * Returns one map per retrieved row, in retriever order, each tagged with VALUE_TYPE_KEY.
     */
    @Override
    protected List<Map<String, ?>> prepareResultList()
    {
        List<Map<String, ?>> ret = new ArrayList<Map<String, ?>>();
        int length = columnRowInfos.length;

        String[] colorLevelIds = new String[length];
        Set<String> parentIdSet = new HashSet<String>();
        Map map = null;
        for( int i = 0; i < length; i++ )
        {
            String objectId = columnRowInfos[i].getObjectId().trim();
            colorLevelIds[i] = objectId;
            // An id containing "z" is a child row id, and the text before the first "z" is
            // recorded as its parent, so "12.34z5" adds "12.34" to parentIdSet.
            int pos = objectId.indexOf( "z" );
            if( pos >= 0 )
            {
                String parentId = objectId.substring( 0, pos );
                parentIdSet.add( parentId );
            }
        }

        ObjectInfoRetriever retriever = new ObjectInfoRetriever( colorLevelIds );
        // Results are read back by index i and paired with columnRowInfos[i], so this relies on
        // one result per id in the order given.
        List resultList = retriever.getData( new String[]
        { "id", "type" } );
        int resultSize = resultList.size();
        String objectId = null;
        String type = null;
        for( int i = 0; i < resultSize; i++ )
        {
            Map resultMap = new HashMap();
            map = (Map)resultList.get( i );
            objectId = (String)map.get( "id" );
            type = (String)map.get( "type" );
            // A row whose object is the parent of another row shows an empty String rather than a
            // brand/division set.
            if( parentIdSet.contains( objectId ) )
            {
                resultMap.put( DISPLAY_VALUE_KEY, "" );
                resultMap.put( VALUE_TYPE_KEY, STRING_KEY );
                ret.add( resultMap );
            }
            else
            {
                // The row's object map is passed on so a color level can take its children from
                // the "ChildRowMap" entry instead of querying.
                Map objectMap = columnRowInfos[i].getObjectMap();
                // brand and division map, key is the brand name, and the
                // value is a set, contains the division names
                HashMap<String, Set<String>> brandDivisionMap = new HashMap<String, Set<String>>();
                getBMCBrandDivision( brandDivisionMap, objectId, type, objectMap );
                resultMap.put( DISPLAY_VALUE_KEY, brandDivisionMap );
                resultMap.put( VALUE_TYPE_KEY, SET_KEY );
                ret.add( resultMap );
            }
        }
        return ret;
    }

    /**
     * execute the related query for the object, and fill in the given map with the brand and divisions
     */
    protected void getBMCBrandDivision( Map<String, Set<String>> brandDivisionMap, String objectId, String type, Map objectMap )
    {
        // Any type other than the three handled here leaves the map unchanged.
        if( type.equals( BMMConsts.TYPE_BULK_MATERIAL_COMMIT ) )
        {
            BulkMaterialCommit bmc = new BulkMaterialCommit( objectId );
            Map<String, Set<String>> mmap = bmc.getBMCBrandDivision();
            // putAll replaces an existing entry for the same brand with the commit's set; it does
            // not merge the divisions.
            brandDivisionMap.putAll( mmap );
        }
        else if( type.equals( BMMConsts.TYPE_BMC_COLOR_LEVEL ) )
        {
            // first determine the color has B/D
            List childrenList = null;
            // Children already loaded for the row are reused. The demand-line relationship is
            // queried only when the map lacks "ChildRowMap".
            if( objectMap.containsKey( "ChildRowMap" ) )
            {
                childrenList = (List)objectMap.get( "ChildRowMap" );
            }
            else
            {
                List selectList = new ArrayList();
                selectList.add( "id" );
                // relationship pattern
                String relPattern = BMMConsts.REL_BMC_DEMAND_LINE;
                // object pattern
                String objectPattern = BMMConsts.TYPE_BMC_ASSORTMENT_LINE;
                // object where
                String objectWhere = "";
                // relationship where
                String relWhere = "";
                // get TO
                boolean getTo = true;
                // level
                int level = 1;
                // get From
                boolean getFrom = false;
                BMCColorLevel surObjColorLevel = new BMCColorLevel( objectId );
                // Fetches direct (level 1) assortment lines on the to side of the demand-line
                // relationship, selecting their id.
                childrenList = surObjColorLevel.getRelatedObjects( relPattern, objectPattern, getFrom, getTo, level, selectList, null,
                        relWhere, objectWhere, "", "", null );
            }
            Iterator iter = childrenList.iterator();
            Map tmpMap = null;
            while( iter.hasNext() )
            {
                tmpMap = (Map)iter.next();
                String assortmentObjectId = tmpMap.get( "id" ).toString();
                String cType = tmpMap.get( "type" ).toString();
                // Each child is dispatched by its own type into the same shared map, with null as
                // its object map.
                getBMCBrandDivision( brandDivisionMap, assortmentObjectId, cType, null );
            }
        }
        else if( type.equals( BMMConsts.TYPE_BMC_ASSORTMENT_LINE ) )
        {
            BMCAssortmentLine surObjAssoLine = new BMCAssortmentLine( objectId );
            // get the assortment product
            SurrogateObject surObjAssoProd = surObjAssoLine.getAssortmentProductObject();
            // get the brand and division for product
            if( surObjAssoProd != null )
            {
                List selectParams = new ArrayList();
                selectParams.add( selectProductBrand );
                selectParams.add( selectProductDivision );
                // get super data
                GetSuperData getSuperData = new GetSuperData( surObjAssoProd, selectParams );
                // GetSuperData returns a map keyed by the two selectable expressions, read back
                // just below.
                Map superData = (Map)getSuperData.execute();
                // get brand name
                String brandOID = (String)superData.get( selectProductBrand );
                // get division name
                String divisionName = (String)superData.get( selectProductDivision );
                // A product without a brand name adds nothing. A brand with no division is still
                // added with an empty set, so brand "X" with division "" gives X -> {}.
                if( brandOID != null && ( brandOID.length() > 0 ) )
                {
                    Set<String> divisionSet = brandDivisionMap.get( brandOID );
                    // The division set is created on first sight of a brand, so several assortment
                    // lines of one brand accumulate into a single set.
                    if( divisionSet == null )
                    {
                        divisionSet = new HashSet<String>();
                        brandDivisionMap.put( brandOID, divisionSet );
                    }
                    if( divisionName != null && ( divisionName.length() > 0 ) )
                    {
                        divisionSet.add( divisionName );
                    }
                }
            }
        }
    }

    /**
     * selectable expression for the brand
     */
    private String selectProductBrand = new ExpressionBuilder().to( StyleConstants.RELATIONSHIP_PLANNED_PRODUCT ).from().to(
            BMMConstants.REL_COMPANY_PROJECT ).from().name().toString();
    /**
     * selectable expression for the division
     */
    private String selectProductDivision = new ExpressionBuilder().to( StyleConstants.RELATIONSHIP_PLANNED_PRODUCT ).from().to(
            BMMConstants.REL_BUSINESS_UNIT_PROJECT ).from().name().toString();

    /**
     * DISPLAY_VALUE_KEY holds either the empty string or the brand map, and VALUE_TYPE_KEY holds
     * STRING_KEY or SET_KEY to say which.
     */
    public static final String DISPLAY_VALUE_KEY = "dispalyValue";
    public static final String VALUE_TYPE_KEY = "valueType";
    public static final String STRING_KEY = "String";
    public static final String SET_KEY = "set";
}
