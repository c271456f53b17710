/*
 * Shows the app version and the current language choice, and opens SetLanguageActivity when the
 * language row is tapped. The version text is fixed. showLanguage works out the language label
 * from the "language" preference, which defaults to "system". The header's left button goes back.
 */
package com.solnetia.ledcenter3.interact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnetia.ledcenter3.BaseActivity;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.utils.PreferenceUtil;
import com.solnetia.ledcenter3.view.HeaderView;

public class AppSettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.header_appSetting) HeaderView header;
    @BindView(R.id.tv_appVersion_appSetting) TextView version;
    @BindView(R.id.tv_language_appSetting) TextView languageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        ButterKnife.bind(this);

        header.setListener(this);
        // The version shown is the literal "3.4.0" after the localized label; it is not read from
        // the package.
        version.setText(String.format("%s: %s",getResources().getString(R.string.vers), "3.4.0"));
        showLanguage(this, languageName);
    }

    /**
     * Shows the stored language in languageName; the Setting tab shows it the same way.
     */
    static void showLanguage(Context context, TextView languageName) {
        // Also static and package-visible, so other screens can fill their own TextView with the
        // same label without an instance of this activity.
        String lan = PreferenceUtil.getString(context, "language", "system");
        // Unknown stored codes fall into the default case and show the follow-system label, as
        // "system" does; the native language names are fixed strings, so they read the same in
        // every locale.
        switch (lan){
            case "system":
                languageName.setText(R.string.FollowSys);
                break;
            case "cn":
                languageName.setText("简体中文");
                break;
            case "big5":
                languageName.setText("繁體中文");
                break;
            case "en":
                languageName.setText("English");
                break;
            case "es":
                languageName.setText(R.string.spanish);
                break;
            default:
                languageName.setText(R.string.FollowSys);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_left_header:
                onBackPressed();
                break;
        }
    }

    @OnClick({R.id.cv_language_appSetting})
    void btnClick(View v){
        switch (v.getId()){
            case R.id.cv_language_appSetting:
                startActivity(new Intent(AppSettingActivity.this, SetLanguageActivity.class));
                break;
        }
    }
}
