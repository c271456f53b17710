/*
 * Edits the picture of one ItemNode shown on a ScreenNode. The user can choose a scale mode, pick
 * an image from the system gallery, or, on Cross-type screens, pick one of the bundled GIFs from a
 * four-column grid. Gallery GIFs go through BitmapUtil.scaleSelectImage and other images through
 * uCrop, and the resulting path is written into the item node. Each change reaches the host
 * through notifyWindow; picture changes are also posted on EventBus with code 22, which this
 * fragment itself receives to refresh its file-name label.
 */
package com.solnetia.ledcenter3.interact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.adapter.CrossGifPickAdapter;
import com.solnetia.ledcenter3.interact.event_entity.ItemNodeMsgEvent;
import com.solnetia.ledcenter3.interact.listener.OnFragmentInteractionListener;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.utils.BitmapUtil;
import com.solnetia.ledcenter3.utils.FileUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code for the gallery pick; the uCrop result comes back under 69 instead.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 1001;
    private static final int CROP_PHOTO = 18;
    @BindView(R.id.btn_select_picture)
    Button selectPic;
    @BindView(R.id.spinner_scale_picture)
    Spinner scale;
    @BindView(R.id.tv_picName_selectPic)
    TextView name;
    @BindView(R.id.rv_gifList_selectPic)
    RecyclerView gifList;

    /**
     * Both nodes come from the arguments set by newInstance. They must be non-null by the time
     * onCreateView runs, because it reads them without a check.
     */
    private ItemNode itemNode;
    private ScreenNode screenNode;
    private List<String> gifs = new ArrayList<>();
    private CrossGifPickAdapter adapter;

    private OnFragmentInteractionListener mListener;

    public PictureFragment() {
        // Required empty public constructor
    }

    /**
     * Both nodes are stored as Serializable arguments so the fragment can get them back after
     * being recreated.
     */
    public static PictureFragment newInstance(ItemNode param1, ScreenNode param2) {
        PictureFragment fragment = new PictureFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemNode = (ItemNode) getArguments().getSerializable(ARG_PARAM1);
            screenNode = (ScreenNode) getArguments().getSerializable(ARG_PARAM2);
        }

        // Registered here and unregistered in onDetach, so the fragment hears code-22 events while
        // attached, including the ones it posts itself.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_picture, container, false);
        ButterKnife.bind(this, view);

        setPicName();

        // Shows the node's stored scale type. Spinner position and scale type use the same
        // numbering, since the listener below writes the position back unchanged.
        scale.setSelection(itemNode.getScaleType(), true);
        scale.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                itemNode.setScaleType((short) position);
                ItemNodeMsgEvent msgEvent = new ItemNodeMsgEvent();
                // Sent with the event as constructed. Picture changes differ: they go through
                // notifyWindow(null) and get code 4096.
                notifyWindow(msgEvent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The GIF grid is filled only for Cross-type screens; for other screens the list gets no
        // adapter.
        if (screenNode.getType() == ScreenNode.ScreenType.Cross.getType()) {
            try {
                String[] files = getActivity().getAssets().list("pics/cross_gif");
                if (files != null) {
                    // If the assets folder lists nothing or cannot be read, gifs stays an empty
                    // list, so the adapter gets an empty list rather than null.
                    gifs = Arrays.asList(files);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            adapter = new CrossGifPickAdapter(getContext(), gifs);
            gifList.setLayoutManager(new GridLayoutManager(getContext(), 4));
            gifList.setAdapter(adapter);

            adapter.setItemClickListener(new CrossGifPickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    // Stores an asset-relative path such as pics/cross_gif/a.gif, forces scale
                    // type 2 and moves the spinner to match, and tells the host. It then posts
                    // code 22 so that setPicName refreshes the label.
                    String gifName = String.format("pics/cross_gif/%s", gifs.get(position));
                    itemNode.setImagePath(gifName);
                    itemNode.setScaleType((short) 2);
                    scale.setSelection(2, true);
                    notifyWindow(null);
                    EventBus.getDefault().post(new ItemNodeMsgEvent(22));
                }
            });
        }

        return view;
    }

    /**
     * Shows only the part after the last slash, so pics/cross_gif/a.gif gives a.gif. A path with
     * no slash is shown whole, because lastIndexOf returns -1 and the substring starts at 0. A
     * null path leaves the label as it was.
     */
    private void setPicName() {
        String picName = itemNode.getImagePath();
        if (picName != null) {
            picName = picName.substring(picName.lastIndexOf("/") + 1);
            name.setText(picName);
        }
    }

    @OnClick(R.id.btn_select_picture)
    void btnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select_picture:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery branch acts whenever data is present and does not check resultCode; the crop
        // branch requires RESULT_OK.
        switch (requestCode) {
            case PHOTO_PICKED_WITH_DATA:
                // 读取相册缩放图片
                if (data != null) {
                    Uri originalUri = data.getData();
                    String selectedImagePath = FileUtil.getPath(getContext(), originalUri);
                    // Stops with a toast when the picked Uri cannot be turned into the path of an
                    // existing file.
                    if (selectedImagePath == null || !FileUtil.fileExist(selectedImagePath)) {
                        Toast.makeText(getContext(), R.string.file_not_exists, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // GIFs skip cropping, and the node is updated only if scaleSelectImage returns
                    // a path.
                    if (selectedImagePath.endsWith(".gif")) {
                        String imagePath = BitmapUtil.scaleSelectImage(selectedImagePath);
                        if (imagePath != null) {
                            itemNode.setImagePath(imagePath);
                            notifyWindow(null);
                            EventBus.getDefault().post(new ItemNodeMsgEvent(22));
                        }
                    } else {
                        File sourceFile = new File(selectedImagePath);
                        String fileName = sourceFile.getName();
                        // Keeps the last 20 characters so the extension survives; for example,
                        // abcdefghijklmnopqrstuvwxyz.png becomes klmnopqrstuvwxyz.png in the image
                        // directory.
                        if (fileName.length() > 20) {
                            fileName = fileName.substring(fileName.length() - 20);
                        }
                        File destinationFile = new File(MyApplication.ImageDir + fileName);
                        UCrop uCrop = UCrop.of(FileUtil.getImageContentUri(getContext(), sourceFile), Uri.fromFile(destinationFile));
                        UCrop.Options options = new UCrop.Options();
                        options.setFreeStyleCropEnabled(true);
                        uCrop.withOptions(options);
                        // Starting uCrop with this fragment sends its result back here under 69,
                        // uCrop's default request code.
                        uCrop.start(getContext(), this);
                    }

                }
                break;
            case 69: // uCrop result
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri resultUri = UCrop.getOutput(data);
                        String selectedImagePath = FileUtil.getPath(getContext(), resultUri);
                        Log.e("onActivityResult", "selectedImagePath--------" + selectedImagePath);
                        if (selectedImagePath != null) {
                            itemNode.setImagePath(selectedImagePath);
                            notifyWindow(null);
                            EventBus.getDefault().post(new ItemNodeMsgEvent(22));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; with any other host, attaching fails at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the label can be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPicChanged(ItemNodeMsgEvent event) {
        if (event.getCode() == 22) {
            setPicName();
        }
    }

    /**
     * Does nothing once the fragment is detached and mListener is null. A null event is replaced
     * by a new one with code 4096. Either way the current item node is attached before the event
     * reaches the host.
     */
    private void notifyWindow(ItemNodeMsgEvent event) {
        if (mListener != null) {
            if (event == null) {
                event = new ItemNodeMsgEvent();
                event.setCode(4096);
            }
            event.setItemNode(itemNode);
            mListener.onFragmentInteraction(this, event);
        }
    }
}
