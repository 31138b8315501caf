package com.jalrevex.moodtmobile.model;

import com.example.mooodhear.bussinesslayer.CommonBL;
import com.example.mooodhear.bussinesslayer.DataListener;
import com.example.mooodhear.object.DealInteractiveDO;
import com.example.mooodhear.utils.NetworkUtility;
import com.example.mooodhear.webaccess.Response;
import com.jalrevex.moodtmobile.controller.ApplicationController;

/**
 * Fetches deal and interactive details as soon as it is constructed. Both results are stored for
 * the getters, and each stays null until a successful response carries data.
 */
public class DealsInteractiveModel implements DataListener {

	private ApplicationController applicationController;
	/**
	 * Decides which handler dataRetreived uses. Because only one value is held, only one request
	 * can be tracked at a time. After the interactive request succeeds it is -1, and any later
	 * callbacks are ignored.
	 */
	private byte getDetailFor =-1;
	private final byte REQ_GET_DEAL_INFO = 0;
	private final byte REQ_GET_INTERACTIVE_INFO = 1;
	DealInteractiveDO dealDetails = null;
	DealInteractiveDO interactiveDetails = null;
	
	private final String REQUEST_DEAL_TEXT = "deal";
	private final String REQUEST_SOCIAL_JUKEBOX_TEXT = "interactive";
	/** Error responses that are still answered by sending the request again. */
	private int resendsLeft = 3;
	 

	/**
	 * The first request is sent from the constructor, so the fields may still be null right after
	 * construction.
	 */
	public DealsInteractiveModel() {

		applicationController = ApplicationController.getInstance();
		requestDealsAndInteractiveDetails();
	}


	/**
	 * Asks for the deal page first; its response then asks for the interactive page.
	 */
	private void requestDealsAndInteractiveDetails() {
		requestForDealsDetail(REQUEST_DEAL_TEXT);
	}


	public DealInteractiveDO getDealDetails() {
		return dealDetails;
	}


	public void setDealDetails(DealInteractiveDO dealDetails) {
		this.dealDetails = dealDetails;
	}


	public DealInteractiveDO getInteractiveDetails() {
		return interactiveDetails;
	}


	public void setInteractiveDetails(DealInteractiveDO interactiveDetails) {
		this.interactiveDetails = interactiveDetails;
	}

	private void requestForDealsDetail(String requestType) {
		getDetailFor = REQ_GET_DEAL_INFO;
		// With no network nothing is sent and no callback arrives. getDetailFor keeps the value
		// set just above, and exceptions from the request are only printed.
		if (NetworkUtility.isNetworkConnectionAvailable(applicationController
				.getContext())) {
			try {
				new CommonBL(applicationController.getContext(), this, 0)
						.getDealDetail(requestType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	private void requestForInteractiveDetail(String requestType) {
		getDetailFor = REQ_GET_INTERACTIVE_INFO;
		if (NetworkUtility.isNetworkConnectionAvailable(applicationController
				.getContext())) {
			try {
				new CommonBL(applicationController.getContext(), this, 0)
						.getDealDetail(requestType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * On error the deal request is sent again with the "deal" text, while resends are left. A null
	 * response throws, and the exception is caught and only printed.
	 */
	private void onDealDetailResponse(Response response, int resultType) {

		try {
			
			if (response.isError) {
				if (resendsLeft-- > 0)
					requestForDealsDetail(REQUEST_DEAL_TEXT);
			}else{
				// The interactive request is issued before dealDetails is stored. It switches
				// getDetailFor first, so the next callback goes to onInteractiveDetailResponse.
				// Null data leaves dealDetails unchanged.
				requestForInteractiveDetail(REQUEST_SOCIAL_JUKEBOX_TEXT);
				if (response.data != null) {			
					dealDetails = ((DealInteractiveDO) response.data);							
				}
			}
		} catch (Exception e) {
			System.out.println("StoreInformationActivity.onDealDetailResponse()" + e.getMessage());
		}
	}
	
	
	/**
	 * On error the interactive request is repeated with the same text, while resends are left. On
	 * success routing is cleared, ending the sequence.
	 */
	private void onInteractiveDetailResponse(Response response, int resultType) {

		try {
			if (response.isError) {
				if (resendsLeft-- > 0)
					requestForInteractiveDetail(REQUEST_SOCIAL_JUKEBOX_TEXT);
			}else{
				getDetailFor = -1;
				if (response.data != null) {			
					interactiveDetails = ((DealInteractiveDO) response.data);							
				}
			}
		} catch (Exception e) {
			System.out.println("StoreInformationActivity.onInteractiveDetailResponse()" + e.getMessage());
		}
	}


	@Override
	public void dataRetreived(Response response, int resultType) {
		
		switch (getDetailFor) {
		case REQ_GET_DEAL_INFO:
			onDealDetailResponse(response, resultType);
				break;
		case REQ_GET_INTERACTIVE_INFO:
			onInteractiveDetailResponse(response, resultType);
				break;
		default:
				break;
		}
		
	}
	

}
