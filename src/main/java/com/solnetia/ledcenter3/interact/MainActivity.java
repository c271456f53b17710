/*
 * Hosts the app's three main tabs, each backed by a fragment in a fixed list (0 screen, 1 control,
 * 2 settings), and switches between them by hiding the current fragment and showing the chosen
 * one. onCreate restores or creates the fragments, adds only the first one to the container, and
 * starts a single background thread that loads the fonts under assets/fonts into the shared
 * typefaces map. onTabClick adds the other two fragments the first time their tab is chosen. It
 * also keeps currentIndex and the tab highlight in step.
 */
package com.solnetia.ledcenter3.interact;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.solnetia.ledcenter3.AppStatusManager;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.listener.OnFragmentInteractionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends CheckPermissionsActivity implements OnFragmentInteractionListener {

    /**
     * Shared font cache keyed by the asset file name without its extension, so fonts/Foo.ttf is
     * stored under Foo. Entries appear only as the background loader reaches them, so a lookup
     * made soon after launch can miss.
     */
    public static Map<String, Typeface> typefaces = new HashMap<>(10);

    @BindView(R.id.tv_screen)
    TextView screen;
    @BindView(R.id.tv_controll)
    TextView controll;
    @BindView(R.id.tv_setting)
    TextView setting;
    @BindView(R.id.frag_container)
    FrameLayout fragContainer;

    FragmentManager fragmentManager;
    /**
     * Index into fragments of the visible tab. It starts at 0, which matches the screen fragment
     * that onCreate shows, including after a recreation.
     */
    private int currentIndex;
    /**
     * Order matters: onTabClick uses positions 0, 1 and 2 for the screen, control and settings
     * tabs.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * A single thread, so font loading runs off the main thread one task at a time; onDestroy
     * shuts it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public AMapLocationClient mLocationClient = null;
    public AMapLocationListenerIpml mLocationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppStatusManager.getInstance().setAppStatus(1);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        fragmentManager = getSupportFragmentManager();
        // After a recreation the manager already holds the fragments it restored, found again by
        // their tags. New instances are created only for tags it lacks.
        Fragment screenFragment = fragmentManager.findFragmentByTag("ScreenFragmentEx");
        Fragment controllFragment = fragmentManager.findFragmentByTag("ControllFragment");
        Fragment settingFragment = fragmentManager.findFragmentByTag("SettingFragment");
        fragments.add(screenFragment != null ? screenFragment : ScreenFragmentEx.newInstance(null, null));
        fragments.add(controllFragment != null ? controllFragment : ControllFragment.newInstance(null, null));
        fragments.add(settingFragment != null ? settingFragment : SettingFragment.newInstance(null, null));
        // All three fragments get tags so a recreated activity reuses the restored instances, and
        // so onTabClick can tell whether they are already in the manager.
        FragmentTransaction initTransaction = fragmentManager.beginTransaction();
        // Only the screen fragment is added now; the other two are added lazily by onTabClick.
        // Restored ones are hidden so that the screen tab is what shows, in line with currentIndex
        // 0.
        if (screenFragment == null) {
            initTransaction.add(R.id.frag_container, fragments.get(0), "ScreenFragmentEx");
        } else {
            initTransaction.show(screenFragment);
        }
        if (controllFragment != null) {
            initTransaction.hide(controllFragment);
        }
        if (settingFragment != null) {
            initTransaction.hide(settingFragment);
        }
        initTransaction.commit();
        setSelect(screen);

        // Load the bundled fonts in the background
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] fonts = getAssets().list("fonts");
                    if (fonts != null) {
                        Typeface typeface;
                        for (String fontName : fonts) {
                            // Drops the extension to build the map key, then loads the file as
                            // fonts/<key>.ttf. For example, Foo.ttf gives key Foo and path
                            // fonts/Foo.ttf.
                            fontName = fontName.substring(0, fontName.lastIndexOf("."));
                            typeface = Typeface.createFromAsset(getAssets(), String.format(Locale.getDefault(), "fonts/%s.ttf", fontName));
                            typefaces.put(fontName, typeface);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        BDAutoUpdateSDK.uiUpdateAction(this, null, false);
    }

    /**
     * Each branch hides the fragment at currentIndex and shows the chosen one in a single
     * transaction, first adding the control or settings fragment under its tag if the manager
     * lacks it. Example: with currentIndex 0, a tap on settings hides fragment 0 and adds and
     * shows the settings fragment. The screen tab is then unhighlighted and currentIndex becomes
     * 2. Tapping the current tab hides and shows the same fragment and returns before changing any
     * highlight.
     */
    @OnClick({R.id.tv_screen, R.id.tv_controll, R.id.tv_setting})
    void onTabClick(View view) {
        int currentSelect;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.tv_screen:
                setSelect(screen);
                currentSelect = 0;
                transaction.hide(fragments.get(currentIndex));
                transaction.show(fragments.get(currentSelect));
                transaction.commit();
                break;
            case R.id.tv_controll:
                setSelect(controll);
                currentSelect = 1;
                transaction.hide(fragments.get(currentIndex));
                // The tag check prevents adding the same fragment a second time on later taps.
                if (fragmentManager.findFragmentByTag("ControllFragment") == null) {
                    transaction.add(R.id.frag_container, fragments.get(1), "ControllFragment");
                }
                transaction.show(fragments.get(currentSelect));
                transaction.commit();
                break;
            case R.id.tv_setting:
                setSelect(setting);
                currentSelect = 2;
                transaction.hide(fragments.get(currentIndex));
                if (fragmentManager.findFragmentByTag("SettingFragment") == null) {
                    transaction.add(R.id.frag_container, fragments.get(currentSelect), "SettingFragment");
                }
                transaction.show(fragments.get(currentSelect));
                transaction.commit();
                break;
            default:
                currentSelect = -1;
                break;
        }
        // Returning here stops the tab that setSelect just highlighted from being unhighlighted
        // when it is also the current tab.
        if (currentSelect == currentIndex) {
            return;
        }
        switch (currentIndex) {
            case 0:
                setUnselect(screen);
                break;
            case 1:
                setUnselect(controll);
                break;
            case 2:
                setUnselect(setting);
                break;
        }
        currentIndex = currentSelect;
    }

    /**
     * Highlights a tab with the dark main colour and marks it selected; setUnselect undoes both,
     * using the content text colour.
     */
    private void setSelect(TextView tab) {
        tab.setTextColor(getResources().getColor(R.color.main_color_dark));
        tab.setSelected(true);
    }

    private void setUnselect(TextView tab) {
        tab.setTextColor(getResources().getColor(R.color.text_content_color));
        tab.setSelected(false);
    }

    private void initPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(permissions, 1001);
            }
        }
    }

    @Override
    public void onFragmentInteraction(Fragment fragment, Object o) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops accepting new tasks; a font load that is already queued or running is allowed to
        // finish.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Location callback that only logs each update at error level.
     */
    class AMapLocationListenerIpml implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Log.e("AMapLocation", "-------" + aMapLocation.toString());
        }
    }
}
