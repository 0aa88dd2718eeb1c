// Stand-in for Getui push (com.igexin.sdk, not served): a notification the push service showed.
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {
}
