// Stand-in for the Flutter embedding (io.flutter, a host program that is not rebuilt).
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode {
        opaque, transparent
    }
}
