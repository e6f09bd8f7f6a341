// Stand-in for the Flow SDK's result callback (see README).
package com.flow.sdk.overseassdk.api;

import org.json.JSONObject;

public interface FlowSdkCallback {
    void onFinished(int code, JSONObject result);
}
