package com.calnera.apps.app.core.html;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <code>URLBuilder</code> class helps to construct URL based on the parameter
 * added to it.
 */
public final class URLBuilder {

    /**
     * Group 3 is the name and group 4 the value of one pair that follows one or more '?' or '&'.
     * Neither part may contain '=', '&' or '^'. For "page.jsp?a=1&b=2" it yields (a, 1) and (b,
     * 2), while a bare "&flag" without '=' yields nothing.
     */
    private static final String regex = "([\\?&]+(([^=^&]*)=([^=^&]*)))";
    private static final Pattern regexPattern = Pattern.compile(regex);

    // Variables
    private String baseUrl = null;
    /**
     * Keys iterate in HashMap order, so toString may emit names in a different order than they
     * were added. Values under one name keep their insertion order, and a repeated name adds to
     * its list rather than replacing it.
     */
    private Map<String, List<String>> paramMap = null;

    /**
     * Constructor to initiate the builder with base URL.
     * 
     * @param baseUrl
     *            - context url, optionally followed by a single "?" and
     *            parameters which are parsed into the builder. More than one
     *            "?" symbol is not allowed.
     */
    public URLBuilder(String baseUrl) {
        // The map must exist before setUrl runs, because setUrl adds the parameters parsed from
        // the query part.
        this.paramMap = new HashMap<String, List<String>>();
        // verify and update the context url to be saved.
        this.setUrl(baseUrl);
    }

    /**
     * Adds a new parameter name/value combination to the URL. Null names and
     * null or empty values are ignored.
     * 
     * @param name
     *            - parameter name which can be any one from {@link URLParams}.
     * @param value
     *            - value of the parameter name.
     */
    public void addParameter(String name, String value) {
        // Empty values are dropped here, so both "a=" parsed from a URL and addParameter("a", "")
        // leave no trace. An empty but non-null name is accepted.
        if (name != null && value != null && value.length() != 0) {
            List<String> valueList = this.paramMap.get(name);
            if (valueList == null) {
                valueList = new ArrayList<String>();
                this.paramMap.put(name, valueList);
            }
            valueList.add(value);
        }
    }

    /**
     * Adds the parameters mentioned in the map to existing parameter map.
     * 
     * @param paramsMap
     *            - map that contains parameter name and value to be added to
     *            current parameters hold by the builder.
     */
    public void addParameters(Map<String, String> paramsMap) {
        // Each entry is appended to any values already held under that name. A null map throws
        // NullPointerException.
        for (String key : paramsMap.keySet()) {
            this.addParameter(key, paramsMap.get(key));
        }
    }

    /**
     * Method used to save the url to be processed
     * 
     * @param baseUrl
     *            - URL to be used by the builder.
     */
    private void setUrl(String baseUrl) {
        // find the position of the ? symbol in the string
        int paramSymbolLastIndex = baseUrl.lastIndexOf('?');
        // A null URL throws NullPointerException on the line above. The first and last '?'
        // positions differ only when the string has two or more.
        int paramSymbolIndex = baseUrl.indexOf('?');
        // check if "?" is present in the string provided.
        if (paramSymbolLastIndex > -1) {
            // validate if contains more than 1 "?"
            if (paramSymbolIndex != paramSymbolLastIndex) {
                // Thrown before baseUrl is assigned, so the constructor fails and no builder is
                // produced.
                throw new URLBuilderException(
                        "The url cannot be parsed with 2 \"?\" symbols");
            }
            // set the base url excluding the "?" symbol
            this.baseUrl = baseUrl.substring(0, paramSymbolLastIndex);
            // process the parameter to be added to the map
            Matcher matcher = regexPattern.matcher(baseUrl);
            String key, value;
            // The pattern runs over the whole string, not just the part after '?'.
            while (matcher.find()) {
                // get the key value.
                key = matcher.group(3);
                // An empty value is discarded by addParameter, but an empty name, as in "?=x", is
                // stored under "". The value is stored decoded, as toString encodes it.
                value = URLDecoder.decode(matcher.group(4), StandardCharsets.UTF_8);
                // put it into the map.
                this.addParameter(key, value);
            }
        } else {
            // assign the context url
            this.baseUrl = baseUrl;
        }
    }

