package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.PreChatForm;

/**
 * Stands in for the Zopim chat SDK's ZopimChat entry point: keeps the account key and the visitor
 * info so the stand-in chat screen can show them. Events go nowhere.
 */
public class ZopimChat {

    private static String accountKey;
    private static VisitorInfo visitorInfo;

    public static void init(String key) {
        accountKey = key;
    }

    public static String getAccountKey() {
        return accountKey;
    }

    public static void trackEvent(String event) {
    }

    public static void setVisitorInfo(VisitorInfo info) {
        visitorInfo = info;
    }

    /** The visitor last set, or null. */
    public static VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    public static class SessionConfig {

        private PreChatForm preChatForm;
        private String department;

        public SessionConfig preChatForm(PreChatForm form) {
            preChatForm = form;
            return this;
        }

        public SessionConfig department(String name) {
            department = name;
            return this;
        }

        public PreChatForm getPreChatForm() {
            return preChatForm;
        }

        public String getDepartment() {
            return department;
        }
    }
}
