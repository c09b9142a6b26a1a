/*
 * Reads the asset network.xml with a pull parser into a map from element name to text content.
 * Elements named network and FRONT are passed over so the parser can go on into their children.
 * Every other start tag has its text taken as the value.
 */
package com.drabefen.sdk.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() { }
    public static Map<String, String> readAssetNetworkXml(Context aContext) {
        // The map is always returned: empty when the asset is missing or unparsable, and partly
        // filled when parsing fails midway, since entries added before the exception are kept.
        Map<String, String> map = new HashMap<String, String>(64);
        map.clear();
        try (InputStream is = aContext.getResources().getAssets()
                    .open("network.xml")) {
            int event;
            String name, value;
            XmlPullParser xp = Xml.newPullParser();
            xp.setInput(is, "utf-8");
            event = xp.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                case XmlPullParser.END_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    name = xp.getName();
                    if (name.equals("network")) {
                        break;
                    } else if (name.equals("FRONT")) {
                        break;
                    } else {
                        // nextText leaves the parser on the matching END_TAG, so the next call
                        // resumes after this element; an element with child tags makes nextText
                        // throw, which ends parsing.
                        value = xp.nextText();
                        // A repeated tag name overwrites the earlier value, so the last occurrence
                        // wins; two <a> elements leave only the second.
                        map.put(name, value);
                        Log.d(TAG,
                                "read network.xml: " + name + " " + value);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
                }
                event = xp.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "read network.xml failed: " + e.getMessage());
        }
        return map;
    }
}
