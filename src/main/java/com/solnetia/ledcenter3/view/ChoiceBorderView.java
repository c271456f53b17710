/*
 * Shows the windows of a screen layout as scaled rectangles, lets the user select, move and resize
 * them by touch, and can swap the selected window's rectangle for a live preview of its item.
 * onMeasure picks an integer scaleRatio from screen units to view pixels, and onLayout turns each
 * WindowNode in listAttach into eight hot points in windowPoints. onDraw paints frames from those
 * points, onTouchEvent edits them, and ACTION_UP writes them back into the WindowNode. nSelect is
 * the window id shared as the key of listAttach, windowPoints and listPreview, so every method
 * acts on whichever window it currently names. Text previews are rendered on a single background
 * thread by TextItemConverter; its callbacks post to mHandler, which loads the frames or the
 * written gif into the preview ImageView with Glide.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.event_entity.ItemNodeMsgEvent;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.utils.HtmlUtil;
import com.solnetia.ledcenter3.utils.OnTxtBitmapCreatedListener;
import com.solnetia.ledcenter3.utils.SpanUtil;
import com.solnetia.ledcenter3.utils.StringUtil;
import com.solnetia.ledcenter3.utils.TextItemConverter;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements OnTxtBitmapCreatedListener because getTxtPreviewData passes this view to
 * TextItemConverter, which reports rendered text back through onTxtBitmapCreated and
 * onTxtGifCreate.
 */
public class ChoiceBorderView extends KeyboardFrameLayout implements OnTxtBitmapCreatedListener{
    /**
     * Index 0 to 7 into the selected window's point array, passed to
     * changgeFourCoodinatePositionEx during a resize drag. Being static, it is shared by every
     * instance; ACTION_DOWN sets it only when a handle is hit, and ACTION_UP does not clear it.
     */
    static int point = -1;            // 变量用于标识哪个顶点在移动，只针对移动,-1表示两个都不动
    /**
     * Moves and resizes advance in whole multiples of ONE_STEP * scaleRatio view pixels, which is
     * ONE_STEP units of the screen.
     */
    private static final int ONE_STEP = 4;//内置自定义view 步长
    /**
     * Static and so shared by all instances: ACTION_DOWN sets it to false when a handle is hit,
     * and ACTION_UP always sets it back to true.
     */
    private static boolean MOVE_OR_ZOOM_STATE = true; // 变量用于标识是改变区域大小还是整体移动   默认是整体移动
    private static int NOW_MOVE_STATE = 1; // 当前整体移动条件下,手指所在位置 默认是1
    private static final int TOUCH_SLOP = 1;//接触范围
    static int max;

    /**
     * Loading dialog shown while text is rendered; showDialog builds a new one only when none is
     * currently showing.
     */
    private AlertDialog alertDialog;

    private Context mContext;
    /**
     * Previous touch position and the quantized move delta; ACTION_MOVE updates lastX/lastY only
     * after a move of at least one step.
     */
    private int lastX;
    private int lastY;
    private int offsetX;
    private int offsetY;

    /**
     * Measured view size, set in onLayout and used as the outer bound for moves and resizes.
     */
    private float borderHeight;//view的高度
    private float borderWith;//view的宽度
    private float scale = MyApplication.density;
    private float borderLength = (2 * 100) * scale;//对角线距离
    /**
     * Pixel sizes from dp times density: border stroke and corner stroke are 4 dp, and the handle
     * length is 20 dp. RECT_CORNER_HEIGHT also serves as the touch radius of a handle and as the
     * smallest allowed window side.
     */
    private float RECT_BORDER_WITH = 2 * 2 * scale;
    private float RECT_CORNER_WITH = 2 * 2 * scale;
    private float RECT_CORNER_HEIGHT = 2 * 10 * scale;
    private Paint rectPaint;
    private Paint dragLinePaint;
    /**
     * False until onLayout has built windowPoints from listAttach; addWindow records points only
     * after that, and resetWindows clears it so the next layout rebuilds them.
     */
    private boolean isShowView = false;
    private int measureWidth, measureHeight;
    /**
     * While true, onDraw paints no frames, onTouchEvent ignores touches, and onLayout places the
     * selected window's preview child over its rectangle.
     */
    private boolean isShowPreview = false;
    private boolean isShowAllPreview = false;
    /**
     * True while editText is attached; onLayout then gives the editor the top half of the view
     * instead of placing the preview.
     */
    private boolean isShowEditView = false;
    private boolean isResetScale = false;
    private EditTextIme editText;
    /**
     * Set for text items so onLayout positions colorfulTxtBackView under the text preview.
     */
    boolean mNeedBackView;
    /**
     * Background picture for text items; it is added before the preview view so it draws beneath
     * it, and it is made visible only after rendered frames load and getColorFullTxt() is at least
     * 1.
     */
    private ImageView colorfulTxtBackView;

    // 矩形框相对窗口坐标的绘制偏移
    private float temp1 = -(RECT_CORNER_WITH / 2), temp2 = (RECT_CORNER_WITH + RECT_BORDER_WITH) / 2;
    /**
     * Whole-number factor from screen units to view pixels, computed once in onMeasure; every
     * conversion between WindowNode values and windowPoints multiplies or divides by it.
     */
    private float scaleRatio;
    // 编辑框字体相对预览比例的缩放系数
    private float scaleOffset = 1.2f;
    /**
     * Screen size times scaleRatio, used as the measured size of this view.
     */
    private int scaledWidth, scaledHeight;
    private int screenWidth, screenHeight;
    /**
     * 上下左右中 八个点的引用，热区
     */
    LongSparseArray<float[][]> windowPoints;
    /**
     * Supplied by the caller; this view changes its WindowNode values in place, both on ACTION_UP
     * and when onLayout clamps windows that overflow the screen.
     */
    LongSparseArray<Pair<WindowNode, ItemNode>> listAttach;
    /**
     * Window id to the child view now previewing that window; entries are appended by
     * addPreviewWindow and removed by removePreviewWindow or remove.
     */
    LongSparseArray<Pair<? extends View, ItemNode>> listPreview;
    private SelectChangeListener selectChangeListener;
    private WindowChangeListener windowChangeListener;

