/*
 * Shows one recorded HTTP exchange as a vertical stack of colored TextViews and offers copy,
 * browse, save and share actions on it. onCreate reads the HttpRecord from the "httpRecord" intent
 * extra, the key NetworkMonitorActivity writes, and if one is present showDetails appends each
 * line through addColoredLine into contentLayout. The action handlers are public methods taking a
 * View, the signature Android uses for layout onClick handlers. Saving builds the dump text on the
 * UI thread, writes it on an IO thread through ThreadUtils and reports the outcome with toasts.
 */
package com.common.okhttp.dumper.viewer;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.common.R;
import com.common.FileShareUtils;
import com.common.net.model.HttpRecord;
import com.common.net.util.DateFormats;
import com.common.net.util.Strings;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import okhttp3.MediaType;

public class NetworkDetailActivity extends Activity {

    /**
     * Container that receives every TextView addColoredLine creates; it is looked up in onCreate
     * before showDetails runs.
     */
    LinearLayout contentLayout;
    /**
     * Record read from the intent extra; it stays null when the extra is absent, and then no
     * details are shown.
     */
    HttpRecord record;

    /**
     * Builds the page top to bottom, so the order of these calls is the display order. The URL and
     * status come first, in red when hasError is set and green otherwise. Times, length, MIME type
     * and status code follow, then the raw request with decoded form fields, then the raw
     * response, with JSON bodies pretty-printed.
     */
    void showDetails() {
        addColoredLine(record.url, record.hasError ? 0xff880000
                : Color.rgb(0, 136, 0));
        addColoredLine(record.status,
                record.hasError ? 0xff880000 : Color.rgb(0, 136, 0));

        if (record.hasError) {
            addColoredLine(record.errorMessage,
                    record.hasError ? 0xff880000 : Color.rgb(0, 136, 0));
        }
        // startTime and endTime are passed to Date as epoch milliseconds.
        addLine("开始时间:\t" + DateFormats.formatDateTime(new Date(record.startTime)));
        addLine("结束时间:\t" + DateFormats.formatDateTime(new Date(record.endTime)));
        // The duration line turns red and gains a timeout marker when record.timeout is set.
        addColoredLine(
                "耗时:\t" + record.duration + "毫秒 " + (record.timeout ? " !超时" : ""),
                record.timeout ? 0xff880000 : 0xff008800
        );

        if (record.responseContentLength > 0) {
            addLine("返回长度:\t" + record.responseContentLength + "字节");
        }

        // A non-positive response length with a non-blank raw request shows the request's
        // character count instead, e.g. 0 and a 120-char raw request give "120字节". When the length
        // is positive, this else branch prints the same line again after the one above.
        if (record.responseContentLength <= 0
                && !Strings.isBlank(record.request.raw)) {
            addLine("返回长度:\t" + record.request.raw.length() + "字节");
        } else {
            addLine("返回长度:\t" + record.responseContentLength + "字节");
        }

        if (!Strings.isBlank(record.contentType)) {
            addLine("MIME类型:\t" + record.contentType);
        }

        // A statusCode of 0 is treated as no code and skipped; 200 is shown green and any other
        // code red.
        if (record.statusCode != 0) {
            addColoredLine("返回码:" + record.statusCode,
                    record.statusCode == 200 ? 0xff008800 : Color.RED);
        }

        if (record.request != null) {
            addColoredLine("------------ 请求信息 ---------- >>>", 0xff56c83f);
            addColoredLine(record.request.raw, 0xff56c83f);
            if (record.request.form != null) {
                addColoredLine("------------ 表单参数 ----------", 0xff2089e1);
                StringBuilder strBuilder;
                Map<String, List<String>> list = record.request.form;
                // Each form key becomes one block: the decoded key and '=', then each decoded
                // value followed by a newline, with the final newline removed. Example: key "q"
                // with values "a%20b" and "c" gives "q=a b\nc".
                for (String key : list.keySet()) {
                    try {
                        strBuilder = new StringBuilder(
                                URLDecoder.decode(key, "UTF-8") + "=");
                    } catch (UnsupportedEncodingException e) {
                        // Falls back to the undecoded key if UTF-8 decoding is reported
                        // unsupported; values below fall back the same way.
                        strBuilder = new StringBuilder(key + "=");
                    }
                    List<String> values = list.get(key);
                    if (values != null) {
                        for (String subValue : values) {
                            try {
                                strBuilder.append(URLDecoder.decode(subValue, "UTF-8"));
                                strBuilder.append("\n");
                            } catch (UnsupportedEncodingException e) {
                                strBuilder.append(subValue);
                                strBuilder.append("\n");
                            }
                        }

                    }
                    // Removes the last character. With values present that is the trailing
                    // newline; with a null value list it is the '=', leaving only the key.
                    strBuilder.delete(strBuilder.length() - 1, strBuilder.length());

                    addColoredLine(strBuilder + "", 0xff2089e1);
                }
            }
        }

        if (record.response != null) {
            addColoredLine("\n<<< ------------ 响应信息 ----------", 0xff7a298b);
            addColoredLine(record.response.raw, 0xff7a298b);

            if (record.response.responseBody != null) {
                if (!Strings.isBlank(record.contentType)) {
                    try {
                        // Only a subtype containing "json" (e.g. application/json) is reparsed.
                        // Gson then writes it back out with indentation.
                        MediaType contentType = MediaType.parse(record.contentType);
                        if (contentType.subtype().toLowerCase().contains("json")) {
                            com.google.gson.Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            // If the content type or the body cannot be parsed, an exception is
                            // thrown inside the try, and the catch below shows the raw body
                            // instead. A top-level JSON array also fails here, because the body is
                            // read into a JsonObject.
                            JsonObject obj = gson.fromJson(record.response.responseBody, JsonObject.class);
                            addColoredLine("\n------------ JSON 返回值格式化 ----------", 0xff2089e1);
                            addColoredLine(gson.toJson(obj), 0xff2089e1);
                        } else {
                            addColoredLine(record.response.responseBody, 0xff7a298b);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        addColoredLine(record.response.responseBody, 0xff7a298b);
                    }
                } else {
                    addColoredLine(record.response.responseBody, 0xff7a298b);
                }
            }
        }
    }

    /**
     * Puts the full text from record.dumpToString() on the clipboard as unlabeled plain text.
     */
    public void copy(View v) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, record.dumpToString()));
        Toast.makeText(this, "复制成功, 如果使用模拟器, 可以在电脑中粘贴发送",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies retryUrlGet, the same value viewUrl opens.
     */
    public void copyUrl(View v) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, record.retryUrlGet));
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_detail);
        contentLayout = (LinearLayout) findViewById(R.id.networkContentView);
        // Without the extra the screen keeps the bare layout and record stays null.
        record = (HttpRecord) getIntent().getSerializableExtra("httpRecord");
        if (record == null) {
            return;
        }
        showDetails();
    }

    /**
     * Action code 100 only saves; saveAndShare passes 101, which also shares the file after a
     * successful write.
     */
    public void save(View view) {
        saveToFile(100, record.dumpToString());
    }

    public void saveAndShare(View view) {
        saveToFile(101, record.dumpToString());
    }

    /**
     * Hands retryUrlGet to whatever app handles ACTION_VIEW for it; startActivity throws
     * ActivityNotFoundException if no app can.
     */
    public void viewUrl(View v) {
        Intent iVR = new Intent(Intent.ACTION_VIEW);
        iVR.setData(Uri.parse(record.retryUrlGet));
        startActivity(iVR);
    }

    /**
     * Shortcut for a line in opaque black.
     */
    void addLine(String str) {
        addColoredLine(str, 0xff000000);
    }

    /**
     * Each call appends a new multi-line TextView at full width and wrapped height, so lines
     * appear in call order.
     */
    void addColoredLine(String str, int color) {
        TextView tv = new TextView(this);
        tv.setTextColor(color);
        tv.setSingleLine(false);
        tv.setText(str);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(tv, params);
    }

    /**
     * sd保存stringBuilder
     *
     * @param action        操作
     * @param stringBuilder 要保存的内容, 临时保存在sd卡
     */
    private void saveToFile(final int action, String stringBuilder) {
        ToastUtils.showShort("日志保存中,请稍后...");

        // The name joins the app name, a marker and the current time to the second, inside the
        // app's internal files directory. Two saves within one second target the same path, and
        // because the write below passes append=false, the second overwrites the first.
        final String filePath = PathUtils.getInternalAppFilesPath()
                + File.separator
                + AppUtils.getAppName()
                + "_网络_"
                + TimeUtils.getNowString(
                new SimpleDateFormat("yyyy-MM-dd-HH_mm_ss")) + ".txt";

        // Kept in final locals so the anonymous task can read them when it runs on the IO thread.
        final String dumpContent = stringBuilder;
        final File file = new File(filePath);

        // doInBackground writes the dump and returns false on any exception. onSuccess reports the
        // path, and shares the file only for action 101. A false result shows no message. onCancel
        // and onFail delete any file left behind and report failure.
        ThreadUtils
                .executeByIo(
                        new ThreadUtils.Task<Boolean>() {
                            @Override
                            public void onCancel() {
                                if (file.exists()) {
                                    FileUtils.delete(file);
                                }
                                ToastUtils.showShort("日志保存失败");
                            }

                            @Override
                            public Boolean doInBackground() throws Throwable {
                                try {
                                    FileIOUtils
                                            .writeFileFromString(file, dumpContent,
                                                    false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return false;
                                }
                                return true;
                            }

                            @Override
                            public void onSuccess(Boolean result) {
                                if (result) {
                                    ToastUtils.showShort("文件保存在:" + filePath);
                                    if (action == 101) {
                                        FileShareUtils.shareFile(
                                                NetworkDetailActivity.this, file);
                                    }
                                }
                            }

                            @Override
                            public void onFail(Throwable t) {
                                if (file.exists()) {
                                    FileUtils.delete(file);
                                }
                                ToastUtils.showShort("日志保存失败");
                            }
                        });
    }

}
