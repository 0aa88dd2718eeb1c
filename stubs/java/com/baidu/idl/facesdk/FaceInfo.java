// Stand-in for the Baidu face SDK (com.baidu.idl.facesdk, not served): a face found in a frame.
package com.baidu.idl.facesdk;

public class FaceInfo {
}
