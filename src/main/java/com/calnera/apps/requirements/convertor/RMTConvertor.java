package com.calnera.apps.requirements.convertor;

import matrix.db.Context;

/**
 * This is convertor interface, it will be used to implement all convertors
 * required on Reqmangement end. In lots of cases we need to convert rtf to html
 * data and some time we need to convert rtf data to ooxml data. so all
 * conversion related API should be here.
 *
 */
public interface RMTConvertor {

	/**
	 * This is only API for converting data any type
	 *
	 * @return converted data after successful conversion
	 * @throws Exception
	 *             ~ if conversion fails
	 */
	String convert() throws Exception;

	/**
	 * This is only API for converting data any type
	 *
	 * @param subConvertorSet
	 *            - which sub convertor to be used for conversion, it will be set
	 *
	 * @return converted data after successful conversion
	 * @throws Exception
	 *             ~ if conversion fails
	 */
	String convert(EConvertorSettings.SubConvertorSet subConvertorSet) throws Exception;

	/**
	 * @return conversion id by which , conversion make uniquely identify
	 */
	String getConversionID();

	/**
	 * Factory for creating required RMT convertor for convertion related
	 * requirement
	 * 
	 *
	 */
	class Factory {

		/**
		 * Factory method for creating RMT convertor
		 *
		 * @param conversionId
		 * @param convertorSet
		 * @param data
		 * @return the convertor, or null if data is null
		 */
		@SuppressWarnings("unchecked")
		static public RMTConvertor create(Context context, String conversionId,
						EConvertorSettings convertorSet, StringBuilder data) {
			// This test is false only when data is null, and then the factory returns null instead
			// of a convertor.
			if (data instanceof StringBuilder) {
				// A null convertorSet throws NullPointerException here, as a Java switch on an
				// enum does.
				switch (convertorSet) {
                                case RTF2HTML:
					return new RTF2HTML(context, conversionId, data);
                                case OOXML2HTML:
					return new RTF2HTML(context, conversionId, data);
                                // Any set without a case, such as RTF2OOXML, fails when the
                                // convertor is created, not later when convert is called.
                                default:
                                        throw new RuntimeException(
                                                        "Convertor mode not implemeted: " + convertorSet);
                                }
			} else {
				return null;
			}
		}
	}

}
