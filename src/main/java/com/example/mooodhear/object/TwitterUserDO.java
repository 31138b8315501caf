/*
 * Serializable holder of a social login user's id, name, image, email and token pair, all starting
 * empty.
 */
package com.example.mooodhear.object;

import java.io.Serializable;

public class TwitterUserDO implements Serializable{
	public String UserId="";
	public String UserName="";
	public String ImageURl="";
	public String EmailId="";
	public String AccessTocken="";
	public String Social_auth_token_secret="";
}
