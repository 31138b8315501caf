/*
 * Lists stores with an address line and an expandable panel on each row that holds top-up,
 * directions, deals and interactive buttons. performStoreClick flips the tapped store's open flag,
 * clears the flag on every other store, records the index in itemOpenIndex and redraws, and
 * getView reads the flags back to show or hide each panel. The directions button builds a maps URL
 * from the source coordinates given at construction or refresh and from the open store's
 * coordinates. The deals and interactive buttons appear only when the store's first deal has a
 * non-empty url or interactive_url, and they open dialogs on the hosting StoreInformationActivity,
 * so the context must be that activity.
 */
package com.example.mooodhear.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mooodhear.StoreInformationActivity;
import com.example.mooodhear.listner.StoreInformationListner;
import com.example.mooodhear.object.StoreInformationDO;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.defines.AppDefines;
import com.jalrevex.moodtmobile.model.DealsInteractiveModel;
import com.jalrevex.moodtmobile.model.LocalModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class StoreListListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private Context context;
	private ArrayList<StoreInformationDO> vecStoreInformationDOs;
	private StoreInformationListner storeInformationListner;
	private double sourceLat;
	private double sourceLong;
	private ApplicationController applicationController;
	private DealsInteractiveModel dealsInteractiveModel;
	/**
	 * Default labels, replaced in the constructor when a model is given; if the deal lookup
	 * succeeds and the interactive lookup throws, dealName takes the model value while
	 * interactiveName keeps its default.
	 */
	String dealName = "Get Deals";
	String interactiveName ="Social Mix";

	/**
	 * Set while binding any row that shows the interactive button, so it holds the model text from
	 * the last such bind; onInteractiveButtonClick prefers it when it is not empty.
	 */
	private  String socilaJukeBoxText = "";
	
	public StoreListListAdapter(Context context, ArrayList<StoreInformationDO> vecStoreInformationDOs,
			StoreInformationListner storeInformationListner, double sourceLat, double sourceLong,DealsInteractiveModel dealsInteractiveModel) {
		this.context = context;
		this.vecStoreInformationDOs = vecStoreInformationDOs;
		this.storeInformationListner=storeInformationListner;
		this.sourceLat = sourceLat;
		this.sourceLong = sourceLong;
		this.applicationController = ApplicationController.getInstance();
		this.dealsInteractiveModel = dealsInteractiveModel;
		if(dealsInteractiveModel!=null){
			try {
				dealName = dealsInteractiveModel.getDealDetails().getContent();
				interactiveName = dealsInteractiveModel.getInteractiveDetails().getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
		return (null != vecStoreInformationDOs && vecStoreInformationDOs.size() > 0) ? vecStoreInformationDOs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Index of the store whose panel is open, or -1 when none is; the directions button reads it.
	 */
	private int itemOpenIndex = -1;

	/**
	 * Float coordinates are widened to double, and the open flags come with the new list because
	 * they live in its store objects.
	 */
	public void refreshList(ArrayList<StoreInformationDO> vecStoreInformationDOs, float sourceLat, float sourceLong) {
		this.vecStoreInformationDOs = vecStoreInformationDOs;
		this.sourceLat = sourceLat;
		this.sourceLong = sourceLong;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int itemPosition, final View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.ms_store_list_content, null);
		}
		TextView tvStoreName = (TextView) view.findViewById(R.id.tvStoreName);
		TextView tvStoreaddress = (TextView) view.findViewById(R.id.tvStoreAddress);
		TextView selectTextView = (TextView) view.findViewById(R.id.selectTextView);

		if (vecStoreInformationDOs != null && !vecStoreInformationDOs.isEmpty()) {
			tvStoreName.setText(vecStoreInformationDOs.get(itemPosition).name);

			String storeAddress = "";
			// Each address part is skipped when it is null or the literal text null in any case;
			// for address1 "12 Main St", a null address2, city "Springfield" and zip "12345" the
			// result is "12 Main St Springfield 12345", and a line break follows only address2.
			if (vecStoreInformationDOs.get(itemPosition).address1 != null
					&& !vecStoreInformationDOs.get(itemPosition).address1.equalsIgnoreCase("null")) {
				storeAddress = vecStoreInformationDOs.get(itemPosition).address1 + " ";
			}
			if (vecStoreInformationDOs.get(itemPosition).address2 != null
					&& !vecStoreInformationDOs.get(itemPosition).address2.equalsIgnoreCase("null")) {
				storeAddress += vecStoreInformationDOs.get(itemPosition).address2 + " \n";
			}
			if (vecStoreInformationDOs.get(itemPosition).city != null
					&& !vecStoreInformationDOs.get(itemPosition).city.equalsIgnoreCase("null")) {
				storeAddress += vecStoreInformationDOs.get(itemPosition).city + " ";
			}
			if (vecStoreInformationDOs.get(itemPosition).zip != null
					&& !vecStoreInformationDOs.get(itemPosition).zip.equalsIgnoreCase("null")) {
				storeAddress += vecStoreInformationDOs.get(itemPosition).zip;
			}
			tvStoreaddress.setText(storeAddress);

			LinearLayout belowHiddenLayout = (LinearLayout) view.findViewById(R.id.belowHiddenLayout);
			if (!vecStoreInformationDOs.get(itemPosition).isBelowHiddenLayoutOpen()) {
				belowHiddenLayout.setVisibility(View.GONE);
			} else {
				// Binding an open row also records its index, so directions uses the row that is
				// open on screen.
				itemOpenIndex = itemPosition;

				belowHiddenLayout.setVisibility(View.VISIBLE);
			}

		}
		RelativeLayout topHereLayout = (RelativeLayout) view.findViewById(R.id.topHereLayout);
		RelativeLayout directionLayout = (RelativeLayout) view.findViewById(R.id.getDirectionLayout);
		RelativeLayout getDealsLayout=(RelativeLayout)view.findViewById(R.id.getDeals);
		TextView getDealsTextView=(TextView)view.findViewById(R.id.getDealsTextView);
		// The deals button shows only when the first deal has a non-empty url.
		if(vecStoreInformationDOs.get(itemPosition).deals != null && vecStoreInformationDOs.get(itemPosition).deals.size() > 0 
				&& vecStoreInformationDOs.get(itemPosition).deals
				.get(0).url!=null && !vecStoreInformationDOs.get(itemPosition).deals
				.get(0).url.isEmpty()){
			
			getDealsLayout.setVisibility(View.VISIBLE);
			getDealsTextView.setText(dealName);
		}else{
			getDealsLayout.setVisibility(View.GONE);
		}
		
		// Listeners are attached again on every bind so that recycled rows capture their current
		// position.
		getDealsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onGetDealsButtonClick(view,itemPosition);
			}
		});
		
		RelativeLayout interactiveLayout = (RelativeLayout) view.findViewById(R.id.getInteractive);
		TextView interactiveTextView = (TextView) view.findViewById(R.id.getInteractiveTextView);
		if(vecStoreInformationDOs.get(itemPosition).deals != null && vecStoreInformationDOs.get(itemPosition).deals.size() > 0 
				&& vecStoreInformationDOs.get(itemPosition).deals
				.get(0).interactive_url!=null && !vecStoreInformationDOs.get(itemPosition).deals
				.get(0).interactive_url.isEmpty()){
			
			// When the model has interactive details, their content is the label and is also kept
			// for the click handler; otherwise the default interactiveName is used.
			if(dealsInteractiveModel != null && dealsInteractiveModel.getInteractiveDetails() != null){
				socilaJukeBoxText = dealsInteractiveModel.getInteractiveDetails().getContent();
				interactiveTextView.setText(dealsInteractiveModel.getInteractiveDetails().getContent());
				}else{
					interactiveTextView.setText(interactiveName);	
			}
			interactiveLayout.setVisibility(View.VISIBLE);
		}else{
			interactiveLayout.setVisibility(View.GONE);
		}
		interactiveLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onInteractiveButtonClick(view,itemPosition);
			}
		});
		

		topHereLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onTopUpButtonClick(view);
			}
		});
		directionLayout.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Directions are not given a position; they use itemOpenIndex.
			onDirectionButtonClick(view);
		}
		});

		return view;
	}

	
	protected void onDirectionButtonClick(View view) {

		try {
			// Locale.ENGLISH keeps a dot as the decimal mark; the source uses %f, so 40.5 becomes
			// 40.500000, while the store's lat and lng go in through %s unchanged.
			String uri = String.format(Locale.ENGLISH,
					"http://maps.google.com/maps?saddr=%f,%f&daddr=%s,%s", sourceLat,
					sourceLong, vecStoreInformationDOs.get(itemOpenIndex).lat,
					vecStoreInformationDOs.get(itemOpenIndex).lng);

			Logger.i(context, "Data Communication",
					" [Request] [" + getClass().getName() + "]"
							+ " [onDirectionButtonClick] "
							+ Calendar.getInstance().getTime()
							+ " [get direction] : source Lattitude : " + sourceLat
							+ " source Logitude :" + sourceLong
							+ " destination Lattitude : "
							+ vecStoreInformationDOs.get(itemOpenIndex).lat
							+ " destination Logitude :"
							+ vecStoreInformationDOs.get(itemOpenIndex).lng);

			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(uri));
			// The explicit component sends the intent to the Google Maps app; any exception, such
			// as a missing maps app or no open row at index -1, is caught and logged.
			intent.setComponent(new ComponentName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity"));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			LocalModel localModel = ApplicationController.getInstance()
					.getModelFacade().getLocalModel();
			if (localModel != null) {
				localModel.createLogger("e", "Exception",
						getClass().getName(), "onDeleteElementButtonClick", "",
						e.getMessage());
			}
		}

	}

	protected void onTopUpButtonClick(View view) {
		// Top-up only asks the application controller to handle the music meter screen event.
		applicationController.handleEvent(AppDefines.EVENT_ID_MUSIC_METER_SCREEN);		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, final View view, final int position,
			long id) {
		 performStoreClick(view, position);
	}
	
	/**
	 * The row flashes first; opening closes every other panel, sets the flag, redraws and scrolls
	 * the list to the row, and tapping an open row closes it and resets itemOpenIndex to -1.
	 */
	public void performStoreClick(final View view,final int position){
		makeFocusable(view);
		if (!vecStoreInformationDOs.get(position).isBelowHiddenLayoutOpen()) {
			itemOpenIndex = position;
			closeAllOtherhiddenLayout(position);

			vecStoreInformationDOs.get(position).setBelowHiddenLayoutOpen(true);
		
			StoreInformationActivity activity = (StoreInformationActivity) context;
			notifyDataSetChanged();
			if (activity != null) {
				activity.scrollUpListView(position);
			}
		} else {
			vecStoreInformationDOs.get(position).setBelowHiddenLayoutOpen(false);
			itemOpenIndex = -1;
			notifyDataSetChanged();
		}
	}

	private void makeFocusable(View view){
		// Highlights the row with a faint blue background for 100 ms and then makes it transparent
		// again.
		final RelativeLayout subRelativeLayout = (RelativeLayout) view.findViewById(R.id.subRelativeLayout);
		subRelativeLayout.setBackgroundResource(R.drawable.faint_blue_color_shape);
		
		subRelativeLayout.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				subRelativeLayout.setBackgroundResource(R.drawable.transperent_color_shape);
			}
		}, 100);
		
	}
	private void animateWhileClosingDrawer(final LinearLayout belowHiddenLayout) {
	}

	/**
	 * Clears the flag on every store except position, which the caller sets to open next.
	 */
	private void closeAllOtherhiddenLayout(int position) {
		for (int i = 0; i < vecStoreInformationDOs.size(); i++) {
			if (i != position) {
				vecStoreInformationDOs.get(i).setBelowHiddenLayoutOpen(false);
			}
		}
	}

	private void onGetDealsButtonClick(View view,int position){
		// Same test that decides whether the deals button is visible; an exception from the cast
		// or the dialog is printed and swallowed.
		if (vecStoreInformationDOs.get(position) != null && vecStoreInformationDOs.get(position).deals != null && vecStoreInformationDOs.get(position).deals.size() > 0 
				&& vecStoreInformationDOs.get(position).deals
				.get(0).url!=null && !vecStoreInformationDOs.get(position).deals
				.get(0).url.isEmpty()){
			try{
			StoreInformationActivity activity = (StoreInformationActivity) context;
			activity.showGetDealDialog(view, position);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	protected void onInteractiveButtonClick(View view,int position){
		if (vecStoreInformationDOs.get(position) != null && vecStoreInformationDOs.get(position).deals != null && vecStoreInformationDOs.get(position).deals.size() > 0 
				&& vecStoreInformationDOs.get(position).deals
				.get(0).interactive_url!=null && !vecStoreInformationDOs.get(position).deals
				.get(0).interactive_url.isEmpty()){
			try{
				StoreInformationActivity activity = (StoreInformationActivity) context;
				// Uses the model text from the last bind when there is one, else interactiveName.
				if(!socilaJukeBoxText.isEmpty()){
					activity.showSocialJukeboxDialog(socilaJukeBoxText,view, position);
				}else{
					activity.showSocialJukeboxDialog(interactiveName,view, position);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
