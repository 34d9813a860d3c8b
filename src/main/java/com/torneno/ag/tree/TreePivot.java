/*
 * Pairs a breadcrumb trail with a subtree and can fill breadcrumb data from an array.
 */
package com.torneno.ag.tree;

public class TreePivot {
	private Breadcrumb[] breadcrumbs;
	private TreeNode subtree;

	public Breadcrumb[] getBreadcrumbs() {
		return breadcrumbs;
	}

	public void setBreadcrumbs(Breadcrumb[] breadcrumbs) {
		this.breadcrumbs = breadcrumbs;
	}

	public TreeNode getSubtree() {
		return subtree;
	}

	public void setSubtree(TreeNode node) {
		this.subtree = node;
	}

	public void populateBreadcrumbs(Object[] data) {
		// base cases
		if (this.breadcrumbs == null)
			return;
		if (data == null)
			return;

		// Only the shorter length is filled. With 3 breadcrumbs and 5 data items, items 0 to 2 are
		// set and items 3 and 4 are ignored. Breadcrumbs past the end of the data keep their old
		// data.
		int min = breadcrumbs.length < data.length ? breadcrumbs.length : data.length;

		for (int i = 0; i < min; i++) {
			breadcrumbs[i].setData(data[i]);
		}
	}
}
