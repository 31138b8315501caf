/*
 * Keeps a working copy of a mix being built on the create-mix screen or edited from the music
 * player, and sends create and update requests for it. Element button clicks change the playlists
 * selected in the local model and the working copy's element vector together, with at most three
 * elements. Each send method stores the request kind in reqType, registers a CommonBL with this
 * controller as listener, and dataRetreived routes the reply by that kind to save, update or
 * failure handling. State shared across these steps is the shown mix (msMixDO), the working copy
 * (tempMsMixDo), pending board values and the update-in-process flag. initialize or
 * refreshController must run before element clicks, since those edit tempMsMixDo.
 */
package com.jalrevex.moodtmobile.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mooodhear.BaseActivity;
import com.example.mooodhear.CreateMixActivity;
import com.example.mooodhear.PlayMusicActivity;
import com.example.mooodhear.bussinesslayer.CommonBL;
import com.example.mooodhear.bussinesslayer.DataListener;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.Preference;
import com.example.mooodhear.controles.CustomDialog;
import com.example.mooodhear.object.MSElementDO;
import com.example.mooodhear.object.MSMixDO;
import com.example.mooodhear.object.MSMixPlayListGenerDO;
import com.example.mooodhear.object.PlayListDO;
import com.example.mooodhear.utils.NetworkUtility;
import com.example.mooodhear.webaccess.Response;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.model.LocalModel;

import java.util.ArrayList;
import java.util.Vector;

public class CreateAndUpdateMixController implements DataListener 
{
	/**
	 * Action codes that performElementButtonClick passes to updateCurrentMix to say how the
	 * working copy's element vector changes.
	 */
	private final byte ELEMENT_ADDED = 1;
	private final byte ELEMENT_SHIFTED = 2;
	private final byte ELEMENT_REMOVED = 3;
	/**
	 * Request kinds stored in reqType before a request goes out, so dataRetreived can tell a
	 * create reply from an update reply.
	 */
	private final int REQ_CREATE_MIX = 101;
	private final byte REQ_UPDATE_MIX = 3;
	/**
	 * The mix this controller was built for, or a placeholder made by initialize; on the player
	 * path it is what update requests send and where checkForLastSetValues writes pending board
	 * values.
	 */
	private MSMixDO msMixDO;
	/**
	 * Holds one value, so only the kind of the most recent request is remembered when a reply
	 * arrives.
	 */
	private int reqType;
	private LocalModel localModel;
	/**
	 * Set by the constructor used; it picks which activity gets UI calls and whether getCopy
	 * shares or duplicates element objects.
	 */
	private boolean isCalledFromMusicPlayer = false;
	/**
	 * Each constructor sets only one of createMixActivity and PlayMusicActivity; the other stays
	 * null, which the error branch of dataRetreived uses to pick a path.
	 */
	private CreateMixActivity createMixActivity;
	private ApplicationController applicationController;
	private MSMusicPlayerController msMusicPlayerController;
	private PlayMusicActivity PlayMusicActivity;
	/**
	 * Set true when an update request starts and false once its reply or failure has been handled.
	 */
	private boolean isUpdateInProcess = false;
	/**
	 * Board values given through the setter; while non-null, an update reply or failure writes
	 * them into msMixDO and sends another update instead of finishing.
	 */
	private int[] lastSavedBoardValues = null;
	/**
	 * Working copy edited by element clicks, sent by the create-screen update and filled in place
	 * by updateMixDo.
	 */
	private MSMixDO tempMsMixDo = null;

	public boolean isUpdateInProcess() {
		return isUpdateInProcess;
	}

	public int[] getLastSavedUpdateBoardValueArray() {
		return lastSavedBoardValues;
	}

	public void setLastSavedUpdateBoardValueArray(int[] lastSavedBaordValues) {
		this.lastSavedBoardValues = lastSavedBaordValues;
	}

	public MSMixDO getTempMixDo() {
		return tempMsMixDo;
	}

	public void setTempMixDo(MSMixDO tempMixDo) {
		this.tempMsMixDo = tempMixDo;
	}

	/**
	 * The existing tempMsMixDo object is reused when present, so outside holders of it see the new
	 * contents; the model's selections are then rebuilt from it.
	 */
	public void refreshController(MSMixDO msMixDO)
	{
		this.msMixDO = msMixDO;
		tempMsMixDo = getCopy(msMixDO, tempMsMixDo);
		doElementsPlaylistSelections();
	}
	
