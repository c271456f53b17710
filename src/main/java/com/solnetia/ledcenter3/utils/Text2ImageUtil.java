/*
 * Renders text into bitmaps and writes them as PNG files or looping animated GIFs. There are two
 * paths. The first draws one string with a single paint: it either builds a wide strip that later
 * becomes sliding GIF frames or a PNG, or it splits the text into pages using GetMaxText2Show. The
 * second takes LmText content items, measures them with paints styled like their spans to decide
 * page or line breaks, puts each page into a SpannedTextView sized to the area, and captures the
 * view's drawing cache. Files go to CACHE_PATH through saveFile and createGif, or to a path the
 * caller gives to createGifOfInstance.
 */
package com.solnetia.ledcenter3.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.MainActivity;
import com.solnetia.ledcenter3.view.SpannedTextView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Text2ImageUtil {
	/**
	 * Public and non-final, so it can be reassigned at runtime. saveFile and createGif create this
	 * folder with mkdir when it is missing, and mkdir only creates the last level of the path.
	 */
	public static String CACHE_PATH = MyApplication.APP_ROOT_DIR + File.separator + "imageTemp";
	/**
	 * 生成图片
	 * @param width 图片宽度
	 * @param height 图片高度
	 * @param text 文本
	 * @param fontSize 字体大小
	 * @param typeface 字体
	 * @param color 颜色
	 * @param mode 模式：固定(0)，左移(2)，右移(3)
	 * @return 完成文本绘制的图片
	 */
	public static Bitmap createTextImage(int width, int height, String text,
										 int fontSize, Typeface typeface, int color, int mode) {
		// The result stays null for mode 0 and for any mode other than 2 or 3; createGif returns
		// false when it gets null.
		Bitmap bitmap = null;
		// 根据模式生成图片
		switch (mode) {
		case 0: // 固定
			break;
		// Modes 2 and 3 build the same strip; the scroll direction is chosen later in createGif
		// from the same mode value.
		case 2: // 左移
			bitmap = createTextImageSrollLeft(width, height, text, fontSize,
					typeface, color);
			break;
		case 3: // 右移
			bitmap = createTextImageSrollLeft(width, height, text, fontSize,
					typeface, color);
			break;
		}

		return bitmap;
	}
	
	public static Bitmap createTextImagePng(int width, int height, String text,
			int fontSize, Typeface typeface, int color, int mode){
		// The mode moves to the first argument; it only decides where the text sits inside the
		// rounded-up image.
		Bitmap bitmap = createTextImageSrollPng(mode, width, height, text, fontSize, typeface, color);
		return bitmap;
	}

	private static Bitmap createTextImageSrollLeft(int width, int height,
			String text, int fontSize, Typeface typeface, int color) {
		// Keeps the area width before width is overwritten, so one area width of blank space sits
		// on each side of the text. Example: area 64 and text 100 wide gives a strip 100 + 128 =
		// 228 wide, with the text starting at x = 64, so the first and last sliding frames are
		// empty.
		int beginWidth = width;
		
		// 控制文字垂直距离大小
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setTextSize(fontSize);
		paint.setTypeface(typeface);
		// calculateWidth ignores its first argument and returns the width of the text's ink
		// bounds.
		width = calculateWidth(width, text, paint) + beginWidth * 2;
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// The strip height comes from the font's top-to-bottom extent, not from the height
		// argument, so frames cut from it are as tall as the font.
		int textHeight = fm.bottom - fm.top;
 
		Bitmap bitmap = Bitmap.createBitmap(width, textHeight, Bitmap.Config.ARGB_4444);
		// The baseline computed below always comes to -fm.top, because textHeight minus (bottom -
		// top) is zero; the tallest possible glyph therefore starts at row 0.
		Canvas canvas = new Canvas(bitmap);
		// 文字基线在y轴的位置
		int centerY = (textHeight - fm.bottom + fm.top) / 2 - fm.top;
		
		// 绘制文字
		canvas.drawText(text, beginWidth, centerY, paint);

		return bitmap;
	}
	
	private static Bitmap createTextImageSrollPng(int mode, int width, int height,String text,int fontSize, Typeface typeface,int color){
		// A beginWidth of 0 is also what any mode other than 3 uses.
		int beginWidth = 0;
		// 控制文字宽度
		TextPaint paint = new TextPaint();
		paint.setColor(color);
		paint.setTextSize(fontSize);
		paint.setTypeface(typeface);
		int effectWidth = calculateWidth(width, text, paint);
		// Rounds the text width up to a whole number of area widths. Example: with width 64, a
		// text width of 150 becomes (150 / 64 + 1) * 64 = 192, while 128 stays 128.
		int imageWidth = effectWidth;
		
		// 图片宽度取区域宽的整数倍
		if (imageWidth % width != 0) {
			imageWidth = (imageWidth / width + 1) * width;
		}else{
			imageWidth = (imageWidth / width) * width;
		}
		
		// Mode 2 puts the text at the left edge. Mode 3 pushes it right so the padding comes
		// first: 192 - 150 = 42.
		if (mode == 2) { //左移
			beginWidth = 0;
		} else if(mode == 3){ //右移
			beginWidth = imageWidth - effectWidth;
		}
		
		Bitmap bitmap = Bitmap.createBitmap(imageWidth, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		int paddingY = 0;
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		float x = beginWidth;
		// With includepad true, the layout's first line reserves room from fm.top rather than
		// fm.ascent. Adding top - ascent, which is zero or negative, moves the text up by that
		// padding.
		float y = paddingY + (fm.top - fm.ascent);

		// Adds half of the spare height to center one line box vertically. Example: height 32 and
		// a line box of 20 adds 6; integer division drops odd halves.
		y += (height - (fm.bottom - fm.top)) / 2;

		// The layout width is the whole image, so the text wraps only if it is wider than the
		// rounded image. Lines after the first can fall below the bitmap and be cut off.
		StaticLayout layout = new StaticLayout(text, paint, imageWidth,
				Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);

		canvas.translate(x, y);
		layout.draw(canvas);
		
		return bitmap;
	}
	
	/**
	 * 按页生成位图列表(Gif)
	 * @param width 区域宽
	 * @param height 区域高
	 * @param text 字符串
	 * @param fontSize 字号
	 * @param typeface 字体
	 * @param color 颜色
	 * @return 位图列表
	 */
	private static ArrayList<Bitmap> createTextImageInstanceEx(int width, int height, String text,
			int fontSize, Typeface typeface, int color){
		// Each page is a full width × height bitmap with text starting at its top-left corner, and
		// createGifEx turns them into one GIF frame each.
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();   // 位图列表数据
		TextPaint paint = new TextPaint();
		paint.setColor(color);
		paint.setTextSize(fontSize);
		paint.setTypeface(typeface);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Line height from ascent to descent; it matches the StaticLayout line spacing of 1 with
		// no extra spacing.
		int oneLineHeight = fm.descent - fm.ascent;
		
		// Number of whole lines per page. Example: height 32 and a line height of 15 gives 2. Zero
		// lines produces a single blank bitmap.
		int maxLineNum = height / oneLineHeight;
		if (maxLineNum <= 0) {
			bitmaps.add(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444));  // 空图
		} else {
			String newString = text;
			while (newString.length() != 0) {
			// Takes the longest prefix that fits in maxLineNum wrapped lines. Removing that prefix
			// and looping pages through the rest; an empty prefix ends the loop with the pages
			// collected so far.
			String text2show = GetMaxText2Show(maxLineNum, newString, paint, width);  // 获取该页显示的字符串
			int length = text2show.length();
			if (length > 0) {
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444); 
				Canvas canvas = new Canvas(bitmap);
				// With x and y at 0 the layout's top sits on the bitmap's top edge, and anything
				// past the height is clipped by the bitmap.
				int x = 0;
				int y = 0;
				StaticLayout layout = new StaticLayout(text2show, paint, width,
						Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
				// 在画布的指定位置开始绘制字符串，左上角坐标为（x，y）
				canvas.translate(x, y);
				layout.draw(canvas);
				// text2show is rebuilt from the leading "\n"-separated pieces of newString, so its
				// length is the number of characters to drop.
				newString = newString.substring(length);
				bitmaps.add(bitmap);
			} else {
				return bitmaps;
			}
			}
		}
		return bitmaps;
	}
	
	/**
	 * 按页生成位图列表(Png)
	 * @param width 区域宽
	 * @param height 区域高
	 * @param text 字符串
	 * @param fontSize 字号
	 * @param typeface 字体
	 * @param color 颜色
	 * @param alignment 水平对齐方式
	 * @return 位图列表
	 */
	private static ArrayList<Bitmap> createTextImageInstancePng(int width, int height,String text,
			int fontSize, Typeface typeface,int color ,int alignment){
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();   // 位图列表数据
		TextPaint paint = new TextPaint();
		paint.setColor(color);  // 颜色
		paint.setTextSize(fontSize);  // 字号
		paint.setTypeface(typeface);  // 字体
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// preHeight is top - ascent, which is zero or negative, and it is used both to widen the
		// usable height and to move the drawing up.
		int oneLineHeight = fm.descent - fm.ascent;  // 行间距
		int preHeight = fm.top - fm.ascent;   // 首选高
		
		// Example: height 32, top -16, ascent -14 gives a preHeight of -2, and (32 + 2) / 15 gives
		// 2 lines.
		int maxLineNum = (height - preHeight) / oneLineHeight;   // 单页最大行数
		if (maxLineNum <= 0) {
			bitmaps.add(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444));  // 空图
		} else {
			String newString = text;
			while (newString.length() != 0) {
			String text2show = GetMaxText2Show(maxLineNum, newString, paint, width);  // 获取该页显示的字符串
			int length = text2show.length();
			if (length > 0) {
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444); 
				Canvas canvas = new Canvas(bitmap);
				int x = 0;
				int y = 0;
				// 1 maps to centered and 2 to ALIGN_OPPOSITE, which is right-aligned for
				// left-to-right text; every other value stays left-aligned.
				Layout.Alignment alignment1 = Layout.Alignment.ALIGN_NORMAL;
				if (alignment == 1) {    // 居中
					alignment1 = Layout.Alignment.ALIGN_CENTER;
				} else if (alignment == 2) {   // 居右
					alignment1 = Layout.Alignment.ALIGN_OPPOSITE;
				}
				StaticLayout layout = new StaticLayout(text2show, paint, width,
						alignment1, 1f, 0f, true);
				// 在画布的指定位置开始绘制字符串，左上角坐标为（x，y + preHeight）
				canvas.translate(x, y + preHeight);
				layout.draw(canvas);
				newString = newString.substring(length);
				bitmaps.add(bitmap);
			} else {
				return bitmaps;
			}
			}
		}
		return bitmaps;
	}
	
	/**
	 * 获取该页显示的字符串
	 * @param maxLineNum 最大行数
	 * @param text2Format 等待分页格式化文本
	 * @param paint 画笔
	 * @param width 区域宽
	 * @return 该页要显示的字符串
	 */
	private static String GetMaxText2Show(int maxLineNum, String text2Format, TextPaint paint, float width) {
		// An empty result tells both paging loops to stop.
		String text2show = "";
		if (maxLineNum == 0) {
			return text2show;
		}
		// String.split drops trailing empty pieces, so text made only of newlines gives an empty
		// array and goes to the else branch. A trailing "\n" is ignored when counting lines.
		String[] temp = text2Format.split("\n");
		Rect bounds = new Rect();  
		boolean b = false;
		int b_i = -1;
		int line = 0;
		if(temp.length > 0) {
		    for(int i = 0; i < temp.length; i++) {//循环每行文字
		    	int start = 0;
		    	int i_line = 0;
		    	String testStr = temp[i];
                        // Measures temp[i] from start to j, one more character each step. When the
                        // ink is wider than the area, a line is closed and the next line starts at
                        // the character that overflowed; j-- measures it again from the new start.
                        // Example: with about 12 px per glyph and width 50, j = 5 measures 60, so
                        // the line ends at 4 and the next line starts at 4. i_line records where
                        // the piece is cut.
                        for(int j = 0; j <= testStr.length(); j++) {//循环单行文字
                            paint.getTextBounds(testStr, start, j, bounds);
                            if(bounds.width() > width){
                                line++;
                                if(line == maxLineNum) {
                                    b = true;
                                    i_line = j - 1;
                                    break;
                                } else {
                                    i_line = j - 1;
                                    start = j - 1;
                                    j--; // 以新的起点重新测量当前位置
                                }
                            } else if(bounds.width() == width) {
                                line++;
                                if(line == maxLineNum) {
                                    b = true;
                                    i_line = j;
                                    break;
                                } else {
                                    i_line = j;
                                    start = j;
                                }
                            }
                        }
                        // Counts the unfinished tail of the piece as one more line and keeps the
                        // whole piece. An empty piece, from two newlines in a row, never passes
                        // i_line < length, so it adds no line.
                        if(b == false && i_line < temp[i].length()){//最后一行单独处理
                            line++;
                            i_line = temp[i].length();
                            if(line == maxLineNum) {
                                b = true;
                            }
                        }
		        // Once the line limit is reached, the page text is every earlier piece with its
		        // "\n" plus the cut prefix of the current piece. The separator after that piece is
		        // left out, so the caller's remainder starts with it.
		        if(b) {
		            b_i = i;
					int substringLength = i_line;
			        for(int k = 0; k <= b_i; k++) {
			        	if(k != b_i) {
			        		text2show += temp[k] + "\n";
			        	} else {
			        		text2show += temp[k].substring(0, substringLength);
			        	}
			        }
		            break;
		        }
		    }
		    // When the limit is never reached, the method falls through to return the whole text,
		    // because all of it fits on this page.
		    if(b) {
		    	return text2show;
		    }
		} else {
			// m marks the start of the line being measured and i its end; each overflow or exact
			// fit counts a line, in the same way as the per-piece loop above.
			int i = 0;
			int m = 0;
			while(i < text2Format.length()) {
	          paint.getTextBounds(text2Format, m, i, bounds);
	          if(bounds.width() > width){
	              line++;
	              i--; //此时的末尾索引造成溢出，需减去一个
	              if(line == maxLineNum) {
	                  b = true;
	                  b_i = i;
	                  break;
	              } else {
	                  m = i;
	              }
	          } else if(bounds.width() == width) {
	              line++;
	              if(line == maxLineNum) {
	                  b = true;
	                  b_i = i;
	                  break;
	              } else {
	                  m = i;
	              }
	          }
	          // The last character closes a final partial line; i is set to the text length so the
	          // loop ends after i++.
	          if(i == text2Format.length() - 1 && bounds.width() < width) {//最后一行单独处理
	              line++;
	              m = i;
	              i = text2Format.length();
	              if(line == maxLineNum) {
	                  b = true;
	                  b_i = i - 1;
	                  break;
	              }
	          }
	          i++;
			}
		  if(b) {
	        for(int k = 0; k <= b_i; k++) {
                	if(k != b_i) {
                		text2show += temp[k] + "\n";
                	} else {
                		text2show += temp[k].substring(0, i);
                	}
                }
                return text2show;
		  }
		}
		return text2Format;
	}
	
	/**
	 * 计算文本图片宽度
	 * @param width 区域宽（两端显示隐藏文字时用）
	 * @param text 文本
	 * @param paint 画笔
	 * @return 文本图片宽度
	 */
	private static int calculateWidth(int width, String text, Paint paint) {  
        // getTextBounds gives the glyphs' ink box, which can differ from the advance width
        // measureText gives; only its width is used, and the width argument plays no part.
        Rect bounds = new Rect();  
        paint.getTextBounds(text, 0, text.length(), bounds);  
        return bounds.width();  
    }
	
	/**
	 * 保存文件
	 * @param bmp 位图
	 * @param filename 文件名称，不带后缀
	 * @throws IOException 文件保存失败
	 */
	public static void saveFile(Bitmap bmp,
			String filename) throws IOException {
		// The file is CACHE_PATH/filename.png and is overwritten if it exists; PNG is lossless, so
		// the quality value 20 has no effect on the output.
		File fileFolder = new File(CACHE_PATH);
		if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
			fileFolder.mkdir();
		}
		/**
		 * 生成文件
		 */
		File file = new File(CACHE_PATH + File.separator + filename
				+ ".png");
		/**
		 * 打开文件输出流
		 */
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file));
		/**
		 * 生成图片
		 */
		bmp.compress(Bitmap.CompressFormat.PNG, 20, bos);
		/**
		 * 调用flush()方法，更新BufferStream
		 */
		bos.flush();
		/**
		 * 结束OutputStream
		 */
		bos.close();
	}
	
	/**
	 * 生成Gif
	 * @param filename 文件名
	 * @param delay 延迟，单位毫秒
	 * @param width 区域宽（两端显示隐藏文字时用）
	 * @param height 区域高（两端显示隐藏文字时用）
	 * @param text 文本
	 * @param fontSize 字号
	 * @param typeface 字体
	 * @param color 颜色
	 * @param mode 显示特技
	 * @return 成功true，失败false
	 */
	public static boolean createGifEx(String filename, int delay,
			 int width, int height, String text, int fontSize, Typeface typeface, int color, int mode) {
		
		// In mode 1, filename is opened as a complete path. Otherwise createGif treats it as a
		// bare name under CACHE_PATH and appends ".gif".
		boolean result = true;

		// Mode 1 makes one frame per page; the other modes make one wide strip that createGif
		// slices into sliding frames.
		if (mode == 1) {    // 自动翻页 
			ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
			bitmaps = createTextImageInstanceEx(width, height, text, fontSize, typeface, color);
			result = createGifOfInstance(bitmaps, filename, delay);
		} else {
			Bitmap bitmap = createTextImage(width, height, text, fontSize, typeface, color, mode);  // 根据特技生成图片
			result = createGif(bitmap, mode, filename, delay, width, height);  // 生成Gif
		}
		
		return result;
	}
	
	/**
	 * 生成Png
	 * @param filename 文件名
	 * @param width 区域宽（两端显示隐藏文字时用）
	 * @param height 区域高（两端显示隐藏文字时用）
	 * @param text 文本
	 * @param fontSize 字号
	 * @param typeface 字体
	 * @param color 颜色
	 * @param mode 显示特技
	 * @param alignment 水平对齐方式
	 * @return 成功true，失败false
	 */
	public static boolean createPng(String filename, 
			int width, int height, String text, int fontSize,
			Typeface typeface, int color, int mode, int alignment){
		// Both branches save through saveFile to CACHE_PATH/filename.png; any exception during
		// saving becomes false.
		boolean result = true;
		
		// Mode 1 stacks the pages into one tall PNG; other modes save one strip whose width is a
		// multiple of the area width.
		if (mode == 1) {    // 自动翻页
			ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
			bitmaps = createTextImageInstancePng(width, height, text,
					fontSize, typeface,color,alignment);    // 根据特技生成图片集
			result = mergePngOfInstance(bitmaps, filename);    // 生成Png
		} else {
			Bitmap bitmap = createTextImagePng(width, height, text,
					fontSize, typeface,color ,mode);
			try {
				saveFile(bitmap, filename);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Gif屏从位图列表生成Gif
	 * @param bitmaps 位图列表
	 * @param filename 文件名
	 * @param delay 延迟，单位毫秒
	 * @return 成功true，失败false
	 */
	public static boolean createGifOfInstance(List<Bitmap> bitmaps, String filename, int delay) {

		{
			// With no frames, no file is written and false is returned.
			int bitmapCount = bitmaps.size();
			if (bitmapCount == 0) {
				return false;
			}
			
			// Gif文件
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Gif编码类
			AnimatedGifEncoder localGifEncoder = new AnimatedGifEncoder();
			// start must come before the settings and frames, since the encoder writes to baos as
			// it goes.
			localGifEncoder.start(baos);// 启动编码
			localGifEncoder.setRepeat(0);// 设置播放的次数，0 为无限循环
			// 设置两帧间的间隔时间
			localGifEncoder.setDelay(delay);

			localGifEncoder.setQuality(10); // 设置每一帧的质量

			// Pixels of exactly black in each frame are written as the transparent color, so black
			// backgrounds become see-through.
			localGifEncoder.setTransparent(Color.BLACK);
			
			// Each bitmap becomes one frame, shown for delay milliseconds, in list order.
			for (int i = 0; i < bitmapCount; i++) {
				localGifEncoder.addFrame(bitmaps.get(i)); 
			}
			
			// finish writes the GIF trailer into baos; the buffered bytes are copied to the file
			// only after that.
			localGifEncoder.finish();// 必须在addFrame之后调用，否则无效果

			FileOutputStream fos = null;
			try {
				// filename is used as given, with no folder creation and no suffix added.
				fos = new FileOutputStream(filename);
				baos.writeTo(fos);
				baos.flush();
				fos.flush();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}finally{
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 图片合成(Png)
	 * @param bitmaps 位图列表
	 * @param name 文件名称，不带后缀
	 * @return 成功true，失败false
	 */
	public static boolean mergePngOfInstance(ArrayList<Bitmap> bitmaps, String name){
		int bitmapCount = bitmaps.size();
		if (bitmapCount == 0) {
			return false;
		}
		
		Bitmap bitmap;
		if (bitmapCount > 1) {
			// The first bitmap's size is used for all frames. Pages from
			// createTextImageInstancePng all share one size, so 3 pages of 64 × 32 give a 64 × 96
			// image, each page drawn at y = i × 32.
			int width = bitmaps.get(0).getWidth();
			int height = bitmaps.get(0).getHeight();
			bitmap = Bitmap.createBitmap(width, height * bitmapCount, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bitmap);
          for (int i = 0; i < bitmapCount; i++) {
                  canvas.drawBitmap(bitmaps.get(i), 0, i * height, null);
          }
		} else {
			// A single page is saved as it is, without copying.
			bitmap = bitmaps.get(0);
		}
		
		boolean result = true;
		try {
			saveFile(bitmap, name);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	
	/**
	 * 生成Gif
	 * @param bitmap 位图
	 * @param mode 显示特技
	 * @param name 文件名称，不带后缀
	 * @param delay 延迟，单位毫秒
	 * @param width 区域宽（两端显示隐藏文字时用）
	 * @param height 区域高（两端显示隐藏文字时用）
	 * @return 成功true，失败false
	 */
	public static boolean createGif(Bitmap bitmap, int mode, String name, int delay,
			int width, int height) {
		// A null bitmap, from mode 0 or an unknown mode in createTextImage, ends here without
		// writing a file.
		if (bitmap == null) {
			return false;
		}
		
		int bmpw = bitmap.getWidth();
		int bmph = bitmap.getHeight();
		
		// Gif文件
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Gif编码类
		AnimatedGifEncoder localGifEncoder = new AnimatedGifEncoder();
		localGifEncoder.start(baos);// 启动编码
		localGifEncoder.setRepeat(0);// 设置播放的次数，0 为无限循环
		// 设置两帧间的间隔时间
		localGifEncoder.setDelay(delay);

		localGifEncoder.setQuality(10); // 设置每一帧的质量

		localGifEncoder.setTransparent(Color.BLACK);

		// Each frame is a window the width of the area, taken from the strip at offset i, one
		// pixel apart.
		Bitmap frame;  // 帧
		switch (mode) {
		case 0: // 固定
			break;
		case 2: // 左移
			// Mode 2 slides the window from left to right. Example: strip 228 and width 64 gives
			// 228 - 64 + 1 = 165 frames. A strip narrower than the area gives no frames.
			for (int i = 0; i <= bmpw - width; i++) {
				frame = Bitmap.createBitmap(bitmap, i, 0, width, bmph);
				localGifEncoder.addFrame(frame); 
			}
			break;
		case 3: // 右移
			// Mode 3 walks the same windows in reverse, so the text appears to move right.
			for (int i = bmpw - width; i >= 0; i--) {
				frame = Bitmap.createBitmap(bitmap, i, 0, width, bmph);
				localGifEncoder.addFrame(frame); 
			}
			break;
		}

		// For mode 0 no frames were added, and the encoder still finishes and the file is still
		// written.
		localGifEncoder.finish();// 必须在addFrame之后调用，否则无效果

		
		File fileFolder = new File(CACHE_PATH);
		if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
			fileFolder.mkdir();
		}
		
		// Unlike createGifOfInstance, the name here is a bare file name under CACHE_PATH, and
		// ".gif" is added.
		String newFilename = CACHE_PATH + File.separator + name
				+ ".gif";
		
		/**
		 * 打开文件输出流
		 */
		try {
			FileOutputStream fos = new FileOutputStream(newFilename);
			baos.writeTo(fos);
			baos.flush();
			fos.flush();
			baos.close();
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static SpannedTextView createTextView(Context context, int width, int height){
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the root has no layout params from a container; its size
		// comes only from the exact measure below.
		View view = inflater.inflate(R.layout.model_text_2_image, null, false);
		// 强制触发measure和layout，保证转换出来的图片是完整的
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		// After this layout, getWidth and getHeight on the child return the laid-out size, which
		// callers read back as the page size.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		SpannedTextView spannedTextView = view.findViewById(R.id.stv_model_text2Image);
		return spannedTextView;
	}

	/**
	 * 按页绘制文本，彩色字体为gif时生成Gif文件
	 * @param context 上下文
	 * @param lmText 文本
	 * @param width 宽
	 * @param height 高
	 * @param name 文件名称，不带后缀
	 * @param flag 传给彩色处理的参数
	 * @return 生成的帧数，未生成时为0
	 */
	public static int getGifPath(Context context, LmText lmText,
								 int width, int height, String name, boolean flag)
	{
		// Returns a frame count only when the content is colorful with a ".gif" source and the GIF
		// is written; all other cases render pages but return 0.
		ArrayList<Bitmap> bitmaps = new ArrayList<>();
		LmTextContent lmTextContent = lmText.getLmTextContent();
		if (lmTextContent == null) {
			return 0;
		}
		List<LmTextContentParams> paramsList = lmTextContent.getLmTextContentParamsList();
		SpannedTextView stView = createTextView(context, width, height);
		if (lmText.getHasGray() == 1) {
			stView.setPaintFlags(2);
		}
		// The size read back from the laid-out view comes from the createTextView pass; the
		// measure and layout below reuse it.
		int viewWidth = stView.getWidth();
		int viewHeight = stView.getHeight();
		stView.setDrawingCacheEnabled(true);
		stView.setDrawingCacheQuality(1048576);
		stView.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY));
		stView.layout(0, 0, stView.getMeasuredWidth(), stView.getMeasuredHeight());
		// Colorful text or colored fonts get a black background; every other case uses the
		// content's background color.
		if ((lmTextContent.getColorfulTxt() == 1) || (lmTextContent.getColorFont() == 1))
		{
			stView.setBackgroundColor(Color.BLACK);
		}
		else {
			stView.setBackgroundColor(lmTextContent.getBkColor());
		}
		// Effects 12 to 15 show the text on one line, aligned to the start for 12 and 13 and to
		// the end for 14 and 15. Any other effect wraps, adding vertical alignment only when the
		// mode is not 0.
		int effect = lmText.getEffect();
		switch (effect)
		{
		case 12:
		case 13:
			stView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			stView.setSingleLine(true);
			break;
		case 14:
		case 15:
			stView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			stView.setSingleLine(true);
			break;
		default:
			stView.setSingleLine(false);
			if (lmText.getMode() == 0){
				stView.setGravity(lmTextContent.gethAlign());
			}
			else{
				stView.setGravity(lmTextContent.gethAlign() | lmTextContent.getvAlign());
			}
			break;
		}
		int size = paramsList.size();
		int pageWidth = stView.getWidth();
		int pageHeight = stView.getHeight();
		int start = 0;
		while (start < size)
		{
			stView.clearAllSpan();
			// When no whole item fits, the rest of the list goes on one page, so the loop always
			// moves forward and ends.
			int pageLength = getPageLength(paramsList, start, pageWidth, pageHeight);
			if (pageLength == 0) {
				pageLength = size - start;
			}
			stView.setText(getPageStrings(paramsList, start, pageLength));
			setPageStringParams(stView, paramsList, start, pageLength);
			// The page is captured only after the text and its spans are set, so each bitmap shows
			// exactly one page.
			Bitmap pageBitmap = Bitmap.createBitmap(stView.getDrawingCache());
			if (pageBitmap != null){
				bitmaps.add(pageBitmap);
			}
			start += pageLength;
		}
		stView.destroyDrawingCache();
		// Only in this case is a GIF written, to ImageDir + name + ".gif", with getStay() as the
		// delay between frames.
		if (lmTextContent.getColorfulTxt() == 1 && lmTextContent.getColorFontScr().endsWith(".gif")) {
			try {
				List<Bitmap> colorGif = BitmapUtil.getColorGif(context, bitmaps, width, height,
						lmTextContent.getColorFontScr(), flag);
				if (!colorGif.isEmpty() && createGifOfInstance(colorGif,
						String.format("%s%s.gif", MyApplication.ImageDir, name), lmText.getStay())) {
					return colorGif.size();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 从文本返回图片列表（垂直分页）
	 * @param context 上下文
	 * @param lmText 文本
	 * @param tempW 宽度
	 * @param tempH 每张图片高度
	 * @return 图片列表
	 */
	public static List<Bitmap> getBitmapListInSeriaVertical(Context context, LmText lmText, int tempW, int tempH)
	{
	   // Renders all the content once in a view pageNum × tempH tall, then cuts that one bitmap
	   // into tempH-high pages from top to bottom.
	   ArrayList<Bitmap> bitmaps = new ArrayList<>();
	   LmTextContent lmTextContent = lmText.getLmTextContent();
	   if (lmTextContent == null) {
          return bitmaps;
        }
	    
       List<LmTextContentParams> paramsList = lmTextContent.getLmTextContentParamsList();
       if (paramsList.isEmpty()) {
          return bitmaps;
        } 
       // Estimates the number of pages from the wrapped line heights so the tall view can hold all
       // of the text.
       int pageNum =getTextPageAsPossibleHeight(paramsList, tempH, tempW);
       SpannedTextView stView = createTextView(context, tempW, pageNum*tempH);
       if (lmText.getHasGray() == 1) {
    	   stView.setPaintFlags(2);
       }
		   stView.setDrawingCacheEnabled(true);
		   stView.setDrawingCacheQuality(1048576);
	       if ((lmTextContent.getColorfulTxt() == 1) || (lmTextContent.getColorFont() == 1))
	       {
	    	   stView.setBackgroundColor(Color.BLACK);
	       }
	       else
	       {
	         if(lmTextContent.getTransparent() == 1){
	           stView.setBackground(null);
	         }else{
 	         stView.setBackgroundColor(lmTextContent.getBkColor());
	         }
	       }

       // Both branches set the same gravity, so the mode makes no difference here.
       if (lmText.getMode() == 0){
      	 stView.setGravity(lmTextContent.gethAlign() | lmTextContent.getvAlign());
         }
         else{
        	 stView.setGravity(lmTextContent.gethAlign() | lmTextContent.getvAlign()); 
         }
       String onePageStringDraw = getPageStrings(paramsList, 0, paramsList.size());
       stView.setText(onePageStringDraw);
       setPageStringParams(stView, paramsList, 0, onePageStringDraw.length());
       Bitmap bitmap;
       if ((lmTextContent.getColorFont() == 1) || (lmTextContent.getColorfulTxt() == 1))
     	 bitmap = BitmapUtil.getColorFulBmg(stView.getDrawingCache(), true);
       else {
     	 bitmap  = Bitmap.createBitmap(stView.getDrawingCache());
       }
       // The buffer is sized for the whole bitmap and reused for each slice. With stride tempW,
       // only the first tempW × tempH entries are filled and read.
       int pixelCount =  bitmap.getWidth()*bitmap.getHeight();
       int[] rgb = new int[pixelCount];
       // Example: tempW 64, tempH 32 and 3 pages give a 64 × 96 bitmap, sliced at y = 0, 32 and 64
       // into ARGB_8888 pages.
       for (int p = 0; p < pageNum; p++) {
    	   bitmap.getPixels(rgb, 0, tempW, 0, p*tempH, tempW, tempH);
    	   bitmaps.add(Bitmap.createBitmap(rgb, tempW, tempH, Bitmap.Config.ARGB_8888));
       }
       stView.destroyDrawingCache();
	   return bitmaps;
	}
		/**
		 * 从文本返回图片列表（水平分页）
		 * @param context 上下文
		 * @param lmText 文本
		 * @param tempW 每张图片宽度
		 * @param tempH 高度
		 * @return 图片列表
		 */
	public static List<Bitmap> getBitmapListInSeria(Context context, LmText lmText, int tempW, int tempH)
	{
	   // Renders all the content on one line in a view pageNum × tempW wide, then cuts it into
	   // tempW-wide pages from left to right.
	   ArrayList<Bitmap> bitmaps = new ArrayList<>();
	   LmTextContent lmTextContent = lmText.getLmTextContent();
	   if (lmTextContent == null) {
          return bitmaps;
        }
	    
       List<LmTextContentParams> paramsList = lmTextContent.getLmTextContentParamsList();
       if (paramsList.isEmpty()) {
          return bitmaps;
        } 
       // Counts how many area widths the measured item widths add up to.
       int pageNum =getTextWidthAsPossible(paramsList, tempW);
       SpannedTextView stView = createTextView(context, pageNum*tempW, tempH);
       if (lmText.getHasGray() == 1) {
    	   stView.setPaintFlags(2);
       }
	   stView.setDrawingCacheEnabled(true);
	   stView.setDrawingCacheQuality(1048576);
       if ((lmTextContent.getColorfulTxt() == 1) || (lmTextContent.getColorFont() == 1))
       {
    	   stView.setBackgroundColor(Color.BLACK);
       }
       else
       {
    	 if(lmTextContent.getTransparent() == 1){
	           stView.setBackground(null);
	         }else{
 	         stView.setBackgroundColor(lmTextContent.getBkColor());
	         }
       }
       //效果在单行里面 
       stView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
       // Newline items become spaces, so all the content stays on one line.
       String onePageStringDraw = getPageStringsSingleLine(paramsList, 0, paramsList.size());
       stView.setText(onePageStringDraw);
       setPageStringParams(stView, paramsList, 0, onePageStringDraw.length());
       Bitmap bitmap;
       if ((lmTextContent.getColorFont() == 1) || (lmTextContent.getColorfulTxt() == 1))
     	 bitmap = BitmapUtil.getColorFulBmg(stView.getDrawingCache(), true);
       else 
     	 bitmap  = Bitmap.createBitmap(stView.getDrawingCache());
       int pixelCount = bitmap.getWidth()*bitmap.getHeight();
       int[] rgb = new int[pixelCount];
       for (int p = 0; p < pageNum; p++) {
    	   // Takes columns p × tempW to (p + 1) × tempW across the full height; example: 3 pages
    	   // of 64 start at x = 0, 64 and 128.
    	   bitmap.getPixels(rgb, 0, tempW, p*tempW, 0, tempW, tempH);
    	   bitmaps.add(Bitmap.createBitmap(rgb, tempW, tempH, Bitmap.Config.ARGB_8888));
       }
       stView.destroyDrawingCache();
	   return bitmaps;
	}

	/**
	 * 从文本返回按页绘制的图片列表
	 * @param context 上下文
	 * @param lmText 文本
	 * @param width 宽
	 * @param height 高
	 * @param flag 传给彩色处理的参数
	 * @return 图片列表
	 */
     public static List<Bitmap> GetBitmapList(Context context, LmText lmText, int width,
                                              int height, boolean flag)
     {
       // Returns one bitmap per page, each the size of the view, with page breaks worked out item
       // by item.
       ArrayList<Bitmap> bitmaps = new ArrayList<>();
       LmTextContent lmTextContent = lmText.getLmTextContent();
       if (lmTextContent == null) {
     	    return bitmaps;
     	    }
       List<LmTextContentParams> paramsList = lmTextContent.getLmTextContentParamsList();
       SpannedTextView stView = createTextView(context, width, height);
       if (lmText.getHasGray() == 1) {
    	   stView.setPaintFlags(2);
       }
       stView.setDrawingCacheEnabled(true);
       stView.setDrawingCacheQuality(1048576);

       if ((lmTextContent.getColorfulTxt() == 1) || (lmTextContent.getColorFont() == 1))
       {
    	   stView.setBackgroundColor(Color.BLACK);   
        }
     else{
       if(lmTextContent.getTransparent() == 1){
	           stView.setBackground(null);
	         }else{
 	         stView.setBackgroundColor(lmTextContent.getBkColor());
	         }
     }
       // Effects 12 to 15 lay the content out as single lines filled to the width; all other
       // effects wrap into pages filled to the height.
       int effect = lmText.getEffect();
       boolean singleLine;
       switch (effect){
       case 12:
       case 13:
       case 14:
       case 15:
          // 单行显示的特技
          stView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
          singleLine = true;
          break;
       default:
           if (lmText.getMode() == 0){
        	   stView.setGravity(lmTextContent.gethAlign() | lmTextContent.getvAlign());}
           else
           {
        	   stView.setGravity(lmTextContent.gethAlign() | lmTextContent.getvAlign());
           }
           singleLine = false;
     	   break;
       }

       int size = paramsList.size();
       int viewWidth = stView.getWidth();
       int viewHeight = stView.getHeight();
       int start = 0;
       while (start < size)
       {
         stView.clearAllSpan();
           int length;
           if (singleLine){
             length = getSingleLineLength(paramsList, start, viewWidth);
           }
           else{
             length = getPageLength(paramsList, start, viewWidth, viewHeight);
             }
           // A length of 0 means the first item alone is too large; forcing 1 puts that item on
           // its own page, so start always moves forward.
           if (length == 0){
             length = 1;
           }
           String pageString;
           if (singleLine){
             pageString = getPageStringsSingleLine(paramsList, start, length);
           }
           else{
             pageString = getPageStrings(paramsList, start, length);
             }
           stView.setText(pageString);
           setPageStringParams(stView, paramsList, start, pageString.length());
           Bitmap bitmap;
           // Colorful text, colored fonts and transparent mode 2 go through getColorFulBmg with
           // the flag; the other cases copy the cache as it is. Null results are skipped.
           if ((lmTextContent.getColorFont() == 1) || (lmTextContent.getColorfulTxt() == 1)){
             bitmap = BitmapUtil.getColorFulBmg(stView.getDrawingCache(), flag);
           }
           else if (lmTextContent.getTransparent() == 2){
             bitmap = BitmapUtil.getColorFulBmg(stView.getDrawingCache(), flag);
           }
           else{
             bitmap = Bitmap.createBitmap(stView.getDrawingCache());
           }
           if (bitmap != null){
             bitmaps.add(bitmap);
             }
           start += length;
       }
    stView.destroyDrawingCache();
       return bitmaps;
     }
     
	 /**
	 * 获取该页长度（从起始索引开始的内容个数）
	 * @param paramList 内容列表
	 * @param start 起始引索
	 * @param width 宽
	 * @param height 高
	 * @return 该页长度
	 */
	 private static int getPageLength(List<LmTextContentParams> paramList, int start, int width, int height)
     {
       // Fits items into lines by width and lines into the page by height, and returns how many
       // items from start fit on one page.
       int size = paramList.size();
       int count = 0;// 当前行已计入的内容个数
       int maxheight = 0; // 当前行最大高度
       int totalwidth = 0;// 当前累计宽度
       int totalheight = 0; // 已排满行的总高度
       int pageLength = 0;//当前页长度
       for (int j = start; j < size; j++)
       {
         count++;
         LmTextContentParams params = paramList.get(j);
         int bold = params.getBold();
         int italic = params.getItalic();
         int underline = params.getUnderline();
         TextPaint textPaint = new TextPaint();
         String str = params.getStrings();
         textPaint.setTextSize(params.getFontSize());
         Typeface tf;
         // The font comes from the shared MainActivity.typefaces map by name, with
         // Typeface.DEFAULT for a null name or "default".
         if ((params.getFontName() == null) || (params.getFontName().equals("default"))){
           tf = Typeface.DEFAULT;}
         else{
        	 tf = MainActivity.typefaces.get(params.getFontName());}
         textPaint.setTypeface(tf);
         // Bold and italic are set up the same way as the spans, with fake bold and a -0.25 skew,
         // so the measured widths match the rendered text.
         if ((bold == 1) && (italic == 1))
         {
        	 textPaint.setTextSkewX(-0.25F);
        	 textPaint.setFakeBoldText(true);
         }
         else if (bold == 1)
         {
        	 textPaint.setFakeBoldText(true);
         }
         else if (italic == 1)
         {
        	 textPaint.setTextSkewX(-0.25F);
         }
         int f = textPaint.getFlags();
         if (underline == 1){
        	 textPaint.setFlags(f | 0x8);}
         Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
         float onetxtendw = textPaint.measureText(str);
         // The width is added as a float to an int, so each item's width is truncated after it is
         // added.
         totalwidth += onetxtendw;
         int charHeight = fontMetricsInt.descent - fontMetricsInt.ascent;
         maxheight = Math.max(charHeight, maxheight);
         // When one line is already taller than the page, the page ends at the first width
         // overflow, without that item, or at a newline, with it. Otherwise items keep being
         // added.
         if(maxheight > height){       //当前行最大高度大于高
          if (totalwidth > width){    //超出宽
            count--;
            return pageLength + count;
           }
           if (str.equals("\n")){   //回车
             return pageLength + count;
           }
           if (size - 1 != j){
             continue;
           }
         }else{
           // y is the height of the closed lines plus the tallest item on the current line; once
           // it is over the height, only the items of the closed lines count.
           int y = totalheight + maxheight; //总高度
           if (y > height){ //总高度大于高
             return pageLength;
              }
           // On overflow the current item starts the next line. Example: width 100, height 50,
           // three items 40 wide and 20 high: the third makes 120, and since 20 + 20 = 40 fits,
           // all 3 count. With height 35, 40 > 35 drops it and the page holds 2.
           if (totalwidth > width){ //宽度超出，换行
             if (size - 1 == j){//最后一个参数
               if (charHeight + y > height){
                 count--;
               }
               pageLength += count;
               totalheight = y;
               continue;
             }
             // The earlier items close their line, and the new line starts with this item's width
             // and height and a count of 1.
             count--;
             pageLength += count;
             totalwidth = (int)onetxtendw;
             maxheight = charHeight;
             totalheight = y;
             count = 1;
             continue;
           }
           // A newline item closes the line and is counted on it. The next line starts from the
           // newline's own measured width, with no height yet.
           if (str.equals("\n")){ //回车
             pageLength += count;
             totalwidth = (int)onetxtendw;
             totalheight = y;
             maxheight = 0;
             count = 0;
             continue;
           }
           // Items that are not last wait for a later overflow or newline; only the last item
           // falls through to add the open line's count.
           if (size - 1 != j){
             continue;
           }
          }
         pageLength += count;
       }
       return pageLength;
     }
     
	/**
	 * 获取单行长度（从起始索引开始的内容个数）
	 * @param paramList 内容列表
	 * @param start 起始引索
	 * @param width 宽
	 * @return 该行长度
	 */
     private static int getSingleLineLength(List<LmTextContentParams> paramList, int start, int width) {
        // Adds item widths on one line and returns how many from start fit. It returns 0 when the
        // first item alone is wider than width; GetBitmapList turns that 0 into 1.
        int size = paramList.size();
       int count = 0;
       int totalwidth = 0;
       int length = 0;
       for (int m = start; m < size; m++)
       {
    	 count++;
         LmTextContentParams params = paramList.get(m);
         int bold = params.getBold();
         int italic = params.getItalic();
         int underline = params.getUnderline();
         TextPaint tp = new TextPaint();
         String str = params.getStrings();
         tp.setTextSize(params.getFontSize());
         Typeface typeface;
         if ((params.getFontName() == null) || (params.getFontName().equals("default")))
         {
          typeface = Typeface.DEFAULT;
         }
         else {
             typeface = MainActivity.typefaces.get(params.getFontName());
         }
         tp.setTypeface(typeface);
         if ((bold == 1) && (italic == 1))
         {
        tp.setTextSkewX(-0.25F);
        tp.setFakeBoldText(true);
         }
         else if (bold == 1) {
      tp.setFakeBoldText(true);
         }
         else if (italic == 1) {
      tp.setTextSkewX(-0.25F);
       }
         int flags = tp.getFlags();
         if (underline == 1) {
   	  tp.setFlags(flags | 0x8);
         }
         float onetxtendw = tp.measureText(str);
         totalwidth = (int)(totalwidth + onetxtendw);
         // The first overflowing item is left out and measuring stops; a later item that might
         // still fit is not tried.
         if (totalwidth > width){
        	 count--;
        	 length += count;
        	 break;
          }
         // When every item fits, the count is added at the last item.
         if (size - 1 == m) {
        	 length += count;
         }
        }
        return length;
}
  
  /**
   * 计算单行排列时文本需要的页数（按宽度）
   * @param paramList	内容列表
   * @param paramInt 宽
   * @return 页数
   */
  private static int getTextWidthAsPossible(List<LmTextContentParams> paramList, int paramInt){
	 // Starts at one page and adds one each time the running width total passes the next multiple
	 // of the area width. Example: width 64 and items 50 wide give 50, then 100 > 64 for 2 pages,
	 // then 150 > 128 for 3. One item raises the count by at most one.
	 int pageNum = 1;
	 int charWmax = 0;
     for (int m = 0; m < paramList.size(); m++)
     {
       LmTextContentParams params = paramList.get(m);
       int bold = params.getBold();
       int italic = params.getItalic();
       int underline = params.getUnderline();
       TextPaint textPaint = new TextPaint();
       String text = params.getStrings();
       textPaint.setTextSize(params.getFontSize());
       Typeface typeface;
       if ((params.getFontName() == null) || (params.getFontName().equals("default"))){
         typeface = Typeface.DEFAULT;
       }
       else{
         typeface = MainActivity.typefaces.get(params.getFontName());
       }
       textPaint.setTypeface(typeface);
       if ((bold == 1) && (italic == 1))
       {
    	   textPaint.setTextSkewX(-0.25F);
    	   textPaint.setFakeBoldText(true);
       }
       else if (bold == 1)
       {
    	   textPaint.setFakeBoldText(true);
       }
       else if (italic == 1)
       {
      textPaint.setTextSkewX(-0.25F);
       }
       int flags = textPaint.getFlags();
       if (underline == 1) {
      textPaint.setFlags(flags | 0x8);
        }
       float onetxtendw = textPaint.measureText(text);
       charWmax = (int)(charWmax + onetxtendw);
       if(charWmax > pageNum*paramInt){
    	   pageNum++;
       }
     }
     return pageNum;
  }

/**
 * 计算多行排列时文本需要的页数（按高度）
 * @param paramList 内容列表
 * @param Pageheight 页高
 * @param paramInt 宽
 * @return 页数
 */
   private static int getTextPageAsPossibleHeight(List<LmTextContentParams> paramList, int Pageheight,int paramInt){
	 int pageNum = 1;
	 int charWmax = 0;
     int charWch = 0;
     int charHmax = 0;
        for (int m = 0; m < paramList.size(); m++)
        {
       LmTextContentParams params = paramList.get(m);
       int bold = params.getBold();
       int italic = params.getItalic();
       int underline = params.getUnderline();
       TextPaint textPaint = new TextPaint();
       String text = params.getStrings();
       textPaint.setTextSize(params.getFontSize());
       Typeface typeface;
       if ((params.getFontName() == null) || (params.getFontName().equals("default"))){
         typeface = Typeface.DEFAULT;
       }
       else{
         typeface = MainActivity.typefaces.get(params.getFontName());
       }
       textPaint.setTypeface(typeface);
       if ((bold == 1) && (italic == 1))
       {
    	   textPaint.setTextSkewX(-0.25F);
    	   textPaint.setFakeBoldText(true);
       }
       else if (bold == 1)
       {
    	   textPaint.setFakeBoldText(true);
       }
       else if (italic == 1)
       {
      textPaint.setTextSkewX(-0.25F);
       }
       int flags = textPaint.getFlags();
       if (underline == 1) {
      textPaint.setFlags(flags | 0x8);
        }
       Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
       float onetxtendw = textPaint.measureText(text);
       int h = fm.descent - fm.ascent;
       charHmax = Math.max(h, charHmax);
       charWch = (int)(charWch + onetxtendw);
       // Lines wrap on width overflow or on a "\n" item. charWmax holds the
       // height of the closed lines.
       if(charWch > paramInt || "\n".equals(text)){
    	  charWmax += charHmax; 
    	  charWch = (int)onetxtendw;
    	  charHmax = h;
       }
       // charHmax still holds the open line's tallest item, so the line being filled counts toward
       // the height.
       if(charWmax + charHmax > pageNum*Pageheight){
    	   pageNum++;  
       }
     }
     return pageNum;
  }

  /**
   * 获取该页显示的页面文本
   * @param contentList	内容列表
   * @param start 起始引索
   * @param length 测量长度
   * @return 页面文本
   */
     private static String getPageStrings(List<LmTextContentParams> contentList, int start, int length)
     {
       // Joins the text of the items from start to start + length - 1; with a length of 0 the
       // result is empty.
       StringBuilder builder = new StringBuilder();
       for (int i = 0; i < length; i++)
       {
         LmTextContentParams params = contentList.get(start + i);
         builder.append(params.getStrings());
       }
       String str = builder.toString();
       return str;
     }

  /**
   * 获取该页显示的页面文本（单行，换行替换为空格）
   * @param contentList	内容列表
   * @param start 起始引索
   * @param length 测量长度
   * @return 页面文本
   */
     private static String getPageStringsSingleLine(List<LmTextContentParams> contentList, int start, int length)
     {
    	 StringBuilder builder = new StringBuilder();
         for (int i = 0; i < length; i++)
         {
           String str = contentList.get(start + i).getStrings();
           if ("\n".equals(str))
           {
        	   builder.append(" ");
           }
           else
           {
        	   builder.append(contentList.get(start + i).getStrings());
           }
         }
         String allText = builder.toString();
       return allText;
     }
/**
 * 设置页的属性
 * @param Txtview 文本控件
 * @param paramList 内容列表
 * @param start 起始引索
 * @param length 长度
 */
     private static void setPageStringParams(SpannedTextView Txtview, List<LmTextContentParams> paramList, int start, int length)
     {
       // Item start + m gets the span at index m. fontStyle uses 0 for normal, 1 for bold, 2 for
       // italic and 3 for both, the same values as Typeface's style constants.
       int i = paramList.size();
       int j = 0;
       for (int m = 0; m < length; m++)
       {
         LmTextContentParams params = paramList.get(j + start);
         int contentparamsFontSize = params.getFontSize();
         int contentparamsforecolor = params.getForecolor();
         int contentparamsbackcolor = params.getBackcolor();
         int contentparamsBold = params.getBold();
         int contentparamsItalic = params.getItalic();
         int contentparamsUnderline = params.getUnderline();
         int fontStyle = 0;
         if ((contentparamsBold == 1) && (contentparamsItalic == 1)){
        	 fontStyle = 3;
         }
         else if (contentparamsBold == 1){
        	 fontStyle = 1;
         }
         else if (contentparamsItalic == 1){
        	 fontStyle = 2;
          }
        String fontName = params.getFontName();
        Txtview.setSpans(contentparamsFontSize, contentparamsforecolor, contentparamsbackcolor, fontStyle, fontName, contentparamsUnderline, m);
       j++;
       }
     }
}
