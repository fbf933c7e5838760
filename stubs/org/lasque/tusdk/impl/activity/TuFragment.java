// Stand-in for the TuSDK camera/edit SDK: the SDK's screen type, seen by the app only as a callback argument.
package org.lasque.tusdk.impl.activity;

public class TuFragment {
}