	/**
	 * Copies the scalar fields into toMixDO, making a new one when it is null, and returns it, so
	 * callers must assign the result back. When fromMixDO is null nothing is copied and toMixDO is
	 * returned as given; when fromMixDO has no element vector, toMixDO's vector and new-element
	 * flag stay untouched.
	 */
	public MSMixDO getCopy(MSMixDO fromMixDO, MSMixDO toMixDO)
	{
		if(fromMixDO != null)
		{
			if(toMixDO == null)
				toMixDO = new MSMixDO();
			
			toMixDO.setId(fromMixDO.getId());
			toMixDO.setName(fromMixDO.getName());
			toMixDO.setNeedToUpdate(fromMixDO.isNeedToUpdate());
			toMixDO.setUserId(fromMixDO.getUserId());
			toMixDO.setMixPlaylistId(fromMixDO.getMixPlaylistId());
			toMixDO.setEnablePlay(fromMixDO.isEnablePlay());
			
			Vector<MSMixPlayListGenerDO> tempMixPlayListGenerDos = fromMixDO.getMixPlayListGenerDOVector();
			Vector<MSMixPlayListGenerDO> toMixPlayListGenerDos = toMixDO.getMixPlayListGenerDOVector();
			if(tempMixPlayListGenerDos != null)
			{
				if(toMixPlayListGenerDos == null)
					toMixPlayListGenerDos = new Vector<MSMixPlayListGenerDO>();
				// An existing target vector is cleared and refilled rather than replaced.
				toMixPlayListGenerDos.clear();
				// On the create screen both mixes share the same element objects, so edits through
				// one show in the other; from the player each element is duplicated field by
				// field, so board-value changes on msMixDO do not reach tempMsMixDo.
				if ( !isCalledFromMusicPlayer )
				{
					MSMixPlayListGenerDO tmpMSMixPlayListGenerDo;
					for(MSMixPlayListGenerDO mixPlayListGenerDO : tempMixPlayListGenerDos)
					{
						tmpMSMixPlayListGenerDo = mixPlayListGenerDO;
						toMixPlayListGenerDos.add(tmpMSMixPlayListGenerDo);
					}
				}
				else
				{
					if (tempMixPlayListGenerDos != null)
					{
						for (int index = 0; index < tempMixPlayListGenerDos.size(); index++)
						{
							MSMixPlayListGenerDO tempMixPlayListGenerDO = tempMixPlayListGenerDos.get(index);
							MSMixPlayListGenerDO toMixPlayListGenerDO = new MSMixPlayListGenerDO();
							toMixPlayListGenerDO.setId(tempMixPlayListGenerDO.getId());
							toMixPlayListGenerDO.setMixGenerId(tempMixPlayListGenerDO.getMixGenerId());
							toMixPlayListGenerDO.setMixPlayListId(tempMixPlayListGenerDO.getMixPlayListId());
							toMixPlayListGenerDO.setMixPlayListGenerId(tempMixPlayListGenerDO.getMixPlayListGenerId());
							toMixPlayListGenerDO.setMoodBoardValue(tempMixPlayListGenerDO.getMoodBoardValue());
							toMixPlayListGenerDO.setProgramId(tempMixPlayListGenerDO.getProgramId());
							toMixPlayListGenerDO.setElementName(tempMixPlayListGenerDO.getElementName());
							toMixPlayListGenerDO.setElementAddress(tempMixPlayListGenerDO.getElementAddress());
							toMixPlayListGenerDos.add(toMixPlayListGenerDO);
						}
					}
				}
				// Set back because a new vector may have been made above.
				toMixDO.setMixPlayListGenerDOVector(toMixPlayListGenerDos);
				toMixDO.setNewElementHasSelected(fromMixDO.isNewElementHasSelected());
			}
		}
		return toMixDO;
	}
	
	/**
	 * Create-screen constructor: UI calls go to createMixActivity and getCopy shares element
	 * objects.
	 */
	public CreateAndUpdateMixController(MSMixDO msMixDO, CreateMixActivity createMixActivity)
	{
		localModel = ApplicationController.getInstance().getModelFacade().getLocalModel();
		this.msMixDO = msMixDO;
		this.createMixActivity = createMixActivity;
		applicationController = ApplicationController.getInstance();
		msMusicPlayerController = MSMusicPlayerController.getInstance();
		isCalledFromMusicPlayer = false;
	}
	
	/**
	 * Player-screen constructor: UI calls go to PlayMusicActivity and getCopy duplicates element
	 * objects.
	 */
	public CreateAndUpdateMixController(MSMixDO msMixDO, PlayMusicActivity PlayMusicActivity)
	{
		localModel = ApplicationController.getInstance().getModelFacade().getLocalModel();
		this.msMixDO = msMixDO;
		this.PlayMusicActivity = PlayMusicActivity;
		applicationController = ApplicationController.getInstance();
		msMusicPlayerController = MSMusicPlayerController.getInstance();
		isCalledFromMusicPlayer = true;
	}
	/**
	 * A null mix is replaced by an unsaved placeholder; the model's current mix is set to msMixDO
	 * itself, not to the working copy.
	 */
	public void initialize()
	{
		if(msMixDO == null)
			setMixDo();
		
		tempMsMixDo = getCopy(msMixDO, tempMsMixDo);
		localModel.setMyCurrentMixDO(msMixDO);
		doElementsPlaylistSelections();
	}

