package com.solnetia.ledcenter3.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.solnetia.ledcenter3.JobHelper;
import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.greendao.dao.DaoSession;
import com.solnetia.ledcenter3.interact.adapter.ProgramEntity;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
public class WeatherJobTest {

    static final String WELCOME = "<p><mySpan style=\"font-size:16px;color:#FF0000;type-face:1;\">Welcome</mySpan></p>";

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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A stored screen whose one item is a text item as the program list adds it; the editor opened as the screen tab opens it. */
    static EditProgramActivityMulti openTextItem() {
        ScreenNode screen = JobHelper.storeScreen(ScreenNode.ScreenType.Multi.getType(), 5200, 128, 64);
        DaoSession session = MyApplication.getInstances().getDaoSession();
        ItemNode item = session.getItemNodeDao().loadAll().get(0);
        item.setItemName("Text");
        item.setItemType(ItemNode.ItemType.Text);
        item.setTxtContent(WELCOME);
        item.setTxtSize(16);
        session.update(item);
        ProgramNode program = session.getProgramNodeDao().loadAll().get(0);
        ProgramEntity entity = new ProgramEntity();
        entity.setIndex(program.getIndex());
        entity.setScreenId(screen.getId());
        entity.setProgramId(program.getId());
        entity.setProgramName(program.getProgramName());
        Intent intent = new Intent().putExtra("ProgramEntity", entity).putExtra("FROM", 1);
        EditProgramActivityMulti editor = Robolectric.buildActivity(EditProgramActivityMulti.class, intent).setup().get();
        idle();
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("EditPlanet") instanceof TextEditFragmentEx);
        return editor;
    }

    /** The item's text as stored after the editor's save button. */
    static String savedText(EditProgramActivityMulti editor) {
        editor.findViewById(R.id.btn_right_header).performClick();
        idle();
        DaoSession session = MyApplication.getInstances().getDaoSession();
        session.clear();
        return session.getItemNodeDao().loadAll().get(0).getTxtContent();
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
        JobHelper.waitFor("the forecast", () -> !WELCOME.equals(item.getTxtContent()));

        String month = new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date());
        assertEquals("<p><mySpan style=\"font-size:12px;color:#FF0000;\">北京：" + month + "4日星期六：晴， 29℃- 11℃，西北风：3级"
                + "；星期天：多云， 27℃- 12℃，北风：2级；星期一：阴， 24℃- 13℃，东北风：2级</mySpan></p>", savedText(editor));
    }

    @Test
    public void unknownCityShowsInvalidCityAndKeepsTheText() throws Exception {
        EditProgramActivityMulti editor = openTextItem();
        askWeather(editor, "Atlantis", 1);
        JobHelper.waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(editor.getString(R.string.invalid_city_name), ShadowToast.getTextOfLatestToast());
        assertEquals(WELCOME, savedText(editor));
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
