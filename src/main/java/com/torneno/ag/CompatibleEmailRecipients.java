package com.torneno.ag;

/**
 * A set of email recipients that can be sent one and the same message.
 */
public class CompatibleEmailRecipients
{
}