	private void setMixDo()
	{
		msMixDO = createMsMixDO();
	}
	
	/**
	 * Rebuilds the model's shared selection lists from the working copy: old playlists are
	 * deselected and both lists cleared, then each element marks its playlist selected. A program
	 * id is added for every element even when no playlist is found, so the two lists can differ in
	 * length.
	 */
	private void doElementsPlaylistSelections()
	{
		ArrayList<PlayListDO> selectedPldos = localModel.getSelectedElementPlayListDos();
		ArrayList<String> selectedPlIds = localModel.getSelectedElementPlayListIds();
		if (!selectedPldos.isEmpty())
		{
			for (PlayListDO pldo : selectedPldos)
			{
				pldo.setSelected(false);
			}
			selectedPldos.clear();
		}
		selectedPlIds.clear();
		if (tempMsMixDo != null)
		{
			Vector<MSMixPlayListGenerDO> tempMixPlayListGenerDos = tempMsMixDo.getMixPlayListGenerDOVector();
			if(tempMixPlayListGenerDos != null)
			{
				String elementAddress;
				PlayListDO playListDO;
				for(MSMixPlayListGenerDO mixPlayListGenerDO : tempMixPlayListGenerDos)
				{
					elementAddress = mixPlayListGenerDO.getElementAddress();
					playListDO = getElementPlayListDoByAddress(elementAddress);
					if (playListDO != null)
					{
						playListDO.setSelected(true);
						selectedPldos.add(playListDO);
					}
					selectedPlIds.add(mixPlayListGenerDO.getProgramId());
				}//end for(MSMixPlayListGenerDO mixPlayListGenerDO : tempMixPlayListGenerDos)
			}//end if(tempMixPlayListGenerDos != null)
		}//end if (tempMsMixDo != null)
	}
	
	/**
	 * The address holds three integers joined by underscores; the second picks the element in the
	 * model's element list and the third the playlist inside it. For "0_2_1" this returns playlist
	 * 1 of element 2. A null address returns null; a non-numeric part throws NumberFormatException
	 * and fewer than three parts throw ArrayIndexOutOfBoundsException.
	 */
	private PlayListDO getElementPlayListDoByAddress(String selectedElementAddress)
	{
		PlayListDO pldo = null;
		if (selectedElementAddress != null)
		{
			int [] indexes = getParsedIndexes(selectedElementAddress); 
			Vector<MSElementDO> elementDOs = localModel.getElementDOs();
			MSElementDO eldo = elementDOs.get(indexes[1]);
			pldo = eldo.getPlayListDo().get(indexes[2]);
		}
		return pldo;
	}

	private int[] getParsedIndexes(String selectedElementAddress)
	{
		String[] indexes = selectedElementAddress.split("_");
		int[] returnIndexes = {Integer.parseInt(indexes[0]), Integer.parseInt(indexes[1]), Integer.parseInt(indexes[2])};
		return returnIndexes;
	}
	
	/**
	 * The view's tag is taken as the element address; if the cast fails it is logged and the
	 * address stays null. Four cases: an empty list adds; an already selected playlist is removed;
	 * a full list of three drops its oldest; otherwise the playlist is appended. Example: [A, B,
	 * C] plus D gives [B, C, D]. The closing notify needs the create-screen constructor, as
	 * createMixActivity is dereferenced.
	 */
	public void performElementButtonClick(View view, ArrayList<PlayListDO> playListDos, PlayListDO selectedPldo)
	{
		String elementAddress = null;
		if ( view != null )
		{
			try 
			{
				elementAddress = (String) view.getTag();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				if ( localModel != null )
				{
					localModel.createLogger("e", "Exception",
							getClass().getName(), "performElementButtonClick", "",
							e.getMessage());
				}
			}
		}
		if(playListDos.isEmpty())
		{
			selectedPldo.setSelected(true);
			playListDos.add(selectedPldo);
			updateCurrentMix(ELEMENT_ADDED, 0, selectedPldo, elementAddress);//put new playlist id here
		}
		else if(playListDos.contains(selectedPldo))
		{
			selectedPldo.setSelected(false);
			// The index is read before removal so the same position can be removed from the
			// working copy, which holds elements in the same order as this list.
			int selectedPldoIndex = playListDos.indexOf(selectedPldo);
			playListDos.remove(selectedPldo);
			updateCurrentMix(ELEMENT_REMOVED, selectedPldoIndex, selectedPldo, elementAddress);//remove the old playlist id here
		}
		else if(playListDos.size() == 3)
		{
			// at most three elements: drop the oldest one
			PlayListDO tempPlayListDO = playListDos.get(0);
			tempPlayListDO.setSelected(false);
			playListDos.remove(tempPlayListDO);
			selectedPldo.setSelected(true);
			playListDos.add(selectedPldo);
			updateCurrentMix(ELEMENT_SHIFTED, 0, selectedPldo, elementAddress);//put new playlist id here
		}
		else
		{
			selectedPldo.setSelected(true);
			playListDos.add(selectedPldo);
			updateCurrentMix(ELEMENT_ADDED, 0, selectedPldo, elementAddress);//put new playlist id here
		}
		createMixActivity.performElementButnClick();
		System.out.println(">>size"+playListDos.size());
	}
		
