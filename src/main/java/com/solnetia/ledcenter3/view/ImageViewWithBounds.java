/*
 * Shows one window's image inside a preview and lets the user move it or drag any of eight control
 * points to resize it. The control-point and centre coordinates are relative to the view's
 * top-left corner. They are set from the view size on the first layout and again after every
 * accepted resize, and onDraw hands them to a PreviewBounds to outline the view.
 * isInTheCornerCircle yields an index in the same 0 to 7 numbering that
 * changgeFourCoodinatePositionEx switches on. The resize and move methods lay the view out anew
 * and write size and start back into the WindowNode, in units scaled by PreviewScreen.scaleRatio.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.view.tool.PreviewBounds;

public class ImageViewWithBounds extends AppCompatImageView implements BoundsChangeView{
    /**
     * Window being previewed: its selected flag picks the outline colour, and its size and start
     * receive the result of each resize or move in node units, which are view pixels divided by
     * PreviewScreen.scaleRatio.
     */
    private WindowNode windowNode;

    /**
     * Leaves bounds and windowNode unset, so onDraw and the resize and move methods need the
     * WindowNode constructor below.
     */
    public ImageViewWithBounds(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageViewWithBounds(Context context, AttributeSet attrs, WindowNode windowNode) {
        this(context, attrs, 0);
        // Field initialisers have already run by the time this() returns, so the control-point
        // array exists here and PreviewBounds is handed that same array object.
        bounds = new PreviewBounds(four_corner_coordinate_positions);
        this.windowNode = windowNode;
    }
    /*该View的8个控制点坐标,相对该View的左上角*/
    float [][] four_corner_coordinate_positions = new float[8][2];   //0~3为左上、右上、左下、右下四个角,4~7为上、下、左、右四条边的中点
    //中心点
    float[] centerPosition = new float[2];

    /**
     * Draws the outline from the control-point array given at construction.
     */
    PreviewBounds bounds;
    /**
     * Makes onLayout seed the control points only once; after that, each accepted resize refreshes
     * them itself.
     */
    boolean isFirst = true;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.e("ImageViewWithBounds", "onLayout");
        if(isFirst) {
            // right - left and bottom - top are the laid-out width and height in pixels.
            initPositions(right - left, bottom - top);
            isFirst = false;
        }
    }

    /**
     * Fills the eight handles and the centre from a width l and height b. Midpoints and centre use
     * integer division, so for l = 101 the top midpoint sits at x = 50.
     */
    @Override
    public void initPositions(int l, int b) {
        four_corner_coordinate_positions[0][0] = 0;
        four_corner_coordinate_positions[0][1] = 0;
        four_corner_coordinate_positions[1][0] = l;
        four_corner_coordinate_positions[1][1] = 0;
        four_corner_coordinate_positions[2][0] = 0;
        four_corner_coordinate_positions[2][1] = b;
        four_corner_coordinate_positions[3][0] = l;
        four_corner_coordinate_positions[3][1] = b;

        four_corner_coordinate_positions[4][0] = l / 2;
        four_corner_coordinate_positions[4][1] = 0;
        four_corner_coordinate_positions[5][0] = l / 2;
        four_corner_coordinate_positions[5][1] = b;
        four_corner_coordinate_positions[6][0] = 0;
        four_corner_coordinate_positions[6][1] = b / 2;
        four_corner_coordinate_positions[7][0] = l;
        four_corner_coordinate_positions[7][1] = b / 2;

        // The centre also sets the size of the central dead zone in isInTheCornerCircle.
        centerPosition[0] = l / 2;
        centerPosition[1] = b / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(windowNode.isSelected()) {
            bounds.drawBounds(canvas, Color.YELLOW);
            bounds.drawTouchLine(canvas);
        }else bounds.drawBounds(canvas, Color.WHITE);

        Log.e("ImageViewWithBounds","onDraw");
    }

    /**
     * Maps a touch given in parent coordinates, plus the horizontal scroll scrollX, into this
     * view's space. Returns the index 0 to 7 of the first control point within
     * PreviewScreen.RECT_CORNER_HEIGHT_UNIT, or -1.
     */
    @Override
    public int isInTheCornerCircle(float offsetx, float offsety, int scrollX){
        double touchPosX = offsetx + scrollX - getLeft();
        double touchPosY = offsety - getTop();
        // The central zone's radius is half the smaller centre coordinate, which is a quarter of
        // the shorter side: a 200 by 100 view has its centre at (100, 50) and a radius of 25.
        double centePointLen = centerPosition[0] > centerPosition[1] ? centerPosition[1] : centerPosition[0];

        // Tested before the handles, so a touch near the centre returns -1 even if a small view
        // puts a handle within reach.
        if((centePointLen / 2) >= Math.sqrt(Math.pow(touchPosX - centerPosition[0], 2) + Math.pow(touchPosY - centerPosition[1], 2))) return -1;
        // Corners 0 to 3 are checked before edge midpoints 4 to 7, so when two handles are both in
        // range the corner wins.
        for(int i = 0; i < four_corner_coordinate_positions.length; ++i){
            float curPointx = four_corner_coordinate_positions[i][0];
            float curPointy = four_corner_coordinate_positions[i][1];
            if(PreviewScreen.RECT_CORNER_HEIGHT_UNIT >=
                    Math.sqrt((float) Math.pow(touchPosX - curPointx , 2) + (float) Math.pow(touchPosY - curPointy, 2)))
                return i;
        }
        return -1;
    }

    /**
     * Cancels each axis of a proposed move separately if it would push the view past 0 or the
     * screen size, with no partial clamp. With left = 10 and offsetX = -15 the x offset becomes 0,
     * not -10.
     */
    @Override
    public float[] getoffsetXandoffsetY(float offsetX, float offsetY, int screenWidth, int screenHeight) {
        float [] result = {offsetX, offsetY};
        if(getLeft() + offsetX < 0 || getRight() + offsetX > screenWidth) result[0] = 0;
        if(getTop() + offsetY < 0 || getBottom() + offsetY > screenHeight) result[1] = 0;

        return result;
    }

    /**
     * Uses strict comparisons in parent coordinates, so a point exactly on an edge counts as
     * outside; returns 1 inside and -1 outside.
     */
    @Override
    public int isInTheArea(float offsetx, float offsety){
        if(offsetx > getLeft() && offsetx < getRight() &&
                offsety > getTop() && offsety < getBottom()) {
            return 1;
        } else return -1;
    }

    /**
     * Moves the edge or edges belonging to handle position by the pixel drag offsets, and returns
     * whether it did. The move is made only if the view keeps a minimum size and stays within the
     * screen checks of that case; any other position changes nothing.
     */
    @Override
    public  boolean changgeFourCoodinatePositionEx(int position, float offsetX, float offsetY, int screenWidth, int screenHeight) {
        boolean isChanged = true;
        float scaleRatio = PreviewScreen.scaleRatio;
        // The minimum is 8 node units converted to pixels, for example 16 px when scaleRatio is 2.
        float MINWIDTH  = scaleRatio * 8, MINHEIGHT = scaleRatio * 8;
        Log.e(".changgeFourPositionEx", "point=" + position + " offsetX=" + offsetX + " offsetY=" + offsetY);

        // Working copies of the node's geometry; each case adjusts them, and they are written back
        // after the switch.
        int windowWidth = windowNode.getWinWidth();
        int windowHeight = windowNode.getWinHeight();
        int startX = windowNode.getStartX();
        int startY = windowNode.getStartY();

        switch(position) {
            case 0:
                // Dragging the top-left corner may not pass the parent origin, and may not bring
                // the left or top edge within the minimum distance of the opposite edge.
                if(getLeft() + offsetX < 0 || getTop() + offsetY < 0 ||
                        getLeft() + offsetX + MINWIDTH > getRight() ||
                        getTop() + offsetY + MINHEIGHT > getBottom()) {
                    isChanged = false;
                    break;
                }

                four_corner_coordinate_positions[1][0] -= offsetX;
                four_corner_coordinate_positions[2][1] -= offsetY;
                four_corner_coordinate_positions[3][0] -= offsetX;
                four_corner_coordinate_positions[3][1] -= offsetY;

                // Offsets are truncated to whole pixels here, while the node update below uses the
                // unrounded value.
                layout(getLeft() + (int)offsetX, getTop() + (int)offsetY, getRight(), getBottom());

                //将offsetX,offsetY除以比例尺就是实际的层布局空间中映射的大小
                windowWidth -= offsetX / scaleRatio;
                // Compound assignment to an int narrows the float result toward zero: windowHeight
                // 100 with offsetY 3 and scaleRatio 2 gives 98.5, which is stored as 98.
                windowHeight -= offsetY / scaleRatio;
                // The start moves by the amount the size shrinks, so the opposite corner stays put
                // in node units apart from truncation.
                startX += offsetX / scaleRatio;
                startY += offsetY / scaleRatio;

                break;
            case 1:
                if(getRight() + offsetX < 0 || getTop() + offsetY < 0 ||
                        getRight() + offsetX > screenWidth ||
                        getRight() + offsetX < getLeft() + MINWIDTH ||
                        getTop() + offsetY + MINHEIGHT > getBottom()) {
                    isChanged = false;
                    break;
                }

                four_corner_coordinate_positions[1][0] += offsetX;
                four_corner_coordinate_positions[2][1] -= offsetY;
                four_corner_coordinate_positions[3][0] += offsetX;
                four_corner_coordinate_positions[3][1] -= offsetY;

                layout(getLeft(), getTop() + (int)offsetY, getRight() + (int)offsetX, getBottom());

                // Only the top edge moves for this corner, so startY changes but startX does not.
                windowWidth += offsetX / scaleRatio;
                windowHeight -= offsetY / scaleRatio;
                startY += offsetY / scaleRatio;

                break;
            case 2:
                if(getLeft() + offsetX < 0 ||
                        getBottom() + offsetY > screenHeight ||
                        getLeft() + offsetX + MINWIDTH > getRight() ||
                        getBottom() + offsetY < getTop() + MINHEIGHT) {
                    isChanged = false;
                    break;
                }

                four_corner_coordinate_positions[1][0] -= offsetX;
                four_corner_coordinate_positions[2][1] += offsetY;
                four_corner_coordinate_positions[3][0] -= offsetX;
                four_corner_coordinate_positions[3][1] += offsetY;

                layout(getLeft() + (int)offsetX, getTop(), getRight(), getBottom() + (int)offsetY);

                windowWidth -= offsetX / scaleRatio;
                windowHeight += offsetY / scaleRatio;
                startX += offsetX / scaleRatio;

                break;
            case 3:
                if(getRight() + offsetX < 0 ||
                        getBottom() + offsetY > screenHeight ||
                        getRight() + offsetX > screenWidth ||
                        getRight() + offsetX < getLeft() + MINWIDTH ||
                        getBottom() + offsetY < getTop() + MINHEIGHT) {
                    isChanged = false;
                    break;
                }

                four_corner_coordinate_positions[1][0] += offsetX;
                four_corner_coordinate_positions[2][1] += offsetY;
                four_corner_coordinate_positions[3][0] += offsetX;
                four_corner_coordinate_positions[3][1] += offsetY;

                // The bottom-right corner leaves the start untouched and only grows or shrinks the
                // size.
                layout(getLeft(), getTop(), getRight() + (int)offsetX, getBottom() + (int)offsetY);

                windowWidth += offsetX / scaleRatio;
                windowHeight += offsetY / scaleRatio;

                break;
            case 4:
                // Edge midpoints move one axis only; the top edge ignores offsetX entirely.
                if(getTop() + offsetY < 0 || getTop() + offsetY + MINHEIGHT > getBottom()) {
                    isChanged = false;
                    break;
                }

                four_corner_coordinate_positions[2][1] -= offsetY;
                four_corner_coordinate_positions[3][1] -= offsetY;

                layout(getLeft(), getTop() + (int)offsetY, getRight(), getBottom());

                windowHeight -= offsetY / scaleRatio;
                startY += offsetY / scaleRatio;

                break;
            case 5:
                if(getBottom() + offsetY > screenHeight ||
                        getBottom() + offsetY < getTop() + MINHEIGHT) {
                    isChanged = false;
                    break;
                }

                four_corner_coordinate_positions[2][1] += offsetY;
                four_corner_coordinate_positions[3][1] += offsetY;

                layout(getLeft(), getTop(), getRight(), getBottom() + (int)offsetY);

                windowHeight += offsetY / scaleRatio;

                break;
            case 6:
                if(getLeft() + offsetX < 0 ||
                        getLeft() + offsetX + MINWIDTH > getRight()) {
                    isChanged = false;
                    break;
                }

                four_corner_coordinate_positions[1][0] -= offsetX;
                four_corner_coordinate_positions[3][0] -= offsetX;

                layout(getLeft() + (int)offsetX, getTop(), getRight(), getBottom());

                windowWidth -= offsetX / scaleRatio;
                startX += offsetX / scaleRatio;

                break;
            case 7:
                if(getRight() + offsetX > screenWidth ||
                        getRight() + offsetX < getLeft() + MINWIDTH) {
                    isChanged = false;
                    break;
                }

                four_corner_coordinate_positions[1][0] += offsetX;
                four_corner_coordinate_positions[3][0] += offsetX;

                layout(getLeft(), getTop(), getRight() + (int)offsetX, getBottom());

                windowWidth += offsetX / scaleRatio;

                break;
            // Any other index, such as the -1 that isInTheCornerCircle returns for the centre or a
            // miss, is rejected.
            default:
                isChanged = false;
                break;
        }

        // Control points and centre follow the view's new size.
        if(isChanged) initPositions(getWidth(), getHeight());

        // Redraws in every case, including rejected drags.
        invalidate();

        // Written back even when the drag was rejected; the working copies are then unchanged, so
        // the node keeps its values.
        windowNode.setWinWidth(windowWidth);
        windowNode.setWinHeight(windowHeight);
        windowNode.setStartX(startX);
        windowNode.setStartY(startY);

        return isChanged;
    }

    /**
     * Shifts the whole view by the truncated pixel offsets with no bounds check, and moves the
     * node's start by offset / scaleRatio. For example, startX 10 with offsetX 5 at scaleRatio 2
     * becomes (int) 12.5 = 12. The window size is not touched.
     */
    @Override
    public void changePosition(float offsetX, float offsetY) {
        Log.e(".changePosition","offsetX="+offsetX+" offsetY="+offsetY);

        float scaleRatio = PreviewScreen.scaleRatio;

        layout(getLeft() + (int)offsetX, getTop() + (int)offsetY, getRight() + (int)offsetX, getBottom() + (int)offsetY);
        float startX = windowNode.getStartX(), startY = windowNode.getStartY();

        windowNode.setStartX((int) (startX + offsetX / scaleRatio));
        windowNode.setStartY((int) (startY + offsetY / scaleRatio));
    }
}
