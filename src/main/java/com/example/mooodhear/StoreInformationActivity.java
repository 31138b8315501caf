/*
 * Asks the server for the stores nearest the stored position when the screen opens, under a
 * cancelable loader. The list is filled when the reply arrives through dataRetreived. The adapter
 * also handles row taps, and scrollUpListView and the two dialog methods take a row position into
 * the stores list. The dialogs reuse showCustomDialog and then replace its Open action so that it
 * opens the page's link.
 */
package com.example.mooodhear;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mooodhear.adapter.StoreListListAdapter;
import com.example.mooodhear.bussinesslayer.CommonBL;
import com.example.mooodhear.bussinesslayer.DataListener;
import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.MSActivityStack;
import com.example.mooodhear.controles.CustomDialog;
import com.example.mooodhear.object.Deals;
import com.example.mooodhear.object.StoreInformationDO;
import com.example.mooodhear.webaccess.Response;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.model.DealsInteractiveModel;

import java.util.ArrayList;

/**
 * The stores nearest the user's position, from the server. A row opens to show its deal, social
 * mix, top-up and directions buttons.
 */
public class StoreInformationActivity extends BaseActivity implements DataListener {

	/** 1 when opened from Home, 0 when opened from a locked retail playlist's dialog. */
	public static int screenLaunch;

	private ListView lvStores;
	private TextView tvNoStores;
	private StoreListListAdapter storeListAdapter;
	private DealsInteractiveModel dealsInteractiveModel;
	/**
	 * Empty until the reply arrives, then replaced by the reply's list.
	 */
	private ArrayList<StoreInformationDO> stores = new ArrayList<StoreInformationDO>();
	/**
	 * Read once in initialize and used for both the request and the adapter, so distances match
	 * the position that was asked about.
	 */
	private double latitude;
	private double longitude;

	@Override
	public void initialize() {
		activityName = StoreInformationActivity.class.getName();
		RelativeLayout storeLayout = (RelativeLayout) inflater.inflate(R.layout.ms_store_information_layout, null);
		llBody.addView(storeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		applicationController.SetCurrentActivity(this);
		lvStores = (ListView) findViewById(R.id.lvStores);
		tvNoStores = (TextView) findViewById(R.id.tvNoStores);
		dealsInteractiveModel = new DealsInteractiveModel();
		latitude = getLatitude();
		longitude = getLongitude();
		loadStores();
	}

	private void loadStores() {
		try {
			showLoader(getString(R.string.please_wait), false, true);
			CommonBL commonBL = new CommonBL(this, this, 0);
			setCommonBL(commonBL);
			// Coordinates are sent as decimal strings, e.g. 51.5 becomes "51.5"; a false return
			// means the request could not be sent.
			if (!commonBL.getNearestStoreInformation("" + latitude, "" + longitude)) {
				showNetworkError();
			}
		} catch (Exception e) {
			hideLoader();
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void dataRetreived(Response response, int requestCode) {
		hideLoader();
		setCommonBL(null);
		// Null and cancelled replies change nothing; an error reply shows its message.
		if (response != null && !response.isError && response.messageCode != AppConstants.CANCEL_REQUEST_CODE) {
			stores = (ArrayList<StoreInformationDO>) response.data;
			storeListAdapter = new StoreListListAdapter(this, stores, null, latitude, longitude, dealsInteractiveModel);
			lvStores.setAdapter(storeListAdapter);
			lvStores.setOnItemClickListener(storeListAdapter);
			// The empty-list text shows only when the server returned no stores.
			tvNoStores.setVisibility(stores.isEmpty() ? View.VISIBLE : View.GONE);
		} else if (response != null && response.isError) {
			showCustomDialog(this, getString(R.string.alert), response.message, getString(R.string.Ok), null, "", false);
		}
	}

	public void scrollUpListView(int position) {
		lvStores.smoothScrollToPosition(position);
	}

	/**
	 * The store's deal: its description, and Open shows its page.
	 */
	public void showGetDealDialog(View view, int position) {
		// Only the store's first deal is used.
		Deals deal = stores.get(position).deals.get(0);
		String title = dealsInteractiveModel.getDealDetails() != null
				? dealsInteractiveModel.getDealDetails().getContent() : getString(R.string.get_deals);
		showPageDialog(title, deal.description, deal.url, AppConstants.FROM_STORE_INFO_ACTIVITY_GET_DEAL);
	}

	/**
	 * The store's social mix page, under the interactive page's text.
	 */
	public void showSocialJukeboxDialog(String text, View view, int position) {
		Deals deal = stores.get(position).deals.get(0);
		// The interactive link is both the dialog's message and the page that Open shows.
		showPageDialog(text, deal.interactive_url, deal.interactive_url,
				AppConstants.FROM_STORE_INFO_ACTIVITY_SOCIAL_JUKEBOX);
	}

	private void showPageDialog(String title, String message, final String url, String from) {
		final CustomDialog dialog = showCustomDialog(this, title, message, getString(R.string.open),
				getString(R.string.cancel), from, false);
		// The dialog is null when the screen is finishing, so there is nothing to rewire.
		if (dialog != null) {
			// Replaces the listener that showCustomDialog set, so Open dismisses the dialog and
			// opens the link; Cancel keeps its plain dismiss.
			dialog.findViewById(R.id.btnYesPopup).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// ACTION_VIEW hands the URL to whatever app on the device handles it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
		}
	}

	@Override
	public void destroyActivity() {
		finish();
	}

	@Override
	protected void addToStack() {
		MSActivityStack.getInstance().addToStack(StoreInformationActivity.class.getName(), this);
	}
}