	/**
	 * Adds build a new element with board value 100 and both ids taken from the playlist id, for
	 * example id 7 gives program id "7". ELEMENT_SHIFTED and ELEMENT_REMOVED expect the vector to
	 * exist already.
	 */
	private void updateCurrentMix(byte action, int index, PlayListDO pldo, String elementAddress)//put playlist id
	{
			Vector<MSMixPlayListGenerDO> tempMixPlayListGenerDos = tempMsMixDo.getMixPlayListGenerDOVector();
			if(action == ELEMENT_ADDED)
			{
				if(tempMixPlayListGenerDos == null)
					tempMixPlayListGenerDos = new Vector<MSMixPlayListGenerDO>();
				MSMixPlayListGenerDO mixPlayListGenerDO =  new MSMixPlayListGenerDO();
				Integer defaultProgramBoardValue = new Integer(100);
				mixPlayListGenerDO.setMoodBoardValue(defaultProgramBoardValue);
				mixPlayListGenerDO.setId(pldo.getId());
				mixPlayListGenerDO.setProgramId("" + pldo.getId());
				mixPlayListGenerDO.setElementName(pldo.getName());
				mixPlayListGenerDO.setElementAddress(elementAddress);

				
				tempMixPlayListGenerDos.add(mixPlayListGenerDO);
			}
			else if(action == ELEMENT_SHIFTED)
			{
				tempMixPlayListGenerDos.remove(0);
				
				MSMixPlayListGenerDO mixPlayListGenerDO =  new MSMixPlayListGenerDO();
				Integer defaultProgramBoardValue = new Integer(100);
				mixPlayListGenerDO.setMoodBoardValue(defaultProgramBoardValue);
				mixPlayListGenerDO.setId(pldo.getId());
				mixPlayListGenerDO.setProgramId("" + pldo.getId());
				mixPlayListGenerDO.setElementName(pldo.getName());
				mixPlayListGenerDO.setElementAddress(elementAddress);
				tempMixPlayListGenerDos.add(mixPlayListGenerDO);
			}
			else if(action == ELEMENT_REMOVED)
			{
				tempMixPlayListGenerDos.remove(index);
			}
			tempMsMixDo.setMixPlayListGenerDOVector(tempMixPlayListGenerDos);
			// Any change marks the working copy as unplayable and needing an update until a server
			// reply is merged in.
			tempMsMixDo.setEnablePlay(false);
			tempMsMixDo.setNeedToUpdate(true);
			tempMsMixDo.setNewElementHasSelected(true);
	 }
	
	/**
	 * Id -1 marks a mix not yet saved; doAfterMixSaved offers to play only mixes whose id differs
	 * from it.
	 */
	public MSMixDO createMsMixDO()
	{
		MSMixDO tempMsMixDO = new MSMixDO();
		tempMsMixDO.setId(-1);
		tempMsMixDO.setName("My Current Mix");
		return tempMsMixDO;
	}
	
	/**
	 * The animation is loaded from createMixActivity either way, but started only when the view is
	 * non-null and visible; the duration is in milliseconds.
	 */
	public void fadeInFadeOutAnimation(View addPlus, boolean isFadeIn, int durationFadeInFadeOut)
	{
		Animation fu = null;
		if (isFadeIn )
		{
			fu = AnimationUtils.loadAnimation(createMixActivity, R.anim.fade_in);
		}
		else
		{
			fu = AnimationUtils.loadAnimation(createMixActivity, R.anim.fade_out);
		}
		fu.setDuration(durationFadeInFadeOut);
		if(addPlus!=null)
		{
			if ( addPlus.getVisibility() == View.VISIBLE)
			{
				addPlus.startAnimation(fu);
			}
		}
	}

	
	
