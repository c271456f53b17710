/*
 * Turns a text item's HTML content into an LmText model, with one style record per character, and
 * passes it to Text2ImageUtil for rendering. convertTxtToGif picks the output: a full-screen GIF
 * path for colorful text whose source ends in ".gif", otherwise a list of bitmaps sized to the
 * scaled window. Either result goes to the listener. The two txtToLmText overloads copy the item's
 * effect, timing, colour, alignment and offset fields, and differ only in whether hasGray is set.
 * getCharText parses the HTML with a handler for the custom mySpan tag and reads each character's
 * spans into per-character params.
 */
package com.solnetia.ledcenter3.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;

import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.view.HtmlTagHandler;
import com.solnetia.ledcenter3.view.TypefaceSpanCustom;

import java.util.ArrayList;
import java.util.List;

public class TextItemConverter {

  private static final String HTML_HEAD = "<html><meta charset=\"utf-8\"><body style=\"margin:0px;padding:0px;border:0px\">";
  private static final String HTML_END = "</div></div></body></html>";
  /**
   * Palette cycled by character index when random colouring is on.
   */
  private static final String[] colors = new String[]{
          "#90ee02","#714cfe","#d602ee","#ee6002",
  };

  /**
   * Does nothing when listener is null. Any exception is printed, and then neither listener
   * callback runs.
   */
  public static void convertTxtToGif(Context context, ItemNode item, WindowNode window, float scaleSize, int hasGray, OnTxtBitmapCreatedListener listener){
    if(listener != null){
      try {
        if(item.getColorFullTxt() == 1 && item.getColorFontScr().endsWith(".gif")){
          // 全屏gif
          int gifFullPath;
          // Window id 3 and item id 7 give the name "00030007".
          String name = String.format("000%s000%s", String.valueOf(window.getId()), String.valueOf(item.getId()));
          // This branch uses the overload without hasGray, and passes the window size unscaled.
          LmText lmText = txtToLmText(context, item, 1.2f);
          gifFullPath = Text2ImageUtil.getGifPath(context, lmText, window.getWinWidth(), window.getWinHeight(), name, false);
          listener.onTxtGifCreate(gifFullPath);
        }else{
          // The window size is scaled and truncated: 128x32 at scaleSize 1.5 becomes 192x48.
          listener.onTxtBitmapCreated(Text2ImageUtil.GetBitmapList(context,
                  txtToLmText(context, item, 1.2f, hasGray),
                  (int) (window.getWinWidth() * scaleSize),
                  (int) (window.getWinHeight() * scaleSize), false), window.getId());
        }
      }catch (Exception e){
        e.printStackTrace();
      }

    }
  }

  public static LmText txtToLmText(Context context, ItemNode item, float scale, int hasGray){
    LmText lmText = new LmText();
    lmText.setEffect(item.getShowPattern());
    lmText.setSpeed(item.getSpeed());
    lmText.setStay(item.getStayTime());
    lmText.setMode(item.getContentPattern());
    lmText.setHasGray(hasGray);

    LmTextContent content = new LmTextContent();
    content.setBkColor(item.getWindowColor());
    content.setLineHeight(item.getLineHeight());
    content.setLineSpace(item.getLineTween());
    content.setTransparent(item.getTransEnable());
    content.setY_offset(item.getYOffset());

    content.setColorfulTxt(item.getColorFullTxt());
    content.setColorfulTxtBg(item.getColorTxtBg());
    content.setColorFont(item.getColorFont());
    content.setColorFontScr(item.getColorFontScr());

    // Maps alignment codes 0, 1 and 2 to start, center and end gravity. Any other value falls back
    // to START, and the vertical mapping below falls back to TOP.
    int halign;
    switch (item.getHAlign()) {
      case 0:
        halign = Gravity.START;
        break;
      case 1:
        halign = Gravity.CENTER_HORIZONTAL;
        break;
      case 2:
        halign = Gravity.END;
        break;
      default:
        halign = Gravity.START;
    }
    int valign;
    switch (item.getVAlign()) {
      case 0:
        valign = Gravity.TOP;
        break;
      case 1:
        valign = Gravity.CENTER_VERTICAL;
        break;
      case 2:
        valign = Gravity.BOTTOM;
        break;
      default:
        valign = Gravity.TOP;
    }
    content.sethAlign(halign);
    content.setvAlign(valign);

    float scaleSize;
    if(item.getContentPattern() == 1){
      // Content pattern 1 shrinks font sizes: a scale of 1.2 becomes about 0.873.
      scaleSize = scale/1.375f;
    }else{
      scaleSize = scale;
    }
    // Red colouring is requested when colorful text or colorFont is 1. Random colouring is
    // requested when colorFont is 1 with source "random", or when the text background is "random".
    // Random wins over red inside getCharText.
    content.setLmTextContentParamsList(getCharText(context, item.getTxtContent(), scaleSize,
            item.getColorFullTxt() == 1 || item.getColorFont() == 1,
            (item.getColorFont() == 1 && "random".equals(item.getColorFontScr())) || "random".equals(item.getColorTxtBg())));
    lmText.setLmTextContent(content);
    return lmText;
  }

