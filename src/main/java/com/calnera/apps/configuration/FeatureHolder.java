package com.calnera.apps.configuration;

import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.productline.ProductLineCommon;

import java.util.ArrayList;
import java.util.List;

import matrix.db.BusinessObject;

/**
 * Holds one row of a feature tree: display flags, quantities, price, rule lists and child holders
 * in subFeatureList. Most members are plain state set by callers.
 */
public class FeatureHolder extends ProductLineCommon {

	private int iSubFeatureCount;
	private String strFtrAlloType;

	/**
	 * Default constructor.
	 *
	 * @throws Exception
	 *             if the operation fails
	 */
	public FeatureHolder() throws Exception {
		// Every constructor resets the same state: empty rule lists, no rules, a sub-feature count
		// of 0 and row display level "1". Keep all four constructors in step when adding such
		// fields.
		super();
		lstInclusionRule = new ArrayList();
		lstBooleanCompatibilityFeatureRule = new ArrayList();
		lstResourceUsageFeatureRule = new ArrayList();
		lstRuleExtensionFeatureRule = new ArrayList();
		lstRuleEvaluationMembers = new ArrayList();
		bHasRules = false;
		iSubFeatureCount = 0;
		this.strFeatureRowDispayLevel = "1";

	}

	public FeatureHolder(final String objectId) throws Exception {
		super(objectId);

		// For Rules of the Features
		lstInclusionRule = new ArrayList();
		lstBooleanCompatibilityFeatureRule = new ArrayList();
		lstResourceUsageFeatureRule = new ArrayList();
		lstRuleExtensionFeatureRule = new ArrayList();
		lstRuleEvaluationMembers = new ArrayList();
		bHasRules = false;
		iSubFeatureCount = 0;
		this.strFeatureRowDispayLevel = "1";
	}

	/**
	 * Constructor.
	 *
	 * @param busObj
	 *            a matrix.db.BusinessObject object
	 * @throws FrameworkException
	 *             if the operation fails
	 */
	public FeatureHolder(final BusinessObject busObj) throws FrameworkException {
		super(busObj);

		lstInclusionRule = new ArrayList();
		lstBooleanCompatibilityFeatureRule = new ArrayList();
		lstResourceUsageFeatureRule = new ArrayList();
		lstRuleExtensionFeatureRule = new ArrayList();
		lstRuleEvaluationMembers = new ArrayList();
		bHasRules = false;
		iSubFeatureCount = 0;
		this.strFeatureRowDispayLevel = "1";
	}

	/**
	 * Constructor.
	 *
	 * @param oid
	 *            DecoratedOid
	 * @throws Exception
	 *             if the operation fails
	 */
	public FeatureHolder(final DecoratedOid oid) throws Exception {
		// The OID is unwrapped and passed to the String constructor of the superclass.
		super(oid.getOID());

		// For Rules of the Features
		lstInclusionRule = new ArrayList();
		lstBooleanCompatibilityFeatureRule = new ArrayList();
		lstResourceUsageFeatureRule = new ArrayList();
		lstRuleExtensionFeatureRule = new ArrayList();
		lstRuleEvaluationMembers = new ArrayList();
		bHasRules = false;
		iSubFeatureCount = 0;
		this.strFeatureRowDispayLevel = "1";
	}

	private String featureListId;
	private String fromId;
	private String toRelId;
	private String featureName;

	/**
	 * @return the comments
	 */
	public String getComments() {
		return comments;
	}

	public boolean isDefaultSelection() {
		return defaultSelection;
	}

	public String getExpression() {
		return expression;
	}

