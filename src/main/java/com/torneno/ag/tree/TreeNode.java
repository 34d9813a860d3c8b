package com.torneno.ag.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for storing tree node information as a tree.
 */
public class TreeNode extends Identifier {

	/** this very node's children */
	private TreeNode[] _children;
	/** this very node's data */
	private Object _nodeData;

	/**
	 * Ids come in pre-order: this node first, then each child's whole subtree in array order.
	 */
	public Long[] retrieveTreeIds() {
		List temp = this.retrieveTreeIdList();
		return (Long[]) temp.toArray(new Long[0]);
	}

	private List retrieveTreeIdList() {
		List temp = new ArrayList();

		temp.add(this.id);

		if (_children != null) {

			for (int i = 0; i < _children.length; i++) {
				temp.addAll(_children[i].retrieveTreeIdList());
			}
			/*
			 * ...otherwise you have no children and the recursion is done
			 */
		}

		return temp;
	}

	/**
	 * Takes the data array provided and fills in the TreeNode data with it. Also
	 * populates the children of this node if they exist.
	 *
	 * @param data_
	 *          array of node data to be inserted into the nodes, in pre-order.
	 */
	public void populateTree(Object[] data_) {

		/* base case of provided data being null */
		if (data_ == null) {
			return;
		}

		// Copied into a mutable list because the recursion consumes values from the front.
		List list = new ArrayList();

		for (int i = 0; i < data_.length; i++) {
			list.add(data_[i]);
		}

		populateTreeFromList(list);

	}

	/**
	 * All nodes share one list. Each node takes and removes the head, then passes the rest to its
	 * children in order. E.g. a root with children A and B and data [r, a, b, x] gives root=r,
	 * A=a, B=b, and x is ignored.
	 */
	private void populateTreeFromList(List data_) {
		/*
		 * base case of inserting into a leaf that has no subleaves and thus had no
		 * recursion
		 */
		if (data_.isEmpty()) {
			return;
		}

		_nodeData = data_.get(0);
		data_.remove(0);

		// Once the data runs out, the remaining nodes keep their previous data.
		if (data_.isEmpty()) {
			return;
		}

		if (_children != null) {

			for (int i = 0; i < _children.length; i++) {
				_children[i].populateTreeFromList(data_);
			}
		}
	}

	/* Accessor Functions */

	public TreeNode[] getChildren() {
		return _children;
	}

	public Object getNodeData() {
		return _nodeData;
	}

	/* Mutator Functions */

	public void setChildren(TreeNode[] nodes_) {
		this._children = nodes_;
	}

	public void setNodeData(Object object_) {
		this._nodeData = object_;
	}

}
