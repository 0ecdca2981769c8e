/*
 * SAX handler that collects, across one parse, the attributes of every element and the text read
 * while the most recently opened element has the local name color. Attributes go into a single map
 * keyed by qualified name, and an attribute with the same name on a later element overwrites the
 * earlier value. startDocument creates both collections, so the getters return null until a parse
 * has begun.
 */
package com.vivo.nightpearl.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ManifestHandler extends DefaultHandler {
    private Map<String,String> attributeMap;
    private String currentElement;
    private List<String> colorValues;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        attributeMap = new HashMap<>();
        colorValues = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        LogUtil.debug("ManifestHandler", "startElement: localName = " + localName+", qName = "+qName);

        currentElement = localName;
        for (int i = 0; i < attributes.getLength(); ++i) {
            String attributeName = attributes.getQName(i);
            String attributeValue = attributes.getValue(i);
            LogUtil.debug("ManifestHandler", "startElement: name = " + attributeName+", value = "+attributeValue);
            attributeMap.put(attributeName, attributeValue);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String s = new String(ch, start, length);
        LogUtil.debug("ManifestHandler", "characters: " + s);
        if ("color".equals(currentElement)) {
            // A parser may deliver one element's text in several characters calls, and each chunk
            // becomes its own list entry.
            colorValues.add(s);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Resetting here keeps text that follows a closing tag from being added as a color value.
        currentElement = null;
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }
    public Map<String, String> getAttributeMap() {
        LogUtil.debug("ManifestHandler", "getAttributeSet: "+ attributeMap);
        return attributeMap;
    }

    public List<String> getColorValues() {
        return colorValues;
    }
}
