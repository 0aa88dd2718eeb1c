/*
 * Writes countdown ticks into a TextView in one of two modes. MODE_PLAIN disables the view and
 * shows R.string.t576 with the seconds, then at zero re-enables it with R.string.t575. Any other
 * mode shows the literal 跳过, followed by the seconds while counting, and leaves the enabled state
 * alone. Negative seconds change nothing.
 */
package com.vallania.ordersystem.util;

import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.view2.DrawViewAdapter;

import java.text.MessageFormat;

public class SkipCountdownDrawer extends DrawViewAdapter {
    private TextView textView;
    private int mode;
    public final static int MODE_PLAIN = 0;
    public final static int MODE_COUNTDOWN = 1;

    public SkipCountdownDrawer(TextView textView) {
        this.textView = textView;
        // The one-argument constructor always uses MODE_PLAIN.
        mode = MODE_PLAIN;
    }

    public SkipCountdownDrawer(TextView textView, int mode) {
        this.textView = textView;
        this.mode = mode;
    }


    @Override
    public void drawUI(int seconds) {
        super.drawUI(seconds);
        if (seconds == 0) {
            if (mode == MODE_PLAIN) {
                textView.setText(textView.getContext().getString(R.string.t575));
                textView.setEnabled(true);
            } else {
                textView.setText("跳过");
            }
        }

        if (seconds > 0) {
            if (mode == MODE_PLAIN) {
                // The enabled state is set only when it would change.
                if (textView.isEnabled()) {
                    textView.setEnabled(false);
                }
                textView.setText(textView.getContext().getString(R.string.t576, seconds));
            } else {
                // MessageFormat formats numbers with locale grouping, so 1000 would show as
                // "跳过1,000".
                textView.setText(MessageFormat.format("跳过{0}", seconds));
            }
        }
    }
}
