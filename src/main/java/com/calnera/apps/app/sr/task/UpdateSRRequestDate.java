/*
 * Saves an edited planned build date for one sample request. It takes the object id and new value
 * from paramMap and converts the client's entry into the stored date format, using the time zone
 * and locale from requestMap. The attribute is written only when the converted value differs from
 * the current one, and 0 is returned in both cases.
 */
package com.calnera.apps.app.sr.task;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.sr.SampleRequestConstants;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.util.Locale;
import java.util.Map;

import matrix.db.Context;

/**
 * UpdateSRRequestDate
 */
public class UpdateSRRequestDate implements Task < Integer >
{
    /** The SELECT_DATE */

	private static final String SELECT_DATE = new ExpressionBuilder()
			.attribute( SampleRequestConstants.ATTRIBUTE_PLANNED_BUILD_DATE );

    /** The programMap. */
    private ProgramMap programMap = null;

    /**
     * Constructor with parameter
     * 
     * @param programMap
     *            mapping program accesses for mediator node
     */
    public UpdateSRRequestDate( ProgramMap programMap )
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
    @SuppressWarnings( "unchecked" )
	public Integer execute()
    {
        // This local name hides the field; it holds the request map, whose values are string
        // arrays.
        Map<String, ?> programMap = (Map<String, ?>) this.programMap.get("requestMap");
        Map<String, Object> parameter = (Map<String, Object>) this.programMap.get("paramMap");
        String oid = (String) parameter.get("objectId");
        String newValue = (String) parameter.get("New Value");
        String strValidDatetime = getValidDatetimeValue( newValue , this.programMap ,
                (Map< String, String[] >)programMap );

        SurrogateObject so = new SurrogateObject( oid );
        String requestDate = so.getData( SELECT_DATE );
        // An unchanged value skips the attribute write; an empty entry becomes an empty string and
        // clears the date unless it is already empty.
        if (requestDate.equals( strValidDatetime )) {
        	return 0;
        }
        so.setAttributeValue( SampleRequestConstants.ATTRIBUTE_PLANNED_BUILD_DATE, strValidDatetime );               
        return 0;
    }

    /**
     * Returns a formatted input date from the given input and parameters
     * 
     * @param dateTime
     *            The given dateTime as string value
     * @param args
     *            the program map
     * @param requestMap
     *            the request map holding the client timezone and locale
     * @return formatted input date
     */
    private String getValidDatetimeValue( String dateTime , Map  args, Map< String, String[] > requestMap )
    {
        // Returning here, before requestMap is read, lets an empty entry clear the date without
        // time zone or locale entries.
        if ( dateTime == null || dateTime.length() == 0 )
        {
            return "";
        }

        String dateTimeValue = dateTime;

        // Only the first element of each request array is used; a missing key throws here.
        String timeZone =  requestMap.get( "timeZone" ) [0];

        String localStr =  requestMap.get( "localeObj" ) [0];
        // A locale string such as en_US splits at the first underscore into language en and
        // country US. With no underscore, or one at index 0, the whole string becomes the
        // language.
        int ind = localStr.indexOf( '_' );
        Locale locale = null;
        if ( ind > 0 )
        {
        	locale = new Locale( localStr.substring( 0 , ind ) , localStr.substring( ind + 1 ) );
        }
        else
        {
        	locale = new Locale( localStr );
        }
        
        if ( dateTime != null && dateTime.length() > 0 )
        {
            dateTime = dateTime.trim();
            // The offset is parsed as a double, so fractional offsets are kept.
            double clientTimeZone = Double.parseDouble( timeZone );

            try
            {
                Context context = RunningState.getContext();
                dateTimeValue = eMatrixDateFormat.getFormattedInputDate( context , dateTime , clientTimeZone, locale );

                return dateTimeValue;
            }
            
            catch ( Exception e )
            {
            	// After a conversion failure the method returns the entry as it was received,
            	// before trimming, and that value is then written.
            	LogUtil.error( SampleRequestConstants.PACKAGE_NAME , e.toString() , e );
            }
        }
        return dateTimeValue;
    }
}
