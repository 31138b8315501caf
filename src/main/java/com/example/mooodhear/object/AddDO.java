/*
 * A serializable pair of a name and a URL, both empty strings by default.
 */
package com.example.mooodhear.object;

import java.io.Serializable;

public class AddDO  implements Serializable {
    public String name = "";
    public String url = "";

    public AddDO() {
    }
}
