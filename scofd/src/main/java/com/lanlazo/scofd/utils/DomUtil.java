/*
 * Builds and parses dom4j XML in the OFD namespace with the "ofd" prefix. Document and element
 * creation put every name in that namespace, and each createElement overload goes through the map
 * version. parseText reads an XML string with external entities and external DTD loading turned
 * off, and sets the encoding to UTF-8 when the input declares none.
 */
package com.lanlazo.scofd.utils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class DomUtil {

    public final static String OFD_NAMESPACE_URI = "http://www.ofdspec.org/2016";
    /**
     * Names built with this QName serialise as ofd:Name and are bound to the URI above.
     */
    public final static Namespace OFD_NAMESPACE = new Namespace("ofd",OFD_NAMESPACE_URI);

    /**
     * 创建Document对象
     */
    public static Document createDocument(String rootElementName) {
        Document document = DocumentHelper.createDocument();
        // For example, createDocument("Document") yields a document whose root is ofd:Document.
        QName qName = new QName(rootElementName,OFD_NAMESPACE);
        Element element = DocumentHelper.createElement(qName);
        document.setRootElement(element);
        return document;
    }

    public static Document parseText(String text) throws DocumentException {
        SAXReader reader = new SAXReader();
        try {
            // 禁止解析外部实体和外部DTD
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            throw new DocumentException(e);
        }
        Document result = reader.read(new StringReader(text));
        // getXMLEncoding is null when the input has no encoding declaration, so UTF-8 is recorded
        // as the document's encoding.
        if (result.getXMLEncoding() == null) {
            result.setXMLEncoding("UTF-8");
        }
        return result;
    }


    /**
     * 创建Element
     */
    public static Element createElement(String elementName) {
        return createElement(elementName, new HashMap<>());
    }

    /**
     * 创建Element，并导入属性
     */
    public static Element createElement(String elementName, Map<String,String> attrs) {
        QName qName = new QName(elementName,OFD_NAMESPACE);
        Element element = DocumentHelper.createElement(qName);
        // A null or empty map gives an element with no attributes; otherwise each entry is added
        // as an unqualified attribute.
        if (null != attrs && attrs.size() > 0) {
            attrs.forEach(element::addAttribute);
        }
        return element;
    }

    public static Element createElement(String elementName, String text) {
        Element element = createElement(elementName, new HashMap<>());
        // The text is set after the element is created empty, so the element holds only this text
        // and has no attributes.
        element.setText(text);
        return element;
    }

}
