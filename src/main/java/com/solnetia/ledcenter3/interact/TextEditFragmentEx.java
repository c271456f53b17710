/*
 * Edits one text item of an LED screen program. It takes the ItemNode and ScreenNode passed in
 * through newInstance, fills the spinners, check boxes, radio groups and color labels from the
 * item, and then either writes each user change into the item or just reports it. Every report
 * goes through notifyWindow, which puts the item on an ItemNodeMsgEvent with a numeric code and
 * hands it to the host activity's OnFragmentInteractionListener. onCreate must read the arguments
 * before onCreateView builds the views, and initView sets the starting state before initCallbacks
 * attaches the listeners. Text can also be replaced from an imported plain-text file or from a
 * weather lookup made with Retrofit.
 */
package com.solnetia.ledcenter3.interact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnetia.ledcenter3.BaseFragment;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.adapter.ColorsPickAdapter;
import com.solnetia.ledcenter3.interact.event_entity.BaseMsgEvent;
import com.solnetia.ledcenter3.interact.event_entity.ItemNodeMsgEvent;
import com.solnetia.ledcenter3.interact.listener.OnFragmentInteractionListener;
import com.solnetia.ledcenter3.net.CityWeatherService;
import com.solnetia.ledcenter3.net.entity.CityWeather;
import com.solnetia.ledcenter3.net.entity.ResponseEntity;
import com.solnetia.ledcenter3.net.entity.WeatherInfo;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.utils.BitmapUtil;
import com.solnetia.ledcenter3.utils.FileUtil;
import com.solnetia.ledcenter3.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TextEditFragmentEx extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The item being edited and its screen, both read from the arguments bundle in onCreate. Most
     * methods below dereference them, so they must be set before any view is built.
     */
    private ItemNode itemNode;
    private ScreenNode screenNode;

    /**
     * Set in onAttach and cleared in onDetach; while it is null, notifyWindow sends nothing.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Backs the text size spinner and is replaced by initEditMode on each mode switch; entries are
     * decimal strings that the size listener parses back with Integer.valueOf.
     */
    private List<String> sizeLists;
    private List<String> fonts = new ArrayList<>();
    @BindView(R.id.spinner_editMode_textEditEx)
    Spinner editMode;
    @BindView(R.id.tv_textColor_textEditEx)
    TextView textColorLabel;
    @BindView(R.id.spinner_font_textEditEx)
    Spinner font;
    @BindView(R.id.spinner_textSize_textEditEx)
    Spinner textSize;
    @BindView(R.id.cv_textColor_textEditEx)
    CardView textColor;
    @BindView(R.id.cb_trans_textEditEx)
    CheckBox trans;
    @BindView(R.id.cb_transTxt_textEditEx)
    CheckBox transTxt;
    @BindView(R.id.rg_h_align_textEditEx)
    RadioGroup hAlign;
    @BindView(R.id.rg_v_align_textEditEx)
    RadioGroup vAlign;
    @BindView(R.id.cv_winColor_textEditEx)
    CardView winColor;
    @BindView(R.id.cb_bold_textEditEx)
    CheckBox boldCheck;
    @BindView(R.id.cb_italic_textEditEx)
    CheckBox italicCheck;
    @BindView(R.id.cb_underline_textEditEx)
    CheckBox underlineCheck;
    @BindView(R.id.cv_textBgColor_textEditEx)
    CardView textBgColor;
    @BindView(R.id.cl_holds_textEditEx)
    ConstraintLayout holds;
    @BindView(R.id.tv_divider_textEditEx)
    TextView divider;
    @BindView(R.id.tv_textBgColor_textEditEx)
    TextView textBgColorLabel;
    @BindView(R.id.ll_sizeChange_textEditEx)
    LinearLayout sizeChange;
    @BindView(R.id.spinner_weatherDay_textEditEx)
    Spinner weatherDay;
    @BindView(R.id.tv_winColor_textEditEx)
    TextView winColorLabel;
    @BindView(R.id.et_city_textEditEx)
    EditText cityName;

    /**
     * Request code for the text file picker, matched in onActivityResult.
     */
    private static final int IMPORT_TXT = 0x010;

    /**
     * Both nodes travel as Serializable arguments, so the framework can restore them with the
     * fragment; onCreate reads them back under the same keys.
     */
    public static TextEditFragmentEx newInstance(ItemNode param1, ScreenNode param2) {
        TextEditFragmentEx fragment = new TextEditFragmentEx();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TextEditFragmentEx() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both nodes stay null and the view setup that follows would fail on
        // them.
        if (getArguments() != null) {
            itemNode = (ItemNode) getArguments().getSerializable(ARG_PARAM1);
            screenNode=(ScreenNode)getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_text_edit_ex, container, false);
        // Binding must come first because initView and initCallbacks use the bound views right
        // away.
        ButterKnife.bind(this, v);
        // initView runs before initCallbacks, so its RadioGroup.check and setChecked calls happen
        // while no listener is attached and send no events.
        initView();
        initCallbacks();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initCallbacks() {
        // Preselects the item's stored content mode; the listener attached after this treats any
        // later selection as a mode change.
        editMode.setSelection(itemNode.getContentPattern(), true);
        editMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Passing change as true resets the size list to its default index and saves the
                // new mode on the item.
                initEditMode(position, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        try {
            // Lists the font files bundled under the assets fonts folder; a failure here is only
            // logged, which leaves the font spinner without an adapter.
            String[] fontArray = getContext().getAssets().list("fonts");
            // "default" is always index 0, and is preselected below unless the item's font is in the
            // list.
            fonts.clear();
            fonts.add("default");
            if (fontArray == null || fontArray.length == 0) {
            } else {
                // Adds the asset names in reverse order and strips the extension; for example,
                // assets a.ttf and b.ttf give the list default, b, a.
                for (int i = fontArray.length - 1; i >= 0; i--) {
                    String name = fontArray[i];
                    fonts.add(name.substring(0, name.lastIndexOf(".")));
                }
            }
            ArrayAdapter<String> adapterFont = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, fonts);
            adapterFont.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            font.setAdapter(adapterFont);
            font.setSelection(Math.max(0, fonts.indexOf(itemNode.getTxtStyle())), true);
            font.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the chosen name on the item and sends code 20 with that name as the
                    // message.
                    itemNode.setTxtStyle(fonts.get(position));
                    ItemNodeMsgEvent nodeMsgEvent = new ItemNodeMsgEvent(20, (Object) fonts.get(position));
                    notifyWindow(nodeMsgEvent);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }

        hAlign.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button to the item's horizontal alignment: left 0, center 1,
                // right 2, the same values initView reads back.
                switch (i) {
                    case R.id.rb_h_align_center_textEditEx:
                        itemNode.setHAlign((short) 1);
                        break;
                    case R.id.rb_h_align_left_textEditEx:
                        itemNode.setHAlign((short) 0);
                        break;
                    case R.id.rb_h_align_right_textEditEx:
                        itemNode.setHAlign((short) 2);
                        break;
                }
                // Code 4 is sent after any check change, even for an id not listed in the switch.
                notifyWindow(new ItemNodeMsgEvent(4, null));
            }
        });
        vAlign.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Vertical alignment uses top 0, center 1, bottom 2, matching initView.
                switch (i) {
                    case R.id.rb_v_align_bottom_textEditEx:
                        itemNode.setVAlign((short) 2);
                        break;
                    case R.id.rb_v_align_center_textEditEx:
                        itemNode.setVAlign((short) 1);
                        break;
                    case R.id.rb_v_align_top_textEditEx:
                        itemNode.setVAlign((short) 0);
                        break;
                }
                notifyWindow(new ItemNodeMsgEvent(4, null));
            }
        });
        boldCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Bold, italic and underline are not stored on the item here; only the flag is
                // sent, with codes 6, 7 and 8.
                notifyWindow(new ItemNodeMsgEvent(6, b));
            }
        });
        italicCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                notifyWindow(new ItemNodeMsgEvent(7, b));
            }
        });
        underlineCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                notifyWindow(new ItemNodeMsgEvent(8, b));
            }
        });

        trans.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The isPressed guard ignores programmatic changes. When the user checks trans,
                // transEnable becomes 1 and transTxt.setChecked(false) fires transTxt's listener;
                // without the guard that listener would reset transEnable to 0.
                if (!compoundButton.isPressed()) {
                    return;
                }
                // transEnable holds one of three states: 0 for off, 1 for this box, 2 for
                // transTxt, so the two boxes exclude each other.
                itemNode.setTransEnable((short) (b ? 1 : 0));
                notifyWindow(new ItemNodeMsgEvent(0));
                // Unchecks transTxt, since transEnable can no longer be 2 after this write.
                transTxt.setChecked(itemNode.getTransEnable() == 2);
            }
        });

        transTxt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!compoundButton.isPressed()) {
                    return;
                }
                // Checked gives 2 and unchecked gives 0, which also clears the state 1 owned by
                // trans.
                itemNode.setTransEnable((short) (b ? 2 : 0));

                ItemNodeMsgEvent event = new ItemNodeMsgEvent();
                event.setCode(18);
                event.setMsg(0xFF0000);
                notifyWindow(event);
                // Unchecks trans because transEnable was just set to 2 or 0.
                trans.setChecked(itemNode.getTransEnable() == 1);

            }
        });

    }

    /**
     * Mode 0 shows the extra controls and uses the fixed TxtTextSizePic list with index 6
     * preselected. Any other mode hides them and uses the screen's font library sizes with index 1
     * preselected. When the editor opens (change false), the item's own size is preselected
     * instead if the list has it.
     */
    private void initEditMode(int mode, boolean change) {
        // Default spinner index: 1 for the screen's font library sizes, 6 for the fixed list in
        // mode 0.
        int defutile = 1;
        if (mode == 0) {
            divider.setVisibility(View.VISIBLE);
            holds.setVisibility(View.VISIBLE);
            textBgColor.setVisibility(View.VISIBLE);
            font.setVisibility(View.VISIBLE);
            sizeChange.setVisibility(View.VISIBLE);
            defutile=6;
            sizeLists = Arrays.asList(getResources().getStringArray(R.array.TxtTextSizePic));
        } else {
            divider.setVisibility(View.GONE);
            holds.setVisibility(View.GONE);
            textBgColor.setVisibility(View.GONE);
            font.setVisibility(View.GONE);
            sizeChange.setVisibility(View.GONE);
            // Builds sizeLists from the screen's bit mask instead of the fixed resource array.
            getFontLibrary();
        }
        // The item's current size is looked up as a string, so a size missing from the new list
        // gives -1.
        int saved = sizeLists.indexOf(String.valueOf(itemNode.getTxtSize()));
        // On a user mode switch the default index always wins. On first display the saved index is
        // used when found. For example, with the list 12, 16 and a stored size of 12, index 0 is
        // selected instead of the default 1.
        initTextSizeSpanner(change || saved < 0 ? defutile : saved);
        // Only a real mode switch writes the mode back, flags it as changed and sends code 5.
        if (change) {
            itemNode.setContentPattern((short) mode);
            itemNode.setContentPatternChange(true);
            notifyWindow(new ItemNodeMsgEvent(5, null));
        }

    }

    private void getFontLibrary() {
        sizeLists=new ArrayList<>();
        // Sizes are added in ascending order of bit. For example, mask 12 (bits 2 and 3) gives the
        // list 16, 24, and mask 0 gives an empty list.
        int fontLibrarySurport = screenNode.getFontLibrarySurport();
        // Each bit marks a font library size supported by the screen
        if ((fontLibrarySurport & 1) != 0) {
            sizeLists.add(String.valueOf(8));
        }
        if ((fontLibrarySurport & 2) != 0) {
            sizeLists.add(String.valueOf(12));
        }
        if ((fontLibrarySurport & 4) != 0) {
            sizeLists.add(String.valueOf(16));
        }
        if ((fontLibrarySurport & 8) != 0) {
            sizeLists.add(String.valueOf(24));
        }
        if ((fontLibrarySurport & 16) != 0) {
            sizeLists.add(String.valueOf(32));
        }
        if ((fontLibrarySurport & 32) != 0) {
            sizeLists.add(String.valueOf(40));
        }
        if ((fontLibrarySurport & 64) != 0) {
            sizeLists.add(String.valueOf(48));
        }
        if ((fontLibrarySurport & 128) != 0) {
            sizeLists.add(String.valueOf(56));
        }
    }

    private void initTextSizeSpanner(int select) {
        // A new adapter and listener are installed every time the mode changes, so the listener
        // always reads the current sizeLists.
        ArrayAdapter<String> adapterSize = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, sizeLists);
        adapterSize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        textSize.setAdapter(adapterSize);
        textSize.setSelection(select, true);
        textSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the parsed size on the item and sends it with code 17.
                itemNode.setTxtSize(Integer.valueOf(sizeLists.get(position)));
                ItemNodeMsgEvent event = new ItemNodeMsgEvent(17, Integer.valueOf(sizeLists.get(position)));
                notifyWindow(event);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initView() {
        // Mode change is false here, so the item's stored size is kept when the list contains it.
        initEditMode(itemNode.getContentPattern(), false);
        setLabelColor(itemNode.getWindowColor(), winColorLabel);
        // The text background label starts with color 0, which is fully transparent as an ARGB
        // int, whatever the item holds.
        setLabelColor(0, textBgColorLabel);
        // Shows transEnable 1 as trans and 2 as transTxt; 0 leaves both unchecked.
        trans.setChecked(itemNode.getTransEnable() == 1);
        transTxt.setChecked(itemNode.getTransEnable() == 2);
        // A value outside 0 to 2 leaves the radio group with nothing checked.
        switch (itemNode.getVAlign()) {
            case 0:
                vAlign.check(R.id.rb_v_align_top_textEditEx);
                break;
            case 1:
                vAlign.check(R.id.rb_v_align_center_textEditEx);
                break;
            case 2:
                vAlign.check(R.id.rb_v_align_bottom_textEditEx);
        }
        switch (itemNode.getHAlign()) {
            case 0:
                hAlign.check(R.id.rb_h_align_left_textEditEx);
                break;
            case 1:
                hAlign.check(R.id.rb_h_align_center_textEditEx);
                break;
            case 2:
                hAlign.check(R.id.rb_h_align_right_textEditEx);
                break;
        }
    }


    /**
     * Debounce window in milliseconds for btnClick.
     */
    public static final int MIN_CLICK_DELAY_TIME = 300;
    /**
     * Static, so the window is shared by every instance of this fragment, not kept per view.
     */
    public static long lastClickTime = 0;

    @OnClick({R.id.btn_sizeDecre_textEditEx, R.id.btn_sizeIncre_textEditEx, R.id.tv_textColor_textEditEx
            , R.id.tv_winColor_textEditEx, R.id.tv_textBgColor_textEditEx, R.id.ib_importTxt_textEditEx,
            R.id.btn_getW_textEditEx})
    void btnClick(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Clicks closer together than 300 ms are dropped. A click at 1000 ms followed by one at
        // 1250 ms ignores the second, while one at 1301 ms is handled.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            switch (view.getId()) {
                case R.id.btn_sizeDecre_textEditEx:
                    // The size buttons only send code 21 with true for increase and false for
                    // decrease; the item's stored size is not changed here.
                    notifyWindow(new ItemNodeMsgEvent(21, false));
                    break;
                case R.id.btn_sizeIncre_textEditEx:
                    notifyWindow(new ItemNodeMsgEvent(21, true));
                    break;
                case R.id.tv_textBgColor_textEditEx:
                    // Only the text background picker uses the panel color list.
                    showColorPicker(textBgColorLabel, true);
                    break;
                case R.id.tv_textColor_textEditEx:
                    showColorPicker(textColorLabel, false);
                    break;
                case R.id.tv_winColor_textEditEx:
                    showColorPicker(winColorLabel, false);
                    break;
                case R.id.ib_importTxt_textEditEx:
                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("text/plain");
                    // Below API 19 the generic content picker is used, and from 19 on the document
                    // picker is used; both are limited to plain text and return through
                    // onActivityResult with IMPORT_TXT.
                    if (Build.VERSION.SDK_INT < 19) {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    } else {
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    }
                    this.startActivityForResult(intent, IMPORT_TXT);
                    break;
                case R.id.btn_getW_textEditEx:
                    String city = cityName.getText().toString();
                    // An empty city name shows a toast and stops before any request is made.
                    if ("".equals(city)) {
                        Toast.makeText(getContext(), "城市名称不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The weather base URL is read from a system property, with a built-in
                    // fallback, and Gson parses the response.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(System.getProperty("ledcenter.weather", "http://wthrcdn.etouch.cn"))
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    CityWeatherService service = retrofit.create(CityWeatherService.class);
                    Call<ResponseEntity<CityWeather>> call = service.getWeather(city);
                    // The request runs asynchronously, and Retrofit calls both callbacks on the
                    // Android main thread, so they may touch views directly.
                    call.enqueue(new Callback<ResponseEntity<CityWeather>>() {
                        @Override
                        public void onResponse(Call<ResponseEntity<CityWeather>> call, Response<ResponseEntity<CityWeather>> response) {
                            // An answer that comes after the user left this editor is dropped: the
                            // fragment then has no context and its views are gone.
                            if (!isAdded()) return;
                            ResponseEntity<CityWeather> body = response.body();
                            if (null == body) return;
                            // Status 1002 shows the invalid-city message and 1000 means success;
                            // any other status shows the server's description text.
                            if (body.getStatus() == 1002) {
                                Toast.makeText(getContext(), R.string.invalid_city_name, Toast.LENGTH_SHORT).show();
                            } else if (body.getStatus() == 1000) {
                                // The year and month come from the device clock and are put before
                                // the day text of the first forecast entry.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
                                String currentDate = format.format(new Date());
                                CityWeather cityWeather = body.getData();
                                List<WeatherInfo> forecast = cityWeather.getForecast();
                                if (null != forecast && !forecast.isEmpty()) {
                                    // Entry 0 is written with the full date prefix. Later days are
                                    // appended after a separator using only the last three
                                    // characters of their date.
                                    WeatherInfo currentWeather = forecast.get(0);
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(cityWeather.getCity()).append("：")
                                            .append(currentDate).append(currentWeather.getDate()).append("：")
                                            .append(currentWeather.getType()).append("，")
                                            .append(currentWeather.getHigh().substring(2)).append("-")
                                            .append(currentWeather.getLow().substring(2)).append("，")
                                            .append(currentWeather.getFengxiang()).append("：")
                                            .append(currentWeather.getFengli());
                                    // The selected position of the day spinner is the number of
                                    // extra forecast entries appended; position 2 appends entries
                                    // 1 and 2.
                                    int selectedItemPosition = weatherDay.getSelectedItemPosition();
                                    for (int i = 1; i < selectedItemPosition + 1; i++) {
                                        WeatherInfo item = forecast.get(i);
                                        sb.append("；").append(item.getDate(), item.getDate().length() - 3, item.getDate().length())
                                                .append("：").append(item.getType()).append("，")
                                                .append(item.getHigh().substring(2)).append("-")
                                                .append(item.getLow().substring(2)).append("，")
                                                .append(item.getFengxiang()).append("：")
                                                .append(item.getFengli());
                                    }
                                    // Replaces the item's text with the HTML form of the built
                                    // string, and notifyWindow(null) sends code 4096.
                                    itemNode.setTxtContent(StringUtil.getHtmlString(sb.toString()));
                                    notifyWindow(null);

                                }
                            } else {
                                Toast.makeText(getContext(), body.getDesc(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseEntity<CityWeather>> call, Throwable t) {
                            // Same guard as onResponse: after detaching there is no context for
                            // the toast.
                            if (!isAdded()) return;
                            Toast.makeText(getContext(), R.string.net_unknow_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the request code and a non-null intent are checked before the returned URI is
        // resolved.
        if (requestCode == IMPORT_TXT && intent != null) {
            Uri uri = intent.getData();
            String path = FileUtil.getPath(getContext(), uri);
            // The URI must map to an existing file path through FileUtil; otherwise nothing
            // happens.
            if (path != null && FileUtil.fileExist(path)) {
                String content = StringUtil.getFileContent(new File(path));
                Log.e("onActivityResult", "content = " + content);
                // An empty file leaves the current text untouched; other content is converted to
                // HTML and sent with code 4096.
                if (!content.isEmpty()) {
                    itemNode.setTxtContent(StringUtil.getHtmlString(content));
                    notifyWindow(null);
                }
            }
        }
    }

    private void showColorPicker(final View anchor, boolean panelBg) {
        // A one-element array lets the anonymous click listener write the chosen color; the red
        // start value is replaced before it is used.
        final Integer[] color = {Color.RED};
        final TextView label = (TextView) anchor;
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.window_color_pick, null, false);
        final PopupWindow window = new PopupWindow(contentView);
        // The popup is 160 dp square, and its grid shows four colors per row.
        window.setWidth(BitmapUtil.dp2px(getContext(), 160));
        window.setHeight(BitmapUtil.dp2px(getContext(), 160));
        window.setFocusable(true);
        window.showAsDropDown(anchor);
        RecyclerView rvColorPickList = (RecyclerView) contentView.findViewById(R.id.rv_colors_pick);
        rvColorPickList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        List<Integer> colors = new ArrayList<>();
        int[] colorsList;
        // The text background uses ColorPickList2; text color and window color use ColorPickList.
        if (panelBg) {
            colorsList = getResources().getIntArray(R.array.ColorPickList2);
        } else {
            colorsList = getResources().getIntArray(R.array.ColorPickList);
        }
        for (int c : colorsList) {
            colors.add(c);
        }
        ColorsPickAdapter adapter = new ColorsPickAdapter(colors);
        rvColorPickList.setAdapter(adapter);
        adapter.setItemClickListener(new ColorsPickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Each color cell's tag holds its color int, which is shown on the label, applied,
                // and then the popup is closed.
                color[0] = (Integer) view.getTag();
                setLabelColor(color[0], label);
                handleColor(label, color);
                window.dismiss();
            }
        });

    }

    private void setLabelColor(int color, TextView label) {
        GradientDrawable drawableColor = (GradientDrawable) getResources().getDrawable(R.drawable.rect_color_select);
        // mutate gives this label its own drawable state, so setting the color does not recolor
        // the other labels built from the same resource.
        drawableColor.mutate();
        drawableColor.setColor(color);
        label.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableColor, null);
    }

    private void handleColor(View view, Integer[] color) {
        // Only the window color is stored on the item, and code 4 is sent. Text color (code 18)
        // and text background (code 19) are only sent as the message value.
        if (view.getId() == R.id.tv_winColor_textEditEx) {
            itemNode.setWindowColor(color[0]);
            ItemNodeMsgEvent event = new ItemNodeMsgEvent();
            event.setCode(4);
            notifyWindow(event);

        } else {
            ItemNodeMsgEvent event = new ItemNodeMsgEvent();
            if (view.getId() == R.id.tv_textColor_textEditEx) {
                event.setCode(18);
            } else {
                event.setCode(19);
            }
            event.setMsg(color[0]);
            notifyWindow(event);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time instead of when the
        // first event is sent.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void notifyWindow(ItemNodeMsgEvent event) {
        if (mListener != null) {
            // A null event becomes a code 4096 event, which callers use after replacing the text
            // content.
            if (event == null) {
                event = new ItemNodeMsgEvent();
                event.setCode(4096);
            }
            Log.e("TextEditFragmentEx", "ItemNodeMsgEvent-----" + event.getCode());
            // Every outgoing event carries the item being edited, so the host always receives its
            // current fields.
            event.setItemNode(itemNode);
            mListener.onFragmentInteraction(TextEditFragmentEx.this, event);
        }
    }

    @Override
    public void handleEvent(BaseMsgEvent event) {
        if (event.getCode() == 1) {
            // Code 1 turns on state 1 only when transEnable is 0, and it does not override a state
            // already set. The trans listener ignores this setChecked because the box is not
            // pressed, so the state is written here and sent with code 0.
            if (itemNode.getTransEnable() != 0) return;
            trans.setChecked(true);
            itemNode.setTransEnable((short) 1);
            notifyWindow(new ItemNodeMsgEvent(0));
        }
    }
}