	/**
	 * @return the subFeatureList
	 */
	public List getSubFeatureList() {
		return subFeatureList;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public String getPositionAsString() {
		// Each position is followed by a space, so {1, 3} gives "1 3 " with a trailing space. A
		// null array gives an empty string.
		StringBuffer outputArr = new StringBuffer(20);
		if (arrPosition == null)
			return "";
		int nLength = arrPosition.length;
		for (int i = 0; i < nLength; i++)
			outputArr.append(arrPosition[i]).append(' ');
		return outputArr.toString();
	}

	public void deleteSubFeatureList(final FeatureHolder subFeatures) {
		// Removes the first element equal to the given holder. If it is absent, the list is left
		// unchanged.
		subFeatureList.remove(subFeatures);
	}

	public boolean isFeatureOrdered() {
		return featureOrdered;
	}

	/**
	 * @return the marketingText
	 */
	public String getMarketingText() {
		return marketingText;
	}
	/**
	 * @return the Feature Allocation Type
	 */

	public String getFeatureAllocationType() {
		return this.strFtrAlloType;
	}

	/**
	 * @return the marketingName
	 */
	public String getMarketingName() {
		return marketingName;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		// Returns the id field of this class, which the shown code sets only through setId.
		return id;
	}

	/**
	 * @return the to Rel Id
	 */
	public String getToRelId() {
		return toRelId;
	}

	/**
	 * @return the From id
	 */
	public String getFromId() {
		return fromId;
	}

	/**
	 * @return the featureListId
	 */
	public String getFeatureListId() {
		return featureListId;
	}

	/**
	 * @return the inclusion rules
	 */
	public List getIRs() {
		return lstInclusionRule;
	}

	/**
	 * @return the sequenceNumber
	 */
	public int getSequenceNumber() {
		return sequenceNumber;
	}

	/**
	 * @return the listPrice
	 */
	public double getListPrice() {
		return listPrice;
	}

	/**
	 * @return the maximumQuantity
	 */
	public double getMaximumQuantity() {
		return maximumQuantity;
	}

	/**
	 * @return the minimumQuantity
	 */
	public double getMinimumQuantity() {
		return minimumQuantity;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the revision
	 */
	public String getRevision() {
		return revision;
	}

	/**
	 * @return the orderedQuantity
	 */
	public double getOrderedQuantity() {
		return orderedQuantity;
	}

	/**
	 * @return the keyInValue
	 */
	public String getKeyInValue() {
		return keyInValue;
	}

	/**
	 * @return the ruleType
	 */
	public String getRuleType() {
		return ruleType;
	}

	/**
	 * @return the selectionType
	 */
	public String getSelectionType() {
		return selectionType;
	}

	/**
	 * @return the keyInType
	 */
	public String getKeyInType() {
		return keyInType;
	}

	/**
	 * @return the featureType
	 */
	public String getFeatureType() {
		return featureType;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	public String getFeatureRowDisplayLevel() {
		// Defaults to "1" from every constructor until setFeatureRowDisplayLevel changes it.
		return this.strFeatureRowDispayLevel;
	}

	public void setFeatureRowDisplayLevel(final String strRowDisplayLevel) {
		this.strFeatureRowDispayLevel = strRowDisplayLevel;
	}

	/**
	 * @return the arrPosition
	 */

	public int[] getPosition() {
		return arrPosition;
	}

	/**
	 * @return the featureName
	 */
	public String getFeatureName() {
		return featureName;
	}

	/**
	 * @return the subFeatureCount
	 */
	public int getSubFeatureCount() {
		// The count comes from the list itself, and a null list counts as 0.
		if (subFeatureList != null) {
			return subFeatureList.size();
		} else {
			return 0;
		}
	}

	/**
	 * here we have to know whether the feature has options. To support this design first load all the features and find
	 * out orphan features (subfeatures =0).then move those orphan features into corresponding category. For display
	 * purpose available options needs to be added in arraylist
	 *
	 * @return the subFeatureList
	 */
	public List getOptions() {
		List availableOptions = new ArrayList();

		// Unlike getSubFeatureCount, this dereferences subFeatureList directly. After
		// setSubFeatureList(null) it throws NullPointerException. A top-level feature with no
		// children is returned as its own single option.
		if (subFeatureList.size() == 0 && level == 1) {// orphan feature
			availableOptions.add(this);
			return availableOptions;
		}

		// With hasOrphanFeature set, only children that have no children of their own are
		// returned, in a new list. Otherwise the live subFeatureList is returned, so changes made
		// by the caller alter this holder.
		if (hasOrphanFeature) {
			for (int i = 0; i < subFeatureList.size(); i++) {
				// only subfeatures without subfeatures of their own are added for display purpose
				if (((FeatureHolder) subFeatureList.get(i)).getSubFeatureCount() == 0) {
					availableOptions.add(subFeatureList.get(i));
				}
			}
			return availableOptions;
		} else {
			return subFeatureList;
		}

	}

	/**
	 * @return bCurrentDisplay
	 */
	public boolean getCurrentDisplay() {
		return bCurrentDisplay;
	}

	/**
	 * @param currentDisplay
	 *            the bCurrentDisplay to set
	 */
	public void setCurrentDisplay(final boolean currentDisplay) {
		bCurrentDisplay = currentDisplay;
	}

	/**
	 * @return the bShowOptions is set to true only for the second level feature who has option
	 */
	public boolean getShowOptions() {
		return bShowOptions;
	}

	/**
	 * @param show
	 *            the bShowOptions is set to true only for the second level feature who has option
	 */
	public void setShowOptions(final boolean show) {
		bShowOptions = show;
	}

	/**
	 * @param comments
	 *            the comments to set
	 */
	public void setComments(final String comments) {
		this.comments = comments;
	}

	/**
	 * @param defaultSelection
	 *            the defaultSelection to set
	 */
	public void setDefaultSelection(final boolean defaultSelection) {
		this.defaultSelection = defaultSelection;
	}

	/**
	 * @param includeFeature
	 *            the includeFeature to set
	 */
	public void setIncludeFeature(final boolean includeFeature) {
		this.includeFeature = includeFeature;
	}

	/**
	 * @param validFeature
	 *            the validFeature to set
	 */
	public void setValidFeature(final boolean validFeature) {
		this.validFeature = validFeature;
	}

	/**
	 * @param showToUser
	 *            the bShowToUser to set
	 */
	public void setShowToUser(final boolean showToUser) {
		bShowToUser = showToUser;
	}

	/**
	 * @param isSelected
	 *            the isSelected to set
	 */
	public void setSelected(final boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * @param errorOccured
	 *            the errorOccurred to set
	 */
	public void setErrorOccured(final boolean errorOccured) {
		this.errorOccured = errorOccured;
	}

	/**
	 * @param errorMessage
	 *            the errorMessage to set
	 */
	public void setErrorMessage(final String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * @param expression
	 *            the expression to set
	 */
	public void setExpression(final String expression) {
		this.expression = expression;
	}

	/**
	 * @param subFeatureList
	 *            the subFeatureList to set
	 */
	public void setSubFeatureList(final List subFeatureList) {
		this.subFeatureList = subFeatureList;
	}

	/**
	 * @param featureOrdered
	 *            the featureOrdered to set
	 */
	public void setFeatureOrdered(final boolean featureOrdered) {
		this.featureOrdered = featureOrdered;
	}

	/**
	 * @param hasSubFeatures
	 *            the hasSubFeature to set
	 */
	public void setHasSubFeatures(final boolean hasSubFeatures) {
		hasSubFeature = hasSubFeatures;
	}

	/**
	 * @param hasOrphanFeature
	 *            if hasOrphanFeature is true,then all options for that category needs to be shown after orphan
	 *            features.
	 */
	public void hasOrphanFeature(final boolean hasOrphanFeature) {
		// Sets the flag that makes getOptions return only leaf children.
		this.hasOrphanFeature = hasOrphanFeature;
	}

	/**
	 * @param isFeatureWithoutOptions
	 *            the isFeatureWithoutOptions to set
	 */
	public void setFeatureWithoutOptions(final boolean isFeatureWithoutOptions) {
		this.isFeatureWithoutOptions = isFeatureWithoutOptions;
	}

	/**
	 * @param strObjId
	 *            the id to set
	 */
	public void setId(final String strObjId) {
		id = strObjId;
	}

	/**
	 * @param featureListId
	 *            the featureListId to set
	 */
	public void setFeatureListId(final String featureListId) {
		this.featureListId = featureListId;
	}

	/**
	 * @param marketingText
	 *            the marketingText to set
	 */
	public void setMarketingText(final String marketingText) {
		this.marketingText = marketingText;
	}

	/**
	 * @param marketingName
	 *            the marketingName to set
	 */
	public void setMarketingName(final String marketingName) {
		this.marketingName = marketingName;
	}

	/**
	 * @param sequenceNumber
	 *            the sequenceNumber to set
	 */
	public void setSequenceNumber(final int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	/**
	 * @param listPrice
	 *            the listPrice to set
	 */
	public void setListPrice(final double listPrice) {
		this.listPrice = listPrice;
	}

	/**
	 * @param maximumQuantity
	 *            the maximumQuantity to set
	 */
	public void setMaximumQuantity(final double maximumQuantity) {
		this.maximumQuantity = maximumQuantity;
	}

	/**
	 * @param minimumQuantity
	 *            the minimumQuantity to set
	 */
	public void setMinimumQuantity(final double minimumQuantity) {
		this.minimumQuantity = minimumQuantity;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(final String type) {
		this.type = type;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @param revision
	 *            the revision to set
	 */
	public void setRevision(final String revision) {
		this.revision = revision;
	}

	/**
	 * @param orderedQuantity
	 *            the orderedQuantity to set
	 */
	public void setOrderedQuantity(final double orderedQuantity) {
		this.orderedQuantity = orderedQuantity;
	}

	/**
	 * @param keyInValue
	 *            the keyInValue to set
	 */
	public void setKeyInValue(final String keyInValue) {
		this.keyInValue = keyInValue;
	}

	/**
	 * @param keyInValue
	 *            the keyInType to set
	 */
	public void setKeyInType(final String keyInValue) {
		this.keyInType = keyInValue;
	}

	/**
	 * @param ruleType
	 *            the ruleType to set
	 */
	public void setRuleType(final String ruleType) {
		this.ruleType = ruleType;
	}

	/**
	 * @param selectionType
	 *            the selectionType to set
	 */
	public void setSelectionType(final String selectionType) {
		this.selectionType = selectionType;
	}

	/**
	 * @param keyInType
	 *            the keyInType to set
	 */
	public void setkeyInType(final String keyInType) {
		this.keyInType = keyInType;
	}

	/**
	 * @param featureType
	 *            the featureType to set
	 */
	public void setFeatureType(final String featureType) {
		this.featureType = featureType;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public void setLevel(final int level) {
		this.level = level;
	}

	/**
	 * This method will take care at the time of displaying the options.if the object is fealure then we have to return
	 * itself and if its option then return its subfeatures
	 *
	 * @return the List of feature
	 */
	public List getOptionsForWizard() {
		List availableOptions = new ArrayList();
		// Same top-level orphan rule as getOptions, but without leaf filtering. Any other holder
		// returns its live subFeatureList.
		if (subFeatureList.size() == 0 && level == 1) {// orphan feature
			availableOptions.add(this);
			return availableOptions;
		} else {
			return subFeatureList;
		}
	}

	/**
	 * Added for the design categories flat view. it will take care of the display of the category option of the
	 * subfeature.it checks if a feature has options then feature and its options will be added to the feature list.if
	 * not and subfeature whill be added to list
	 */
	public List getSubFeatureForFlatViewWizard() {
		// Flattens depth-first. A child whose hasSubFeatures flag is set is added, followed by its
		// own flattened descendants. The flag comes from setHasSubFeatures and is not derived from
		// the list contents.
		List availableOptions = new ArrayList();
		FeatureHolder feat = null;
		int size = subFeatureList.size();
		for (int i = 0; i < size; i++) {
			feat = (FeatureHolder) subFeatureList.get(i);
			if (feat.hasSubFeatures()) {// if feature is has subfeatures
				availableOptions.add(feat);
				availableOptions.addAll(feat.getSubFeatureForFlatViewWizard());
			} else {// if feature has options then return
				// A childless child below level 1 yields an empty option list and is skipped. At
				// level 1 it yields itself and is kept.
				if (feat.getOptionsForWizard().size() > 0) {
					availableOptions.add(feat);
				}
			}
		}
		return availableOptions;
	}

	public boolean hasSubFeatures() {
		return hasSubFeature;
	}


	private List lstFeatureRules = null;
	private String marketingName;

	private String name;
	private String type;

	private double listPrice;
	/**
	 * Starts empty, so getOptions and the wizard methods work on a new holder without a prior
	 * setSubFeatureList call.
	 */
	private List subFeatureList = new ArrayList();
	private String expression;
	private String comments;
	private double maximumQuantity;
	private double minimumQuantity;
	private double orderedQuantity;
	private int sequenceNumber;
	private String selectionType;
	/**
	 * Starts as an empty string rather than null.
	 */
	private String errorMessage = "";
	private boolean errorOccured;

	private String keyInValue;

	private boolean defaultSelection;
	private boolean mandatorySelection;
	private boolean featureOrdered;
	private String ruleType;
	private String keyInType;
	private String featureType;
	private boolean validFeature;
	private String marketingText;
	private String revision;
	private String id;
	private boolean isSelected = false;
	private boolean isSelectedMandatory = false;
	private boolean includeFeature = true;
	private boolean bShowToUser = true;
	private int level;
	private String strFeatureRowDispayLevel;

	private int[] arrPosition;
	private boolean bHasProductLevelError = false;

	private boolean bisOpen = false;
	private boolean hasSubFeature = false;
	private boolean isFeatureWithoutOptions = false;
	// if true,orphan and availaibale options needs to be shown
	private boolean hasOrphanFeature = false;
	private boolean bShowOptions = false;

	// For Rules which are Already Defined
	private List lstInclusionRule = null;
	private List lstBooleanCompatibilityFeatureRule = null;
	private List lstResourceUsageFeatureRule = null;
	private List lstRuleExtensionFeatureRule = null;
	private List lstRuleEvaluationMembers;
	private boolean bHasRules;

	private boolean bCurrentDisplay = false;
	private int currentFeatureSequenceNumber = -1;
	private boolean bMakeSubFeaturesUnavailable = false;


}
