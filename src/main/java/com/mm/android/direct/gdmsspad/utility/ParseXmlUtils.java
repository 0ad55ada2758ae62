/*
 * Reads two bundled XML resources with the android.sax callback parser, registering listeners
 * before parsing because they fire during Xml.parse. parseDemosXml turns each item of
 * menu_listitems into a map of image resource id, title text and numeric id. It keeps only ids
 * listed by UIUtility.getFunctionItems when that list exists. parseConfigXml resets the OEMConfig
 * singleton to fixed defaults, then overwrites the push sender and key and the identifier settings
 * from the config resource.
 */
package com.mm.android.direct.gdmsspad.utility;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.db.Device;
import com.mm.db.FavoriteView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseXmlUtils {
    private static OEMConfig oemConfig = null;
    /**
     * Static state rewritten on each parseConfigXml call; the demo list is handed to OEMConfig
     * empty and no listener here adds to it.
     */
    private static List<Device> demos = null;
    private static Device demo = null;
    private static FavoriteView defaultGroup = null;

    private static String[] mFunctionItems = null;

    public static List<Map<String, Object>> parseDemosXml(final Context context) {
        final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        // One map is reused for every item and end() copies it, so stored entries are snapshots,
        // and a child missing from an item keeps the previous item's value.
        final Map<String, Object> currentItem = new HashMap<String, Object>();
        final String[] functionItems = UIUtility.getFunctionItems(context);

        RootElement root = new RootElement("items");
        android.sax.Element item = root.getChild("item");
        item.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // A null function list keeps every item; otherwise the id, compared as a string,
                // must appear in it.
                if (functionItems != null) {
                    boolean contains = false;
                    for (int i = 0; i < functionItems.length; i++) {
                        if (functionItems[i].equals(currentItem.get("id").toString())) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        return;
                    }
                }
                items.add(new HashMap<String, Object>(currentItem));
            }
        });
        item.getChild("image").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // With a null type argument the body must carry the type, e.g. drawable/name; an
                // unknown name gives 0.
                int resId = context.getResources().getIdentifier(body, null, context.getPackageName());
                currentItem.put("image", resId);
            }
        });
        item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                int resId = context.getResources().getIdentifier(body, null, context.getPackageName());
                // The title body must name an existing string resource, since getString fails on
                // an unknown id.
                String title = context.getString(resId);
                currentItem.put("title", title);
            }
        });
        item.getChild("id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // A non-numeric id throws, and the exception leaves Xml.parse to be wrapped below.
                currentItem.put("id", Integer.parseInt(body));
            }
        });
        // The stream is closed by try-with-resources; any parse or read error becomes an unchecked
        // exception, so no partial list is returned.
        try (InputStream in = context.getResources().openRawResource(R.raw.menu_listitems)) {
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return items;
    }

    public static void parseConfigXml(final Context context) {
        RootElement root = new RootElement("config");
        oemConfig = OEMConfig.instance();
        demos = new ArrayList<Device>();
        oemConfig.setDemoDevices(demos);
        // Defaults are set before parsing, so they stay in effect for anything the config resource
        // does not override; only four values below come from the XML.
        oemConfig.setOemString("none");
        oemConfig.setIsSkipCheckPirate("true");
        oemConfig.setIsBaseVersion("false");
        oemConfig.setHasDahuaDDNS("false");
        oemConfig.setIsNeedSimulatePush("false");
        oemConfig.setEnableFlurry("false");
        if ("Lite".equals("Plus")) {
            oemConfig.setFlurryID("YOUR_FLURRY_LITE_ID");
        } else if ("Plus".equals("Plus")) {
            oemConfig.setFlurryID("YOUR_FLURRY_PLUS_ID");
        }
        // A fresh default favorite group, named from a string resource with view type 0, replaces
        // any earlier one.
        defaultGroup = new FavoriteView();
        defaultGroup.setName(context.getResources().getString(R.string.default_favorite));
        defaultGroup.setViewType(0);
        oemConfig.setDefaultGroup(defaultGroup);

        // Listeners match config/pushconfig/sender_id and config/pushconfig/apikey; matching
        // elements elsewhere in the tree are ignored.
        android.sax.Element pushconfig = root.getChild("pushconfig");
        pushconfig.getChild("sender_id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setSender_ID(body);
            }
        });
        pushconfig.getChild("apikey").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setApiID(body);
            }
        });
        android.sax.Element OEMRestrict = root.getChild("OEMRestrict");
        OEMRestrict.getChild("identifier").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIdentifier(body);
            }
        });
        OEMRestrict.getChild("isIdentifier").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIsIdentifier(body);
            }
        });

        try (InputStream in = context.getResources().openRawResource(R.raw.config)) {
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
