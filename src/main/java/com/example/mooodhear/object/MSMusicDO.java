/*
 * Holds two Vectors of GenresDO, one Vector of MSElementDO and a raw JSON music response string.
 * The setters store the given Vector itself, but each list getter goes through a tem or temp
 * helper that builds a new Vector from the stored one. Adding or removing items in a returned
 * Vector therefore leaves the field unchanged, though the element objects are shared.
 */
package com.example.mooodhear.object;

import java.util.Vector;

public class MSMusicDO {
    private Vector<GenresDO> genresDoArrayList = null;
    private Vector<MSElementDO> msElementDoArrayList = null;
    private Vector<GenresDO> retailPLaylistGenresDOList = null;

    /**
     * Kept as unparsed text with no link to the Vectors; setting it changes none of them.
     */
    private String jsonMusicResponse;

    public Vector<GenresDO> getGenresDoArrayList() {
        return temGenresDoArrayList();
    }

    public void setGenresDoArrayList(Vector<GenresDO> genresDoArrayList) {
        this.genresDoArrayList = genresDoArrayList;
    }

    public Vector<MSElementDO> getMsElementDoArrayList() {
        return tempMsElementDoArrayList();
    }

    public void setMsElementDoArrayList(Vector<MSElementDO> msElementDoArrayList) {
        this.msElementDoArrayList = msElementDoArrayList;
    }


    public Vector<GenresDO> getRetailPLaylistGenresDOList() {
        return  temRetailPLaylistGenresDOList();
    }

    public void setRetailPLaylistGenresDOList(Vector<GenresDO> retailPLaylistGenresDOList) {
        this.retailPLaylistGenresDOList = retailPLaylistGenresDOList;
    }

    public String getJsonMusicResponse() {
        return jsonMusicResponse;
    }

    public void setJsonMusicResponse(String jsonMusicResponse) {
        this.jsonMusicResponse = jsonMusicResponse;
    }

    /**
     * addAll reads the stored field and throws NullPointerException while it is still null, so
     * setMsElementDoArrayList must run before getMsElementDoArrayList.
     */
    public Vector<MSElementDO> tempMsElementDoArrayList()
    {
        Vector<MSElementDO> vartempMsElementDoArrayList = new Vector<>();

        vartempMsElementDoArrayList.addAll(msElementDoArrayList);
        vartempMsElementDoArrayList.addAll(msElementDoArrayList);

        return vartempMsElementDoArrayList;
    }

    /**
     * The same rule holds for genresDoArrayList, which getGenresDoArrayList reads through this
     * method.
     */
    public Vector<GenresDO> temGenresDoArrayList()
    {
        Vector<GenresDO> vartempGenresDoArrayList = new Vector<>();

        vartempGenresDoArrayList.addAll(genresDoArrayList);
        vartempGenresDoArrayList.addAll(genresDoArrayList);

        return  vartempGenresDoArrayList;
    }


    /**
     * The same rule holds for retailPLaylistGenresDOList, which getRetailPLaylistGenresDOList
     * reads through this method.
     */
    public Vector<GenresDO> temRetailPLaylistGenresDOList()
    {
        Vector<GenresDO> vartemRetailPLaylistGenresDOList = new Vector<>();

        vartemRetailPLaylistGenresDOList.addAll(retailPLaylistGenresDOList);
        vartemRetailPLaylistGenresDOList.addAll(retailPLaylistGenresDOList);

        return  vartemRetailPLaylistGenresDOList;
    }
}
