package com.calnera.apps.app.core.html;

import com.calnera.apps.app.core.action.ActionType;

/**
 * Each constant pairs an action type, which picks the "QueryOperations" or "ProcessOperations"
 * ending of the program name, with the suffix appended to function names.
 */
public enum URLTransformType {

    Program(ActionType.DATA, "_program"), Expand(ActionType.DATA, "_expand"), PreProcess(
            ActionType.BUSINESSPROCESS, "_preprocess"), PostProcess(
            ActionType.BUSINESSPROCESS, "_postprocess"), AddProcess(
            ActionType.BUSINESSPROCESS, "_addprocess");

    private String suffix = null;
    private ActionType actionType = null;

    // constants
    private static final int START_IDX = 3;
    /**
     * Equals the length of "Dispatch", while START_IDX drops the first three characters of the
     * name.
     */
    private static final int OFFSET = 8;

    URLTransformType(ActionType actionType, String suffix) {
        this.actionType = actionType;
        this.suffix = suffix;
    }

    /*
     * Method that helps to get the module name based on the postprocess of
     * preprocess or the program name is called with.
     */
    private String getModuleCode(String programName) {
        String moduleCode = null;
        // find the first index of ":"
        int columIndex = programName.indexOf(":");
        // check if the string contains ":"
        if (columIndex != -1) {
            // Drops three leading characters and the eight before the colon, so
            // "abcXYZDispatch:fn" gives "XYZ". This branch does not check for "Dispatch". Names
            // too short for these offsets throw StringIndexOutOfBoundsException.
            moduleCode = programName.substring(START_IDX, columIndex - OFFSET);
        } else {
            // check if the name contains "Dispatch"
            if (programName.lastIndexOf("Dispatch") > -1) {
                // Trims from the end wherever "Dispatch" occurs in the name, so "abcXYZDispatch"
                // gives "XYZ".
                moduleCode = programName.substring(START_IDX, programName
                        .length()
                        - OFFSET);
            } else {
                // Names with neither ':' nor "Dispatch" cannot be mapped.
                throw new URLBuilderException("Cannot transform url for "
                        + this.name() + " operation.");
            }
        }
        return moduleCode;
    }

    /*
     * Method that helps to construct program name based on the action type.
     */
    public String getProgramName(String programName) {
        StringBuilder mqlProgramName = new StringBuilder();
        mqlProgramName.append("zym").append(this.getModuleCode(programName));
        // Any other action type leaves the name as "zym" plus the module code.
        switch (this.actionType) {
        case DATA:
            mqlProgramName.append("QueryOperations");
            break;
        case BUSINESSPROCESS:
            mqlProgramName.append("ProcessOperations");
            break;
        default:
            break;
        }
        return mqlProgramName.toString();
    }

    /*
     * The method builds the function name from the function name provided
     * and the suffix of this transform type.
     */
    public String getFunctionName(String functionName) {
        // method initialization returns the function name
        StringBuilder mqlFunctionName = new StringBuilder();
        // A null function name is appended as the text "null".
        mqlFunctionName.append("run").append(functionName).append(
                this.suffix);
        return mqlFunctionName.toString();
    }

    /*
     * General method to process the operation Call the method with program name
     * for post process and preprocess (processJPO & preProcessJPO) Call the
     * method with program name for tasks like "program operation, expand
     * operation, add program operation, add process operation, and any
     * miscellanous operations".
     */
    public String transformParameter(String programOrProcessName,
            String functionName) {
        // define string builder to append the strings.
        StringBuilder transformedParameter = new StringBuilder(this
                .getProgramName(programOrProcessName));
        // The result has the form program:function, for example
        // "zymXYZProcessOperations:runsave_postprocess" for PostProcess.
        transformedParameter.append(':');
        transformedParameter.append(this.getFunctionName(functionName));
        return transformedParameter.toString();
    }

}
