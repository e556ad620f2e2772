/*
 * Answers SearchManager.getSearchableInfo under Robolectric. It looks up the activity with its
 * meta-data, opens the XML resource named by android.app.searchable, moves the parser to the root
 * element and builds a SearchableInfo by reflection from that element's attributes.
 */
package de.pelvirex.kochschlaeger;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for Android's search service, which Robolectric leaves out: it reads an activity's
 * searchable configuration from the manifest's android.app.searchable meta-data, as the service
 * does, so that a SearchView hands its query to that activity.
 */
@Implements(SearchManager.class)
public class SearchManagerShadow {
    private static final String SEARCHABLE = "android.app.searchable";

    @Implementation
    protected SearchableInfo getSearchableInfo(ComponentName componentName) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo info = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
        // Bundle.getInt gives 0 for a missing key, and 0 is never a valid resource id. An activity
        // without that entry therefore gets null.
        if (info.metaData == null || info.metaData.getInt(SEARCHABLE) == 0) {
            return null;
        }
        XmlResourceParser xml = context.getResources().getXml(info.metaData.getInt(SEARCHABLE));
        // This skips START_DOCUMENT and anything else before the root element, so the attribute
        // set below reads the root element's attributes.
        while (xml.next() != XmlPullParser.START_TAG) {
            continue;
        }
        // The SearchableInfo constructor takes its settings from the AttributeSet, so the parser
        // must stay on the root tag until this call.
        return ReflectionHelpers.callConstructor(SearchableInfo.class,
                ReflectionHelpers.ClassParameter.from(Context.class, context),
                ReflectionHelpers.ClassParameter.from(android.util.AttributeSet.class, Xml.asAttributeSet(xml)),
                ReflectionHelpers.ClassParameter.from(ComponentName.class, componentName));
    }
}
