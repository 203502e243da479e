/*
 * Stand-in for a class of the ad SDK, which is not served: it takes the calls and does nothing.
 */
package com.xmiles.sceneadsdk.d;

public class b {

    public static void a(int i) {
    }
}
