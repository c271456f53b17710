/*
 * Turns inline CSS-like style attributes on one configurable tag into text spans while
 * Html.fromHtml builds its output. When that tag opens, its attributes are read out of the
 * XMLReader by reflection. Each recognised style declaration then drops a zero-width marker span
 * at the current end of the output and records it in a list pushed onto openMarks. When the tag
 * closes, the innermost list is polled and each marker is replaced by a real span, from the
 * marker's position to the current end of the text. Each opening pushes its own list, so nested
 * tags style their own ranges.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {

    public static final String HTML_TAG_SPAN = "span";
    public static final String HTML_TAG_MYSPAN = "mySpan";

    /**
     * Only tags equal to this name, ignoring case, are handled. The no-argument constructor leaves
     * it null, and equalsIgnoreCase(null) is false, so such a handler handles no tag.
     */
    private String tagName;
    /**
     * Passed unchanged to AbsoluteSizeSpanWrap; the two-argument constructor leaves it 0.
     */
    private float scaleRatio;//缩放大小参考值
    /**
     * Used only to choose span flags. Constructors that don't take it leave it 0.
     */
    private int textLength;//显示文本最大长度
    private Context mContext;
    //style属性标签存储
    final HashMap<String, String> attributes = new HashMap<String, String>();
    /**
     * Holds one list of marker objects per open handled tag, with the innermost on top. Pushing on
     * open and polling on close pairs each closing tag with its own opening.
     */
    private final ArrayDeque<List<Object>> openMarks = new ArrayDeque<List<Object>>();
    public HtmlTagHandler(){

    }
    public HtmlTagHandler(String tagName, float scaleRatio, int textLength, Context mContext){
        this.tagName = tagName;
        this.scaleRatio = scaleRatio;
        this.textLength = textLength;
        this.mContext = mContext;
    }
    public HtmlTagHandler(String tagName, float scaleRatio, Context mContext){
        this.tagName = tagName;
        this.scaleRatio = scaleRatio;
        this.mContext = mContext;
    }
    public HtmlTagHandler(String tagName, Context mContext){
        this.tagName = tagName;
        this.mContext = mContext;
    }
    @Override
    public void handleTag(final boolean opening, final String tag, final Editable output,
                          final XMLReader xmlReader) {
        // Attributes are read on both opening and closing tags. The map is cleared first, so a tag
        // lacking an attribute does not see the value left by an earlier tag.
        if(tag.equalsIgnoreCase(tagName)){
            attributes.clear();
            parseAttributes(xmlReader);
            if (opening) {
                startHandleTag(tag, output, xmlReader);
            } else {
                endEndHandleTag(tag, output, xmlReader);
            }
        }

    }

    private void startHandleTag(final String tag, final Editable output,
                                final XMLReader xmlReader) {
        // Reads the style attribute parsed for this tag, if any. Each declaration between
        // semicolons is tried against every pattern, so one declaration can add several markers.
        openMarks.push(new ArrayList<Object>());
        // The list is pushed before this early return, so a tag without a style still has an empty
        // entry for its closing tag to poll.
        String styleText = this.attributes.get("style");
        if (styleText == null) {
            return;
        }
        //根据分号进行拆分
        String[] styles = styleText.split(";");

        //处理支持的CSS样式
        for (String style : styles) {
            // split can yield empty strings, for example the first element when the style starts
            // with ";". These are skipped.
            if(style == null || style.isEmpty()){
                continue;
            }

            //color//css 颜色
            Matcher matcher = getForegroundColorPattern().matcher(style);
            // The pattern needs the property name at the start of the declaration or after
            // whitespace, so in " background-color:red" the "color" after the hyphen does not
            // match here. Color.parseColor throws IllegalArgumentException for an unknown value,
            // and nothing here catches it.
            if (matcher.find()) {
                int c = Color.parseColor(matcher.group(1)
                        .toLowerCase(Locale.US));
                // OR-ing in 0xFF000000 forces full opacity: "#80ff0000" parses to 0x80FF0000 and
                // is applied as 0xFFFF0000.
                start(output, new Foreground(c | 0xFF000000));
            }

            //background-color//css 背景色
            matcher = getBackgroundColorPattern().matcher(style);
            if (matcher.find()) {
                int c = Color.parseColor(matcher.group(1)
                        .toLowerCase(Locale.US));
                start(output, new Background(c | 0xFF000000));
            }

            // FontSize //字体大小
            matcher = getFontSiztPattern().matcher(style);
            if (matcher.find()) {
                // A value such as "16px" is cut at "px" and parsed to 16. A bare "16" is parsed as
                // it is, and a non-integer throws NumberFormatException.
                int size = Integer.parseInt(matcher.group(1).split("px")[0]);
                if(size != -1){
                    //这里记录的是文字样式
                    start(output, new FontSize(size));
                }
            }
            //font-family
            matcher = getFontFamilyPattern().matcher(style);
            if (matcher.find()) {
                String family = matcher.group(1);
                if(family != null){
                    start(output, new FontFamily(family));
                }
            }
            //type-face
            matcher = getTypeFacePattern().matcher(style);
            if (matcher.find()) {
                // The integer is handed to StyleSpan as a Typeface style constant such as
                // Typeface.BOLD.
                int typeFace = Integer.parseInt(matcher.group(1));
                start(output, new TypeFace(typeFace));
            }

            //underline
            matcher = getUnderlinePattern().matcher(style);
            // Only the presence of an underline declaration matters; its value is not read.
            if (matcher.find()) {
                start(output, new Underline());
            }
        }
    }
    private void endEndHandleTag(final String tag, final Editable output,
                                 final XMLReader xmlReader) {
        // A closing tag with no open list left is ignored.
        List<Object> marks = openMarks.poll();
        if (marks == null) {
            return;
        }
        //字体
        FontFamily font = getOwn(marks, FontFamily.class);
        // Each marker kind yields at most one span per tag. If the style declared a kind twice,
        // getOwn returns the last one, so the later declaration wins.
        if(font != null){
            setSpanFromMark(output, font,new TypefaceSpanCustom(font.familyName,mContext));
        }
        //字号应用样式
        FontSize z = getOwn(marks, FontSize.class);
        if (z != null) {
            setSpanFromMark(output, z,
                    new AbsoluteSizeSpanWrap(z.mFontSize, true, scaleRatio));
        }
        // background
        Background w = getOwn(marks, Background.class);
        if (w != null) {
            setSpanFromMark(output, w,
                    new BackgroundColorSpan(w.mBackgroundColor));
        }
        // Foreground
        Foreground foreground = getOwn(marks, Foreground.class);
        if (foreground != null) {
            setSpanFromMark(output, foreground, new ForegroundColorSpan(
                    foreground.mForegroundColor));
        }
        //字样
        TypeFace typeFace = getOwn(marks, TypeFace.class);
        if (typeFace != null) {
            setSpanFromMark(output, typeFace, new StyleSpan(typeFace.typeFace));
        }
        //下划线
        Underline underline = getOwn(marks, Underline.class);
        if (underline != null) {
            setSpanFromMark(output, underline, new UnderlineSpan());
        }
    }

    /**
     * @param text The text being edited.
     * @param mark The object to remove.
     * @param spans The span(s) to add.
     * @see android.text.SpanWatcher#onSpanAdded(Spannable, Object, int, int)
     */
    private void setSpanFromMark(final Spannable text, final Object mark,
                                 final Object... spans) {
        // The range runs from where the marker was dropped at the opening tag to the text length
        // now at the closing tag, which is exactly the text emitted inside the element. The marker
        // is removed even when no span is applied.
        int start = text.getSpanStart(mark);
        text.removeSpan(mark);
        int end = text.length();
        // Empty elements get no span. Otherwise an edge at 0 or at textLength is made inclusive.
        // With textLength 10, a span over 0..10 is INCLUSIVE_INCLUSIVE, 0..4 is
        // INCLUSIVE_EXCLUSIVE, 4..10 is EXCLUSIVE_INCLUSIVE and 4..7 is EXCLUSIVE_EXCLUSIVE. When
        // textLength is 0, end always exceeds it here, so only the two right-exclusive flags
        // occur.
        if (start != end) {
            //跟复杂的情况可以查看 Html里面的实现
            for (Object span : spans) {
                //span扩张规则，可参见{@link Spannable.SPAN_POINT_MARK}
                if(start == 0){
                    if(end == textLength){
                        text.setSpan(span, start, end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }else {
                        text.setSpan(span, start, end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }else {
                    if(end == textLength){
                        text.setSpan(span, start, end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }else {
                        text.setSpan(span, start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * 文本开始记录
     * @param text The text being edited.
     * @param mark The marker to add.
     */
    private void start(final Editable text, final Object mark) {
        //在当前位置添加一个标记。
        int len = text.length();
        // SPAN_MARK_MARK keeps the zero-width marker where it is while later text is appended
        // after it, so getSpanStart still returns the opening offset at close time.
        text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
        // start is called only from startHandleTag after its push, so peek is not null here.
        openMarks.peek().add(mark);
    }

    private static <T> T getOwn(final List<Object> marks, final Class<T> kind) {
        // Scans from the end so the most recently added marker of the requested kind is returned,
        // or null if there is none.
        for (int i = marks.size() - 1; i >= 0; i--) {
            if (kind.isInstance(marks.get(i))) {
                return kind.cast(marks.get(i));
            }
        }
        return null;
    }

    private void parseAttributes(final XMLReader xmlReader) {

        //通过反射获取SAX解析器的属性数据
        try {
            // Reads private fields of the reader object by name: the current element, its
            // attribute holder, then that holder's data array and length. If any field is absent
            // or of another type, the exception is caught and printed. attributes then stays empty
            // or partly filled, and the tag is styled with whatever was read.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            if(element == null){
                return;
            }
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);

            //获取属性
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[])dataField.get(atts);

            // 获取属性数量
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (int)lengthField.get(atts);
            for(int i = 0; i < len; i++){
                /*
                 * 构造 Attributes 没有办法获取属性 index 对应的下标，但是看源码发现下表是 (指定属性长度（int） * 5) + 属性下标
                 * key index + 1 ,value index + 4
                 */
                attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static Pattern sForegroundColorPattern;
    private static Pattern sBackgroundColorPattern;
    private static Pattern sFontSizePattern;
    private static Pattern sFontFamilyPattern;
    private static Pattern sTypeFacePattern;
    private static Pattern sUnderlinePattern;

    private static Pattern getForegroundColorPattern() {
        if (sForegroundColorPattern == null) {
            sForegroundColorPattern = Pattern
                    .compile("(?:\\s+|\\A)color\\s*:\\s*(\\S*)\\b");
        }
        return sForegroundColorPattern;
    }

    private static Pattern getBackgroundColorPattern() {
        if (sBackgroundColorPattern == null) {
            // The "-color" suffix is optional, so both "background" and "background-color" match.
            sBackgroundColorPattern = Pattern
                    .compile("(?:\\s+|\\A)background(?:-color)?\\s*:\\s*(\\S*)\\b");
        }
        return sBackgroundColorPattern;
    }

    private static Pattern getFontSiztPattern() {
        if (sFontSizePattern == null) {
            sFontSizePattern = Pattern
                    .compile("(?:\\s+|\\A)font(?:-size)?\\s*:\\s*(\\S*)\\b");
        }
        return sFontSizePattern;
    }

    private Pattern getFontFamilyPattern(){
        if (sFontFamilyPattern == null) {
            sFontFamilyPattern = Pattern
                    .compile("(?:\\s+|\\A)font(?:-family)?\\s*:\\s*(\\S*)\\b");
        }
        return sFontFamilyPattern;
    }

    private Pattern getTypeFacePattern() {
        if (sTypeFacePattern == null) {
            sTypeFacePattern = Pattern
                    .compile("(?:\\s+|\\A)type(?:-face)?\\s*:\\s*(\\S*)\\b");
        }
        return sTypeFacePattern;
    }
    
    private Pattern getUnderlinePattern() {
        if (sUnderlinePattern == null) {
            sUnderlinePattern = Pattern
                    .compile("(?:\\s+|\\A)underline\\s*:\\s*(\\S*)\\b");
        }
        return sUnderlinePattern;
    }
    
    /**
     * The marker classes exist only as zero-width spans between an opening and a closing tag. They
     * carry the parsed value to endEndHandleTag.
     */
    private static class Underline{}
    private static class TypeFace {
        private int typeFace;

        public TypeFace(int typeFace) {
            this.typeFace = typeFace;
        }
    }

    private static class FontFamily {
        private String familyName;

        public FontFamily(String familyName) {
            this.familyName = familyName;
        }
    }
    
    private static class FontSize {
        private int mFontSize;
        
        private FontSize(final int size){
            this.mFontSize = size;
        }
    }
    
    private static class Background {
        private int mBackgroundColor;

        private Background(final int bgc) {
            this.mBackgroundColor = bgc;
        }
    }
    private static class Foreground {
        private int mForegroundColor;

        private Foreground(final int fgc) {
            this.mForegroundColor = fgc;
        }
    }
}
