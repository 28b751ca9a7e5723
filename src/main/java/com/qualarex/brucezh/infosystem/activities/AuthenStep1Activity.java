/*
 * Shows the first identity-verification step, where the user picks one of three types with radio
 * buttons and then moves on to the second step. The chosen type is stored as 1, 2 or 3 under the
 * key "choiceType" through UtilSP. AuthenStep2Activity reads that key back to pick its placeholder
 * image. A receiver registered under "auth1" lets other code close this screen, and it is removed
 * again in onDestroy.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.MainActivity;
import com.qualarex.brucezh.infosystem.R;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.widgets.BroadcastManager;

/**
 * 认证第一步
 */

public class AuthenStep1Activity extends BaseActivity {

    /**
     * Created with the activity so the same instance is handed to BroadcastManager in onCreate;
     * its onReceive only calls finish().
     */
    private AuBroadcast auBroadcast = new AuBroadcast();
    private RadioButton rb1, rb2, rb3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authen_step1);
        setTitle("身份认证");

        RadioGroup rgType = (RadioGroup) findViewById(R.id.rg_choice_type);
        rb1 = (RadioButton) findViewById(R.id.rb_choice1);
        rb2 = (RadioButton) findViewById(R.id.rb_choice2);
        rb3 = (RadioButton) findViewById(R.id.rb_choice3);
        Button next = (Button) findViewById(R.id.btn_next);

        // This registration is paired with destroy("auth1") in onDestroy, so a change to the
        // action name must be made in both places.
        BroadcastManager.getInstance(mContext).addAction("auth1", auBroadcast);

        // The change listener fires only when the selection changes, so whichever button the
        // layout checks at start must be stored now; otherwise step two would read the fallback 0
        // and set no placeholder.
        if (rb1.isChecked()) {
            UtilSP.put(mContext, "choiceType", 1);
        }
        if (rb2.isChecked()) {
            UtilSP.put(mContext, "choiceType", 2);
        }
        if (rb3.isChecked()) {
            UtilSP.put(mContext, "choiceType", 3);
        }

        // Each case stores the type and highlights only the chosen button.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_choice1:
                        UtilSP.put(mContext, "choiceType", 1);
                        rb1.setTextColor(getResources().getColor(R.color.choice_select));
                        rb2.setTextColor(getResources().getColor(R.color.choice_normal));
                        rb3.setTextColor(getResources().getColor(R.color.choice_normal));
                        break;
                    case R.id.rb_choice2:
                        UtilSP.put(mContext, "choiceType", 2);
                        rb1.setTextColor(getResources().getColor(R.color.choice_normal));
                        rb2.setTextColor(getResources().getColor(R.color.choice_select));
                        rb3.setTextColor(getResources().getColor(R.color.choice_normal));
                        break;
                    case R.id.rb_choice3:
                        UtilSP.put(mContext, "choiceType", 3);
                        rb1.setTextColor(getResources().getColor(R.color.choice_normal));
                        rb2.setTextColor(getResources().getColor(R.color.choice_normal));
                        rb3.setTextColor(getResources().getColor(R.color.choice_select));
                        break;
                    default:
                        break;
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent step2 = new Intent(mContext, AuthenStep2Activity.class);
                startActivity(step2);
                // Finishing drops step one from the back stack, so AuthenStep2Activity returns to
                // it by starting it anew.
                finish();
            }
        });
    }

    @Override
    public void onLeftClick(View view) {
        // The title bar's left button goes to MainActivity rather than back, and this screen is
        // finished so it is not left underneath.
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastManager.getInstance(mContext).destroy("auth1");
    }

    private class AuBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
