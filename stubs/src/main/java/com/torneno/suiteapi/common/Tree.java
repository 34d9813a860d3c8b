/* Stand-in for the suite API's Tree: a group and its child groups. */
package com.torneno.suiteapi.common;

public class Tree {
    private final Long id;
    private final String name;
    private final Tree[] children;

    public Tree(Long id, String name, Tree[] children) {
        this.id = id;
        this.name = name;
        this.children = children;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Tree[] getChildren() {
        return children;
    }
}