	/**
	 * Runs when a request finishes: first the loader is hidden and the activity's CommonBL
	 * reference cleared, then the reply is handled. A null response or one carrying the cancel
	 * code gets no further handling, so isUpdateInProcess stays as it was.
	 */
	@Override
	public void dataRetreived(Response response, int requestNo) {
		
		System.out.println("Update >> update done!!!");
		if ( !isCalledFromMusicPlayer)
		{
			createMixActivity.hideLoader();
			createMixActivity.setCommonBL(null);
		}
		else
		{
			if ( PlayMusicActivity != null )
				PlayMusicActivity.setCommonBL(null);
		}
		// Success means a non-null, non-error response without the cancel code; reqType tells
		// which request it answers.
		if ( response != null &&  !response.isError && response.messageCode != AppConstants.CANCEL_REQUEST_CODE ) // success
		{
			switch (reqType) {
			case REQ_UPDATE_MIX:
				try 
				{
					MSMixDO msMixDO = (MSMixDO) response.data;
					if (msMixDO != null) 
					{
						doAfterMixUpdated(msMixDO);
					}
					else
					{
						// An update reply with no mix data shows the server's message on the
						// create screen and is treated as a failed update on the player.
						if ( !isCalledFromMusicPlayer)
						{
							isUpdateInProcess = false;
							createMixActivity.showCustomDialog(createMixActivity, createMixActivity.getResources().getString(R.string.alert),
									response.message, createMixActivity.getResources().getString(R.string.Ok), null, "", false);
						}
						else
						{
							doIfUpdationFailForAdjustMix();
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					if ( localModel != null )
					{
						localModel.createLogger("e", "Exception",
								getClass().getName(), "dataRetreived", "",
								e.getMessage());
					}
				}
				
				break;

			// Unlike the update case, exceptions here are not caught in this method.
			case REQ_CREATE_MIX:
				
				MSMixDO msMixDO = (MSMixDO) response.data;
				if ( msMixDO != null)
				{
					doAfterMixSaved(msMixDO);
				}
				else
				{
					createMixActivity.showCustomDialog(createMixActivity, createMixActivity.getResources().getString(R.string.alert),
							response.message, createMixActivity.getResources().getString(R.string.Ok), null, "", true);
				}
				break;
				
			}//end switch case
		}
		else if ( response != null && response.messageCode != AppConstants.CANCEL_REQUEST_CODE && response.isError) 
		{
			if ( createMixActivity != null )
			{
				isUpdateInProcess = false;
				createMixActivity.showCustomDialog(createMixActivity, createMixActivity.getResources().getString(R.string.alert),
						response.message, createMixActivity.getResources().getString(R.string.Ok), null, "", false);
			}
			else if ( PlayMusicActivity!= null)
			{
				doIfUpdationFailForAdjustMix();
			}
				 
		}
		
	}

	/**
	 * Posted to the UI thread because it may run from a request callback. With pending board
	 * values it writes them into msMixDO and sends again; otherwise it restores msMixDO from the
	 * working copy, shows a toast and refreshes the player's list.
	 */
	private void doIfUpdationFailForAdjustMix()
	{
		if ( PlayMusicActivity != null)
		{
			PlayMusicActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (checkForLastSetValues()) 
					{
						System.out.println("Update >> Automatically... in Process");
						isUpdateInProcess = true;
						sendUpdateMixRequestFromMusicPlayer(msMixDO);
					} 
					else 
					{
						isUpdateInProcess = false;
						Toast.makeText(
								PlayMusicActivity,
								PlayMusicActivity
										.getString(R.string.adjustAmixUpdateFailedMessage),
								Toast.LENGTH_SHORT).show();
						msMixDO = getCopy(tempMsMixDo, msMixDO);
						PlayMusicActivity.refreshAdjustMyMixesList();
					}
				}
			});
		}
	}

	/**
	 * With pending values the reply is copied into the working copy and this.msMixDO, now holding
	 * those values, is sent again; the parameter is not what gets sent. Otherwise updateMixDo
	 * returns tempMsMixDo itself, so the flags and the getCopy below all act on the working copy;
	 * the loop only prints each element's board value.
	 */
	private void doAfterMixUpdateFromPlayerScreen(MSMixDO msMixDO) 
	{
		if (checkForLastSetValues()) 
		{
			tempMsMixDo = getCopy(msMixDO, tempMsMixDo);
			System.out.println("Update >> Automatically... in Process");
			isUpdateInProcess = true;
			sendUpdateMixRequestFromMusicPlayer(this.msMixDO);
		} 
		else 
		{
			isUpdateInProcess = false;
			MSMixDO msMixdo = updateMixDo(msMixDO, false);
			msMixdo.setEnablePlay(true);
			msMixdo.setNeedToUpdate(false);
			tempMsMixDo = getCopy(msMixDO, tempMsMixDo);
			Vector<MSMixPlayListGenerDO> vectMSMixPlayListGenerDos = msMixdo
					.getMixPlayListGenerDOVector();
			for (int i = 0; i < vectMSMixPlayListGenerDos.size(); i++) {
				System.out
						.println("element " + (i + 1) + " updated per="
								+ vectMSMixPlayListGenerDos.get(i)
										.getMoodBoardValue());
			}
			localModel.getMyMixesController().refreshMyMixes();
		}		
	}

	/**
	 * Uses the pending values once: value i goes to element i of msMixDO, then the field is
	 * cleared so the next reply does not resend. Example: {40, 80} with two elements gives 40 and
	 * 80. The array must be at least as long as the vector. Returns whether values were pending.
	 */
	private boolean checkForLastSetValues()
	{
		if ( lastSavedBoardValues != null )
		{
			Vector<MSMixPlayListGenerDO> vectMixGenerDO = msMixDO.getMixPlayListGenerDOVector();
			if( vectMixGenerDO != null )
			{
	  			MSMixPlayListGenerDO mixGeneratorDO;
	  			for(int iterator = 0; iterator < vectMixGenerDO.size(); iterator++)
	  			{
	  				mixGeneratorDO = vectMixGenerDO.get(iterator);
	  				if ( mixGeneratorDO != null )
	  				{
	  					mixGeneratorDO.setMoodBoardValue(lastSavedBoardValues[iterator]);
	  				}
		  		}
			}
			lastSavedBoardValues = null;
			return true;
		}
		return false;
	}

	/**
	 * Merges the reply into the working copy, marks it playable, copies it into msMixDO (sharing
	 * element objects on this path), hides the update button and refreshes the mix list.
	 */
	private void doAfterMixUpdateFromCreateAMixScreen(MSMixDO msMixDO) 
	{
		isUpdateInProcess = false;
		MSMixDO msMixdo = updateMixDo(msMixDO, false);
		System.out.println("After Updated: " + localModel.getMsMixDOs().size());
		msMixdo.setEnablePlay(true);
		msMixdo.setNeedToUpdate(false);
		this.msMixDO = getCopy(msMixdo, this.msMixDO);
		createMixActivity.setVisibilityToUpdateBut(View.INVISIBLE);
		Toast.makeText(createMixActivity, "Mix Updated!", Toast.LENGTH_SHORT).show();
		localModel.getMyMixesController().refreshMyMixes();
	}

	/**
	 * isCalledFromMusicPlayer picks the screen-specific handling of a successful update.
	 */
	private void doAfterMixUpdated(MSMixDO msMixDO) 
	{
		System.out.println("MSCustomMixesPageAdapter.doAfterMixUpdated()");
		if ( isCalledFromMusicPlayer ) 
		{
			doAfterMixUpdateFromPlayerScreen(msMixDO);
		} 
		else 
		{
			doAfterMixUpdateFromCreateAMixScreen(msMixDO);
		}
	}

	/**
	 * reqType is set before sending so the reply is handled as a create. If postCreateMix returns
	 * false the CommonBL is unregistered, a network error dialog shown and the loader hidden; an
	 * exception hides the loader and is logged; with no network only the dialog is shown.
	 */
	public void sendCreateMixRequest(MSMixDO msMixDO)
	{
		
		reqType = REQ_CREATE_MIX;
		BaseActivity activity = createMixActivity;
		if(NetworkUtility.isNetworkConnectionAvailable(activity)) 
		{
		activity.showLoader(activity.getString(R.string.please_wait), false,
				true);
		try 
		{
		CommonBL commonBL = new CommonBL(activity, this, 0);
		activity.setCommonBL(commonBL);
		if(!commonBL.postCreateMix(msMixDO)) 
			{
				activity.setCommonBL(null);
				System.out.println("LOADING ERROR");
				activity.showCustomDialog(activity,
						activity.getString(R.string.alert),
						activity.getString(R.string.service_netwrok_error),
						activity.getString(R.string.Ok), null, "", false);
				activity.hideLoader();
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.hideLoader();
			if ( localModel != null )
			{
				localModel.createLogger("e", "Exception",
						getClass().getName(), "sendCreateMixRequest", "",
						e.getMessage());
			}
		}
		} 
		else 
		{
		activity.showCustomDialog(activity,
				activity.getString(R.string.alert),
				activity.getString(R.string.service_netwrok_error),
				activity.getString(R.string.Ok), null, "", false);
		

		}
		System.out.println("LOADED SUCCESSFUL");
	}
	
	private void showCustomDialogToPLayMix(final MSMixDO msMixDO)
	{
		LayoutInflater inflater = createMixActivity.getLayoutInflater();
		View popUpView = inflater.inflate(R.layout.custom_common_popup, null);

		// Popup width is the stored display width minus a 40-pixel margin, falling back to 320,
		// which gives 280.
		int currentScreenWidth = new Preference(createMixActivity).getIntFromPreference(Preference.DEVICE_DISPLAY_WIDTH, 320);
		currentScreenWidth = currentScreenWidth-40;
		final CustomDialog customDialog = new CustomDialog(createMixActivity,
				popUpView, currentScreenWidth, LayoutParams.WRAP_CONTENT, true);
		// setting cancelable and can cancelable on touch outside
		customDialog.setCancelable(true);
		customDialog.setCanceledOnTouchOutside(false);
		
		// setting title on the popup
		TextView tvTitlePopup = (TextView) popUpView.findViewById(R.id.tvTitlePopup);
		tvTitlePopup.setText("\"" + msMixDO.getName() + "\"");
		// setting message on the popup
		TextView tvMessagePopup = (TextView) popUpView.findViewById(R.id.tvMessagePopup);
		tvMessagePopup.setText("Mix created!");
		
		// button submit press listener
		Button btnYesPopup = (Button) popUpView.findViewById(R.id.btnYesPopup);
		Button btnNoPopup = (Button) popUpView.findViewById(R.id.btnNoPopup);
		btnYesPopup.setText("Play");
		btnNoPopup.setText("Cancel");
		
		// Play sets the next-playlist type and next mix on the player controller before starting
		// playback.
		btnYesPopup.setOnClickListener(new View.OnClickListener() 
		  	{
				@Override
				public void onClick(View v) 
				{
					customDialog.dismiss();
					System.out.println("MixId: " + msMixDO.getId());
					localModel.setNextPlayListType(AppConstants.MIX_PLAYLIST_NEXT_SONG);
					MSMusicPlayerController.getInstance().setNextMixDo(msMixDO);
					msMusicPlayerController.playTheSong(AppConstants.MIX_PLAYLIST_NEXT_SONG);
				}
			});
		  
		  	btnNoPopup.setOnClickListener(new View.OnClickListener() {
			  
			  @Override public void onClick(View v) { customDialog.dismiss();
			  
			  }});

		customDialog.show();
	}
	
	/**
	 * Merges the saved reply into the working copy, resets the model's current mix to a fresh
	 * placeholder and inserts the saved mix at the top of the model's list. Exceptions are only
	 * printed.
	 */
	private void doAfterMixSaved(MSMixDO msMixDO) 
	{
		
		try 
		{
			msMixDO = updateMixDo(msMixDO, true);
			MSMixDO currentMixDO = createMsMixDO();
			localModel.setMyCurrentMixDO(currentMixDO);
			localModel.getMsMixDOs().add(0, msMixDO);
			// Must follow updateMixDo, which returns the working copy object; after this, element
			// clicks need initialize or refreshController to run again.
			tempMsMixDo=null;
			if (msMixDO != null && msMixDO.getId() != -1) 
			{
				showCustomDialogToPLayMix(msMixDO);
			}
			createMixActivity.resetData();
			localModel.getMyMixesController().refreshMyMixes();
		} 
		catch (Exception e) 
		{

			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the server's ids into the working copy in place and returns that same object.
	 * Elements are matched by position, so the reply must hold at least as many elements in the
	 * same order; element addresses keep the working copy's values.
	 */
	private MSMixDO updateMixDo(MSMixDO fromMSMixDO, boolean isResetNewElementsHaSelected) 
	{
		MSMixDO toMSMixDO = this.tempMsMixDo;
		toMSMixDO.setId(fromMSMixDO.getId());
		toMSMixDO.setMixPlaylistId(fromMSMixDO.getMixPlaylistId());
		toMSMixDO.setUserId(fromMSMixDO.getUserId());
		toMSMixDO.setNeedToUpdate(false);
		toMSMixDO.setEnablePlay(true);
		if ( isResetNewElementsHaSelected )
		{
			toMSMixDO.setNewElementHasSelected(false);
		}
		Vector<MSMixPlayListGenerDO> tempMixPlayListGenerDos = toMSMixDO.getMixPlayListGenerDOVector();
		Vector<MSMixPlayListGenerDO> tempfromMSMixPlayListGenerDos = fromMSMixDO.getMixPlayListGenerDOVector();		
		if(tempMixPlayListGenerDos != null)
		{
			MSMixPlayListGenerDO mixPlayListGenerDO, fromSelectedMixPlayListGenerDO;
			for(int iterator = 0; iterator < tempMixPlayListGenerDos.size(); iterator++)
			{
				mixPlayListGenerDO = tempMixPlayListGenerDos.get(iterator);
				fromSelectedMixPlayListGenerDO = tempfromMSMixPlayListGenerDos.get(iterator);
				mixPlayListGenerDO.setId(fromSelectedMixPlayListGenerDO.getId());
				mixPlayListGenerDO.setMixGenerId(fromSelectedMixPlayListGenerDO.getMixGenerId());
				mixPlayListGenerDO.setMixPlayListId((fromSelectedMixPlayListGenerDO.getMixPlayListId()));
				mixPlayListGenerDO.setMixPlayListGenerId((fromSelectedMixPlayListGenerDO.getMixPlayListGenerId()));							
				mixPlayListGenerDO.setMoodBoardValue(fromSelectedMixPlayListGenerDO.getMoodBoardValue());
				mixPlayListGenerDO.setProgramId(fromSelectedMixPlayListGenerDO.getProgramId());	
				mixPlayListGenerDO.setElementName(fromSelectedMixPlayListGenerDO.getElementName());
			}
		
		}
		return toMSMixDO;
	}

	/**
	 * The player path sends msMixDO with its edited board values; the create screen sends the
	 * working copy.
	 */
	public void updateMix()
	{
		System.out.println("Update >> in Process: ");
		isUpdateInProcess = true;
		if ( isCalledFromMusicPlayer )
		{
			sendUpdateMixRequestFromMusicPlayer(msMixDO);
		}
		else
		{
			sendUpdateMixRequestFromCreatAMix(tempMsMixDo);
		}
	} 
	
	/**
	 * No loader is shown here; each failure, including no network, goes to
	 * doIfUpdationFailForAdjustMix, which may resend if pending values exist.
	 */
	private void sendUpdateMixRequestFromMusicPlayer(MSMixDO msMixDO)
	{
		reqType = REQ_UPDATE_MIX;
		
		if(NetworkUtility.isNetworkConnectionAvailable(PlayMusicActivity)) 
		{
			try
			{
				CommonBL commonBL = new CommonBL(PlayMusicActivity, CreateAndUpdateMixController.this, 0);
				PlayMusicActivity.setCommonBL(commonBL);
				if(!commonBL.putUpdateMix(msMixDO)) 
				{
					PlayMusicActivity.setCommonBL(null);
					doIfUpdationFailForAdjustMix();
				}
			} 
			catch (Exception e) 
			{
				doIfUpdationFailForAdjustMix();
				if ( localModel != null )
				{
					localModel.createLogger("e", "Exception",
							getClass().getName(), "sendUpdateMixRequestFromMusicPlayer", "",
							e.getMessage());
				}
			}
		}	 
		else 
		{
			doIfUpdationFailForAdjustMix();
		}
		System.out.println("LOADED SUCCESSFUL");
	}
	
	/**
	 * Each failure resets isUpdateInProcess so another update can be started.
	 */
	private void sendUpdateMixRequestFromCreatAMix(MSMixDO msMixDO)
	{
		reqType = REQ_UPDATE_MIX;
		
		if(NetworkUtility.isNetworkConnectionAvailable(createMixActivity))
		{
			createMixActivity.showLoader(createMixActivity.getString(R.string.please_wait), false,
					true);
			try
			{
				CommonBL commonBL = new CommonBL(createMixActivity, CreateAndUpdateMixController.this, 0);
				createMixActivity.setCommonBL(commonBL);
				if(!commonBL.putUpdateMix(msMixDO))
				{
					createMixActivity.setCommonBL(null);
					isUpdateInProcess = false;
					System.out.println("LOADING ERROR");
					createMixActivity.showCustomDialog(createMixActivity, createMixActivity.getString(R.string.alert),
							createMixActivity.getString(R.string.service_netwrok_error),
							createMixActivity.getString(R.string.Ok), null, "", false);
					createMixActivity.hideLoader();
				}
			} 
			catch (Exception e) 
			{
				isUpdateInProcess = false;
				createMixActivity.hideLoader();
				if ( localModel != null )
				{
					localModel.createLogger("e", "Exception",
							getClass().getName(), "sendUpdateMixRequestFromCreatAMix", "",
							e.getMessage());
				}
			}
		} 
		else 
		{
			isUpdateInProcess = false;
			createMixActivity.showCustomDialog(createMixActivity, createMixActivity.getString(R.string.alert),
					createMixActivity.getString(R.string.service_netwrok_error),
					createMixActivity.getString(R.string.Ok), null, "", false);
		}
		System.out.println("LOADED SUCCESSFUL");
	}	

}
