// In-process replacement of the Bmob SDK for this project: base of stored rows; writes go to BmobStore.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.io.Serializable;
import java.util.List;

public class BmobObject implements Serializable {
	private static final long serialVersionUID = 1L;
	String objectId;
	String createdAt;
	String updatedAt;
	String tableName;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void save(Context context, SaveListener listener) {
		BmobStore.save(this, listener);
	}

	public void update(Context context) {
		BmobStore.update(this, objectId, null);
	}

	public void update(Context context, UpdateListener listener) {
		BmobStore.update(this, objectId, listener);
	}

	public void update(Context context, String objectId, UpdateListener listener) {
		BmobStore.update(this, objectId, listener);
	}

	public void delete(Context context) {
		BmobStore.delete(this, objectId, null);
	}

	public void delete(Context context, DeleteListener listener) {
		BmobStore.delete(this, objectId, listener);
	}

	public void delete(Context context, String objectId, DeleteListener listener) {
		BmobStore.delete(this, objectId, listener);
	}

	/** Saves every object of the list, then calls listener.onSuccess once. */
	public void insertBatch(Context context, List<BmobObject> objects, final SaveListener listener) {
		for (BmobObject object : objects) {
			BmobStore.save(object, null);
		}
		// Every save here succeeds and onSuccess is always posted, with no failure path; the Bmob
		// SDK sends the batch to its server and can answer with onFailure.
		BmobStore.post(new Runnable() {
			public void run() {
				listener.onSuccess();
			}
		});
	}
}
