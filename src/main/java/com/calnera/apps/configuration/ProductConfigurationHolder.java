package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import matrix.db.BusinessObject;

/**
 * Holds the features/options of a Product Configuration object.
 *
 */
public class ProductConfigurationHolder extends DomainObject
{
	private static final String STR_EMPTY = "";
	/**
	 * Holds the FeatureHolder entries that getFeatureOptionsForFlatViewWizard flattens; callers
	 * fill it through getFeatureList.
	 */
	private List featureList = new ArrayList();
	private String ownerName;

    public int extraRows = 0;

    public boolean bMarketingFeaturePresence;
    public List lstCurrentIterationImpact;

    public Hashtable htbSelectedOptions = null;
    public Hashtable htbKeyInValues = null;
    /**
     * This field is static and shared by all instances. Every constructor sets it back to false,
     * so building any holder resets it for every other holder.
     */
    private static boolean bHasRuleExtensions;

    public List getFeatureList() {
		return featureList;
	}
    public String getOwnerName() {
		return ownerName;
	}

    /**
     * Constructor which constructs the domainobject without any arguments
     * @throws Exception
     */
    public ProductConfigurationHolder() throws Exception
    {
    	// All four constructors set up the same state; only the super call differs.
    	htbSelectedOptions = new Hashtable();
		htbKeyInValues = new Hashtable();
		bHasRuleExtensions = false;
		bMarketingFeaturePresence = false;
		lstCurrentIterationImpact = new ArrayList();
    }

    /**
     * Constructor which constructs the domainobject with BusinessObject as an argument
     * @param product an object of type BusinessObject
     * @throws Exception
     */
    public ProductConfigurationHolder(BusinessObject product) throws Exception
    {
        super(product);
    	htbSelectedOptions = new Hashtable();
		htbKeyInValues = new Hashtable();
		bHasRuleExtensions = false;
		bMarketingFeaturePresence = false;
		lstCurrentIterationImpact = new ArrayList();
    }
    /**
     * Constructor which constructs the domainobject with an instance of DecoratedOid as an argument
     * @param product an object of type DecoratedOid
     * @throws Exception
     */
    public ProductConfigurationHolder(DecoratedOid product) throws Exception
    {
        super( product.getOID() );
    	htbSelectedOptions = new Hashtable();
		htbKeyInValues = new Hashtable();
		bHasRuleExtensions = false;
		bMarketingFeaturePresence = false;
		lstCurrentIterationImpact = new ArrayList();
    }
    /**
     * Constructor which constructs the domainobject with a string object's ID as an argument
     * @param productId Id of the BusinessObject
     * @throws Exception
     */
    public ProductConfigurationHolder(String productId) throws Exception
    {
        super(productId);
    	htbSelectedOptions = new Hashtable();
		htbKeyInValues = new Hashtable();
		bHasRuleExtensions = false;
		bMarketingFeaturePresence = false;
		lstCurrentIterationImpact = new ArrayList();
    }

