/*
 * Wraps one child view in a FrameLayout and keeps a table of eight handle points, the four corners
 * and the four edge midpoints, in the parent's coordinates, refreshed on each layout pass. Hit
 * tests report whether a point lies inside the frame or near which handle. Moves shift the whole
 * frame, and drags move one corner or edge. Each drag is checked against the table, the given
 * limits and a minimum size before layout() is called with new bounds, and that call runs onLayout
 * again to refresh the table. The table is all zeros until the first layout pass fills it.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.view.tool.PreviewBounds;

public class WindowWithBounds extends FrameLayout {
    private View content;
    /**
     * Screen density from the application. The corner sizes below are given in dp and multiplied
     * by it, so they are fixed when the view is created.
     */
    private float scale = MyApplication.density;
    private float RECT_BORDER_WITH = 0.5f;
    private  float RECT_CORNER_WITH= 4*scale;     // 拐角的宽度
    /**
     * Serves both as the smallest width and height a resize may leave and as the touch radius
     * around each handle. At density 2 it is 40 px.
     */
    private float RECT_CORNER_HEIGHT= 20*scale;   // 拐角的长度

    private PreviewBounds bounds;

    /**
     * Eight [x, y] rows in parent coordinates: 0 top-left, 1 top-right, 2 bottom-left, 3
     * bottom-right, 4 top middle, 5 bottom middle, 6 left middle, 7 right middle.
     */
    private float[][] four_corner_coordinate_positions;

    private float offset = -(RECT_CORNER_WITH / 2);

    private boolean isSelect;

    private boolean isFirst = true;

    /**
     * Allocates the point table but sets no content, so content has to be given through setContent
     * before the first layout pass, because onLayout lays it out.
     */
    public WindowWithBounds(@NonNull Context context) {
        super(context);
        four_corner_coordinate_positions = new float[8][2];
    }

    public WindowWithBounds(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        four_corner_coordinate_positions = new float[8][2];
    }

    /**
     * Turns the view's own drawing back on, which FrameLayout leaves off by default, and adds the
     * given view as the only child.
     */
    public WindowWithBounds(@NonNull Context context, AttributeSet attributeSet,View view) {
        super(context, attributeSet);
        four_corner_coordinate_positions = new float[8][2];
        setWillNotDraw(false);
        content = view;
        addView(content);
    }


    public View getContent() {
        return content;
    }

    /**
     * Only swaps the reference. The view is neither added as a child nor laid out here, and later
     * layout and invalidate calls go to the new one.
     */
    public void setContent(View content) {
        this.content = content;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * l, t, r and b are this view's bounds inside its parent, so the table is in parent
     * coordinates. Midpoints use integer division: with l=100 and r=301 the top midpoint x is 100
     * + 201/2 = 200.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 四个拐角的坐标
        four_corner_coordinate_positions[0][0] = l;
        four_corner_coordinate_positions[0][1] = t;
        four_corner_coordinate_positions[1][0] = r;
        four_corner_coordinate_positions[1][1] = t;
        four_corner_coordinate_positions[2][0] = l;
        four_corner_coordinate_positions[2][1] = b;
        four_corner_coordinate_positions[3][0] = r;
        four_corner_coordinate_positions[3][1] = b;
        //上下左右的中间点
        four_corner_coordinate_positions[4][0]= l + (r-l)/2;
        four_corner_coordinate_positions[4][1]= t;
        four_corner_coordinate_positions[5][0]= l + (r-l)/2;
        four_corner_coordinate_positions[5][1]= b;
        four_corner_coordinate_positions[6][0]= l;
        four_corner_coordinate_positions[6][1]= t + (b-t)/2;
        four_corner_coordinate_positions[7][0]= r;
        four_corner_coordinate_positions[7][1]= t + (b-t)/2;
        // The content is laid out only on the first pass, filling this view's own bounds;
        // later resizes don't lay it out again here.
        if (isFirst){
           content.layout(0, 0, r - l, b - t);
           isFirst = false;
        }
    }

    /**
     * Shifts all four edges by the same amount, so the size is kept. When the bounds change,
     * layout() runs onLayout, which refreshes the table. No limit is checked here;
     * getoffsetXandoffsetY gives offsets that keep the frame inside a limit.
     */
    public void changePosition(int offsetX, int offsetY) {
        layout(getLeft()+offsetX,
                getTop()+offsetY,
                getRight()+offsetX,
                getBottom()+offsetY);
        Log.e(".changePosition","offsetX="+offsetX+" offsetY="+offsetY);
    }

    /**
     * 0 左上
     * 1 右上
     * 2 左下
     * 3 右下
     *
     * @param point   点
     * @param offsetX x轴偏移
     * @param offsetY y轴偏移
     */
    public void changgeFourCoodinatePositionEx(int point, int offsetX, int offsetY,int maxX, int maxY) {
        // Corners 0–3 move two edges, and edge handles 4–7 move one. A move is applied whole or
        // not at all. It is dropped if a checked edge would leave 0..maxX or 0..maxY, or if
        // opposite edges would end up closer than RECT_CORNER_HEIGHT.
        Log.e(".changgeFourPositionEx","point="+point+" offsetX="+offsetX+" offsetY="+offsetY);
        switch (point) {
            case 0:
                 // Example at density 2 (minimum 40) with bounds 100,100,300,200. An offset of
                 // (+50, 0) passes, since 150+40 ≤ 300 and 100+40 ≤ 200, and the bounds become
                 // 150,100,300,200. An offset of (+170, 0) gives 270+40 > 300, so nothing changes.
                 if ((four_corner_coordinate_positions[0][0] + offsetX >= 0)
                         && (four_corner_coordinate_positions[0][1] + offsetY >= 0)
                         && ((four_corner_coordinate_positions[0][0] + offsetX) + RECT_CORNER_HEIGHT <= four_corner_coordinate_positions[3][0])
                         && ((four_corner_coordinate_positions[0][1] + offsetY) + RECT_CORNER_HEIGHT <= four_corner_coordinate_positions[3][1]))
                     {
                         layout(getLeft() + offsetX, getTop() + offsetY, getRight(), getBottom());
                 }
                break;
            case 1:
                // Top-right corner: its x is checked against the left edge and its y against the
                // bottom edge, both read from row 2.
                if ((four_corner_coordinate_positions[1][0] + offsetX >= 0 )
                        && (four_corner_coordinate_positions[1][1] + offsetY >= 0)
                        && (four_corner_coordinate_positions[1][0] + offsetX <= maxX)
                        && ((four_corner_coordinate_positions[1][0] + offsetX) >= four_corner_coordinate_positions[2][0] + RECT_CORNER_HEIGHT)
                        && ((four_corner_coordinate_positions[1][1] + offsetY) + RECT_CORNER_HEIGHT <= four_corner_coordinate_positions[2][1]))
                    {
                        layout(getLeft(), getTop() + offsetY, getRight() + offsetX, getBottom());
                }
                break;
            case 2:
                // Bottom-left corner: the right and top edges it must stay clear of come from row
                // 1.
                if ((four_corner_coordinate_positions[2][0] + offsetX >=0)
                        && (four_corner_coordinate_positions[2][1] + offsetY <= maxY)
                        && ((four_corner_coordinate_positions[2][0] + offsetX) + RECT_CORNER_HEIGHT <= four_corner_coordinate_positions[1][0])
                        && ((four_corner_coordinate_positions[2][1] + offsetY) >= four_corner_coordinate_positions[1][1] + RECT_CORNER_HEIGHT))
                    {
                        layout(getLeft() + offsetX, getTop(), getRight(), getBottom() + offsetY);
                }
                break;
            case 3:
                // Bottom-right corner: the left and top edges come from row 0.
                if ((four_corner_coordinate_positions[3][0] + offsetX >=0)
                        && (four_corner_coordinate_positions[3][1] + offsetY <= maxY)
                        && (four_corner_coordinate_positions[3][0] + offsetX <= maxX)
                        && ((four_corner_coordinate_positions[3][0] + offsetX) >= four_corner_coordinate_positions[0][0] + RECT_CORNER_HEIGHT)
                        && ((four_corner_coordinate_positions[3][1] + offsetY) >= four_corner_coordinate_positions[0][1] + RECT_CORNER_HEIGHT))
                    {
                        layout(getLeft(), getTop(), getRight() + offsetX, getBottom() + offsetY);
                }
                break;
            //移动上下左右边
            case 4://上边
                // Edge handles check only the coordinate they move, and the other offset is
                // ignored.
                if ((four_corner_coordinate_positions[4][1] + offsetY >= 0)
                        && ((four_corner_coordinate_positions[4][1] + offsetY)+RECT_CORNER_HEIGHT <= four_corner_coordinate_positions[3][1])){
                    layout(getLeft(), getTop() + offsetY, getRight(), getBottom());
                }
                break;
            case 5://下边
                if ((four_corner_coordinate_positions[5][1] + offsetY <= maxY)
                        && ((four_corner_coordinate_positions[5][1] + offsetY) >= four_corner_coordinate_positions[1][1] + RECT_CORNER_HEIGHT)){
                    layout(getLeft(), getTop(), getRight(), getBottom() + offsetY);
                }
                break;
            case 6://左边
                if ((four_corner_coordinate_positions[6][0] + offsetX >= 0)
                        && ((four_corner_coordinate_positions[6][0] + offsetX)+RECT_CORNER_HEIGHT <= four_corner_coordinate_positions[3][0])){
                    layout(getLeft()+ offsetX, getTop(), getRight(), getBottom());
                }
                break;
            case 7://右边
                if ((four_corner_coordinate_positions[7][0] + offsetX <= maxX)
                        && ((four_corner_coordinate_positions[7][0] + offsetX) >= four_corner_coordinate_positions[0][0]+ RECT_CORNER_HEIGHT)){
                    layout(getLeft(), getTop(), getRight() + offsetX, getBottom());
                }
                break;
            // Any other index, such as the -1 that isInTheCornerCircle returns for a miss, changes
            // nothing, but the content is still invalidated below.
            default:
                break;
        }
        // Runs after every call, whether or not the bounds changed.
        content.invalidate();
    }

    /**
     * Returns 1 only when the point lies strictly inside the frame, so a point on an edge gets -1.
     * X and Y must be in the parent's coordinates, like the table.
     */
    public int isInTheArea(float X, float Y) {
        if (X > four_corner_coordinate_positions[0][0] && X < four_corner_coordinate_positions[3][0]
                && Y > four_corner_coordinate_positions[0][1] && Y < four_corner_coordinate_positions[3][1]) {
            return 1;
        } else {
            return -1;
        }
    }


    /**
     * Each axis is zeroed on its own if the move would push the left or top edge below 0, or the
     * right or bottom edge past maxX or maxY. It is not shortened to the room that is left.
     * Example: left 10, right 480, maxX 500 and moveToX -20 give 10-20 < 0, so dis[0] becomes 0,
     * while a moveToY that fits is kept.
     */
    public int[] getoffsetXandoffsetY(int moveToX, int moveToY, int maxX, int maxY) {
        int[] dis = {moveToX, moveToY};
        if ((four_corner_coordinate_positions[0][0] + moveToX < 0) || (four_corner_coordinate_positions[1][0] + moveToX > maxX)) {
            dis[0] = 0;
        }
        if ((four_corner_coordinate_positions[0][1] + moveToY < 0) || (four_corner_coordinate_positions[2][1] + moveToY > maxY)) {
            dis[1] = 0;
        }
        return dis;
    }

    /**
     * Returns the index of the first of the eight points within RECT_CORNER_HEIGHT of (x, y), or
     * -1. Corners are tried before midpoints, so a touch near both on a small frame gets the
     * corner. At density 2, a touch 30 px right of the top-left corner returns 0.
     */
    public int isInTheCornerCircle(float x, float y) {
        for (int i = 0; i < four_corner_coordinate_positions.length; i++) {
            float centerX = four_corner_coordinate_positions[i][0];
            float centerY = four_corner_coordinate_positions[i][1];
            double distance = Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));
            if (RECT_CORNER_HEIGHT >= distance)
                return i;
        }
        return -1;
    }
}
