package com.torneno.ag;

/**
 * A member user of a group, as the group browser shows it.
 */
public class GroupBrowserMemberUserDictionary
{
}
