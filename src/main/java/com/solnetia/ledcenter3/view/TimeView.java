/*
 * Draws an analog clock in a custom view: three hands turning about the view's centre and, above
 * them, a ring of sixty tick marks. The hand angles are stored as degrees clockwise from twelve
 * o'clock. setTime computes them from a wall-clock time, and setTimeTask then advances them by one
 * second per call. Each part is drawn only once its enable setter has turned it on, and every
 * setter that changes state requests a redraw, so onDraw paints from the latest stored angles.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

public class TimeView extends View {

     private Context mContext;

     private Paint mPaint;

     private Matrix matrix;

     /**
      * Dial bitmap built by the latest drawClockDegree call; it stays null until the view has a
      * non-zero width and height.
      */
     private Bitmap degree;

     /**
      * Hand angles in degrees, clockwise from twelve o'clock, passed directly to Canvas.rotate.
      */
     private float mSecondDegree;
     private float mMinDegree;
     private float mHourDegree;

     /**
      * Both enable flags start false, so a new view draws nothing until they are set.
      */
     private boolean enableClockHand;

     private boolean enableClockDegree;

     // 当设置时间时，根据时间判断是否为下午
     private boolean mIsNight;


     public void setTime(int hour, int minute, int second){
          // Out-of-range input only shows a short toast; the stored angles and the display stay as
          // they were.
          if (hour >= 24 || hour < 0 || minute >= 60 || minute < 0 || second >= 60 || second < 0){
               Toast.makeText(getContext(), "\u65f6\u95f4\u4e0d\u5408\u6cd5", Toast.LENGTH_SHORT).show();
          } else {
               if (hour >= 12){
                    mIsNight = true;
                    // The hour hand moves 30 degrees per hour on a 12-hour face, and minutes and
                    // seconds add fractions of an hour; for 15:30:00 this gives (15 + 0.5 - 12) *
                    // 30 = 105 degrees.
                    mHourDegree = (hour + minute * 1f / 60 + second * 1f / 3600 - 12) * 30;
               } else {
                    mIsNight = false;
                    mHourDegree = (hour + minute * 1f / 60 + second * 1f / 3600) * 30;
               }
               // Six degrees per minute plus the seconds' share, so a time of 30 minutes 0 seconds
               // puts the minute hand at 180 degrees.
               mMinDegree = (minute + (float)second / 60f) * 6;
               mSecondDegree = (float)second * 6;
               invalidate();
          }
     }

     public TimeView(Context context) {
          super(context);
          mContext = context;
          init();
     }

     public TimeView(Context context, @Nullable AttributeSet attrs) {
          super(context, attrs);
          mContext = context;
          init();
     }



     private void init(){
          mPaint = new Paint();
          mPaint.setAntiAlias(true);
          matrix = new Matrix();
     }

     @Override
     protected void onDraw(Canvas canvas) {
          if (enableClockHand){
               drawClockHand(canvas);
          }

          if (enableClockDegree){
               drawClockDegree(canvas);
          }
     }

     private void drawClockDegree(Canvas canvas){
          // The dial bitmap is rebuilt on every draw, at the view's current size.
          degree = drawClock();
          if (degree != null){
               // 将刻度绘制在指示红点上面
               if (getWidth() > getHeight()){
                    // The bitmap is a square as wide as the longer side, so scaling the other axis
                    // by the side ratio makes it cover the view exactly; a 400x200 view gets a y
                    // scale of 0.5.
                    matrix.setScale(1, (float)getHeight() / getWidth());
               } else {
                    matrix.setScale((float)getWidth() / getHeight(), 1);
               }
               canvas.drawBitmap(degree, matrix, mPaint);
          }
     }

     private void drawClockHand(Canvas canvas){
          // Hand lengths come from the shorter side so the hands stay inside the view.
          int len = getWidth() > getHeight() ? getHeight() : getWidth();
          // 设置红点色彩
          mPaint.setStyle(Paint.Style.FILL);
          mPaint.setColor(Color.RED);
          // 绘制红点
          canvas.drawCircle(getWidth() / 2, getHeight() / 2, 8, mPaint);

          mPaint.setStyle(Paint.Style.STROKE);
          mPaint.setStrokeWidth(2);
          mPaint.setColor(Color.YELLOW);
          // 绘制红点边框
          canvas.drawCircle(getWidth() / 2, getHeight() / 2, 8, mPaint);

          // 将坐标原点移动到中央
          canvas.translate(getWidth() / 2, getHeight() / 2);
          // 保存原始画布
          canvas.save();
          mPaint.setColor(Color.RED);
          mPaint.setStyle(Paint.Style.STROKE);
          mPaint.setStrokeWidth(2);
          // A line toward negative y points at twelve o'clock before rotating; the save/restore
          // pairs make each hand rotate from the same centred frame.
          canvas.rotate(mSecondDegree);
          // 绘制秒针
          canvas.drawLine(0, 0, 0, -len / 2 + 4, mPaint);
          // 恢复至原始画布
          canvas.restore();
          // 分针
          canvas.save();
          mPaint.setColor(Color.YELLOW);
          mPaint.setStyle(Paint.Style.STROKE);
          mPaint.setStrokeWidth(4);
          canvas.rotate(mMinDegree);
          // The hands get shorter and thicker in turn: the second hand is len/2-4 long, the minute
          // hand len/2-20 and the hour hand len/2-36.
          canvas.drawLine(0, 0, 0, -len / 2 + 20, mPaint);
          canvas.restore();
          // 时针
          canvas.save();
          mPaint.setColor(Color.YELLOW);
          mPaint.setStyle(Paint.Style.STROKE);
          mPaint.setStrokeWidth(7);
          canvas.rotate(mHourDegree);
          canvas.drawLine(0, 0, 0, -len / 2 + 36, mPaint);
          canvas.restore();
          // 将原点移动到左上角
          canvas.translate(-getWidth() / 2, -getHeight() / 2);
     }

     // 绘制表盘
     private Bitmap drawClock(){
          if (getWidth() > 0 && getHeight() > 0){
               int len = getWidth() > getHeight() ? getWidth() : getHeight();
               // 创建一个Bitmap
               Bitmap bitmap = Bitmap.createBitmap(len, len, Bitmap.Config.ARGB_8888);
               Canvas canvas = new Canvas(bitmap);
               // 将原点移动到中间
               canvas.translate(len / 2, len / 2);
               // Sixty 6-degree steps place one mark per second at radius len/2, starting on the
               // positive x axis; every fifth mark (i = 0, 30, 60...) is red and 12 px wide
               // instead of yellow and 4 px.
               for (int i = 0; i < 360; i += 6){
                    if (i % 30 == 0){
                         mPaint.setColor(Color.RED);
                         mPaint.setStrokeWidth(12);
                         canvas.drawPoint(len / 2, 0, mPaint);
                    } else if (i % 6 == 0){
                         mPaint.setColor(Color.YELLOW);
                         mPaint.setStrokeWidth(4);
                         canvas.drawPoint(len / 2, 0, mPaint);
                    }
                    canvas.rotate(6);
               }
               return bitmap;
          }
          return null;
     }

     public void setEnableClockHand(boolean enableClockHand) {
          this.enableClockHand = enableClockHand;
          invalidate();
     }

     public void setEnableClockDegree(boolean enableClockDegree) {
          this.enableClockDegree = enableClockDegree;
          invalidate();
     }

     public void setTimeTask() {
          // An angle equal to 360 is reset to 0 before stepping; for the second hand, 354 becomes
          // 360 on one call and 6 on the next.
          if (mSecondDegree == 360){
               mSecondDegree = 0;
          }
          if (mMinDegree == 360){
               mMinDegree = 0;
          }
          if (mHourDegree == 360){
               mHourDegree = 0;
          }

          // 每秒：秒针6度，分针0.1度，时针1/120度
          this.mSecondDegree += 6;
          this.mMinDegree += (float)1/(float)10;
          this.mHourDegree += (float)1/(float)120;

          // postInvalidate lets this be called from a timer thread as well as the UI thread.
          postInvalidate();
     }
}
