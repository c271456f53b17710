/*
 * Lets the user choose a picture, returns its path to the caller in the PicturePath extra with
 * RESULT_OK, and then finishes. The choice is either a bundled GIF from a four-column grid,
 * returned as an asset path such as pics/cross_gif/a.gif, or a gallery image. Gallery GIFs pass
 * through BitmapUtil.scaleSelectImage, and other images are first cropped with uCrop into the
 * image directory. If a step yields no path, no result is set and the activity stays open.
 */
package com.solnetia.ledcenter3.interact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.adapter.CrossGifPickAdapter;
import com.solnetia.ledcenter3.utils.BitmapUtil;
import com.solnetia.ledcenter3.utils.FileUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureSelectActivity extends AppCompatActivity {
    /**
     * Request code for the gallery pick; uCrop reports back under 69 instead.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 16;
    @BindView(R.id.rv_picList_picSelect)
    RecyclerView gifList;

    private List<String> gifs = new ArrayList<>();
    private CrossGifPickAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_select);
        ButterKnife.bind(this);

        try {
            String[] files = getAssets().list("pics/cross_gif");
            if (files != null) {
                // If the assets cannot be listed, the grid shows an empty list rather than
                // failing.
                gifs = Arrays.asList(files);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        adapter = new CrossGifPickAdapter(this, gifs);
        gifList.setLayoutManager(new GridLayoutManager(this, 4));
        gifList.setAdapter(adapter);

        adapter.setItemClickListener(new CrossGifPickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The returned path names a file inside the app's assets, not one on storage.
                String gifName = String.format("pics/cross_gif/%s", gifs.get(position));
                Intent intent = new Intent();
                intent.putExtra("PicturePath", gifName);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @OnClick({R.id.fl_sysAlbum_picSelect})
    void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.fl_sysAlbum_picSelect:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery branch acts on any non-null data; the crop branch also requires RESULT_OK.
        switch (requestCode) {
            case PHOTO_PICKED_WITH_DATA:
                // 读取相册缩放图片
                if (data != null) {
                    Uri originalUri = data.getData();
                    String selectedImagePath = FileUtil.getPath(this, originalUri);
                    if (selectedImagePath == null || !FileUtil.fileExist(selectedImagePath)) {
                        Toast.makeText(this, R.string.file_not_exists, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // If scaleSelectImage returns null, the activity stays open with no result
                    // set.
                    if (selectedImagePath.endsWith(".gif")) {
                        String imagePath = BitmapUtil.scaleSelectImage(selectedImagePath);
                        if (imagePath != null) {
                            Intent intent = new Intent();
                            intent.putExtra("PicturePath", imagePath);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        File sourceFile = new File(selectedImagePath);
                        String fileName = sourceFile.getName();
                        // Keeps the last 20 characters of the name, extension included, as the
                        // crop output name in the image directory.
                        if (fileName.length() > 20) {
                            fileName = fileName.substring(fileName.length() - 20);
                        }
                        File destinationFile = new File(MyApplication.ImageDir + fileName);
                        UCrop uCrop = UCrop.of(FileUtil.getImageContentUri(this, sourceFile), Uri.fromFile(destinationFile));
                        UCrop.Options options = new UCrop.Options();
                        options.setFreeStyleCropEnabled(true);
                        uCrop.withOptions(options);
                        // Started from the activity, so the crop result comes back here under 69,
                        // uCrop's default request code.
                        uCrop.start(this);
                    }
                }
                break;
            case 69: // uCrop result
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri resultUri = UCrop.getOutput(data);
                        String selectedImagePath = FileUtil.getPath(this, resultUri);
                        if (selectedImagePath != null) {
                            Intent intent = new Intent();
                            intent.putExtra("PicturePath", selectedImagePath);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                }
                break;
        }
    }
}
