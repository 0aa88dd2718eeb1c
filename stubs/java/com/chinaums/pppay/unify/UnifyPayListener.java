// Stand-in for ChinaUMS pay (com.chinaums.pppay, not served): hears how a payment ended.
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
