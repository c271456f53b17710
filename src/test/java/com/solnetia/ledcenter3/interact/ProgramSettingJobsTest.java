/*
 * Edits the settings tab of the program editors with Robolectric and checks what is saved once the
 * header's right button is pressed. Pictures come from files staged by JobTestBase (galleryFile,
 * jpeg, gif) and are returned to the editor through answer and picked, with crop standing in for
 * the crop step. The tests then reload the program, its first window and first item through
 * programs(screen). A copied background keeps the last 20 characters of the picked file's name
 * inside MyApplication.ImageDir, while a cross screen takes a bundled GIF by its relative path
 * instead of a gallery file.
 */
package com.solnetia.ledcenter3.interact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Program, window and item settings (J17) in ProgramSettingFragment: name, background picture
 * (gallery and uCrop, a GIF copied as is, a bundled GIF on cross screens), border, effect, stay
 * time and speed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramSettingJobsTest extends JobTestBase {

    @Test
    public void namesTheProgramAndSetsItsBackgroundFromTheGallery() throws Exception {
        ScreenNode screen = screen(ScreenNode.ScreenType.Multi.getType(), 128, 64);
        EditProgramActivityMulti editor = openEditor(openList(screen), 0);
        View settings = settingsTab(editor, R.id.tl_programEditMulti).getView();

        ((EditText) settings.findViewById(R.id.ed_name_proSet)).setText("Lobby");
        // The typed name shows in the editor's header title at once, before anything is saved.
        assertEquals("Lobby", text(editor.getWindow().getDecorView(), R.id.tv_title_header));

        // A photo goes through uCrop; the cropped copy, named after the last 20 characters of the
        // photo's name, becomes the background.
        File photo = jpeg(galleryFile("holiday_photo_from_the_camera.jpg"));
        // The background button starts an ACTION_PICK request; answer() feeds the picked photo
        // back and returns that request so its action can be checked.
        click(settings.findViewById(R.id.btn_bg_proSet));
        Intent pick = answer(editor, Activity.RESULT_OK, picked(photo));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // crop() finishes the crop step and returns the path of the cropped file.
        String cropped = crop(editor);
        // The last 20 characters of "holiday_photo_from_the_camera.jpg" are
        // "_from_the_camera.jpg", and that is the name the copy gets inside ImageDir.
        assertEquals(MyApplication.ImageDir + "_from_the_camera.jpg", cropped);
        assertEquals("_from_the_camera.jpg", text(settings, R.id.tv_proBgName_proSet));
        click(editor.findViewById(R.id.btn_right_header));
        ProgramNode program = programs(screen).get(0);
        assertEquals("Lobby", program.getProgramName());
        // The saved background path is exactly the cropped file.
        assertEquals(cropped, program.getBackgroundPicPath());

        // A GIF is copied as it is, without cropping, and is stretched over the screen.
        editor = openEditor(openList(screen), 0);
        settings = settingsTab(editor, R.id.tl_programEditMulti).getView();
        // The reopened editor shows the saved background's file name again.
        assertEquals("_from_the_camera.jpg", text(settings, R.id.tv_proBgName_proSet));
        File banner = gif(galleryFile("animated_banner_for_the_hall.gif"));
        // forgetStarted drops the activities recorded so far, so the null check below concerns
        // only this GIF pick.
        forgetStarted(editor);
        click(settings.findViewById(R.id.btn_bg_proSet));
        answer(editor, Activity.RESULT_OK, picked(banner));
        // No crop activity is started for a GIF.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        // The last 20 characters of "animated_banner_for_the_hall.gif" give
        // "ner_for_the_hall.gif".
        File copy = new File(MyApplication.ImageDir + "ner_for_the_hall.gif");
        // The copy must match the picked GIF byte for byte.
        assertArrayEquals(Files.readAllBytes(banner.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals("ner_for_the_hall.gif", text(settings, R.id.tv_proBgName_proSet));
        click(editor.findViewById(R.id.btn_right_header));
        program = programs(screen).get(0);
        assertEquals(copy.getPath(), program.getBackgroundPicPath());
        // Layout model 2 is the value this test expects for a GIF stretched over the screen.
        assertEquals(2, program.getLayoutModel());
    }

    @Test
    public void setsTheWindowBorderAndTheItemEffectStayAndSpeed() {
        ScreenNode screen = screen(ScreenNode.ScreenType.Multi.getType(), 128, 64);
        EditProgramActivityMulti editor = openEditor(openList(screen), 0);
        View settings = settingsTab(editor, R.id.tl_programEditMulti).getView();

        // Switching the border on shows the border options container.
        click(settings.findViewById(R.id.switch_bound_proSet));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.cl_container_border).getVisibility());
        ((Spinner) settings.findViewById(R.id.spinner_boardType_proSet)).setSelection(2);
        ((RadioButton) settings.findViewById(R.id.rb_orinACW_proSet)).performClick();
        ((RadioButton) settings.findViewById(R.id.rb_slow_proSet)).performClick();
        ((RadioButton) settings.findViewById(R.id.rb_colorGreen_proSet)).performClick();

        // Effect 12 counts repeats instead of seconds and starts at 1.
        Spinner stay = settings.findViewById(R.id.et_stay_proSet);
        ((Spinner) settings.findViewById(R.id.spinner_effect_proSet)).setSelection(12);
        // With effect 12 the stay label becomes the repeat-count text and the stay spinner starts
        // at 1.
        assertEquals(editor.getString(R.string.repeat_time), text(settings, R.id.tv_stayLabel_proSet));
        assertEquals(1, stay.getSelectedItem());
        stay.setSelection(5);
        ((Spinner) settings.findViewById(R.id.et_speed_proSet)).setSelection(9);

        // The settings tab moves the window too, clamped to the screen like the editor's spinners.
        ((Spinner) settings.findViewById(R.id.et_startX_proSet)).setSelection(28);
        // Start X position 28 is saved as 112, as asserted below, so the width spinner is clamped
        // to 128 - 112 = 16.
        assertEquals(16, ((Spinner) settings.findViewById(R.id.et_width_proSet)).getSelectedItem());

        click(editor.findViewById(R.id.btn_right_header));
        WindowNode window = programs(screen).get(0).getWindowNodes().get(0);
        // Border type selection 2 is saved as 3; anticlockwise, slow and green are saved as
        // orientation 1, speed 2 and colour 2.
        assertEquals(3, window.getBorderType());
        assertEquals(1, window.getPlayOrientation());
        assertEquals(2, window.getPlaySpeed());
        assertEquals(2, window.getWinColor());
        assertEquals(112, window.getStartX());
        assertEquals(16, window.getWinWidth());
        ItemNode item = window.getItemNodes().get(0);
        assertEquals(12, item.getShowPattern());
        assertEquals(5, item.getStayTime());
        // Speed spinner position 9 is saved as item speed 10.
        assertEquals(10, item.getSpeed());
    }

    @Test
    public void aCrossScreenPicksABundledGif() {
        // Cross screens open EditProgramActivityCross, whose settings tab sits under its own tab
        // layout id.
        ScreenNode screen = screen(ScreenNode.ScreenType.Cross.getType(), 96, 48);
        EditProgramActivityCross editor = openEditor(openList(screen), 0);
        View settings = settingsTab(editor, R.id.tl_programEditCross).getView();
        // Cross windows keep their pattern geometry.
        assertFalse(settings.findViewById(R.id.et_startX_proSet).isEnabled());
        // The width spinner is disabled too, so neither position nor size can be changed here.
        assertFalse(settings.findViewById(R.id.et_width_proSet).isEnabled());

        // On a cross screen the background button starts PictureSelectActivity for a result
        // instead of the gallery.
        click(settings.findViewById(R.id.btn_bg_proSet));
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectActivity.class.getName(), request.getComponent().getClassName());
        PictureSelectActivity picker = open(PictureSelectActivity.class, request);
        RecyclerView grid = picker.findViewById(R.id.rv_picList_picSelect);
        // Measuring and laying out the grid at 1080x1920 creates its view holders; without a
        // layout, findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // The picker offers three bundled GIFs, and position 1 is the one that shows up as
        // "red.gif".
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is handed back to the editor by hand through its shadow, and idle()
        // applies it before the label is read.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        assertEquals("red.gif", text(settings, R.id.tv_proBgName_proSet));

        click(editor.findViewById(R.id.btn_right_header));
        ProgramNode program = programs(screen).get(0);
        // The saved path is the bundled relative path "pics/cross_gif/red.gif", with no copy in
        // ImageDir.
        assertEquals("pics/cross_gif/red.gif", program.getBackgroundPicPath());
        assertEquals(2, program.getLayoutModel());
    }
}
