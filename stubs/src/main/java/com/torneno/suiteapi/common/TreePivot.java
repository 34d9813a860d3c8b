/* Stand-in for the suite API's TreePivot: the subtree under a group. */
package com.torneno.suiteapi.common;

public class TreePivot {
    private final Tree subtree;

    public TreePivot(Tree subtree) {
        this.subtree = subtree;
    }

    public Tree getSubtree() {
        return subtree;
    }
}
