// In-process replacement of the Bmob SDK for this project: names of the push broadcast.
package cn.bmob.push;

public class PushConstants {
	/** Action of the broadcast that delivers a push message to this device. */
	public static final String ACTION_MESSAGE = "cn.bmob.push.action.MESSAGE";
	/** Extra holding the pushed JSON text. */
	public static final String EXTRA_PUSH_MESSAGE_STRING = "msg";
}
