package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMMPlanForLevel;
import com.calnera.apps.app.bmm.util.BMMConfigurationUtil;
import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.map.ProgramMap;

import java.io.Serializable;
import java.util.List;

/**
 * Finds the active commits for a brand, division, season, material, agent and supplier. With
 * filterByConfig set, it widens step by step from division to brand to all.
 */
public class RetrieveActiveBulkMaterialCommit extends BaseQueryDataService
{

    /**
     * brand Id
     */
    private String brandOID;

    /**
     * division Id
     */
    private String divisionOID;

    /**
     * if filter by configuration
     */
    private boolean filterByConfig;

    /**
     * season
     */
    private String season;

    /**
     * material Id
     */
    private String materialOID;

    /**
     * material supplier Id
     */
    private String materialSupplierOID;

    /**
     * material agent id
     */
    private String materialAgentOID;

    /**
     * the Program Map;
     */
    private ProgramMap programMap = null;

    /**
     * ctor
     */
    public RetrieveActiveBulkMaterialCommit()
    {
    }

    /**
     * ctor
     * 
     * @param brandOID
     * @param divisionOID
     * @param season
     * @param materialOID
     * @param materialAgentOID
     * @param materialSupplierOID
     * @param filterByConfig
     */
    public RetrieveActiveBulkMaterialCommit( String brandOID, String divisionOID, String season, String materialOID, String materialAgentOID,
            String materialSupplierOID, boolean filterByConfig )
    {
        this.brandOID = brandOID;
        this.divisionOID = divisionOID;
        this.season = season;
        this.materialOID = materialOID;
        this.materialAgentOID = materialAgentOID;
        this.materialSupplierOID = materialSupplierOID;
        this.filterByConfig = filterByConfig;
    }

    /**
     * @return Returns the brandOID.
     */
    public String getBrandOID()
    {
        return brandOID;
    }

    /**
     * @param brandOID
     *            The brandOID to set.
     */
    public void setBrandOID( String brandOID )
    {
        this.brandOID = brandOID;
    }

    /**
     * @return Returns the divisionOID.
     */
    public String getDivisionOID()
    {
        return divisionOID;
    }

    /**
     * @param divisionOID
     *            The divisionOID to set.
     */
    public void setDivisionOID( String divisionOID )
    {
        this.divisionOID = divisionOID;
    }

    /**
     * @return Returns the season.
     */
    public String getSeason()
    {
        return season;
    }

    /**
     * @param season
     *            The season to set.
     */
    public void setSeason( String season )
    {
        this.season = season;
    }

    /**
     * @return Returns the materialOID.
     */
    public String getMaterialOID()
    {
        return materialOID;
    }

    /**
     * @param materialOID
     *            The materialOID to set.
     */
    public void setMaterialOID( String materialOID )
    {
        this.materialOID = materialOID;
    }

    /**
     * @return Returns the materialSupplierOID.
     */
    public String getMaterialSupplierOID()
    {
        return materialSupplierOID;
    }

    /**
     * @param materialSupplierOID
     *            The materialSupplierOID to set.
     */
    public void setMaterialSupplierOID( String materialSupplierOID )
    {
        this.materialSupplierOID = materialSupplierOID;
    }

    /**
     * @return Returns the materialAgentOID.
     */
    public String getMaterialAgentOID()
    {
        return materialAgentOID;
    }

    /**
     * @param materialAgentOID
     *            The materialAgentOID to set.
     */
    public void setMaterialAgentOID( String materialAgentOID )
    {
        this.materialAgentOID = materialAgentOID;
    }

    /**
     * @return Returns the programMap.
     */
    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    /**
     * @param programMap
     *            The programMap to set.
     */
    public void setProgramMap( ProgramMap programMap )
    {
        this.programMap = programMap;
    }

    /**
     * @return Returns the filterByConfig.
     */
    public boolean isFilterByConfig()
    {
        return filterByConfig;
    }

    /**
     * @param filterByConfig
     *            The filterByConfig to set.
     */
    public void setFilterByConfig( boolean filterByConfig )
    {
        this.filterByConfig = filterByConfig;
    }

    public Serializable execute()
    {
        // Stays null only if no lookup runs; the last lookup's result is returned as is.
        List listActive = null;
        if( filterByConfig )
        {
            // The configured level decides how far the fallback may go. Division stops after the
            // division lookup, All may reach the all lookup, and any other level stops after the
            // brand lookup. Example: with level Brand and no division match, the brand result is
            // returned even when it is empty. The value must not be null once the division lookup
            // finds nothing.
            BMMPlanForLevel planForLevel = BMMConfigurationUtil.getBMMPlanForLevel();
            // if by division
            listActive = (List)new RetrieveActiveBMCFilterByDivision( brandOID, divisionOID, season, materialOID, materialAgentOID,
                    materialSupplierOID, filterByConfig ).execute();
            // Null and empty results both count as no match and move on to the next wider lookup.
            if( listActive == null || listActive.size() == 0 )
            {
                // The narrowest lookup runs first, so division-specific commits win over brand
                // ones and brand ones over All.
                if( !planForLevel.equals( BMMPlanForLevel.Division ) )
                {
                    // if by brand
                    listActive = (List)new RetrieveActiveBMCFilterByBrand( brandOID, divisionOID, season, materialOID, materialAgentOID,
                            materialSupplierOID, filterByConfig ).execute();
                    if( listActive == null || listActive.size() == 0 )
                    {
                        if( planForLevel.equals( BMMPlanForLevel.All ) )
                        {
                            // if by all
                            listActive = (List)new RetrieveActiveBMCFilterByAll( brandOID, divisionOID, season, materialOID, materialAgentOID,
                                    materialSupplierOID, filterByConfig ).execute();
                        }
                    }
                }
            }
        }
        else
        {
            // Without the config filter only the division lookup runs, with no fallback, and the
            // flag is passed as false.
            listActive = (List)new RetrieveActiveBMCFilterByDivision( brandOID, divisionOID, season, materialOID, materialAgentOID,
                    materialSupplierOID, false ).execute();
        }
        return (Serializable)listActive;
    }
}
