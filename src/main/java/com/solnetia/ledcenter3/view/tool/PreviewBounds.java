/*
 * Draws a selection frame on a Canvas from an array of eight [x, y] points. The frame is a thin
 * outline in a chosen colour plus yellow handles at the four corners and the four edge midpoints.
 * The array is kept by reference, so rows 0–3 (top-left, top-right, bottom-left, bottom-right)
 * must hold the corners before drawing. drawTouchLine writes rows 4–7 back into that same array,
 * so whoever holds it sees midpoints that match the drawn handles. Both methods share one Paint
 * and set the colour and stroke width they need on each call.
 */
package com.solnetia.ledcenter3.view.tool;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.solnetia.ledcenter3.MyApplication;

public class PreviewBounds {
    /**
     * Handle stroke width: 4 dp scaled by the application density, fixed once when the class
     * loads.
     */
    public static final float RECT_CORNER_WITH = 4*MyApplication.density;     // 拐角的宽度
    private Paint paint;
    private float[][] four_corner_coordinate_positions;

    /**
     * The array needs at least eight rows of two values each.
     */
    public PreviewBounds(float[][] four_corner_coordinate_positions) {
        this.four_corner_coordinate_positions = four_corner_coordinate_positions;
        paint = new Paint();
    }

    /**
     * The rectangle runs from row 0 to the right x of row 1 and the bottom y of row 2 with a 1 px
     * stroke; row 3 is not read.
     */
    public void drawBounds(Canvas canvas, int color){
        canvas.save();
        paint.setColor(color);
        paint.setStrokeWidth(1f);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(four_corner_coordinate_positions[0][0],four_corner_coordinate_positions[0][1],
                four_corner_coordinate_positions[1][0],four_corner_coordinate_positions[2][1],paint);
        canvas.restore();
    }

    /**
     * Each corner gets an L of two lines that point inward along its two edges. The bottom corners
     * draw upward, and the right corners draw leftward.
     */
    public void drawTouchLine(Canvas canvas ) {
        // Length of each handle arm; at density 2 it is 32 px.
        float CORNER_HEIGHT = 16*MyApplication.density;
        canvas.save();
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(RECT_CORNER_WITH);
        paint.setAntiAlias(true);
        canvas.drawLine(four_corner_coordinate_positions[0][0], four_corner_coordinate_positions[0][1],
                four_corner_coordinate_positions[0][0] + CORNER_HEIGHT, four_corner_coordinate_positions[0][1],
                paint);
        canvas.drawLine(four_corner_coordinate_positions[0][0], four_corner_coordinate_positions[0][1],
                four_corner_coordinate_positions[0][0], four_corner_coordinate_positions[0][1] + CORNER_HEIGHT,
                paint);


        canvas.drawLine(four_corner_coordinate_positions[2][0], four_corner_coordinate_positions[2][1],
                four_corner_coordinate_positions[2][0] + CORNER_HEIGHT, four_corner_coordinate_positions[2][1],
                paint);
        canvas.drawLine(four_corner_coordinate_positions[2][0],four_corner_coordinate_positions[2][1],
                four_corner_coordinate_positions[2][0], four_corner_coordinate_positions[2][1]-CORNER_HEIGHT,
                paint);

        canvas.drawLine(four_corner_coordinate_positions[1][0], four_corner_coordinate_positions[1][1],
                four_corner_coordinate_positions[1][0] - CORNER_HEIGHT, four_corner_coordinate_positions[1][1],
                paint);
        canvas.drawLine(four_corner_coordinate_positions[1][0], four_corner_coordinate_positions[1][1],
                four_corner_coordinate_positions[1][0], four_corner_coordinate_positions[1][1] + CORNER_HEIGHT,
                paint);

        canvas.drawLine(four_corner_coordinate_positions[3][0], four_corner_coordinate_positions[3][1],
                four_corner_coordinate_positions[3][0] - CORNER_HEIGHT, four_corner_coordinate_positions[3][1],
                paint);
        canvas.drawLine(four_corner_coordinate_positions[3][0], four_corner_coordinate_positions[3][1],
                four_corner_coordinate_positions[3][0], four_corner_coordinate_positions[3][1] - CORNER_HEIGHT,
                paint);

        //计算各个边上的中间坐标
        four_corner_coordinate_positions[4][0]= (four_corner_coordinate_positions[0][0] + four_corner_coordinate_positions[1][0])/2;
        // Row 4's x is the average of the left and right x. With corners at 100 and 300 it is 200,
        // and at density 2 the bar runs from 184 to 216.
        four_corner_coordinate_positions[4][1]=four_corner_coordinate_positions[0][1];
        canvas.drawLine(four_corner_coordinate_positions[4][0]-CORNER_HEIGHT/2, four_corner_coordinate_positions[0][1],
                four_corner_coordinate_positions[4][0]+CORNER_HEIGHT/2, four_corner_coordinate_positions[0][1],
                paint);
        // The bottom midpoint gets the same x as the top one, since both are the average of rows 0
        // and 1.
        four_corner_coordinate_positions[5][0]= (four_corner_coordinate_positions[0][0] + four_corner_coordinate_positions[1][0])/2;
        four_corner_coordinate_positions[5][1]=four_corner_coordinate_positions[2][1];
        canvas.drawLine(four_corner_coordinate_positions[5][0]-CORNER_HEIGHT/2, four_corner_coordinate_positions[3][1],
                four_corner_coordinate_positions[5][0]+CORNER_HEIGHT/2, four_corner_coordinate_positions[3][1],
                paint);
        // The left and right midpoints take the average of the top and bottom y from rows 0 and 2,
        // and their bars are vertical, centred on that y.
        four_corner_coordinate_positions[6][1]= (four_corner_coordinate_positions[0][1] + four_corner_coordinate_positions[2][1])/2;
        four_corner_coordinate_positions[6][0]=four_corner_coordinate_positions[0][0];
        canvas.drawLine(four_corner_coordinate_positions[0][0], four_corner_coordinate_positions[6][1]-CORNER_HEIGHT/2,
                four_corner_coordinate_positions[0][0], four_corner_coordinate_positions[6][1]+CORNER_HEIGHT/2,
                paint);
        four_corner_coordinate_positions[7][1]= (four_corner_coordinate_positions[0][1] + four_corner_coordinate_positions[2][1])/2;
        four_corner_coordinate_positions[7][0]=four_corner_coordinate_positions[1][0];
        canvas.drawLine(four_corner_coordinate_positions[1][0], four_corner_coordinate_positions[7][1]-CORNER_HEIGHT/2,
                four_corner_coordinate_positions[1][0], four_corner_coordinate_positions[7][1]+CORNER_HEIGHT/2,
                paint);

        canvas.restore();
    }


}
