/*
 * Loads and deletes the user's mixes through CommonBL requests, with this controller as the
 * listener for their results. loadAllMixRequest and deleteMix record the request kind in reqType
 * before sending, and dataRetreived branches on that field to refill or shrink the mix Vector held
 * by LocalModel, then refreshes the attached MyMixesActivity. The context must be a
 * HomeScreenActivity, since each path casts it, and its isCancel result skips the work. Failures
 * end in an alert dialog and reset isStillLoadingMixes.
 */
package com.jalrevex.moodtmobile.controller;

import android.content.Context;
import android.widget.Toast;

import com.example.mooodhear.BaseActivity;
import com.example.mooodhear.HomeScreenActivity;
import com.example.mooodhear.MyMixesActivity;
import com.example.mooodhear.bussinesslayer.CommonBL;
import com.example.mooodhear.bussinesslayer.DataListener;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.object.MSMixDO;
import com.example.mooodhear.utils.NetworkUtility;
import com.example.mooodhear.webaccess.Response;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.model.LocalModel;

import java.util.Vector;

public class MyMixesController implements DataListener {

    /**
     * Set just before each request and read in dataRetreived instead of its requestType argument,
     * so a newer request overwrites which reply is expected.
     */
    private int reqType;
    private final int REQ_GET_ALL_MIX = 100;
    private final int REQ_DELTE_MIX = 102;
    @SuppressWarnings("unused")
    private final int REQ_UPDATE_MIX = 103;

    private Context context;
    private LocalModel localModel;
    private MyMixesActivity myMixesActivity;
    private ApplicationController applicationController;
    /**
     * Remembered by deleteMix and used after the server replies; the removal goes by
     * index_to_delete, not by mix id.
     */
    private MSMixDO msMixDO_to_delete = null;
    private int index_to_delete = -1;
    /**
     * True while a mix list load is in flight; every failure, cancel and success path sets it back
     * to false.
     */
    public boolean isStillLoadingMixes = false;

    /**
     * Requires ApplicationController's model facade to exist, since localModel is read from it
     * here.
     */
    public MyMixesController(Context _Context) {
	context = _Context;
	localModel = ApplicationController.getInstance().getModelFacade()
		.getLocalModel();
	applicationController = ApplicationController.getInstance();
    }

    public void setMyMixesActivity(MyMixesActivity myMixesActivity) {
	this.myMixesActivity = myMixesActivity;
    }

    public MyMixesActivity getMyMixesActivity() {
	return myMixesActivity;
    }

    public void loadAllMixRequest() {

	// When the home screen reports cancel, nothing is sent and only the loading flag is cleared.
	if (((HomeScreenActivity) context).isCancel() != true) {
	    isStillLoadingMixes = true;
	    Context ctx = context;
	    BaseActivity baseActivity = (BaseActivity) ctx;
	    if (NetworkUtility.isNetworkConnectionAvailable(context)) {
		try {

		    CommonBL commandBL = new CommonBL(context, this, 0);
		    reqType = REQ_GET_ALL_MIX;
		    // A false result means the request was not sent; a true result leaves the flag set
		    // until dataRetreived runs.
		    boolean isRequestSend = commandBL.getAllMix();
		    if (!isRequestSend) {
			isStillLoadingMixes = false;
			System.out.println("LOADING ERROR");
			if (myMixesActivity != null) {
			    myMixesActivity.hideLoadingProgressBar();
			    myMixesActivity.showCustomDialog(context, context
				    .getString(R.string.alert),
				    context.getString(R.string.service_netwrok_error),
				    context.getString(R.string.Ok), null, "",
				    false);

			    myMixesActivity.hideLoader();
			}
		    }

		} catch (Exception e) {
		    if (localModel != null) {
			localModel.createLogger("e", "Exception",
				this.getClass().getName(), "loadAllMixRequest",
				"", e.getMessage());

		    }
		    e.printStackTrace();
		    isStillLoadingMixes = false;
		    if (myMixesActivity != null) {
			myMixesActivity.hideLoadingProgressBar();
			myMixesActivity.hideLoader();
		    } else {
			// Without an attached MyMixesActivity, the loader on the home screen context is hidden
			// instead.
			baseActivity.hideLoader();
		    }
		}
	    } else {
		isStillLoadingMixes = false;
		if (myMixesActivity != null) {
		    myMixesActivity.hideLoadingProgressBar();
		    myMixesActivity
			    .showCustomDialog(
				    context,
				    context.getString(R.string.alert),
				    context.getString(R.string.service_netwrok_error),
				    context.getString(R.string.Ok), null, "",
				    false);
		}

	    }
	    System.out.println("LOADED SUCCESSFUL");
	} else {
	    isStillLoadingMixes = false;
	}

    }

