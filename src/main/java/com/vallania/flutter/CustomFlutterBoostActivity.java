package com.vallania.flutter;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;

/**
 * The app's container activity for Flutter pages, opened through FlutterBoost's cached engine.
 */
public class CustomFlutterBoostActivity extends FlutterBoostActivity {
}
