// In-process replacement of the Bmob SDK for this project: callback of BmobRealTimeData.
package cn.bmob.v3.listener;

import org.json.JSONObject;

public interface ValueEventListener {
	void onConnectCompleted();

	/** data is {"tableName": table, "data": the changed row}. */
	void onDataChange(JSONObject data);
}
