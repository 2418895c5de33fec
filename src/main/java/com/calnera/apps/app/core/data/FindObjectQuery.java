package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.conversion.Convert;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A convenience class to retrieve {@link DomainObject} and its extensions, like
 * {@code matrix.db.BusinessObject}, by using a query instead of using
 * {@link DomainObject#findObjects(matrix.db.Context, String, String, String, String, String, String, boolean, StringList)} directly.
 * <p>
 * Use the appropriate setters to set the information you want to retrieve. When done, call {@link #execute()} to get the
 * {@link List} of {@link Map}.
 * </p>
 * <p>Note that for the {@link #setType(String)}, {@link #setName(String)}, and {@link #setRevision(String)}, by default,
 * the value is set to "*", and if no values are set, it is implied as "*" - returns all the object in the vault. Default for
 * {@link #setVault(String)} is also "*"
 * </p>
 * <p>
 * In addition to mimic the engine's {@link DomainObject#findObjects(matrix.db.Context, String, String, String, String, String, String, boolean, StringList)}
 * functionalities, this class also allows to return results that are:
 * <ul>
 * <li>Filtered on the engine side. See {@link #setCondition(String)}.</li>
 * <li>Sorted against any of the result values - sorted on the client side.</li>
 * <li>Translted using {@link TranslationFieldInfo}</li>
 * </ul>
 * </p>
 *
 *
 */
public class FindObjectQuery extends RetrieveQuery {
    /**
     * All fields start null; both constructors overwrite them, and the no-argument constructor
     * uses "*".
     */
    private String name = null;
    private String type = null;
    private String revision = null;
    private String vault = null;
    private String condition = null;
    private String[] selectableItems = null;
    private Object[] conditionParameters = null;
    private String[] sortKeys = null;
    /**
     * True means ascending.
     */
    private boolean sortDirection = true;

    /**
     * Stays null until setMetaData is called; null or empty means no field translation.
     */
    private Map<String, Class> metaData = null;
    private ConditionBuilder conditionBuilder = null;

    public ConditionBuilder getConditionBuilder() {
        return conditionBuilder;
    }

    /**
     * Alternate way of setting the condition by allowing
     * a {@link ConditionBuilder} to build the condition query.
     * Note that if this is set and the condition parameters are set,
     * this will take precedence over the condition parameters.
     *
     * @param conditionBuilder builder of a condition expression
     */
    public void setConditionBuilder(ConditionBuilder conditionBuilder) {
        // When set, buildCondition uses only this builder and ignores condition and condition
        // parameters.
        this.conditionBuilder = conditionBuilder;
    }

    /**
     * Constructor.
     *
     */
    public FindObjectQuery(String type, String name, String revision, String vault, String condition, String... selectObjItems) {
        setName(name);
        setType(type);
        setRevision(revision);
        setVault(vault);
        setCondition(condition);

        // Null and empty arrays are treated alike.
        if (selectObjItems != null && selectObjItems.length > 0) {	//	if select items not empty
	        setSelectObjItems(selectObjItems);	//	use what's specified in 'selectObjItems'
        } else {	//	if no select items specified
        	// Calls the base-class getter explicitly, because this class's override would return
        	// its own field, which is still null here.
        	setSelectObjItems(super.getSelectObjItems());	//	use default select items
        }
    }


    /**
     * Default parameters to '*' (all).
     *
     */
    public FindObjectQuery() {
        // The condition defaults to an empty string, not null, so buildCondition always has text
        // to parse.
        this("*", "*", "*", "*", "");
    }


    public void setSelectObjItems(String... selectObjItems) {
    	this.selectableItems = selectObjItems;
    }

    @Override
	public String[] getSelectObjItems() {
    	return selectableItems;
    }


    @Override
    public String getVault() {
        return vault;
    }

    public void setVault(String vault) {
        this.vault = vault;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    /**
     * @return get the condition
     */
    public String getCondition() {
        return condition;
    }

    /**
     * Set the where condition string that filters the result on the engine side.
     *
     * @param condition the condition to set
     */
    public void setCondition(String condition) {
        this.condition = condition;
    }

    public Object[] getConditionParameters() {
        return conditionParameters;
    }

    /**
     * The condition and the condition parameter is set and used only if {@link #setConditionBuilder(ConditionBuilder)}
     * is not set.
     * <p>
     * If the {@link #setCondition(String) condition} does not contain any place holder, such as <code>String.format</code>, this
     * condition parameters may be set to <code>null</code>.
     * </p>
     *
     * @param conditionParameters arguments used to format the condition
     */
    public void setConditionParameters(Object[] conditionParameters) {
        this.conditionParameters = conditionParameters;
    }

    /**
     * To sort the result {@link List}.
     *
     * @param sortKeys an array of selectable keys.
     */
    public void setSortKeys(String[] sortKeys) {
        this.sortKeys = sortKeys;
    }

    public String[] getSortKeys() {
        return sortKeys;
    }

    /**
     * Set the sort direction of the {@link List}, when {@link #getSortKeys()} is not empty or null. Default is ascending.
     *
     * @param sortDirection true for ascending and false for descending.
     */
    public void setSortDirection(boolean sortDirection) {
        this.sortDirection = sortDirection;
    }

    public boolean getSortDirection() {
        return sortDirection;
    }

    /**
     * Set the metaData (field name to class) used to translate the output of {@link #execute()}.
     *
     * @param metaData metaData to be set as {@link #getMetaData()}.
     */
    public void setMetaData(Map<String, ?> metaData ) {
        // Reuses the existing map and clears it, so a second call replaces the metadata instead of
        // merging it. A map obtained earlier from getMetaData sees the change. A null argument
        // fails at entrySet after the old entries are already cleared.
        if( this.metaData == null ) {
            this.metaData = new HashMap<String, Class>();
        } else {
            this.metaData.clear();
        }

        //dynamically convert to class
        for( Map.Entry entry : metaData.entrySet() ) {
            Object value = entry.getValue();
            // Each value goes through Convert.to, so any value it can turn into a Class is
            // accepted, not only Class objects.
            Class c = Convert.to( Class.class, value );
            this.metaData.put( (String )entry.getKey(), c );
        }
    }

    /*
     * Get the {@link Map} of metaData added using {@link #setMetaData(Map)}.
     *
     * @return the metaData set for this query.
     * @see #setMetaData(Map)
     */
    public Map<String, Class> getMetaData() {
        return metaData;
    }

    /**
     * Return the condition that is set using condition builder or using conditino and condition parameters.
     * When {@link ConditionBuilder} is not set, condition parameters are used to alter the static condition expression.
     *
     * @return the built condition string.
     */
    @Override
    protected String buildCondition() {
        // The builder takes precedence; condition parameters are not consulted when it is set.
        ConditionBuilder conditionBuilder = getConditionBuilder();
        if( conditionBuilder != null ) {
            return conditionBuilder.build();
        }

        Object args [] = getConditionParameters();
        String input = getCondition();

        // Without arguments the condition is parsed as written. With arguments it is formatted
        // first, so "name == '%s'" with {"A"} becomes "name == 'A'" before parsing, and a literal
        // % must then be written as %%.
        if( args == null ) {
            return new Expression(input).toActualExpression();
        } else {
            return new Expression(String.format(getCondition(), args)).toActualExpression();
        }
    }

    /**
     * Override to add on client {@link Collections#sort(java.util.List, boolean, String...) sort}.
     * and field renaming - translating the field names.
     *
     * @param result official result from the engine
     * @return the conditioned results.
     */
    @Override
    protected Serializable processResult(List<Map<String, String>> result) {
        // The fast path returns the engine list unchanged. The cast throws ClassCastException if
        // that list is not Serializable.
        String [] sortKeys = getSortKeys();
        Map<String, Class> metaData = getMetaData();

        boolean isSorted = (sortKeys != null && sortKeys.length > 0);
        boolean translateFields = (metaData != null && metaData.size() > 0);

        if( !(translateFields || isSorted) ) { //no further conditioning needed...
            return (Serializable )result;
        }

        // When only sorting is requested this stays empty, yet the rows still go through
        // translation and back to strings.
        TranslationFieldInfo tFields = new TranslationFieldInfo();

        if( translateFields ) {
            for( Map.Entry<String, Class> entry : metaData.entrySet() ) {
                tFields.addColumns( entry.getValue(), entry.getKey() );
            }
        }

        // Sorting is applied to the translated rows, after conversion, not to the raw strings.
        List<Map<String, Object>> tResult = Collections.toTranslatedMapList( result, tFields );

        if( isSorted ) { //only if sorted, we need to sort it..
            Collections.sort( tResult, getSortDirection( ), getSortKeys( ) );
        }

        // Converted back to string maps, so callers get the same row shape as the unsorted,
        // untranslated path.
        return (Serializable )Collections.toStringMapList( tResult );
    }
}
