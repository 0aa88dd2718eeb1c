package com.vallania.ordersystem.util;

import java.math.BigDecimal;

/**
 * 精确计算工具类，对double型数据进行（+-*\）四则运算
 */
public class DecimalCalc
{
    /**
     * Digits kept after the decimal point by the two-argument divide methods.
     */
    private static final int SCALE = 10;    //精确度
    /**
     * 默认构造函数被私有化，外部不可见。
     */
    private DecimalCalc(){
    }

    /**
     * 提供（相对）精确的加法运算。
     *
     * @param v1
     *            加数
     * @param v2
     *            加数
     * @return 两个参数的和
     */
    public static double add(double v1, double v2){
        // Double.toString gives the shortest decimal text, so add(0.1, 0.2) returns 0.3 rather
        // than 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.add(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的加法运算。
     *
     * @param v1
     *            加数
     * @param v2
     *            加数
     * @return 两个参数的和(String类型）
     */
    public static String addAsString(String v1, String v2){

        // String.valueOf may use exponent form for large or tiny results, for example 1.0E7.
        double result = add(v1, v2);

        return String.valueOf(result);
    }


    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param v1
     *            被乘数
     * @param v2
     *            乘数
     * @return 两个参数的积
     */
    public static double multiply(double v1, double v2){

        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.multiply(b2).doubleValue();
    }

    public static int multiplyToInt(double v1, double v2){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        // intValue drops the fraction toward zero: 2.5 times 3 is 7.5, which returns 7.
        return b1.multiply(b2).intValue();

    }

    /**
     * 提供（相对）精确的减法运算。
     *
     * @param v1
     *            被减数
     * @param v2
     *            减数
     * @return 两个参数的差
     */
    public static double subtract(double v1, double v2){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        BigDecimal result = b1.subtract(b2);
        if (result == null) {
            return 0;
        }
        return result.doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由SCALE参数指定精度，以后的数字四舍五入。
     *
     * @param v1
     *            被除数
     * @param v2
     *            除数
     * @return 两个参数的商
     */
    public static double divide(double v1, double v2){
        return divide(v1, v2, SCALE);
    }


    /**
     * 提供（相对）精确的加法运算。
     *
     * @param v1
     *            加数
     * @param v2
     *            加数
     * @return 两个参数的和
     */
    public static double add(String v1, String v2){
        // The text is parsed as given. Null throws NullPointerException, and non-numeric text
        // throws NumberFormatException.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);

        return b1.add(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由SCALE参数指定精度，以后的数字四舍五入。
     *
     * @param v1
     *            被除数
     * @param v2
     *            除数
     * @return 两个参数的商
     */
    public static double divide(String v1, String v2){
        return divide(v1, v2, SCALE);
    }


    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param v1
     *            被乘数
     * @param v2
     *            乘数
     * @return 两个参数的积
     */
    public static double multiply(String v1, String v2){
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);

        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的减法运算。
     *
     * @param v1
     *            被减数
     * @param v2
     *            减数
     * @return 两个参数的差
     */
    public static double subtract(String v1, String v2){
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.subtract(b2).doubleValue();
    }


    /**
     * 提供（相对）精确的除法运算。
     * 当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
     *
     * @param v1
     *            被除数
     * @param v2
     *            除数
     * @param scale
     *            表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double divide(double v1, double v2, int scale){
        if(scale<0){
            throw new IllegalArgumentException(
                    "The   scale   must   be   a   positive   integer   or   zero");
        }

        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // A zero divisor throws ArithmeticException. Rounding is half-up at scale digits:
        // divide(2, 3, 2) gives 0.67, and divide(1, 3) gives 0.3333333333.
        return b1.divide(b2,scale,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算。
     * 当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
     *
     * @param v1
     *            被除数
     * @param v2
     *            除数
     * @param scale
     *            表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double divide(String v1, String v2, int scale){
        if(scale<0){
            throw new IllegalArgumentException(
                    "The   scale   must   be   a   positive   integer   or   zero");
        }

        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2,scale,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供精确的小数位四舍五入处理。
     * @param v 需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的值
     */
    public static double roundTo(double v,int scale){
        if(scale<0){
            throw new IllegalArgumentException(
                    "The   scale   must   be   a   positive   integer   or   zero");
        }

        BigDecimal b = new BigDecimal(Double.toString(v));

        // Dividing by one only sets the scale with half-up rounding. roundTo(2.345, 2) gives 2.35
        // because the decimal text is rounded, not the nearby binary value.
        return b.divide(new BigDecimal("1"), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供精确的小数位四舍五入处理
     * @param v 需要四舍五入的数字（字符串形式）
     * @param scale 小数点后保留几位
     * @return 四舍五入后的值
     */
    public static double roundTo(String v,int scale){
        if(scale<0){
            throw new IllegalArgumentException(
                    "The   scale   must   be   a   positive   integer   or   zero");
        }

        BigDecimal b = new BigDecimal(v);

        return b.divide(new BigDecimal("1"), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
