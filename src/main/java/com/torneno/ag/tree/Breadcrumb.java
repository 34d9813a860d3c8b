package com.torneno.ag.tree;

/**
 * One step of the path from the root of a tree down to its pivot node.
 */
public class Breadcrumb extends Identifier {

	/** the data of the object this step stands for */
	private Object _data;

	public Object getData() {
		return _data;
	}

	public void setData(Object data_) {
		this._data = data_;
	}
}
