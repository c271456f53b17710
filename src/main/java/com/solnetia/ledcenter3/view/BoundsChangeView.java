package com.solnetia.ledcenter3.view;

/**
 * Hit tests return int codes, not booleans; what each code means is fixed by the implementation.
 */
public interface BoundsChangeView

{
    public void initPositions(int measuredWidth,int measuredHeight);
    /**
     * 判断坐标是否在区域内
     * @param inTouchX
     * @param inTouchY
     */
    public int isInTheArea(float inTouchX, float inTouchY);

    /**
     * 判断坐标点是否在圆的上面
     * @param inTouchX 坐标点X
     * @param inTouchY 坐标点Y
     * @param scrollX 预览的横向滚动量，加到X上
     */
    public int isInTheCornerCircle(float inTouchX, float inTouchY, int scrollX);

    public boolean changgeFourCoodinatePositionEx(int left_floor, float offsetX, float offsetY, int width, int height);

    public void changePosition(float offsetX, float offsetY);

    public float[] getoffsetXandoffsetY(float lastX, float lastY, int newEventX, int newEventY);
}
