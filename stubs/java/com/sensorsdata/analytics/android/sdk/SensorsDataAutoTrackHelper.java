// Stand-in for SensorsData analytics (the app's fork is not served): records a click as an
// "$AppClick" event, with the clicked view's id or the item's position.
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import org.json.JSONObject;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
        click(Map.of("$element_id", view.getId()));
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        click(Map.of("$element_id", parent.getId(), "$element_position", position));
    }

    public static void trackDialog(DialogInterface dialog, int which) {
        click(Map.of("$element_position", which));
    }

    private static void click(Map<String, Integer> properties) {
        SensorsDataAPI.sharedInstance().track("$AppClick", new JSONObject(properties));
    }
}
