package com.solnetia.ledcenter3.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.node.ItemNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.WeatherService;

/**
 * J21: a city's forecast into a text item (TextEditFragmentEx in the program editor), asked of the
 * stand-in weather service through the ledcenter.weather setting.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobTest extends JobTestBase {

    private WeatherService weather;
    private String setting;
    private String vmName;

    @Before
    public void startService() throws Exception {
        weather = WeatherService.start(0);
        setting = System.getProperty("ledcenter.weather");
        System.setProperty("ledcenter.weather", "http://127.0.0.1:" + weather.port());
        // Retrofit 2.9 hands its callbacks to the main thread only where java.vm.name is "Dalvik", as
        // on a device; under the JVM host it would run them (toasts, the item's text) on OkHttp's thread.
        vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
    }

    @After
    public void stopService() {
        weather.stop();
        if (setting == null) System.clearProperty("ledcenter.weather");
        else System.setProperty("ledcenter.weather", setting);
        System.setProperty("java.vm.name", vmName);
    }

    private static void askWeather(EditProgramActivityMulti editor, String city, int days) {
        ((EditText) editor.findViewById(R.id.et_city_textEditEx)).setText(city);
        ((Spinner) editor.findViewById(R.id.spinner_weatherDay_textEditEx)).setSelection(days - 1);
        TextEditFragmentEx.lastClickTime = 0;
        editor.findViewById(R.id.btn_getW_textEditEx).performClick();
    }

    @Test
    public void knownCityFillsTheTextWithItsForecastForTheChosenDays() throws Exception {
        final EditProgramActivityMulti editor = openTextItem();
        askWeather(editor, "北京", 3);
        final ItemNode item = (ItemNode) editor.getSupportFragmentManager().findFragmentByTag("EditPlanet").getArguments().getSerializable("param1");
        waitFor("the forecast", () -> !WELCOME.equals(item.getTxtContent()));

        String month = new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date());
        assertEquals("<p><mySpan style=\"font-size:12px;color:#FF0000;\">北京：" + month + "4日星期六：晴， 29℃- 11℃，西北风：3级"
                + "；星期天：多云， 27℃- 12℃，北风：2级；星期一：阴， 24℃- 13℃，东北风：2级</mySpan></p>", savedText(editor));
    }

    @Test
    public void unknownCityShowsInvalidCityAndKeepsTheText() throws Exception {
        EditProgramActivityMulti editor = openTextItem();
        askWeather(editor, "Atlantis", 1);
        waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(editor.getString(R.string.invalid_city_name), ShadowToast.getTextOfLatestToast());
        assertEquals(WELCOME, savedText(editor));
    }

    @Test
    public void anAnswerAfterTheUserLeftTheTextEditorIsDropped() throws Exception {
        EditProgramActivityMulti editor = openTextItem();
        askWeather(editor, "Atlantis", 1);
        // Before the main thread runs again, so before any answer, the user adds a window: its
        // editor takes the place of the text item's (armClicks re-arms ButterKnife's debounce).
        armClicks();
        editor.findViewById(R.id.ib_addWindow_programEditMulti).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 0, 0);
        editor.getSupportFragmentManager().executePendingTransactions();
        // The unknown city's answer then comes to an editor that is gone: nothing is shown.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(20);
        }
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void emptyCityAsksForANameAndKeepsTheText() throws Exception {
        EditProgramActivityMulti editor = openTextItem();
        askWeather(editor, "", 1);
        idle();
        assertEquals("城市名称不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(WELCOME, savedText(editor));
    }
}
