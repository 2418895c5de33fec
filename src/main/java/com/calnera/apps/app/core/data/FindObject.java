package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * A JPO version of the old <i>findObject.jpo</i>. The <i>findObject.jpo</i> takes in 5 arguments: type, name, revision, whereCondition, and vault.  The
 * same result can be retrieve by calling {@link #getSelectableResults()}.
 * <p>
 * Note that <i>id</i> is selected by default if no select expressions are set using {@link #setSelectableItems(String...)}.
 * </p>
 */
public class FindObject {
    /**
     * "*" defaults match every value; they are replaced only through the setters or the full
     * constructor.
     */
    private String type = "*";
    private String name = "*";
    private String revision = "*";
    private String whereCondition = null;
    private String vault = "*";
    /**
     * Null here means "select id only"; see getSelectableResults.
     */
    private String[] selectableItems = null;

    public String getWhereCondition() {
        return whereCondition;
    }

    /**
     * Set a where condition for the method {@link #getSelectableResults()}.
     *
     * @param whereCondition the where condition to set
     */
    public void setWhereCondition(String whereCondition) {
        this.whereCondition = whereCondition;
    }

    public String getVault() {
        return vault;
    }

    /**
     * Set vault for the method {@link #getSelectableResults()}. Default is "*"
     * @param vault the vault to set
     */
    public void setVault(String vault) {
        this.vault = vault;
    }

    public String getType() {
        return type;
    }

    /**
     * Set type for the method {@link #getSelectableResults()}. Default is "*"
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /**
     * Set name for the method {@link #getSelectableResults()}. Default is "*"
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getRevision() {
        return revision;
    }

    /**
     * Set revision for the method {@link #getSelectableResults()}. Default is "*".
     *
     * @param revision the revision to set
     */
    public void setRevision(String revision) {
        this.revision = revision;
    }

    /**
     * Set the selectable items for the method {@link #getSelectableResults()}.
     * @param selectableItems the selectableItems to set
     */
    public void setSelectableItems(String... selectableItems) {
        this.selectableItems = selectableItems;
    }

    public String[] getSelectableItems() {
        return this.selectableItems;
    }

    /**
     * A default constructor where property values are defaulted:
     * type = "*", name="*", revision="*", vault="*", whereCondition=null, and selectableItems=null.
     */
    public FindObject() {

    }

    /**
     * Constructor that intialize its object parameters with the objects provided.
     *
     * @param type MQL object type
     * @param name MQL object name
     * @param revision MQL object revision
     * @param vault MQL object vault
     * @param whereCondition the where condition to execute the select command against
     * @param selectableItems MQL select expressions. If none is provided it defaults to the <i>id</i>.
     */
    public FindObject(String type, String name, String revision, String vault, String whereCondition, String... selectableItems) {
        // Assigns every argument as given, so passing null replaces the "*" default with null
        // rather than keeping it.
        setName(name);
        setType(type);
        setRevision(revision);
        setVault(vault);
        setWhereCondition(whereCondition);
        setSelectableItems(selectableItems);
    }

    /**
     * Will perform {@link DomainObject#findObjects(Context, String, String, String, String, String, String, boolean, StringList)} using
     * values provided in this instance.
     *
     * @return the found objects, one map of selected values per object
     */
    public MapList getSelectableResults() {
        // Starts empty so a null engine result is returned as an empty list, never null.
        MapList mlResults = new MapList();
        StringList selectables = new StringList();
        // A null or an empty array both fall back to "id", so the query always selects at least
        // one field.
        if( getSelectableItems() == null || getSelectableItems().length == 0 )
        {
            selectables.add( "id" );
        }else
        {
            for (String item : getSelectableItems()) {
                selectables.add( item );
            }
        }
        // The type is resolved whenever "type_" appears anywhere in it, not only as a prefix;
        // other values pass through unchanged.
        try {

            // symbolic type names are resolved to their schema names
            String objType = getType().indexOf("type_") > -1 ? PropertyUtil.getSchemaProperty(RunningState.getContext(), getType()) : getType();
            // The fifth string argument is always "*" and the boolean is always true; this class
            // offers no setter for either.
            MapList mlFindObjects = DomainObject.findObjects( RunningState.getContext(),
                    objType,
                    getName(),
                    getRevision(),
                    "*",
                    getVault(),
                    getWhereCondition(),
                    true,
                    selectables );
            if( mlFindObjects != null ) {
                mlResults = mlFindObjects;
            }
            return mlResults;
        } catch ( FrameworkException ex ) {
            // Logged here and then rethrown as the app-level FrameworkException, so callers never
            // see the domain exception type directly.
            LogUtil.error( com.calnera.apps.app.core.mql.Constants.PACKAGE_NAME, ex.toString(), ex );
            throw new com.calnera.apps.app.core.FrameworkException( ex );
        }
    }
}
