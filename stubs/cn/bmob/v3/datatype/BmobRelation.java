// In-process replacement of the Bmob SDK for this project: a relation column value (nothing fills one here).
package cn.bmob.v3.datatype;

import java.io.Serializable;

public class BmobRelation implements Serializable {
	private static final long serialVersionUID = 1L;
}
