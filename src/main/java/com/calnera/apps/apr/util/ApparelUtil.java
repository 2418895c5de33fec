package com.calnera.apps.apr.util;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChart3DView;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvColor;
import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.IlvValueFormat;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;
import ilog.views.chart.renderer.IlvAreaChartRenderer;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.renderer.IlvPieChartRenderer;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;
import ilog.views.chart.renderer.IlvSinglePieRenderer;
import ilog.views.util.java2d.IlvLinearGradientPaint;

import java.awt.Color;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

import org.apache.commons.math.fraction.Fraction;
import org.apache.commons.math.fraction.FractionFormat;

public class ApparelUtil {

	/**
	 * Number of decimal places kept after conversion, rounding half up.
	 */
	private final static int decimalplacesMetric_=2;
	private final static int decimalPlacesImperial_=2;
	/**
	 * Fractional parts are shown with denominators of at most 16; finer fractions are rounded to
	 * sixteenths.
	 */
	private final static int lowestCommonDenominator_= 16;
	/**
	 * Static, so generateUniqueIdForBOMConnection is serialised across all instances in this JVM.
	 */
	private static Object _lock = new Object();

	/**
	 * Creates a new instance of ApparelUtil.
	 * <p>
	 * As this is Utility Class, constructor is made private.
	 */
	private ApparelUtil() {
		// Does Nothing
	}

	/**
	 * Gets the preferred unit of measure, falling back to the default property and then to "Imperial".
	 *
	 * @param context
	 *            Context of the person logged in
	 * @return String value of preference UOM
	 * @throws Exception
	 *             throws exception if operation fails
	 */
	public static String setPreferenceUOM(Context context) throws Exception {
		String strPreferenceUOM = "";
		try {
			String preferenceUOM = PersonUtil.getUnitOfMeasure(context);
			// A blank, literal "null", "English" or "As Entered" preference is treated as unset
			// and replaced by the configured default.
			if (preferenceUOM == null || preferenceUOM.equalsIgnoreCase("null")
					|| preferenceUOM.equals("")
					|| preferenceUOM.equalsIgnoreCase("English")
					|| preferenceUOM.equalsIgnoreCase("As Entered")) {
				preferenceUOM = EnoviaResourceBundle.getProperty(context,
						"emxFramework.UnitOfMeasure.Deafult");
			}
			// When the default property is also blank, Imperial is used.
			if (preferenceUOM == null || preferenceUOM.equalsIgnoreCase("null")
					|| preferenceUOM.equals("")) {
				preferenceUOM = "Imperial";
			}

			strPreferenceUOM = preferenceUOM;
		}

		catch (Exception e) {
			throw e;
		}
		return strPreferenceUOM;
	}

	/**
	 * Gets the converted value of selected particular UOM
	 *
	 * @param context
	 *            Context of the person logged in
	 * @param strCurrentValue
	 *            String value of current value based on unit of
	 * @param strActualUOM
	 *            String value of actual UOM the from which the value needs to be converted.
	 * @param isClassification
	 *            Boolean value eigther true or false based on classification
	 * @return String value of converted value.
	 * @throws Exception
	 *             If the operation fails.
	 */
	public static String getConvertedValueForUOM(Context context, String strCurrentValue, String strActualUOM,
			boolean isClassification) throws Exception {

		String strUserPreferenceUOM = getUserPreferenceUOM(context);
		// Classification values are returned untouched, even when empty.
		if (!isClassification) {
			// Stays "0" when strActualUOM is none of Imperial, Metric, English or Fraction. The
			// names are compared exactly.
			String strConvertedValue = "0";

			// An empty value converts as "0".
			if (strCurrentValue == null || "".equals(strCurrentValue)) {
				strCurrentValue = "0";
			}
			// An empty unit falls back to the user's preference, which getUserPreferenceUOM
			// returns as a label in the user's locale.
			if (strActualUOM == null || "".equals(strActualUOM)) {
				strActualUOM = strUserPreferenceUOM;
			}

			DecimalFormat decimalFormatMetric = new DecimalFormat("##0.##");
			DecimalFormat decimalFormat = new DecimalFormat("##0.##");

			// The input may be a fraction. It is brought to a decimal string first, because every
			// branch below parses it with Double.parseDouble.
			String strNumberValueOfFraction = SchemaUtil.genericToDecimal(context,
					GenericUtil.convertFractionToDecimal(context, strCurrentValue));
			// Imperial values are only rounded to two places, half up, and the "##0.##" pattern
			// drops trailing zeros: 3.456 gives "3.46" and 3.0 gives "3". Metric and English
			// values are multiplied by 2.54 first, so 1.5 gives "3.81".
			if (strActualUOM != null && "Imperial".equals(strActualUOM)) { // Imperial values are only rounded
				strConvertedValue = String.valueOf(decimalFormat.format(new BigDecimal(Double
						.parseDouble(strNumberValueOfFraction)).setScale(decimalPlacesImperial_, BigDecimal.ROUND_HALF_UP)));
			} else if (strActualUOM != null
					&& ("Metric".equals(strActualUOM)
							|| "English".equals(strActualUOM))) {
				// 1 INCH = 2.54 CM
				strConvertedValue = String.valueOf(decimalFormatMetric
						.format(new BigDecimal(Double.parseDouble(strNumberValueOfFraction) * 2.54)
								.setScale(decimalplacesMetric_, BigDecimal.ROUND_HALF_UP)));
			}

			// Fraction display: whole part followed by a fraction of at most sixteenths
			if (strActualUOM != null && "Fraction".equals(strActualUOM)) {
				if ("Metric".equals(strUserPreferenceUOM)
						|| "English".equals(strUserPreferenceUOM)) {
					// 1 INCH = 2.54 CM
					strConvertedValue = String.valueOf(decimalFormatMetric.format(
							new BigDecimal(Double.parseDouble(strNumberValueOfFraction) * 2.54)
									.setScale(decimalplacesMetric_, BigDecimal.ROUND_HALF_UP)));
					strNumberValueOfFraction = strConvertedValue;
				}

				String strFractionPart = "";
				String strDecimalValue = "";
				Fraction fraction = null;
				double dblDecimalValue = 0.0d;

				// Only values with a '.' after the first character are split. Integers, "0", "0.0"
				// and values like ".5" are returned as they are at the end.
				if (strNumberValueOfFraction != null && !strNumberValueOfFraction.equals("0")
						&& !strNumberValueOfFraction.equals("0.0") && strNumberValueOfFraction.indexOf('.') > 0) {
					// The substring keeps the dot, so "2.5" gives ".5", which is 0.5. The sign
					// stays with the whole part, so "-2.5" also gives 0.5 here.
					dblDecimalValue = Double
							.parseDouble(strNumberValueOfFraction.substring(strNumberValueOfFraction.indexOf('.')));
					strDecimalValue = strNumberValueOfFraction.substring(0, strNumberValueOfFraction.indexOf('.'));
					if (dblDecimalValue > 0) {
						fraction = new Fraction(dblDecimalValue);
						int denominator = fraction.getDenominator();
						int numerator = fraction.getNumerator();
						// Fractions finer than sixteenths are rounded to the nearest sixteenth.
						// For example, 0.33 is 33/100, and 0.33 * 16 = 5.28 rounds to 5, giving
						// 5/16. Denominators up to 16 are kept as found, so 0.3 stays 3/10.
						if (denominator > lowestCommonDenominator_) {
							double dblTemp = Double
									.parseDouble(String.valueOf((dblDecimalValue) * lowestCommonDenominator_));
							dblTemp = new BigDecimal(dblTemp).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
							fraction = new Fraction((dblTemp) / lowestCommonDenominator_);
							denominator = fraction.getDenominator();
							numerator = fraction.getNumerator();
						}

						// Rounding can reach zero: 0.01 * 16 = 0.16 rounds to 0, so "2.01" shows
						// just "2".
						if (numerator > 0) {
							strFractionPart = FractionFormat.formatFraction(fraction);
							// formatFraction writes "5 / 16"; removing the spaces gives "5/16".
							strFractionPart = strFractionPart.replaceAll(" ", "");
						} else {
							strFractionPart = "";
						}

						// A part that rounds up to a whole becomes 1/1, and no fraction text is
						// shown. For example, 0.97 * 16 = 15.52 rounds to 16.
						if (denominator == numerator) {
							if (strDecimalValue != null && !"".equals(strDecimalValue)) {
								Double dblStr = Double.valueOf(Integer.parseInt(strDecimalValue)
										+ (strDecimalValue.startsWith("-") ? -1 : 1));
								strDecimalValue = String.valueOf(String.valueOf(dblStr.longValue()));
							} else {
								strDecimalValue = "1";
							}
							// no need to a add a fraction
							strFractionPart = "";
						}
					}

					// For values between -1 and 1 the whole part is dropped and its sign moves to
					// the fraction. "-0.5" gives "-1/2", and "0.25" gives "1/4".
					if (strDecimalValue == null || "0".equals(strDecimalValue) || "-0".equals(strDecimalValue)) {
						strDecimalValue = "";
						if (!"".equals(strFractionPart)
								&& Double.parseDouble(strNumberValueOfFraction) < 0) {
							strFractionPart = "-" + strFractionPart;
						}
					}

					if ("".equals(strFractionPart)) {
						strConvertedValue = strDecimalValue;
					} else {
						if (!"".equals(strDecimalValue)) {
							// Whole part and fraction are joined by one space, so "3.75" gives "3
							// 3/4".
							strConvertedValue = (String.valueOf(strDecimalValue)
									+ " ") + strFractionPart;
						} else {
							strConvertedValue = (strFractionPart);
						}

					}
				} else {
					strConvertedValue = strNumberValueOfFraction;
				}
			}
			return strConvertedValue;
		} else {
			return strCurrentValue;
		}
	}

