/*
 * A mutable holder for one genre entry of a mix: numeric ids, a mood-board value, a program id,
 * and an element name and address. Every field starts null, and the getters return null until the
 * matching setter runs.
 */
package com.example.mooodhear.object;

public class MSMixPlayListGenerDO {

    private Integer id = null;
    /**
     * The fields are boxed Integers, so null means not set and is kept apart from any number a
     * caller stores, including 0.
     */
    private Integer moodBoardValue = null;
    private Integer mixPlayListGenerId = null;
    private Integer mixGenerId = null;
    private Integer mixPlayListId = null;
    /**
     * programId is a String, unlike the Integer ids, so it is kept as text exactly as set.
     */
    private String programId = null;
    private String elementAddress = null;

	public String getElementAddress() {
		return elementAddress;
	}

	public void setElementAddress(String elementAddress) {
		this.elementAddress = elementAddress;
	}

	public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMoodBoardValue() {
        return moodBoardValue;
    }

    public void setMoodBoardValue(Integer moodBoardValue) {
        this.moodBoardValue = moodBoardValue;
    }

    public Integer getMixPlayListGenerId() {
        return mixPlayListGenerId;
    }

    public void setMixPlayListGenerId(Integer mixPlayListGenerId) {
        this.mixPlayListGenerId = mixPlayListGenerId;
    }

    public Integer getMixGenerId() {
        return mixGenerId;
    }

    public void setMixGenerId(Integer mixGenerId) {
        this.mixGenerId = mixGenerId;
    }

    public Integer getMixPlayListId() {
        return mixPlayListId;
    }

    public void setMixPlayListId(Integer mixPlayListId) {
        this.mixPlayListId = mixPlayListId;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    /**
     * Declared after the accessors but treated like the rest: with no initialiser it is null until
     * setElementName runs.
     */
    private String elementName;

}
