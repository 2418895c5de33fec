/*
 * Builds the T&A header metadata for one object: a description and an attribute map of schedule
 * dates. prepare makes one GetSuperDataValues call that reads the object's id, the description of
 * its related product info, and the delivery date reached through the order and drop-date
 * relationships. It then derives the schedule dates from today and that delivery date. Call
 * setObjectId before prepare, because getObject builds its SurrogateObject from the id on first
 * use, and call prepare before getMetaData, which otherwise returns null.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.bmm.GetSuperDataValues;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.util.MetaDataProvider;
import com.calnera.apps.app.tna.util.TnAMetaData;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class CreatePTnAMetaDataProvider implements MetaDataProvider<TnAMetaData>{

	private String objectId;
	private SurrogateObject object;
	private TnAMetaData metaData;
	
	private static final String SELECT_PRODUCT_INFO_DESC_EXPR          = new ExpressionBuilder().
		to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().description().
		toString();
	private static final String SELECT_DELIVERY_DATE1_EXPR             = new ExpressionBuilder().
		from(AOConsts.REL_ASSORTMENT_ORDER).to().
		from(AAConsts.REL_ALLOCATION_DROP_DATE).to().
		attribute(AAConstants.ATTR_DELIVERY_DATE1);

	
	protected String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	/**
	 * The object is cached after the first call, so a later setObjectId does not change which
	 * object prepare reads.
	 */
	protected SurrogateObject getObject(){
		if(object == null) {
			object = new SurrogateObject(objectId);
		}
		return object;
	}
	
	@Override
	public void prepare() {
		SurrogateObject object = getObject();
		metaData = new TnAMetaData();
		String[] selectables = new String[]{"id", SELECT_PRODUCT_INFO_DESC_EXPR, SELECT_DELIVERY_DATE1_EXPR};
		
		Map<String, Object> data = new GetSuperDataValues(object,
				selectables).getResult();
		metaData.setDescription((String)data.get(SELECT_PRODUCT_INFO_DESC_EXPR));
		
		// The data map is keyed by the expression string itself, so the select list and these
		// lookups must use the same constant.
		String deliveryDateString = (String)data.get(SELECT_DELIVERY_DATE1_EXPR);
		
		Map<String, String> attributes = new HashMap<String, String>();
		MatrixDateFormat df = new MatrixDateFormat();
		
		 try {
			Date deliveryDate = df.parse(deliveryDateString);
			 
			// Today is formatted and parsed back, so it passes through the same MatrixDateFormat
			// as the delivery date.
			Date currentDate = df.parse(df.formatCurrentDate());
			
			// est. start: current date at 08:00; est. finish: delivery date at 17:00
			Calendar cal = GregorianCalendar.getInstance();
			
			cal.setTime(currentDate);
			// Only the hour is overwritten; minutes and seconds keep whatever the parsed value
			// held. For example, a delivery date parsed as day D at 00:00:00 gives a finish of D
			// at 17:00:00.
			cal.set(Calendar.HOUR_OF_DAY, 8);
			attributes.put(TnAConsts.ATTR_TASK_ESTIMATED_START_DATE, df.format(cal.getTime()));
			
			cal.setTime(deliveryDate);
			cal.set(Calendar.HOUR_OF_DAY, 17);
			attributes.put(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE, df.format(cal.getTime()));
			
			attributes.put(TnAConstants.ATTR_SCHEDULE_FROM, "Project Finish Date");
			// Both constraint attributes copy the finish string that was just stored, so they must
			// be put after it.
			attributes.put(TnAConsts.ATTR_CONSTRAINT_DATE, attributes
			    .get(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE));
			attributes.put(TnAConstants.ATTR_TASK_CONSTRAINT_DATE, attributes
			    .get(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE));
		}  catch (ParseException  e) {
			LogUtil.error(TnAConsts.PACKAGE_NAME, e.toString(), e);
		} 
		
		// Set outside the try, so it is present even when date parsing fails.
		attributes.put(TnAConstants.ATTR_SCHEDULE_FROM, "Project Finish Date");
		// The refresh timestamp is taken when prepare runs.
		attributes.put(TnAConsts.ATTR_TNA_REFRESH_TIMESTAMP, df.formatCurrentTime());
		
		metaData.setAttributeMap(attributes);
	}
	
	@Override
	public TnAMetaData getMetaData() {
		return metaData;
	}
}
