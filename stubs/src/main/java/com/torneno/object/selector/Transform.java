/* Stand-in for the platform's object selector transform; this module only passes it on. */
package com.torneno.object.selector;

public class Transform {
}