    private boolean isNotMove = false;//不能移动和不能取消选择窗口
    /**
     * Id of the selected window, or -1 for none; the constructor starts it at the first key of
     * listAttach.
     */
    private long nSelect = -1;
    final Typeface[] font_typeface = new Typeface[]{Typeface.DEFAULT,
            Typeface.DEFAULT_BOLD, Typeface.SANS_SERIF, Typeface.SERIF,
            Typeface.MONOSPACE};
    /**
     * Content pattern last applied to the text preview; -1 makes the next changeTxtShowMode treat
     * the pattern as changed.
     */
    private int txtShowMode = -1;

    /**
     * A single thread, so text conversions run one at a time in the order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * True only while addPreviewWindow is running.
     */
    private boolean addingPreview=false;

    /**
     * Bound to the looper of the thread that constructs the view, so results from the executor
     * thread reach Glide and the child views on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what 1 carries a list of rendered frames; what 2 means a gif was written to disk.
            // Both go to the preview of the window selected when the message is handled.
            switch (msg.what){
                case 1:
                    List<Bitmap> gifBitmaps= (List<Bitmap>)msg.obj;
                    if(gifBitmaps!=null && !gifBitmaps.isEmpty()){
                        ImageView iv = (ImageView) listPreview.get(nSelect).first;
                        ItemNode itemNode = (ItemNode) (listAttach.get(nSelect).second);
                        AnimationDrawable bd= new AnimationDrawable();
                        for (int i=0;i<gifBitmaps.size();i++) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(gifBitmaps.get(i));
                            // Every frame lasts getStayTime() seconds converted to milliseconds; a
                            // stay time of 3 gives 3000 ms per frame.
                            bd.addFrame(bitmapDrawable,itemNode.getStayTime()*1000);
                        }
                        // Clears any earlier background so only the loaded drawable is shown.
                        iv.setBackground(null);
                        Glide.with(getContext()).load(bd).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide go on and put the result into the
                                // target as usual.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The back picture is revealed only once the frames are in place,
                                // so it never shows alone.
                                if(itemNode.getColorFullTxt()>=1){
                                    colorfulTxtBackView.setVisibility(VISIBLE);
                                }
                                return false;
                            }
                        }).into(iv);
                    }
                    break;
                case 2:
                    ItemNode itemNode = (ItemNode) (listAttach.get(nSelect).second);
                    WindowNode windowNode = listAttach.get(nSelect).first;
                    // Path is ImageDir, "000", window id, "000", item id, ".gif"; window 2 with
                    // item 5 gives ImageDir + "00020005.gif".
                    String gifPath = String.format("%s000%s000%s.gif", MyApplication.ImageDir,String.valueOf(windowNode.getId()), String.valueOf(itemNode.getId()));
                    ImageView iv = (ImageView) listPreview.get(nSelect).first;
                    iv.setBackground(null);
                    // Both caches are skipped because the same ids always produce the same path,
                    // and a cached copy would hide a newly written gif.
                    Glide.with(getContext()).load(gifPath).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if(itemNode.getColorFullTxt()>=1){
                                colorfulTxtBackView.setVisibility(VISIBLE);
                            }
                            return false;
                        }
                    }).into(iv);
                    break;
            }

            // Returning false lets the Handler also run its own handleMessage, which is not
            // overridden here.
            return false;
        }
    });
    private int POINT_STATE = -1;

    /**
     * listAttach must hold at least one entry, since keyAt(0) picks the first selection. The view
     * takes focus in touch mode so it can receive key input.
     */
    public ChoiceBorderView(Context context, AttributeSet attrs, LongSparseArray<Pair<WindowNode, ItemNode>> listAttach, int screenWidth, int screenHeight) {
        super(context, attrs);
        this.mContext = context;
        this.listAttach = listAttach;
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.listPreview = new LongSparseArray<>();
        windowPoints = new LongSparseArray<>();
        nSelect = listAttach.keyAt(0);
        init();
        colorfulTxtBackView=new ImageView(context);
        colorfulTxtBackView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Records hot points for a newly added window and selects it, leaving preview mode first.
     * Before the first layout nothing is stored here, because onLayout then builds points for
     * whatever listAttach holds.
     */
    public void addWindow(Pair<WindowNode, ItemNode> pair) {
        WindowNode windowNode = pair.first;
        removePreviewWindow();
        if (isShowView) {
            float startX = windowNode.getStartX() * scaleRatio;
            float startY = windowNode.getStartY() * scaleRatio;
            float winW = windowNode.getWinWidth() * scaleRatio;
            float winH = windowNode.getWinHeight() * scaleRatio;

            float points[][];
            // Same eight-point layout that onLayout builds.
            points = new float[][]{{startX, startY}, {startX + winW, startY},
                    {startX, startY + winH}, {startX + winW, startY + winH},
                    {startX + winW / 2, startY}, {startX + winW / 2, startY + winH},
                    {startX, startY + winH / 2}, {startX + winW, startY + winH / 2}};
            windowPoints.append(windowNode.getId(), points);
            nSelect = windowNode.getId();
            invalidate();
        }
    }


    /**
     * Drops the window's points and any preview, then selects the window with the smallest
     * remaining id.
     */
    public void remove(Long winId) {
        removePreviewWindow();
        windowPoints.remove(winId);
        if (listPreview.get(winId) != null)
            listPreview.remove(winId);
        nSelect = windowPoints.keyAt(0);
        invalidate();
    }

    private void init() {
        rectPaint = new Paint();
        dragLinePaint = new Paint();
    }

    /**
     * The editor scales its text by scaleRatio / scaleOffset, so with scaleRatio 6 and scaleOffset
     * 1.2 the factor is 5.
     */
    private void createEditText() {
        editText = new EditTextIme(getContext(),scaleRatio / scaleOffset);
        editText.setBackgroundResource(R.drawable.bg_edit_program_preview);
        editText.setGravity(Gravity.START);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // This call replaces the options set just above; IME_FLAG_NO_EXTRACT_UI keeps the keyboard
        // from opening its fullscreen extract editor.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setTextColor(Color.RED);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Pressing Done saves the text and closes the editor; returning false still
                    // lets the default action run.
                    removeEditText();
                }
                return false;
            }
        });
    }

    /**
     * Saves the editor text as HTML into the selected text item, re-renders the preview from it,
     * then detaches the editor. Does nothing unless the editor is showing.
     */
    public void removeEditText() {
        if (isShowEditView) {
            ItemNode itemNode = (ItemNode) (listAttach.get(nSelect).second);
            if (itemNode.getItemType() == ItemNode.ItemType.Text) {
                if (editText.getText().toString().isEmpty()) {
                    // An empty editor is stored as two spaces, so the item never holds empty text.
                    itemNode.setTxtContent(HtmlUtil.toHtml(new SpannableStringBuilder("  ")));
                } else
                    itemNode.setTxtContent(HtmlUtil.toHtml(editText.getText()));
            }
            isShowEditView = false;
            refreshPreviewContent();
            removeView(editText);
        }
    }

    /**
     * Hides the back picture until the new frames arrive, then re-renders the selected text item.
     */
    public void setTextAttr() {
        colorfulTxtBackView.setVisibility(INVISIBLE);
        getTxtPreviewData((ItemNode) (listAttach.get(nSelect).second), listAttach.get(nSelect).first);
    }

    /**
     * Applies a style only to the editor's selected range; with no selection nothing changes.
     * Integer payloads use codes 17 size, 18 text colour and 19 background colour; Boolean
     * payloads use 6 bold, 7 italic and 8 underline.
     */
    public void setTextSpan( ItemNodeMsgEvent event) {
        if (editText==null)
            return;
        int st = editText.getSelectionStart();
        int en = editText.getSelectionEnd();
        if (st != en) {//选中了编辑框里的字符串
            if (event.getMsg() instanceof Integer) {
                int value = (int) event.getMsg();
                switch (event.getCode()) {
                    case 17:
                        // Passes the same scaleRatio / scaleOffset factor the editor was built
                        // with, so new sizes match the existing text scale.
                        SpanUtil.setFontSize(editText.getText(), st, en, value,scaleRatio / scaleOffset);
                      break;
                    case 18:
                        SpanUtil.setForegroundColor(editText.getText(), st, en, value);
                        break;
                    case 19:
                        SpanUtil.setBackgroundColor(editText.getText(), st, en, value);
                        break;
                }
            } else if (event.getMsg() instanceof Boolean) {
                boolean value = (boolean) event.getMsg();
                switch (event.getCode()) {
                    case 6:
                        SpanUtil.setBold(editText.getText(), st, en, value);
                        break;
                    case 7:
                        SpanUtil.setItalic(editText.getText(), st, en, value);
                        break;
                    case 8:
                        SpanUtil.setUnderline(editText.getText(), st, en, value);
                        break;
                }
            }

        }
    }

    /**
     * Leaves preview mode for the current selection. Editor text is saved as is, without the
     * two-space substitution removeEditText uses, and no re-render is started. It acts only on the
     * entry for nSelect, so callers must run it before changing nSelect.
     */
    public void removePreviewWindow() {
        if (isShowEditView) {
            ItemNode itemNode = (ItemNode) (listAttach.get(nSelect).second);
            if (itemNode.getItemType() == ItemNode.ItemType.Text) {
                itemNode.setTxtContent(HtmlUtil.toHtml(editText.getText()));
            }
            isShowEditView = false;
            removeView(editText);
        }
        if (listPreview.get(nSelect) != null && isShowPreview) {
            isShowPreview = false;
            removeView(listPreview.get(nSelect).first);
            listPreview.remove(nSelect);
            removeView(colorfulTxtBackView);
        }
    }

    /**
     * Rebuilds the preview after the selected window's item changes: the mode is reset so the new
     * text pattern counts as new, and the back view is switched off unless the new item is text.
     */
    public void exchangeItem() {
        txtShowMode = -1;
        mNeedBackView = false;
        removePreviewWindow();
        addPreviewWindow();
    }

    public boolean isAddingPreview() {
        return addingPreview;
    }

    public void addPreviewWindow(long nSelect) {
        this.nSelect = nSelect;
        addPreviewWindow();
    }

    /**
     * Builds the child view for the selected window's item type, adds it at the window's scaled
     * size and records it in listPreview; onLayout then places it over the window's rectangle.
     */
    public void addPreviewWindow() {
        addingPreview=true;
        Log.e("ChoiceBorderView","addPreviewWindow");
        WindowNode windowNode = listAttach.get(nSelect).first;
        ItemNode itemNode = (ItemNode) (listAttach.get(nSelect).second);
        View previewView = null;
        switch (itemNode.getItemType()) {
            case Text:
                mNeedBackView = true;
                colorfulTxtBackView.setVisibility(INVISIBLE);
                // Values starting with "pics" are read from the app's assets; any other value is
                // passed to Glide unchanged.
                if(itemNode.getColorTxtBg()!=null){
                    if (itemNode.getColorTxtBg().startsWith("pics"))
                        Glide.with(getContext()).load("file:///android_asset/"+itemNode.getColorTxtBg()).into(colorfulTxtBackView);
                    else
                        Glide.with(getContext()).load(itemNode.getColorTxtBg()).into(colorfulTxtBackView);
                }
                addView(colorfulTxtBackView);
                // Stored so changeTxtShowMode can tell when the pattern changes.
                txtShowMode= itemNode.getContentPattern();
                previewView = new ImageView(getContext());
                ((ImageView)previewView).setScaleType(ImageView.ScaleType.FIT_XY);
                // Starts the background render. When this runs on the handler's thread, the result
                // message is processed only after listPreview.append below, so the handler finds
                // this ImageView.
                getTxtPreviewData(itemNode,windowNode);
                previewView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap opens the editor; further taps do nothing until it closes.
                        if (!isShowEditView) {
                            createEditText();
                            isShowEditView = true;
                            TextView tv = new TextView(getContext());
                            // The TextView parse only measures the plain text length, which the
                            // second parse passes to HtmlTagHandler.
                            String str = String.copyValueOf(itemNode.getTxtContent().toCharArray()); //脚本编辑类初始化文本内容
                            tv.setText(getTextFromHtml(str));
                            editText.setText(getTextFromHtml(str, tv.getText().length()));
                            // The editor spans the full width and the top half of the view, the
                            // same box onLayout gives it.
                            addView(editText, new FrameLayout.LayoutParams(scaledWidth, scaledHeight / 2));
                            editText.requestFocus();
                        }
                    }
                });
                break;
            case Clock:
                ClockPreview clockPreview = new ClockPreview(getContext());
                // scaleRatio is already a whole number, so the cast drops nothing.
                clockPreview.setText(itemNode, (int) scaleRatio);
                previewView = clockPreview;
                break;
            case Video:
                // Video items get an empty TextView.
                previewView = new TextView(getContext());
                break;
            case Picture:
                ImageView picView = new ImageView(getContext());
                picView.setBackgroundColor(Color.BLACK);
                // 0 gives CENTER, 1 CENTER_INSIDE, 2 and 3 FIT_XY, and 3 also adjusts view bounds;
                // other values keep the default.
                switch (itemNode.getScaleType()) {
                    case 0:
                        picView.setScaleType(ImageView.ScaleType.CENTER);
                        break;
                    case 1:
                        picView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        break;
                    case 2:
                        picView.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                    case 3:
                        picView.setScaleType(ImageView.ScaleType.FIT_XY);
                        picView.setAdjustViewBounds(true);
                        break;
                }
                Glide.with(getContext()).load(itemNode.getImagePath()).into(picView);

                picView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds an image-pick intent, using ACTION_OPEN_DOCUMENT from API 19 on
                        // and ACTION_GET_CONTENT below it.
                        Intent intent = new Intent();
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        if (Build.VERSION.SDK_INT < 19) {
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                        } else {
                            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        }

                    }
                });
                previewView = picView;
                break;
            case Temp:
                TextView temView = new TextView(getContext());
                temView.setSingleLine(true);
                // The size in sp is multiplied by density as well.
                temView.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemNode.getTxtSize() * scale);
                temView.setTextColor(itemNode.getTxtColor());
                // Text shown is the item's text followed by its content.
                temView.setText(itemNode.getTxtContent() + itemNode.getContent());
                temView.setGravity(Gravity.CENTER | Gravity.CENTER);
                previewView = temView;
                break;
            default:

                break;
        }
        // Size is the window size in view pixels; position comes later from windowPoints in
        // onLayout.
        addView(previewView, (int) (windowNode.getWinWidth() * scaleRatio), (int) (windowNode.getWinHeight() * scaleRatio));
        listPreview.append(nSelect, new Pair<View, ItemNode>(previewView, itemNode));
        isShowPreview = true;
        addingPreview=false;
    }

    /**
     * Span tags are renamed so Html.fromHtml hands them to HtmlTagHandler rather than handling
     * them itself: "<span style=..>" becomes "<mySpan style=..>" and "</span>" becomes
     * "</mySpan>". The word boundary keeps longer tag names such as "<spanx" unchanged.
     */
    private CharSequence getTextFromHtml(String content) {
        return StringUtil.trimTrailingWhitespace(Html.fromHtml(content.replaceAll("<(/?)span\\b", "<$1mySpan"), null, new HtmlTagHandler("mySpan", scaleRatio / scaleOffset,getContext())));
    }

    /**
     * Same as above, but also gives the tag handler the plain text length.
     */
    private CharSequence getTextFromHtml(String content, int length) {
        return StringUtil.trimTrailingWhitespace(Html.fromHtml(content.replaceAll("<(/?)span\\b", "<$1mySpan"), null, new HtmlTagHandler("mySpan", scaleRatio / scaleOffset, length,getContext())));
    }


    /**
     * Updates the existing preview for the selected window in place; it reads
     * listPreview.get(nSelect).first, so a preview must already be showing.
     */
    public void refreshPreviewContent() {
        ItemNode itemNode = (ItemNode) (listAttach.get(nSelect).second);
        WindowNode windowNode = listAttach.get(nSelect).first;
        View view = listPreview.get(nSelect).first;
        switch (itemNode.getItemType()) {
            case Text:
                refreshText(itemNode, view, windowNode);
                break;
            case Clock:
                ClockPreview clockPreview = (ClockPreview) view;
                clockPreview.setText(itemNode, (int) scaleRatio);
                break;
            case Video:
                break;
            case Picture:
                ImageView picView = (ImageView) view;
                switch (itemNode.getScaleType()) {
                    case 0:
                        picView.setScaleType(ImageView.ScaleType.CENTER);
                        break;
                    case 1:
                        picView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        break;
                    case 2:
                        picView.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                    case 3:
                        picView.setScaleType(ImageView.ScaleType.FIT_XY);
                        picView.setAdjustViewBounds(true);
                        break;
                }
                Glide.with(getContext()).load(itemNode.getImagePath()).into(picView);
                break;

            case Temp:
                TextView tmpView = (TextView) view;
                tmpView.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemNode.getTxtSize() * scale);
                tmpView.setTextColor(itemNode.getTxtColor());
                tmpView.setText(itemNode.getTxtContent() + itemNode.getContent());
                tmpView.setGravity(Gravity.CENTER | Gravity.CENTER);
                break;
            default:

                break;
        }
    }

    /**
     * Reloads the back picture hidden, then re-renders, so the picture returns only with the new
     * frames.
     */
    private void refreshText(ItemNode itemNode, View view, WindowNode windowNode) {
        colorfulTxtBackView.setVisibility(INVISIBLE);
        if(itemNode.getColorTxtBg()!=null){
            if (itemNode.getColorTxtBg().startsWith("pics"))
                Glide.with(getContext()).load("file:///android_asset/"+itemNode.getColorTxtBg()).into(colorfulTxtBackView);
            else
                Glide.with(getContext()).load(itemNode.getColorTxtBg()).into(colorfulTxtBackView);
        }
        getTxtPreviewData(itemNode, windowNode);
        Log.e("refreshPreviewContent","fromHtml -------> "+itemNode.getTxtContent());
    }

    /**
     * The next layout rebuilds every window's points from the WindowNode values in listAttach.
     */
    public void resetWindows() {
        isShowView = false;
        requestLayout();
        invalidate();
    }


    /**
     * Acts only when the item's content pattern differs from the last one applied. A switch to
     * pattern 1 strips styles: in the editor directly, or otherwise from the stored HTML, which is
     * saved and re-rendered. Other patterns are only recorded.
     */
    public void changeTxtShowMode() {
        Log.e("ChoiceBorderView","changeTxtShowMode");
        ItemNode itemNode = (ItemNode) (listAttach.get(nSelect).second);
        if (itemNode.getContentPattern() == txtShowMode)
            return;
        else {
            if (itemNode.getContentPattern() == 1) {
                if (isShowEditView) {
                    SpanUtil.removeStyles(editText.getText());
                } else {
                    colorfulTxtBackView.setVisibility(INVISIBLE);
                    String str = String.copyValueOf(itemNode.getTxtContent().toCharArray());
                    SpannableStringBuilder sp = new SpannableStringBuilder(getTextFromHtml(str));
                    SpanUtil.removeStyles(sp);
                    itemNode.setTxtContent(HtmlUtil.toHtml(sp));
                    getTxtPreviewData(itemNode,listAttach.get(nSelect).first);
                }
            }
            txtShowMode = itemNode.getContentPattern();
        }
    }

    /**
     * Shows the loading dialog on the calling thread, then converts the text off that thread;
     * results return through onTxtBitmapCreated or onTxtGifCreate.
     */
    private void getTxtPreviewData(final ItemNode itemNode,final WindowNode windowNode) {
       showDialog();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                TextItemConverter.convertTxtToGif(getContext(), itemNode, windowNode,scaleRatio,0, ChoiceBorderView.this);
            }
        });
    }

    /**
     * Content is set after show() because an AlertDialog installs its own content when it is first
     * shown, which would replace a layout set earlier. The plain ColorDrawable background leaves
     * only the loading layout visible.
     */
    private void showDialog(){
        if(alertDialog ==null||!alertDialog.isShowing()){
            alertDialog = new AlertDialog.Builder(getContext()).create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            alertDialog.setContentView(R.layout.loading);
        }
    }

    private void dismissDialog(){
        if(alertDialog !=null){
            alertDialog.dismiss();
        }
    }


    /**
     * txtId is not read; the frames go to whichever window is selected when mHandler processes the
     * message.
     */
    @Override
    public void onTxtBitmapCreated(List<Bitmap> bitmap, Long txtId) {
        mHandler.obtainMessage(1, bitmap).sendToTarget();
       dismissDialog();
    }

    @Override
    public void onTxtGifCreate(int type) {
        if(type!=0){//文本生成gif成功后才加载到预览ImageView
            mHandler.obtainMessage(2).sendToTarget();
        }
        // The dialog is dismissed whether or not a gif was produced.
        dismissDialog();
    }

    @Override
    void viewLocated() {

    }

    /**
     * Fits the screen into the available space by a whole-number factor, computed while the scaled
     * size is still 0. For 1080x600 available and a 128x64 screen, the factors are 8 and 9, so 8
     * is used and the view measures 1024x512. If the screen is larger than the space on either
     * axis, the factor is 0, the view measures 0x0, and the next pass computes it again.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (scaledWidth == 0 || scaledHeight == 0) {
            measureWidth = MeasureSpec.getSize(widthMeasureSpec);
            measureHeight = MeasureSpec.getSize(heightMeasureSpec);
            int scaleRatioW = (int) (measureWidth / screenWidth);
            int scaleRatioH = (int) (measureHeight / screenHeight);
            if (scaleRatioW > scaleRatioH) {
                scaledWidth = scaleRatioH * screenWidth;
                scaledHeight = scaleRatioH * screenHeight;
                scaleRatio = scaleRatioH;
            } else {
                scaledWidth = scaleRatioW * screenWidth;
                scaledHeight = scaleRatioW * screenHeight;
                scaleRatio = scaleRatioW;
            }
        }
        setMeasuredDimension(scaledWidth, scaledHeight);
    }

    /**
     * On the first layout, builds hot points for every window after clamping overflowing ones. In
     * preview mode, places either the editor or the preview and its back picture.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        borderHeight = getMeasuredHeight();
        borderWith = getMeasuredWidth();

        if (!isShowView) {
            float startX, startY, winWidth, winHeight;
            for (int i = 0; i < listAttach.size(); i++) {
                WindowNode windowNode = listAttach.valueAt(i).first;

                // A window that overflows the screen on an axis is reset to span that whole axis
                // from 0; on a 64-high screen, startY 40 with height 40 becomes startY 0 with
                // height 64.
                if (windowNode.getWinHeight() + windowNode.getStartY() > screenHeight) {
                    windowNode.setWinHeight(screenHeight);
                    windowNode.setStartY(0);
                }
                if (windowNode.getWinWidth() + windowNode.getStartX() > screenWidth) {
                    windowNode.setWinWidth(screenWidth);
                    windowNode.setStartX(0);
                }

                startX = windowNode.getStartX() * scaleRatio;
                startY = windowNode.getStartY() * scaleRatio;
                winWidth = windowNode.getWinWidth() * scaleRatio;
                winHeight = windowNode.getWinHeight() * scaleRatio;
                float points[][] = new float[][]{
                        {startX, startY},
                        {startX + winWidth, startY},
                        {startX, startY + winHeight},
                        {startX + winWidth, startY + winHeight},
                        {startX + winWidth / 2, startY},
                        {startX + winWidth / 2, startY + winHeight},
                        {startX, startY + winHeight / 2},
                        {startX + winWidth, startY + winHeight / 2},};

                windowPoints.append(windowNode.getId(), points);
            }

            isShowView = true;
        }
        // The preview is placed from windowPoints, not from the WindowNode, using corners 0 and 3
        // as its bounds.
        if (isShowPreview) {
            float[][] points = windowPoints.get(nSelect);
            if (isShowEditView) {
                editText.layout(0, 0, scaledWidth, scaledHeight / 2);
            } else {
                if(mNeedBackView){
                    colorfulTxtBackView.layout((int) points[0][0], (int) points[0][1], (int) points[3][0], (int) points[3][1]);
        }

                listPreview.get(nSelect).first.layout((int) points[0][0], (int) points[0][1], (int) points[3][0], (int) points[3][1]);
            }
        }
    }

    /**
     * Unselected windows are framed in main_color, and the selected one is drawn last in yellow so
     * it sits on top. When isNotMove is set, no frames are drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!isShowPreview) {
            for (int i = 0; i < windowPoints.size(); i++) {
                float points[][] = windowPoints.valueAt(i);
                if (nSelect != windowPoints.keyAt(i)) {
                    rectPaint.setColor(getResources().getColor(R.color.main_color));
                    if (!isNotMove) {
                        rectPaint.setStrokeWidth(RECT_BORDER_WITH);
                        rectPaint.setAntiAlias(true);
                        rectPaint.setStyle(Paint.Style.STROKE);
                        // temp1 is minus half the corner stroke, so subtracting it pushes each
                        // side outward; at density 2 the stroke is 8 px and the frame grows 4 px
                        // per side.
                        canvas.drawRect(points[0][0] - temp1, points[0][1] - temp1,
                                points[3][0] + temp1, points[3][1] + temp1, rectPaint);
                    }
                }
            }
            drawSelectedWindow(canvas);
        }
    }

    private void drawSelectedWindow(Canvas canvas) {
        float points[][] = windowPoints.get(nSelect);
        rectPaint.setColor(getResources().getColor(R.color.yellow));
        if (!isNotMove) {
            rectPaint.setStrokeWidth(RECT_BORDER_WITH);
            rectPaint.setAntiAlias(true);
            rectPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(points[0][0] - temp1, points[0][1] - temp1, points[3][0] + temp1, points[3][1] + temp1, rectPaint);
            drawTouchLine(canvas, points);
        }
    }

    /**
     * 画边角拖动线
     */
    private void drawTouchLine(Canvas canvas, float points[][]) {

        // Besides drawing L-shaped corners and middle bars, this resets points 4 to 7 to the
        // middles of the current corners. Corner drags do not move them, and isInTheCornerCircle
        // reads them, so they follow a corner move only after a redraw.
        dragLinePaint.setColor(Color.WHITE);
        dragLinePaint.setStrokeWidth(RECT_CORNER_WITH);
        dragLinePaint.setAntiAlias(true);

        // 左上
        canvas.drawLine(points[0][0] - temp1, points[0][1] - temp1, points[0][0]
                - temp1 + RECT_CORNER_HEIGHT, points[0][1] - temp1, dragLinePaint);
        canvas.drawLine(points[0][0] - temp1, points[0][1] - temp1, points[0][0]
                - temp1, points[0][1] - temp1 + RECT_CORNER_HEIGHT, dragLinePaint);

        // 左下
        canvas.drawLine(points[2][0] - temp1, points[2][1] + temp1, points[2][0]
                - temp1 + RECT_CORNER_HEIGHT, points[2][1] + temp1, dragLinePaint);
        canvas.drawLine(points[2][0] - temp1, points[2][1] + temp1, points[2][0]
                - temp1, points[2][1] + temp1 - RECT_CORNER_HEIGHT, dragLinePaint);

        // 右上
        canvas.drawLine(points[1][0] + temp1, points[1][1] - temp1, points[1][0]
                + temp1 - RECT_CORNER_HEIGHT, points[1][1] - temp1, dragLinePaint);
        canvas.drawLine(points[1][0] + temp1, points[1][1] - temp1, points[1][0]
                + temp1, points[1][1] - temp1 + RECT_CORNER_HEIGHT, dragLinePaint);

        // 右下
        canvas.drawLine(points[3][0] + temp1, points[3][1] + temp1, points[3][0]
                + temp1 - RECT_CORNER_HEIGHT, points[3][1] + temp1, dragLinePaint);
        canvas.drawLine(points[3][0] + temp1, points[3][1] + temp1, points[3][0]
                + temp1, points[3][1] + temp1 - RECT_CORNER_HEIGHT, dragLinePaint);

        //上中
        points[4][0] = (float) ((points[0][0] + points[1][0]) / 2);
        points[4][1] = points[0][1];
        canvas.drawLine(points[4][0] - RECT_CORNER_HEIGHT / 2, points[0][1]
                - temp1, points[4][0] + RECT_CORNER_HEIGHT / 2, points[0][1] - temp1, dragLinePaint);
        //下中
        points[5][0] = (float) ((points[0][0] + points[1][0]) / 2);
        points[5][1] = points[2][1];
        canvas.drawLine(points[5][0] - RECT_CORNER_HEIGHT / 2, points[3][1]
                + temp1, points[5][0] + RECT_CORNER_HEIGHT / 2, points[3][1] + temp1, dragLinePaint);
        //左中
        points[6][1] = (float) ((points[0][1] + points[2][1]) / 2);
        points[6][0] = points[0][0];
        canvas.drawLine(points[0][0] - temp1, points[6][1] - RECT_CORNER_HEIGHT / 2, points[0][0] - temp1,
                points[6][1] + RECT_CORNER_HEIGHT / 2, dragLinePaint);
        //右中
        points[7][1] = (float) ((points[0][1] + points[2][1]) / 2);
        points[7][0] = points[1][0];
        canvas.drawLine(points[1][0] + temp1, points[7][1] - RECT_CORNER_HEIGHT / 2, points[1][0] + temp1,
                points[7][1] + RECT_CORNER_HEIGHT / 2, dragLinePaint);

    }


    /**
     * Leaves preview mode and redraws the frames.
     */
    public void showWindows() {
        removePreviewWindow();
        invalidate();
    }


    /**
     * Touches are ignored in preview mode or when isNotMove is set. A press selects a window and
     * may grab a handle, a move either shifts the whole window or resizes it, and a release stores
     * the result in the WindowNode.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isNotMove || isShowPreview)
            return false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下，则去寻找一个区域
                // Selection runs first, so the handle test below checks the newly selected window.
                changeSelect(x, y);
                if (isInTheCornerCircle(event.getX(), event.getY()) != -1) { // 说明手指接触的是区域内的点
                    MOVE_OR_ZOOM_STATE = false;
                    point = isInTheCornerCircle(event.getX(), event.getY()); // 把点的值赋值给全局变量
                }

                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                offsetX = x - lastX;
                offsetY = y - lastY;
                // Deltas are snapped to whole steps. With scaleRatio 8 the step is 32 px, so a
                // drag of 70 moves 64 and the remaining 6 px is dropped when lastX/lastY are
                // reset. While both deltas stay under a step, the early return keeps lastX/lastY,
                // so small moves add up.
                float Step=ONE_STEP*scaleRatio;
                if (Math.abs(offsetX)<Step&&Math.abs(offsetY)<Step)
                    return true;
                float multipleX=(float)offsetX/Step;
                if (Math.abs(multipleX)>=1)
                    offsetX= (int) ((int)(multipleX)*Step);
                else
                    offsetX=0;
                float multipleY=(float)offsetY/Step;
                if (Math.abs(multipleY)>=1)
                    offsetY= (int) ((int)(multipleY)*Step);
                else
                    offsetY=0;
                if (MOVE_OR_ZOOM_STATE) {
                    // A whole-window move happens only while the finger is inside the selected
                    // window.
                    if (isInTheArea(x, y) == 1) {
                        getoffsetXandoffsetY();

                        if (nSelect != -1) {
                            float points[][] = windowPoints.get(nSelect);
                            for (int i = 0; i < points.length; i++) {
                                points[i][0] += offsetX;
                                points[i][1] += offsetY;
                                invalidate();

                            }
                        }

                    }

                } else if (x >= 0 && x <= borderWith && y >= 0 && y <= borderHeight) {
                    // 未脱离view范围才改变大小
                    changgeFourCoodinatePositionEx(point, offsetX, offsetY);
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Converts corners back to screen units, truncating; with scaleRatio 8, a left
                // edge at 64 px becomes startX 8. This runs on every release, including a plain
                // tap.
                float points[][] = windowPoints.get(nSelect);
                WindowNode windowNode = listAttach.get(nSelect).first;
                windowNode.setStartX((int) (points[0][0] / scaleRatio));
                windowNode.setStartY((int) (points[0][1] / scaleRatio));
                windowNode.setWinWidth((int) ((points[3][0] - points[0][0]) / scaleRatio));
                windowNode.setWinHeight((int) ((points[3][1] - points[0][1]) / scaleRatio));
                if (windowChangeListener != null)
                    windowChangeListener.notifyWindowChange(nSelect);
                MOVE_OR_ZOOM_STATE = true;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 整体移动时限制偏移量，使窗口不超出view范围
     */
    private void getoffsetXandoffsetY() {

        if (MOVE_OR_ZOOM_STATE) { // 如果是移动
            if (nSelect != -1) {
                float points[][] = windowPoints.get(nSelect);
                if (points[0][0] + offsetX < 0 || points[1][0] + offsetX > borderWith)
                    offsetX = 0;
                if (points[0][1] + offsetY < 0 || points[2][1] + offsetY > borderHeight)
                    offsetY = 0;
            }
        }

    }

    /**
     * 变换两顶点的坐标位置
     */
    private void changgeFourCoodinatePositionEx(int pointIndex, int i, int j) {
        if (nSelect == -1)
            return;

        float points[][] = windowPoints.get(nSelect);
        switch (pointIndex) {
            case 1: // 上右
                if (points[1][0] + i >= 0 && points[1][1] + j >= 0
                        && points[1][0] + i <= borderWith) {//当前点不超过边界
                    if (points[1][0] + i >= points[2][0] + RECT_CORNER_HEIGHT
                            && points[1][1] + j + RECT_CORNER_HEIGHT <= points[2][1]) {//当前点不过于靠近下点
                        points[1][0] += i;
                        points[1][1] += j;
                        points[0][1] += j; // 上左 x 坐标不变
                        points[3][0] += i; //下右 y 坐标不变
                    }
                }

                break;
            case 2: // 下左
                if (points[2][0] + i >= 0 && points[2][0] + i + RECT_CORNER_HEIGHT <= points[1][0]
                        && points[2][1] + j <= borderHeight && points[2][1] + j >= points[1][1] + RECT_CORNER_HEIGHT) {
                    points[2][0] += i;
                    points[2][1] += j;
                    points[0][0] += i;
                    points[3][1] += j;
                }
                break;
            case 3:// 下右
                if (points[3][0] + i >= 0 && points[3][0] + i <= borderWith
                        && points[3][1] + j <= borderHeight
                        && points[3][0] + i >= points[0][0] + RECT_CORNER_HEIGHT && points[3][1] + j
                        >= points[0][1] + RECT_CORNER_HEIGHT) {
                    points[3][0] += i;
                    points[3][1] += j;
                    points[1][0] += i;
                    points[2][1] += j;
                }
                break;
            case 0: // 上左
                if (points[0][0] + i >= 0 && points[0][1] + j >= 0
                        && points[0][0] + i + RECT_CORNER_HEIGHT <= points[3][0] && points[0][1] + j + RECT_CORNER_HEIGHT <= points[3][1]) {
                    points[0][0] += i;
                    points[0][1] += j;
                    points[1][1] += j;
                    points[2][0] += i;
                }
                break;
            case 4:
                if (points[4][1] + j >= 0 && points[4][1] + j + RECT_CORNER_HEIGHT <= points[3][1]) {
                    points[4][1] += j;
                    points[0][1] += j;
                    points[1][1] += j;
                }
                break;
            case 5:
                if (points[5][1] + j <= borderHeight && points[5][1] + j >= points[1][1] + RECT_CORNER_HEIGHT) {
                    points[5][1] += j;
                    points[2][1] += j;
                    points[3][1] += j;
                }
                break;
            case 6:
                if (points[6][0] + i >= 0 && points[6][0] + i + RECT_CORNER_HEIGHT <= points[3][0]) {
                    points[6][0] += i;
                    points[0][0] += i;
                    points[2][0] += i;
                }
                break;
            case 7:
                if (points[7][0] + i <= borderWith && points[7][0] + i >= points[0][0] + RECT_CORNER_HEIGHT) {
                    points[7][0] += i;
                    points[1][0] += i;
                    points[3][0] += i;
                }
                break;
        }
    }

    /**
     * 点是否在各角内
     */
    private int isInTheCornerCircle(float x, float y) {
        // 考虑有没有点击到角边的范围

        if (nSelect == -1) {
            return -1;
        }

        float points[][] = windowPoints.get(nSelect);
        for (int i = 0; i < points.length; i++) {
            float xPosition = points[i][0];
            float yPosition = points[i][1];
            float xSquare = (float) Math.pow(x - xPosition, 2);
            float ySquare = (float) Math.pow(y - yPosition, 2);
            if (RECT_CORNER_HEIGHT >= Math.sqrt(xSquare + ySquare))
                return i;
        }
        return -1;


    }

    /***
     * 选中矩形框
     */
    private void changeSelect(float x, float y) {
        if (nSelect != -1 && 1 == isInTheArea(x, y))
            return;//在当前选中窗口内击，选中状态不变
        for (int i = 0; i < windowPoints.size(); i++) {
            float points[][] = windowPoints.valueAt(i);
            if (x > points[0][0]
                    && x < points[3][0] && y > points[0][1] && y < points[3][1]) {//击中了某个矩形框
                nSelect = windowPoints.keyAt(i);
                if (selectChangeListener != null)
                    selectChangeListener.onWindowSelect(nSelect);
                return;
            }

        }
    }

    /**
     * removePreviewWindow runs before nSelect changes because it works on the current selection's
     * entries; in preview mode the new window's preview is then built.
     */
    public void setSelectWindow(long index) {
        if (isShowPreview) {
            removePreviewWindow();
            nSelect = index;
            addPreviewWindow();
        } else {
            removePreviewWindow();
            nSelect = index;
            invalidate();
        }

    }

    /**
     * Returns 1 when the point is strictly inside the selected window, otherwise -1.
     */
    private int isInTheArea(float x, float y) {
        int returnValue = -1;
        if (nSelect == -1)
            return returnValue;
        if (windowPoints == null)
            return returnValue;
        float points[][] = windowPoints.get(nSelect);
        if (x > points[0][0]
                && x < points[3][0] && y > points[0][1] && y < points[3][1]) {
            returnValue = 1;


        }
        return returnValue;

    }

    public boolean isEditTextItem() {
        ItemNode itemNode = (ItemNode) (listAttach.get(nSelect).second);
        if (itemNode.getItemType() == ItemNode.ItemType.Text)
            return true;
        return false;
    }

    /**
     * Null until the first tap on a text preview creates the editor.
     */
    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditTextIme editText) {
        this.editText = editText;
    }

    public void setSelectChangeListener(SelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    public boolean isShowPreview() {
        return isShowPreview;
    }

    /**
     * Only sets the flag; no preview view is added or removed.
     */
    public void setShowPreview(boolean isShowPreview) {
        this.isShowPreview = isShowPreview;
    }

    public interface SelectChangeListener {
        /**
         * Called from changeSelect only when a touch selects a different window.
         */
        void onWindowSelect(long activeIndex);
    }

    public void setWindowChangeListener(WindowChangeListener windowChangeListener) {
        this.windowChangeListener = windowChangeListener;
    }

    public interface WindowChangeListener {
        /**
         * Called on every touch release, after the selected WindowNode has been updated.
         */
        void notifyWindowChange(long windowId);
    }

}
