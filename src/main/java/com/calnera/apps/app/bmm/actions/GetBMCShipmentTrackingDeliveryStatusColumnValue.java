/*
 * Renders a delivery status column, producing one element per row of the result list. Delivery
 * summary and shipment tracking rows show their stored value as plain text. Every other row is
 * handled as a color level: its state name is translated through the color level policy when a
 * language is available. It is then shown either as plain text or as a link to the lifecycle page
 * that getUrl builds from the row's ids.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * <b>GetBMCShipmentTrackingDeliveryStatusColumnValue<b> class is a program to get the delivery status column in the shipment tracking table
 * 
 *
 */
public class GetBMCShipmentTrackingDeliveryStatusColumnValue extends TableDisplayColumn
{
    /**
     * Base lifecycle page address. getUrl appends the object, relationship and parent ids to it,
     * plus a toolbar name for the last revision.
     */
    final private static  String URL="../common/emxLifecycle.jsp?header=emxFramework.Lifecycle.LifeCyclePageHeading&export=false&emxSuiteDirectory=zym&jsTreeID=root&suiteKey=SourcingAccelerator";
    final private static  String URL_TOOLBAR_NAME = "AEFLifecycleMenuToolBar";
    
    @SuppressWarnings("unchecked")
    @Override
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] columnRowInfoArray)
    {
        List<ConcreteElement> elementList = new ArrayList<ConcreteElement>();
        List<Map> dataInfoList = (List<Map>) (List)getResultList();
        for (Map<String, String> dataInfo : dataInfoList)
        {
        	String type = dataInfo.get("type");
        	String strValue = null;
            
            // Delivery Summary and Shipment Tracking Rows, display the plain value
            if(BMMConsts.TYPE_BMC_DELIVERY_SUMMARY.equals(type) || BMMConsts.TYPE_BMC_SHIPMENT_TRACKING.equals(type))
            {
            	strValue = dataInfo.get(BMMConstants.VALUE_KEY);
            	
                // A missing value becomes an empty cell rather than a null text element.
                elementList.add(new TextElement(strValue != null ? strValue : ""));
            }
            // Color Level Row, display the translated state with a link to its lifecycle page
            else
            {
            	strValue = dataInfo.get(BMMConstants.VALUE_KEY);
            	// When the language is null or empty, the raw state value is shown untranslated.
            	String languageStr = ArgsExtractHelper.getLanguageStr(RunningState.getContext());
            	
            	// if language string is null, don't convert
            	if(languageStr != null && languageStr.length() > 0)
            	{
        			try{
        				// Any failure during translation is logged and rethrown as
        				// FrameworkException, which stops the whole column instead of showing the
        				// raw state.
        				strValue = UtilHelper.getI18nPolicyStateStringResource(BMMConsts.POLICY_BMC_DELIVERY_COLOR_LEVEL, strValue, languageStr);
        			}catch (Exception ex) {
        		        LogUtil.error(Constants.PACKAGE_NAME, ex.toString(), ex);
        		        throw new FrameworkException(ex);
        		    }
            	}
            	
            	// whehter to hide Hyperlink of the color level row
            	boolean isHideHyperLink = Boolean.parseBoolean(dataInfo.get("NeedHidenHyperLink"));
            	// parseBoolean gives false for a missing flag, so rows without NeedHidenHyperLink
            	// get a link.
            	if(isHideHyperLink)
            	{
            		elementList.add(new TextElement(strValue != null ? strValue : ""));
            	}else{
            		// Color Level Row, display the state with a lifecycle link.
                    String objectId = dataInfo.get("id");
                    String relationshipId = dataInfo.get("id[connection]");
                    boolean isLastRevision = Boolean.parseBoolean(dataInfo.get("IsLastRevision"));
                    String bmcDeliverySummaryID = dataInfo.get("BMCDeliverySummaryID");
                    // The row's delivery summary id is passed as the parent object id, and
                    // IsLastRevision decides whether the lifecycle toolbar is added.
                    String link = getUrl(objectId, relationshipId, bmcDeliverySummaryID, isLastRevision);
                    // The URL is HTML-escaped before it goes into the snippet, and the translated
                    // state is passed as both of the snippet's text arguments.
                    TableLinkSnippet colorLevelHyperLinkValue = new TableLinkSnippet(EscapeChars.forHTML(link), strValue, strValue);
                    String colorLevelHyperLink = colorLevelHyperLinkValue.toString();
                    elementList.add(new TextElement(colorLevelHyperLink != null ? colorLevelHyperLink: ""));
            	}
            }
           
        }
        return elementList;
    }

    /**
     * Builds the lifecycle URL from the fixed base address. The toolbar is added only when
     * isRevision is true, and the object, relationship and parent ids are then added in that
     * order.
     */
    protected String getUrl(String objectId, String relationshipId, String Parent, boolean isRevision)
    {
        URLBuilder urlBuilder = new URLBuilder(URL);
        if(isRevision)
        {
            urlBuilder.addToolbar(URL_TOOLBAR_NAME);
        }
        urlBuilder.addObjectId(objectId);
        urlBuilder.addRelId(relationshipId);
        urlBuilder.addParentOId(Parent);
        return urlBuilder.toString();
    }
}
