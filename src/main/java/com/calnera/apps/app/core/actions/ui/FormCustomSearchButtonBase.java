package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.HTMLAction;
import com.calnera.apps.app.core.html.CustomSearchSnippet;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.map.FieldMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.domain.util.PropertyUtil;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.input;

/**
 * Base for form fields that show a value next to a search chooser button. The setters configure
 * the chooser URL. The program map must be set before any getter that reads request or field data.
 */
public abstract class FormCustomSearchButtonBase implements HTMLAction
{
  public static final String NULL_STRING = "null";

  private ProgramMap programMap;
  private String displayValue = null;
  private String oidValue = null;
  private boolean hasSetDisplayValue = false;
  // Begin attribute
  private String table = null;
  private String fieldName = null;
  private String suiteKey = null;
  private String header = null;
  private String submitURL = null;
  private String inquiry = null;
  private String program = null;
  private String formName = null;
  private String frameName = null;
  private String searchPage = null;
  private String searchResourceFile = null;
  private String searchType = null;
  private String searchDisplayType = null;
  private String searchState = null;
  private String searchProgram = null;
  private String searchParam = null;
  private String searchCommand = null;
  private String searchCondition = null;
  private String allowDuplicateConnection = null;
  private String selection = null;
  private String showClearButton = null;
  private String referenceSearchColumnName = null;
  private CharSequence preparedSearchHref = null;
  private boolean showSearchForm = false;
  private String onChangeScript = null;
  private String export = null;
  private String printerFriendly = null;
  private String customize = null;
  private String multiColumnSort = null;
  private String showClipboard = null;
  private String autoFilter= null;
  protected String clearButtonStyle = null;
  protected String clearButtonClass = null;
  private String zymProgram = null;
  private String showDescription = null;
  protected static final String MODE = "mode";
  protected static final String EDIT_MODE = "Edit";
   protected static final String GET_DESCRIPTION = "getDesc";
  
  // End attributes

  public FormCustomSearchButtonBase()
  {
    // Defaults used when the field definition gives no submit target or selection mode.
    submitURL = "../components/zymCommonSelectObject.jsp";
    selection = "single";
  }

  //*******************************************************************
  // Common methods for all commandHref
  //******************************************************************
  protected  FieldMap getFieldMap(){
    // Requires setProgramMap to have been called first; the request and field maps are both read
    // through it.
    return getProgramMap().getFieldMap();
    }

    protected RequestMap getRequestMap(){
    return getProgramMap().getRequestMap();
    }
  //--------------------------------------------------------------
  protected  String getObjectId(){
    return getRequestMap().getObjectId();
    }

  /**
   * Edit mode holds only when the request's "mode" value equals "Edit", ignoring case. A missing
   * mode means view.
   */
  protected boolean isInEditMode()
  {
    boolean isTrue = false;
    Object mode = getRequestMap().get(MODE);
    if (mode != null && mode.toString().equalsIgnoreCase(EDIT_MODE) ){
      isTrue = true;
    }
    return isTrue;
  }

