package com.solnetia.ledcenter3;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solnetia.ledcenter3.interact.event_entity.BaseMsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the item edit fragments. It receives the BaseMsgEvent posted on the EventBus and hands
 * it to handleEvent. It is subscribed only while its view exists, because the subclasses touch
 * their bound views in handleEvent. A hidden fragment keeps its view and still receives events.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseMsgEvent(BaseMsgEvent event) {
        handleEvent(event);
    }

    public abstract void handleEvent(BaseMsgEvent event);
}
