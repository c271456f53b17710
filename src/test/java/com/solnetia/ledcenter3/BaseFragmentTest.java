/*
 * Shows a TempFragment in a minimal host activity and posts bus events to it. It checks that only
 * BaseMsgEvent with code 1 changes the item's transparency, and that the fragment reports the
 * change to its host. It then removes the fragment and checks that it is no longer registered on
 * the bus.
 */
package com.solnetia.ledcenter3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.solnetia.ledcenter3.interact.JobTestBase;
import com.solnetia.ledcenter3.interact.TempFragment;
import com.solnetia.ledcenter3.interact.event_entity.BaseMsgEvent;
import com.solnetia.ledcenter3.interact.event_entity.ItemNodeMsgEvent;
import com.solnetia.ledcenter3.interact.event_entity.ScreenNodeMessageEvent;
import com.solnetia.ledcenter3.interact.event_entity.WindowMsgEvent;
import com.solnetia.ledcenter3.interact.listener.OnFragmentInteractionListener;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A new program background makes ProgramSettingFragment post BaseMsgEvent(1) on the bus; the item
 * edit fragment on screen (here the temperature one) turns its window transparent. The other bus
 * events with code 1 must not do that.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest extends JobTestBase {

    /**
     * Activity with only the container the fragment is added to; as the interaction listener it
     * records each payload the fragment sends.
     */
    public static class Host extends FragmentActivity implements OnFragmentInteractionListener {
        final List<Object> received = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the fragment's views inflate with the
            // app's attributes.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.frag_container);
            setContentView(container);
        }

        @Override
        public void onFragmentInteraction(Fragment src, Object paras) {
            received.add(paras);
        }
    }

    @Test
    public void backgroundEventTurnsTheItemTransparentWhileItsViewExists() {
        Host host = open(Host.class, null);
        ItemNode item = new ItemNode(ItemNode.ItemType.Temp);
        item.setTxtSize(16);
        ScreenNode screen = new ScreenNode();
        screen.setFontLibrarySurport(0x0F);
        TempFragment fragment = TempFragment.newInstance(item, screen);
        host.getSupportFragmentManager().beginTransaction().add(R.id.frag_container, fragment).commitNow();
        idle();
        // Payloads sent while the fragment was starting are dropped, so index 0 below is the one
        // caused by the background event.
        host.received.clear();

        // A window event and a screen-node event, both with code 1, come first and must leave the
        // item untouched.
        EventBus.getDefault().post(new WindowMsgEvent(1));
        ScreenNodeMessageEvent screenEvent = new ScreenNodeMessageEvent();
        screenEvent.setCode(1);
        EventBus.getDefault().post(screenEvent);
        assertEquals(0, item.getTransEnable());

        EventBus.getDefault().post(new BaseMsgEvent(1));
        assertEquals(1, item.getTransEnable());
        // The fragment tells its host about the change with an ItemNodeMsgEvent of code 1.
        assertEquals(1, ((ItemNodeMsgEvent) host.received.get(0)).getCode());

        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Once the fragment is removed it must be off the bus, so later events cannot reach a
        // fragment that has no view.
        assertFalse(EventBus.getDefault().isRegistered(fragment));
    }
}
