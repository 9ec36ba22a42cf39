/*
 * Holds four fixed name lists: the element names of XML Schema and of XSLT, written with the
 * prefixes xs and xsl, and the unprefixed attribute names of each language. Each list is kept in
 * alphabetical order of its names.
 */
package xmleditor.misc;

/**
 * Names of the XML Schema and XSLT languages, offered by the name completion.
 */
public class App
{
    /**
     * XML Schema element names, each written with the prefix xs, in alphabetical order of the
     * local names.
     */
    public static String[] xsdElemente = {"xs:all", "xs:annotation", "xs:any", "xs:anyAttribute", "xs:appinfo",
        "xs:attribute", "xs:attributeGroup", "xs:choice", "xs:complexContent", "xs:complexType",
        "xs:documentation", "xs:element", "xs:enumeration", "xs:extension", "xs:field", "xs:fractionDigits",
        "xs:group", "xs:import", "xs:include", "xs:key", "xs:keyref", "xs:length", "xs:list",
        "xs:maxExclusive", "xs:maxInclusive", "xs:maxLength", "xs:minExclusive", "xs:minInclusive",
        "xs:minLength", "xs:notation", "xs:pattern", "xs:redefine", "xs:restriction", "xs:schema",
        "xs:selector", "xs:sequence", "xs:simpleContent", "xs:simpleType", "xs:totalDigits", "xs:union",
        "xs:unique", "xs:whiteSpace"};

    /**
     * Attribute names of XML Schema elements. They carry no prefix, because these attributes are
     * in no namespace, and they are kept in alphabetical order.
     */
    public static String[] xsdAttribute = {"abstract", "attributeFormDefault", "base", "block", "blockDefault",
        "default", "elementFormDefault", "final", "finalDefault", "fixed", "form", "id", "itemType",
        "maxOccurs", "memberTypes", "minOccurs", "mixed", "name", "namespace", "nillable",
        "processContents", "ref", "refer", "schemaLocation", "source", "substitutionGroup",
        "targetNamespace", "type", "use", "value", "version", "xpath"};

    /**
     * XSLT element names written with the prefix xsl, in alphabetical order, so a name such as
     * xsl:copy comes just before xsl:copy-of.
     */
    public static String[] xslElemente = {"xsl:apply-imports", "xsl:apply-templates", "xsl:attribute",
        "xsl:attribute-set", "xsl:call-template", "xsl:choose", "xsl:comment", "xsl:copy", "xsl:copy-of",
        "xsl:decimal-format", "xsl:element", "xsl:fallback", "xsl:for-each", "xsl:if", "xsl:import",
        "xsl:include", "xsl:key", "xsl:message", "xsl:namespace-alias", "xsl:number", "xsl:otherwise",
        "xsl:output", "xsl:param", "xsl:preserve-space", "xsl:processing-instruction", "xsl:sort",
        "xsl:strip-space", "xsl:stylesheet", "xsl:template", "xsl:text", "xsl:transform", "xsl:value-of",
        "xsl:variable", "xsl:when", "xsl:with-param"};

    /**
     * Attribute names of XSLT elements, unprefixed and alphabetical. Names that both languages
     * share, such as name, namespace, use, value and version, also appear in xsdAttribute.
     */
    public static String[] xslAttribute = {"case-order", "cdata-section-elements", "count", "data-type",
        "disable-output-escaping", "doctype-public", "doctype-system", "elements", "encoding",
        "exclude-result-prefixes", "extension-element-prefixes", "format", "from", "grouping-separator",
        "grouping-size", "href", "indent", "lang", "letter-value", "level", "match", "media-type", "method",
        "mode", "name", "namespace", "omit-xml-declaration", "order", "priority", "select", "standalone",
        "terminate", "test", "use", "use-attribute-sets", "value", "version"};
}
