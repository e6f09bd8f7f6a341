// Stand-in for the Unity engine's interface (see README): the engine tells the host activity through it.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
