/*
 * Menu screen for one LED screen node taken from the launching intent. Tapping one of four rows
 * opens the matching time, brightness, on/off or remote activity, with the same node attached as
 * the ScreenNode extra. The header's left button acts as back.
 */
package com.solnetia.ledcenter3.interact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnetia.ledcenter3.BaseActivity;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.view.HeaderView;

public class ControlActivity extends BaseActivity implements View.OnClickListener{


    @BindView(R.id.header_control) HeaderView header;


    //设备
    private ScreenNode screenNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        ButterKnife.bind(this);

        header.setListener(this);
        // The intent must carry a ScreenNode extra, because the title set on the next line reads
        // from it.
        screenNode = (ScreenNode) getIntent().getSerializableExtra("ScreenNode");
        header.setTitle(screenNode.getScreenName());
    }


    @Override
    public void onClick(View v) {
        // Only the header's left button is handled; any other click routed here is ignored.
        switch (v.getId()) {
            case R.id.btn_left_header:
                onBackPressed();
                break;
        }
    }

    @OnClick({R.id.siv_brightness_control, R.id.siv_onOff_control, R.id.siv_time_control, R.id.siv_remote_control})
    void btnClick(View v) {
        // A fresh intent is built for each click and carries the node under the same ScreenNode
        // key this activity read its own node from.
        Intent intent = new Intent();
        intent.putExtra("ScreenNode", screenNode);

        switch (v.getId()) {
            case R.id.siv_time_control://时间同步
                intent.setClass(this, TimeSetActivity.class);
                startActivity(intent);
                break;
            case R.id.siv_brightness_control://亮度设置
                intent.setClass(this, BrightnessActivity.class);
                startActivity(intent);
                break;
            case R.id.siv_onOff_control://开关屏
                intent.setClass(this, ScreenTurnActivity.class);
                startActivity(intent);
                break;
            case R.id.siv_remote_control://遥控器
                intent.setClass(this, RemoteForSpanishActivity.class);
                startActivity(intent);
                break;

        }
    }

}
