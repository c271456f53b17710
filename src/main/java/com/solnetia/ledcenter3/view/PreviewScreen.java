/*
 * Shows a scaled, editable preview of one program's screen: a background image, one preview view
 * per window and, for colorful text, an image under the text. listAttach maps each window id to
 * its window and item, listPreview maps it to the view built for it, and many methods work on the
 * selected id nSelect in both. Setup fills them through addPreviewWindow and sets needLayout, so
 * the next onLayout places each view at the window's screen coordinates times scaleRatio. Text
 * items are converted to a gif with this view as listener, and onTxtGifCreate posts the load to
 * mHandler. Touches select, move or resize windows, and a press in the selected window opens a
 * text editor or an image picker after 500 ms unless it turns into a drag.
 */
package com.solnetia.ledcenter3.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.solnetia.ledcenter3.interact.event_entity.WindowMsgEvent;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.utils.BitmapUtil;
import com.solnetia.ledcenter3.utils.HtmlUtil;
import com.solnetia.ledcenter3.utils.OnTxtBitmapCreatedListener;
import com.solnetia.ledcenter3.utils.SpanUtil;
import com.solnetia.ledcenter3.utils.StringUtil;
import com.solnetia.ledcenter3.utils.TextItemConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class PreviewScreen extends KeyboardFrameLayout implements OnTxtBitmapCreatedListener {

    /**
     * Step size for font-size changes and the unit of drag snapping in onTouchEvent; with ONE_STEP
     * 1 and scaleRatio 2, a drag moves in 2-pixel steps.
     */
    private static final int ONE_STEP = 1;
    /**
     * Preview pixels per screen pixel, set by each setPreviewScreen variant. Every screen
     * coordinate is multiplied by it before layout, and being static its value is shared by all
     * instances of this view.
     */
    public static float scaleRatio;

    /**
     * Passed unchanged to TextItemConverter each time text content is converted.
     */
    private int colorModel;
    public final static double RECT_CORNER_HEIGHT_UNIT = 32 * MyApplication.density;
    /**
     * Drag mode of the current gesture: 0 none, 1 moving the selected window, 2 dragging one of
     * its corners. ACTION_DOWN sets it and ACTION_UP puts it back to 0.
     */
    private static int MOVE_OR_ZOOM_STATE = 0;
    /**
     * Corner index returned by isInTheCornerCircle, or -1 for none. A press inside the window but
     * off every corner stores 8, so the ACTION_MOVE check against -1 lets the move through.
     */
    static int point = -1;
    private ProgramNode programNode;
    private ImageView programBg;
    /**
     * Unscaled screen size in screen pixels; windows are clamped to it in layoutWindow, and it
     * sizes the background bitmap and the cross masks.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Set only by setPreviewScreenMulti; changeSelect then rebuilds a tapped window's preview
     * instead of only moving the selection.
     */
    private boolean isMulti;
    /**
     * Only its width and height are written, in layoutWindow.
     */
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Preview view and item for each window id, with the same keys as listAttach. onLayout and
     * setWindowTrans pair entries of the two arrays by position, which lines up only while both
     * hold the same key set, since LongSparseArray keeps its keys sorted.
     */
    LongSparseArray<Pair<BoundsChangeView, ItemNode>> listPreview;
    private EditTextIme editText;
    /**
     * Window and item for each window id, kept as the caller passed it; removeWindow deletes from
     * this same array. Most lookups use nSelect here, so the selected id must stay a key.
     */
    LongSparseArray<Pair<WindowNode, ItemNode>> listAttach;
    /**
     * When set, the next onLayout places the background, every preview and the cross masks, and
     * clears it; later passes only re-place the editor, the colorful backgrounds and a reset
     * selection.
     */
    private boolean needLayout = false;
    /**
     * Set by setPreviewScreenCross; drags are then ignored, the masks are laid out in onLayout,
     * and releases post no WindowMsgEvent(1).
     */
    private boolean isCross;
    private List<CrossMask> crossMasks;

    private AlertDialog alertDialog;
    private boolean isShowAllPreview = false;
    /**
     * True while editText is a child of this view; onLayout then places it over the selected
     * window.
     */
    private boolean isShowEditView = false;
    /**
     * Measured size from onMeasure, used as the layout size the editor is added with.
     */
    private int scaledHeight;
    private int scaledWidth;
    /**
     * Text-related scales use scaleRatio divided by this; with scaleRatio 2.4 the editor, clock
     * previews and parsed HTML get 2.0.
     */
    private float scaleOffset = 1.2f;
    /**
     * Measured size saved on every onLayout and passed as the bounds to the drag and resize calls
     * on the selected preview.
     */
    private int borderHeight;
    private int borderWith;
    /**
     * Image shown beneath a colorful text preview, keyed by window id. It is kept invisible while
     * the text is regenerated or touched, and made visible again once the new text image loads or
     * the finger lifts.
     */
    LongSparseArray<ImageView> colorfulTxtBackViews = new LongSparseArray<>();
    private boolean changePreviewScale;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * True only while addPreviewWindow runs; read through isAddingPreview.
     */
    private boolean addingPreview = false;
    /**
     * Window id of the selected window, used as a key in both listAttach and listPreview.
     */
    private long nSelect;
    /**
     * Window id of the last getTxtPreviewData call, read by onTxtGifCreate to tell mHandler which
     * preview the new gif is for.
     */
    private long gifWindowId;
    /**
     * Set by resetWindows for clock previews so the next onLayout places the selected preview
     * again.
     */
    private boolean selectWindowReset;
    /**
     * Message 2 loads the regenerated text gif into the preview of the window it was made for.
     * Message 100 opens the text editor or the image picker. Message 101 resets the selected window.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    List<Bitmap> list = (List<Bitmap>) message.obj;
                    break;
                case 2:
                    // message.obj carries a window id. The gif path joins ImageDir with the window
                    // and item ids, so window 3 with item 7 gives a name ending in 00030007.gif.
                    long gifIndex = (Long) message.obj;
                    ItemNode itemNode = listAttach.get(gifIndex).second;
                    WindowNode windowNode = listAttach.get(gifIndex).first;
                    String path = String.format("%s000%s000%s.gif", MyApplication.ImageDir, String.valueOf(windowNode.getId()), String.valueOf(itemNode.getId()));
                    BoundsChangeView boundsChangeView = listPreview.get(gifIndex).first;
                    ImageViewWithBounds preview = (ImageViewWithBounds) boundsChangeView;
                    // Drops the black fill that setNewView gives non-transparent items before the
                    // gif is drawn.
                    preview.setBackground(null);
                    // Every regeneration for one window and item uses the same path, so both
                    // caches are skipped and each load reads the file as it now stands.
                    Glide.with(getContext())
                            .load(path)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                                    // Returning false lets Glide go on with its usual handling of
                                    // the failure.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                    // Colorful text items show their background image only now,
                                    // once the new text gif is ready above it.
                                    if (itemNode.getColorFullTxt() >= 1/*是彩色文字*/) {
                                        ImageView imageView = colorfulTxtBackViews.get(gifIndex);
                                        if (imageView != null) {
                                            imageView.setVisibility(VISIBLE);
                                        }
                                    }
                                    return false;
                                }
                            })
                            .into(preview);
                    break;
                case 100:
                    // Message 100 comes from TouchEventCountThread after a press in the selected
                    // window; what it opens depends on the selected item's type.
                    ItemNode attachedItemNode = listAttach.get(nSelect).second;
                    switch (attachedItemNode.getItemType()) {
                        case ColorfulTxt:
                        case DexColorfulTxt:
                        case Text:
                            // At most one editor is opened; a second message while it is showing
                            // does nothing.
                            if (!isShowEditView) {
                                createEditText();
                                isShowEditView = true;
                                // The stored HTML is parsed once into a throwaway TextView only to
                                // learn the text length, which the second parse passes to its tag
                                // handler.
                                TextView textView = new TextView(getContext());
                                String html = String.copyValueOf(attachedItemNode.getTxtContent().toCharArray());
                                CharSequence transText = getTextFromHtml(html);
                                textView.setText(transText);
                                editText.setText(getTextFromHtml(html,textView.getText().length()));
                                // The editor is added at the full measured size, but because
                                // isShowEditView is set, onLayout places it over the selected
                                // window's bounds.
                                addView(editText, new FrameLayout.LayoutParams(scaledWidth, scaledHeight));
                                editText.requestFocus();
                                if(mListener!=null){mListener.onKeyboardStateChanged(true,0);}
                            }
                            break;
                        case Picture:
                            // The chosen image returns to the hosting Activity's onActivityResult
                            // with request code 1001, so this view's Context must be an Activity.
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            Activity activity = (Activity) getContext();
                            activity.startActivityForResult(intent, 1001);
                            break;
                    }
                    break;
                case 101:
                    // Sent 10 ms after a call to delayedResetWindow.
                    resetWindows();
                    break;
            }
            return false;
        }
    });
    private float lastX = 0;
    private float lastY = 0;
    TouchEventCountThread mInTouchEventCount = new TouchEventCountThread();
    private boolean changed = false;

    public PreviewScreen(Context context) {
        super(context);
    }

    public PreviewScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Attaches a program in the normal mode. list must hold at least one window, as its first key
     * becomes the selection. The background is added before the previews and previews follow key
     * order, so higher ids are drawn above lower ones; needLayout makes the next layout pass place
     * them all.
     */
    public void setPreviewScreen(int colorModel, float sratio, ProgramNode program, LongSparseArray<Pair<WindowNode, ItemNode>> list, int width, int height) {
        this.needLayout = true;
        scaleRatio = sratio;
        listAttach = list;
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.screenHeight = height;
        this.screenWidth = width;
        programNode = program;
        this.colorModel = colorModel;
        listPreview = new LongSparseArray<>();
        // The first key is selected and its window marked, so its preview draws as selected.
        nSelect = listAttach.keyAt(0);
        listAttach.valueAt(0).first.setSelected(true);
        layoutParams = new FrameLayout.LayoutParams(0, 0);
        initProgramBg();
        for (int index = 0; index < list.size(); ++index) {
            addPreviewWindow(list.keyAt(index));
        }
    }

    /**
     * index is a position in list, not a window id. The other windows are added from the highest
     * key down and the chosen one last, so the chosen window is the topmost child of this
     * FrameLayout.
     */
    public void setPreviewScreenMulti(int index, int colorModel, float sratio, ProgramNode program, LongSparseArray<Pair<WindowNode, ItemNode>> list, int width, int height) {
        this.isMulti = true;
        this.needLayout = true;
        scaleRatio = sratio;
        listAttach = list;
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.screenHeight = height;
        this.screenWidth = width;
        programNode = program;
        this.colorModel = colorModel;
        listPreview = new LongSparseArray<>();
        nSelect = listAttach.keyAt(index);
        listAttach.valueAt(index).first.setSelected(true);
        layoutParams = new FrameLayout.LayoutParams(0, 0);
        initProgramBg();
        for (int i = list.size() - 1; i >= 0; --i) {
            if (list.keyAt(i) != list.keyAt(index)) {
                addPreviewWindow(list.keyAt(i));
            }
        }
        addPreviewWindow(list.keyAt(index));
    }

    /**
     * Builds the normal preview first and then the four masks, so the masks are added after the
     * previews and drawn over them.
     */
    public void setPreviewScreenCross(int colorModel, float sratio, ProgramNode program, LongSparseArray<Pair<WindowNode, ItemNode>> list, int width, int height) {
        this.isCross = true;
        setPreviewScreen(colorModel, sratio, program, list, width, height);
        crossMasks = new ArrayList<>();
        initCrossMasks();

    }

    //交叉切换
    private void initCrossMasks() {
        // Places four masks at the corners. When screenWidth is not divisible by 3, masks are a
        // quarter of each side and the far ones start at 3/4. With width 64 and ratio 2, they
        // start at 96. Otherwise they use thirds: with width 96 and ratio 1, they start at 64. Top
        // offsets are taken from screenHeight in the same way.
        for (int i = 0; i < 4; i++) {
            // Each mask is a plain view in the window background color; its position is kept in a
            // CrossMask and its size is applied in onLayout.
            View view = new View(getContext());
            view.setBackgroundColor(getResources().getColor(R.color.windowBackground));
            addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            CrossMask mask = new CrossMask();
            mask.setView(view);
            int top = 0;
            int left = 0;
            if (screenWidth % 3 != 0) {
                switch (i) {
                    case 0:
                        left = 0;
                        top = 0;
                        break;
                    case 1:
                        left = (int) (3 * scaleRatio * screenWidth / 4);
                        top = 0;
                        break;
                    case 2:
                        left = (int) (3 * scaleRatio * screenWidth / 4);
                        top = (int) (3 * scaleRatio * screenHeight / 4);
                        break;
                    case 3:
                        top = (int) (3 * scaleRatio * screenHeight / 4);
                        left = 0;
                        break;
                }

            } else {
                switch (i) {
                    case 0:
                        left = 0;
                        top = 0;
                        break;
                    case 1:
                        left = (int) (2 * scaleRatio * screenWidth / 3);
                        top = 0;
                        break;
                    case 2:
                        left = (int) (2 * scaleRatio * screenWidth / 3);
                        top = (int) (2 * scaleRatio * screenHeight / 3);
                        break;
                    case 3:
                        top = (int) (2 * scaleRatio * screenHeight / 3);
                        left = 0;
                        break;
                }

            }
            mask.setLeft(left);
            mask.setTop(top);

            crossMasks.add(mask);
        }
    }

    /**
     * Added as the first child so later previews draw over it; onLayout sizes it to this view's
     * full bounds.
     */
    private void initProgramBg() {
        programBg = new ImageView(getContext());
        //图片
        setProgramBgSource();
        addView(programBg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    private void createEditText() {
        // The editor's text uses the same reduced scale as parsed HTML, and pressing Done on the
        // keyboard commits and closes it through removeEditText.
        editText = new EditTextIme(getContext(), scaleRatio / scaleOffset);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) { //处理事件
                    removeEditText();
                }
                return false;
            }
        });
    }

    /**
     * Writes the editor's text into the selected item as HTML and removes the editor; does nothing
     * if no editor is showing. Empty input is stored as the HTML for two spaces so the item never
     * holds empty content, and other input has trailing whitespace trimmed from its HTML. The
     * preview is regenerated before the editor view is removed.
     */
    public void removeEditText() {
        if (isShowEditView) {
            ItemNode itemNode = listAttach.get(nSelect).second;
            if(editText.getText().toString().isEmpty()){
                itemNode.setTxtContent(HtmlUtil.toHtml(new SpannableStringBuilder("  ")));
            }else{
                itemNode.setTxtContent(StringUtil.trimTrailingWhitespace(HtmlUtil.toHtml(editText.getText())).toString());
            }

            isShowEditView = false;
            refreshPreviewContent();
            removeView(editText);
        }
    }

    public boolean isAddingPreview() {
        return addingPreview;
    }

    /**
     * Removes a window's entry from listAttach and its views from this layout. If the selected id
     * is then not the first remaining key, the first remaining window becomes selected, which also
     * covers removing the selected window itself. At least one window must remain, since
     * valueAt(0) is read.
     */
    public void removeWindow(long index) {
        listAttach.delete(index);
        removeView((View) listPreview.get(index).first);
        listPreview.delete(index);
        if (colorfulTxtBackViews.get(index) != null) {
            removeView(colorfulTxtBackViews.get(index));
            colorfulTxtBackViews.delete(index);
        }

        if (nSelect != listAttach.valueAt(0).first.getId()) {
            long newSelectId = listAttach.valueAt(0).first.getId();
            if(nSelect==newSelectId){return;}
            // Closes the editor without saving its text, since its window is no longer selected.
            if (isShowEditView) {
                isShowEditView = false;
                removeView(editText);
            }
            nSelect = newSelectId;
            listAttach.get(nSelect).first.setSelected(true);
            ((View) listPreview.get(nSelect).first).invalidate();
            needLayout = true;
        }
    }

    /**
     * Rebuilds the selected window's preview after its item changed: any open editor, the old
     * preview and its colorful background are removed, and addPreviewWindow builds a new view for
     * the current item type. In cross mode with layout pattern 1 the masks are removed first and
     * rebuilt after, so they stay above the new preview in drawing order.
     */
    public void switchItem() {
        if (isShowEditView) {
            removeView(editText);
            isShowEditView = false;
        }
        needLayout = true;
        if (colorfulTxtBackViews.get(nSelect) != null) {
            removeView(colorfulTxtBackViews.get(nSelect));
            colorfulTxtBackViews.delete(nSelect);
        }
        removeView((View) listPreview.get(nSelect).first);
        listPreview.delete(nSelect);

        if (isCross && programNode.getWindowLayoutPattern() == 1) {
            for (int i = 0; i < crossMasks.size(); i++) {
                removeView(crossMasks.get(i).getView());
            }
            crossMasks.clear();
        }
        addPreviewWindow(nSelect);
        if (isCross && programNode.getWindowLayoutPattern() == 1) {
            initCrossMasks();
        }
        refreshPreviewContent();
    }

    public void setColorfulBackViewVisibility(boolean visibility) {
        ImageView view = colorfulTxtBackViews.get(nSelect);
        if (view != null) {
            if (visibility) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Removes the editor, colorful backgrounds, previews and cross masks but keeps the background
     * image and listAttach, so addWindows can rebuild from them. crossMasks must already exist,
     * which only setPreviewScreenCross ensures.
     */
    public void resetPreviewScreen() {
        if (isShowEditView) {
            removeView(editText);
            isShowEditView = false;
        }
        for (int i = 0, l = colorfulTxtBackViews.size(); i < l; i++) {
            removeView(colorfulTxtBackViews.valueAt(i));
        }
        colorfulTxtBackViews.clear();
        clearPreviews();
        clearCrossMasks();
    }

    private void clearPreviews() {
        for (int i = 0, l = listPreview.size(); i < l; i++) {
            removeView((View) listPreview.valueAt(i).first);
        }
        listPreview.clear();
    }

    private void clearCrossMasks() {
        // 清除窗口背景
        for (int i = 0; i < crossMasks.size(); i++) {
            removeView(crossMasks.get(i).getView());
        }
        crossMasks.clear();

    }

    /**
     * Rebuilds every preview from listAttach, selects the first window and creates the cross masks
     * again. When iPaste is true the content refresh of the selected window is left out.
     */
    public void addWindows(boolean iPaste) {
        needLayout = true;
        nSelect = listAttach.keyAt(0);
        listAttach.valueAt(0).first.setSelected(true);
        for (int index = 0; index < listAttach.size(); ++index) {
            addPreviewWindow(listAttach.keyAt(index));
        }
        initCrossMasks();
        if (!iPaste) {
            refreshPreviewContent();
        }
    }

    /**
     * The pair must already be in listAttach under the window's id, because addPreviewWindow reads
     * it from there; the new window then becomes selected.
     */
    public void addWindow(Pair<WindowNode, ItemNode> pair) {
        WindowNode windowNode = pair.first;
        addPreviewWindow(windowNode.getId());
        setnSelect(windowNode.getId());
    }

    /**
     * Recreates a window's preview so it is added last and drawn above the others, then selects
     * it; changeSelect uses this in multi mode.
     */
    public void resetSelectWindow(long index) {
        removeView((View) listPreview.get(index).first);
        listPreview.delete(index);
        if (colorfulTxtBackViews.get(index) != null) {
            removeView(colorfulTxtBackViews.get(index));
            colorfulTxtBackViews.delete(index);
        }
        addPreviewWindow(index);
        setnSelect(index);
    }

    /**
     * Builds the preview view for one window id from its item type and registers it through
     * setNewView. Text gets an image view and a gif conversion; clock and temperature get a
     * ClockPreview; video gets an empty image view; pictures load a gif or a bitmap; colorful text
     * also adds a background image. Any other item type adds no view.
     */
    public void addPreviewWindow(long index) {
        addingPreview = true;
        Log.e("PreviewScreen", "addPreviewWindow");
        WindowNode node = listAttach.get(index).first;
        ItemNode itemNode = listAttach.get(index).second;
        Bitmap bitmap = null;
        switch (itemNode.getItemType()) {

            case Text: {
                ImageView preview = new ImageViewWithBounds(getContext(), null, node);
                preview.setScaleType(ImageView.ScaleType.FIT_XY);
                // The view is registered before conversion starts, so listPreview already holds it
                // when message 2 looks it up.
                setNewView(index, itemNode, preview);
                getTxtPreviewData(itemNode, node);
                break;
            }
            case Clock: {
                ClockPreview preview = new ClockPreview(getContext(), node, true);
                preview.setText(itemNode, scaleRatio / scaleOffset);
                setNewView(index, itemNode, preview);
                break;
            }
            case Temp: {
                ClockPreview preview = new ClockPreview(getContext(), node, false);
                preview.setText(itemNode, scaleRatio / scaleOffset);
                setNewView(index, itemNode, preview);
                break;
            }
            case Video:
                setNewView(index, itemNode, new ImageViewWithBounds(getContext(), null, node));
                break;

            case Picture: {
                ImageViewWithBounds preview = new ImageViewWithBounds(getContext(), null, node);
                // Gif paths go to Glide as they are, except that paths starting with pics name app
                // assets and get the android_asset URI prefix.
                if (itemNode.getImagePath() != null && itemNode.getImagePath().endsWith("gif")) {//gif图使用Glide加载
                    if (itemNode.getImagePath().startsWith("pics")) {
                        Glide.with(getContext()).load("file:///android_asset/" + itemNode.getImagePath()).into(preview);
                    } else {
                        Glide.with(getContext()).load(itemNode.getImagePath()).into(preview);
                    }
                } else {//非gif
                    // Still images are fitted to the window size in screen pixels; scale types 0
                    // to 3 choose center, scale, stretch or tiled, and any other value leaves
                    // bitmap null.
                    switch (itemNode.getScaleType()) {
                        case 0:
                            bitmap = BitmapUtil.center(getContext(), itemNode.getImagePath(), node.getWinWidth(), node.getWinHeight());
                            break;
                        case 1:
                            bitmap = BitmapUtil.scale(getContext(), itemNode.getImagePath(), node.getWinWidth(), node.getWinHeight());
                            break;
                        case 2:
                            bitmap = BitmapUtil.stretch(getContext(), itemNode.getImagePath(), node.getWinWidth(), node.getWinHeight());
                            break;
                        case 3:
                            bitmap = BitmapUtil.tiled(getContext(), itemNode.getImagePath(), node.getWinWidth(), node.getWinHeight());
                            break;
                    }
                    Glide.with(getContext()).load(bitmap).into(preview);
                }
                setNewView(index, itemNode, preview);
                break;
            }
            case DexColorfulTxt:
            case ColorfulTxt:
                //设置彩色底图
                ImageView btbg = new ImageView(getContext());
                btbg.setScaleType(ImageView.ScaleType.FIT_XY);
                btbg.setVisibility(INVISIBLE);
                colorfulTxtBackViews.append(index, btbg);
                if (itemNode.getColorTxtBg() != null) {
                    if (itemNode.getColorTxtBg().startsWith("pics")) {
                        Glide.with(getContext()).load("file:///android_asset/" + itemNode.getColorTxtBg()).into(btbg);
                    } else {
                        Glide.with(getContext()).load(itemNode.getColorTxtBg()).into(btbg);
                    }
                }
                ImageViewWithBounds preview1 = new ImageViewWithBounds(getContext(), null, node);
                preview1.setScaleType(ImageView.ScaleType.FIT_XY);
                addView(btbg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                setNewView(index, itemNode, preview1);
                getTxtPreviewData(itemNode, node);
                break;
        }
        addingPreview = false;

    }

    /**
     * Items whose transEnable is not 1 get a black fill. The view must implement BoundsChangeView,
     * since it is cast to it when stored.
     */
    private void setNewView(long index, ItemNode itemNode, View preview) {
        if (preview != null) {

            if (itemNode.getTransEnable() == 1) {
                preview.setBackground(null);
            } else {
                preview.setBackgroundColor(Color.BLACK);
            }
            addView(preview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listPreview.append(index, new Pair<BoundsChangeView, ItemNode>((BoundsChangeView) preview, itemNode));
        }
    }

    /**
     * Acts only when the selected item reports a content-pattern change. For pattern 1 all styles
     * are stripped: directly in the open editor, or otherwise from the stored HTML, which is
     * written back and reconverted. Other patterns just refresh the preview.
     */
    public void changeTxtShowMode() {
        Log.e("PreviewScreen", "changeTxtShowMode");
        ItemNode itemNode = listAttach.get(nSelect).second;
        if (!itemNode.isContentPatternChange()) {
            return;
        }
        Editable text = null;
        if (itemNode.getContentPattern() == 1) {
            if (isShowEditView) {//编辑显示态删除所有标签

                //拿到editText的标签码，并删除标签
                text = editText.getEditableText();
                SpanUtil.removeStyles(text);
            } else {//非编辑显示态删除所有标签
                //隐藏彩色文字背景
                ImageView backView = colorfulTxtBackViews.get(nSelect);
                if (backView != null) {
                    backView.setVisibility(INVISIBLE);
                }
                //删除字体标签
                Editable editable = (Editable) getTextFromHtml(String.copyValueOf(itemNode.getTxtContent().toCharArray()));
                SpanUtil.removeStyles(editable);
                itemNode.setTxtContent(HtmlUtil.toHtml(editable));
                getTxtPreviewData(itemNode, listAttach.get(nSelect).first);
            }
        } else {

            refreshPreviewContent();
        }

    }

    /**
     * With the editor open, the step is applied to its text and saved when the editor closes;
     * otherwise the stored HTML is parsed, changed by one step up or down, written back and
     * regenerated.
     */
    public void changeFontSize(boolean isAdd) {
        if (editText != null && isShowEditView) {
            SpanUtil.setFontSizeIncrease(editText.getEditableText(), scaleRatio / scaleOffset, isAdd ? ONE_STEP : -ONE_STEP);
        } else {
            ItemNode itemNode = listAttach.get(nSelect).second;
            Editable editable = (Editable) getTextFromHtml(itemNode.getTxtContent());
            SpanUtil.setFontSizeIncrease(editable, scaleRatio / scaleOffset, isAdd ? ONE_STEP : -ONE_STEP);
            itemNode.setTxtContent(HtmlUtil.toHtml(editable));
            refreshPreviewContent();
        }

    }

    /**
     * Hides the colorful background and reconverts the selected item's text; message 2 shows the
     * background again once the gif loads.
     */
    public void setTextAttr() {
        Log.e("PreviewScreen", "setTextAttr");

        ImageView view = colorfulTxtBackViews.get(nSelect);
        if (view != null) {
            view.setVisibility(INVISIBLE);
        }
        getTxtPreviewData(listAttach.get(nSelect).second, listAttach.get(nSelect).first);
    }

    // 设置文字属性（bold、italic、underLine、fontSize、foreground color,background color、typeface）
    public void setTextSpan(ItemNodeMsgEvent msgEvent) {
        // With the editor open the change covers only its selection; otherwise it covers the whole
        // stored text, from 0 to its length, and is saved and regenerated.
        if (editText != null && isShowEditView) {
            handleTextSpanStyleChange(msgEvent, editText.getSelectionStart(), editText.getSelectionEnd(), editText.getEditableText());
        } else {
            ItemNode itemNode = listAttach.get(nSelect).second;
            Editable editable = (Editable) getTextFromHtml(itemNode.getTxtContent());
            handleTextSpanStyleChange(msgEvent, 0, editable.length(), editable);
            itemNode.setTxtContent(HtmlUtil.toHtml(editable));
            refreshPreviewContent();
        }

    }

    /**
     * The payload's type picks the group and the code picks the style; a code outside its group
     * does nothing, so an Integer with code 18 sets the text color while a Boolean with code 17 is
     * ignored.
     */
    private void handleTextSpanStyleChange(ItemNodeMsgEvent msgEvent, int selectStart, int selectEnd, Editable text) {
        if (msgEvent.getMsg() instanceof Integer) {
            int value = (Integer) msgEvent.getMsg();
            switch (msgEvent.getCode()) {
                case 17: // font size
                    SpanUtil.setFontSize(text, selectStart, selectEnd, value, scaleRatio / scaleOffset);
                    break;
                case 18: // foreground color
                    SpanUtil.setForegroundColor(text, selectStart, selectEnd, value);
                    break;
                case 19: // background color
                    SpanUtil.setBackgroundColor(text, selectStart, selectEnd, value);
                    break;
            }
        } else if (msgEvent.getMsg() instanceof Boolean) {
            boolean isChecked = (Boolean) msgEvent.getMsg();
            switch (msgEvent.getCode()) {
                case 6: // bold
                    SpanUtil.setBold(text, selectStart, selectEnd, isChecked);
                    break;
                case 7: // italic
                    SpanUtil.setItalic(text, selectStart, selectEnd, isChecked);
                    break;
                case 8: // underline
                    SpanUtil.setUnderline(text, selectStart, selectEnd, isChecked);
                    break;
            }
        } else if (msgEvent.getMsg() instanceof String) {
            String path = (String) msgEvent.getMsg();
            switch (msgEvent.getCode()) {
                case 20: // typeface
                    SpanUtil.setTypeface(text, selectStart, selectEnd, path, getContext());
                    break;
            }
        }

    }


    /**
     * Parses stored HTML with a tag handler for mySpan tags at the reduced scale, then trims
     * trailing whitespace; the overload below also hands a length to the handler.
     */
    private CharSequence getTextFromHtml(String text) {
        return StringUtil.trimTrailingWhitespace(Html.fromHtml(text, null, new HtmlTagHandler("mySpan", scaleRatio / scaleOffset, getContext())));
    }

    private CharSequence getTextFromHtml(String text, int length) {
        return StringUtil.trimTrailingWhitespace(Html.fromHtml(text, null, new HtmlTagHandler("mySpan", scaleRatio / scaleOffset, length, getContext())));
    }

    /**
     * Reconverts or reloads one window's content from its item, and returns early when no preview
     * exists for the id. Video items are left as they are.
     */
    public void refreshPreviewContent(long nSelect) {
        Log.e("refreshPreviewContent", "refreshPreviewContent");
        ItemNode itemNode = listAttach.get(nSelect).second;

        WindowNode winNode = listAttach.get(nSelect).first;
        if (listPreview.size() == 0) return;
        if(listPreview.get(nSelect)==null){
            return;
        }
        BoundsChangeView preview = listPreview.get(nSelect).first;
        Bitmap bitmap = null;
        switch (itemNode.getItemType()) {
            case Text:
                getTxtPreviewData(itemNode, winNode);
                break;
            case Clock:
                ((ClockPreview) preview).setText(itemNode, scaleRatio / scaleOffset);
                break;
            case Temp:

                ((ClockPreview) preview).setText(itemNode, scaleRatio / scaleOffset);
                break;
            case Picture:
                // Reloads with the same gif and scale-type rules as addPreviewWindow.
                ImageView image = (ImageView) preview;
                if (itemNode.getImagePath() != null && itemNode.getImagePath().endsWith("gif")) {
                    if (itemNode.getImagePath().startsWith("pics")) {
                        Glide.with(getContext()).load("file:///android_asset/" + itemNode.getImagePath()).into(image);
                    } else {
                        Glide.with(getContext()).load(itemNode.getImagePath()).into(image);
                    }
                } else {
                    switch (itemNode.getScaleType()) {
                        case 0:
                            bitmap = BitmapUtil.center(getContext(), itemNode.getImagePath(), winNode.getWinWidth(), winNode.getWinHeight());
                            break;
                        case 1:
                            bitmap = BitmapUtil.scale(getContext(), itemNode.getImagePath(), winNode.getWinWidth(), winNode.getWinHeight());
                            break;
                        case 2:
                            bitmap = BitmapUtil.stretch(getContext(), itemNode.getImagePath(), winNode.getWinWidth(), winNode.getWinHeight());
                            break;
                        case 3:
                            bitmap = BitmapUtil.tiled(getContext(), itemNode.getImagePath(), winNode.getWinWidth(), winNode.getWinHeight());
                            break;
                    }
                    Glide.with(getContext()).load(bitmap).into(image);
                }
                break;
            case ColorfulTxt:
            case DexColorfulTxt:
                refreshText(itemNode, winNode);
                break;
        }
    }

    public void refreshPreviewContent() {
        refreshPreviewContent(nSelect);
    }

    /**
     * Hides the background, loads the item's background image into it when one is set, and
     * reconverts the text; the background shows again when message 2 loads the new gif.
     */
    private void refreshText(ItemNode itemNode, WindowNode winNode) {
        ImageView btbg = colorfulTxtBackViews.get(winNode.getId());
        if (btbg != null ) {
            btbg.setVisibility(INVISIBLE);
        }
        if (itemNode.getColorTxtBg() != null) {
            if (itemNode.getColorTxtBg().startsWith("pics")) {
                Glide.with(getContext()).load("file:///android_asset/" + itemNode.getColorTxtBg()).into(btbg);
            } else {
                Glide.with(getContext()).load(itemNode.getColorTxtBg()).into(btbg);
            }
        }
        getTxtPreviewData(itemNode, winNode);
    }

    /**
     * Commits the editor first, while nSelect still names the window it belongs to, so the text
     * goes to the right item. The old and new previews are both invalidated so their selection
     * drawing updates, and needLayout makes the next pass place all previews again.
     */
    public void setnSelect(long index) {
        if (nSelect == index) return;
        removeEditText();
        listAttach.get(nSelect).first.setSelected(false);
        ((View) listPreview.get(nSelect).first).invalidate();
        nSelect = index;
        listAttach.get(nSelect).first.setSelected(true);
        ((View) listPreview.get(nSelect).first).invalidate();
        needLayout = true;
    }

    /**
     * Same change of selection, but without committing the editor text and without a full layout
     * pass.
     */
    public void setnSelectNotLayout(long index) {
        if (nSelect == index) return;
        listAttach.get(nSelect).first.setSelected(false);
        ((View) listPreview.get(nSelect).first).invalidate();
        nSelect = index;
        listAttach.get(nSelect).first.setSelected(true);
        ((View) listPreview.get(nSelect).first).invalidate();
    }

    /**
     * Recomputes the selected preview's positions for the current scaleRatio and lays it out at
     * once. Clock previews are laid out once more on the next onLayout through selectWindowReset.
     */
    public void resetWindows() {
        WindowNode winNode = listAttach.get(nSelect).first;
        BoundsChangeView preview = listPreview.get(nSelect).first;
        // 根据新比例重新计算窗口中心和4个角点坐标
        preview.initPositions((int) (winNode.getWinWidth() * scaleRatio), (int) (winNode.getWinHeight() * scaleRatio));
        View view = (View) preview;
        layoutView(winNode, view);
        view.invalidate();
        //延迟执行
        if (preview instanceof ClockPreview) {
            selectWindowReset = true;
        }
        refreshPreviewContent();

    }

    private void layoutView(WindowNode winNode, View preview) {
        // Converts window coordinates to preview pixels; startX 10 and width 20 at scaleRatio 2
        // give left 20 and right 60.
        preview.layout(
                (int) (winNode.getStartX() * scaleRatio)
                , (int) (winNode.getStartY() * scaleRatio)
                , (int) (winNode.getStartX() * scaleRatio + winNode.getWinWidth() * scaleRatio)
                , (int) (winNode.getStartY() * scaleRatio + winNode.getWinHeight() * scaleRatio));
    }

    private void getTxtPreviewData(ItemNode itemNode, WindowNode winNode) {
        // The converter calls onTxtGifCreate before it returns, so this names the gif's window.
        gifWindowId = winNode.getId();
        TextItemConverter.convertTxtToGif(getContext(), itemNode, winNode, 1.0f, colorModel, this);
    }

    /**
     * Shows a loading dialog in a transparent window that outside touches do not close; a call
     * while one is showing does nothing.
     */
    private void showDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new AlertDialog.Builder(this.getContext()).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.setContentView(R.layout.loading);
    }

    private void dismissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

    }

    /**
     * Forwards the frame list and window id to handleTxtBitmap.
     */
    @Override
    public void onTxtBitmapCreated(List<Bitmap> list, Long index) {
        handleTxtBitmap(list, index);
    }

    @Override
    public void onTxtGifCreate(int i) {
        // A nonzero value means a gif file was written. The load goes through mHandler, whose
        // Looper is the one of the thread that built this view. The message carries the id of the
        // window the gif was made for, which need not be the selected one.
        if (i != 0) {

            mHandler.obtainMessage(2, gifWindowId).sendToTarget();
        }
    }

    /**
     * Plays the bitmaps as frames of one animation on the preview for index; each frame stays for
     * the item's stay time in seconds, so a stay time of 3 gives 3000 ms per frame. A null or
     * empty list changes nothing. Here the colorful background is shown when getColorFont is 1.
     */
    private void handleTxtBitmap(List<Bitmap> list, Long index) {
        if (list == null || list.isEmpty()) {
            return;
        }
        ImageViewWithBounds preview = (ImageViewWithBounds) listPreview.get(index).first;
        ItemNode itemNode = listAttach.get(index).second;
        AnimationDrawable animationDrawable = new AnimationDrawable();
        for (int i = 0; i < list.size(); i++) {
            BitmapDrawable drawable = new BitmapDrawable(list.get(i));
            animationDrawable.addFrame(drawable, itemNode.getStayTime() * 1000);
        }
        preview.setBackground(null);
        Glide.with(getContext()).load(animationDrawable).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                if (itemNode.getColorFont() == 1/*是彩色文字*/) {
                    ImageView imageView = colorfulTxtBackViews.get(index);
                    if (imageView != null) {
                        imageView.setVisibility(VISIBLE);
                    }
                }
                return false;
            }
        }).into(preview);

    }

    /**
     * Defers resetWindows by 10 ms through message 101 instead of running it during the current
     * call.
     */
    public void delayedResetWindow() {
        mHandler.sendEmptyMessageDelayed(101, 10);
    }


    /**
     * Takes the size from both specs whatever their mode, so an AT_MOST width of 1080 measures as
     * 1080.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        scaledWidth = MeasureSpec.getSize(widthMeasureSpec);
        scaledHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(scaledWidth, scaledHeight);
    }

    /**
     * The measured size is saved as drag bounds on every pass. The editor and the colorful
     * backgrounds are placed on every pass too, while the background, previews and masks are
     * placed only when needLayout is set.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.e("PreviewScreen.onLayout", "changed" + changed);
        borderHeight = getMeasuredHeight();
        borderWith = getMeasuredWidth();
        if (needLayout) {
            needLayout = false;
            programBg.layout(
                    0,
                    0,
                    r - l,
                    b - t);
            if (listPreview.size() != 0) {
                for (int index = 0; index < listPreview.size(); index++) {
                    BoundsChangeView preview = listPreview.valueAt(index).first;
                    // Pairs each preview with the window at the same position in listAttach.
                    layoutWindow(listAttach.valueAt(index).first, (View) preview);
                }
            }

            if (isCross) {
                for (int i = 0; i < crossMasks.size(); i++) {
                    int maskWidth = 0;
                    int maskHeight = 0;
                    if (screenWidth % 3 != 0) {
                        // The mask sides match the offsets in initCrossMasks. With width 64 and
                        // ratio 2 it is 32 px wide. With width 96 and ratio 1 it is also 32 px.
                        maskWidth = (int) (screenWidth * scaleRatio / 4);
                        maskHeight = (int) (screenHeight * scaleRatio / 4);
                    } else {
                        maskWidth = (int) (screenWidth * scaleRatio / 3);
                        maskHeight = (int) (screenHeight * scaleRatio / 3);
                    }
                    CrossMask mask = crossMasks.get(i);
                    mask.getView().layout(
                            mask.getLeft(),
                            mask.getTop(),
                            mask.getLeft() + maskWidth,
                            mask.getTop() + maskHeight

                    );
                }

            }

        }
        // Places the selected clock preview again after resetWindows.
        if (selectWindowReset) {
            selectWindowReset = false;
            View preview = (View) listPreview.get(nSelect).first;
            WindowNode winNode = listAttach.get(nSelect).first;
            layoutWindow(winNode, preview);
        }
        if (isShowEditView) {
            WindowNode windowNode = listAttach.get(nSelect).first;
            editText.layout((int) (windowNode.getStartX() * scaleRatio)
                    , (int) (windowNode.getStartY() * scaleRatio)
                    , (int) (windowNode.getStartX() * scaleRatio + windowNode.getWinWidth() * scaleRatio)
                    , (int) (windowNode.getStartY() * scaleRatio + windowNode.getWinHeight() * scaleRatio)
            );
        }
        // Each colorful background is placed on its window's bounds, so it follows a moved window
        // on the next pass.
        for (int i = 0; i < colorfulTxtBackViews.size(); i++) {
            ImageView view = colorfulTxtBackViews.valueAt(i);
            WindowNode windowNode = listAttach.get(colorfulTxtBackViews.keyAt(i)).first;
            view.layout((int) (windowNode.getStartX() * scaleRatio)
                    , (int) (windowNode.getStartY() * scaleRatio)
                    , (int) (windowNode.getStartX() * scaleRatio + windowNode.getWinWidth() * scaleRatio)
                    , (int) (windowNode.getStartY() * scaleRatio + windowNode.getWinHeight() * scaleRatio)
            );
        }
    }

    /**
     * Clamps a window that runs past the screen: the overflowing side becomes the full screen size
     * and its start becomes 0. With screenHeight 32, startY 20 and height 16 the bottom is 36, so
     * height becomes 32 and startY 0. The window node itself is changed.
     */
    private void layoutWindow(WindowNode winNode, View preview) {
        if ((winNode.getWinHeight() + winNode.getStartY()) > screenHeight) {
            winNode.setWinHeight(screenHeight);
            winNode.setStartY(0);
        }
        if ((winNode.getWinWidth() + winNode.getStartX()) > screenWidth) {
            winNode.setWinWidth(screenWidth);
            winNode.setStartX(0);
        }
        layoutParams.width = (int) (winNode.getWinWidth() * scaleRatio);
        layoutParams.height = (int) (winNode.getWinHeight() * scaleRatio);
        layoutView(winNode, preview);
    }

    @Override
    void viewLocated() {

    }

    /**
     * Always returns true so the whole gesture comes here. The press sets the selection and the
     * drag mode, moves snap to whole screen pixels, and the release posts an event and finishes a
     * move or resize.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        ItemNode item = listAttach.get(nSelect).second;
        float x = ev.getX();//获得当前的x,y坐标
        float y = ev.getY();
        Log.e("onTouchEvent", "x=" + x + "  y=" + y);
        switch (
                ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                BoundsChangeView preview = listPreview.get(nSelect).first;
                //判断点击点是否在窗口内
                boolean inArea = preview.isInTheArea(ev.getX() + getScrollX(), ev.getY()) == 1;
                // 在窗口内按下时开始长按计时
                if (inArea && mInTouchEventCount.touchCount == 0) {
                    // The long-press timer starts only for a press inside the selected window, and
                    // only when no earlier press is still counted.
                    postDelayed(mInTouchEventCount, 500);
                    mInTouchEventCount.touchCount += 1;
                }

                //判断是否在角点上
                point = preview.isInTheCornerCircle(ev.getX()
                        , ev.getY(), getScrollX());
                // Inside the window, a corner hit starts a resize and any other point a move.
                // Outside it, the editor is dropped without saving and the window under the press,
                // if any, becomes selected.
                if (inArea) {
                    if (point != -1) {
                        MOVE_OR_ZOOM_STATE = 2;
                    } else {
                        MOVE_OR_ZOOM_STATE = 1;
                        point = 8;
                    }
                } else {
                    //收起编辑文字视图，但还未设置item的文字内容，因为改变窗口选择
                    if (isShowEditView) {
                        isShowEditView = false;
                        removeView(editText);
                    }
                    changeSelect(ev.getX(), ev.getY());
                }
                // By Java precedence the && binds first, so a DexColorfulTxt item hides its
                // background on any press, a ColorfulTxt item only for a press inside or on a
                // corner.
                if ((inArea || point != -1) && item.getItemType() == ItemNode.ItemType.ColorfulTxt
                        || item.getItemType() == ItemNode.ItemType.DexColorfulTxt) {
                    ImageView imageView = colorfulTxtBackViews.get(nSelect);
                    if (imageView != null) {
                        imageView.setVisibility(INVISIBLE);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Cross mode allows only switching windows, so drags are consumed here.
                if (isCross) {
                    //不能移动只能切换窗口
                    return true;
                }
                if (point == -1) {
                    return true;
                }
                preview = listPreview.get(nSelect).first;
                float dX = x - lastX;
                float dY = y - lastY;

                //移动距离小于预览比例时不处理
                float minDisSenseThreshold = scaleRatio * ONE_STEP;
                // Moves shorter than one screen pixel on both axes are ignored and lastX and lastY
                // are kept, so small moves add up across events.
                if ((Math.abs(dX) < minDisSenseThreshold) && (Math.abs(dY) < minDisSenseThreshold)) {
                    return true;
                }
                // The delta is snapped to whole steps: with scaleRatio 2.5 and dX 7, 7 / 2.5 = 2.8
                // truncates to 2 and gives 5.0, and a step count of 0 gives 0. The rest is
                // dropped, as lastX is set to x below.
                float startX = (float) ((int) (dX / minDisSenseThreshold));
                startX = Math.abs(startX) >= 1 ? ((float) ((int) (dX / minDisSenseThreshold))) * minDisSenseThreshold : 0;
                float startY = (float) ((int) (dY / minDisSenseThreshold));
                startY = Math.abs(startY) >= 1 ? ((float) ((int) (dY / minDisSenseThreshold))) * minDisSenseThreshold : 0;
                // A move passes the snapped delta and the measured bounds to the preview and
                // shifts it by the returned offsets if either is nonzero; any move also cancels
                // the pending long press.
                if (MOVE_OR_ZOOM_STATE == 1) {
                    float[] pos = preview.getoffsetXandoffsetY(startX, startY, borderWith, borderHeight);
                    mInTouchEventCount.touchCount = 0;
                    removeCallbacks(mInTouchEventCount);
                    if (pos[0] != 0 || pos[1] != 0) {
                        changed = true;
                        preview.changePosition(pos[0], pos[1]);
                    }
                } else if (MOVE_OR_ZOOM_STATE == 2) {
                    //如果角点的坐标大于0，说明是在窗口内，则拖动是改变窗口大小的操作函数
                    boolean positionEx = preview.changgeFourCoodinatePositionEx(point, startX, startY, borderWith, borderHeight);

                    // When the corner drag is not accepted, the same delta is applied as a move
                    // instead.
                    if (positionEx) {
                        changed = true;
                    }
                    mInTouchEventCount.touchCount = 0;
                    removeCallbacks(mInTouchEventCount);
                    if (!positionEx) {
                        float[] pos = preview.getoffsetXandoffsetY(startX, startY, borderWith, borderHeight);
                        if (pos[0] != 0 || pos[1] != 0) {
                            changed = true;
                            preview.changePosition(pos[0], pos[1]);
                        }
                    }

                }

                lastX = x;
                lastY = y;
                break;

            case MotionEvent.ACTION_UP:
                //判断点击点是否在窗口内
                int clicked = listPreview.get(nSelect).first.isInTheArea(x + getScrollX(), y);
                // A release outside the window clears the count, so the pending timer sets
                // isLongClick instead of sending message 100. A release inside keeps it, so the
                // timer still opens the editor or picker 500 ms after the press.
                if (clicked != 1) {
                    mInTouchEventCount.touchCount = 0;
                }
                if (!isCross) {
                    // Posted on every release except in cross mode.
                    EventBus.getDefault().post(new WindowMsgEvent(1));
                }
                //恢复颜色文字显示
                ImageView imageView = colorfulTxtBackViews.get(nSelect);
                if (imageView != null) {
                    imageView.setVisibility(VISIBLE);
                }
                // Only a gesture that changed the window is finished here: a move requests a
                // layout pass and a resize refreshes the selected content.
                if (changed) {
                    if (MOVE_OR_ZOOM_STATE == 1) {
                        requestLayout();
                    } else if (MOVE_OR_ZOOM_STATE == 2) {
                        refreshPreviewContent();
                    }
                    changed = false;
                }
                MOVE_OR_ZOOM_STATE = 0;
                break;
        }

        return true;
    }

    /**
     * Selects the first preview, in key order, whose area contains the point, then posts
     * WindowMsgEvent 2 with its window, taken from listAttach at the same position. Multi mode
     * rebuilds it so it comes to the front.
     */
    private void changeSelect(float x, float y) {
        for (int i = 0; i < listPreview.size(); i++) {
            BoundsChangeView preView = listPreview.valueAt(i).first;
            int clicked = preView.isInTheArea(x + getScrollX(), y);
            if (clicked == 1) {
                if (isMulti) {
                    resetSelectWindow(listPreview.keyAt(i));

                } else {
                    setnSelectNotLayout(listPreview.keyAt(i));
                }
                EventBus.getDefault().post(new WindowMsgEvent(2, listAttach.valueAt(i).first));
                return;
            }
        }
    }

    /**
     * Selects the window whose item equals aNode, stopping at the first match; nothing changes
     * when none matches.
     */
    public void changeSelect(ItemNode aNode) {
        for (int index = 0; index < listAttach.size(); ++index) {
            ItemNode itemNode = listAttach.valueAt(index).second;
            if (itemNode.equals(aNode)) {
                this.setnSelectNotLayout(listAttach.valueAt(index).first.getId());
                return;
            }

        }
    }

    /**
     * Loads the program background with the same gif and scale-type rules as a picture window,
     * using layoutModel and the unscaled screen size; layout models outside 0 to 3 leave the
     * bitmap null.
     */
    public void setProgramBgSource() {
        if (programNode.getBackgroundPicPath() != null && programNode.getBackgroundPicPath().endsWith("gif")) {
            if (programNode.getBackgroundPicPath().startsWith("pics")) {
                Glide.with(getContext()).load("file:///android_asset/" + programNode.getBackgroundPicPath()).into(programBg);
            } else {
                Glide.with(getContext()).load(programNode.getBackgroundPicPath()).into(programBg);
            }
        } else {
            Bitmap bitmap = null;
            switch (programNode.getLayoutModel()) {
                case 0:
                    bitmap = BitmapUtil.center(programNode.getBackgroundPicPath(), screenWidth, screenHeight);
                    break;
                case 1:
                    bitmap = BitmapUtil.scale(programNode.getBackgroundPicPath(), screenWidth, screenHeight);
                    break;
                case 2:
                    bitmap = BitmapUtil.stretch(programNode.getBackgroundPicPath(), screenWidth, screenHeight);
                    break;
                case 3:
                    bitmap = BitmapUtil.tiled(programNode.getBackgroundPicPath(), screenWidth, screenHeight);
                    break;
            }
            Glide.with(getContext()).load(bitmap).into(programBg);
        }
    }

    /**
     * Applies each item's transparency: text items are reconverted, other items get no fill or a
     * black one per transEnable.
     */
    public void setWindowTrans() {
        for (int i = 0; i < listAttach.size(); i++) {
            ItemNode node = listAttach.valueAt(i).second;

            View view = (View) listPreview.valueAt(i).first;
            if (node.getItemType() == ItemNode.ItemType.Text) {
                refreshPreviewContent(listAttach.keyAt(i));
            } else {
                if (node.getTransEnable() == 1) {//透明
                    view.setBackground(null);
                } else {//非透明
                    view.setBackgroundColor(Color.BLACK);
                }
            }
        }
    }

    public boolean isEditTextItem() {
        return listAttach.get(nSelect).second.getItemType() == ItemNode.ItemType.Text;
    }

    public boolean isShowEditView() {
        return isShowEditView;
    }


    /**
     * Position of one cross mask in preview pixels, set in initCrossMasks; its size is computed in
     * onLayout.
     */
    class CrossMask {
        int left;
        int top;
        View view;

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }
    }

    /**
     * Runnable posted by onTouchEvent with postDelayed, so it runs on this view's UI thread rather
     * than a thread of its own. touchCount is 1 while a press awaits its long-press check; run
     * turns a nonzero count into message 100 with arg1 set to the count and clears it.
     */
    public class TouchEventCountThread implements Runnable {
        int touchCount = 0;
        boolean isLongClick = false;

        @Override
        public void run() {

            Message msg = new Message();
            msg.what = 100;
            if (touchCount == 0) {
                isLongClick = true;
            } else {
                msg.arg1 = touchCount;
                touchCount = 0;
                mHandler.sendMessage(msg);
            }

        }
    }


}
