/*
 * Shows the version text from CommonUtil and, when the feedback button is clicked, hands
 * CommonUtil.sendEmail the feedback address with that same text as the subject and an empty body.
 */
package com.norritec.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.CommonUtil;

import com.norritec.sdrefresh.R;

/**
 * Shows the app's version and lets the user send feedback by mail.
 */
public class Activity_about extends AppCompatActivity {
    Context context = this;
    String versionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.ABOUT);
        // Kept in a field because OnBtnFeedback_Click reuses it as the mail subject, so it must be
        // set here before any click can happen.
        versionInfo = CommonUtil.getAppVersionInfo(context);
        TextView versionView = findViewById(R.id.tv_version);
        versionView.setText(versionInfo);
    }

    public void OnBtnFeedback_Click(View v) {
        CommonUtil.sendEmail(context, new String[]{getString(R.string.FEEDBACK_EMAIL)}, versionInfo, "");
    }
}