  protected  String getBusinessExpression(){
    return (String)getFieldMap().get("expression_businessobject");
    }
//-------------------------------------------------------------
  private CharSequence getCustomSearchHref()
  {
    // The URL is built once and cached. Setter changes made after the first editable render do not
    // reach the href.
    if(preparedSearchHref==null){
      Object value = null;
      URLBuilder url;
      // The search form page takes no table, header or result program. The table page picks its
      // result source in this order: inquiry, then program with zymProgram, then the application
      // default.
      if(isShowSearchForm()){
        url = new URLBuilder("../components/emxCommonSearch.jsp?");
      }else{
        url = new URLBuilder("../common/emxTable.jsp?massPromoteDemote=false&CancelButton=true");
        url.addParameter("table", getTable());
        url.addParameter("header", getHeader());

        // Empty strings count as unset here, the same as null.
        if(getInquiry() != null && getInquiry().length() > 0){
          url.addParameter("inquiry", getInquiry());
        }else if(getProgram() != null && getProgram().length() > 0){
          url.addProgram(getProgram(), getZymProgram());
        }else{
          //default is application level search program
          url.addProgram("zymSearch:getSearchResult");
        }
      }

      // Frame and form names go out on both branches, so the chooser can write its pick back into
      // the calling form.
      url.addParameter("formName", getFormName());
      // this is need,no matter it is search form or table
      url.addParameter("frameName", getFrameName());
      url.addParameter("searchmode", "chooser");
      // suiteKey, searchCommand, selection and searchResourceFile fall back to defaults when null
      // or empty. The other parameters are passed as they stand.
      url.addParameter("suiteKey", ((getSuiteKey() != null && getSuiteKey().length() > 0) ? getSuiteKey() : "SourcingAccelerator"));
      url.addParameter("searchmenu", "zymSearchAddExistingChooserMenu");
      url.addParameter("searchcommand", ((getSearchCommand() != null && getSearchCommand().length() > 0) ? getSearchCommand() : "zymSearchGenericCommand"));
      url.addParameter("searchType", getSearchType());
      // Type carries the schema name resolved from the symbolic searchType in the current context.
      // searchType itself is sent unchanged as well.
      url.addParameter("Type",  PropertyUtil.getSchemaProperty(RunningState.getContext(),getSearchType()));
      url.addParameter("searchDisplayType", getSearchDisplayType());
      url.addParameter("searchState", getSearchState());
      url.addParameter("searchProgram", getSearchProgram());
      url.addParameter("searchParam", getSearchParam());
      url.addParameter("searchCondition", getSearchCondition());
      url.addParameter("allowDuplicateConnection", getAllowDuplicateConnection());
      url.addParameter("selection", ((getSelection() != null && getSelection().length() > 0) ? getSelection() : "single"));
      url.addParameter("SubmitURL", getSubmitURL());
      url.addParameter("searchPage", getSearchPage());
      //Standard Search Resource File
      url.addParameter("searchResourceFile", ((getSearchResourceFile() != null && getSearchResourceFile().length() > 0) ? getSearchResourceFile() : "zymSearchUpdateStringResource"));
      // add customized parameter
      //Exports
      url.addParameter("Export", getExport());
      //Printable Format
      url.addParameter("PrinterFriendly", getPrinterFriendly());  
      //Table Customization
      url.addParameter("customize", getCustomize());
      url.addParameter("autoFilter", getAutoFilter());
      url.addParameter("multiColumnSort", getMultiColumnSort());
      url.addParameter("showClipboard", getShowClipboard());
      // The description flag goes out under the "getDesc" parameter name. It reads the field
      // directly rather than its getter.
      url.addParameter(GET_DESCRIPTION, showDescription);
      preparedSearchHref = url.toString();
    }
    return preparedSearchHref;
  }
//-------------------------------------------------------------
  protected ConcreteElement renderEditableElement(String fieldName,String sDisplayValue,String objectId,String sOIDValue,String relId)
  {
    StringBuilder builder = new StringBuilder();
    builder.append(getCustomSearchHref());
    CustomSearchSnippet customSearch = new CustomSearchSnippet();
    customSearch.setName(fieldName);
    // An empty script leaves any default change handling in place.
    if (onChangeScript != null && onChangeScript.length() > 0)
    {
      customSearch.setOnChange(onChangeScript);
    }
    customSearch.setValue(sDisplayValue);
    customSearch.setOID(sOIDValue);
    customSearch.setObjectID(objectId);
    customSearch.setRelID(relId);

    // The reference column is tied to this field's form name and is only set when a column is
    // given.
    if (getReferenceSearchColumnName() != null && getReferenceSearchColumnName().length() > 0)
    {
      customSearch.setReferenceColName(getFormName(), getReferenceSearchColumnName());
    }
    customSearch.setUrl(builder.toString());
    // if need display clea button,then add that actions
    if ( Boolean.parseBoolean(getShowClearButton()) )
    {
      //display clear button
      customSearch.setShowClearLink(true);
      customSearch.setClearLinkClass(clearButtonClass);
      customSearch.setClearLinkStyle(clearButtonStyle);
    }

    return customSearch.getResultElement();
  }

  /**
   * The read-only view shows the HTML-escaped display text. The OID goes in a hidden input under
   * the field name, so a form post still carries the selected id.
   */
  protected ConcreteElement rendReadOnlyElement(String fieldName,String sDisplayValue,String sOIDValue)
  {
    TextElement color = new TextElement( EscapeChars.forHTML(sDisplayValue));
    input hidden = new input();
    hidden.setType("hidden");
    hidden.setName(fieldName);
    hidden.setValue(sOIDValue);
    color.addElementToRegistry(hidden);
    return color;
    }
  //*******************************************************************
  // getter and setter
  //******************************************************************

  /**
   * @return the programMap
   */
  public ProgramMap getProgramMap()
  {
    return programMap;
  }

  /**
   * @param programMap the programMap to set
   */
  public void setProgramMap(ProgramMap programMap)
  {
    this.programMap = programMap;
  }

  /**
   * @return the table
   */
  public String getTable()
  {
    return table;
  }

  /**
   * @param table the table to set
   */
  public void setTable(String table)
  {
    this.table = table;
  }

  /**
   * @return the fieldName
   */
  public String getFieldName()
  {
    return fieldName;
  }

  /**
   * @param fieldName the fieldName to set
   */
  public void setFieldName(String fieldName)
  {
    this.fieldName = fieldName;
  }

  /**
   * @return the suiteKey
   */
  public String getSuiteKey()
  {
    return suiteKey;
  }

