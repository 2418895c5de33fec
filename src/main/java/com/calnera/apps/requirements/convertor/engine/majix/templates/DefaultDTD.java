/*
 * Builds a DTD as one string: parameter entities for shared content groups, a mydoc root with
 * optional metadata and title, headings nested from h1 down to h6, block elements such as
 * paragraphs, lists, tables, examples and definition lists, and inline formatting elements.
 * getDefaultDTD appends one declaration per line, joined by the platform line separator held in
 * the only field, and keeps no other state, so each call returns the same text.
 */
package com.calnera.apps.requirements.convertor.engine.majix.templates;

/** Generates a DTD and the blocks definitions of the blocks used by our conversion process.
 *
 */
public class DefaultDTD {
    /**
     * Read from the JVM system property when the object is created, so the line breaks in the
     * result follow the running platform.
     */
    private final String LS = System.getProperty("line.separator");

    /**
     * Declare a generic default DTD to use our conversion process.
     * @return generic DTD
     */
    public String getDefaultDTD() {
	// The parameter entities come first because a DTD parser only expands a %name; reference after
	// its declaration.
	String xml =      "<!ENTITY % section-content \"p|list|table|ex|dl|note|attention|toc\">" + LS;
		xml = xml + "<!ENTITY % inline-text \"b|i|u|c|v|emph|strong|prodname|jargon|tm|exemple|kw|toc\">" + LS;
		// Nests inline-text, so any element allowing %inline-element; accepts every inline-text
		// name plus graphic and link.
		xml = xml + "<!ENTITY % inline-element \"%inline-text;|graphic|link\">" + LS;
		xml = xml + "<!ENTITY % id \"id ID #IMPLIED\">" + LS;
		// The root may hold h1 or h2 directly, but only after all of its loose section content.
		xml = xml + "<!ELEMENT mydoc (info?, title?, (%section-content;)*, (h1|h2)*)>" + LS;
		xml = xml + "<!ELEMENT info (title?, subject?, author?, operator?, manager?, company?)>" + LS;
		xml = xml + "<!ELEMENT subject (#PCDATA)>" + LS;
		xml = xml + "<!ELEMENT author (#PCDATA)>" + LS;
		xml = xml + "<!ELEMENT operator (#PCDATA)>" + LS;
		xml = xml + "<!ELEMENT manager (#PCDATA)>" + LS;
		xml = xml + "<!ELEMENT company (#PCDATA)>" + LS;
		xml = xml + "<!ELEMENT title (#PCDATA|i|u|c)*>" + LS;
		xml = xml + "<!ATTLIST title %id;>" + LS;
		// Each heading must open with exactly one ht and may only contain the next level down, so
		// h6 admits no sub-headings.
		xml = xml + "<!ELEMENT h1 (ht, (%section-content;)*, h2*)>" + LS;
		xml = xml + "<!ATTLIST h1 %id;>" + LS;
		xml = xml + "<!ELEMENT h2 (ht, (%section-content;)*, h3*)>" + LS;
		xml = xml + "<!ATTLIST h2 %id;>" + LS;
		xml = xml + "<!ELEMENT h3 (ht, (%section-content;)*, h4*)>" + LS;
		xml = xml + "<!ATTLIST h3 %id;>" + LS;
		xml = xml + "<!ELEMENT h4 (ht, (%section-content;)*, h5*)>" + LS;
		xml = xml + "<!ATTLIST h4 %id;>" + LS;
		xml = xml + "<!ELEMENT h5 (ht, (%section-content;)*, h6*)>" + LS;
		xml = xml + "<!ATTLIST h5 %id;>" + LS;
		xml = xml + "<!ELEMENT h6 (ht, (%section-content;)*)>" + LS;
		xml = xml + "<!ATTLIST h6 %id;>" + LS;
		xml = xml + "<!ELEMENT ht (#PCDATA|%inline-text;)*>" + LS;
		xml = xml + "<!ATTLIST ht %id;>" + LS;
		xml = xml + "<!ELEMENT p (#PCDATA|%inline-element;)*>" + LS;
		xml = xml + "<!ATTLIST p %id;>" + LS;
		xml = xml + "<!ELEMENT note (#PCDATA|%inline-element;)*>" + LS;
		xml = xml + "<!ATTLIST note %id;>" + LS;
		xml = xml + "<!ELEMENT attention (#PCDATA|%inline-element;)*>" + LS;
		xml = xml + "<!ATTLIST attention %id;>" + LS;
		xml = xml + "<!ELEMENT b (#PCDATA|%inline-element;)*>" + LS;
		xml = xml + "<!ELEMENT i (#PCDATA|%inline-element;)*>" + LS;
		xml = xml + "<!ELEMENT u (#PCDATA|%inline-element;)*>" + LS;
		xml = xml + "<!ELEMENT v (#PCDATA|%inline-element;)*>" + LS;
		xml = xml + "<!ELEMENT c (#PCDATA|%inline-element;)*>" + LS;
		xml = xml + "<!ATTLIST c color CDATA #IMPLIED>" + LS;
		xml = xml + "<!ELEMENT emph (#PCDATA|%inline-element;)*>" + LS;
		xml = xml + "<!ELEMENT strong (#PCDATA|%inline-element;)*>" + LS;
		xml = xml + "<!ELEMENT prodname (#PCDATA|%inline-element;)*>" + LS;
		xml = xml + "<!ELEMENT jargon (#PCDATA|%inline-element;)*>" + LS;
		xml = xml + "<!ELEMENT tm (#PCDATA|%inline-element;)*>" + LS;
		xml = xml + "<!ELEMENT exemple (#PCDATA|%inline-element;)*>" + LS;
		xml = xml + "<!ELEMENT kw (#PCDATA|%inline-element;)*>" + LS;
		// Nested lists sit directly inside list, because item only takes paragraphs.
		xml = xml + "<!ELEMENT list (item|list)+>" + LS;
		xml = xml + "<!ATTLIST list style (bullet|numeric) #IMPLIED %id;>" + LS;
		xml = xml + "<!ELEMENT item (p*)>" + LS;
		xml = xml + "<!ATTLIST item %id;>" + LS;
		xml = xml + "<!ELEMENT graphic EMPTY>" + LS;
		xml = xml + "<!ATTLIST graphic url CDATA #IMPLIED %id;>" + LS;
		xml = xml + "<!ELEMENT table (row+)>" + LS;
		xml = xml + "<!ATTLIST table %id;>" + LS;
		xml = xml + "<!ELEMENT row (cell+)>" + LS;
		xml = xml + "<!ATTLIST row %id;>" + LS;
		// Cells accept a narrower set than section-content, with no tables, notes, attention
		// blocks or definition lists.
		xml = xml + "<!ELEMENT cell (p|list|ex)*>" + LS;
		xml = xml + "<!ATTLIST cell %id; width CDATA #IMPLIED>" + LS;
		xml = xml + "<!ELEMENT ex (xl*)>" + LS;
		xml = xml + "<!ATTLIST ex %id;>" + LS;
		xml = xml + "<!ELEMENT xl (#PCDATA|b|i|u|c|graphic|link)*>" + LS;
		xml = xml + "<!ELEMENT toc EMPTY>" + LS;
		xml = xml + "<!ELEMENT link (#PCDATA|b|i|u|c|graphic)*>" + LS;
		xml = xml + "<!ATTLIST link url CDATA #IMPLIED refid CDATA #IMPLIED>" + LS;
		xml = xml + "<!ELEMENT dl ((dt,dd)*)>" + LS;
		xml = xml + "<!ATTLIST dl %id;>" + LS;
		xml = xml + "<!ELEMENT dt (#PCDATA|%inline-text;)*>" + LS;
		xml = xml + "<!ATTLIST dt %id;>" + LS;
		xml = xml + "<!ELEMENT dd (#PCDATA|%inline-text;)*>" + LS;
		xml = xml + "<!ATTLIST dd %id;>" + LS;
		// General entities, so &undef; in a document expands to no text at all.
		xml = xml + "<!ENTITY undef \"\">" + LS;
		// The last declaration gets no trailing line separator.
		xml = xml + "<!ENTITY tab \" \">";
	return xml;
    }
}
