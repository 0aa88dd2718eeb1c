// Stand-in for GuideView (com.binioter.guideview), which no registry serves: one view that a guide
// shows beside its highlighted target. The anchor says on which side of the target (1 left, 2 top,
// 3 right, 4 bottom, 5 over it), the fit how it lines up along that side (16 start, 32 end,
// 48 centre), and the offsets move it further, in dp.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
