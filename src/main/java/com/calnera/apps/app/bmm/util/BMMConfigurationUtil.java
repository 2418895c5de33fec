/*
 * Reads BMM planning settings from the emxSourcingAccelerator resource properties: the level plans
 * are made for, and the greige and color issuing periods. Each period method first reads a base
 * value and returns it for the All level. For other levels it looks up a more specific key built
 * from the brand, and below Brand also the color, with spaces turned into underscores. A failed
 * specific lookup gives 0, not the base value.
 */
package com.calnera.apps.app.bmm.util;

import com.calnera.apps.app.bmm.BMMPlanForLevel;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.MissingResourceException;

public class BMMConfigurationUtil {

	private static final String REGISTER_SUIT = "emxSourcingAccelerator";
	private static final String RESX_KEY_PLAN_FOR_LEVEL = REGISTER_SUIT+".BMM.BMCPlanForLevel";
	private static final String RESX_KEY_GREGIE_ISSUE_PERIOD = REGISTER_SUIT+".BMM.GreigeIssuingPeriod";
	private static final String RESX_KEY_COLOR_ISSUE_PERIOD = REGISTER_SUIT+".BMM.ColorIssuingPeriod";

	/**
	 * Maps the property text onto a BMMPlanForLevel constant by its exact name; an unknown name or
	 * a failed read is printed and null is returned.
	 */
	public static BMMPlanForLevel getBMMPlanForLevel(){
		BMMPlanForLevel planForLevel = null;
		try {
			planForLevel = BMMPlanForLevel.valueOf(EnoviaResourceBundle.getProperty(RunningState.getContext(), RESX_KEY_PLAN_FOR_LEVEL));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (FrameworkException e) {
			e.printStackTrace();
		}
		return planForLevel;
	}

	/**
	 * A null planForLevel is neither All nor Brand, so it falls through to the brand-and-color
	 * key.
	 */
	public static int getGreigeIssuingPeriod(BMMPlanForLevel planForLevel, String brand, String color){
		int integer=0;

		try {
			integer = Integer.valueOf(EnoviaResourceBundle.getProperty(RunningState.getContext(), RESX_KEY_GREGIE_ISSUE_PERIOD));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (FrameworkException e) {
			e.printStackTrace();
		}

		if(BMMPlanForLevel.All.equals(planForLevel)){
			return integer;
		}

		// A null brand becomes an empty segment, so the Brand-level key then ends in a bare dot.
		String compositeKeyBrand = ((brand == null) ? "" : brand.replace(" ", "_"));

		if(BMMPlanForLevel.Brand.equals(planForLevel)){
			try {
				String resxKey = RESX_KEY_GREGIE_ISSUE_PERIOD +"." + compositeKeyBrand;
				integer = Integer.valueOf(EnoviaResourceBundle.getProperty(RunningState.getContext(), resxKey));
			} catch (MissingResourceException e) {
				integer = 0;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				integer = 0;
			} catch (FrameworkException e) {
				e.printStackTrace();
				integer = 0;
			}
			return integer;
		}

		// Example: brand "Blue Ridge" and color "Navy Blue" give the key ending
		// GreigeIssuingPeriod.Blue_Ridge.Navy_Blue. Unlike the color period, the color segment and
		// its dot are added even when the color is empty.
		String compositeKeyColor = ((color == null) ? "" : color.replace(" ", "_"));
		try {

			String resxKey = RESX_KEY_GREGIE_ISSUE_PERIOD +"."+ compositeKeyBrand +"."+ compositeKeyColor ;

			integer = Integer.valueOf(EnoviaResourceBundle.getProperty(RunningState.getContext(), resxKey));
		} catch (MissingResourceException e) {
			integer = 0;
		} catch (NumberFormatException e) {
			integer = 0;
		} catch (FrameworkException e) {
			integer = 0;
		}

		return integer;
	}

	/**
	 * Catches any exception at each lookup. It builds its key differently from
	 * getGreigeIssuingPeriod: the brand segment and its dot are left out for a null brand, and the
	 * color segment is left out when the color is null or empty.
	 */
	public static int getColorIssuingPeriod(BMMPlanForLevel planForLevel, String brand, String color){

		int integer = 0;
		try {
			integer = Integer.valueOf(EnoviaResourceBundle.getProperty(RunningState.getContext(), RESX_KEY_COLOR_ISSUE_PERIOD));
		} catch (Exception e) {
			e.printStackTrace();
		} 

		if(BMMPlanForLevel.All.equals(planForLevel)){
			return integer;
		}

		String compositeResKey = ((brand == null) ? "" : "." + brand.replace(" ", "_"));

		if(BMMPlanForLevel.Brand.equals(planForLevel)){

			try {
				String resxKey = RESX_KEY_COLOR_ISSUE_PERIOD + compositeResKey;
				integer = Integer.valueOf(EnoviaResourceBundle.getProperty(RunningState.getContext(), resxKey));
			} catch (Exception e) {
				integer = 0;
			} 
			return integer;
		}

		// Example: a null brand with color "Dark Red" gives a key ending
		// ColorIssuingPeriod.Dark_Red, and brand "North Line" with an empty color gives one ending
		// ColorIssuingPeriod.North_Line.
		if(color != null && color.length() > 0){
			compositeResKey = compositeResKey + "." + color.replace(" ", "_");
		}
		try {
			String resxKey = RESX_KEY_COLOR_ISSUE_PERIOD + compositeResKey;
			integer = Integer.valueOf(EnoviaResourceBundle.getProperty(RunningState.getContext(), resxKey));
		} catch (Exception e) {
			integer = 0;
		}

		return integer;
	}
	
}
