/*
 * Extends the group search form with status, message, group name and send-to name and id as text,
 * plus a Long group id. It inherits GroupFindForm's validate, so gn and gtn are still both
 * required.
 */
package com.torneno.ag.group.form;

public class NotificationsInviteGroupsToGroupForm extends GroupFindForm {

	private String _status = null;
	private String _message = null;
	private String _groupName = null;
	private Long _groupId = null;
	private String _sendToName = null;
	/**
	 * Kept as text while the group id is a Long; nothing here converts either one.
	 */
	private String _sendToId = null;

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

	public String getSendToId() {
		return _sendToId;
	}

	public void setSendToId( String sendToId_ ) {
		_sendToId = sendToId_;
	}
}
