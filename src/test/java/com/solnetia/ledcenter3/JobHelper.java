package com.solnetia.ledcenter3;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solnetia.ledcenter3.greendao.dao.DaoSession;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;

import java.util.concurrent.Callable;

/** What the job tests share: waiting for the app's background work, and a stored screen. */
public final class JobHelper {

    private JobHelper() {
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** A screen as AddScreensActivity stores it: one program, one full-screen window with a colourful-text item. */
    public static ScreenNode storeScreen(int type, int port, int width, int height) {
        DaoSession session = MyApplication.getInstances().getDaoSession();
        ScreenNode screen = new ScreenNode();
        screen.setType(type);
        screen.setScreenName("Screen");
        screen.setIpAddress("127.0.0.1");
        screen.setIpPort(port);
        screen.setIdCode("255.255.255.255");
        screen.setCpid("1");
        screen.setModel("C-Power6200");
        screen.setScreenWidth(width);
        screen.setScreenHeight(height);
        screen.setFontLibrarySurport(0x0F);
        session.insert(screen);
        ProgramNode program = new ProgramNode("Program");
        program.setIndex(0);
        program.setScreenId(screen.getId());
        if (type == ScreenNode.ScreenType.Cross.getType()) program.setWindowLayoutPattern(1);
        session.insert(program);
        WindowNode window = new WindowNode("Window");
        window.setWinWidth(width);
        window.setWinHeight(height);
        window.setEndX(width);
        window.setEndY(height);
        window.setProgramId(program.getId());
        session.insert(window);
        ItemNode item = new ItemNode();
        item.setItemName("Colorful text");
        item.setTxtContent("<p><mySpan style=\"font-size:18px;color:#FF0000;type-face:1;\">Welcome</mySpan></p>");
        item.setTxtSize(16);
        item.setVAlign((short) 1);
        item.setHAlign((short) 1);
        item.setColorFont((short) 1);
        item.setItemType(ItemNode.ItemType.ColorfulTxt);
        item.setWindowId(window.getId());
        session.insert(item);
        return screen;
    }
}
