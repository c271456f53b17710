/*
 * Shows one screen's parameters, received as a serialized ScreenNode in the launching intent. The
 * user can edit the name and IP, plus either width and height or a cross-board size chosen from a
 * spinner, depending on the node type. Leaving by back or by the edit-params text view first
 * validates width and height for nodes whose type is not 2, then compares each field with the
 * node. Only when something differs is the node updated and posted on the default EventBus with
 * code 2. On back a dialog asks whether to save, while the edit-params path saves without asking.
 */
package com.solnetia.ledcenter3.interact;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnetia.ledcenter3.BaseActivity;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.event_entity.ScreenNodeMessageEvent;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.utils.StringUtil;
import com.solnetia.ledcenter3.view.HeaderView;
import com.solnetia.ledcenter3.view.ScreenItemView;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CommonScreenParamActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.header_acsp)
    HeaderView headerView;
    @BindView(R.id.siv_name_acsp)
    ScreenItemView name;
    @BindView(R.id.siv_ip_acsp)
    ScreenItemView ip;
    @BindView(R.id.siv_width_acsp)
    ScreenItemView width;
    @BindView(R.id.siv_height_acsp)
    ScreenItemView height;
    @BindView(R.id.siv_port_acsp)
    ScreenItemView port;
    @BindView(R.id.siv_appversion_acsp)
    ScreenItemView appVersion;
    @BindView(R.id.siv_bosversion_acsp)
    ScreenItemView bosVersion;
    @BindView(R.id.siv_model_acsp)
    ScreenItemView model;
    //控制卡尺寸规格
    @BindView(R.id.siv_sizeCross_acsp)
    ScreenItemView crossSize;

    @BindView(R.id.tv_edit_params_screenParam)
    TextView editParams;

    /**
     * Node received from the intent in onCreate; save writes the edited values into it before
     * posting it, and every change check compares fields against it.
     */
    private ScreenNode screenNode;
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_screen_param);
        ButterKnife.bind(this);

        headerView.setListener(this);

        // 接收传递过来的参数
        screenNode = (ScreenNode) getIntent().getSerializableExtra("ScreenNode");
        // The title is the screen name followed by the node id in brackets, e.g. name Lobby and id
        // 3 give Lobby[3].
        headerView.setTitle(String.format(Locale.getDefault(), "%s[%d]", screenNode.getScreenName(), screenNode.getNodeId()));
        //显示参数
        if (screenNode.getType() == 2) {
            crossSize.setVisibility(View.VISIBLE);
            width.setVisibility(View.GONE);
            height.setVisibility(View.GONE);
            //设置交叉板卡尺寸
            crossSize.setSizeSpinnerEnable();
            crossSize.setSizeSpinnerSelectedItem(screenNode.getSizeModel());
        } else {
            //普通屏
            crossSize.setVisibility(View.GONE);
            width.setVisibility(View.VISIBLE);
            height.setVisibility(View.VISIBLE);
        }

        name.setParam(screenNode.getScreenName());
        // Width and height are filled for every type, so the hidden fields still carry the node's
        // current values, which the change checks read for all types.
        width.setParam(String.valueOf(screenNode.getScreenWidth()));
        height.setParam(String.valueOf(screenNode.getScreenHeight()));
        ip.setParam(screenNode.getIpAddress());

        // Only name, width, height and IP receive the editable flag; port and model do not.
        editMode(true);

        port.setParam(String.valueOf(screenNode.getIpPort()));
        model.setParam(screenNode.getModel());

	}

    private void editMode(boolean editable) {
        name.setEditFocusable(editable);
        width.setEditFocusable(editable);
        height.setEditFocusable(editable);
        ip.setEditFocusable(editable);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_left_header) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        //非跨版，判断尺寸合法性
        if(screenNode.getType()!=2){
            //返回时，判断wh是否合法。
            if(assertWidthAndHeight()){
                // Staying on the screen here lets the user correct the value named in the toast.
                return;
            }
        }
        //ip，屏名，宽，高有任一改变，需确认是否保存
        if (!StringUtil.compareString(screenNode.getIpAddress(), ip.getParam()) ||
                !StringUtil.compareString(screenNode.getScreenName(), name.getParam()) ||
                screenNode.getScreenWidth() != Integer.valueOf(width.getParam()) ||
                screenNode.getScreenHeight() != Integer.valueOf(height.getParam())||
                (screenNode.getType()==2&&!crossSize.getSpinnerParam().equals(screenNode.getSizeModel()))) {
            //提示是否保存
            showDialog();
        } else {
            //数据不变，直接退出
            super.onBackPressed();
        }
    }

    /**
     * 判断宽高是否合法
     * @return true，不合法（已提示），false，合法
     */
    private boolean assertWidthAndHeight() {
        // Blank or zero fields are rejected before parsing; text that still does not parse as an
        // int is caught below with the same message.
        if ("".equals(width.getParam())||"".equals(height.getParam())||"0".equals(width.getParam())||"0".equals(height.getParam())) {
            Toast.makeText(this, R.string.wh_not_0, Toast.LENGTH_SHORT).show();
            return true;
        }
        int w;
        int h;
        try {
            w = Integer.valueOf(width.getParam());
            h = Integer.valueOf(height.getParam());
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.wh_not_0, Toast.LENGTH_SHORT).show();
            return true;
        }
        //C-Power1 需要8的倍数
        if (screenNode.getModel().contains("C-Power1")) {
            if (w % 8 != 0 || h % 8 != 0) {
                Toast.makeText(this, R.string.wh_should_be_8_times, Toast.LENGTH_SHORT).show();
                return true;
            }
        } else {//4的倍数
            if (w % 4 != 0 || h % 4 != 0) {
                Toast.makeText(this, R.string.wh_should_be_4_times, Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        return false;
    }

    //退出屏参设置时的对话框，若保存则发送消息，否则直接退出
    private void showDialog() {
        // Both buttons end with finish rather than onBackPressed, so the change check does not run
        // again after the choice.
        new AlertDialog.Builder(this)
                .setMessage(R.string.msg_save_or_not)
                .setNegativeButton(R.string.negative_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.positive_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        save();
                        finish();
                    }
                })
                .create()
                .show();
    }

    //把新参数设置到ScreenNode中并通过EventBus发送
    private void save() {
        screenNode.setIpAddress(ip.getParam());
        screenNode.setScreenName(name.getParam());
        if(screenNode.getType()==2){
            String param = crossSize.getSpinnerParam();
            screenNode.setSizeModel(param);
            // The spinner text is split on x, with the first part becoming the height and the
            // second the width: 32 x 64 gives height 32 and width 64. Text without exactly one x
            // keeps the new size model but leaves width and height unchanged.
            String[] split = param.split("x");
            if(split.length==2){
                screenNode.setScreenHeight(Integer.valueOf(split[0].trim()));
                screenNode.setScreenWidth(Integer.valueOf(split[1].trim()));
            }
        }else {
            screenNode.setScreenHeight(Integer.valueOf(height.getParam()));
            screenNode.setScreenWidth(Integer.valueOf(width.getParam()));
        }

        // Posted on the default bus so any subscriber receives the updated node, with code 2
        // carried alongside it.
        ScreenNodeMessageEvent event = new ScreenNodeMessageEvent();
        event.setCode(2);
        event.setScreenNode(screenNode);
        EventBus.getDefault().post(event);
    }


    @OnClick({R.id.tv_edit_params_screenParam})
    void btnClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("ScreenNode", screenNode);

        switch (v.getId()) {
            case R.id.tv_edit_params_screenParam://编辑屏参
                // Same validation and change check as onBackPressed, but changes are saved without
                // a dialog and the activity finishes either way.
                if(screenNode.getType()!=2){
                    //判断wh是否合法。
                    if(assertWidthAndHeight()){
                        return;
                    }
                }
                if (!StringUtil.compareString(screenNode.getIpAddress(), ip.getParam()) ||
                        !StringUtil.compareString(screenNode.getScreenName(), name.getParam()) ||
                        screenNode.getScreenWidth() != Integer.valueOf(width.getParam()) ||
                        screenNode.getScreenHeight() != Integer.valueOf(height.getParam())||
                        (screenNode.getType()==2&&!crossSize.getSpinnerParam().equals(screenNode.getSizeModel()))) {
                    //数据有变，提交数据
                    save();
                }
                //退出
                finish();
                break;
        }
    }
}