	/**
	 * Gets the user preference UOM
	 *
	 * @param context
	 *            Context of the person logged in
	 * @return String value of preference UOM
	 * @throws Exception
	 *             If the operation fails
	 */
	public static String getUserPreferenceUOM(Context context) throws Exception {
		String command = new StringBuilder("print person \"").append(PersonUtil.getPersonObject(context).getName())
				.append("\"").append(" select property[preference_UnitOfMeasure].value dump").toString();
		String strUserPreferenceUOM = MqlUtil.mqlCommand(context, command);
		// The stored value is compared with the English labels, and a match is returned as the
		// same label in the user's locale. Other non-empty values are returned as stored.
		if (strUserPreferenceUOM != null && strUserPreferenceUOM.trim().length() != 0) {
			String strMetricUOM = EnoviaResourceBundle.getProperty(context,
					"emxApparelAcceleratorStringResource", new Locale("en"),
					"emxApparel.Command.MetricMeasurements");
			String strImperialUOM = EnoviaResourceBundle.getProperty(context,
					"emxApparelAcceleratorStringResource", new Locale("en"),
					"emxApparel.Command.ImperialMeasurements");
			String strFracionUOM = EnoviaResourceBundle.getProperty(context,
					"emxApparelAcceleratorStringResource", new Locale("en"),
					"emxApparel.Command.FractionMeasurements");
			if (strMetricUOM.equals(strUserPreferenceUOM)) {
				strUserPreferenceUOM = EnoviaResourceBundle.getProperty(context,
						"emxApparelAcceleratorStringResource", context.getLocale(),
						"emxApparel.Command.MetricMeasurements");
			} else if (strImperialUOM.equals(strUserPreferenceUOM)) {
				strUserPreferenceUOM = EnoviaResourceBundle.getProperty(context,
						"emxApparelAcceleratorStringResource", context.getLocale(),
						"emxApparel.Command.ImperialMeasurements");
			} else if (strFracionUOM.equals(strUserPreferenceUOM)) {
				strUserPreferenceUOM = EnoviaResourceBundle.getProperty(context,
						"emxApparelAcceleratorStringResource", context.getLocale(),
						"emxApparel.Command.FractionMeasurements");
			}

		} else {
			// With no stored preference, the configured default is used.
			strUserPreferenceUOM = EnoviaResourceBundle.getProperty(context,
					"emxFramework.UnitOfMeasure.Deafult");
		}
		return strUserPreferenceUOM;
	}

	/**
	 * creates the ILOG chart object
	 *
	 * @param chart
	 *            IlogChart object
	 * @param chartStyle
	 *            Chart style eigther "Bar", "Line","Pie"...etc
	 * @param is3DChart
	 *            Boolean value whether the chart needs to be 3D or not
	 * @param chartDataSource
	 *            dataset object
	 * @param strPortalTitle
	 *            String value of portal tile
	 * @param strProjectionType
	 *            String value of projection type, "ORTHOGRAPHIC" or anything else for oblique
	 * @param strWidth
	 *            String value of the Y scale title
	 * @param strTitleWidget
	 *            String value of the X scale title
	 * @param strHeight
	 *            String value appended to the header text
	 * @return the configured chart
	 * @throws Exception
	 *             if the operation fails
	 */
	public static IlvChart getILOGChart(IlvChart chart, String chartStyle, boolean is3DChart,
			IlvDataSource chartDataSource, String strPortalTitle, String strProjectionType, String strWidth,
			String strTitleWidget, String strHeight) throws Exception {

		IlvLinearGradientPaint ilv3DPaint = IlvColor.getGradient(1, IlvColor.cornflowerBlue);
		String legendPosition = "South_Bottom";
		IlvStyle ilvStyle = new IlvStyle(Color.black, ilv3DPaint);
		IlvChartRenderer chartRenderer = null;

		chart.setBackground(new Color(0XC5, 0XC5, 0XDC));
		chart.setOpaque(true);
		chart.setAntiAliasing(true);
		chart.setBorder(BorderFactory.createLineBorder(chart.getForeground()));
		chart.setSize(500, 420);

		// With no style given, a plain bar renderer at 50% width is used. Any other style must be
		// one of the names below; anything else leaves chartRenderer null where it is used after
		// this block.
		if (null == chartStyle || "".equals(chartStyle) || "null".equals(chartStyle)) {
			IlvBarChartRenderer ilvBarRenderer = new IlvBarChartRenderer();
			ilvBarRenderer.setWidthPercent(50D);
			chartRenderer = ilvBarRenderer;
		} else {
			if ("stackedbar".equalsIgnoreCase(chartStyle)) {
				IlvBarChartRenderer ilvBarRenderer = new IlvBarChartRenderer(3);
				ilvBarRenderer.setWidthPercent(30);
				chartRenderer = ilvBarRenderer;
				chart.setType(1);
			} else if ("bar".equalsIgnoreCase(chartStyle)) {
				IlvBarChartRenderer ilvBarRenderer = new IlvBarChartRenderer();
				ilvBarRenderer.setWidthPercent(30);
				chartRenderer = ilvBarRenderer;
			} else if ("area".equalsIgnoreCase(chartStyle)) {
				chartRenderer = new IlvAreaChartRenderer(3);
			} else if ("line".equalsIgnoreCase(chartStyle)) {
				chartRenderer = new IlvPolylineChartRenderer(5);
			} else if ("stackedarea".equalsIgnoreCase(chartStyle)) {
				chartRenderer = new IlvAreaChartRenderer(2);
			} else if ("pie".equalsIgnoreCase(chartStyle)) {
				// Order matters. The chart type is set and the data source attached before
				// renderer 0 is read and cast to a pie renderer, and before its pies are looked up
				// per data set.
				chartRenderer = new IlvPieChartRenderer();
				chart.setType(3);
				chart.setRenderingType(10);
				chart.setDataSource(chartDataSource);
				IlvPieChartRenderer ilvPieChartRenderer = (IlvPieChartRenderer) chart.getRenderer(0);

				for (Iterator iterator = chartDataSource.getDataSetIterator(); iterator.hasNext();) {
					IlvDataSet ilvDataSet = (IlvDataSet) iterator.next();
					IlvSinglePieRenderer ilvSinglePieRenderer = ilvPieChartRenderer.getPie(ilvDataSet);
					int size = ilvDataSet.getDataCount();
					for (int i = 0; i < size; i++) {
						ilvStyle = ilvSinglePieRenderer.getSliceStyle(i);

						Color color = ilvStyle.getFillColor();
						// Each slice label uses a brighter shade of the slice colour, or white
						// when the slice has no fill colour.
						color = color != null ? IlvColor.brighter(color) : Color.white;
						IlvLabelRenderer ilvLabelRenderer = new IlvLabelRenderer(color, Color.black);
						IlvDataLabelAnnotation ilvDataLabelAnnotation = new IlvDataLabelAnnotation(ilvLabelRenderer);
						ilvSinglePieRenderer.setAnnotation(ilvDataSet, i, ilvDataLabelAnnotation);
					}

				}

				// The decimal pattern is read from the property when this format object is
				// created, once per chart.
				chart.setYValueFormat(0, new IlvValueFormat() {

					String strFormat = FrameworkProperties
							.getProperty("emxApparel.ExecDashboard.decimalFormat", "");
					NumberFormat fmt = new DecimalFormat(strFormat);

					public String formatValue(double value) {

						return fmt.format(value);
					}
				});

				chart.getRenderer(0).setDataLabeling(5);
				chart.getRenderer(0).setDataLabelLayout(1);

			}
		}

		// A null style also takes this path and uses the default bar renderer.
		if (!"pie".equalsIgnoreCase(chartStyle)) {
			chart.getXScale().setCategory(true);
			chart.getXScale().setMajorTickVisible(false);
			chart.getYAxis(0).setDataMin(0);
			chartRenderer.setDataSource(chartDataSource);
			chartRenderer.setStyles(new IlvStyle[] { ilvStyle });
			chart.getScale(chart.getXAxis()).setSkippingLabel(false);
			chart.addRenderer(chartRenderer);
			IlvChart3DView ilvChart3DView = chart.get3DView();
			// strProjectionType must not be null for non-pie charts.
			if (strProjectionType.equals("ORTHOGRAPHIC")) {
				ilvChart3DView.setProjectionType(0);
			} else {
				ilvChart3DView.setProjectionType(1);
			}

		}

		chart.setLegendPosition(legendPosition);
		chart.setLegendVisible(true);
		chart.set3D(is3DChart);
		chart.setAutoscrolls(true);
		chart.setAntiAliasing(true);
		chart.setScalingFont(true);
		chart.setYScaleTitle(strWidth);
		chart.setYScaleTitleRotation(-90.0D);
		chart.setXScaleTitle(strTitleWidget);
		chart.setHeaderText(strPortalTitle + " , " + strHeight);
		JComponent jcomponent = chart.getHeader();
		jcomponent.setFont(jcomponent.getFont());
		chart.setHeader(jcomponent);

		return chart;
	}

