// Stand-in for the Flow SDK's base Application (see README): nothing to set up here.
package com.flow.sdk.overseassdk;

import android.app.Application;

public class FlowOverseasApplication extends Application {
}
