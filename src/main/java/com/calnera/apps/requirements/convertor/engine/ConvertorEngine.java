package com.calnera.apps.requirements.convertor.engine;

/**
 * 
 * This interface defines the contract required to perform a conversion from one format to another
 * The implementing class must have a constructor and provide the conversion implementation
 */
public interface ConvertorEngine
{
    /**
     * Sets the data to be converted.
     * Irrespective of the content type the input can be sent in this method
     * @param inData
     * @throws Exception
     */
	public void setInputData(StringBuilder inData) throws Exception;
	
	/**
	 * Get the converted Data  
	 * @return Converted data 
	 * </br>Pre condition <strong>setInputData(...)</strong> API must be called prior to this function 
	 * @throws Exception
	 */
	public StringBuilder getConvertedData() throws Exception;
	
	/**
	 * Return the converter type which helps caller program to identify which converter is used to do the conversion.
	 * @return Class Simple Name by default. Can be overridden if required 
	 */
	public String getConverterType();
	
	
	/**
	 * Returns current version to decide if re conversion should happen
	 * @return convertorVersion returns ClassName + _version
	 */
	public String getConvertorVersion();
}
