package com.example.mooodhear.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.mooodhear.CreateMixActivity;
import com.example.mooodhear.object.MSElementDO;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.CreateAndUpdateMixController;
import com.jalrevex.moodtmobile.model.LocalModel;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * This class is used to create Page sliding UI Adapter for
 * Create Mix Screen.It creates a Grid View for each element and create a page
 * UI for each element.Page Title is replaced with the Title of the element.
 */
public class MSCustomElementPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private Context context;
	public Vector<MSElementDO> elementDOs;
	public GridView[] currentGridView;
	private HashMap<Integer, MSElementGridViewAdapter> gridAdapters = new HashMap<Integer, MSElementGridViewAdapter>();
	/**
	 * Stays -1 until the first or last page is selected, then holds the page the pager was sent
	 * back to.
	 */
	private int positionToSet = -1;
	// controls
	private CreateAndUpdateMixController createMixScreenController;
	private LocalModel localModel = ApplicationController.getInstance().getModelFacade().getLocalModel();

	public MSCustomElementPageAdapter(Context ctx, ListView listElementsTab, CreateAndUpdateMixController createMixScreenController) {
		context = ctx;
		this.createMixScreenController = createMixScreenController;
		// getCount and the other page methods assume this list is non-null; when it is null,
		// currentGridView also stays unset.
		elementDOs = localModel.getElementDOs();
		if (elementDOs != null) {
			currentGridView = new GridView[elementDOs.size()];
		}
	}

	@Override
	public int getCount() {
		return elementDOs.size();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = null;
		layout = inflater.inflate(R.layout.ms_create_mix_grid_view, null);
		GridView gridView = (GridView) layout.findViewById(R.id.gridViewElementList);
		try {
			MSElementGridViewAdapter adapter;
			// One grid adapter is kept per position, so a page the pager rebuilds reuses its
			// adapter and only refreshes the data.
			if (!gridAdapters.containsKey(position)) {
				adapter = new MSElementGridViewAdapter(context, position, this, createMixScreenController, elementDOs);
				gridAdapters.put(position, adapter);
			} else {
				adapter = gridAdapters.get(position);
				adapter.refreshList(position);
			}

			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(adapter);
			gridView.setVisibility(View.VISIBLE);
			// The array is sized once in the constructor, so it only covers positions that existed
			// then; a larger position ends in the catch below.
			currentGridView[position] = gridView;
		} catch (Exception e) {
			e.printStackTrace();
			if (localModel != null)
				localModel.createLogger("e", "Exception", getClass().getName(), "instantiateItem", "", e.getMessage());
		}

		((ViewPager) collection).addView(layout, 0);
		return layout;
	}

	@Override
	public void destroyItem(View collection, int position, Object o) {
		((ViewPager) collection).removeView((View) o);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);

	}

	@Override
	public CharSequence getPageTitle(int position) {
		return elementDOs.get(position).getName();
	}

	/**
	 * This method chek;s whether we need ot reload the current page or not.
	 * 
	 * @param currentPosition
	 * @return true for requiring to reload
	 */
	public boolean requireToLoadCurrentPage(int currentPosition) {
		// A page needs loading when it has no adapter yet or its adapter has no items.
		MSElementGridViewAdapter adapter = gridAdapters.get(currentPosition);
		if (adapter == null) {
			return true;
		}
		return adapter.getCount() == 0;
	}

	/**
	 * Method to refresh the data of every grid adapter created so far.
	 */
	public void refreshList() {
		Set<Integer> keys = gridAdapters.keySet();

		if (null != elementDOs) {
			for (Integer i : keys) {
				// Keys beyond the current element count are skipped, since the list may have
				// shrunk since the adapter was cached.
				if (i < elementDOs.size() && null != gridAdapters && null != gridAdapters.get(i)) {
					gridAdapters.get(i).refreshList(i);
				}
			}
		}
		// getItemPosition is not overridden, so existing pages are kept and only the count is read
		// again.
		notifyDataSetChanged();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// With 6 elements, selecting page 0 jumps to 3 and selecting page 5 jumps to 2. With 2
		// elements or fewer the middle is an end page itself, so no page jumps.
		if (position == 0 && elementDOs.size() > 2) {
			positionToSet = elementDOs.size() / 2;
			((CreateMixActivity) context).setPositionToViewPager(positionToSet, false);
			notifyDataSetChanged();
		} else if (position == elementDOs.size() - 1 && elementDOs.size() > 2) {
			positionToSet = (elementDOs.size() / 2) - 1;
			((CreateMixActivity) context).setPositionToViewPager(positionToSet, false);
			notifyDataSetChanged();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, so restoreState has nothing to read back.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}

}
