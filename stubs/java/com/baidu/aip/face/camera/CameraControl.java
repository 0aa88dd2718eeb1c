// Stand-in for the Baidu face SDK (com.baidu.aip, not served): the camera of a CameraImageSource.
package com.baidu.aip.face.camera;

public class CameraControl {
    public PermissionCallback permissionCallback;
    public int displayOrientation;
    public int cameraFacing;

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }
}
