/*
 * Turns a music catalogue response into one MSMusicDO holding three lists: genres, elements and
 * retail playlist groups, each entry carrying its own PlayListDO vector. All parsing runs inside
 * the constructor, either straight from a JSON string or after reading and logging an InputStream,
 * so getData, getStatus, getError and getMessage only report what that single pass left behind.
 * status starts at -1 and message at null, and both are set from status_code and status_message
 * before any catalogue content is read. A JSONException anywhere stops the pass and keeps whatever
 * was already attached to msMusicDO. It also fills message through checkForErrorMessage, but only
 * when no status message was read.
 */
package com.example.mooodhear.parser;

import com.example.mooodhear.object.GenresDO;
import com.example.mooodhear.object.MSElementDO;
import com.example.mooodhear.object.MSMusicDO;
import com.example.mooodhear.object.PlayListDO;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSGetMusicParser extends BaseHandler {

	/**
	 * Stays -1 when parsing fails before status_code is read.
	 */
	private int status = -1;
	private String message;
	private MSMusicDO msMusicDO;

	/**
	 * Accumulates one GenresDO per entry of music.genres and is passed to msMusicDO only after the
	 * whole array has parsed.
	 */
	private Vector<GenresDO> genresDoVector = new Vector<GenresDO>();
	private Vector<MSElementDO> msElementDoVector = new Vector<MSElementDO>();
	/**
	 * Groups from music.retail_playlists are built as GenresDO so they share the genre shape of
	 * id, name and a playlist vector.
	 */
	private Vector<GenresDO> retailPLayListGenres = new Vector<GenresDO>();

	//inputstream is being passed
	public MSGetMusicParser(InputStream inputStream) {
		// Reads and logs the whole stream, then parses it, so the object is fully populated as
		// soon as the constructor returns.
		setInputStream(inputStream);
	}

	//JSON data is being set as data
	public MSGetMusicParser(String data) {
		// Parses the string immediately; this path reads no stream and logs no response.
		setJsonData(data);
	}
	//this JSON data has been set
	private void setJsonData(String data) {
		// Declared outside the try so the catch block can still pass it to checkForErrorMessage;
		// it stays null when the text is not valid JSON.
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(data);
			status = string2Int(jObject.getString("status_code"));
			// status_message is required: a missing key throws here, leaving status set but
			// message null until the catch supplies one.
			message = jObject.getString("status_message");

			// Without a non-null music object msMusicDO stays null, so getData returns null even
			// though status and message were read.
			if (jObject.has("music")&& !jObject.isNull("music")) {
				msMusicDO = new MSMusicDO();
				JSONObject musicObject = jObject.getJSONObject("music");

				if (musicObject.has("genres")&&!musicObject.isNull("genres")) {
					JSONArray genresArray = musicObject.getJSONArray("genres");
					
					// An empty genres array builds nothing and calls no setter on msMusicDO.
					if(genresArray.length() == 0)
                		;// do nothing
					else{
					JSONObject genresObject = null;
					// Each genre is added even when id, name or playlists are absent; only keys
					// that are present and non-null reach a setter.
					for (int i = 0; i < genresArray.length(); i++) {
						genresObject = genresArray.getJSONObject(i);

						GenresDO genresDO = new GenresDO();

						if (genresObject.has("id")&&!genresObject.isNull("id")) {
							// The id is read as a number and stored as its decimal string, so 12
							// becomes "12".
							genresDO.setId(String.valueOf(genresObject.getInt("id")));
						}
						if (genresObject.has("name")&&!genresObject.isNull("name")) {
							genresDO.setName(genresObject.getString("name"));
						}
						
						if (genresObject.has("playlists")&&!genresObject.isNull("playlists")) {
							JSONArray playListArray = genresObject.getJSONArray("playlists");
							
							if(playListArray.length() == 0)
		                		;// do nothing
							else{
							
							Vector<PlayListDO> playlistVector = new Vector<PlayListDO>();
							
							for (int pl = 0; pl < playListArray.length(); pl++) {
								JSONObject plObject = playListArray.getJSONObject(pl);
								PlayListDO playlistDO = new PlayListDO();
								// The page number is the genre's index, not the playlist's: every
								// playlist of the third genre gets page 2.
								playlistDO.setPageNo(i);
								if (plObject.has("id")&&!plObject.isNull("id")) {
									playlistDO.setId(plObject.getInt("id"));
								}
								if (plObject.has("name")&&!plObject.isNull("name")) {
									playlistDO.setName(plObject.getString("name"));
								}
								if (plObject.has("mix_genre_id")&&!plObject.isNull("mix_genre_id")) {
									playlistDO.setMixGenreId(String.valueOf(plObject.getInt("mix_genre_id")));
								}
								if (plObject.has("mix_playlist_id")&&!plObject.isNull("mix_playlist_id")) {
									playlistDO.setMixPlaylistId(String.valueOf(plObject.getInt("mix_playlist_id")));
								}
								if (plObject.has("description")&&!plObject.isNull("description")) {
									playlistDO.setDescription(plObject.getString("description"));
								}
								if (plObject.has("artwork_url")&&!plObject.isNull("artwork_url")) {
									playlistDO.setArtworkURL(plObject.getString("artwork_url"));
								}
								if (plObject.has("lock")&&!plObject.isNull("lock")) {
									playlistDO.setLock(plObject.getBoolean("lock"));
								}
								if (plObject.has("retail_category_id")&&!plObject.isNull("retail_category_id")) {
									playlistDO.setRetail_category_id(plObject.getInt("retail_category_id"));
								}
								if (plObject.has("genre_id")&&!plObject.isNull("genre_id")) {
									playlistDO.setGenre_id(plObject.getInt("genre_id"));
								}
								playlistVector.add(playlistDO);
							}
							// Only reached with at least one playlist; a genre with an empty or
							// missing playlists array never calls setPlayListDo.
							genresDO.setPlayListDo(playlistVector);
						}
						}
						genresDoVector.add(genresDO);
						
					}
					// Set once, after every genre has parsed; a failure inside the loop leaves
					// msMusicDO without this list.
					msMusicDO.setGenresDoArrayList(genresDoVector);
				}
				}
				if (musicObject.has("elements")&&!musicObject.isNull("elements")) {
					JSONArray elementsArray = musicObject.getJSONArray("elements");
					if(elementsArray.length() == 0)
                		;// do nothing
					else
					{
					JSONObject elementsObject = null;
					for (int i = 0; i < elementsArray.length(); i++) {
						elementsObject = elementsArray.getJSONObject(i);
						MSElementDO elementDO = new MSElementDO();

						if (elementsObject.has("id")&&!elementsObject.isNull("id")) {
							elementDO.setId(elementsObject.getInt("id"));
						}
						if (elementsObject.has("name")&&!elementsObject.isNull("name")) {
							elementDO.setName(elementsObject.getString("name"));
						}
						if (elementsObject.has("playlists")&&!elementsObject.isNull("playlists")) {
							JSONArray playListArray = elementsObject.getJSONArray("playlists");
							
							// Unlike the genre branch, an empty playlists array leaves this null,
							// and setPlayListDo below still receives that null.
							Vector<PlayListDO> playListElementVector = null;
							
							if(playListArray.length() == 0)
		                		;// do nothing
							else{
								playListElementVector = new Vector<PlayListDO>();
							for (int pl = 0; pl < playListArray.length(); pl++) {
								
								PlayListDO playListElementDO = new PlayListDO();
								// The page number is the element's index i, numbered the same way
								// genres number their playlists.
								playListElementDO.setPageNo(i);
								JSONObject plObjectElements = playListArray.getJSONObject(pl);

								if (plObjectElements.has("id")&&!plObjectElements.isNull("id")) {
									playListElementDO.setId(plObjectElements.getInt("id"));
								}
								if (plObjectElements.has("mix_playlist_id")&&!plObjectElements.isNull("mix_playlist_id")) {
									playListElementDO.setMixPlaylistId(String.valueOf(plObjectElements.getInt("mix_playlist_id")));
								}
								if (plObjectElements.has("mix_genre_id")&&!plObjectElements.isNull("mix_genre_id")) {
									playListElementDO.setMixGenreId(String.valueOf(plObjectElements.getInt("mix_genre_id")));
								}
								if (plObjectElements.has("name")&&!plObjectElements.isNull("name")) {
									playListElementDO.setName(plObjectElements.getString("name"));
								}
								if (plObjectElements.has("description")&&!plObjectElements.isNull("description")) {
									playListElementDO.setDescription(plObjectElements.getString("description"));
								}
								// Only element playlists read favourite; genre and retail
								// playlists skip it.
								if(plObjectElements.has("favourite")&&!plObjectElements.isNull("favourite")){
									playListElementDO.setFavourite(plObjectElements.getString("favourite"));
								 }
								if (plObjectElements.has("artwork_url")&&!plObjectElements.isNull("artwork_url")) {
									playListElementDO.setArtworkURL(plObjectElements.getString("artwork_url"));
								}
								if (plObjectElements.has("lock")&&!plObjectElements.isNull("lock")) {
									playListElementDO.setLock(plObjectElements.getBoolean("lock"));
								}
								if (plObjectElements.has("retail_category_id")&&!plObjectElements.isNull("retail_category_id")) {
									playListElementDO.setRetail_category_id(plObjectElements.getInt("retail_category_id"));
								}
								if (plObjectElements.has("genre_id")&&!plObjectElements.isNull("genre_id")) {
									playListElementDO.setGenre_id(plObjectElements.getInt("genre_id"));
								}
								playListElementVector.add(playListElementDO);
							}
							}
							elementDO.setPlayListDo(playListElementVector);
						}
						msElementDoVector.add(elementDO);
					}
					// As with genres, the element list reaches msMusicDO only if every element
					// parsed without an exception.
					msMusicDO.setMsElementDoArrayList(msElementDoVector);
				}
				}
				if(musicObject.has("retail_playlists")&&!musicObject.isNull("retail_playlists")){
					JSONArray retailPlayListArray = musicObject.getJSONArray("retail_playlists");
					System.out.println(">>dev=="+retailPlayListArray.toString());
					if(retailPlayListArray.length() == 0)
                		;// do nothing
					else{
					JSONObject retailPlayListObject;
					for(int rtpi = 0; rtpi < retailPlayListArray.length(); rtpi++){
						
						retailPlayListObject = retailPlayListArray.getJSONObject(rtpi);
						GenresDO genreRtDO =  new GenresDO();

						if (retailPlayListObject.has("id") && !retailPlayListObject.isNull("id")) {
							genreRtDO.setId(String.valueOf(retailPlayListObject.getInt("id")));
						}
						if (retailPlayListObject.has("name") && !retailPlayListObject.isNull("name")) {
							genreRtDO.setName(retailPlayListObject.getString("name"));
						}
						if (retailPlayListObject.has("playlists") && !retailPlayListObject.isNull("playlists")) {
							JSONArray rPListArray = retailPlayListObject.getJSONArray("playlists");
							
							if(rPListArray.length() == 0)
		                		;// do nothing
							else{
							Vector<PlayListDO> rPLVector = new Vector<PlayListDO>();
							PlayListDO pldo;
							JSONObject rPListObject;
							for(int rplIndex = 0 ; rplIndex < rPListArray.length(); rplIndex++){
								rPListObject = rPListArray.getJSONObject(rplIndex);
								pldo =  new PlayListDO();
								// Retail playlists take the retail group's index rtpi as their
								// page number.
								pldo.setPageNo(rtpi);
								if (rPListObject.has("id")&&!rPListObject.isNull("id")) {
									pldo.setId(rPListObject.getInt("id"));
								}
								if (rPListObject.has("name")&&!rPListObject.isNull("name")) {
									pldo.setName(rPListObject.getString("name"));
								}
								if (rPListObject.has("mix_genre_id")&&!rPListObject.isNull("mix_genre_id")) {
									int abc=rPListObject.getInt("mix_genre_id");
									System.out.println("Music Parser: "+abc);
									pldo.setMixGenreId(String.valueOf(rPListObject.getInt("mix_genre_id")));
								}
								if (rPListObject.has("mix_playlist_id")&&!rPListObject.isNull("mix_playlist_id")) {
									pldo.setMixPlaylistId(String.valueOf(rPListObject.getInt("mix_playlist_id")));
								}
								if (rPListObject.has("description")&&!rPListObject.isNull("description")) {
									pldo.setDescription(rPListObject.getString("description"));
								}
								if (rPListObject.has("artwork_url")&&!rPListObject.isNull("artwork_url")) {
									pldo.setArtworkURL(rPListObject.getString("artwork_url"));
								}
								if (rPListObject.has("lock")&&!rPListObject.isNull("lock")) {
									pldo.setLock(rPListObject.getBoolean("lock"));
								}
								if (rPListObject.has("retail_category_id")&&!rPListObject.isNull("retail_category_id")) {
									pldo.setRetail_category_id(rPListObject.getInt("retail_category_id"));
								}
								if (rPListObject.has("genre_id")&&!rPListObject.isNull("genre_id")) {
									pldo.setGenre_id(rPListObject.getInt("genre_id"));
								}
								rPLVector.add(pldo);
							}
							genreRtDO.setPlayListDo(rPLVector);
						}
						}
						// Groups are added even when their playlists array is empty or missing.
						retailPLayListGenres.add(genreRtDO);
					}
					msMusicDO.setRetailPLaylistGenresDOList(retailPLayListGenres);
				}
				}
			}

			// The raw response is stored on the model only when music was present and nothing
			// threw before this point.
			if (msMusicDO != null) {
				msMusicDO.setJsonMusicResponse(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A status_message that was already read is kept; the fallback applies only when
			// parsing failed at or before that key.
			if (message == null) message = checkForErrorMessage(jObject);
			Logger.e(ApplicationController.getInstance().getContext(), "Exception", "[" + getClass().getName() + "] [setJsonData] " + Calendar.getInstance().getTime() + ", " + e.getMessage());
		}

	}
	//JSON data has been set
	private void setInputStream(InputStream _in) {
		// The full response text is logged together with the response URL before any parsing
		// starts.
		String data = getStringFromInputStream(_in);
		Logger.i(ApplicationController.getInstance().getContext(), "Data Communication", " [Response] [" + getClass().getName() + "] [setInputStream] " + Calendar.getInstance().getTime() + " URL : " + getResponseURL() + " Response Data : " + data);
		setJsonData(data);
	}
	//interface method.
	@Override
	public Object getData() {
		return msMusicDO;
	}
	//interface method.
	@Override
	public int getStatus() {
		return status;
	}
		//interface method
	@Override
	public Object getError() {
		// Returns the same string as getMessage, so callers can use either one.
		return message;
	}
	//interface method 
	@Override
	public String getMessage() {
		
		return message;
	}

}