    /**
     * Method to remove the parameter by name.
     * 
     * @param name
     *            - parameter name which can be any one from {@link URLParams}.
     */
    public List<String> removeParameter(String name) {
        // Returns the removed values, or null when the name was absent.
        return this.paramMap.remove(name);
    }

    /**
     * Method helps to get list of values of a particular parameter.
     * 
     * @param name
     *            - parameter name which can be any one from {@link URLParams}.
     */
    public List<String> getParameter(String name) {
        // Returns the stored list itself, so changes to it change the built URL. Returns null when
        // the name is absent.
        return this.paramMap.get(name);
    }

    /**
     * Method to return a constructed URL back to the caller.
     * 
     * @return String - constructed URL which holds the name/value combination
     *         which was saved during the program execution.
     */
    @Override
    public String toString() {
        // initialize the string builder to build the s url.
        StringBuilder urlBuilder = new StringBuilder();
        // set the variable to validate if "&" should be added to the url.
        boolean isParamFound = false;
        // Names are appended exactly as stored; values are URL-encoded.
        for (String key : this.paramMap.keySet()) {
            List<String> values = this.paramMap.get(key);
            for (String value : values) {
                // Null or empty entries can only arrive through a list obtained from getParameter,
                // since addParameter filters them out.
                if (value != null && value.length() != 0) {
                    // '&' goes between pairs only, never before the first one.
                    if (!isParamFound) {
                        isParamFound = true;
                    } else {
                        urlBuilder.append("&");
                    }
                    urlBuilder.append(key);
                    urlBuilder.append("=");
                    // The '?' is prefixed even when no pair was written, so base "page.jsp" with
                    // no parameters gives "page.jsp?". With a=[1, 2] it gives "page.jsp?a=1&a=2".
                    urlBuilder.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
                }
            }
        }
        // insert the '?' at beginning of the string.
        urlBuilder.insert(0, "?");
        // insert the base context url at beginning of the string.
        urlBuilder.insert(0, this.baseUrl);
        // return the constructed string.
        return urlBuilder.toString();
    }

    /**
     * Method to add a suite key to the existing parameters.
     */
    public void addSuiteKey(String suiteKey) {
        this.addParameter(URLParams.SUITE_KEY, suiteKey);
    }

    /**
     * Method to add a program name to existing parameters.
     */
    public void addProgram(String program) {
        this.addParameter(URLParams.PROGRAM, program);
    }

    /**
     * Method to add a program name/zym-program combination to the existing
     * parameters.
     */
    public void addProgram(String program, String zymProgram) {
        // Each value is checked separately, so a null zymProgram still adds program.
        this.addProgram(program);
        this.addZymProgram(zymProgram);
    }

    /**
     * Method to add a expand program name to the existing parameters.
     */
    public void addExpandProgram(String expaandProgram) {
        this.addParameter(URLParams.EXPAND_PROGRAM, expaandProgram);
    }

    /**
     * Method to add a expand program/zym-expand-program combination to the
     * existing parameters.
     */
    public void addExpandProgram(String expandProgram, String zymExpandProgram) {
        this.addExpandProgram(expandProgram);
        this.addZymExpandProgram(zymExpandProgram);
    }

    /**
     * Method to add a table name to the existing parameters.
     */
    public void addTable(String table) {
        this.addParameter(URLParams.TABLE, table);
    }

    /**
     * Method to add a form name to the existing parameters.
     */
    public void addFormName(String formName) {
        this.addParameter(URLParams.FORM_NAME, formName);
    }

    /**
     * Method to add a frame name to the existing parameters.
     */
    public void addFrameName(String frameName) {
        this.addParameter(URLParams.FRAME_NAME, frameName);
    }

    /**
     * Method to add a inquiry to the existing parameters.
     */
    public void addInquiry(String inquiry) {
        this.addParameter(URLParams.INQUIRY, inquiry);
    }

    /**
     * Method to add a post process name to the existing parameters.
     */
    public void addPostProcessJPO(String postProcess) {
        this.addParameter(URLParams.POST_PROCESS_JPO, postProcess);
    }

    /**
     * Method to add a post process name/zym-post-process combination to the
     * existing parameters.
     */
    public void addPostProcessJPO(String postProcess, String zymPostProcess) {
        this.addPostProcessJPO(postProcess);
        this.addZymPostProcess(zymPostProcess);
    }

