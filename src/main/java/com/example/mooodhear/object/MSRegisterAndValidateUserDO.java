/*
 * A mutable holder for user registration and validation results: sign-in count, auth token,
 * remaining music time in days, hours and minutes, device id, username, user id and a sync flag.
 * Integer fields start at -1 and strings at empty, so a getter returns -1 or an empty string until
 * its setter runs.
 */
package com.example.mooodhear.object;

public class MSRegisterAndValidateUserDO {
  
    /**
     * These are boxed Integers, so a setter may store null, which replaces the -1 default and
     * makes auto-unboxing at a caller throw NullPointerException.
     */
    private Integer sign_in_count  = -1;
    private String auth_tocken = "";
    /**
     * The remaining time is kept as three separate fields that nothing here combines or
     * normalises, so 1 day and 30 hours are stored exactly as given.
     */
    private Integer remaining_music_Day =  -1;
    private Integer remaining_music_Hours =  -1;
    private Integer remaining_music_Minutes =  -1;
    private Integer device_id = -1;
    private String username = "";
	private Integer id = -1;
    /**
     * Left without an initialiser, so it takes Java's default of false.
     */
    private boolean sync;
	public  MSRegisterAndValidateUserDO(){
		
	}
	
    public Integer getDevice_id() {
		return device_id;
	}
	public void setDevice_id(Integer device_id) {
		this.device_id = device_id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
    public boolean isSync() {
		return sync;
	}
	public void setSync(boolean sync) {
		this.sync = sync;
	}
	public Integer getSign_in_count() {
		return sign_in_count;
	}
	public void setSign_in_count(Integer sign_in_count) {
		this.sign_in_count = sign_in_count;
	}
	public String getAuth_tocken() {
        return auth_tocken;
    }
    public void setAuth_tocken(String auth_tocken) {
        this.auth_tocken = auth_tocken;
    }
	public Integer getRemaining_music_Day() {
		return remaining_music_Day;
	}
	public void setRemaining_music_Day(Integer remaining_music_Day) {
		this.remaining_music_Day = remaining_music_Day;
	}
	public Integer getRemaining_music_Hours() {
		return remaining_music_Hours;
	}
	public void setRemaining_music_Hours(Integer remaining_music_Hours) {
		this.remaining_music_Hours = remaining_music_Hours;
	}
	public Integer getRemaining_music_Minutes() {
		return remaining_music_Minutes;
	}
	public void setRemaining_music_Minutes(Integer remaining_music_Minutes) {
		this.remaining_music_Minutes = remaining_music_Minutes;
	}
    
}