  /**
   * @param suiteKey the suiteKey to set
   */
  public void setSuiteKey(String suiteKey)
  {
    this.suiteKey = suiteKey;
  }

  /**
   * @return the header
   */
  public String getHeader()
  {
    return header;
  }

  /**
   * @param header the header to set
   */
  public void setHeader(String header)
  {
    this.header = header;
  }

  /**
   * @return the submitURL
   */
  public String getSubmitURL()
  {
    return submitURL;
  }

  /**
   * @param submitURL the submitURL to set
   */
  public void setSubmitURL(String submitURL)
  {
    this.submitURL = submitURL;
  }

  /**
   * @return the inquiry
   */
  public String getInquiry()
  {
    return inquiry;
  }

  /**
   * @param inquiry the inquiry to set
   */
  public void setInquiry(String inquiry)
  {
    this.inquiry = inquiry;
  }

  /**
   * @return the program
   */
  public String getProgram()
  {
    return program;
  }

  /**
   * @param program the program to set
   */
  public void setProgram(String program)
  {
    this.program = program;
  }

  /**
   * @return the formName
   */
  public String getFormName()
  {
    return formName;
  }

  /**
   * @param formName the formName to set
   */
  public void setFormName(String formName)
  {
    this.formName = formName;
  }

  /**
   * @return the frameName
   */
  public String getFrameName()
  {
    return frameName;
  }

  /**
   * @param frameName the frameName to set
   */
  public void setFrameName(String frameName)
  {
    this.frameName = frameName;
  }

  /**
   * @return the searchPage
   */
  public String getSearchPage()
  {
    return searchPage;
  }

  /**
   * @param searchPage the searchPage to set
   */
  public void setSearchPage(String searchPage)
  {
    this.searchPage = searchPage;
  }

  /**
   * @return the searchResourceFile
   */
  public String getSearchResourceFile()
  {
    return searchResourceFile;
  }

  /**
   * @param searchResourceFile the searchResourceFile to set
   */
  public void setSearchResourceFile(String searchResourceFile)
  {
    this.searchResourceFile = searchResourceFile;
  }

  /**
   * @return the searchType
   */
  public String getSearchType()
  {
    return searchType;
  }

  /**
   * @param searchType the searchType to set
   */
  public void setSearchType(String searchType)
  {
    this.searchType = searchType;
  }

  /**
   * @return the searchDisplayType
   */
  public String getSearchDisplayType()
  {
    return searchDisplayType;
  }

  /**
   * @param searchDisplayType the searchDisplayType to set
   */
  public void setSearchDisplayType(String searchDisplayType)
  {
    this.searchDisplayType = searchDisplayType;
  }

  /**
   * @return the searchState
   */
  public String getSearchState()
  {
    return searchState;
  }

  /**
   * @param searchState the searchState to set
   */
  public void setSearchState(String searchState)
  {
    this.searchState = searchState;
  }

  /**
   * @return the searchProgram
   */
  public String getSearchProgram()
  {
    return searchProgram;
  }

  /**
   * @param searchProgram the searchProgram to set
   */
  public void setSearchProgram(String searchProgram)
  {
    this.searchProgram = searchProgram;
  }

  /**
   * @return the searchParam
   */
  public String getSearchParam()
  {
    return searchParam;
  }

  /**
   * @param searchParam the searchParam to set
   */
  public void setSearchParam(String searchParam)
  {
    this.searchParam = searchParam;
  }

  /**
   * @return the searchCommand
   */
  public String getSearchCommand()
  {
    return searchCommand;
  }

  /**
   * @param searchCommand the searchCommand to set
   */
  public void setSearchCommand(String searchCommand)
  {
    this.searchCommand = searchCommand;
  }

  /**
   * @return the searchCondition
   */
  public String getSearchCondition()
  {
    return searchCondition;
  }

  /**
   * @param searchCondition the searchCondition to set
   */
  public void setSearchCondition(String searchCondition)
  {
    this.searchCondition = searchCondition;
  }

  /**
   * @return the allowDuplicateConnection
   */
  public String getAllowDuplicateConnection()
  {
    return allowDuplicateConnection;
  }

  /**
   * @param allowDuplicateConnection the allowDuplicateConnection to set
   */
  public void setAllowDuplicateConnection(String allowDuplicateConnection)
  {
    this.allowDuplicateConnection = allowDuplicateConnection;
  }

  /**
   * @return the selection
   */
  public String getSelection()
  {
    return selection;
  }

  /**
   * @param selection the selection to set
   */
  public void setSelection(String selection)
  {
    this.selection = selection;
  }

  /**
   * @return the showClearButton
   */
  public String getShowClearButton()
  {
    return showClearButton;
  }