    /**
     * Method to add a preprocess name to the existing parameters.
     */
    public void addPreProcessJPO(String preProcess) {
        this.addParameter(URLParams.PRE_PROCESS_JPO, preProcess);
    }

    /**
     * Method to add a preprocess name/zym-preprocess combination to the
     * existing parameters.
     */
    public void addPreProcessJPO(String preProcess, String zymPreProcess) {
        this.addPreProcessJPO(preProcess);
        this.addZymPreProcess(zymPreProcess);
    }

    /**
     * Method to add the postprocess URL to the existing parameters.
     */
    public void addPostProcessURL(String postProcessUrl) {
        this.addParameter(URLParams.POST_PROCESS_URL, postProcessUrl);
    }

    /**
     * Method to add the preprocess URL to the existing parameters.
     */
    public void addPreProcessURL(String preProcessUrl) {
        this.addParameter(URLParams.PRE_PROCESS_URL, preProcessUrl);
    }

    /**
     * Method to add the submit URL to the existing parameters, under both the
     * "SubmitURL" and "submitURL" names.
     */
    public void addSubmitURL(String submitUrl) {
        this.addParameter(URLParams.SUBMIT_URL, submitUrl);
        // The two names differ only in case, and the same value is stored under both.
        this.addParameter(URLParams.SEARCH_JSP_SUBMIT_URL, submitUrl);
    }

    /**
     * Method to add the Header value to the existing parameters.
     */
    public void addHeader(String header) {
        this.addParameter(URLParams.HEADER, header);
    }

    /**
     * Method to add the ObjectId value to the existing parameters.
     */
    public void addObjectId(String objectId) {
        this.addParameter(URLParams.OBJECT_ID, objectId);
    }

    /**
     * Method to add the RelId value to the existing parameters.
     */
    public void addRelId(String relId) {
        this.addParameter(URLParams.REL_ID, relId);
    }

    /**
     * Method to add the ParentOID value to the existing parameters.
     */
    public void addParentOId(String parentOid) {
        this.addParameter(URLParams.PARENT_OID, parentOid);
    }

    /**
     * Method to add the Toolbar to the existing parameters.
     */
    public void addToolbar(String toolbar) {
        this.addParameter(URLParams.TOOLBAR, toolbar);
    }

    /**
     * Method to add zym program to existing parameters.
     */
    public void addZymProgram(String zymProgram) {
        this.addParameter(URLParams.ZYM_PROGRAM, zymProgram);
    }

    /**
     * Method to add zym expand program to existing parameters.
     */
    public void addZymExpandProgram(String zymExpandProgram) {
        this.addParameter(URLParams.ZYM_EXPAND_PROGRAM, zymExpandProgram);
    }

    /**
     * Method to add form to existing parameters.
     */
    public void addForm(String form) {
        this.addParameter(URLParams.FORM, form);
    }

    /**
     * Method to add zym preprocess to existing parameters.
     */
    public void addZymPreProcess(String zymPreProcess) {
        this.addParameter(URLParams.ZYM_PRE_PROCESS, zymPreProcess);
    }

    /**
     * Method to add zym postprocess to existing parameters.
     */
    public void addZymPostProcess(String zymPostProcess) {
        this.addParameter(URLParams.ZYM_POST_PROCESS, zymPostProcess);
    }

