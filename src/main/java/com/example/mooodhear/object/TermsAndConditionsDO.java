/*
 * Holds the parsed fields together with a JSON response string. Only content can be read back,
 * which TermsAndConditionModel does when it stores the page's HTML.
 */
package com.example.mooodhear.object;

/**
 * The terms and conditions page from the CMS.
 */
public class TermsAndConditionsDO {

    private String id;
    private String name;
    private String content;
    private String jsonTermsAndConditionsResponse;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null until setContent runs; the model saves this value to preferences as it is.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setJsonTermsAndConditionsResponse(String jsonTermsAndConditionsResponse) {
        this.jsonTermsAndConditionsResponse = jsonTermsAndConditionsResponse;
    }
}
