// In-process replacement of the Bmob SDK for this project: the tables, rows kept as copies, realtime events,
// and every callback posted to the main looper.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.datatype.BmobGeoPoint;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.ValueEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class BmobStore {
	static final int ERROR_NOT_FOUND = 2;
	static final int ERROR_BAD_CALL = 3;
	private static final String ID_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random random = new Random();
	/** table name -> objectId -> row (column -> value) */
	private static final Map<String, Map<String, Map<String, Object>>> tables = new HashMap<String, Map<String, Map<String, Object>>>();
	private static final List<BmobRealTimeData> realtime = new ArrayList<BmobRealTimeData>();

	/** A pointer column value: the table and objectId of the row it points at. */
	static final class Pointer implements Serializable {
		private static final long serialVersionUID = 1L;
		final String table;
		final String id;

		Pointer(String table, String id) {
			this.table = table;
			this.id = id;
		}
	}

	private BmobStore() {
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/**
	 * Timestamps come from this device's clock in its default time zone; in Bmob the server sets
	 * createdAt and updatedAt.
	 */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * objectIds are made here on the device from ten random letters and digits; in Bmob the server
	 * assigns them.
	 */
	private static String newId() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			sb.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
		}
		return sb.toString();
	}

	static String tableOf(Class<?> c) {
		return BmobInstallation.class.isAssignableFrom(c) ? "_Installation" : c.getSimpleName();
	}

	private static String tableOf(BmobObject o) {
		return o.tableName != null ? o.tableName : tableOf(o.getClass());
	}

	private static Map<String, Map<String, Object>> table(String name) {
		Map<String, Map<String, Object>> t = tables.get(name);
		if (t == null) {
			t = new LinkedHashMap<String, Map<String, Object>>();
			tables.put(name, t);
		}
		return t;
	}

	/** The class's stored fields, from the class up to (not including) BmobObject. */
	private static List<Field> fields(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		for (; c != null && c != BmobObject.class && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	/** A copy of a value, so that neither the caller nor the store sees the other's later changes. */
	private static Object copy(Object v) {
		if (v == null || v instanceof String || v instanceof Number || v instanceof Boolean
				|| v instanceof Character || v instanceof Pointer || !(v instanceof Serializable)) {
			return v;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(v);
			out.close();
			return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			return v;
		}
	}

	/** The object's non-null fields as column values; a BmobObject becomes a Pointer to its row. */
	private static Map<String, Object> values(BmobObject o) {
		Map<String, Object> row = new HashMap<String, Object>();
		for (Field f : fields(o.getClass())) {
			Object v;
			try {
				v = f.get(o);
			} catch (IllegalAccessException e) {
				continue;
			}
			if (v instanceof BmobObject) {
				BmobObject ref = (BmobObject) v;
				v = ref.objectId == null ? null : new Pointer(tableOf(ref), ref.objectId);
			} else {
				v = copy(v);
			}
			if (v != null) {
				row.put(f.getName(), v);
			}
		}
		return row;
	}

	static void save(BmobObject o, final SaveListener listener) {
		synchronized (BmobStore.class) {
			String name = tableOf(o);
			Map<String, Object> row = values(o);
			o.objectId = newId();
			o.createdAt = now();
			o.updatedAt = o.createdAt;
			row.put("objectId", o.objectId);
			row.put("createdAt", o.createdAt);
			row.put("updatedAt", o.updatedAt);
			table(name).put(o.objectId, row);
			changed(name, row);
		}
		if (listener != null) {
			post(new Runnable() {
				public void run() {
					listener.onSuccess();
				}
			});
		}
	}

	static void update(BmobObject o, final String objectId, final UpdateListener listener) {
		final String name = tableOf(o);
		final boolean found;
		synchronized (BmobStore.class) {
			Map<String, Object> row = objectId == null ? null : table(name).get(objectId);
			found = row != null;
			if (found) {
				row.putAll(values(o));
				o.updatedAt = now();
				row.put("updatedAt", o.updatedAt);
				changed(name, row);
			}
		}
		if (listener != null) {
			post(new Runnable() {
				public void run() {
					if (found) {
						listener.onSuccess();
					} else {
						listener.onFailure(ERROR_NOT_FOUND, "no object " + objectId + " in " + name);
					}
				}
			});
		}
	}

	static void delete(BmobObject o, final String objectId, final DeleteListener listener) {
		final String name = tableOf(o);
		final boolean found;
		synchronized (BmobStore.class) {
			found = objectId != null && table(name).remove(objectId) != null;
		}
		if (listener != null) {
			post(new Runnable() {
				public void run() {
					if (found) {
						listener.onSuccess();
					} else {
						listener.onFailure(ERROR_NOT_FOUND, "no object " + objectId + " in " + name);
					}
				}
			});
		}
	}

	/** Rows of c's table that the query matches, as new instances of c (one page when paged). */
	static synchronized <T> List<T> find(Class<T> c, BmobQuery<?> q, boolean paged) throws Exception {
		List<T> list = new ArrayList<T>();
		for (Map<String, Object> row : q.select(table(tableOf(c)).values(), paged)) {
			list.add(object(c, row, q.include));
		}
		return list;
	}

	static synchronized int count(Class<?> c, BmobQuery<?> q) {
		return q.select(table(tableOf(c)).values(), false).size();
	}

	/** The row with this objectId as a new instance of c, or null. */
	static synchronized <T> T get(Class<T> c, String objectId, List<String> include) throws Exception {
		Map<String, Object> row = table(tableOf(c)).get(objectId);
		return row == null ? null : object(c, row, include);
	}

	/** objectId of the stored installation with this installationId, or null. */
	static synchronized String installationObjectId(String installationId) {
		for (Map<String, Object> row : table("_Installation").values()) {
			if (installationId.equals(row.get("installationId"))) {
				return (String) row.get("objectId");
			}
		}
		return null;
	}

	/** Whether the query (null: all) matches a stored installation with this installationId. */
	static synchronized boolean pushReaches(BmobQuery<?> q, String installationId) {
		Collection<Map<String, Object>> rows = table("_Installation").values();
		for (Map<String, Object> row : q == null ? rows : q.select(rows, false)) {
			if (installationId.equals(row.get("installationId"))) {
				return true;
			}
		}
		return false;
	}

	/** The type argument the listener's class gives to base (FindListener<Feeds> gives Feeds), or null. */
	static Class<?> typeOf(Object listener, Class<?> base) {
		Class<?> c = listener.getClass();
		while (c != null && c.getSuperclass() != base) {
			c = c.getSuperclass();
		}
		if (c != null) {
			Type t = c.getGenericSuperclass();
			if (t instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					return (Class<?>) arg;
				}
			}
		}
		return null;
	}

	private static <T> T newInstance(Class<T> c) throws Exception {
		Constructor<T> k = c.getDeclaredConstructor();
		k.setAccessible(true);
		return k.newInstance();
	}

	/** A new instance of c filled from the row; pointers named in include (paths "a", "a.b") are filled too. */
	@SuppressWarnings("unchecked")
	private static <T> T object(Class<T> c, Map<String, Object> row, List<String> include) throws Exception {
		T o = newInstance(c);
		BmobObject b = (BmobObject) o;
		b.objectId = (String) row.get("objectId");
		b.createdAt = (String) row.get("createdAt");
		b.updatedAt = (String) row.get("updatedAt");
		for (Field f : fields(c)) {
			Object v = row.get(f.getName());
			if (v == null) {
				continue;
			}
			if (v instanceof Pointer) {
				if (!BmobObject.class.isAssignableFrom(f.getType())) {
					continue;
				}
				Pointer p = (Pointer) v;
				Map<String, Object> target = include.contains(f.getName()) ? table(p.table).get(p.id) : null;
				if (target != null) {
					List<String> sub = new ArrayList<String>();
					for (String path : include) {
						if (path.startsWith(f.getName() + ".")) {
							sub.add(path.substring(f.getName().length() + 1));
						}
					}
					v = object(f.getType(), target, sub);
				} else {
					BmobObject ref = (BmobObject) newInstance(f.getType());
					ref.objectId = p.id;
					v = ref;
				}
			} else {
				v = convert(copy(v), f.getType());
			}
			try {
				if (v != null) {
					f.set(o, v);
				}
			} catch (IllegalArgumentException e) {
				// a column whose stored value does not fit this class's field stays unset
			}
		}
		return o;
	}

	private static Object convert(Object v, Class<?> t) {
		if (v instanceof Number && !t.isInstance(v)) {
			Number n = (Number) v;
			if (t == int.class || t == Integer.class) return n.intValue();
			if (t == long.class || t == Long.class) return n.longValue();
			if (t == double.class || t == Double.class) return n.doubleValue();
			if (t == float.class || t == Float.class) return n.floatValue();
			if (t == short.class || t == Short.class) return n.shortValue();
			if (t == byte.class || t == Byte.class) return n.byteValue();
		}
		if (t == String.class && !(v instanceof String)) {
			return String.valueOf(v);
		}
		return v;
	}

	/** Great-circle distance between two points, in radians. */
	static double radians(BmobGeoPoint a, BmobGeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** The row as JSON: pointers, points, files and dates as {"__type": ...} objects. */
	static JSONObject json(Map<String, Object> row) {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> e : row.entrySet()) {
			Object v = e.getValue();
			try {
				if (v instanceof Pointer) {
					v = new JSONObject().put("__type", "Pointer").put("className", ((Pointer) v).table)
							.put("objectId", ((Pointer) v).id);
				} else if (v instanceof BmobGeoPoint) {
					v = new JSONObject().put("__type", "GeoPoint").put("latitude", ((BmobGeoPoint) v).getLatitude())
							.put("longitude", ((BmobGeoPoint) v).getLongitude());
				} else if (v instanceof BmobFile) {
					v = new JSONObject().put("__type", "File").put("url", ((BmobFile) v).getUrl());
				} else if (v instanceof BmobDate) {
					v = new JSONObject().put("__type", "Date").put("iso", ((BmobDate) v).getDate());
				} else if (!(v instanceof String || v instanceof Number || v instanceof Boolean)) {
					continue;
				}
				json.put(e.getKey(), v);
			} catch (JSONException ex) {
				// a value JSON cannot hold (NaN) is left out
			}
		}
		return json;
	}

	static synchronized void listen(BmobRealTimeData data) {
		if (!realtime.contains(data)) {
			realtime.add(data);
		}
	}

	/** Tells each realtime listener subscribed to the table about the written row. */
	private static void changed(String name, Map<String, Object> row) {
		for (BmobRealTimeData data : realtime) {
			if (data.listener != null && data.tables.contains(name)) {
				final ValueEventListener listener = data.listener;
				final JSONObject event = new JSONObject();
				try {
					event.put("tableName", name);
					event.put("data", json(row));
				} catch (JSONException e) {
					continue;
				}
				post(new Runnable() {
					public void run() {
						listener.onDataChange(event);
					}
				});
			}
		}
	}
}
