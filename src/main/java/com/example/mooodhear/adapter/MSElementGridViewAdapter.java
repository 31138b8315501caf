package com.example.mooodhear.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.example.mooodhear.object.MSElementDO;
import com.example.mooodhear.object.PlayListDO;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.CreateAndUpdateMixController;
import com.jalrevex.moodtmobile.model.LocalModel;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This class is used for creating Gird View for each row for each element on Create Mix Screen those come under view-pager's each page
 * see MSCustomElementPageAdapter.java for more detail
 */
public class MSElementGridViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
  private Context context;
  private Vector<PlayListDO> playListDOs;
  private CreateAndUpdateMixController createMixScreenController;
  private boolean isActivityFinished = false;
  /**
   * This empty vector is replaced in the constructor by the caller's vector, which the page
   * adapter also holds.
   */
  private Vector<MSElementDO> elementDOs = new Vector<MSElementDO>();
  private LocalModel localModel;
  private int elementPosition;
  private ArrayList<PlayListDO> selectedElementPlayListDos;

  private MSCustomElementPageAdapter customElementPageAdapter;

  /**
   * elementID is used as an index into elementDOs, not as an identifier. An index out of range
   * throws from setUpData.
   */
  public MSElementGridViewAdapter(Context ctx, int elementID, MSCustomElementPageAdapter customAdapter, CreateAndUpdateMixController createMixScreenController,
      Vector<MSElementDO> elementDOs) {
    context = ctx;
    elementPosition = elementID;
    customElementPageAdapter = customAdapter;
    this.createMixScreenController = createMixScreenController;
    this.elementDOs = elementDOs;
    setUpData(elementID);
  }

  /**
   * Method for initializing the values for the gridview
   *
   * @param elementID
   */
  private void setUpData(int elementID) {
    localModel = ApplicationController.getInstance().getModelFacade().getLocalModel();
    playListDOs = elementDOs.get(elementID).getPlayListDo();
    // The selected-playlist list is fetched once here. refreshList does not fetch it again, so
    // clicks pass this same instance.
    selectedElementPlayListDos = localModel.getSelectedElementPlayListDos();
  }

  @Override
  public int getCount() {
    if (playListDOs != null)
      return playListDOs.size();
    return 0;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public Object getItem(int position) {
    return playListDOs.get(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    
    // A recycled view is reused. The layout's root must be a Button, because it is cast below.
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      convertView = inflater.inflate(R.layout.ms_gridview_program_item, null);
    }

    Button btnGridProgram = (Button) convertView;
    PlayListDO programDO = playListDOs.get(position);
    if (programDO.isSelected()) {
      btnGridProgram.setBackgroundResource(R.drawable.create_mix_element_selected_bg);
      btnGridProgram.setTextColor(Color.GRAY);
      // The tag format is selected_element_position. For example, "1_2_5" is selected item 5 of
      // element 2, and getParsedIndexes reads this format back.
      btnGridProgram.setTag("1_" + elementPosition + "_" + position);
    } else {
      btnGridProgram.setBackgroundResource(R.drawable.create_mix_element_not_selected_bg);
      btnGridProgram.setTextColor(Color.WHITE);
      btnGridProgram.setTag("0_" + elementPosition + "_" + position);
    }
    btnGridProgram.setText(programDO.getName());
    return convertView;
  }

  /**
   * Method for populating the class with the current instance values
   *
   * @param elementPosition
   */
  public void refreshList(int elementPosition) {
    // The stored position is updated so that tags set in getView use the new element index.
    this.elementPosition = elementPosition;
    if (localModel == null) {
      localModel = ApplicationController.getInstance().getModelFacade().getLocalModel();
    }
    playListDOs = elementDOs.get(elementPosition).getPlayListDo();
    notifyDataSetChanged();

  }

  /**
   * Method for returning the list of playlists
   *
   * @return
   */
  public Vector<PlayListDO> getPlayLists() {
    return playListDOs;
  }

  /**
   * return the PlayListDO if any such address is found.
   * @param actionAddress
   * @return
   */
  private PlayListDO getElementPlayListDoByAddress(String actionAddress) {
    PlayListDO playListDO = null;
      if (actionAddress != null) {
        int[] savedIndexes = getParsedIndexes(actionAddress);
        // Part 0, the selected flag, is parsed but not used. Part 1 picks the element and part 2
        // picks its playlist.
        playListDO = elementDOs.get(savedIndexes[1]).getPlayListDo().get(savedIndexes[2]);
      }
    return playListDO;
  }

  /**
   * Method for parsing indexes according to the address
   *
   * @param address
   * @return
   */
  private int[] getParsedIndexes(String address) {
    // The input needs at least three integer parts separated by "_". Fewer parts throw
    // ArrayIndexOutOfBoundsException, and non-numbers throw NumberFormatException.
    String[] info = address.split("_");
    int[] indexes = new int[3];
    indexes[0] = Integer.parseInt(info[0]);
    indexes[1] = Integer.parseInt(info[1]);
    indexes[2] = Integer.parseInt(info[2]);
    return indexes;
  }

  /**
   * Method for checking if the activity is closed or not
   *
   * @return
   */
  public boolean isActivityFinished() {
    return isActivityFinished;
  }

  /**
   * Method for setting the status of activity
   *
   * @param isActivityFinished
   */
  public void setActivityFinished(boolean isActivityFinished) {
    this.isActivityFinished = isActivityFinished;
  }


  /**
   * Listener for handling the click on a particular button
   */
  @Override
  public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
    onElementButtonClick(v, pos);
  }

  /**
   * Method for handling click event on particular button
   *
   * @param v
   * @param position
   */
  private void onElementButtonClick(final View v, int position) {
    // The position is read against the current playListDOs, which refreshList can replace.
    PlayListDO playListDO = playListDOs.get(position);
    createMixScreenController.performElementButtonClick(v, selectedElementPlayListDos, playListDO);
  }
}
