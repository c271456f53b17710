/*
 * Lists LED screens found by a UDP scan so the user can pick one to add. Each resume or
 * swipe-refresh clears the list and starts UdpProtocol.searchScreen. Results arrive on a worker
 * thread through backIps and closeUdp, which post messages to the main-thread handler. That
 * handler turns each reply into a ScreenNode, skips IPs already listed, and flags nodes that match
 * a stored screen by IP and model. When the scan ends it stops the spinner and, if nothing was
 * found, offers Wi-Fi settings. Tapping a row opens AddScreensActivity with that node, and an
 * incoming ScreenNodeMessageEvent closes this screen.
 */
package com.solnetia.ledcenter3.interact;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnetia.ledcenter3.BaseActivity;
import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.adapter.FindedSurListAdapter;
import com.solnetia.ledcenter3.interact.event_entity.ScreenNodeMessageEvent;
import com.solnetia.ledcenter3.protocol.UdpProtocol;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.view.HeaderView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 查找屏幕
 * */
public class SearchScreenActivity extends BaseActivity implements View.OnClickListener, UdpProtocol.OnUdpListener {
    @BindView(R.id.header_searchScreen)
    HeaderView headerView;
    @BindView(R.id.rv_searchScreen)
    RecyclerView recycler;
    @BindView(R.id.tv_add_handle)
    TextView handleAdd;
    @BindView(R.id.tv_remote)
    TextView remote;
    @BindView(R.id.tv_xcode)
    TextView xCode;
    @BindView(R.id.refresh_searchScreen)
    SwipeRefreshLayout refreshLayout;
    /**
     * Backing list shared with the adapter by reference; it is changed only on the main thread,
     * each change followed by notifyDataSetChanged.
     */
    private List<ScreenNode> screenNodes;
    /**
     * Loaded once in onCreate, so screens stored later are not flagged until the activity is
     * created again.
     */
    private List<ScreenNode> screenNodesDb;//数据库中屏幕实体
    private FindedSurListAdapter adapter;
    private UdpProtocol udpProtocol;

    /**
     * Built while the activity is constructed, so it handles messages on the main thread. A what
     * of 0x01 carries one reply array from backIps; any other what (closeUdp sends 2) marks the
     * end of a scan.
     */
    Handler hander = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0x01) {
                // Reply fields by index: 0 is the IP, 1 the MAC address, 2 the cpid and 3 the
                // model, so model "X" with cpid "7" is shown as "X[7]".
                String[] arr = (String[]) msg.obj;
                // Replies are de-duplicated by IP only, so a second reply from the same IP during
                // one scan is dropped.
                if (!isAdded(arr[0])) {
                    ScreenNode node = new ScreenNode();
                    node.setScreenName(String.format("%s[%s]", arr[3], arr[2]));//arr[3]为屏幕型号，arr[2]为cpid
                    node.setMacAddress(arr[1]);
                    node.setCpid(arr[2]);
                    node.setIpAddress(arr[0]);
                    // Port and ID code are the same fixed values for every discovered screen and
                    // are not read from the reply.
                    node.setIpPort(5200);
                    node.setIdCode("255.255.255.255");
                    node.setModel(arr[3]);
                    if (isAddedToDb(node.getIpAddress(), node.getModel())) {//若已添加进了项目就打个标
                        node.setAdded(true);
                    }
                    screenNodes.add(node);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Stops the spinner. The Wi-Fi prompt appears only when the scan found nothing
                // and the screen has not been destroyed meanwhile.
                refreshLayout.setRefreshing(false);
                if (screenNodes.isEmpty() && !isDestroyed()) {
                    showDialogToWifiSet();
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_screen);
        ButterKnife.bind(this);

        // Registered here and unregistered in onDestroy, so onAddScreen can finish this screen
        // while it sits in the back stack.
        EventBus.getDefault().register(this);

        headerView.setListener(this);
        // Must run before the adapter is built, since the adapter receives this same list
        // instance.
        getData();
        adapter = new FindedSurListAdapter(screenNodes);
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);

        adapter.setItemClickListener(new FindedSurListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(SearchScreenActivity.this, AddScreensActivity.class);
                // Passes the node at the clicked position, cast to Serializable so it can travel
                // as an Intent extra.
                intent.putExtra("ScreenNode", (Serializable) screenNodes.get(position));
                startActivity(intent);
            }
        });

        // Reads every stored ScreenNode once; isAddedToDb compares replies against this snapshot.
        screenNodesDb = MyApplication.getInstances().getDaoSession().queryBuilder(ScreenNode.class).build().list();
        udpProtocol = new UdpProtocol();
        // Set before any search starts so backIps and closeUdp reach this activity.
        udpProtocol.setListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first makes the scan rebuild the list from empty; otherwise the IP
                // check in isAdded would block fresh entries for screens already shown.
                screenNodes.clear();
                adapter.notifyDataSetChanged();
                udpProtocol.searchScreen();
            }
        });
    }

    private void getData() {
        screenNodes = new ArrayList<>();
    }


    @OnClick({R.id.tv_add_handle, R.id.tv_remote, R.id.tv_xcode})
    void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_handle:
                // Opens AddScreensActivity with no node, unlike a row tap, which passes the chosen
                // ScreenNode.
                startActivity(new Intent(this, AddScreensActivity.class));
                break;
            case R.id.tv_remote:

                break;
            case R.id.tv_xcode:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_header:
                onBackPressed();
                break;
            case R.id.btn_right_header:
                // The header's right button opens the system Wi-Fi settings directly.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, first start included, restarts the scan from an empty list
        // and shows the spinner until closeUdp arrives.
        screenNodes.clear();
        adapter.notifyDataSetChanged();
        udpProtocol.searchScreen();
        refreshLayout.setRefreshing(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddScreen(ScreenNodeMessageEvent screenNodeMessageEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void backIps(String[] ips) {//子线程回调
        // Null or empty replies are ignored. The array goes to the handler unchanged, so its
        // element order must match the indexes the handler reads.
        if (ips != null && ips.length != 0) {
            Message msg = new Message();
            msg.what = 0x01;
            msg.obj = ips;
            hander.sendMessage(msg);
        }
    }

    @Override
    public void closeUdp() {
        //刷新就行
        hander.sendEmptyMessage(2);
    }

    /**
     * Linear scan of the current results, run once per reply.
     */
    private boolean isAdded(String ip) {
        for (ScreenNode node : screenNodes) {
            if (node.getIpAddress().equals(ip)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A stored screen counts only when both IP and model match; with a null snapshot nothing is
     * flagged.
     */
    private boolean isAddedToDb(String ip, String modelName) {
        if (screenNodesDb == null) {
            return false;
        }
        for (ScreenNode node : screenNodesDb) {
            if (node.getIpAddress().equals(ip) && node.getModel().equals(modelName)) {
                return true;
            }
        }
        return false;
    }

    /*
     *显示弹出框提示
     * */
    private void showDialogToWifiSet() {

        // Cancel only dismisses the dialog; the positive button opens the system Wi-Fi settings
        // and then dismisses it.
        new AlertDialog.Builder(this).setMessage(R.string.msg_go_set_wifi).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.positive_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                dialog.dismiss();
            }
        }).create().show();

    }
}
