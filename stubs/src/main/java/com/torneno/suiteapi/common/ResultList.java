/* Stand-in for the suite API's ResultList (type only). */
package com.torneno.suiteapi.common;

public class ResultList {
}
