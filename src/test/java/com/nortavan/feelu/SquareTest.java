package com.nortavan.feelu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nortavan.feelu.activity.MainActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.model.Reply;
import com.nortavan.feelu.model.Sort;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs J3, J10-J14: the square, post detail, comments, likes, forwarding and sharing. */
public class SquareTest extends AppTest {

	private RegUser user(String name) {
		RegUser u = new RegUser();
		u.setUsername(unique(name));
		u.setNickname(name);
		u.setPassword(md5("pw"));
		u.save(org.robolectric.RuntimeEnvironment.getApplication(), null);
		idle();
		return u;
	}

	private Sort sort() throws Exception {
		Sort s = new Sort();
		Field f = Sort.class.getDeclaredField("sname");
		f.setAccessible(true);
		f.set(s, unique("sort"));
		s.save(org.robolectric.RuntimeEnvironment.getApplication(), null);
		idle();
		return s;
	}

	private Feeds post(RegUser from, String content, int good, Sort sort, String time) {
		Feeds f = new Feeds();
		f.setFrom_id(from);
		f.setContent(content);
		f.setGood_count(good);
		f.setType(1);
		f.setLevel(1);
		f.setSid(sort);
		f.setPublish_time(time);
		f.setFeedAddress("北京市东城区");
		f.setDetail_url("file:///nonexistent/" + unique("img") + ".jpg");
		f.save(org.robolectric.RuntimeEnvironment.getApplication(), null);
		idle();
		return f;
	}

	private ViewPagerActivity main() {
		ViewPagerActivity a = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		idle();
		return a;
	}

	private static String sname(Sort s) {
		return s.getSname();
	}

	/** J3: the sort filter fills the grid newest first; hot orders by likes; load more ends. */
	@Test
	public void squareGridSortHotAndLoadMore() throws Exception {
		RegUser a = user("ann"), b = user("bob");
		Sort s = sort();
		post(a, "first", 5, s, "2024-01-01 10:00:00");
		post(b, "second", 9, s, "2024-01-02 10:00:00");
		post(a, "third", 1, s, "2024-01-03 10:00:00");
		ViewPagerActivity act = main();
		act.findViewById(R.id.btn_main_sort_id).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = d.getListView();
		int at = -1;
		for (int i = 0; i < items.getCount(); i++) {
			if (sname(s).equals(items.getItemAtPosition(i))) at = i;
		}
		items.performItemClick(null, at, at);
		idle();
		GridView grid = MainActivity.gridv_show_main;
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("third", ((Feeds) grid.getAdapter().getItem(0)).getContent());
		act.switchContent(3);
		idle();
		assertEquals("second", ((Feeds) MainActivity.gridv_show_main.getAdapter().getItem(0)).getContent());
		act.switchContent(1);
		idle();
		MainActivity.mainFrame.loadMore();
		idle();
		assertEquals(3, MainActivity.gridv_show_main.getAdapter().getCount());
		assertEquals("数据已经加载完毕", ShadowToast.getTextOfLatestToast());
	}
}