    /**
     * <p>
     * Method helps to transform any WebObjects program/process to MQL Style
     * Program. The logic transforms the URL parameter names as shown below.
     * </p>
     * <p>
     * The following table shows the mapping for better understanding.
     * </p>
     * <table border="1">
     * <tr>
     * <th>URL Param</th>
     * <th>MQL Param</th>
     * </tr>
     * <tr>
     * <td>program</td>
     * <td>zymProgram</td>
     * </tr>
     * <tr>
     * <td>expandProgram</td>
     * <td>zymExpandProgram</td>
     * </tr>
     * <tr>
     * <td>processJPO</td>
     * <td>zymPostProcess</td>
     * </tr>
     * <tr>
     * <td>postProcessJPO</td>
     * <td>zymPostProcess</td>
     * </tr>
     * <tr>
     * <td>preProcessJPO</td>
     * <td>zymPreProcess</td>
     * </tr>
     * <tr>
     * <td>addProgram</td>
     * <td>zymAddProgram</td>
     * </tr>
     * <tr>
     * <td>addProgram</td>
     * <td>zymAddProcess</td>
     * </tr>
     * </table>
     * 
     * <p>
     * The program name is derived as "zym" + module code taken from the
     * original program name + "QueryOperations" or "ProcessOperations". The
     * function name is derived by "run" + function name + suffix. The
     * following table shows the suffix used.
     * </p>
     * <table border="1">
     * <tr>
     * <th>Program Selected</th>
     * <th>Suffix</th>
     * </tr>
     * <tr>
     * <td>program</td>
     * <td>_program</td>
     * </tr>
     * <tr>
     * <td>expandProgram</td>
     * <td>_expand</td>
     * </tr>
     * <tr>
     * <td>processJPO</td>
     * <td>_postprocess</td>
     * </tr>
     * <tr>
     * <td>postProcessJPO</td>
     * <td>_postprocess</td>
     * </tr>
     * <tr>
     * <td>preProcessJPO</td>
     * <td>_preprocess</td>
     * </tr>
     * <tr>
     * <td>addProgram</td>
     * <td>_addprocess</td>
     * </tr>
     * </table>
     */
    public void transformParameters() {
        // transform program operation.
        this.transformOperation(URLParams.PROGRAM, URLParams.ZYM_PROGRAM,
                URLTransformType.Program);

        // Transform expand operation
        this.transformOperation(URLParams.EXPAND_PROGRAM,
                URLParams.ZYM_EXPAND_PROGRAM, URLTransformType.Expand);

        // transform the post process operation.
        this.transformOperation(URLParams.POST_PROCESS_JPO,
                URLParams.ZYM_POST_PROCESS, URLTransformType.PostProcess);

        // transform the post process operation.
        this.transformOperation("processJPO",
                URLParams.ZYM_POST_PROCESS, URLTransformType.PostProcess);

        // transform the pre process operation.
        this.transformOperation(URLParams.PRE_PROCESS_JPO,
                URLParams.ZYM_PRE_PROCESS, URLTransformType.PreProcess);

        // transform the add progrma operation.
        this.transformAddProgramOperation();

        // transform the add process operation.
        this.transformAddProcessOperation();

    }

    /*
     * The following method transforms the value for the parameter with
     * parameter and zymParameter Methood.
     * 
     * @params param - URLParams parameter name of any type
     * 
     * @params zymParam - zymParameter name that will be transformed.
     *
     * @params transformType - one of the URLTransformType enumeration which
     * helps to transform the operation type as per MQL format.
     */
    private void transformOperation(String param, String zymParam,
            URLTransformType transformType) {

        // check if the parameter contains the zym parameter
        if (this.paramMap.containsKey(zymParam)) {
            // get parameter and zym parameter values into list for processing.
            List<String> params = this.getParameter(param);
            // This is never null, since containsKey is true and addParameter never stores null. If
            // param is absent or all its values are null, nothing changes and zymParam stays in
            // place.
            List<String> zymParams = this.getParameter(zymParam);
            // to validate whether transformation is completed or not.
            boolean isTransformed = false;
            // to store transformation values
            List<String> transformedValues = new ArrayList<String>();

            // check if the parameters does not exist.
            if (params != null) {
                // validate the parameters with operation type.
                for (String parameterName : params) {
                    // check null value
                    if (parameterName != null) {
                        // enable the processing status
                        isTransformed = true;
                        // start the parsing of data.
                        for (String zymParamValue : zymParams) {
                            // Every parameter value is paired with every zym value. Program
                            // "abcXYZDispatch" with zymProgram "getList" gives
                            // "zymXYZQueryOperations:rungetList_program". Two programs and three
                            // zym values give six results.
                            transformedValues.add(transformType
                                    .transformParameter(parameterName,
                                            zymParamValue));
                        }

                    }
                }
            }

            // validate if parsing is done.
            if (isTransformed) {
                // clean the parameters name as both parameter and zym name are
                // removed.
                this.removeParameter(param);
                // Both names are cleared before re-adding, so old values cannot mix with
                // transformed ones. Clearing zymParam also means that a later call sharing it
                // finds nothing to transform, as happens with "processJPO" after postProcessJPO
                // for zymPostProcess.
                this.removeParameter(zymParam);
                // add the parameter name
                for (String transformedValue : transformedValues) {
                    // The results replace the values under the original name, and the zym name is
                    // not written back.
                    this.addParameter(param, transformedValue);
                }
            }
        }

    }

