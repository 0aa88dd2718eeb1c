/*
 * Lazily created single instance that maps a pay channel bit to a pay-type code and a display
 * label. The private constructor registers three channels (8, 0x10, 0x20) in a static map.
 * getPayType and getPayName look a channel up there and return an empty string for any channel
 * that is not registered. It also holds cashier flags that callers set and read directly.
 */
package com.vallania.ordersystem.pay;

import com.kz.android.util.KLog;

import java.util.HashMap;
import java.util.Map;

public class PayConfigManager {
    public static final String TAG = "PayConfig";
    public static final String PAY_TYPE_0 = "0";
    public static final String PAY_TYPE_23 = "23";
    public static final String PAY_TYPE_21 = "21";
    public static final String PAY_TYPE_3 = "3";
    public static final String PAY_TYPE_30 = "30";
    public static final String PAY_TYPE_91 = "91";
    public static final String PAY_TYPE_92 = "92";
    public static final String PAY_TYPE_52 = "52";
    /**
     * Static, so the entries last for the life of the process; they are added only by the
     * constructor, which getInstance calls when no instance exists yet.
     */
    private static final Map<Integer, ChannelConfig> configMap = new HashMap<>();
    private static PayConfigManager instance;
    public boolean enabled;
    /** Whether the cashier was opened for an order just committed (else for a repayment). */
    public boolean fromCommitOrder;
    /** The pay methods last chosen in the older cashier, as its bit mask. */
    private int payType;

    private PayConfigManager() {
        // the channels a recharge is paid through (RechargeActivity's bit flags)
        addConfig(8, PAY_TYPE_3, "支付宝");
        addConfig(0x10, PAY_TYPE_30, "微信");
        addConfig(0x20, PAY_TYPE_91, "银联");
    }

    public static PayConfigManager getInstance() {
        // There is no locking; the first caller to arrive here creates the instance.
        if (instance == null) {
            instance = new PayConfigManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * The lookup uses the exact key, so a combined mask is not split: 0x18 (8 | 0x10) is not a key
     * and gives an empty string, while 0x10 gives PAY_TYPE_30.
     */
    public String getPayType(int channel) {
        ChannelConfig config = findConfig(channel);
        if (isConfigPresent(config)) {
            return config.value;
        }
        return "";
    }

    public String getPayName(int channel) {
        ChannelConfig config = findConfig(channel);
        if (isConfigPresent(config)) {
            return config.label;
        }
        return "";
    }

    private void addConfig(int channel, String payType, String name) {
        configMap.put(channel,new ChannelConfig(payType, name));
    }

    private ChannelConfig findConfig(int channel) {
        // Each lookup logs the channel in binary; for example, 0x20 is logged as 100000.
        KLog.i(TAG, "" + Integer.toBinaryString(channel));
        if (configMap.containsKey(channel)) {
            return configMap.get(channel);
        }
        return null;
    }

    private boolean isConfigPresent(ChannelConfig config){
        return config != null;
    }
    
    private class ChannelConfig{
        public String value;
        public String label;

        ChannelConfig(String value,String label){
            this.value = value;
            this.label = label;
        }
    }
}
