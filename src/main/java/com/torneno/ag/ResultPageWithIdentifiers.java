package com.torneno.ag;

import com.torneno.suiteapi.common.ResultPage;

/**
 * A page of query results whose rows are identified by their ids.
 */
public class ResultPageWithIdentifiers extends ResultPage {
}
