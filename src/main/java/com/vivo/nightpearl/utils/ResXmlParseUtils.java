/*
 * Reads a title string from a per-user description.xml: getDescriptionXmlPath picks the file from
 * the user id, read by reflection, and readTitleFromXml pull-parses that file until it reaches the
 * first non-blank text under a title tag. A missing file or a parse error is logged and yields an
 * empty string.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResXmlParseUtils {
    private static final String TAG = "ResXmlParseUtils";

    private static final String DESCRIPTION_PATH =
            "data/bbkcore/screenclock/description.xml";

    /**
     *  获取当前用户的 description.xml 路径
     */
    public static String getDescriptionXmlPath(Context context) {
        // User 0, or a failed lookup, uses the shared path; other users get a subfolder, for
        // example user 10 gives data/bbkcore/screenclock/10/description.xml. When invokeMethod
        // returns null, unboxing throws, the error is caught, and uid stays 0.
        int uid = 0;
        String path = DESCRIPTION_PATH;
        try {
            uid = (int) ReflectUtils.invokeMethod(context,"getUserId");
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
            LogUtil.error(TAG,"e:" + e);
        }
        if (uid != 0) {
            path =
                    "data/bbkcore/screenclock/" + uid + "/description.xml";
        }
        return path;
    }

    /**
     * 读取标题从 XML 文件中
     */
    public static String readTitleFromXml(Context context) {
        String currentTagName = "";
        String propertyValue = "";
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(getDescriptionXmlPath(context));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(inputStream, "UTF-8");
            int eventType = pullParser.getEventType();
            // Set once a title is found, so the loop stops and any later title elements are
            // ignored.
            boolean broken = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Holds the most recent start tag and is not reset at end tags, so
                        // non-blank text after a closing title tag and before the next start tag
                        // also counts as title text.
                        currentTagName = pullParser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        String trimedText = pullParser.getText().trim();
                        // Skips whitespace-only text, such as the indentation between tags.
                        if (TextUtils.isEmpty(trimedText) || TextUtils.isEmpty(trimedText.trim())) {
                            break;
                        }
                        if (TextUtils.equals(currentTagName, "title")) {
                            propertyValue = trimedText;
                            broken = true;
                        }
                        break;
                }
                if (broken) {
                    break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        } finally {
            // The stream is closed in finally whether parsing succeeded or failed, and an error on
            // close is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    LogUtil.logThrowable(TAG, e);
                }
            }
        }
        return propertyValue;
    }

}
