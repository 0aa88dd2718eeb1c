/*
 * Draws a four-digit numeric captcha onto a 300x100 bitmap and keeps the digits so a later check
 * can compare them with user input. createCaptchaBitmap resets the drawing cursor and picks a new
 * code with generateCode. For each digit it then randomizes the paint style and steps the cursor
 * before drawing, and finally draws three random noise lines over the text. The code, the cursor
 * position and the SecureRandom are instance state shared by these steps, so getCode reflects only
 * the most recent bitmap.
 */
package com.vallania.ordersystem.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;
import java.util.Random;

public class CaptchaGenerator {

    /**
     * Lazily created instance returned by getInstance; the public constructor still allows
     * separate instances, each with its own code.
     */
    private static CaptchaGenerator instance;

    private static final int maxColorChannel = 255;
    private static final int imageWidth = 300;
    private static final int imageHeight = 100;
    private static final int baseY = imageHeight / 2 - 20;
    private static final int baseYRange = 70;
    private static final int yJitter = 15;
    private static final int charSpacing = 20;
    private static final int textSize = 60;
    private static final int codeLength = 4;
    private static final int lineCount = 3;

    private String code;
    private StringBuilder codeBuilder;
    private Random random;
    private int posX;
    private int posY;

    private static final char[] digits = {'0', '1', '2', '3',  '4', '5', '6', '7', '8', '9'};

    public static CaptchaGenerator getInstance() {
        if (instance == null) {
            instance = new CaptchaGenerator();
        }
        return instance;
    }

    public CaptchaGenerator() {
        codeBuilder = new StringBuilder();
        random = new SecureRandom();
    }

    private int getInkColor() {
        codeBuilder.delete(0, codeBuilder.length());
        return Color.parseColor("#FF8C00");
    }

    public Bitmap createCaptchaBitmap() {
        // The cursor restarts at the left edge on every call; otherwise a second bitmap's digits
        // would continue from the previous run's x position.
        posX = 0;
        posY = 0;

        Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();

        // Stored before drawing so that getCode returns the digits shown; calling generateCode on
        // its own does not change this field, and getCode returns null before the first bitmap.
        code = generateCode();

        canvas.drawColor(Color.rgb(maxColorChannel, maxColorChannel, maxColorChannel));
        Paint paint = new Paint();
        paint.setTextSize(textSize);

        for (int i = 0; i < code.length(); i++) {
            randomizeTextStyle(paint);
            advancePosition();
            canvas.drawText("" + code.charAt(i), posX, posY, paint);
        }

        for (int i = 0; i < lineCount; i++) {
            drawNoiseLine(canvas, paint);
        }

        canvas.restore();
        return bitmap;
    }

    public String generateCode() {
        codeBuilder.delete(0, codeBuilder.length());
        for (int i = 0; i < codeLength; i++) {
            codeBuilder.append(digits[random.nextInt(digits.length)]);
        }
        return codeBuilder.toString();
    }

    public String getCode() {
        return code;
    }

    private void drawNoiseLine(Canvas canvas, Paint paint) {
        int color = getInkColor();
        int x1 = random.nextInt(imageWidth);
        int y1 = random.nextInt(imageHeight);
        int x2 = random.nextInt(imageWidth);
        int y2 = random.nextInt(imageHeight);
        paint.setStrokeWidth(1);
        paint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    private void advancePosition() {
        // Each digit moves right by 20 to 49 px (nextInt(30) plus 20), so four digits end at most
        // at x 196, inside the 300 px width; y is the text baseline, 70 to 84.
        posX = posX + random.nextInt(yJitter * 2) + charSpacing;
        posY = baseYRange + random.nextInt(yJitter);
    }

    private void randomizeTextStyle(Paint paint) {
        paint.setColor(getInkColor());
        paint.setFakeBoldText(random.nextBoolean());
        // Skew is 0.0 to 1.0 in tenths and is negated half the time, so the range is -1.0 to 1.0.
        float skewX = random.nextInt(11) / 10f;
        skewX = random.nextBoolean() ? skewX : -skewX;
        paint.setTextSkewX(skewX);
    }
}
