// Stand-in for the Flow SDK's login callback (see README): charge results come back through it too.
package com.flow.sdk.overseassdk.api;

import org.json.JSONObject;

public interface FlowLoginCallback {
    void onLoginFinished(int code, JSONObject result);

    void onChargeFinished(int code, JSONObject result);
}