    /*
     * Method that helps to parse add-program operations.
     */
    private void transformAddProgramOperation() {
        // check if the parameter contains zym add program operation
        if (this.paramMap.containsKey(URLParams.ZYM_ADD_PROGRAM)) {
            // string values.
            List<String> addProgramParams = this
                    .getParameter(URLParams.ADD_PROGRAM);
            // addProgram may be absent, in which case no program names are rebuilt.
            List<String> zymAddProgramParams = this
                    .getParameter(URLParams.ZYM_ADD_PROGRAM);
            // variables to hold the value of transformed values.
            List<String> transformProgramValues = new ArrayList<String>();
            List<String> transformFunctionValues = new ArrayList<String>();

            // parse the values and store it in the local variable.
            for (String programName : addProgramParams != null ? addProgramParams
                    : new ArrayList<String>()) {
                // AddProcess is used for both lists, so program names end in "ProcessOperations"
                // and function names end in "_addprocess".
                transformProgramValues.add(URLTransformType.AddProcess
                        .getProgramName(programName));
            }

            // parse the values and store it in teh local variable.
            for (String functionName : zymAddProgramParams) {
                // Function names are built from the zymAddProgram values, and any addFunction
                // values already held are dropped below.
                transformFunctionValues.add(URLTransformType.AddProcess
                        .getFunctionName(functionName));
            }

            // now clean the existing value from the parameters.
            this.removeParameter(URLParams.ZYM_ADD_PROGRAM);
            // The program and function lists are rebuilt independently and are not paired, so
            // their lengths can differ.
            this.removeParameter(URLParams.ADD_PROGRAM);
            this.removeParameter(URLParams.ADD_FUNCTION);

            // add new values from the existing string
            for (String programName : transformProgramValues) {
                this.addParameter(URLParams.ADD_PROGRAM, programName);
            }

            // add new values from the existing string
            for (String functionName : transformFunctionValues) {
                this.addParameter(URLParams.ADD_FUNCTION, functionName);
            }

        }
    }

    /*
     * Method that helps to parse add-process operations.
     */
    private void transformAddProcessOperation() {
        // check if the parameter contains zym add process
        if (this.paramMap.containsKey(URLParams.ZYM_ADD_PROCESS)) {
            // string values.
            List<String> addProgramParams = this
                    .getParameter(URLParams.ADD_PROGRAM);
            // As above, addProgram may be absent, in which case no program names are rebuilt.
            List<String> zymAddProcessParams = this
                    .getParameter(URLParams.ZYM_ADD_PROCESS);
            // variables to hold the value of transformed values.
            List<String> transformProgramValues = new ArrayList<String>();
            List<String> transformFunctionValues = new ArrayList<String>();

            // parse the values and store it in the local variable.
            for (String programName : addProgramParams != null ? addProgramParams
                    : new ArrayList<String>()) {
                transformProgramValues.add(URLTransformType.AddProcess
                        .getProgramName(programName));
            }

            // parse the values and store it in teh local variable.
            for (String functionName : zymAddProcessParams) {
                transformFunctionValues.add(URLTransformType.AddProcess
                        .getFunctionName(functionName));
            }

            // now clean the existing value from the parameters.
            this.removeParameter(URLParams.ZYM_ADD_PROCESS);
            this.removeParameter(URLParams.ADD_PROGRAM);
            // Any addFunction values already held are replaced by those built from zymAddProcess.
            this.removeParameter(URLParams.ADD_FUNCTION);

            // add new values from the existing string
            for (String programName : transformProgramValues) {
                this.addParameter(URLParams.ADD_PROGRAM, programName);
            }

            // add new values from the existing string
            for (String functionName : transformFunctionValues) {
                this.addParameter(URLParams.ADD_FUNCTION, functionName);
            }

        }
    }

}
