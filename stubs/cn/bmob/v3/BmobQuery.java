// In-process replacement of the Bmob SDK for this project: queries on the in-process tables of BmobStore.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.datatype.BmobGeoPoint;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BmobQuery<T> {
	/** Each condition is {operator, column, value}. */
	private final List<Object[]> where = new ArrayList<Object[]>();
	private List<BmobQuery<T>> or;
	final List<String> include = new ArrayList<String>();
	private String[] order = new String[0];
	private int limit = 10;
	private int skip;
	private String nearKey;
	private BmobGeoPoint near;

	public void addWhereEqualTo(String key, Object value) {
		where.add(new Object[] { "=", key, value });
	}

	public void addWhereNotEqualTo(String key, Object value) {
		where.add(new Object[] { "!=", key, value });
	}

	public void addWhereGreaterThan(String key, Object value) {
		where.add(new Object[] { ">", key, value });
	}

	public void addWhereContains(String key, String value) {
		where.add(new Object[] { "contains", key, value });
	}

	public void addWhereContainedIn(String key, Collection<?> values) {
		where.add(new Object[] { "in", key, values });
	}

	public void addWhereExists(String key) {
		where.add(new Object[] { "exists", key, null });
	}

	/** Only rows with a point in key; nearest first. */
	public void addWhereNear(String key, BmobGeoPoint point) {
		nearKey = key;
		near = point;
	}

	public void addWhereWithinRadians(String key, BmobGeoPoint point, double maxDistance) {
		where.add(new Object[] { "within", key, new Object[] { point, maxDistance } });
	}

	/** Rows matching any of the queries (and this query's own conditions). */
	public void or(List<BmobQuery<T>> queries) {
		or = queries;
	}

	/** Pointer columns to fill with their rows, comma separated; "a.b" fills b inside a. */
	public void include(String keys) {
		for (String key : keys.split(",")) {
			if (key.trim().length() > 0) {
				include.add(key.trim());
			}
		}
	}

	/** Columns to sort by, comma separated; a leading "-" sorts descending. */
	public void order(String keys) {
		order = keys.split(",");
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	@SuppressWarnings("unchecked")
	public void findObjects(Context context, final FindListener<T> listener) {
		// The rows are selected at once on the calling thread and only the answer is posted to the
		// main looper; the Bmob SDK sends the query to its server instead, and the context is
		// unused here.
		Class<?> c = BmobStore.typeOf(listener, FindListener.class);
		List<T> found = null;
		String error = "no class for the query's table";
		if (c != null) {
			try {
				found = (List<T>) BmobStore.find(c, this, true);
			} catch (Exception e) {
				error = e.toString();
			}
		}
		final List<T> list = found;
		final String msg = error;
		BmobStore.post(new Runnable() {
			public void run() {
				if (list != null) {
					listener.onSuccess(list);
				} else {
					listener.onError(BmobStore.ERROR_BAD_CALL, msg);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void getObject(Context context, final String objectId, final GetListener<T> listener) {
		Class<?> c = BmobStore.typeOf(listener, GetListener.class);
		T found = null;
		String error = "no class for the query's table";
		int code = BmobStore.ERROR_BAD_CALL;
		if (c != null) {
			try {
				found = (T) BmobStore.get(c, objectId, include);
				code = BmobStore.ERROR_NOT_FOUND;
				error = "no object " + objectId + " in " + BmobStore.tableOf(c);
			} catch (Exception e) {
				error = e.toString();
			}
		}
		final T object = found;
		final String msg = error;
		final int errorCode = code;
		BmobStore.post(new Runnable() {
			public void run() {
				if (object != null) {
					listener.onSuccess(object);
				} else {
					listener.onFailure(errorCode, msg);
				}
			}
		});
	}

	/** Number of matching rows, without limit and skip. */
	public void count(Context context, Class<T> c, final CountListener listener) {
		// Counted synchronously from the in-process rows and always answered with onSuccess; the
		// Bmob SDK asks its server and can report onFailure.
		final int n = BmobStore.count(c, this);
		BmobStore.post(new Runnable() {
			public void run() {
				listener.onSuccess(n);
			}
		});
	}

	/** The matching rows, sorted; one page (skip, limit) when paged. */
	List<Map<String, Object>> select(Collection<Map<String, Object>> rows, boolean paged) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			if (matches(row)) {
				list.add(row);
			}
		}
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				for (String key : order) {
					key = key.trim();
					boolean desc = key.startsWith("-");
					if (desc) {
						key = key.substring(1);
					}
					int c = BmobQuery.compare(a.get(key), b.get(key));
					if (c != 0) {
						return desc ? -c : c;
					}
				}
				return 0;
			}
		});
		if (near != null) {
			Collections.sort(list, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Double.compare(BmobStore.radians(near, (BmobGeoPoint) a.get(nearKey)),
							BmobStore.radians(near, (BmobGeoPoint) b.get(nearKey)));
				}
			});
		}
		if (paged) {
			int from = Math.min(Math.max(skip, 0), list.size());
			list = new ArrayList<Map<String, Object>>(list.subList(from, Math.min(list.size(), from + Math.max(limit, 0))));
		}
		return list;
	}

	private boolean matches(Map<String, Object> row) {
		for (Object[] w : where) {
			if (!test((String) w[0], row.get((String) w[1]), w[2])) {
				return false;
			}
		}
		if (near != null && !(row.get(nearKey) instanceof BmobGeoPoint)) {
			return false;
		}
		if (or == null || or.isEmpty()) {
			return true;
		}
		for (BmobQuery<T> q : or) {
			if (q.matches(row)) {
				return true;
			}
		}
		return false;
	}

	private static boolean test(String op, Object v, Object arg) {
		if (op.equals("=")) {
			return same(v, arg);
		} else if (op.equals("!=")) {
			return !same(v, arg);
		} else if (op.equals(">")) {
			return v != null && arg != null && compare(v, arg) > 0;
		} else if (op.equals("contains")) {
			return v instanceof String && ((String) v).contains(String.valueOf(arg));
		} else if (op.equals("in")) {
			for (Object a : (Collection<?>) arg) {
				if (same(v, a)) {
					return true;
				}
			}
			return false;
		} else if (op.equals("exists")) {
			return v != null;
		} else {
			Object[] within = (Object[]) arg;
			return v instanceof BmobGeoPoint
					&& BmobStore.radians((BmobGeoPoint) within[0], (BmobGeoPoint) v) <= (Double) within[1];
		}
	}

	/** The comparable form of a value: a pointer or object by its objectId, a date by its text. */
	private static Object key(Object v) {
		if (v instanceof BmobStore.Pointer) {
			return ((BmobStore.Pointer) v).id;
		} else if (v instanceof BmobObject) {
			return ((BmobObject) v).getObjectId();
		} else if (v instanceof BmobDate) {
			return ((BmobDate) v).getDate();
		}
		return v;
	}

	private static boolean same(Object v, Object arg) {
		Object a = key(v);
		Object b = key(arg);
		if (a == null || b == null) {
			return a == b;
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue()) == 0;
		}
		return a.equals(b);
	}

	/** Numbers by value, other values by their text; a missing value sorts first. */
	private static int compare(Object v, Object arg) {
		Object a = key(v);
		Object b = key(arg);
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		return String.valueOf(a).compareTo(String.valueOf(b));
	}
}
