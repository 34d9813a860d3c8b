/*
 * Extends UserFindForm with status, message, group name, send-to name and sender name as text,
 * plus a Long group id. One bean thus holds both the inherited user search fields and these. Every
 * added field starts null and each setter stores its argument unchanged.
 */
package com.torneno.ag.group.form;

import com.torneno.ag.user.form.UserFindForm;

public class NotificationsInviteUsersToGroupForm extends UserFindForm {
    private String _status = null;
    private String _message = null;
    private String _groupName = null;
    private Long   _groupId = null;
    private String _sendToName = null;
    private String _senderName = null;

    public String getStatus() {
        return _status;
    }
    
    public void setStatus( String status_ ) {
        _status = status_;
    }

    public String getMessage() {
        return _message;
    }
    
    public void setMessage( String message_ ) {
        _message = message_;
    }

    public String getGroupName() {
        return _groupName;
    }
    
    public void setGroupName( String groupName_ ) {
        _groupName = groupName_;
    }

    public Long getGroupId() {
        return _groupId;
    }
    
    public void setGroupId( Long groupId_ ) {
        _groupId = groupId_;
    }

    public String getSendToName() {
        return _sendToName;
    }
    
    public void setSendToName( String sendToName_ ) {
        _sendToName = sendToName_;
    }
    
    public String getSenderName() {
        return _senderName;
    }
    
    public void setSenderName( String senderName_ ) {
        _senderName = senderName_;
    }
}
