/*
 * Shows the answer to one FAQ question in a WebView with JavaScript and zoom controls enabled. It
 * picks the page from the "FAQ_QN" index sent by the list screen and loads it from the app's
 * assets.
 */
package com.norritec.faq;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.sdrefresh.R;

public class Activity_faq_detail extends AppCompatActivity {

    WebView webView;
    int questionNumber = 0;
    String answerPage = "";

    public void loadAnswer(String f) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);


        f = "file:///android_asset/" + f;
        webView.loadUrl(f);
    }

    public void initWebView() {
        webView = findViewById(R.id.webView1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_details);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initWebView();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key also yields 0, so the first answer is the fallback.
            questionNumber = bundle.getInt("FAQ_QN", 0);
        }

        String[] ansPages = {"ans1", "ans2", "ans3", "ans4"};

        // Indices outside 0..3 load nothing and leave the WebView blank; this bound must stay
        // equal to the length of ansPages.
        if (questionNumber >= 0 && questionNumber < 4) {
            answerPage = ansPages[questionNumber];
            // E.g. index 1 gives "en/ans2.htm".
            answerPage = "en/" + answerPage + ".htm";
            loadAnswer(answerPage);
        }

    }
}