	/**
	 * Gets the all the derived type of component
	 *
	 * @param context
	 *            Context of the person logged in
	 * @return StringList of derived type of component
	 */
	public static StringList componentTypes(Context context) {
		try {

			String command = new String("print type \"" + ApparelDomainConstants.TYPE_COMPONENT
					+ "\" select derivative dump ~~");
			String result = MqlUtil.mqlCommand(context, command);

			// The dump separator "~~" keeps derivative names apart. The list is sorted before it
			// is returned.
			String[] resultArr = result.split("~~");
			StringList resultList = new StringList(resultArr.length);
			for (int i = 0; i < resultArr.length; i++) {
				resultList.add(resultArr[i]);
			}
			resultList.sort();
			return resultList;
		} catch (Exception e) {
			// Any failure is printed and an empty list is returned instead of an exception.
			e.printStackTrace();
		}
		return new StringList();
	}

	/**
	 * Gets the currency of user
	 *
	 * @param context
	 *            Context of the person logged in
	 * @return String value of currency
	 * @throws Exception
	 *             if the operation fails
	 */
	public static String getUserPreferenceCurrency(Context context) throws Exception {
		String strPreferenceCurrancy = "";
		try {
			String command = new StringBuilder("print person \"").append(PersonUtil.getPersonObject(context).getName())
					.append("\"").append(" select property[preference_Currency].value dump").toString();
			String strUserPreferenceCurrancy = MqlUtil.mqlCommand(context, command);
			// With no stored currency, the localised "as entered" label is used.
			if (strUserPreferenceCurrancy == null || strUserPreferenceCurrancy.trim().length() == 0) {

				strUserPreferenceCurrancy = EnoviaResourceBundle.getProperty(context,
						"emxApparelAcceleratorStringResource", context.getLocale(),
						"emxApparel.Currency.AsEntered");

			}
			strPreferenceCurrancy = strUserPreferenceCurrancy;
		} catch (Exception e) {
			throw e;
		}
		return strPreferenceCurrancy;
	}

	/**
	 * Reserves the next number of the unique identifier sequence object.
	 *
	 * @param context
	 *            Context of the person logged in
	 * @return the reserved number
	 * @throws Exception
	 *             if the operation fails
	 */
	public String generateUniqueIdForBOMConnection(Context context) throws Exception {
		String strUniqueId = "";

		BusinessObject busObj = new BusinessObject(ApparelDomainConstants.TYPE_SEQUENCE_ORDER,
				"UniqueIdentifierGenerator", "UniqueId",
				ApparelDomainConstants.VAULT_ESERVICE_ADMINISTRATION);
		DomainObject domSequenceOrder = DomainObject.newInstance(context, busObj);
		// Read, increment and write happen under the lock, so two callers in this JVM cannot get
		// the same number. Callers outside this JVM are not covered by it.
		synchronized (_lock) {
			String strSequenceOrder = domSequenceOrder.getInfo(context,
					ApparelDomainConstants.SELECT_ESERVICE_NEXT_NUMBER);
			BigInteger bigIntLicenseValue = new BigInteger(strSequenceOrder);
			BigInteger bigIntIncrementedValue = bigIntLicenseValue.add(BigInteger.valueOf(1));
			domSequenceOrder.setAttributeValue(context, ApparelDomainConstants.ATTRIBUTE_ESERVICE_NEXT_NUMBER,
					bigIntIncrementedValue.toString());
			// Returns the number read, not the incremented one: a stored "41" gives "41" and
			// leaves "42" for the next call. BigInteger keeps the counter from overflowing.
			strUniqueId = strSequenceOrder;
		}
		return strUniqueId;
	}

	/**
	 * Get the category name for the Season Plan tree
	 *
	 * @param context
	 *            context of the person logged in
	 * @param strObjectId
	 *            string value of object id
	 * @return string value of the category name
	 * @throws Exception
	 */
	public static String getSPTreeCategoryName(Context context, String strObjectId) throws Exception {
		String strTreeCategoryName = "";
		String strState = "";
		DomainObject dom = new DomainObject(strObjectId);
		try {
			strState = dom.getInfo(context, DomainObject.SELECT_CURRENT);
			strTreeCategoryName = EnoviaResourceBundle.getProperty(context,
					"emxApparel.SPTreeCategory.State" + strState);
		} catch (Exception exception) {
			// Any failure, including reading the state, is printed and rethrown as a configuration
			// message naming the state.
			exception.printStackTrace();
			throw new Exception(
					"Please configure property entry 'emxApparel.SPTreeCategory."
							+ strState + "' for tree category name for currect state of object");
		}
		return strTreeCategoryName;
	}

	/**
	 * Converts Object value to comma seperated string value.
	 * 
	 * @param objValue
	 *            object
	 * @throws Exception
	 *             if operation fails
	 */
	public static String getStringListAsString(Object objValue) throws Exception {
		return getStringListAsString(objValue, ",");
	}

	/**
	 * Converts Object value to string separated by comma or any given separator.
	 * 
	 * @param objValue
	 *            object
	 * @param sep
	 *            separator
	 * @throws Exception
	 *             if operation fails
	 */
	public static String getStringListAsString(Object objValue, String sep) throws Exception {
		StringBuilder value = new StringBuilder();
		// Null gives an empty string, and so do types other than String and StringList. A list [a,
		// b, c] with "," gives "a,b,c".
		if (objValue == null) {
			return value.toString();
		}
		if (objValue instanceof String) {
			value.append((String) objValue);
		} else if (objValue instanceof StringList) {
			StringList valueList = (StringList) objValue;
			for (int index = 0; index < valueList.size(); index++) {
				if (index > 0) {
					value.append(sep);
				}
				value.append((String) valueList.get(index));
			}
		}
		return value.toString();
	}

	/**
	 * Converts Object value into StringList.
	 * 
	 * @param objValue
	 *            object
	 * @throws Exception
	 *             if operation fails
	 */
	public static StringList getStringAsStringList(Object objValue) throws Exception {
		StringList value = new StringList();
		// Returns a new list. Null and other types give an empty list, while "" becomes one empty
		// element.
		if (objValue == null) {
			return value;
		}
		if (objValue instanceof String) {
			value.add((String) objValue);
		} else if (objValue instanceof StringList) {
			value.addAll((StringList) objValue);
		}
		return value;
	}

	/**
	 * Split given string with given seperator & return stringlist
	 *
	 * @param - String
	 * @param - String
	 *            (seperator)
	 * @return - stringlist after split
	 */
	public static StringList split(String str, String seperator) {
		StringList retuenerStringList = new StringList();
		// Separators longer than one character go through splitStringToArray and split on the
		// whole sequence, so "a::b" with "::" gives [a, b]. The separator must not be null, and an
		// empty one gives an empty list.
		if (seperator.length() > 1) {
			String[] resultArray = splitStringToArray(str, seperator);
			retuenerStringList = new StringList(resultArray.length);
			for (int i = 0; i < resultArray.length; i++) {
				retuenerStringList.add(resultArray[i]);
			}
		} else {
			if (str != null && seperator != null && seperator.length() == 1) {
				retuenerStringList = FrameworkUtil.split(str, seperator);
			}
		}
		return retuenerStringList;
	}

	/**
	 * Split given string with given seperator & return string array
	 *
	 * @param - String
	 * @param - String
	 *            (seperator)
	 * @return - string array after split
	 */
	public static String[] splitStringToArray(String str, String seperator) {
		Object retuenerStringArray = null;
		if (null != str) {
			if (!"".equals(seperator) && seperator != null) {
				StringBuffer seperatorChar = new StringBuffer();
				for (int idx = 0; idx < seperator.length(); idx++) {
					// Each character is backslash-escaped so regex metacharacters such as '|' or
					// '.' are matched literally; for example, "||" becomes \|\|.
					seperatorChar.append("\\");
					seperatorChar.append(seperator.charAt(idx));
				}
				// String.split drops trailing empty strings, so "a,b,," gives [a, b].
				retuenerStringArray = str.split(seperatorChar.toString());
			} else {
				// An empty separator returns the whole string as one element, and a null string
				// returns an empty array.
				retuenerStringArray = new String[] { str };
			}
		} else {
			retuenerStringArray = new String[] {};
		}
		return (String[]) retuenerStringArray;
	}

	/**
	 * Replaces meta characters from operation xml & makes it compatible for consumption.
	 * 
	 * @param inputStr
	 *            the input string.
	 * @param newlineParse
	 *            boolean value for newline parsing.
	 * @return compatible string in regards with xml.
	 */
	public static String prepareStrXMLCompatible(String inputStr, boolean newlineParse) {
		if (inputStr != null && !"".equals(inputStr)) {
			// '&' must be replaced first, otherwise the '&' in the entities added below would be
			// escaped again.
			inputStr = inputStr.replaceAll("&", "&amp;");
			inputStr = inputStr.replaceAll("'", "&apos;");
			inputStr = inputStr.replaceAll("\"", "&quot;");
			inputStr = inputStr.replaceAll("<", "&lt;");
			inputStr = inputStr.replaceAll(">", "&gt;");
			inputStr = inputStr.replaceAll("\\\\", "&#92;");
			// Runs after backslash escaping, so the backslash written here stays literal: a
			// newline becomes the two characters \ and n.
			if (newlineParse) {
				inputStr = inputStr.replaceAll("\\n", "\\\\n");
			}
		}
		return inputStr;
	}

