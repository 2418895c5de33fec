package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.FrameworkException;

import java.util.ArrayList;

/**
 * The <code>UIExpressionHandler</code> class is the base for handlers that evaluate one
 * kind of expression, delimited by a start and an end character, against a data source.
 */
public abstract class UIExpressionHandler
{
    /**
     * Each handler owns one pair of start and end strings plus the class of data source it reads.
     */
    private String _startChar;
    private String _endChar;
    protected Class m_dataSourceType;
    
    /**
     * Construct and initialize the expression handler.
     * 
     * @param startChar - identifies the start of this expression type.
     * @param endChar - identifies the end of this expression type.
     * @param dataSourceType - Identifies the data source class that is operated on.
     */
    protected UIExpressionHandler(String startChar, String endChar, Class dataSourceType)
    {
        _startChar = startChar;
        _endChar = endChar;
        m_dataSourceType = dataSourceType;
    }
    
    /** Returns the start character string. */
    public String getStartChar(){ return _startChar; }

    /** Returns the end character string. */
    public String getEndChar(){ return _endChar; }

    /** returns true if the given object is suitable for use by this expression handler. */
    public boolean haveAcceptableDataSource(ArrayList dataSources)
    {
        try{
            getRelevantDataSource(dataSources);
        }
        catch (FrameworkException ex)
        {
            return false;
        }
        
        return true;
    }

    /** Returns the relavent data source object to use given a list of possible data source objects.
     * throws a FrameworkException is there is no appropriate data source in the given List.  */
    protected Object getRelevantDataSource(ArrayList dataSources)
                           throws FrameworkException
    {
        if (dataSources == null)
            throw new FrameworkException ("No Data sources given");
        
        // A null source type means the handler reads no data, so null is returned without scanning
        // the list.
        if (m_dataSourceType == null)
            return null;
        
        // The first element whose class is the required type or a subtype wins. Elements must be
        // non-null, since getClass is called on each one.
        for (int i = 0; i < dataSources.size() ; i++){
            if (m_dataSourceType.isAssignableFrom(dataSources.get(i).getClass()))
                return dataSources.get(i);
        }
        
        throw new FrameworkException (
                "Data source not found - need " + m_dataSourceType);
    }
    
    /** Returns a true or false value indicating if a pre process of the expression string
     * is required.  If a preProcess is needed, you need to override that method. */
    public boolean canPreProccess() { return false; }
    
    /** Pre-process an expression string.  You only need to override this method if you 
     * override the canPreProccess method (i.e. it is only called if a pre process is needed). */
    public String preProcess(String expression)
        throws FrameworkException
    {
        // The default never pre-processes, so callers must check canPreProccess before calling
        // this.
        throw new FrameworkException("No implemented");
    }
    
    /** The main get value method.  This process the full expression string
     *  using the data sources to get values.   Throws an exception if the given data source list
     *  is invalid.  This should return the original token string if it cannot be evaluated. 
     */
    public abstract String getValue(String aToken, ArrayList dataSources)
            throws FrameworkException;
}
