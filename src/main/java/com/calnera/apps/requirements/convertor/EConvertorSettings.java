package com.calnera.apps.requirements.convertor;

/**
 * Top-level conversion choice passed to RMTConvertor.Factory. The nested enums pick the engine and
 * the version label.
 */
public enum EConvertorSettings {

	/**
	 * This is convertor option can be used for converting rtf content to html
	 */
	RTF2HTML,
	/**
	 * This is convertor option can be used for converting rtf content to ooxml
	 */
	RTF2OOXML,
	/**
	 * This is convertor option can be used for converting ooxml content to html
	 */
	OOXML2HTML;

	/**
	 * To achieve convertor capability multiple conversion library needs to
	 * leverage. To indicate each conversion here is conversion set. Convertor
	 * library will access particular set of conversion library to achieve
	 * required conversion capability.
	 * 
	 * 
	 */
	public enum ConvertorSet {
		/**
		 * RTF data to HTML conversion
		 */
		RTF2HTML,

		/**
		 * RTF data to OOXML conversion
		 */
		RTF2OOXML,
		/**
		 * OOXML data to HTML conversion
		 */
		OOXML2HTML;
	}

	/**
	 * Conversion within a conversion set is also handled by multiple libraries.
	 * To identity library used for conversion sub convertor set is provided
	 * within a conversion set.
	 * 
	 * 
	 */
	public enum SubConvertorSet {
		/**
		 * this conversion sub set is relay on apache editor kit library
		 */
		APACHE_EDITOR_KIT,
		/**
		 * this conversion sub set is relay on Plum Majix SDK library
		 */
		MAJIX,
		/**
		 * this conversion sub set is relay on doc4j library
		 */
		DOC4J,

		/**
		 * this conversion sub set is relay on Aspose library
		 */
		ASPOSE;
	}

	/**
	 * Default convertor versions. The string form is the enum's simple class
	 * name followed by the version number.
	 */
	public enum DefaultConvertorVersion {
		/**
		 * Convertor version 1.0
		 */
		VERSION_ONE(DefaultConvertorVersion.class.getSimpleName() + "_1.0"),

		/**
		 * Convertor version 2.0
		 */
		VERSION_TWO(DefaultConvertorVersion.class.getSimpleName() + "_2.0");

		private final String _convertorVersion;

		private DefaultConvertorVersion(String convertorVersion) {
			_convertorVersion = convertorVersion;
		}

		/**
		 * Returns the built label, not the constant name, so name() and toString() differ. For
		 * example, VERSION_ONE prints as DefaultConvertorVersion_1.0 and VERSION_TWO prints as
		 * DefaultConvertorVersion_2.0.
		 */
		@Override
		public String toString() {
			return _convertorVersion;
		}
	}
}
