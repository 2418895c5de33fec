/*
 * Produces one display cell per table row for a sample request's planned build date. It reads edit
 * mode, locale and the client time-zone offset from the program map, then fetches a sample-order
 * selectable and the stored date for all row ids in one batch. Each date is formatted for the
 * client, and the cell is either that plain text or an HTML editor with a read-only text box,
 * calendar link and hidden millisecond value. Cells are added in row order, so the vector lines up
 * with the object list.
 */
package com.calnera.apps.app.sr.task;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.app.sr.SampleRequestConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * GetSRRequestDate
 */
public class GetSRRequestDate implements Task<Vector>
{
	/** The SELECT_SO */
	private static final String SELECT_SO = new ExpressionBuilder()
		.to( SampleOrderConstants.REL_SAMPLE_ORDER ).toString();
	
    /** The SELECT_DATE */
	private static final String SELECT_DATE = new ExpressionBuilder()
			.attribute( SampleRequestConstants.ATTRIBUTE_PLANNED_BUILD_DATE );

	/** The COLUMN_NAME */
	private static final String COLUMN_NAME = ApparelSourcingDomainConstants.ATTR_PLANNED_BUILD_DATE;
	
	/** The INPUT_HTML */
	private static final String INPUT_HTML = "<input type=\"text\" id=\"%s\" value=\"%s\" name=\"%s\" size=\"20\" readonly=\"readonly\"/>";
	
	/** The BUTTON_HTML */
	private static final String BUTTON_HTML = "<a name=\"%s_date\" href=\"javascript:showCalendar('editDataForm', '%s', '%s', '', saveFieldObjByName('%s'));\">"
		+ "<img border=\"0\" alt=\"Date Picker\" src=\"../common/images/iconSmallCalendar.gif\"/></a>";
	
	/** The HIDDEN_HTML */
	private static final String HIDDEN_HTML = "<input type=\"hidden\" value=\"%s\" name=\"%s_msvalue\"/>";

    /** The HID_INPUT_HTML */
	private static final String HID_INPUT_HTML = "<input type=\"hidden\" value=\"%s\" name=\"%s\"/>";

    private ProgramMap programMap = null;
    
    private String IMAGE_DATA = "ImageData";

    private String MODE = "mode";

    private String SELECTED_OBJECTS = "selectedObjects";

    private String EDIT = "edit";

    private String NAME = "name";

    /**
     * Constructor with parameter
     * 
     * @param programMap
     *            mapping program accesses for mediator node
     */
    public GetSRRequestDate( ProgramMap programMap )
    {
        super();
        this.programMap = programMap;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calnera.apps.app.common.util.mediator.Task#execute()
     */
    @Override
    public Vector execute()
    {
        Vector vec = new Vector();

        try
        {
            ArgsExtractHelper.getColumnMap( programMap );
            ArgsExtractHelper.getSettingMap( programMap );
            @SuppressWarnings("unchecked")
            HashMap < String, Object > paramList = ( HashMap<String, Object> ) programMap.get( "paramList" );
            // editTableMode arrives as a string; anything other than a case-insensitive "true",
            // including null, means view mode.
            boolean editMode = Boolean.parseBoolean((String)paramList.get("editTableMode"));
            Locale locale = ( Locale ) paramList.get("localeObj");
            // The offset comes from requestMap when it exists, otherwise from paramList; a missing
            // value makes parseDouble throw, and the catch then returns an empty vector.
            String timeZone = "0";
            @SuppressWarnings( "unchecked" )
            Map < String , String > request = (Map < String , String >) programMap.get( "requestMap" );
            if ( request != null )
            {
                timeZone = ( (String) ( (Map < String , Object >) programMap.get( "requestMap" ) ).get( "timeZone" ) );
            }
            else
            {
                timeZone = ( (String) ( (Map < String , Object >) paramList ).get( "timeZone" ) );

            }
            double clientTZOffset = Double.parseDouble( timeZone );
            
            
            List < Map < String , String > > objectList = (List < Map < String , String > >) programMap.get( "objectList" );
            int len = objectList.size();
            // The loop reads objectData.get(i) beside objectList.get(i), so it relies on the batch
            // retriever returning data in the same order as these ids.
            String[] objectIds = Collections.valuesFromMaps((List) objectList, "id", new String[0]);
            
            ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIds);
            List<Map<String, String>> objectData = retriever.getData(new String[]{SELECT_SO, SELECT_DATE});
            
            for ( int i = 0; i < len; i++ )
            {
                Map<String, String> obj = objectList.get(i);
                Map<String, String> data = objectData.get(i);
                boolean isEditable = true;
                // A null date becomes empty, so both the display value and the editor get a blank.
                String date = data.get(SELECT_DATE);
                String value = "";

                if (date == null) {
                    date = "";
                }

                if (date.length() > 0) {
                    value = UtilHelper.getDateFormattedDisplayValue(date, clientTZOffset, locale);
                }

                String rowedit = obj.get("RowEditable");
                // A missing RowEditable flag counts as show. Only in edit mode, on such a row,
                // does the sample-order selectable decide: a case-insensitive true keeps plain
                // text, while anything else, including null, yields the editor. Outside edit mode
                // isEditable stays true and the plain value is used.
                if (editMode && (rowedit == null || rowedit.equals("show")))
                {
                	isEditable = Boolean.parseBoolean(data.get(SELECT_SO));
                }
                if(isEditable) {
                	vec.add(value);
                } else {
                    // Passing the row index keeps the generated field names distinct from row to
                    // row.
                    vec.add(genEditableValue(i, date, value));
                }
            }
        }
        catch ( Exception e )
        {
            LogUtil.error( SampleRequestConstants.PACKAGE_NAME , e.toString() , e );
        }
        return vec;
    }

    /**
     * Builds the editor for one row, naming every element COLUMN_NAME followed by the index, so
     * row 2 uses the suffix 2 and its hidden field adds _msvalue. The hidden field holds the raw
     * date as epoch milliseconds.
     */
    private String genEditableValue(int index, String dateVal, String displayVal) throws Exception
    {
    	String name = COLUMN_NAME + index;
    	String inputHTML = String.format(INPUT_HTML, name, displayVal, name );
    	// The calendar receives the raw stored date, not the formatted display text.
    	String buttonHTML = String.format(BUTTON_HTML, name, name, dateVal, name );
        String msValue = "";
    	// An empty date leaves the millisecond value empty instead of calling the parser. A
    	// non-empty date that cannot be parsed throws, and execute's catch then returns the vector
    	// only up to the previous row.
    	if ( dateVal != null && dateVal.length() > 0) {
            msValue = String.valueOf( new MatrixDateFormat().parse( dateVal ).getTime() );
    	}
    	String hiddenHTML = String.format( HID_INPUT_HTML, msValue, name + "_msvalue" );

    	StringBuilder sb = new StringBuilder();
    	sb.append(inputHTML).append("&nbsp;").append(buttonHTML);
    	sb.append(hiddenHTML);
    	return sb.toString();
    }
}
