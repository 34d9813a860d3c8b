/* Stand-in for the platform's search component: marks the forms a search page fills. */
package com.torneno.asi.components.search;

public interface SearchableForm {
}
