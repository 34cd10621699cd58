/*
 * Shows a portrait-locked list of four FAQ questions, read from string resources and displayed
 * through FaqAdapter. Tapping a row opens Activity_faq_detail and passes the row index under the
 * "FAQ_QN" extra. The detail screen maps that index to an answer page by position, so the order in
 * which questions are added here must match its answer order.
 */
package com.norritec.faq;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.sdrefresh.R;

import java.util.ArrayList;

public class Activity_faq extends AppCompatActivity {

    Context context = this;
    FaqAdapter adapter;
    ListView listView;
    ArrayList<String> questions = new ArrayList<>();


    public void initListView() {
        listView = findViewById(R.id.listView1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must run after setContentView, because findViewById searches the inflated layout; called
        // earlier, listView would be null when setAdapter runs below.
        initListView();


        questions.add(getString(R.string.Q1_FAQ));
        questions.add(getString(R.string.Q2_FAQ));
        questions.add(getString(R.string.Q3_FAQ));
        questions.add(getString(R.string.Q4_FAQ));

        adapter = new FaqAdapter(context, questions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) //user press a row
            {

                Bundle bundle = new Bundle();
                // position is the zero-based row, e.g. tapping the third question sends 2, which
                // the detail screen turns into its third answer page.
                bundle.putInt("FAQ_QN", position);
                Intent intent = new Intent(context, Activity_faq_detail.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }
}