    private void sendDeleteMixRequest(final int mixId) {
	if (((HomeScreenActivity) context).isCancel() != true) {
	    // Uses myMixesActivity directly, so setMyMixesActivity must be called before any delete or
	    // this throws NullPointerException.
	    final MyMixesActivity baseActivity = myMixesActivity;

	    if (NetworkUtility.isNetworkConnectionAvailable(context)) {
		baseActivity.showLoader(
			context.getString(R.string.please_wait), false, true);
		try {

		    CommonBL commandBL = new CommonBL(context, MyMixesController.this, 0);
		    reqType = REQ_DELTE_MIX;
		    // The activity holds the pending request; it is cleared here on a send failure and in
		    // dataRetreived otherwise.
		    baseActivity.setCommonBL(commandBL);
		    boolean isRequestSend = commandBL
			    .deleteMix(mixId);
		    if (!isRequestSend) {
			baseActivity.setCommonBL(null);
			System.out.println("LOADING ERROR");
			baseActivity.showCustomDialog(context,
				context.getString(R.string.alert), context
					.getString(R.string.service_netwrok_error),
				context.getString(R.string.Ok), null, "", false);
			baseActivity.hideLoader();
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		    baseActivity.hideLoader();
		    if (localModel != null) {
			localModel.createLogger("e", "Exception",
				this.getClass().getName(),
				"sendDeleteMixRequest", "", e.getMessage());
		    }
		}
	    } else {
		baseActivity.showCustomDialog(context,
			context.getString(R.string.alert),
			context.getString(R.string.service_netwrok_error),
			context.getString(R.string.Ok), null, "", false);
	    }
	    System.out.println("LOADED SUCCESSFUL");
	}

    }

    public void deleteMix(int index) {
	// index is a position in LocalModel's mix Vector, so an out-of-range value throws from
	// Vector.get. For example, index 2 stores the third mix and sends its id.
	msMixDO_to_delete = localModel.getMsMixDOs().get(index);
	index_to_delete = index;

	// A mix the player is using is refused with a toast and no request is sent.
	if (isSameMixPlaying(index) == true) {
	    Toast.makeText(context,
		    AppConstants.MSG_MIX_CAN_NOT_BE_DELETED,
		    Toast.LENGTH_LONG).show();
	} else {
	    sendDeleteMixRequest(msMixDO_to_delete.getId());
	}
    }

    public boolean isSameMixPlaying(int index) {
	// A mix counts as playing only when the current playlist type is the mix type and the
	// player's mix has the same id.
	if (localModel.getCurrentPlayListType() == AppConstants.MIX_PLAYLIST_NEXT_SONG) {
	    // Reads the same Vector position that deleteMix uses, so both refer to the same mix.
	    MSMixDO mixObj = localModel.getMsMixDOs().get(index);
	    MSMusicPlayerController playerController = MSMusicPlayerController
		    .getInstance();
	    MSMixDO currentMixDo = playerController.getCurrentMixDo();
	    if (currentMixDo != null) {
		if (currentMixDo.getId().intValue() == mixObj.getId()
			.intValue()) {
		    return true;
		}
	    }
	}
	return false;
    }

    private void doAfterMixDeleted() {
	// For example, with index_to_delete 2 the third element is removed and the later ones shift
	// down by one.
	localModel.getMsMixDOs().remove(index_to_delete);
	Toast.makeText(context, "Mix Deleted!", Toast.LENGTH_SHORT).show();

	refreshMyMixes();
    }

    public void refreshMyMixes() {
	if (myMixesActivity != null) {
	    myMixesActivity.refreshMyMixesListView();
	}
    }

    private void doAfterGotAllMixes(Vector<MSMixDO> allMixes) {

	// The Vector held by LocalModel is emptied and refilled rather than replaced, so every holder
	// of that Vector sees the new mixes.
	Vector<MSMixDO> mixesList = localModel.getMsMixDOs();
	if (!mixesList.isEmpty()) {
	    mixesList.clear();
	}

	for (int i = 0; i < allMixes.size(); i++) {
	    mixesList.add(allMixes.get(i));
	}

	System.out.println("AFTER Get All: "
		+ localModel.getMsMixDOs().size());

	if (myMixesActivity != null) {
	    myMixesActivity.hideLoadingProgressBar();
	}
	isStillLoadingMixes = false;
	if (myMixesActivity != null) {
	    myMixesActivity.refreshMyMixesListView();
	}

    }

    @Override
    public void dataRetreived(Response response, int requestType) {
	try {
	    if (((HomeScreenActivity) context).isCancel() != true) {

		BaseActivity baseActivity = null;
		// Picks the attached MyMixesActivity if there is one, else the home screen, to hide the
		// loader and drop the pending request.
		if (myMixesActivity != null) {
		    baseActivity = myMixesActivity;
		} else {
		    baseActivity = (HomeScreenActivity) context;
		}
		baseActivity.hideLoader();
		baseActivity.setCommonBL(null);

		System.out.println("MSCustomMixesPageAdapter.dataRetreived()");
		System.out.println("RESPONSE: " + response.data);
		if (response != null && response.isError != true
			&& response.messageCode != AppConstants.CANCEL_REQUEST_CODE) {
		    // A successful reply is matched to the last request sent, not to the request type the
		    // callback passes in.
		    switch (reqType) {
		    case REQ_GET_ALL_MIX:
			isStillLoadingMixes = false;

			// The reply data is expected to be a Vector of mixes; null data shows the server
			// message in a dialog instead.
			Vector<MSMixDO> vector = (Vector<MSMixDO>) response.data;
			if (vector != null) {

			    doAfterGotAllMixes(vector);
			} else {
			    if (myMixesActivity != null) {
				myMixesActivity.hideLoadingProgressBar();

				myMixesActivity
					.showCustomDialog(
						context,
						context.getResources()
							.getString(
								R.string.alert),
						response.message,
						context.getResources()
							.getString(R.string.Ok),
						null, "", false);
			    }
			}

			break;
		    case REQ_DELTE_MIX:
			System.out.println("DELETED respnse*********");
			// The delete reply is only printed; the local list is updated by doAfterMixDeleted.
			String str = (String) response.data;
			System.out.println("Delete Response: " + str);
			doAfterMixDeleted();
			break;
		    }
		} else if (response.messageCode == AppConstants.CANCEL_REQUEST_CODE) {
		    System.out.println("REQ Cancelled from Mix ");
		    isStillLoadingMixes = false;
		    // A cancelled delete may have reached the server, so the whole list is fetched again;
		    // a cancelled load only clears the flag.
		    if (reqType == REQ_DELTE_MIX) {
			try {
			    System.out.println("DELETED respnse*********");
			    String str = (String) response.data;
			    System.out.println("Delete Response: " + str);
			    // A cancelled delete may or may not have reached the server, so the list is
			    // loaded again from it.
			    loadAllMixRequest();
			} catch (Exception ex) {
			    if (localModel != null) {
				localModel.createLogger("e", "Exception",
					this.getClass().getName(),
					"doInBackground", "", ex.getMessage());
			    }
			}

		    }

		} else if (response.isError == true) {
		    isStillLoadingMixes = false;
		    if (myMixesActivity != null) {
			myMixesActivity.hideLoadingProgressBar();

			myMixesActivity
				.showCustomDialog(
					context,
					context.getResources().getString(
						R.string.alert),
					response.message,
					context.getResources()
						.getString(R.string.Ok), null, "",
					false);
		    } else {
			baseActivity.showCustomDialog(context,
				context.getResources().getString(
					R.string.alert), response.message,
				context.getResources().getString(R.string.Ok),
				null, "", false);
		    }
		}
	    }
	} catch (Exception e) {
	    // Any exception in handling is logged, clears the loading flag and hides the progress bar
	    // if a mixes screen is attached.
	    if (localModel != null) {
		localModel.createLogger("e", "Exception",
			this.getClass().getName(), "dataRetreived", "",
			e.getMessage());
	    }
	    e.printStackTrace();
	    isStillLoadingMixes = false;
	    if (myMixesActivity != null) {
		myMixesActivity.hideLoadingProgressBar();

	    }
	}

    }

}
