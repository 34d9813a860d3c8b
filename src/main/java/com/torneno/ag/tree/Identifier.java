package com.torneno.ag.tree;

/**
 * Base class for tree elements that are identified by an id.
 */
public class Identifier {

	/** the id of the object this element stands for */
	protected Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id_) {
		this.id = id_;
	}
}