	/**
	 * It will check type based on Products.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param strSelectedProductTypes
	 *            comma seperated string value of selected Product Type
	 * @return HashMap which holds the flag based on "Product Type".
	 * @throws Exception
	 *             if operation fails
	 */
	public static HashMap getSelectedProductTypesStatusMap(Context context, String strSelectedProductTypes)
			throws Exception {
		HashMap hmSelectedProductTypesMap = prepareSelectedProductTypesStatusMap();

		if (UIUtil.isNotNullAndNotEmpty(strSelectedProductTypes)) {
			StringList selectedProductList = split(strSelectedProductTypes, ",");
			int apparelTopsCount = 0;
			int apparelCount = 0;
			int accessoriesCount = 0;
			int footwearCount = 0;
			int hardGoodsCount = 0;
			String strType = "";
			for (int i = 0; i < selectedProductList.size(); i++) {
				strType = (String) selectedProductList.get(i);
				// A type can count in several categories. All-tops is tested before all-apparel,
				// so a list of tops sets both flags through getOnlyApparelTopsPTSelectedMap.
				if (mxType.isOfParentType(context, strType, ApparelDomainConstants.TYPE_TOPS)) {
					apparelTopsCount++;
				}
				if (mxType.isOfParentType(context, strType, ApparelDomainConstants.TYPE_APPAREL_PRODUCTS)) {
					apparelCount++;
				}
				if (mxType.isOfParentType(context, strType, ApparelDomainConstants.TYPE_FOOTWEAR_PRODUCTS)) {
					footwearCount++;
				}
				if (mxType.isOfParentType(context, strType, ApparelDomainConstants.TYPE_ACCESSORIES)) {
					accessoriesCount++;
				}
				if (mxType.isOfParentType(context, strType, ApparelDomainConstants.TYPE_HARD_GOODS)) {
					hardGoodsCount++;
				}
			}

			// Only a list whose every type falls in one category clears
			// moreThanOneCategorySelected. Mixed lists, and an empty input, keep the defaults.
			if (apparelTopsCount == selectedProductList.size()) {
				hmSelectedProductTypesMap = getOnlyApparelTopsPTSelectedMap(hmSelectedProductTypesMap);
			} else if (apparelCount == selectedProductList.size()) {
				hmSelectedProductTypesMap = getOnlyApparelPTSelectedMap(hmSelectedProductTypesMap);
			} else if (accessoriesCount == selectedProductList.size()) {
				hmSelectedProductTypesMap = getOnlyAccessoriesPTSelectedMap(hmSelectedProductTypesMap);
			} else if (footwearCount == selectedProductList.size()) {
				hmSelectedProductTypesMap = getOnlyFootwearPTSelectedMap(hmSelectedProductTypesMap);
			} else if (hardGoodsCount == selectedProductList.size()) {
				hmSelectedProductTypesMap = getOnlyHardGoodsPTSelectedMap(hmSelectedProductTypesMap);
			}
		}
		return hmSelectedProductTypesMap;
	}

	/**
	 * Creates the default product type flags, with more than one category selected.
	 * 
	 * @return HashMap which holds the flag based on "Product Type".
	 * @throws Exception
	 */
	public static HashMap prepareSelectedProductTypesStatusMap() throws Exception {
		// The defaults assume more than one category. Each getOnly... method below clears that
		// flag and sets its own, changing the given map in place.
		HashMap productTypeMap = new HashMap();
		productTypeMap.put("moreThanOneCategorySelected", true);
		productTypeMap.put("onlyApparelTopsSelected", false);
		productTypeMap.put("onlyApparelSelected", false);
		productTypeMap.put("onlyFootwearSelected", false);
		productTypeMap.put("onlyAccessoriesSelected", false);
		productTypeMap.put("onlyHardGoodsSelected", false);
		return productTypeMap;
	}

	/**
	 * Marks only apparel products as selected.
	 * 
	 * @param productTypeMap
	 *            the flag map to update
	 * @return HashMap which holds the flag based on "Product Type".
	 * @throws Exception
	 */
	public static HashMap getOnlyApparelPTSelectedMap(HashMap productTypeMap) throws Exception {
		productTypeMap.put("moreThanOneCategorySelected", false);
		productTypeMap.put("onlyApparelSelected", true);
		return productTypeMap;
	}

	/**
	 * Marks only apparel tops as selected.
	 * 
	 * @param productTypeMap
	 *            the flag map to update
	 * @return HashMap which holds the flag based on "Product Type".
	 * @throws Exception
	 */
	public static HashMap getOnlyApparelTopsPTSelectedMap(HashMap productTypeMap) throws Exception {
		productTypeMap.put("moreThanOneCategorySelected", false);
		productTypeMap.put("onlyApparelSelected", true);
		productTypeMap.put("onlyApparelTopsSelected", true);
		return productTypeMap;
	}

	/**
	 * Marks only accessories as selected.
	 * 
	 * @param productTypeMap
	 *            the flag map to update
	 * @return HashMap which holds the flag based on "Product Type".
	 * @throws Exception
	 */
	public static HashMap getOnlyAccessoriesPTSelectedMap(HashMap productTypeMap) throws Exception {
		productTypeMap.put("moreThanOneCategorySelected", false);
		productTypeMap.put("onlyAccessoriesSelected", true);
		return productTypeMap;
	}

	/**
	 * Marks only footwear as selected.
	 * 
	 * @param productTypeMap
	 *            the flag map to update
	 * @return HashMap which holds the flag based on "Product Type".
	 * @throws Exception
	 */
	public static HashMap getOnlyFootwearPTSelectedMap(HashMap productTypeMap) throws Exception {
		productTypeMap.put("moreThanOneCategorySelected", false);
		productTypeMap.put("onlyFootwearSelected", true);
		return productTypeMap;
	}

	/**
	 * Marks only hard goods as selected.
	 * 
	 * @param productTypeMap
	 *            the flag map to update
	 * @return HashMap which holds the flag based on "Product Type".
	 * @throws Exception
	 */
	public static HashMap getOnlyHardGoodsPTSelectedMap(HashMap productTypeMap) throws Exception {
		productTypeMap.put("moreThanOneCategorySelected", false);
		productTypeMap.put("onlyHardGoodsSelected", true);
		return productTypeMap;
	}

