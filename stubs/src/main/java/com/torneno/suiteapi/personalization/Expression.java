/* Stand-in for the suite API's rule Expression: its conditions. */
package com.torneno.suiteapi.personalization;

public class Expression {
    private Condition[] conditions;

    public Condition[] getConditions() {
        return conditions;
    }

    public void setConditions(Condition[] conditions) {
        this.conditions = conditions;
    }
}
