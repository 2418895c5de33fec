/*
 * Copies a product's bill of materials into a BOM holder object and enriches each copied
 * connection. The constructor wraps the given object id and runs initBOM. initBOMBase reads the
 * product, BOM holder and variant ids through select expressions that subclasses assign.
 * cloneProductBOMComponent fetches the source BOM rows, creates or reuses a holder, runs the
 * inherited EBOM copy, and receives a map from old to new connection ids. For each copied row it
 * then adds a component attribute group, a clone link and, where the row points to a product, a
 * link to that product's holder. That holder comes from the subclass hook
 * getSubProductBOMComponent.
 */
package com.calnera.apps.app.bom;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.copy.NodeContent;
import com.calnera.apps.app.core.data.copy.config.NodeCopyConfigFactory;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.Node;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.StyleHelper;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public abstract class PackNSetBOM extends BOM{

    /**
     * Module code used when only an object id is given; getRootNode upper-cases it to pick the
     * copy configuration.
     */
    private static final String DEFAULT_MODULE = "PNS";
    /**
     * Default copy source; with the default module, getRootNode looks up the key
     * "copy-Product-bom" under "PNS".
     */
    private static final String DEFAULT_COPY_BOM_SOURCE = "Product";
    private static final String SYMBOLIC_PRODUCT_COMPONENT = "type_ProductComponent";
    private static final String PRODUCT_COMPONENT = PropertyUtil.getSchemaProperty(SYMBOLIC_PRODUCT_COMPONENT);
    private static final String SYMBOLIC_REL_REFERENCED_BOM_HOLDER = "relationship_ReferencedBOMHolder";
    /**
     * Resolved once at class load; names the relationship that links a new BOM connection to a
     * sub-product's BOM holder through an mql "fromrel" connection.
     */
    protected static final String REL_REFERENCED_BOM_HOLDER = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_REFERENCED_BOM_HOLDER);
        
    protected String objectId;
    protected SurrogateObject object = null;
    protected String objectType = "";
    protected String currentUserName = "";
    /**
     * Empty by default, so subclasses must assign these three select expressions before
     * initBOMBase reads product, holder and variant ids with them.
     */
    protected String selectProduct = "";
    protected String selectBOMHolder = "";
    protected String selectBOMVarient = "";
    
    public PackNSetBOM(){

    }

    /**
     * The SurrogateObject is created before initBOM is called, so initialization can read the
     * wrapped object.
     */
    public PackNSetBOM(String module, String copyBomSource, String objectId){
        this.moduleCode = module;
        this.copyBomSource = copyBomSource;
        this.objectId = objectId;
        this.object = new SurrogateObject(this.objectId);
        initBOM();
    }

    /**
     * Delegates with the default module and copy source.
     */
    public PackNSetBOM(String objectId){
        this(DEFAULT_MODULE,DEFAULT_COPY_BOM_SOURCE, objectId);
    }

    /**
     * Builds the configuration key from the copy source, so a source of "Product" yields
     * "copy-Product-bom".
     */
    protected Node<NodeContent> getRootNode(){        
        return NodeCopyConfigFactory.getInstance().getObject(this.moduleCode.toUpperCase(),"copy-"+this.copyBomSource+"-bom");         
    }//getRootNode

    /**
     * Does nothing when no object is wrapped; the three selects are fetched in one getData call.
     * bomVarientId is only overwritten when the variant select is present, so otherwise it keeps
     * its earlier value.
     */
    protected void initBOMBase(){
        if(this.object!=null){
            this.objectType = this.object.getData("type");
            List<String> selects = new ArrayList<String>();
            selects.add(selectProduct);
            selects.add(selectBOMHolder);
            selects.add(selectBOMVarient);
            Map<String, Object> data = (Map) this.object.getData(selects);
            this.productId = (String)data.get(selectProduct);
            this.bomHolderId = (String)data.get(selectBOMHolder);
            if(data.containsKey(selectBOMVarient)){
            	this.bomVarientId = (String)data.get(selectBOMVarient);
            }
        }
    }//initBOMBase

    /**
     * With no holder and no id, a new holder is created, and the BOM comes from the product or its
     * variant.
     */
    protected SurrogateObject cloneProductBOMComponent()
    {
        return cloneProductBOMComponent(null, null);
    }
    
    /**
     * Fills the given holder from the product BOM instead of creating one.
     */
    protected SurrogateObject cloneProductBOMComponent(SurrogateObject bhobjectComponent)
    {
       return cloneProductBOMComponent(bhobjectComponent, null);
    }
    
    /**
     * Returns the holder argument unchanged when no BOM rows are found, so the no-argument form
     * then returns null. A holder is only created once rows exist.
     */
    protected SurrogateObject cloneProductBOMComponent(SurrogateObject bhobjectComponent, String id)
    {
        try
        {
        	Context context = RunningState.getContext();
            List<Map> productBOM = null;
            
            // With no id, a non-empty variant id reads the variant BOM through the zymStyle JPO in
            // read mode; otherwise the inherited product BOM is used.
            if(null == id){
	        	if(UIUtil.isNullOrEmpty(bomVarientId)){
	        		productBOM = getProductBOM();
	        	}else{
	        		Map<String, Object> input = new HashMap<String, Object>();
	        		input.put("objectId", productId);
	        		input.put("mode", "read");
	        		input.put("variantId", bomVarientId);
	        		
	        		String[] args = JPO.packArgs(input);
	        		
	        		productBOM = (MapList) JPO.invoke(context, "zymStyle", null, "getVariantBOMDetails", args, MapList.class);
	        	}
            }else{
            	// A non-null id takes the BOM of that product instead, ignoring any variant.
            	productBOM = getProductBOM(id);
            }
            
            if(productBOM!=null&&productBOM.size()>0){
                if(bhobjectComponent==null){
                    // The new holder is created with only its type and policy; owner is set just
                    // when currentUserName is non-empty.
                    bhobjectComponent = SurrogateObjectFactory.getInstance().create(
                        "type_BOMHolder",
                        "policy_BOMHolder",
                        null,
                        null,
                        null,
                        null,
                        null
                    );
                    if(this.currentUserName!=null && this.currentUserName.length() > 0 ){
                        bhobjectComponent.setOwner(this.currentUserName);
                    }
                }
                MatrixDateFormat mdf = new MatrixDateFormat();
                String dtNow = mdf.formatCurrentTime();
                // The refresh timestamp is written on every successful fill, including on a holder
                // that was passed in.
                bhobjectComponent.setAttributeValue(ATTR_REFRESH_TIMESTAMP, dtNow);
                
                // Each row's connection id is collected; these old ids are the keys of the map
                // that getNewBOMRootIds returns after the copy.
                List<String> parents = new ArrayList<String>();
                for(Map<String, Object> component : productBOM)
                {
                	parents.add((String) component.get("id[connection]"));
                }
                
                // Sub-product id and parent connection ids are set immediately before copyEBOM
                // runs against the holder's object id.
                setSubProductId(id);
                setParentIds(parents);
                
                //Copy bom
                copyEBOM(bhobjectComponent.getObjectId());
                Map<String, String> mNewBOMRootIds = getNewBOMRootIds();
                
                //Create a Component Attribute Group per component and connect it
                copyComponentAttributeGroupContent(productBOM, mNewBOMRootIds);
                
                List<String> selects = new ArrayList<>();
                selects.add("id");
                selects.add("id[connection]");
                
                // Rows whose old connection got no new connection are skipped; each copied one is
                // linked to its new connection with relationship_ComponentClone.
                for(String relId : parents) {
     	        	  
     	        	String newBOMRootId = mNewBOMRootIds.get(relId);
     	        	if(UIUtil.isNullOrEmpty(newBOMRootId)){
     	        		continue;
     	        	}
     	        	DomainRelationship oldBOMRel = new DomainRelationship(relId);
     	        	DomainRelationship newBOMRel = new DomainRelationship(newBOMRootId);
                     
     	      	   	String strRelCloneBOM = PropertyUtil.getSchemaProperty("relationship_ComponentClone");
                    ConnectionHelper.connect(context, relId, newBOMRootId, "relationship_ComponentClone", false, true, false, true);

                    //If the new BOM entry comes from a product, attach that product's BOMHolder to the new BOM relationship
                    {
                    	// Reads, through the new connection, the id of the object on the from side
                    	// of the product EBOM relationship; getValue keeps only the first id if
                    	// several come back.
                    	String SELECT_EBOMREL = new ExpressionBuilder().to().to(StyleConstants.RELATIONSHIP_PRODUCT_EBOM).from().id().toString();
                    	StringList lstSelect = new StringList();
                    	lstSelect.add(SELECT_EBOMREL);
                    	Map<String, Object> oComponentMap = newBOMRel.getRelationshipData(context, lstSelect);
                    	String strProductId = getValue(oComponentMap.get(SELECT_EBOMREL));
                    	
                    	// Only a non-blank id whose object is a kind of product leads to a holder
                    	// link; the subclass supplies that product's holder, and a null result
                    	// skips the link.
                    	if( (null != strProductId && !strProductId.trim().isEmpty()) && (new DomainObject(strProductId).isKindOf(context, ApparelDomainConstants.TYPE_PRODUCTS))){
                        	if(strProductId!=null && strProductId.length() > 0 ){
                                SurrogateObject bhobjectSubComponent = getSubProductBOMComponent(null,strProductId);
                                if(bhobjectSubComponent!=null){
                                    //Connect the new BOM relationship to bhobjectSubComponent via relationship_ReferencedBOMHolder
                                    String[] commands = new String[]{REL_REFERENCED_BOM_HOLDER,newBOMRel.toString(),(new DomainObject(bhobjectSubComponent.getObjectId())).getObjectId()};
                                    // The connection starts from the new BOM relationship itself
                                    // ("fromrel") and ends at the sub-product's holder object.
                                    MqlUtil.mqlCommand(context, "add connection $1 fromrel $2 to $3", commands);
                                }
                            }
                    	}  
                    }
                }
            }
        }
        catch(FrameworkException fe){
            // Failures are logged and rethrown, so the caller never gets a partly filled holder.
            fe.printStackTrace();
            LogUtil.error(this.getClass().getPackage().getName(),fe.toString());
            throw new com.calnera.apps.app.core.FrameworkException(fe);
        }
        catch(Exception e){
            e.printStackTrace();
            LogUtil.error(this.getClass().getPackage().getName(),e.toString());
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }
        return bhobjectComponent;
    }//cloneProductBOMComponent
    
    /**
     * Normalises a select result: null gives "", a StringList gives its first element or "" when
     * empty, and any other value is cast to String.
     */
    private String getValue(Object value)
	{
		String strValue = "";
		if (value != null)
		{
			if (value instanceof StringList)
			{
				StringList slValue = (StringList) value;
				if (slValue.size() > 0)
				{
					strValue = (String) slValue.get(0);
				}
			}
			else
			{
				strValue = (String) value;
			}
		}
		return strValue;
	}

    /**
     * Subclass hook returning the BOM holder for the product id given; it is called here with a
     * null holder, and a null return means no link is made.
     */
    protected abstract SurrogateObject getSubProductBOMComponent(SurrogateObject bhobjectSubComponent,String id);
    
    /**
     * For every row that has a new connection, creates a ComponentAttributeGroup and fills it from
     * the component. The group is connected from the new BOM relationship. Any exception is
     * wrapped in a core FrameworkException without logging here.
     */
    protected void copyComponentAttributeGroupContent(List<Map> productBOM, Map<String, String> mNewBOMRootIds)
    {
    	try
    	{
    		List<String> selects = new ArrayList<String>();
    		// This format is passed to both cost helpers; the pattern ##0.00 renders 3.5 as
    		// "3.50".
    		DecimalFormat oDecimalFormat = new DecimalFormat("##0.00");
    		
    		// The default currency is read once before the loop and applies to every row that is
    		// neither fabric nor trim.
    		String defaultCurrency = EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAccelerator.Currency.Default");
    		    		
        	for(Map<String, Object> component : productBOM)
            {
        	   	String strComponentId = (String) component.get("id");
        	   	String relId = (String) component.get("id[connection]");
        	   	
        	   	String newBOMRootId = mNewBOMRootIds.get(relId);
        	   	if(UIUtil.isNullOrEmpty(newBOMRootId)){
        	   		continue;
        	   	}
        	   	
        	   	DomainRelationship relComponent = new DomainRelationship(newBOMRootId);
        	   	SurrogateObject soComponent = new SurrogateObject(strComponentId);
        	   	
        	   	// Every copied row gets its own new group object.
        	   	SurrogateObject soAttribGrp = SurrogateObjectFactory.getInstance().create("type_ComponentAttributeGroup", "policy_AttributeGroup", null, null, null, null, null);
        	   	
        	   	String[] lstComponentAttribs = new String[]{
        	   		FabricConstants.ATTR_QUALITY_DETAILS,
        	   		FabricConstants.ATTR_ARTICLE_NUMBER,
        	   		FabricConstants.ATTR_TARGET_COST,
        	   		FabricConstants.ATTR_UNIT_OF_MEASURE,
        	   		FabricConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE
        	   	};
        	   	
        	   	// The five component attributes are copied first, and the second
        	   	// setAttributeValues call adds the remaining values.
        	   	soAttribGrp.setAttributeValues(soComponent.getAttributeValues(lstComponentAttribs));
        	   	
        	    // The select list is shared across iterations, so it is cleared before each row's
        	    // selects are added.
        	    selects.clear();
        	   	selects.add("description");
        	   	String strToVendor = "to["+DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"].from.name";
        	    selects.add(strToVendor); // Vendor
        	    String strToVendorId = "to["+DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"].from.id";
        	    selects.add(strToVendorId); //VendorId
        	    String strType = "type.derived";
        	    selects.add(strType);
        		selects.add("attribute["+ FabricConstants.ATTR_CURRENCY + "]");
        	   	
        	   	Map<String, Object> componentData = (Map) soComponent.getData(selects);
        	   	// The variable holds the derived type at first; fabric or trim rows then take
        	   	// their own currency attribute, while any other type falls back to the default
        	   	// currency.
        	   	String currency = (String) componentData.get(strType);
        	   	
        	   	if(FabricConstants.TYPE_FABRIC.equals(currency) || TrimConstants.TYPE_TRIM.equals(currency)){
        	   		currency = (String) componentData.get("attribute["+ FabricConstants.ATTR_CURRENCY +"]");
        	   	}else{
        	   		currency = defaultCurrency;
        	   	}
        	    
        	    String fnw = StyleHelper.getMaterialIsFishAndWildIndication(RunningState.getContext() , strComponentId);
        		// Target cost and total cost are both computed from the BOM row map, not from the
        		// component object.
        		String target_cost = StyleHelper.getIndividualComponentCost(RunningState.getContext(),component,oDecimalFormat);
        		String total_cost = StyleHelper.getComponentCost(RunningState.getContext(),component,oDecimalFormat);
        		
        	   	Map mAttributeComp = new HashMap();
        	   	mAttributeComp.put(DomainObject.ATTRIBUTE_DESCRIPTION, componentData.get("description"));
        	   	mAttributeComp.put(StyleConstants.ATTRIBUTE_ORGANIZATION_NAME, componentData.get(strToVendor));
        	   	mAttributeComp.put(StyleConstants.ATTRIBUTE_ORGANIZATION_ID, componentData.get(strToVendorId));
        	   	mAttributeComp.put(StyleConstants.ATTR_IS_FNW, fnw);
        	   	mAttributeComp.put(StyleConstants.ATTRIBUTE_TARGET_COST, target_cost);
        	   	mAttributeComp.put(StyleConstants.ATTR_TOTAL_COST, total_cost);
        	   	mAttributeComp.put(FabricConstants.ATTR_CURRENCY, currency);
        	   	        	   	
        	   	soAttribGrp.setAttributeValues(mAttributeComp);
        	   	
        	    // The attribute group is linked with an mql "fromrel" connection, so it hangs off
        	    // the new BOM relationship rather than off an object.
        	    String strRelComponentAttributeGroup = PropertyUtil.getSchemaProperty("relationship_ComponentAttributeGroup");
                String cmds[] = new String[]{strRelComponentAttributeGroup,relComponent.toString(),soAttribGrp.getObjectId()};
                MqlUtil.mqlCommand(RunningState.getContext(), "add connection $1 fromrel $2 to $3", cmds);
            }
    	}
    	catch (Exception e) {
    		throw new com.calnera.apps.app.core.FrameworkException(e);
    	} 
    }//copyComponentAttributeGroupContent
}