	/**
	 * It will set attribute as a Date value is modified, modified date, modified user Name.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param objectId
	 *            string value of object id
	 * @throws Exception
	 */
	public static void setProductModifierInfo(Context context, String objectId) throws Exception {
		try {
			// Update transaction; on failure it is aborted and the exception is rethrown.
			ContextUtil.startTransaction(context, true);
			DomainObject domainObject = DomainObject.newInstance(context, objectId);
			// Only kinds of Products get the flag. Other objects are left unchanged, but the
			// transaction still commits.
			if ("TRUE".equals(
					domainObject.getInfo(context, ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS))) {
				Date currentDate = new Date();
				// Locale.US keeps any text in the date pattern independent of the server's default
				// locale.
				String modifiedDate = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US)
						.format(currentDate);
				StringBuffer inputValue = new StringBuffer();
				inputValue.append("<Product>");
				inputValue.append("<is_Product_Modified>");
				inputValue.append("TRUE");
				inputValue.append("</is_Product_Modified>");
				inputValue.append("<modified_By>");
				inputValue.append(context.getUser());
				inputValue.append("</modified_By>");
				inputValue.append("<modified_Date>");
				inputValue.append(modifiedDate);
				inputValue.append("</modified_Date>");
				inputValue.append("</Product>");
				domainObject.setAttributeValue(context, ApparelDomainConstants.ATTRIBUTE_IS_MODIFIED_IN_ENOVIA,
						inputValue.toString());
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * It will get the attribute value to Map when Attribute value is modified, modified date, modified user Name.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param objectId
	 *            string value of object id
	 * @throws Exception
	 */
	public static Map getProductModifier(Context context, String objectId) throws Exception {
		Map productMap = new HashMap();
		try {
			// Read-only transaction.
			ContextUtil.startTransaction(context, false);
			DomainObject domainObject = DomainObject.newInstance(context, objectId);
			String xmlInput = domainObject.getInfo(context, ApparelDomainConstants.SELECT_IS_MODIFIED_IN_ENOVIA);
			if (UIUtil.isNotNullAndNotEmpty(xmlInput)) {
				SAXBuilder saxBuilder = new SAXBuilder();
				// The stored value never carries a DOCTYPE; refuse one to keep external entities out
				saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				Element rootElement = saxBuilder.build(new StringReader(xmlInput)).getRootElement();
				// getChildText gives null for a missing element, so after resetProductModifier,
				// modified_By and modified_Date map to null.
				String isProductModified = rootElement.getChildText("is_Product_Modified");
				String modifiedBy = rootElement.getChildText("modified_By");
				String modifiedDate = rootElement.getChildText("modified_Date");
				productMap.put("is_Product_Modified", isProductModified);
				productMap.put("modified_By", modifiedBy);
				productMap.put("modified_Date", modifiedDate);
			} else {
				// An empty attribute yields only is_Product_Modified = FALSE; the other two keys
				// are absent.
				productMap.put("is_Product_Modified", "FALSE");
			}

			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			throw e;
		}
		return productMap;
	}

	/**
	 * It will set the attribute value to default when attribute value is optionally to "false".
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param objectId
	 *            string value of object id
	 * @throws Exception
	 */
	public static void resetProductModifier(Context context, String objectId) throws Exception {
		try {
			ContextUtil.startTransaction(context, true);
			DomainObject domainObject = DomainObject.newInstance(context, objectId);
			if ("TRUE".equals(
					domainObject.getInfo(context, ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS))) {
				StringBuffer inputValue = new StringBuffer();
				inputValue.append("<Product>");
				inputValue.append("<is_Product_Modified>");
				// Writes only the flag, dropping the previous modified_By and modified_Date.
				inputValue.append("FALSE");
				inputValue.append("</is_Product_Modified>");
				inputValue.append("</Product>");
				domainObject.setAttributeValue(context, ApparelDomainConstants.ATTRIBUTE_IS_MODIFIED_IN_ENOVIA,
						inputValue.toString());
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * It will connect the existing product to product family.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param strProductOrVersionId
	 *            string value of selected product
	 * @param strProductFamilyId
	 *            string value of object id
	 * @throws Exception
	 */
	public static void associateProductToProductFamily(Context context, String strProductOrVersionId,
			String strProductFamilyId) throws Exception {
		try {
			// Nothing happens when either id is empty.
			if (UIUtil.isNotNullAndNotEmpty(strProductOrVersionId)
					&& UIUtil.isNotNullAndNotEmpty(strProductFamilyId)) {
				ContextUtil.startTransaction(context, true);
				StringList strProduct = new StringList();
				strProduct.addElement(strProductOrVersionId);

				Map selectedProductMap = getToBeAssociateProductInfo(context, strProductOrVersionId);
				Map familyProductMap = getProductFamilyInfo(context, strProductFamilyId);
				// Order matters. Both info maps are read before anything is deleted or
				// disconnected, so the seasonal plan step below works on the product's relations
				// as they were before association. strProduct may grow during this call.
				disconnectOrDeleteUnwantedRelIds(context, selectedProductMap, strProduct);
				addProductsToProductFamily(context, strProductFamilyId, strProduct);
				addProductToProductFamilySeasonalPlan(context, selectedProductMap, familyProductMap);
				connectPFDesignerSpecToProduct(context, strProduct, familyProductMap);

				ContextUtil.commitTransaction(context);
			}
		} catch (Exception exception) {
			// Any failure rolls back the whole association, is printed and is rethrown to the
			// caller.
			ContextUtil.abortTransaction(context);
			exception.printStackTrace();
			throw exception;
		}
	}

	/**
	 * It will disconnect unwanted Rel IDs while connect existing product to product family.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param selectedProductMap
	 *            Map
	 * @param productList
	 *            String List
	 * @throws Exception
	 */
	private static void disconnectOrDeleteUnwantedRelIds(Context context, Map selectedProductMap, StringList productList)
			throws Exception {
		try {
			String strProductVersionSelect = "from[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION
					+ "].to.id";
			String strProductVersionIdSelect = "from[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION
					+ "].id";
			// This is the caller's list, not a copy. Version ids added below are also seen by the
			// later steps of associateProductToProductFamily, so those versions are added to the
			// family and receive the family's designer spec too.
			StringList newObjectIdList = productList;
			String SELECT_VERSION_RELATIONSHIP_ID = "to[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION
					+ "].id";
			String SELECT_COMPANY_PRODUCT_RELATIONSHIP_ID = "to[" + ApparelDomainConstants.RELATIONSHIP_COMPANY_PRODUCT
					+ "].id";
			String SELECT_DEPARTMENT_RESPONSIBLE_RELATIONSHIP_ID = "to["
					+ ApparelDomainConstants.RELATIONSHIP_RESPONSIBLE_DEPARTMENT + "].id";
			String EBOM_FROM_SELECTABLE_ID = "from[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM
					+ "].to.id";
			String SELECT_RELATIONSHIP_DIMENSION_HOLDER = "from["
					+ ApparelDomainConstants.RELATIONSHIP_DIMENSION_HOLDER + "].to.id";
			String strIsVersion = (String) selectedProductMap.get(ApparelDomainConstants.SELECT_IS_VERSION);
			StringList disconnectRelIdList = new StringList();
			// A missing or unexpected isVersion value takes the version branch.
			if ("FALSE".equalsIgnoreCase(strIsVersion)) {
				// For a base product, its versions join the list to be added to the family, its
				// outgoing version relationships are dropped, and objects below it are deleted.
				StringList strVersionIds = (StringList) selectedProductMap.get(strProductVersionSelect);
				StringList strVersionFromRelIds = (StringList) selectedProductMap.get(strProductVersionIdSelect);
				String strToProductId = (String) selectedProductMap.get(EBOM_FROM_SELECTABLE_ID);
				StringList variantRelID = (StringList) selectedProductMap
						.get(ApparelDomainConstants.SELECT_RELATIONSHIP_BOM_VARIANT);
				StringList deleteIdList = (StringList) selectedProductMap.get(SELECT_RELATIONSHIP_DIMENSION_HOLDER);
				if (strVersionIds != null && strVersionIds.size() > 0) {
					newObjectIdList.addAll(strVersionIds);
				}
				if (strVersionFromRelIds != null && strVersionFromRelIds.size() > 0) {
					disconnectRelIdList.addAll(strVersionFromRelIds);
				}

				// BOM variant objects are deleted only when the product has an EBOM target.
				// Dimension holder objects are deleted either way.
				if (UIUtil.isNotNullAndNotEmpty(strToProductId)) {
					if (deleteIdList == null) {
						deleteIdList = new StringList();
					}
					deleteIdList.add(strToProductId);
					if (variantRelID != null && variantRelID.size() > 0) {
						deleteIdList.addAll(variantRelID);
					}
				}
				if (deleteIdList != null && deleteIdList.size() > 0) {
					// This deletes the objects themselves, not only their relationships, inside
					// the caller's transaction.
					DomainObject.deleteObjects(context, (String[]) deleteIdList.toArray(new String[0]));
				}
			} else {
				// A version only loses the relationship from its current parent, so it can be
				// attached to the new family.
				String strVersionToRelId = (String) selectedProductMap.get(SELECT_VERSION_RELATIONSHIP_ID);
				if (UIUtil.isNotNullAndNotEmpty(strVersionToRelId)) {
					disconnectRelIdList.addElement(strVersionToRelId);
				}
			}

			if (GenericUtil.isNotNullOrEmptyList(disconnectRelIdList)) {
				String[] strArray = new String[disconnectRelIdList.size()];
				disconnectRelIdList.toArray(strArray);
				DomainRelationship.disconnect(context, strArray);
			}
		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Gets info information related to selected product
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @return map object that holds info information related to selected product
	 * @throws Exception
	 *             - If the operation fails
	 */
	private static Map getToBeAssociateProductInfo(Context context, String strProductOrVersionId) throws Exception {
		try {
			DomainObject domProductObject = DomainObject.newInstance(context, strProductOrVersionId);
			String strProductVersionSelect = "from[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION
					+ "].to.id";
			String strProductVersionIdSelect = "from[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION
					+ "].id";
			String SELECT_VERSION_RELATIONSHIP_ID = "to[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION
					+ "].id";
			String EBOM_FROM_RELATIONSHIP_ID = "from[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM + "].id";
			String SELECT_COMPANY_PRODUCT_RELATIONSHIP_ID = "to[" + ApparelDomainConstants.RELATIONSHIP_COMPANY_PRODUCT
					+ "].id";
			String SELECT_DEPARTMENT_RESPONSIBLE_RELATIONSHIP_ID = "to["
					+ ApparelDomainConstants.RELATIONSHIP_RESPONSIBLE_DEPARTMENT + "].id";
			String SELECT_VERSION_COMPANY_PRODUCT_RELATIONSHIP_ID = "from["
					+ ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION + "].to.to["
					+ ApparelDomainConstants.RELATIONSHIP_COMPANY_PRODUCT + "].id";
			String SELECT_VERSION_DEPARTMENT_RESPONSIBLE_RELATIONSHIP_ID = "from["
					+ ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION + "].to.to["
					+ ApparelDomainConstants.RELATIONSHIP_RESPONSIBLE_DEPARTMENT + "].id";
			String EBOM_FROM_SELECTABLE_ID = "from[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM
					+ "].to.id";
			String SELECT_RELATIONSHIP_DIMENSION_HOLDER = "from["
					+ ApparelDomainConstants.RELATIONSHIP_DIMENSION_HOLDER + "].to.id";
			String PLANNED_PRODUCT_FROM_SELECTABLE_ID = "to[" + ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT
					+ "].from.id";
			String DROPPED_PRODUCT_FROM_SELECTABLE_ID = "to[" + ApparelDomainConstants.RELATIONSHIP_DROPPED_PRODUCT
					+ "].from.id";
			String PLACEHOLDER_FROM_SELECTABLE_ID = "to[" + ApparelDomainConstants.RELATIONSHIP_PLACE_HOLDER_PRODUCT
					+ "].businessobject.current";
			String SELECT_VERSION_PRODUCTFAMILY_RELATIONSHIP_ID = "to["
					+ ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION + "].from["
					+ ApparelDomainConstants.TYPE_PRODUCT_FAMILY + "].id";
			StringList selectStmts = new StringList();
			selectStmts.addElement(ApparelDomainConstants.SELECT_IS_VERSION);
			selectStmts.addElement(ApparelDomainConstants.ATTRIBUTE_VERSION_PURPOSE);
			selectStmts.addElement(strProductVersionSelect);
			selectStmts.addElement(strProductVersionIdSelect);
			selectStmts.addElement(SELECT_VERSION_RELATIONSHIP_ID);
			selectStmts.addElement(EBOM_FROM_RELATIONSHIP_ID);
			selectStmts.addElement(SELECT_COMPANY_PRODUCT_RELATIONSHIP_ID);
			selectStmts.addElement(SELECT_DEPARTMENT_RESPONSIBLE_RELATIONSHIP_ID);
			selectStmts.addElement(SELECT_VERSION_COMPANY_PRODUCT_RELATIONSHIP_ID);
			selectStmts.addElement(SELECT_VERSION_DEPARTMENT_RESPONSIBLE_RELATIONSHIP_ID);
			selectStmts.addElement(EBOM_FROM_SELECTABLE_ID);
			selectStmts.addElement(SELECT_RELATIONSHIP_DIMENSION_HOLDER);
			selectStmts.addElement(PLANNED_PRODUCT_FROM_SELECTABLE_ID);
			selectStmts.addElement(DROPPED_PRODUCT_FROM_SELECTABLE_ID);
			selectStmts.addElement(ApparelDomainConstants.SELECT_RELATIONSHIP_BOM_VARIANT);
			selectStmts.addElement(SELECT_VERSION_PRODUCTFAMILY_RELATIONSHIP_ID);
			selectStmts.addElement(PLACEHOLDER_FROM_SELECTABLE_ID);
			// Registering these selects as multi-valued makes getInfo return them as StringList,
			// even when there is only one value, and disconnectOrDeleteUnwantedRelIds casts them
			// to StringList. The registration goes on a static list shared by all callers.
			DomainObject.MULTI_VALUE_LIST.add(strProductVersionSelect);
			DomainObject.MULTI_VALUE_LIST.add(strProductVersionIdSelect);
			DomainObject.MULTI_VALUE_LIST.add(SELECT_VERSION_COMPANY_PRODUCT_RELATIONSHIP_ID);
			DomainObject.MULTI_VALUE_LIST.add(SELECT_VERSION_DEPARTMENT_RESPONSIBLE_RELATIONSHIP_ID);
			DomainObject.MULTI_VALUE_LIST.add(SELECT_RELATIONSHIP_DIMENSION_HOLDER);
			DomainObject.MULTI_VALUE_LIST.add(ApparelDomainConstants.SELECT_RELATIONSHIP_BOM_VARIANT);
			Map productMap = domProductObject.getInfo(context, selectStmts);
			String strIsVersion = (String) productMap.get(ApparelDomainConstants.SELECT_IS_VERSION);
			// For a version, the version relationship id is read again as a single value, so the
			// map holds a String, which disconnectOrDeleteUnwantedRelIds casts to String.
			if ("TRUE".equalsIgnoreCase(strIsVersion)) {
				String attrDocDoc = domProductObject.getInfo(context, SELECT_VERSION_RELATIONSHIP_ID);
				productMap.put(SELECT_VERSION_RELATIONSHIP_ID, attrDocDoc);
			}
			// The id is put in the map so that addProductToProductFamilySeasonalPlan can read it
			// from there.
			productMap.put(DomainObject.SELECT_ID, strProductOrVersionId);
			return productMap;
		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Gets info information related to product family
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param strTemplateFamilyId
	 *            - id of the product family object
	 * @return map object that holds selectables information about the product family
	 * @throws Exception
	 *             - If the operation fails
	 */
	private static Map getProductFamilyInfo(Context context, String strTemplateFamilyId) throws Exception {
		try {
			DomainObject domSeasonalPlanObject = DomainObject.newInstance(context, strTemplateFamilyId);
			final String PRODUCT_FAMILY_COMPANY_RELATIONSHIP_ID = "to["
					+ ApparelDomainConstants.RELATIONSHIP_COMPANY_PRODUCT + "].from.id";
			final String PRODUCT_FAMILY_DEPARTMENT_RESPONSIBLE_RELATIONSHIP_ID = "to["
					+ ApparelDomainConstants.RELATIONSHIP_RESPONSIBLE_DEPARTMENT + "].from.id";
			final String SELECT_PLANNED_PRODUCT_FAMILY_FROM_ID = "to["
					+ ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT_FAMILY + "].from.id";
			StringList selectStmts = new StringList();
			selectStmts.addElement(PRODUCT_FAMILY_COMPANY_RELATIONSHIP_ID);
			selectStmts.addElement(PRODUCT_FAMILY_DEPARTMENT_RESPONSIBLE_RELATIONSHIP_ID);
			selectStmts.addElement(SELECT_PLANNED_PRODUCT_FAMILY_FROM_ID);
			selectStmts.addElement(ApparelDomainConstants.SELECT_IS_KIND_OF_DESIGNER_SPEC);
			selectStmts.addElement(ApparelDomainConstants.SELECT_REFERENCE_DOCUMENT_TO_ID);
			DomainObject.MULTI_VALUE_LIST.add(ApparelDomainConstants.SELECT_IS_KIND_OF_DESIGNER_SPEC);
			DomainObject.MULTI_VALUE_LIST.add(ApparelDomainConstants.SELECT_REFERENCE_DOCUMENT_TO_ID);

			Map productFamilyMap = domSeasonalPlanObject.getInfo(context, selectStmts);
			productFamilyMap.put(DomainObject.SELECT_ID, strTemplateFamilyId);
			return productFamilyMap;
		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Connects the product family's company and responsible department to the given products.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param productFamilyMap
	 *            Map holding the product family's company and department ids
	 * @param strtoObjectId
	 *            String List of the product ids
	 * @throws Exception
	 */
	private static void inheritCompanyAndDepartmentFromProductFamily(Context context, Map productFamilyMap,
			StringList strtoObjectId) throws Exception {
		try {
			final String PRODUCT_FAMILY_COMPANY_RELATIONSHIP_ID = "to["
					+ ApparelDomainConstants.RELATIONSHIP_COMPANY_PRODUCT + "].from.id";
			final String PRODUCT_FAMILY_DEPARTMENT_RESPONSIBLE_RELATIONSHIP_ID = "to["
					+ ApparelDomainConstants.RELATIONSHIP_RESPONSIBLE_DEPARTMENT + "].from.id";

			String strCompanyId = (String) productFamilyMap.get(PRODUCT_FAMILY_COMPANY_RELATIONSHIP_ID);
			String strDepartmentId = (String) productFamilyMap.get(PRODUCT_FAMILY_DEPARTMENT_RESPONSIBLE_RELATIONSHIP_ID);
			// Both ids must be present, otherwise nothing is connected. Each product gets a
			// company product relationship from the family's company and a responsible department
			// relationship from its department.
			if (UIUtil.isNotNullAndNotEmpty(strCompanyId) && UIUtil.isNotNullAndNotEmpty(strDepartmentId)
					&& strtoObjectId != null) {
				String[] arrObjectId = (String[]) strtoObjectId.toArray(new String[0]);
				DomainObject domCompanyObject = DomainObject.newInstance(context, strCompanyId);
				DomainObject domDepartmentObject = DomainObject.newInstance(context, strDepartmentId);
				domCompanyObject.addFromObjects(context,
						new RelationshipType(ApparelDomainConstants.RELATIONSHIP_COMPANY_PRODUCT), arrObjectId);
				domDepartmentObject.addFromObjects(context,
						new RelationshipType(ApparelDomainConstants.RELATIONSHIP_RESPONSIBLE_DEPARTMENT), arrObjectId);
			}
		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Replaces the products' designer spec reference documents with the one of the product family.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param productObjectList
	 *            String List of the product ids
	 * @param productFamilyInfoMap
	 *            Map holding the product family info
	 * @throws Exception
	 */
	private static void connectPFDesignerSpecToProduct(Context context, StringList productObjectList,
			Map productFamilyInfoMap) throws Exception {
		// On the family side this is the designer spec object id. The products' existing designer
		// spec relationships are collected next.
		String strDesingerSpecSelectedId = getConnectedDesignerSpecId(productFamilyInfoMap);
		StringList disconnectRelIds = new StringList();
		boolean isTriggerOff = false;
		StringList objectSelect = new StringList();
		objectSelect.addElement(ApparelDomainConstants.SELECT_IS_KIND_OF_DESIGNER_SPEC);
		objectSelect.addElement(ApparelDomainConstants.SELECT_REFERENCE_DOCUMENT_REL_ID);
		DomainObject.MULTI_VALUE_LIST.add(ApparelDomainConstants.SELECT_IS_KIND_OF_DESIGNER_SPEC);
		DomainObject.MULTI_VALUE_LIST.add(ApparelDomainConstants.SELECT_REFERENCE_DOCUMENT_REL_ID);

		String[] productObjectId = (String[]) productObjectList.toArray(new String[productObjectList.size()]);
		MapList objectInfoList = (DomainObject.getInfo(context, productObjectId, objectSelect));
		for (int i = 0; i < objectInfoList.size(); i++) {
			Map productMap = (Map) objectInfoList.get(i);
			if (productMap != null && !productMap.isEmpty()) {
				String productAssignedId = getConnectedDesignerSpecId(productMap);
				if (UIUtil.isNotNullAndNotEmpty(productAssignedId)) {
					disconnectRelIds.addElement(productAssignedId);
				}
			}
		}
		try {
			// Set before the first "trigger off" so that an exception anywhere in the block turns
			// triggers back on in finally. It is cleared only after both steps finish, and each
			// step re-enables triggers itself.
			isTriggerOff = true;
			if (disconnectRelIds.size() > 0) {
				// Mark it as off the trigger.
				MqlUtil.mqlCommand(context, "trigger off", true);
				// Triggers are off only around each disconnect and connect.
				DomainRelationship.disconnect(context,
						(String[]) disconnectRelIds.toArray(new String[disconnectRelIds.size()]));
				// Enable the triggers.
				MqlUtil.mqlCommand(context, "trigger on", true);
			}

			// With no designer spec on the family, products end up with none, since their existing
			// ones are still disconnected above.
			if (UIUtil.isNotNullAndNotEmpty(strDesingerSpecSelectedId)) {
				// Mark it as off the trigger.
				MqlUtil.mqlCommand(context, "trigger off", true);
				DomainRelationship.connect(context,
						DomainObject.newInstance(context, strDesingerSpecSelectedId),
						ApparelDomainConstants.RELATIONSHIP_REFERENCE_DOCUMENT, false,
						(String[]) productObjectList.toArray(new String[productObjectList.size()]));
				// Enable the triggers.
				MqlUtil.mqlCommand(context, "trigger on", true);
			}
			isTriggerOff = false;
		} finally {
			if (isTriggerOff)
				MqlUtil.mqlCommand(context, "trigger on", true);
		}
	}

	/**
	 * It will get the Designer Spec Connected ID.
	 * 
	 * @param objectMap
	 *            Map holding the reference document and designer spec selectables
	 * @return string value of relationship id.
	 * @throws Exception
	 */
	private static String getConnectedDesignerSpecId(Map objectMap) throws Exception {
		String strDesingerSpecSelectedId = "";

		if (objectMap != null) {
			StringList objectIdList = convertObjectToStringList(
					objectMap.get(ApparelDomainConstants.SELECT_REFERENCE_DOCUMENT_TO_ID));
			// Product maps carry the relationship id select, so for products this yields reference
			// document relationship ids to disconnect. The family map has only the to-id select
			// and yields the designer spec object id to connect.
			if (objectMap.containsKey(ApparelDomainConstants.SELECT_REFERENCE_DOCUMENT_REL_ID)) {
				objectIdList = convertObjectToStringList(
						objectMap.get(ApparelDomainConstants.SELECT_REFERENCE_DOCUMENT_REL_ID));
			}

			StringList isDesignerSpecList = convertObjectToStringList(
					objectMap.get(ApparelDomainConstants.SELECT_IS_KIND_OF_DESIGNER_SPEC));
			// The two lists are parallel: the i-th flag says whether the i-th reference document
			// is a designer spec, so objectIdList must be at least as long. The first TRUE wins:
			// flags [FALSE, TRUE] with ids [r1, r2] give "r2". With no TRUE the result is an empty
			// string.
			for (int objCnt = 0; null != isDesignerSpecList && objCnt < isDesignerSpecList.size(); objCnt++) {
				if ("TRUE".equals((String) isDesignerSpecList.get(objCnt))) {
					strDesingerSpecSelectedId = (String) objectIdList.get(objCnt);
					break;
				}
			}
		}
		return strDesingerSpecSelectedId;
	}

	/**
	 * Adds each of the given products to the product family.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param strProductFamilyId
	 *            string value of Product family id
	 * @param strProduct
	 *            String List of the product ids
	 * @throws Exception
	 */
	public static void addProductsToProductFamily(Context context, String strProductFamilyId, StringList strProduct)
			throws Exception {
		for (int i = 0; i < strProduct.size(); i++) {
			addProductToProductFamily(context, strProductFamilyId, strProduct.get(i).toString());
		}
	}

	/**
	 * Marks the product as a product family version and connects it to the product family.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param strProductFamilyId
	 *            string value of Product family id
	 * @param strProductOrVersionId
	 *            string value of product or version id
	 * @throws Exception
	 */
	public static void addProductToProductFamily(Context context, String strProductFamilyId,
			String strProductOrVersionId) throws Exception {
		try {
			if (UIUtil.isNotNullAndNotEmpty(strProductFamilyId)
					&& UIUtil.isNotNullAndNotEmpty(strProductOrVersionId)) {
				DomainObject domTargetObject = DomainObject.newInstance(context, strProductOrVersionId);

				HashMap attributeMap = new HashMap();
				attributeMap.put(ApparelDomainConstants.ATTRIBUTE_IS_VERSION, "TRUE");
				attributeMap.put(ApparelDomainConstants.ATTRIBUTE_VERSION_PURPOSE,
						EnoviaResourceBundle.getProperty(context,
								"emxApparel.VersionPurpose.ProductFamilyVersion"));
				attributeMap.put(ApparelDomainConstants.ATTRIBUTE_USE_SKETCHES, "FALSE");
				attributeMap.put(ApparelDomainConstants.ATTRIBUTE_USE_MEASUREMENT_CHARTS, "FALSE");
				attributeMap.put(ApparelDomainConstants.ATTRIBUTE_USE_CONSTRUCTION_DETAILS, "FALSE");
				attributeMap.put(ApparelDomainConstants.ATTRIBUTE_USE_BILL_OF_LABOR, "FALSE");
				domTargetObject.setAttributeValues(context, attributeMap);
				DomainRelationship.connect(context, strProductFamilyId,
						ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION, strProductOrVersionId, true);
			}
		} catch (Exception exception) {
			// Failures are printed and rethrown, so the enclosing association is rolled back.
			exception.printStackTrace();
			throw exception;
		}
	}

	/**
	 * Connects the product as planned product of the product family's seasonal plan, unless it is already planned
	 * or dropped, or its placeholder is in a state other than adopted.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param productMap
	 *            Map
	 * @param productFamilyMap
	 *            Map
	 * @throws Exception
	 */
	private static void addProductToProductFamilySeasonalPlan(Context context, Map productMap, Map productFamilyMap)
			throws Exception {
		try {
			if (productMap != null && productFamilyMap != null) {

				String strProductId = (String) productMap.get(DomainObject.SELECT_ID);
				final String SELECT_PLANNED_PRODUCT_FAMILY_FROM_ID = "to["
						+ ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT_FAMILY + "].from.id";
				final String PLANNED_PRODUCT_FROM_SELECTABLE_ID = "to["
						+ ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT + "].from.id";
				final String DROPPED_PRODUCT_FROM_SELECTABLE_ID = "to["
						+ ApparelDomainConstants.RELATIONSHIP_DROPPED_PRODUCT + "].from.id";
				final String PLACEHOLDER_FROM_SELECTABLE_ID = "to["
						+ ApparelDomainConstants.RELATIONSHIP_PLACE_HOLDER_PRODUCT + "].businessobject.current";
				// Despite its name, this holds the from side of the family's planned product
				// family relationship. The product is connected as a planned product of that
				// object.
				String strProductFamilyId = (String) productFamilyMap.get(SELECT_PLANNED_PRODUCT_FAMILY_FROM_ID);
				String placeHolderCurrentState = (String) productMap.get(PLACEHOLDER_FROM_SELECTABLE_ID);
				// Connect only when the product has no placeholder state or its placeholder is in
				// the adopted state (compared ignoring case), and the product is neither planned
				// nor dropped yet.
				if (UIUtil.isNullOrEmpty(placeHolderCurrentState)
						|| (UIUtil.isNotNullAndNotEmpty(placeHolderCurrentState)
								&& ApparelDomainConstants.STATE_PLACE_HOLDER_PRODUCT_ADOPTED
										.equalsIgnoreCase(placeHolderCurrentState))) {
					if (UIUtil.isNotNullAndNotEmpty(strProductFamilyId)
							&& UIUtil.isNotNullAndNotEmpty(strProductId)) {
						String seasonalProductFromId = (String) productMap.get(PLANNED_PRODUCT_FROM_SELECTABLE_ID);
						String sourcingProductFromId = (String) productMap.get(DROPPED_PRODUCT_FROM_SELECTABLE_ID);
						if (UIUtil.isNullOrEmpty(seasonalProductFromId)
								&& UIUtil.isNullOrEmpty(sourcingProductFromId)) {
							DomainRelationship.connect(context, strProductFamilyId,
									ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT, strProductId, true);
						}
					}
				}
			}
		} catch (Exception exception) {
			// Failures are printed and swallowed, so the association goes on.
			exception.printStackTrace();
		}
	}

	/**
	 *
	 * @param context
	 * @param sTypeName
	 * @return Parent type for given type
	 * @throws Exception
	 *             if the operation fails
	 */
	public static String getParentType(Context context, String sTypeName) throws Exception {

		String ApparelParentSymbolicType = "";
		HashMap hmInfo = new HashMap();

		if (UIUtil.isNotNullAndNotEmpty(sTypeName)) {
			hmInfo = (HashMap) ConfigurationUtil.getTypeSpecificNodeObjectMap(context, sTypeName);
			ApparelParentSymbolicType = (String) hmInfo.get("name");
		}
		return ApparelParentSymbolicType;
	}

	/**
	 *
	 * @param context
	 * @param sTypeName
	 * @return Parent type are returned as sring list for given type
	 * @throws Exception
	 *             if the operation fails
	 */
	public static StringList getAllParentTypes(Context context, String sTypeName) throws Exception {
		StringList partentList = new StringList();
		if (UIUtil.isNotNullAndNotEmpty(sTypeName)) {
			try {
				// Parameters are bound through $1 to $4 rather than spliced into the command. The
				// result lists the name and up to three ancestor levels, separated by "|".
				String strResult = MqlUtil.mqlCommand(context, "print type $1 select name derived $2 $3 dump $4",
						new String[] { sTypeName.trim(), "derived.derived", "derived.derived.derived", "|" });
				partentList = FrameworkUtil.split(strResult, "|");
			} catch (Exception e) {
				throw e;
			}
		}
		return partentList;
	}

	/**
	 * It will check current state "Seasonal Plan".
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param currentState
	 *            parameter value of current state of the seasonal plan
	 * @return boolean value of selected state
	 * @throws Exception
	 */
	public static boolean isSeasonalPlanInValidState(Context context, String currentState) throws Exception {
		boolean isValidState = false;
		try {
			if (UIUtil.isNotNullAndNotEmpty(currentState)) {
				StringList validStatesList = FrameworkUtil
						.split(EnoviaResourceBundle.getProperty(context,
								"emxApparel.type_SeasonalPlan.ValidStates"), "\\,");
				// A state is valid only if it exactly matches an entry of the comma-separated
				// property, and an empty state is never valid. The three methods below follow the
				// same rule, each with its own property.
				if (null != validStatesList && validStatesList.contains(currentState)) {
					isValidState = true;
				}
			}
		} catch (Exception exception) {
			throw exception;
		}
		return isValidState;
	}

	/**
	 * It will check current state "Placeholder".
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param currentState
	 *            parameter value of current state of the placeholder
	 * @return boolean value of selected state
	 * @throws Exception
	 */
	public static boolean isPlaceholderInValidState(Context context, String currentState) throws Exception {
		boolean isValidState = false;
		try {
			if (UIUtil.isNotNullAndNotEmpty(currentState)) {
				StringList validStatesList = FrameworkUtil
						.split(EnoviaResourceBundle.getProperty(context,
								"emxApparel.type_Placeholder.ValidStates"), "\\,");
				if (null != validStatesList && validStatesList.contains(currentState)) {
					isValidState = true;
				}
			}
		} catch (Exception exception) {
			throw exception;
		}
		return isValidState;
	}

	/**
	 * It will check current state "Product Brief".
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param currentState
	 *            parameter value of current state of the product brief
	 * @return boolean value of selected state
	 * @throws Exception
	 */
	public static boolean isProductBriefInValidState(Context context, String currentState) throws Exception {
		boolean isValidState = false;
		try {
			if (UIUtil.isNotNullAndNotEmpty(currentState)) {
				StringList validStatesList = FrameworkUtil
						.split(EnoviaResourceBundle.getProperty(context,
								"emxApparel.type_ProductBrief.ValidStates"), "\\,");
				if (null != validStatesList && validStatesList.contains(currentState)) {
					isValidState = true;
				}
			}
		} catch (Exception exception) {
			throw exception;
		}
		return isValidState;
	}

	/**
	 * It will check current state "Products".
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param currentState
	 *            parameter value of current state of Products
	 * @return boolean value of selected state
	 * @throws Exception
	 */
	public static boolean isProductsInValidState(Context context, String currentState) throws Exception {
		boolean isValidState = false;
		try {
			if (UIUtil.isNotNullAndNotEmpty(currentState)) {
				StringList validStatesList = FrameworkUtil
						.split(EnoviaResourceBundle.getProperty(context,
								"emxApparel.type_Products.ValidStates"), "\\,");
				if (null != validStatesList && validStatesList.contains(currentState)) {
					isValidState = true;
				}
			}
		} catch (Exception exception) {
			throw exception;
		}
		return isValidState;
	}

	/**
	 * It will get the attribute value of product type.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param objectId
	 *            string value of object id
	 * @return string value of attribute value.
	 * @throws Exception
	 */
	public static String getProductTypeAttributeValue(Context context, String objectId) throws Exception {
		String strProductType = "";
		try {
			if (UIUtil.isNotNullAndNotEmpty(objectId)) {
				DomainObject domObject = DomainObject.newInstance(context, objectId);
				strProductType = domObject.getInfo(context, ApparelDomainConstants.SELECT_PRODUCT_TYPE);
			}
		} catch (Exception exception) {
			throw exception;
		}
		return strProductType;
	}

	/**
	 * It will get the attribute value of product type; for a product family it is taken from the object the BOM
	 * snapshot comes from.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param objectId
	 *            string value of object id
	 * @return string value of attribute value.
	 * @throws Exception
	 */
	public static String getProductTypeFromBOMSnapshot(Context context, String objectId) throws Exception {
		String strProductType = "";
		try {
			if (UIUtil.isNotNullAndNotEmpty(objectId)) {
				StringList selectList = new StringList();
				final String SELECT_PRODUCT_TYPE = ApparelDomainConstants.SELECT_PRODUCT_TYPE;
				final String SELECT_PRODUCT_SNAPSHOT = "to[" + ApparelDomainConstants.RELATIONSHIP_BOM_SNAPSHOT
						+ "].from.id";

				selectList.addElement(SELECT_PRODUCT_TYPE);
				selectList.addElement(SELECT_PRODUCT_SNAPSHOT);
				DomainObject domObject = DomainObject.newInstance(context, objectId);
				Map productBomMap = domObject.getInfo(context, selectList);
				strProductType = (String) productBomMap.get(SELECT_PRODUCT_TYPE);
				// For a product family, the type comes from the object on the from side of its BOM
				// snapshot relationship, one level only. When there is none, the result is empty.
				if (ApparelDomainConstants.TYPE_PRODUCT_FAMILY.equalsIgnoreCase(strProductType)) {
					String strProductSnapshooktId = (String) productBomMap.get(SELECT_PRODUCT_SNAPSHOT);
					strProductType = getProductTypeAttributeValue(context, strProductSnapshooktId);
				}
			}
		} catch (Exception exception) {
			throw exception;
		}
		return strProductType;
	}

	/**
	 * It will get the Parent Product type.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param productType
	 *            comma separated string value of selected product types
	 * @return string list that holds the productType.
	 * @throws Exception
	 */
	public static StringList getParentProductTypes(Context context, String productType) throws Exception {
		StringList returnStringList = new StringList();
		try {
			StringList selectProductTypelist = split(productType, ",");
			if (selectProductTypelist != null) {
				// The set removes duplicates, so two types with the same parent give one entry.
				// The order of the result is not kept.
				Set selectTypeSet = new HashSet();
				for (int i = 0; i < selectProductTypelist.size(); i++) {
					String strParent = getParentType(context, (String) selectProductTypelist.get(i));
					// The parent type name is looked up as a schema property to get the actual
					// type name.
					selectTypeSet.add(PropertyUtil.getSchemaProperty(context, strParent));
				}
				for (Iterator iterator = selectTypeSet.iterator(); iterator.hasNext();) {
					String selectTypeKey = (String) iterator.next();
					returnStringList.addElement(selectTypeKey);
				}
			}
		} catch (Exception exception) {
			throw exception;
		}
		return returnStringList;
	}

	/**
	 * This method accepts Object value returns and converts it into the StringList
	 * 
	 * @param objValue
	 *            - Object that holds String or StringList as Value
	 * @return StringList object that holds all the values present in objValue
	 *         Note : if obj is neither String or StringList, throws exception
	 * @throws Exception
	 *             - If objValue is not a String or a StringList
	 */
	public static StringList convertObjectToStringList(Object objValue) throws Exception {
		StringList returnList = new StringList();
		// Null or "" gives an empty list. Any type other than String or StringList throws, unlike
		// getStringAsStringList.
		if (objValue != null && !"".equals(objValue)) {
			if (objValue instanceof String) {
				returnList.addElement((String) objValue);
			} else if (objValue instanceof StringList) {
				returnList.addAll((StringList) objValue);
			} else {
				throw new Exception("objValue should be either String/StringList");
			}
		}
		return returnList;
	}

}
