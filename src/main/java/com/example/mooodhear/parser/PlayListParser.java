/*
 * Exposes a Vector of PlayListDO, a status and a message through the BaseHandler getters.
 * setInputStream does no parsing, so the three fields keep their initial values of null, -1 and
 * null.
 */
package com.example.mooodhear.parser;

import com.example.mooodhear.object.PlayListDO;

import java.io.InputStream;
import java.util.Vector;

public class PlayListParser extends BaseHandler{
	private int status = -1;
	private String message;
	private Vector<PlayListDO> vecPListDOs;


	public PlayListParser(InputStream inStream){
		setInputStream(inStream);
	}

	private void setInputStream(InputStream inStream){
	}

	@Override
	public Object getData() {
		return vecPListDOs;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public Object getError() {
		return message;
	}

	@Override
	public String getMessage() {
		return message;
	}

}
