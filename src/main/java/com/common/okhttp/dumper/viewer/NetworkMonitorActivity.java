/*
 * Lists recorded HTTP exchanges from NetworkRecorder.INSTANCE and opens NetworkDetailActivity for
 * a tapped row. When NetworkRecorder.debugEnabled is false, onCreate stops after setting the
 * layout, leaving the list empty and adapter null. Otherwise HistoryAdapter wraps the recorder's
 * list and is registered with the recorder. The adapter's notifyDataSetChanged override moves
 * refreshes onto the UI thread. bindView fills each row's TextViews from one HttpRecord.
 */
package com.common.okhttp.dumper.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.R;
import com.common.net.model.HttpRecord;
import com.common.net.intercept.NetworkRecorder;
import com.common.net.util.DateFormats;
import com.common.net.util.Strings;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Date;
import java.util.List;

import okhttp3.MediaType;

public class NetworkMonitorActivity extends Activity {

    ListView listView;
    /**
     * Stays null when the debug flag is off, which clearHistory checks before using it.
     */
    ArrayAdapter<HttpRecord> adapter;

    public void clearHistory(View view) {
        if (adapter == null) {
            return;
        }
        // ArrayAdapter.clear empties the list it was built on, which here is the list returned by
        // getRecords. The recorded history is therefore cleared too, not just the screen.
        adapter.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_monitor);
        listView = (ListView) findViewById(R.id.networklistView);

        NetworkRecorder rec = NetworkRecorder.INSTANCE;
        if (!NetworkRecorder.debugEnabled) {
            return;
        }

        // The adapter holds the recorder's own list rather than a copy, so records added there
        // show up once the adapter is notified.
        adapter = new HistoryAdapter(this, rec.getRecords());
        rec.setAdapter(adapter);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped record goes to the detail screen as a Serializable extra under
                // "httpRecord", the key NetworkDetailActivity reads.
                HttpRecord record = (HttpRecord) listView
                        .getItemAtPosition(position);
                if (record != null) {
                    Intent intent = new Intent(NetworkMonitorActivity.this,
                            NetworkDetailActivity.class);
                    intent.putExtra("httpRecord", record);
                    startActivity(intent);
                }
                // The analytics call runs on every tap, whether or not a record was found.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    class HistoryAdapter extends ArrayAdapter<HttpRecord> {

        private LayoutInflater inflater;

        public HistoryAdapter(Context context,
                              List<HttpRecord> records) {
            // Resource id 0 is enough here because getView is overridden and inflates
            // network_monitor_item itself.
            super(context, 0, records);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return bindView(position, convertView, parent);
        }

        @Override
        public void notifyDataSetChanged() {
            // The real notification is posted to the UI thread, so any thread can trigger a
            // refresh; runOnUiThread runs it at once when already on that thread.
            NetworkMonitorActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HistoryAdapter.super.notifyDataSetChanged();
                }
            });
        }

        /**
         * Reuses convertView when the ListView recycles a row, so fields are rewritten on each
         * bind to replace the previous record's values. The row views are looked up once here;
         * path, status, statusCode and duration get their colors set directly.
         */
        private View bindView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.network_monitor_item,
                        parent, false);
            }
            TextView path = (TextView) convertView
                    .findViewById(R.id.path);
            TextView status = (TextView) convertView
                    .findViewById(R.id.status);
            TextView statusCode = (TextView) convertView
                    .findViewById(R.id.statusCode);
            TextView method = (TextView) convertView
                    .findViewById(R.id.method);
            TextView duration = (TextView) convertView
                    .findViewById(R.id.duration);

            HttpRecord info = getItem(position);
            if (info != null) {
                // Reads the public url field by reflection; a null url leaves the view's existing
                // text.
                setViewByField(convertView, R.id.path, info, "url");

                setViewText(convertView, R.id.status, " " + info.status);
                status.setTextColor(info.hasError ? 0xff880000
                        : Color.rgb(0, 136, 0));
                path.setTextColor(info.hasError ? 0xff880000 : Color.rgb(0, 136,
                        0));
                setViewText(convertView, R.id.method, " " + info.method);

                // When statusCode is 0, the statusCode view is cleared.
                if (info.statusCode != 0) {
                    setViewText(convertView, R.id.statusCode,
                            " " + info.statusCode);

                    if (info.statusCode != 200) {
                        statusCode.setTextColor(0xffff0000);
                    } else {
                        statusCode.setTextColor(0xff008800);
                    }
                } else {
                    setViewText(convertView, R.id.statusCode, "");
                }

                // Same length rule as the detail screen, e.g. length 0 and a 120-char raw request
                // show " 120字节".
                if (info.responseContentLength <= 0
                        && !Strings.isBlank(info.request.raw)) {
                    setViewText(convertView, R.id.contentLength, " "
                            + (info.request.raw.length()) + "字节");
                } else {
                    setViewText(convertView, R.id.contentLength, " "
                            + info.responseContentLength + "字节");
                }
                // Shows only the start time of day as HH:mm:ss.
                setViewText(convertView, R.id.startTime,
                        DateFormats.formatTime(new Date(info.startTime)));
                setViewText(convertView, R.id.duration, " " + info.duration + "ms");
                duration.setTextColor(info.timeout ? 0xffff0000 : 0xff008800);

                if (!Strings.isBlank(info.contentType)) {
                    try {
                        MediaType contentType = MediaType
                                .parse(info.contentType);
                        // Shows just the subtype, e.g. "json" for "application/json;
                        // charset=utf-8"; parameters are dropped.
                        setViewText(convertView, R.id.contentType, " " + contentType.subtype());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    setViewText(convertView, R.id.contentType, "");
                }

            }

            return convertView;
        }

        /**
         * getField finds only public fields, including inherited ones. A missing or inaccessible
         * field prints a stack trace and leaves the view unchanged; a null record or absent view
         * id returns early.
         */
        private void setViewByField(View convertView, int id,
                                    HttpRecord viewData, String fieldName) {
            if (viewData == null) {
                return;
            }
            TextView v = (TextView) convertView.findViewById(id);
            if (v == null) {
                return;
            }
            try {
                Object value = HttpRecord.class.getField(fieldName).get(viewData);
                if (value != null) {
                    v.setText(value.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Ids missing from the row layout are skipped without error.
         */
        private void setViewText(View convertView, int id, String text) {
            TextView v = (TextView) convertView.findViewById(id);
            if (v == null) {
                return;
            }
            v.setText(text);
        }

        /**
         * Splits milliseconds into hours, minutes, seconds and leftover milliseconds, omitting
         * zero parts. Example: 3723456 gives 3723 s and 456 ms, then 1小时, 2分 and 3秒, so
         * "1小时2分3秒456毫秒".
         */
        public String formatDuration(int duration) {
            StringBuilder strB = new StringBuilder();
            int remaining = 0;
            int s = duration / 1000;
            remaining = duration % 1000;
            duration = s;
            // Raises whole seconds to at least 1, so 500 gives "1秒500毫秒" and 0 gives "1秒".
            duration = duration < 1 ? 1 : duration;
            int h = duration / 3600;
            if (h != 0) {
                strB.append(h);
                strB.append("小时");
            }

            duration = duration - h * 3600;
            int m = duration / 60;

            if (m != 0) {
                strB.append(m);
                strB.append("分");
            }

            duration = duration - m * 60;
            if (duration != 0) {
                strB.append(duration);
                strB.append("秒");
            }

            if (remaining != 0) {
                strB.append(remaining);
                strB.append("毫秒");
            }

            return strB.toString();
        }
    }
}
