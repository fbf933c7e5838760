// In-process replacement of the Bmob SDK for this project: a date value for query comparisons.
package cn.bmob.v3.datatype;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BmobDate implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String date;

	public BmobDate(Date date) {
		this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** The date as "yyyy-MM-dd HH:mm:ss", the form of createdAt/updatedAt. */
	public String getDate() {
		return date;
	}
}
