package com.calnera.apps.document.util;

/**
 * Structure to hold the results of the recovery of program information done by the
 * <code>MxDebug</code> utility.  This information is extracted from the stack trace
 * at the time the call location is recovered.
 */
public class ProgLocInfo {
    protected String strFileName_ = null;
    protected String strLineNum_ = null;
    protected String strClassName_ = null;
    protected String strMethodName_ = null;
    
    /**
     * With this constructor all fields stay null, so every getter returns null.
     */
    public ProgLocInfo() {

    }
    
    // this relies on the recovery facilities in the Debug class to format arguments
    public ProgLocInfo(String fileName, String lineNum, String className, String methodName, boolean addMethArgs) {
        strFileName_ = fileName;
        strLineNum_ = lineNum;
        strClassName_ = className;
        // With addMethArgs true, "meth" is stored as "meth ()". writeLocationMsg prints the name
        // exactly as stored.
        strMethodName_ = methodName + (addMethArgs ? " ()" : "");
        
    }
    public String getFileName() {
        return strFileName_;
    }
    
    public String getLineNumber() {
        return strLineNum_;
    }
    
    public String getClassName() {
        return strClassName_;
    }
    
    public String getMethodName() {
        return strMethodName_;
    }
}
