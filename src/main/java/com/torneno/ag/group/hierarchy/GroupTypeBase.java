/*
 * Plain generic node used for the synthetic group-type root.
 */
package com.torneno.ag.group.hierarchy;

import com.torneno.asi.components.hierarchy.beans.GenericNode;

public class GroupTypeBase extends GenericNode {
}
