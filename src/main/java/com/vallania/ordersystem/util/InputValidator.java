/*
 * Validates user input by emptiness and length; checkPassword reports each failure as a toast on
 * the given activity, while the isValid checks only return a boolean, and all of them rest on the
 * showToastIfEmpty pair.
 */
package com.vallania.ordersystem.util;

import android.text.TextUtils;

import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.kz.android.util.KRule;

/**
 * @描述 输入验证工具类
 */
public class InputValidator {

    /**
     * 检测密码有效性
     */
    public static boolean checkPassword(final HmActivity activity, final String password) {
        if (isEmpty(password)) {
            activity.showToast(activity.getString(R.string.t496));
            return false;
        }

        // A password passes at 6 or more characters, with no upper bound or character rule here.
        if (password.length() < 6) {
            activity.showToast(activity.getString(R.string.t489));
            return false;
        }

        return true;
    }

    /**
     * 输入内容是否为空
     */
    public static boolean isEmpty(String input) {
        // Passing tipsId 0 keeps the int overload from calling getString on the null activity, and
        // the resulting null tips skips showToast, so this is a plain null-or-empty test.
        return showToastIfEmpty(null, input, 0);
    }

    /**
     * 检测姓名有效性
     */
    public static boolean isValidName(final String name) {
        if (isEmpty(name)) return false;

        return name.length() <= 15;
    }

    /**
     * 检测昵称有效性
     */
    public static boolean isValidNickname(final String nick) {
        if (isEmpty(nick)) return false;

        // Both bounds are inclusive: "ab" passes, "a" fails, and 16 characters fails.
        return nick.length() >= 2 && nick.length() <= 15;
    }

    /**
     * 检测手机号有效性
     */
    public static boolean isValidPhone(final String phone) {
        if (isEmpty(phone)) return false;

        if (phone.length() != 11) return false;

        return KRule.phone(phone);
    }

    /**
     * 检测备注信息有效性
     */
    public static boolean isValidRemark(final String remark) {
        if (isEmpty(remark)) return false;

        return remark.length() <= 60;
    }

    public static boolean showToastIfEmpty(HmActivity activity, String input, String tips) {
        if (TextUtils.isEmpty(input)) {
            if (!TextUtils.isEmpty(tips)){
                activity.showToast(tips);
            }
            return true;
        }
        return false;
    }

    public static boolean showToastIfEmpty(HmActivity activity, String input, int tipsId) {
        // tipsId 0 maps to null text, so no toast is shown; any other id needs a non-null
        // activity.
        return showToastIfEmpty(activity, input, tipsId != 0 ? activity.getString(tipsId) : null);
    }

}
