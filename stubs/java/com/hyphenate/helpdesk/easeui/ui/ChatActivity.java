// Stand-in for the Easemob helpdesk SDK (com.hyphenate, not served): its chat screen. The chat
// runs on the helpdesk's server, which is not here, so the screen stays empty.
package com.hyphenate.helpdesk.easeui.ui;

import android.app.Activity;

public class ChatActivity extends Activity {
}
