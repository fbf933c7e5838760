package com.nortavan.feelu;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.model.RelationShip;
import com.nortavan.feelu.utils.DBHelper;
import com.nortavan.feelu.utils.DBOperaHepler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.bmob.push.PushConstants;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private RegUser user(String nick) {
		RegUser u = new RegUser();
		u.setUsername(unique(nick));
		u.setNickname(nick);
		u.setInstallationId(Contants.InstallationId);
		u.save(app, new SaveListener() {
			public void onSuccess() {}
			public void onFailure(int c, String m) {}
		});
		idle();
		return u;
	}

	/** Logs in as u, as LoginActivity leaves it: the local row of type 3 gives the local id. */
	private void login(RegUser u) {
		Contants.loginUser = u;
		DBHelper db = DBOperaHepler.getInstance(app);
		db.addFriendToA(app, u, u, 3);
		u.setId(db.getAFriendByObjId(app, u.getObjectId(), u.getObjectId(), 3).getId());
	}

	/** a and b are friends on the server; each has the other in its local friend list. */
	private void friends(RegUser a, RegUser b) {
		RelationShip rs = new RelationShip();
		rs.setMaster_id(a);
		rs.setGuest_id(b);
		rs.setStatus(2);
		rs.setType(1);
		rs.save(app, new SaveListener() {
			public void onSuccess() {}
			public void onFailure(int c, String m) {}
		});
		idle();
		RegUser was = Contants.loginUser;
		login(a);
		DBOperaHepler.getInstance(app).addFriendToA(app, b, a, 1);
		login(b);
		DBOperaHepler.getInstance(app).addFriendToA(app, a, b, 1);
		Contants.loginUser = was;
	}

	/** The main screen, as the app shows it after the start (the chat is opened over it). */
	private ViewPagerActivity home() {
		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		idle();
		return main;
	}

	private ChatActivity openChat(RegUser with) throws Exception {
		Intent intent = new Intent(app, ChatActivity.class);
		intent.putExtra("user", with);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		Thread.sleep(700);
		idle();
		return chat;
	}

	private void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_et)).setText(text);
		chat.findViewById(R.id.txtv_chat_launch).performClick();
		idle();
	}

	@Test
	public void sendsTextToAFriend() throws Exception {
		RegUser a = user("阿甲"), b = user("阿乙");
		friends(a, b);
		login(a);
		home();
		ChatActivity chat = openChat(b);
		TextView launch = (TextView) chat.findViewById(R.id.txtv_chat_launch);
		send(chat, "");
		assertEquals("请输入发送内容", ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.chat_et)).setText("你好");
		assertTrue(launch.isShown());
		launch.performClick();
		idle();
		assertEquals("私信发送成功", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) chat.findViewById(R.id.listv_chat_content);
		assertEquals(1, list.getAdapter().getCount());
		List<Intent> pushes = shadowOf(app).getBroadcastIntents();
		String last = pushes.get(pushes.size() - 1).getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING);
		assertTrue(last, last.contains("你好"));
	}
}