  /**
   * Same mapping as the overload above, except that hasGray is never set, so LmText keeps its own
   * default for it.
   */
  public static LmText txtToLmText(Context context, ItemNode item, float scale){
    LmText lmText = new LmText();
    lmText.setEffect(item.getShowPattern());
    lmText.setSpeed(item.getSpeed());
    lmText.setStay(item.getStayTime());
    lmText.setMode(item.getContentPattern());

    LmTextContent content = new LmTextContent();
    content.setBkColor(item.getWindowColor());
    content.setLineHeight(item.getLineHeight());
    content.setLineSpace(item.getLineTween());
    content.setTransparent(item.getTransEnable());
    content.setY_offset(item.getYOffset());

    content.setColorfulTxt(item.getColorFullTxt());
    content.setColorfulTxtBg(item.getColorTxtBg());
    content.setColorFont(item.getColorFont());
    content.setColorFontScr(item.getColorFontScr());

    int halign;
    switch (item.getHAlign()) {
      case 0:
        halign = Gravity.START;
        break;
      case 1:
        halign = Gravity.CENTER_HORIZONTAL;
        break;
      case 2:
        halign = Gravity.END;
        break;
      default:
        halign = Gravity.START;
    }
    int valign;
    switch (item.getVAlign()) {
      case 0:
        valign = Gravity.TOP;
        break;
      case 1:
        valign = Gravity.CENTER_VERTICAL;
        break;
      case 2:
        valign = Gravity.BOTTOM;
        break;
      default:
        valign = Gravity.TOP;
    }
    content.sethAlign(halign);
    content.setvAlign(valign);

    float scaleSize;
    if(item.getContentPattern() == 1){
      scaleSize = scale/1.375f;
    }else{
      scaleSize = scale;
    }
    content.setLmTextContentParamsList(getCharText(context, item.getTxtContent(), scaleSize,
            item.getColorFullTxt() == 1 || item.getColorFont() == 1,
            (item.getColorFont() == 1 && "random".equals(item.getColorFontScr())) || "random".equals(item.getColorTxtBg())));
    lmText.setLmTextContent(content);
    return lmText;
  }
  
  /**
   * Builds one LmTextContentParams per char of the parsed text, so a surrogate pair yields two
   * entries. Any property not found in the spans is left at the params' default.
   */
  private static List<LmTextContentParams> getCharText(Context context, String html, float scaleSize, boolean createRedColor, boolean random){
    List<LmTextContentParams> textParamsList = new ArrayList<>();
    Spanned spanned = Html.fromHtml(html, null, new HtmlTagHandler("mySpan", context));
    // Trimming drops trailing whitespace from the parsed text, so it produces no params entries.
    SpannableStringBuilder spannableText = new SpannableStringBuilder(StringUtil.trimTrailingWhitespace(spanned));

    for(int i = 0; i < spannableText.length(); ++i){
      ForegroundColorSpan[] colorSpan;
      AbsoluteSizeSpan[] sizeSpan;
      BackgroundColorSpan[] bgSpan;
      StyleSpan[] styleSpan;
      UnderlineSpan[] underlineSpan;
      TypefaceSpanCustom[] typefaceSpans;

      LmTextContentParams params = new LmTextContentParams();
      // getSpans(i, i + 1) returns every span covering character i. Where several spans of a type
      // overlap, only the first returned is used below.
      colorSpan = spannableText.getSpans(i, i + 1, ForegroundColorSpan.class);
      if(random){
        // Character 5 takes colors[5 % 4], which is "#714cfe".
        params.forecolor = Color.parseColor(colors[i % colors.length]);
      }else if(createRedColor){
        params.forecolor = Color.RED;
      }else{
        if (colorSpan != null && colorSpan.length != 0) {
          params.forecolor = colorSpan[0].getForegroundColor();
        }
      }
      sizeSpan = spannableText.getSpans(i, i + 1, AbsoluteSizeSpan.class);
      if(sizeSpan != null && sizeSpan.length != 0){
        // A 16px span at scaleSize 0.873 gives 13.96, which is truncated to 13.
        params.fontSize = (int)(sizeSpan[0].getSize() * scaleSize);
      }
      // Background spans are ignored whenever red colouring is requested, even when random
      // colouring set the foreground.
      if(!createRedColor){
        bgSpan = spannableText.getSpans(i, i + 1, BackgroundColorSpan.class);
        if(bgSpan != null && bgSpan.length > 0){
          params.setBackcolor(bgSpan[0].getBackgroundColor());
        }
      }
      styleSpan = spannableText.getSpans(i, i + 1, StyleSpan.class);
      underlineSpan = spannableText.getSpans(i, i + 1, UnderlineSpan.class);
      typefaceSpans = spannableText.getSpans(i, i + 1, TypefaceSpanCustom.class);
      if(typefaceSpans != null && typefaceSpans.length > 0){
        params.setFontName(typefaceSpans[0].getFamily());
      }
      if (styleSpan != null && styleSpan.length > 0){
        // Flags from several style spans accumulate, so a separate bold span and italic span on
        // one character set both.
        for (StyleSpan span : styleSpan) {
          int style = span.getStyle();
          if(style == Typeface.BOLD_ITALIC){
            params.setBold(1);
            params.setItalic(1);
          }else if(style == Typeface.BOLD){
            params.setBold(1);
          }else if(style == Typeface.ITALIC){
            params.setItalic(1);
          }
        }
      }
      if(underlineSpan != null && underlineSpan.length > 0){
        params.setUnderline(1);
      }
      // Each entry carries exactly one char of the trimmed text.
      params.strings = spannableText.subSequence(i, i + 1).toString();
      textParamsList.add(params);
    }
    return textParamsList;
  }

}
