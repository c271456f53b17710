/*
 * Application subclass that, at process start, sets up the Stetho debug bridge, opens the greenDAO
 * database and records screen density and width in static fields. The instance is published
 * through a static field so other code can reach the DAO session and the raw database. exitApp
 * finishes the activities held in its list and ends the process.
 */
package com.solnetia.ledcenter3;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.facebook.stetho.Stetho;
import com.solnetia.ledcenter3.greendao.dao.DaoMaster;
import com.solnetia.ledcenter3.greendao.dao.DaoSession;
import com.solnetia.ledcenter3.greendao.dao.helper.CustomOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs; getInstances returns this field.
     */
    public static MyApplication instances;
    public List<Activity> activities = new ArrayList<>();
    /*
     * app的根目录名
     */
    public static final String APP_ROOT_DIR = Environment.getExternalStorageDirectory() + "/com.solnetia.ledcenter3";

    /*
     * app图片文件根路径
     */
    public static final String ImageDir = APP_ROOT_DIR + "/images/";

    public static final String FMD_DIR = APP_ROOT_DIR + "/fmd/";

    public static final String DIR_SAVE_IMAGES = "";
    /*
     * 设备密度，用于手机dp和像素间换算
     */
    public static float density;
    /*
     * 设备宽度
     */
    public static int deviceWidth;

    @Override
    public void onCreate() {
        super.onCreate();
        Stetho.initializeWithDefaults(this);
        instances = this;
        // Called before the display metrics are read, so getDaoSession and getDb are non-null once
        // onCreate returns.
        setDatabase();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        deviceWidth = dm.widthPixels;

    }

    public static MyApplication getInstances() {
        return instances;
    }

    private SQLiteDatabase db;
    private DaoSession mDaoSession;

    private void setDatabase() {


        CustomOpenHelper helper = new CustomOpenHelper(this, "ledcenter3-db", null);
        // Creates or upgrades the database file through the helper; this handle backs the session
        // created next.
        db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public void exitApp() {

                if (!activities.isEmpty()) {
                    for (Activity activity : activities) {
                        activity.finish();
                    }

                }
                // Cleared after finishing so no finished activity stays referenced; System.exit
                // then stops the process.
                activities.clear();
                System.exit(0);

    }
}
