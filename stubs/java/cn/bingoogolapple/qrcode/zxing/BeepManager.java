// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode), which no registry serves: the beep and
// the vibration that tell the user a code was read. The beep keeps quiet while the phone's ringer
// is silenced or on vibrate, as read by updatePrefs().
package cn.bingoogolapple.qrcode.zxing;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import java.io.Closeable;

public class BeepManager implements Closeable {
    private final Activity activity;
    private boolean beepEnabled;
    private boolean vibrateEnabled;
    private boolean playBeep;
    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public void setBeepEnabled(boolean beepEnabled) {
        this.beepEnabled = beepEnabled;
        updatePrefs();
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public synchronized void updatePrefs() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        playBeep = beepEnabled && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (playBeep && toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep && toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
        }
        if (vibrateEnabled) {
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
        }
    }

    @Override
    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
