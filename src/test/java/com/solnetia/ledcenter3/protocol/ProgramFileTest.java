/*
 * Builds a screen with two programs in the app's database, each with one window holding a clock
 * item. It reloads the programs and hands them to ProgramFile.createSendFiles, then waits for its
 * asynchronous listener. It checks that the screen's folder is left with one .lpb file per program
 * plus program.lpl, and that a stale file put there beforehand is gone. It also checks that
 * first.lpb starts with the ASCII bytes "LP". Finally it reads program.lpl back through
 * LPLFileUtil and Gson into a Screen and checks that it lists the programs in order, under the
 * names the files carry.
 */
package com.solnetia.ledcenter3.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.solnetia.ledcenter3.greendao.dao.DaoMaster;
import com.solnetia.ledcenter3.greendao.dao.DaoSession;
import com.solnetia.ledcenter3.greendao.dao.helper.CustomOpenHelper;
import com.solnetia.ledcenter3.interact.listener.OnAsyncTaskListener;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The files built for a send: the screen's folder holds exactly one program file per program and
 * program.lpl, which lists the programs under the names the program files carry.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramFileTest {

    @Test
    public void createSendFilesWritesOneFilePerProgramAndTheList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each insert below assigns the entity's id, and the child rows use it as their foreign
        // key, so the inserts must run parent first.
        DaoSession session = new DaoMaster(new CustomOpenHelper(context, "ledcenter3-db", null)
                .getWritableDatabase()).newSession();
        ScreenNode screen = new ScreenNode();
        // The window below is given the same 64x32 size, so it fills the whole screen.
        screen.setScreenWidth(64);
        screen.setScreenHeight(32);
        session.insert(screen);
        List<ProgramNode> programs = new ArrayList<>();
        for (String name : new String[]{"first", "second"}) {
            ProgramNode program = new ProgramNode(name);
            program.setScreenId(screen.getId());
            session.insert(program);
            WindowNode window = new WindowNode("window");
            window.setProgramId(program.getId());
            window.setWinWidth(64);
            window.setWinHeight(32);
            session.insert(window);
            ItemNode item = new ItemNode(ItemNode.ItemType.Clock);
            item.setWindowId(window.getId());
            session.insert(item);
            programs.add(program);
        }
        // Empties the session's identity cache, so load() returns fresh instances read from the
        // database rather than the objects built above.
        session.clear();
        List<ProgramNode> selected = new ArrayList<>();
        for (ProgramNode program : programs) {
            selected.add(session.getProgramNodeDao().load(program.getId()));
        }
        // The send folder is LpbPath followed by the screen's node id cast to int.
        File dir = new File(ProgramFile.LpbPath + (int) screen.getNodeId());
        dir.mkdirs();
        // The folder already holds a file that no program produces, so the assertion on the
        // listing further down also requires createSendFiles to remove it.
        assertTrue(new File(dir, "left-over.lpb").createNewFile());

        final CountDownLatch done = new CountDownLatch(1);
        // Slot 0 receives the completion code and slot 1 the failure code; -1 marks a callback
        // that never ran. An array is used because the anonymous listener can only write through a
        // final reference.
        final int[] codes = {-1, -1};
        ProgramFile programFile = new ProgramFile();
        programFile.setOnAsyncTaskListener(new OnAsyncTaskListener() {
            @Override
            public void onTaskComplete(Object result, int code) {
                codes[0] = code;
                done.countDown();
            }

            @Override
            public void onTaskFailed(int code) {
                codes[1] = code;
                done.countDown();
            }
        });
        // The 4 passed here is the code the listener is expected to hand back on completion.
        programFile.createSendFiles(selected, screen, context, 4);
        // Bounds the wait: if neither callback arrives within 20 seconds, await returns false and
        // the test fails instead of hanging.
        assertTrue(done.await(20, TimeUnit.SECONDS));

        // {4, -1} means completion came with the code passed in, and the failure callback never
        // ran.
        assertArrayEquals(new int[]{4, -1}, codes);
        assertEquals(new HashSet<>(Arrays.asList("first.lpb", "second.lpb", "program.lpl")),
                new HashSet<>(Arrays.asList(dir.list())));
        byte[] lpb = Files.readAllBytes(new File(dir, "first.lpb").toPath());
        assertEquals("LP", new String(lpb, 0, 2, "US-ASCII"));
        // readLPL turns the file bytes into JSON text, which Gson maps onto the Screen and Program
        // types.
        Screen list = new Gson().fromJson(LPLFileUtil.readLPL(Files.readAllBytes(new File(dir, "program.lpl").toPath())), Screen.class);
        List<String> names = new ArrayList<>();
        for (Program program : list.getPrograms()) {
            // PRGNAME holds the program name in Base64. Decoding it and appending ".lpb" has to
            // reproduce the file names, in the same order as the selected list.
            names.add(new String(Base64.decode(program.getPRGNAME(), Base64.DEFAULT)) + ".lpb");
        }
        assertEquals(Arrays.asList("first.lpb", "second.lpb"), names);
    }
}
