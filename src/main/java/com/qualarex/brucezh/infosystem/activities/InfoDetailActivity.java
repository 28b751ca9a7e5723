/*
 * Inflates the activity_info_detail layout when created and does nothing else: it reads no intent
 * data and binds no views or listeners.
 */
package com.qualarex.brucezh.infosystem.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.qualarex.brucezh.infosystem.BaseActivity;
import com.qualarex.brucezh.infosystem.R;

public class InfoDetailActivity extends BaseActivity {
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);
    }
}
