/*
 * SAX callback handler that collects package names and, for one version, item names from a config
 * XML as the parser walks it. DeviceUtils.isOverseas decides which element supplies packages:
 * "package" when it is true and "package_inland" when it is false. A "version_code" element whose
 * name equals versionCode opens a window in which "item" names are kept. The matching end tag
 * closes that window. The caller runs the parser with this handler first and reads getEnableList
 * afterwards.
 */
package com.vivo.nightpearl.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigXmlHandler extends DefaultHandler {

    /**
     * 存储包名
     */
    private List<String> enabledPackages = new ArrayList<>();

    /**
     * Item names gathered only while inTargetVersion is true.
     */
    private List<String> enabledItems = new ArrayList<>();

    /**
     * Read once when the class is initialised and compared with the name of each version_code
     * element.
     */
    private static String versionCode = DeviceUtils.getInstance().getVersionEntry();

    /**
     * True from the start tag of the matching version_code element to the next version_code end
     * tag. Items outside that span are skipped.
     */
    private boolean inTargetVersion = false;

    /**
     * 文档的开头
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    /**
     * 文档的结尾
     */
    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    /**
     * 元素的开头
     */
    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // The root and group elements carry nothing to collect and are skipped.
        if (localName == null
                || "nightpearl_congigs".equals(localName)
                || ("all_enable_app".equals(localName))) {
            return;
        } else if (DeviceUtils.getInstance().isOverseas() && "package".equals(localName)) {
            String pkg = attributes.getValue("name");
            // An absent or empty name attribute is stored as null, so the list can hold null
            // entries.
            pkg = (!TextUtils.isEmpty(pkg) && pkg.length() > 0) ? pkg : null;
            enabledPackages.add(pkg);
        } else if (!DeviceUtils.getInstance().isOverseas() && "package_inland".equals(localName)) {
            String pkg = attributes.getValue("name");
            pkg = (!TextUtils.isEmpty(pkg) && pkg.length() > 0) ? pkg : null;
            enabledPackages.add(pkg);
        } else if ("version_code".equals(localName)) {
            String code = attributes.getValue("name");
            // The call is made on versionCode, so a version_code element without a name never
            // matches.
            if (versionCode.equals(code)) {
                inTargetVersion = true;
            }
        } else if ("item".equals(localName)) {
            if (!inTargetVersion) {
                return;
            }
            String item = attributes.getValue("name");
            item = (!TextUtils.isEmpty(item) && item.length() > 0) ? item : null;
            enabledItems.add(item);
        }
    }

    /**
     * 元素的结尾
     */
    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        if (localName == null) {
            return;
        }
        if ("version_code".equals(localName)) {
            // Any closing version_code ends the window, matching or not.
            inTargetVersion = false;
        }
    }

    /**
     * 元素的内容
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
    }

    /**
     * 返回获取的包名列表
     */
    public List<String> getEnableList() {
        // Returns the live field, not a copy.
        LogUtil.info("NightPearlFileReadHandle", "getEnableList = " + enabledPackages.toString());
        return enabledPackages;
    }

}