    /**
     * Gets all the selected options
     *
     * @return list of all selected options for all segments
     */
    public List getAllSelectedOptionsForInteractiveRules( ) throws Exception{
	    // Any failure, including a ClassCastException from a list entry that is not a
	    // FeatureHolder, is wrapped in a FrameworkException.
	    try{
		    List listOfRows = new ArrayList();
		    List listOfFeatureOptions = getFeatureOptionsForFlatViewWizard();
		    FeatureHolder featureHolderRoot = null;
		    FeatureHolder featureHolderObject = null;

	    	int numConfigurationElements = listOfFeatureOptions.size();

	        for (int i = 0; i < numConfigurationElements; i++)
	        {
	            // get the holder for each Feature / Option
	            featureHolderRoot = (FeatureHolder) listOfFeatureOptions.get(i);

	            // Only the selected entries among each root's wizard options produce a row. A root
	            // with no selected option adds nothing.
	            List listOfConfigOptionsPerSegment = featureHolderRoot.getOptionsForWizard();
	            int numberOfOptionsPerSegment = listOfConfigOptionsPerSegment.size();

	            for(int j = 0; j < numberOfOptionsPerSegment; j++){
	            	featureHolderObject = (FeatureHolder) listOfConfigOptionsPerSegment.get(j);
	            	if(featureHolderObject.isSelected()){
		            	// Each row holds 22 values at fixed positions. Positions 0-2 are the
		            	// root's type, name and revision, position 5 is the duration, which is
		            	// always empty, positions 14-17 are the option's type, name, revision and
		            	// id, and position 21 is the depth. Readers rely on these positions, so
		            	// the add order must stay as it is.
		            	List selectedOption = new ArrayList();
		            	String selectedOptionId = featureHolderObject.getFeatureListId();
		            	String selectedOptionQuantity = String.valueOf(featureHolderObject.getOrderedQuantity());
		            	String selectedOptionDuration = "";
		            	String selectedOptionMinQuantity = String.valueOf(featureHolderObject.getMinimumQuantity());
		            	String selectedOptionMaxQuantity = String.valueOf(featureHolderObject.getMaximumQuantity());
		            	String selectedOptionPrice = String.valueOf(featureHolderObject.getListPrice());
		            	boolean isSelectedOptionDefault = featureHolderObject.isDefaultSelection();
		            	String selectedOptionIsDefault = "";
		            	// The default flag is stored as the text "true" or "false".
		            	if(isSelectedOptionDefault)
		            		selectedOptionIsDefault = "true";
		            	else
		            		selectedOptionIsDefault =  "false";
		            	String parentId = featureHolderRoot.getId();
		            	String childId = featureHolderObject.getId();
		            	String parentSequenceNumber = String.valueOf(featureHolderRoot.getSequenceNumber());
		            	String childSequenceNumber = String.valueOf(featureHolderObject.getSequenceNumber());
		            	String depth = String.valueOf(featureHolderObject.getLevel());

		            	selectedOption.add(featureHolderRoot.getType());
		            	selectedOption.add(featureHolderRoot.getName());
		            	selectedOption.add(featureHolderRoot.getRevision());
		            	selectedOption.add(selectedOptionId);
		            	selectedOption.add(selectedOptionQuantity);
		            	selectedOption.add(selectedOptionDuration);
		            	selectedOption.add(featureHolderObject.getSelectionType());
		            	selectedOption.add(featureHolderObject.getRuleType());
		            	selectedOption.add(featureHolderObject.getExpression());
		            	selectedOption.add(featureHolderObject.getComments());
		            	selectedOption.add(selectedOptionIsDefault);
		            	selectedOption.add(selectedOptionMinQuantity);
		            	selectedOption.add(selectedOptionMaxQuantity);
		            	selectedOption.add(selectedOptionPrice);
		            	selectedOption.add(featureHolderObject.getType());
		            	selectedOption.add(featureHolderObject.getName());
		            	selectedOption.add(featureHolderObject.getRevision());
		            	selectedOption.add(childId);
		            	selectedOption.add(parentId);
		            	selectedOption.add(parentSequenceNumber);
		            	selectedOption.add(childSequenceNumber);
		            	selectedOption.add(depth);
		            	listOfRows.add(selectedOption);
		            }
	            }
	        }

	    	return listOfRows;
	    }catch(Exception e){
	      throw new FrameworkException(e);
	    }

    }

    /**
	 * This method returns the list of the Feature Option to be displayed in the Interactive rules wizard
	 * @return features followed by their sub features, flattened
	 */
	public List getFeatureOptionsForFlatViewWizard() {
		// A feature with sub features is added first and then followed by the list returned by
		// getSubFeatureForFlatViewWizard. For example, A with sub features gives [A, then A's sub
		// features, then B]. Every entry in featureList appears once, at its own position.
		List<FeatureHolder> tempFeatureList = new ArrayList<FeatureHolder>();
		FeatureHolder featureHolder = null;
		int featureListSize = featureList.size();
		for (int i = 0; i < featureListSize; i++) {
			featureHolder = (FeatureHolder) featureList.get(i);
			if (featureHolder.hasSubFeatures()) {
				tempFeatureList.add(featureHolder);
				tempFeatureList.addAll(featureHolder.getSubFeatureForFlatViewWizard());
			} else {
				tempFeatureList.add(featureHolder);
			}
		}

		return tempFeatureList;
	}

    /**
     * Identify if the Product has extensions contributed through rules
     *
     * @return true if rule extensions are present
     */
    public boolean hasRuleExtensions()
    {
    	// This reflects the shared static value, which the most recently run constructor of any
    	// instance has reset.
    	return bHasRuleExtensions;
    }
}
