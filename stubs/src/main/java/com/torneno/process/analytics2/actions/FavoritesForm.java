/* Stand-in for the platform's favourite toggle form: the object shown and whether it is a favourite. */
package com.torneno.process.analytics2.actions;

import com.torneno.suiteapi.personalization.Group;

import org.apache.struts.action.ActionForm;

public class FavoritesForm extends ActionForm {
    private final Long id;
    private final String name;
    private final boolean favorite;

    public FavoritesForm(Group group) {
        this.id = group.getId();
        this.name = group.getGroupName();
        this.favorite = group.getFavorite();
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
