/*
 * An eager singleton around Android's SpeechRecognizer. Callers set an activity and a listener and
 * then call startListening. The recognizer is created lazily for the current activity and
 * destroyed when the activity changes. Results, errors and end of speech are passed to the
 * listener that was set when listening started. parseResult is a separate static helper that joins
 * the first candidate of each word from a JSON result.
 */
package com.vallania.ordersystem.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.vallania.core.activity.HmActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechHelper {
    /**
     * Created when the class loads; every caller shares this one instance and its state.
     */
    private static SpeechHelper instance = new SpeechHelper();
    private static final String BOS_TIMEOUT = String.valueOf(10 * 1000);
    private static final String EOS_TIMEOUT = String.valueOf(10 * 1000);

    private Map<String, String> resultMap = new LinkedHashMap<>();
    private HmActivity activity;
    /** The code SpeechSearchView takes for "no speech was detected". */
    private static final int NO_SPEECH = 10118;
    private SpeechListener listener;
    private SpeechRecognizer recognizer;

    public static SpeechHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void setActivity(HmActivity activity) {
        // The recognizer was built with the old activity, so it is destroyed when a different one
        // is set; passing the same activity keeps it.
        if (recognizer != null && activity != this.activity) {
            recognizer.destroy();
            recognizer = null;
        }
        this.activity = activity;
    }

    public void setListener(final SpeechListener listener) {
        this.listener = listener;
    }

    /**
     * Hands the listener set last to the device's speech recogniser; its first text is the result.
     */
    public void startListening() {
        // Returns without doing anything unless both an activity and a listener have been set.
        if (activity == null || listener == null) {
            return;
        }
        if (recognizer == null) {
            // SpeechRecognizer must be created and used on the main thread.
            recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        }
        // The listener is captured so that a later setListener does not redirect this session's
        // callbacks; only the next startListening uses the new one.
        final SpeechListener current = listener;
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // Reports the top candidate, or an empty string when the recognizer returns no
                // text.
                current.onResult(texts == null || texts.isEmpty() ? "" : texts.get(0));
            }

            @Override
            public void onError(int error) {
                // A speech timeout is turned into NO_SPEECH; every other error code is passed
                // through unchanged.
                current.onError(error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT ? NO_SPEECH : error);
            }

            @Override
            public void onEndOfSpeech() {
                current.onEnd();
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // EOS_TIMEOUT is parsed back to the long 10000, i.e. 10 seconds of silence before input
        // counts as complete.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, Long.parseLong(EOS_TIMEOUT));
        recognizer.startListening(intent);
    }

    public void stopListening() {
        if (recognizer != null) {
            // Ends audio capture but keeps the recognizer for reuse; it is only destroyed in
            // setActivity.
            recognizer.stopListening();
        }
    }

    /**
     * Joins the first "w" of each "ws" entry's "cw" list. For example,
     * {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab". On any exception it returns
     * whatever was appended before the failure.
     */
    public static String parseResult(String result) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(result);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    public interface SpeechListener {
        void onResult(String result);

        void onError(int code);

        void onEnd();
    }

}
