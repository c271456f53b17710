/*
 * Shows a list of brightness levels for one LED screen and reads and writes them over the network.
 * When the activity is created, it fills the list with one entry per label in
 * R.array.BrightnessTimes, each set to 0. It then sends a read request. The reply arrives in
 * onBackBytes. That method decodes six levels and passes them through mHandler, which writes them
 * into the list entries and refreshes the adapter. The save button expands the six entries into 24
 * values and sends them as a set request. The reply to that request, like a failed connection
 * reported by onStatus, ends up as a toast shown by the same handler.
 */
package com.solnetia.ledcenter3.interact;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnetia.ledcenter3.BaseActivity;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.adapter.BrightEntity;
import com.solnetia.ledcenter3.interact.adapter.BrightnessSetAdapter;
import com.solnetia.ledcenter3.protocol.ControlGetProtocol;
import com.solnetia.ledcenter3.protocol.NetWorkSendProtocol;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.view.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class BrightnessActivity extends BaseActivity implements View.OnClickListener, NetWorkSendProtocol.OnTcpNetWorkListener {
    @BindView(R.id.header_brightness)
    HeaderView headerView;
    @BindView(R.id.lv_brightnessSet)
    ListView brightnessSets;


    private ScreenNode screenNode;//设置亮度的屏幕

    private BrightnessSetAdapter mAdapter;

    /**
     * The read path stores -1 here when the screen reports a level above 31. The save path sends
     * -1 as 32.
     */
    private List<BrightEntity> entities=new ArrayList<>();//SetEntities,value等于-1，代表多个亮度值
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity, which is the main thread. Every network callback funnels its result through
     * this handler, so only the handler touches entities, the adapter and toasts.
     */
    private Handler mHandler= new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    Toast.makeText(BrightnessActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Built by onBackBytes with six values, so entities must hold at least six
                    // entries or get(i) throws.
                    int[] values= (int[]) msg.obj;
                    for (int i=0;i<values.length;i++){
                        BrightEntity entity=entities.get(i);
                        entity.setValue(values[i]);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // arg1 is set by onBackBytes: 1 when the reply byte was positive, -1
                    // otherwise. Any other value shows nothing.
                    switch (msg.arg1){
                        case -1:
                            Toast.makeText(BrightnessActivity.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            Toast.makeText(BrightnessActivity.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well, which here is the
            // default no-op.
            return false;
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brightness);
        ButterKnife.bind(this);
        // getSerializableExtra returns null when the extra is missing. In that case both the read
        // and the save paths skip sending.
        screenNode= (ScreenNode) getIntent().getSerializableExtra("ScreenNode");
        headerView.setListener(this);
        // Must run before the first read is sent, because the reply writes into entities by index
        // 0 to 5.
        initEntities();
        mAdapter= new BrightnessSetAdapter(entities);
        brightnessSets.setAdapter(mAdapter);
        getScreenData();
    }
        /**
         * Each label starts at 0 as a placeholder until the first read reply overwrites it.
         */
        private void initEntities() {
        String[] times=getResources().getStringArray(R.array.BrightnessTimes);
        for(String s:times){
                BrightEntity entity=new BrightEntity(s,0);
                entities.add(entity);
            }
        }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_right_header://save
                // Six entries are read by fixed index below, so a non-empty list with fewer than
                // six still throws.
                if(screenNode!=null&&!entities.isEmpty()){
                    NetWorkSendProtocol sendProtocol=new NetWorkSendProtocol();
                    // Each of the six entries fills four consecutive slots. For example, entity 2
                    // with value 10 sets slots 8 to 11 to 10, and an entity holding -1 fills its
                    // four slots with 32.
                    int[] setBytes=new int[24];
                    for(int i=0;i<24;i++){
                        if(i<4){
                            setBytes[i]=(entities.get(0).getValue()==-1)?32:entities.get(0).getValue();
                        }else if(i<8){
                            setBytes[i]=(entities.get(1).getValue()==-1)?32:entities.get(1).getValue();
                        }else if(i<12){
                            setBytes[i]=(entities.get(2).getValue()==-1)?32:entities.get(2).getValue();
                        }else if (i<16){
                            setBytes[i]=(entities.get(3).getValue()==-1)?32:entities.get(3).getValue();
                        }else if(i<20){
                            setBytes[i]=(entities.get(4).getValue()==-1)?32:entities.get(4).getValue();
                        }else{
                            setBytes[i]=(entities.get(5).getValue()==-1)?32:entities.get(5).getValue();
                        }

                    }
                    byte[] sendBytes=ControlGetProtocol.set_bright(setBytes,screenNode.getIdCode());
                    sendProtocol.setListener(this);
                    // The last argument is 2, the same code that onBackBytes and the handler treat
                    // as a set reply.
                    sendProtocol.sendSimpleData(sendBytes,screenNode.getIpAddress(),screenNode.getIpPort(),2);
                }
                break;
            case R.id.btn_left_header:
                onBackPressed();
                break;
            // This is the last case, so no break is needed. It simply repeats the read done in
            // onCreate.
            case R.id.btn_right2_header://refresh
                getScreenData();
        }
    }


    private void getScreenData() {
        if(screenNode!=null){
            byte[] getBytes= ControlGetProtocol.get_bright(screenNode.getIdCode());
            NetWorkSendProtocol protocol= new NetWorkSendProtocol();
            protocol.setListener(this);
            // Sent with code 1, the code that onBackBytes decodes as a brightness read.
            protocol.sendSimpleData(getBytes,screenNode.getIpAddress(),screenNode.getIpPort(),1);
        }
    }

    @Override
    public void onTcpProcess(int sendCode, int current, int total) {

    }

    @Override
    public void onBackBytes(int[] backBytes, int what) {
        // what is copied straight from the callback. A code other than 1 or 2 is forwarded with no
        // payload.
        Message message=new Message();
        message.what=what;
        switch (what){
            case 1:
                int[] leds=new int[6];
                // Byte 13 equal to 1 marks a reply carrying levels. They sit every four bytes from
                // offset 14. For example, backBytes[18] = 40 is above 31, so leds[1] becomes -1,
                // and 12 stays 12.
                if(backBytes[13]==1){
                    leds[0]=backBytes[14];
                    if(leds[0]>31)leds[0]=-1;
                    leds[1]=backBytes[18];
                    if(leds[1]>31)leds[1]=-1;
                    leds[2]=backBytes[22];
                    if(leds[2]>31)leds[2]=-1;
                    leds[3]=backBytes[26];
                    if(leds[3]>31)leds[3]=-1;
                    leds[4]=backBytes[30];
                    if(leds[4]>31)leds[4]=-1;
                    leds[5]=backBytes[34];
                    if(leds[5]>31)leds[5]=-1;
                }else{
                    // Any other value of byte 13 shows every slot at 31.
                    for(int i=0;i<leds.length;i++){
                        leds[i]=31;
                    }
                }

                message.obj=leds;
                break;
            case 2:
                // Any positive status byte counts as success. Zero or negative counts as failure.
                if(backBytes[13]>0){
                    message.arg1=1;
                }else{
                    message.arg1=-1;
                }
                break;
        }
        // Hands the result to mHandler instead of touching views from this callback.
        mHandler.sendMessage(message);

    }



    @Override
    public void onStatus(int status, int sendType) {
        // Only status 0 is reported. Every other status is ignored here.
        if(status==0){
            Message message=new Message();
            message.what=0;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void breakSocket(int sendCode) {

    }
}
