/*
 * Shows a text box for feedback on one task and sends the trimmed text through a TaskService built
 * with the task id that startToMe put in the intent. The submit button stays disabled while a send
 * runs. Success closes the screen, and failure re-enables the button and shows the message if
 * there is one.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.service.TaskService;

public class FeedBackActivity extends BaseActivity {
    public static void startToMe(Context context, String taskId) {
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        intent.setClass(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    private EditText et_feedback;
    private TextView tv_feedback_sub;
    private String taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        addGlobalRedView();
        // taskId is null when the starting intent has no "taskId" extra, and it is passed to
        // TaskService as it is.
        taskId = getIntent().getStringExtra("taskId");
        initView();
    }

    private void initView() {
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        tv_feedback_sub = (TextView) findViewById(R.id.tv_feedback_sub);
        tv_feedback_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first stops a second tap from sending the same feedback
                // again before the listener answers.
                tv_feedback_sub.setEnabled(false);
                String taskid = FeedBackActivity.this.taskId;
                TaskService.OnDoTaskLisener lisener = new TaskService.OnDoTaskLisener() {
                    @Override
                    public void success() {
                        finish();
                    }

                    @Override
                    public void fail(String msg) {
                        tv_feedback_sub.setEnabled(true);
                        // A null or empty message shows no toast, but the button is re-enabled
                        // anyway.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShortToastCenter(FeedBackActivity.this, msg);
                        }
                    }
                };
                TaskService taskService = new TaskService(null, FeedBackActivity.this, taskid, lisener);
                // No empty check is made here, so input of only spaces is sent as an empty string.
                // Each tap builds a new TaskService.
                taskService.start(et_feedback.getText().toString().trim());
            }
        });
    }
}
