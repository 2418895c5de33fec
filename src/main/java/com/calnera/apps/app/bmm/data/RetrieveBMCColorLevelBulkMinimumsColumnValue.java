/*
 * Computes the bulk minimums text shown for each row of a table column of BMC color levels.
 * prepareResultList collects the row ids, marks parent prefixes, and fetches type, header material
 * data, trim and flag attributes, and issued values in one ObjectInfoRetriever call. The material,
 * its purchase unit and whether its revision matches the last one are taken from the first
 * color-level row and reused for every later row. When they match, the value comes from
 * getBulkMinimums, which reads the fabric's approved-color relationship or the trim's by-size
 * attribute; otherwise it comes from the issued attribute group. Each row gets a map with a single
 * DisplayValue entry.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RetrieveBMCColorLevelBulkMinimumsColumnValue extends RetrieveTableColumnDataResultQuery
{

    @Override
    protected List<Map<String, ?>> prepareResultList()
    {
        List<Map<String, ?>> ret = new ArrayList<Map<String, ?>>();
        int length = columnRowInfos.length;
        // With no rows, it returns an empty list before building the retriever.
        if( length == 0 )
        {
            return ret;
        }
        String[] colorLevelIds = new String[length];
        Set<String> parentIdSet = new HashSet<String>();
        Map map = null;
        for( int i = 0; i < length; i++ )
        {
            String objectId = columnRowInfos[i].getObjectId().trim();
            colorLevelIds[i] = objectId;
            // Text before the first "z" names a parent row, so "7.8z1" marks "7.8" as a parent to
            // be shown empty.
            int pos = objectId.indexOf( "z" );
            if( pos >= 0 )
            {
                String parentId = objectId.substring( 0, pos );
                parentIdSet.add( parentId );
            }
        }

        // These four values are filled once, from the first color-level row (while materialOID is
        // still null), and shared by all later rows. Every row is therefore treated as belonging
        // to the same header material.
        boolean isSameRevision = true;
        String materialOID = null;
        SurrogateObject materialObject = null;
        String purchaseUOM = null;
        String trimSizeSelect = new ExpressionBuilder().attribute( BMMConsts.ATTR_TRIM_SIZE ).toString();
        String trimFinishSelect = new ExpressionBuilder().attribute( BMMConsts.ATTR_TRIM_FINISH ).toString();
        String isGreigeSelect = new ExpressionBuilder().attribute( BMMConsts.ATTR_IS_GREIGE ).toString();
        String isOtherSelect = new ExpressionBuilder().attribute( BMMConsts.ATTR_IS_OTHER ).toString();
        String isNoSizeSelect = new ExpressionBuilder().attribute( BMMConsts.ATTR_IS_NO_SIZE ).toString();
        ObjectInfoRetriever retriever = new ObjectInfoRetriever( colorLevelIds );
        // determine the isGreige, isNoSize, isOther and trimSize
        List resultList = retriever.getData( new String[]
        { "id", "type", selectHeaderRevision, selectHeaderLast, selectHeaderMaterial,
                selectHeaderMaterialUOM, trimSizeSelect, trimFinishSelect, isGreigeSelect, isOtherSelect, isNoSizeSelect,
                selectIssueBulkMinimums, selectIssueHeaderUOM } );
        int resultSize = resultList.size();
        // Result i is paired with row i. Parent rows and rows that are not color levels get an
        // empty display value.
        for( int i = 0; i < resultSize; i++ )
        {
            Map resultMap = new HashMap();
            map = (Map)resultList.get( i );
            String objectId = (String)map.get( "id" );
            if( parentIdSet.contains( objectId ) )
            {
                resultMap.put( DISPLAY_VALUE, "" );
                ret.add( resultMap );
            }
            else
            {
                String type = (String)map.get( "type" );
                // A null or non-color-level type gives an empty value, which is still added to ret
                // below.
                if( type == null || !type.equals( BMMConsts.TYPE_BMC_COLOR_LEVEL ) )
                {
                    resultMap.put( DISPLAY_VALUE, "" );
                }
                else
                {
                    BMCColorLevel colorLevelObject = new BMCColorLevel( objectId );
                    if( materialOID == null )
                    {
                        // get full revision
                        String fullRevision = (String)map.get( selectHeaderRevision );
                        // get last revision id
                        String lastRevisionId = (String)map.get( selectHeaderLast );
                        // When the two revision values differ, every color-level row takes the
                        // issued branch instead of recomputing from the material.
                        isSameRevision = fullRevision.equals( lastRevisionId );
                        materialOID = (String)map.get( selectHeaderMaterial );
                        purchaseUOM = (String)map.get( selectHeaderMaterialUOM );
                        materialObject = new SurrogateObject( materialOID );
                    }
                    String bulkMinimums = "";
                    if( isSameRevision )
                    {
                        String isGreigeValue = (String)map.get( isGreigeSelect );
                        boolean isGreige = Boolean.parseBoolean( isGreigeValue );
                        String isNoSizeValue = (String)map.get( isNoSizeSelect );
                        boolean isNoSize = Boolean.parseBoolean( isNoSizeValue );
                        String isOtherValue = (String)map.get( isOtherSelect );
                        boolean isOther = Boolean.parseBoolean( isOtherValue );
                        String trimSize = (String)map.get( trimSizeSelect );
                        String trimFinish = (String)map.get( trimFinishSelect );
                        // Greige rows are added here and leave the iteration with continue, so
                        // they are not added a second time by the shared ret.add below.
                        if( isGreige )
                        {
                            resultMap.put( DISPLAY_VALUE, "" );
                            ret.add( resultMap );
                            continue;
                        }
                        // context color oid
                        SurrogateObject selectedColorObject = null;
                        // The selected color is looked up only for a row that is not no-size, not
                        // other, and has a null or empty trim size. Otherwise selectedColorObject
                        // stays null, which gives a fabric an empty result.
                        if( !isNoSize && !isOther && ( trimSize == null || trimSize.length() <= 0 ) )
                        {
                            List selectList = new ArrayList();
                            selectList.add( "id" );
                            selectList.add( "type" );
                            // Queries the selected-color-level relationship one level deep on the
                            // to side, for color or print objects. Only the first returned id is
                            // used, even if several exist.
                            List listSelectedColorLevels = colorLevelObject.getRelatedObjects( BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL,
                                    BMMConstants.TYPE_COLOR + "," + BMMConstants.TYPE_PRINT, false, true, 1, selectList, null,
                                    "", "", "", "", null );
                            if( listSelectedColorLevels != null && listSelectedColorLevels.size() > 0 )
                            {
                                Iterator iter = listSelectedColorLevels.iterator();
                                String selectedColorOID = ( (Map)iter.next() ).get( "id" ).toString();
                                selectedColorObject = new SurrogateObject( selectedColorOID );
                            }
                        }
                        bulkMinimums = getBulkMinimums( materialObject, trimSize, trimFinish, selectedColorObject );
                        // The unit is appended only to a non-empty value, so "500" with purchase
                        // unit "yd" gives "500 yd". A null or empty value is stored unchanged.
                        if( bulkMinimums != null && bulkMinimums.length() > 0 )
                        {
                            bulkMinimums = bulkMinimums + " " + purchaseUOM;
                        }
                    }
                    else
                    {
                        // On a differing revision, the issued bulk minimums and the issued unit
                        // are joined by a space, so 200 and "m" give "200 m". If the key is
                        // absent, the value stays empty.
                        if( map.containsKey( selectIssueBulkMinimums ) )
                        {
                            bulkMinimums = String.format( "%1$s %2$s", map.get( selectIssueBulkMinimums ), map.get( selectIssueHeaderUOM ) );
                        }
                    }
                    resultMap.put( DISPLAY_VALUE, bulkMinimums );
                }
                ret.add( resultMap );
            }
        }
        return ret;
    }

    /**
     * <pre>
     * for Fabric:
     *  if the context color is set,
     *  get the bulk minimums by color of the approved colors relationship from color to material;
     *  otherwise empty.
     * for Trim:
     *  get the bulk minimums by size of the material.
     * other types: empty.
     * </pre>
     * 
     * @param materialObject
     * @param trimSize
     * @param trimFinish
     * @param selectedColorObject
     * @return the bulk minimums, or an empty string
     */
    public String getBulkMinimums( SurrogateObject materialObject, String trimSize, String trimFinish, SurrogateObject selectedColorObject )
    {
        // A null material gives an empty string. Only a material whose "type.derived" value equals
        // the fabric or trim type yields a value; any other type returns empty.
        if( materialObject != null )
        {
            String retValue = "";
            String materialType = materialObject.getData( "type.derived" );
            if( materialType.equals( FabricConstants.TYPE_FABRIC ) )
            {
                // A fabric needs a selected color. Without one, the result stays empty.
                if( selectedColorObject != null )
                {
                    // get from Colors to material relationship
                    QueryConnection queryConnection = new QueryConnection();
                    // Looks up the approved-colors relationship between the color and the
                    // material. A null or empty detail map leaves the result empty; otherwise the
                    // relationship's by-color attribute is read through its id.
                    Map map = queryConnection.getRelationDetail( selectedColorObject.getObjectId(), materialObject.getObjectId(),
                            BMMConstants.REL_APPROVED_COLORS );
                    if( map != null && map.size() > 0 )
                    {
                        String relationshipOID = (String)map.get( "id" );
                        SurrogateRelationship surrogateRelationship = new SurrogateRelationship( relationshipOID );
                        retValue = surrogateRelationship.getAttributeValue( FabricConstants.ATTR_BULI_MINIMUMS_REQ_BY_COLOR );
                    }
                }
            }
            else if( materialType.equals( TrimConstants.TYPE_TRIM ) )
            {
                // trim
                retValue = materialObject.getAttributeValue( TrimConstants.ATTR_BULK_MINIMUMS_BY_SIZE );
            }
            return retValue;
        }
        return "";
    }

    /**
     * selectable expression for the Material
     */
    private String selectHeaderRevision = new ExpressionBuilder().to( BMMConsts.REL_BMC_COLOR_LEVEL ).from().from(
            BMMConsts.REL_BMC_MATERIAL ).to().revision().toString();
    /**
     * Walks from the color level to its header and then to the header's material. Appending
     * ".last" selects the latest revision, which is compared with selectHeaderRevision.
     */
    private String selectHeaderLast = new ExpressionBuilder().to( BMMConsts.REL_BMC_COLOR_LEVEL ).from().from( BMMConsts.REL_BMC_MATERIAL ).to()
            .toString()
            + ".last";
    /**
     * Same path, ending in the material id, which is used to build materialObject.
     */
    private String selectHeaderMaterial = new ExpressionBuilder().to( BMMConsts.REL_BMC_COLOR_LEVEL ).from().from( BMMConsts.REL_BMC_MATERIAL )
            .to().id().toString();
    /**
     * The material's purchase cost unit of measure, appended to values computed by
     * getBulkMinimums.
     */
    private String selectHeaderMaterialUOM = new ExpressionBuilder().to( BMMConsts.REL_BMC_COLOR_LEVEL ).from().from(
            BMMConsts.REL_BMC_MATERIAL ).to().attribute( FabricConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE ).toString();
    /**
     * Unit taken from the header's issued attribute group, used together with
     * selectIssueBulkMinimums when the revisions differ.
     */
    private String selectIssueHeaderUOM = new ExpressionBuilder().to( BMMConsts.REL_BMC_COLOR_LEVEL ).from().from(
            BMMConsts.REL_BMC_ISSUED_ATTRIBUTE_GROUP ).to().attribute( FabricConstants.ATTR_UNIT_OF_MEASURE ).toString();
    /**
     * Starts from the row object itself rather than the header, reading the by-color bulk minimums
     * from its issued attribute group.
     */
    private String selectIssueBulkMinimums = new ExpressionBuilder().from( BMMConsts.REL_BMC_ISSUED_ATTRIBUTE_GROUP ).to().attribute(
            FabricConstants.ATTR_BULI_MINIMUMS_REQ_BY_COLOR ).toString();

    /**
     * The only key written into each result map.
     */
    public static final String DISPLAY_VALUE = "DisplayValue";

}
