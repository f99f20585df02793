package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;

/**
 * Stands in for the Zopim chat SDK's chat screen: a plain screen that shows the visitor set through
 * ZopimChat.setVisitorInfo and the department of the session it was started with. No chat service is reached.
 */
public class ZopimChatActivity extends Activity {

    private static ZopimChat.SessionConfig session;

    /** Opens the chat screen in a new task with the given session settings. */
    public static void startActivity(Context context, ZopimChat.SessionConfig config) {
        session = config;
        context.startActivity(new Intent(context, ZopimChatActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VisitorInfo visitor = ZopimChat.getVisitorInfo();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(text("Live chat"));
        layout.addView(text("Name: " + (visitor == null || visitor.getName() == null ? "" : visitor.getName())));
        layout.addView(text("Email: " + (visitor == null || visitor.getEmail() == null ? "" : visitor.getEmail())));
        layout.addView(text("Department: " + (session == null || session.getDepartment() == null ? "" : session.getDepartment())));
        setContentView(layout);
    }

    private TextView text(String s) {
        TextView tv = new TextView(this);
        tv.setText(s);
        return tv;
    }
}