  /**
   * @param showClearButton the showClearButton to set
   */
  public void setShowClearButton(String showClearButton)
  {
    this.showClearButton = showClearButton;
  }

  /**
   * @return the referenceSearchColumnName
   */
  public String getReferenceSearchColumnName()
  {
    return referenceSearchColumnName;
  }

  /**
   * @param referenceSearchColumnName the referenceSearchColumnName to set
   */
  public void setReferenceSearchColumnName(String referenceSearchColumnName)
  {
    this.referenceSearchColumnName = referenceSearchColumnName;
  }

  /**
   * @return the showSearchForm
   */
  public boolean isShowSearchForm()
  {
    return showSearchForm;
  }

  /**
   * @param showSearchForm the showSearchForm to set
   */
  public void setShowSearchForm(boolean showSearchForm)
  {
    this.showSearchForm = showSearchForm;
  }

  /**
   * @return the onChangeScript
   */
  public String getOnChangeScript()
  {
    return onChangeScript;
  }

  /**
   * @param onChangeScript the onChangeScript to set
   */
  public void setOnChangeScript(String onChangeScript)
  {
    this.onChangeScript = onChangeScript;
  }

  /**
   * @return the export
   */
  public String getExport()
  {
    return export;
  }

  /**
   * @param export the export to set
   */
  public void setExport(String export)
  {
    this.export = export;
  }

  /**
   * @return the printerFriendly
   */
  public String getPrinterFriendly()
  {
    return printerFriendly;
  }

  /**
   * @param printerFriendly the printerFriendly to set
   */
  public void setPrinterFriendly(String printerFriendly)
  {
    this.printerFriendly = printerFriendly;
  }

  /**
   * @return the customize
   */
  public String getCustomize()
  {
    return customize;
  }

  /**
   * @param customize the customize to set
   */
  public void setCustomize(String customize)
  {
    this.customize = customize;
  }

  /**
   * @return the multiColumnSort
   */
  public String getMultiColumnSort()
  {
    return multiColumnSort;
  }

  /**
   * @param multiColumnSort the multiColumnSort to set
   */
  public void setMultiColumnSort(String multiColumnSort)
  {
    this.multiColumnSort = multiColumnSort;
  }

  /**
   * @return the showClipboard
   */
  public String getShowClipboard()
  {
    return showClipboard;
  }

  /**
   * @param showClipboard the showClipboard to set
   */
  public void setShowClipboard(String showClipboard)
  {
    this.showClipboard = showClipboard;
  }

  /**
   * @return the autoFilter
   */
  public String getAutoFilter()
  {
    return autoFilter;
  }

  /**
   * @param autoFilter the autoFilter to set
   */
  public void setAutoFilter(String autoFilter)
  {
    this.autoFilter = autoFilter;
  }

  /**
   * @return the clearButtonStyle
   */
  public String getClearButtonStyle()
  {
    return clearButtonStyle;
  }

  /**
   * @param clearButtonStyle the clearButtonStyle to set
   */
  public void setClearButtonStyle(String clearButtonStyle)
  {
    this.clearButtonStyle = clearButtonStyle;
  }

  /**
   * @return the clearButtonClass
   */
  public String getClearButtonClass()
  {
    return clearButtonClass;
  }

  /**
   * @param clearButtonClass the clearButtonClass to set
   */
  public void setClearButtonClass(String clearButtonClass)
  {
    this.clearButtonClass = clearButtonClass;
  }

  /**
   * @return the zymProgram
   */
  public String getZymProgram()
  {
    return zymProgram;
  }

  /**
   * @param zymProgram the zymProgram to set
   */
  public void setZymProgram(String zymProgram)
  {
    this.zymProgram = zymProgram;
  }


  /**
   * @return the showDescription
   */
  public String getShowDescription()
  {
    return showDescription;
  }

  /**
   * @param showDescription the showDescription to set
   */
  public void setShowDescription(String showDescription)
  {
    this.showDescription = showDescription;
  }
  
  /**
   * @return the displayValue
   */
  public String getDisplayValue()
  {
    return displayValue;
  }

  /**
   * @param displayValue the displayValue to set
   */
  public void setDisplayValue(String displayValue)
  {
    // Setting a display value, even null, also marks it as set. execute then skips reading from
    // the object.
    this.displayValue = displayValue;
    hasSetDisplayValue = true;
  }

  /**
   * The flag is never reset once setDisplayValue has been called.
   */
  public boolean isHasSetDisplayValue()
  {
    return hasSetDisplayValue;
  }

  /**
   * @return the oidValue
   */
  public String getOidValue()
  {
    return oidValue;
  }

  /**
   * @param oidValue the oidValue to set
   */
  public void setOidValue(String oidValue)
  {
    // This does not mark the value as set. An OID given without a display value is replaced by the
    // one read from the object.
    this.oidValue = oidValue;
  }


}
