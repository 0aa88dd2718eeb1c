// Stand-in for the Baidu face SDK (com.baidu.aip, not served): asks the app for the camera.
package com.baidu.aip.face.camera;

public interface PermissionCallback {
    boolean onRequestPermission();
}
