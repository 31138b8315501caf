/*
 * Holds the outcome of a password-reset mail request, a sent flag and a status message, starting
 * as not sent with an empty message.
 */
package com.example.mooodhear.object;

public class ForgetPasswordDO {
	
	private String mailStatusMessage = "";
	private boolean isMailSent = false;
	
	public String getMailStatusMessage() {
		return mailStatusMessage;
	}
	public void setMailStatusMessage(String mailStatusMessage) {
		this.mailStatusMessage = mailStatusMessage;
	}
	public boolean isMailSent() {
		return isMailSent;
	}
	public void setMailSent(boolean isMailSent) {
		this.isMailSent = isMailSent;
	}

}
