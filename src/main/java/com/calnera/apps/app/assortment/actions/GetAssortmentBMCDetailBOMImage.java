/*
 * Renders the BOM image column: TEXT rows show their value, HTML rows treat the value as an image
 * object id and show a small thumbnail, and other rows render empty, one element per row. The
 * thumbnail markup comes from getImageIcon. It asks the Image domain object for its primary image
 * URL in the thumbnail format, using the context from RunningState and the image data given to the
 * constructor.
 */
package com.calnera.apps.app.assortment.actions;

import static com.calnera.apps.app.assortment.data.RetrieveAssortmentBMCDetailBOMImage.*;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.Image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.apache.ecs.ConcreteElement;

public class GetAssortmentBMCDetailBOMImage extends TableDisplayColumn
{
    /**
     * Passed to getPrimaryImageURL; when null, no lookup is made and every HTML row renders an
     * empty string.
     */
    private HashMap imageData = null;

    public GetAssortmentBMCDetailBOMImage(HashMap imageData)
    {
        this.imageData = imageData;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<ConcreteElement> renderDisplayElement(
            TableColumnRowInfo[] tableColumnRowInfos)
    {
        List<ConcreteElement> elements = new ArrayList<ConcreteElement>();
        for (Map<String, String> display : (List<Map<String, String>>) (List)this
                .getResultList())
        {
            String type = display.get(DISPLAY_TYPE);
            String value = display.get(DISPLAY_VALUE);
            if (type.equals(TEXT))
            {
                elements.add(new TextElement(value));
            }
            else if (type.equals(HTML))
            {
                String image = "";
                // An HTML row with a null or empty value adds an empty element, so the list keeps
                // one element per result row.
                if (value != null && value.length() > 0)
                {
                    image = getImageIcon(value, null, "center", false);
                }
                elements.add(new TextElement(image));
            }
            else
            {
                elements.add(new TextElement(""));
            }
        }
        return elements;
    }

    /**
     * Called here with align "center": a found URL u becomes <div align="center"><img src="u"
     * width="20" height="20"/></div>, and no URL gives an empty string.
     */
    private String getImageIcon(String objectId, String thumbnail,
            String align, boolean layer)
    {
        String sImageDiv = null;
        try
        {
            if (imageData != null)
            {
                Context context = RunningState.getContext();
                Image image = new Image(objectId);
                if (image != null)
                {
                    sImageDiv = image.getPrimaryImageURL(context,
                            ApparelDomainConstants.FORMAT_MXTHUMBNAIL_IMAGE,
                            imageData);
                }
            }

            // A null URL, from missing image data or from the lookup itself, yields an empty
            // string rather than an img tag.
            if (sImageDiv == null)
            {
                sImageDiv = "";
            }
            else
            {
                sImageDiv = "<img src=\"" + sImageDiv
                        + "\" width=\"20\" height=\"20\"/>";
                if (align != null && align.length() != 0)
                {
                    sImageDiv = "<div align=\"" + align + "\">" + sImageDiv
                            + "</div>";
                }
            }
            // Escapes ampersands in the whole markup, including the URL query, e.g. "a=1&b=2"
            // becomes "a=1&amp;b=2".
            sImageDiv = sImageDiv.replaceAll("&", "&amp;");
        }
        catch (Exception e)
        {

        }
        // Any exception is caught without logging; one thrown during the lookup leaves sImageDiv
        // null, so null is returned instead of an empty string.
        return sImageDiv;
    }
}
