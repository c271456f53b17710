/*
 * Lets the user pick the app language from five radio options and saves it under the "language"
 * preference. The radio group's listener keeps a language code in the language field. onCreate
 * then checks the button for the stored code, which fires that listener, so the field starts equal
 * to the saved value. The header's right button writes the code and restarts MainActivity in a
 * fresh task.
 */
package com.solnetia.ledcenter3.interact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solnetia.ledcenter3.BaseActivity;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.utils.PreferenceUtil;
import com.solnetia.ledcenter3.view.HeaderView;

public class SetLanguageActivity extends BaseActivity implements View.OnClickListener {
    private HeaderView headerView;
    private RadioGroup rg_language;
    private RadioButton rb_follow_system;
    private RadioButton rb_cn;
    private RadioButton rb_big5;
    private RadioButton rb_english;
    private RadioButton rb_spanish;
    /**
     * Holds "system", "cn", "big5", "en" or "es" once a button is checked; only the radio group
     * listener writes it.
     */
    private String language = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_language);

        rg_language = (RadioGroup) findViewById(R.id.rg_language);
        rb_follow_system = (RadioButton) findViewById(R.id.rb_follow_system);
        rb_cn = (RadioButton) findViewById(R.id.rb_cn);
        rb_big5 = (RadioButton) findViewById(R.id.rb_big5);
        rb_english = (RadioButton) findViewById(R.id.rb_english);
        rb_spanish = (RadioButton) findViewById(R.id.rb_spanish);
        headerView = (HeaderView) findViewById(R.id.header_language);
        headerView.setListener(this);

        // Registered before the initial setChecked below, so that call also sets language.
        rg_language.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_follow_system:
                        language = "system";
                        break;
                    case R.id.rb_cn:
                        language = "cn";
                        break;
                    case R.id.rb_big5:
                        language = "big5";
                        break;
                    case R.id.rb_english:
                        language = "en";
                        break;
                    case R.id.rb_spanish:
                        language = "es";
                        break;
                }
            }
        });
        String language_now = PreferenceUtil.getString(this, "language", "system");
        // Any value without a case lands in default and selects follow-system; a stored "fr", for
        // example, shows as follow system.
        switch (language_now) {
            default:
                rb_follow_system.setChecked(true);
                break;
            case "cn":
                rb_cn.setChecked(true);
                break;
            case "big5":
                rb_big5.setChecked(true);
                break;
            case "en":
                rb_english.setChecked(true);
                break;
            case "es":
                rb_spanish.setChecked(true);
                break;
        }
    }

    /**
     * Restarts this screen by finishing it and launching a new instance.
     */
    public void refresh() {
        finish();
        startActivity(new Intent(this, SetLanguageActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_header:
                onBackPressed();
                break;
            case R.id.btn_right_header:
                PreferenceUtil.commitString(this, "language", language);
                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so no screen built
                // before the change stays in the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }
}
