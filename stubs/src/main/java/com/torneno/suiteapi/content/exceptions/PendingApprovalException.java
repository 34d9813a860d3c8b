/* Stand-in for the platform's content PendingApprovalException (unchecked here). */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class PendingApprovalException extends AppianException {
    public PendingApprovalException() {
    }

    public PendingApprovalException(String message) {
        super(message);
    }
}
