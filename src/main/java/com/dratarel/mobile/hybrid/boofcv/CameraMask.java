/*
 * Dims the preview outside a centred square scan window. updateMask fixes the window from the
 * first view size it sees, and drawMask then paints four strips around it in the mask colour.
 * drawMask needs updateMask to have run first, or maskRectangle is null.
 */
package com.dratarel.mobile.hybrid.boofcv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.dratarel.mobile.hybrid.photopay.qr.R;

public class CameraMask {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Context context;
    private final int maskColor;
    private Point viewSize;
    private MaskRectangle maskRectangle;

    private static class MaskRectangle {
        int left;
        int right;
        int top;
        int bottom;

        public MaskRectangle(int left, int right, int top, int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }
    }

    public CameraMask (Context context) {
        this.context = context;
        maskColor = context.getColor(R.color.colorQrCameraViewMask);
    }

    /**
     * For x ≥ 0, an even x is returned unchanged. An odd x lies exactly one away from both
     * neighbours, and the strict comparison then picks the lower one, so 7 becomes 6.
     */
    private int roundToEven(int x) {
        int r = x % 2;
        int a = x - r;
        int b = x + 2 - r;
        return (x - a) > (b - x) ? b : a; // return nearest even
    }

    /**
     * Only the first call's size counts. The window is a square whose side is 70% of the width,
     * made even. For example, with side 700 on a 1000 by 1600 view, the margins are 150 and 450,
     * giving 150..850 across and 450..1150 down.
     */
    public void updateMask(int width, int height) {
        if (maskRectangle != null) return;
        int maskWidth = roundToEven((int)(width*0.7));
        int leftRight = (width -  maskWidth)/2;
        int topBottom = (height - maskWidth)/2;
        maskRectangle = new MaskRectangle(leftRight, width - leftRight, topBottom, height - topBottom);
    }

    /**
     * Caches the default display size on the first call. Later calls return at once.
     */
    public void loadDisplaySize() {
        if (viewSize != null) return;
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        viewSize = size;
    }

    /**
     * The top and bottom strips span the full width. The left and right strips cover only the rows
     * between them, so no area is painted twice.
     */
    public void drawMask(int width, int height, Canvas canvas) {
        paint.setColor(maskColor);

        // top
        canvas.drawRect(0, 0,  width, maskRectangle.top, paint);

        // bottom
        canvas.drawRect(0, maskRectangle.bottom, width, height, paint);

        // left
        canvas.drawRect(0, maskRectangle.top, maskRectangle.left, maskRectangle.bottom, paint);

        // right
        canvas.drawRect(maskRectangle.right, maskRectangle.top, width, maskRectangle.bottom, paint);
    }
}
