/*
 * Builds the choices for a group-type input: getItems fetches every group type from the service
 * found for the context, skips ids in the omitted set, and makes one item per remaining type, with
 * the name as both value and label.
 */
package com.torneno.ag.util;

import com.torneno.ag.constant.Constants;
import com.torneno.asi.enumerations.EnumerationBuilder;
import com.torneno.asi.taglib.InputItem;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.GroupTypeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupTypeEnumeration implements EnumerationBuilder {

  public InputItem[] getItems(ServiceContext ctx) {
    GroupTypeService gts =  ServiceLocator.getGroupTypeService(ctx);
    GroupType gt[] = gts.getAllGroupTypes();
    List<InputItem> itemsList = new ArrayList<InputItem>();
    for(GroupType element : gt){
      Long gtId = element.getId();
      if (!OMITTED_GROUP_TYPES.contains(gtId)) {
        InputItem anInputItem = new InputItem();
        anInputItem.setValue(element.getGroupTypeName());
        anInputItem.setLabel(element.getGroupTypeName());
        itemsList.add(anInputItem);
      }
    }
    // The items are sorted only after filtering, so the array comes back in label order, not
    // service order.
    Collections.sort(itemsList, InputItem.LABEL_ALPHABETICAL_ORDER);
    return itemsList.toArray(new InputItem[itemsList.size()]);
  }

  /**
   * Filled once by the static block when the class loads; getItems only reads it.
   */
  private static Set<Long> OMITTED_GROUP_TYPES = new HashSet<Long>();
  static {
    OMITTED_GROUP_TYPES.add(Constants.GROUP_TYPE_DEPARTMENTS);
    OMITTED_GROUP_TYPES.add(Constants.GROUP_TYPE_TEAM);
  }

}
