// In-process replacement of the Bmob SDK for this project: this device's row in the "_Installation" table;
// its installationId is made once per app install and kept in the preferences "bmob_installation".
package cn.bmob.v3;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class BmobInstallation extends BmobObject {
	private static final long serialVersionUID = 1L;
	private String installationId;

	public static BmobInstallation getCurrentInstallation(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("bmob_installation", Context.MODE_PRIVATE);
		String id = prefs.getString("installationId", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			prefs.edit().putString("installationId", id).commit();
		}
		BmobInstallation installation = new BmobInstallation();
		installation.installationId = id;
		installation.setObjectId(BmobStore.installationObjectId(id));
		return installation;
	}

	public static BmobQuery<BmobInstallation> getQuery() {
		return new BmobQuery<BmobInstallation>();
	}

	public String getInstallationId() {
		return installationId;
	}

	/** Stores this installation: a new row the first time, else an update of its row. */
	public void save() {
		if (getObjectId() == null) {
			setObjectId(BmobStore.installationObjectId(installationId));
		}
		if (getObjectId() == null) {
			BmobStore.save(this, null);
		} else {
			BmobStore.update(this, getObjectId(), null);
		}
	}
}
