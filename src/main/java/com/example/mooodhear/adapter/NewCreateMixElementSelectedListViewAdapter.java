/*
 * Lists the elements chosen for a mix being created or updated, each row with a delete icon. Rows
 * and delete icons carry their list position as a tag. Tapping delete fades the row out through
 * CreateAndUpdateMixController; 400 ms later performElementButtonClick is called with that
 * element. isDeleteAnimationInProgress rejects further deletes until that delayed step has run.
 */
package com.example.mooodhear.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mooodhear.object.MSMixDO;
import com.example.mooodhear.object.PlayListDO;
import com.jalrevex.moodtmobile.activity.R;
import com.jalrevex.moodtmobile.controller.ApplicationController;
import com.jalrevex.moodtmobile.controller.CreateAndUpdateMixController;
import com.jalrevex.moodtmobile.model.LocalModel;

import java.util.ArrayList;
import java.util.Vector;

public class NewCreateMixElementSelectedListViewAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Set when a delete starts and cleared when its delayed step has run; onClick ignores taps
     * while it is true.
     */
    public boolean isDeleteAnimationInProgress = false;
    private LocalModel localModel;
    private Vector<MSMixDO> myCurrentMixsVector;
    private ArrayList<PlayListDO> selectedElementPlayListDos;

    private CreateAndUpdateMixController createMixScreenController;
    private View.OnTouchListener mTouchListener;
    /**
     * Used to find the on-screen row view for a list position so that row can be faded.
     */
    private ListView selectedElementsListView;

    public NewCreateMixElementSelectedListViewAdapter(Context context, ArrayList<PlayListDO> selectedElementPlayListDos,
            View.OnTouchListener mTouchListener, CreateAndUpdateMixController createMixScreenController, ListView selectedElementsListView) {

        this.localModel = ApplicationController.getInstance().getModelFacade().getLocalModel();
        this.myCurrentMixsVector = localModel.getMsMixDOs();
        this.context = context;
        this.selectedElementPlayListDos = selectedElementPlayListDos;
        this.mTouchListener = mTouchListener;
        this.createMixScreenController = createMixScreenController;
        this.selectedElementsListView = selectedElementsListView;
    }

    public void refreshList(ArrayList<PlayListDO> selectedElementPlayListDos) {
        this.selectedElementPlayListDos = selectedElementPlayListDos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(selectedElementPlayListDos == null) {
            return 0;
        }
        return selectedElementPlayListDos.size();
    }

    @Override
    public Object getItem(int position) {
        return selectedElementPlayListDos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.create_mix_element_seleted_listview_item,null);
            // The touch listener is attached only when a row is inflated, so a recycled row keeps
            // its one listener.
            convertView.setOnTouchListener(mTouchListener);
        }
        // Tags are set again on every bind because a recycled row and its delete icon move to new
        // positions.
        convertView.setTag(position);
        TextView elementName = (TextView)convertView.findViewById(R.id.elementNameImageView);
        elementName.setText(selectedElementPlayListDos.get(position).getName());
        ImageView deleteElementImage = (ImageView)convertView.findViewById(R.id.deleteElementImageView);
        deleteElementImage.setTag(position);
        deleteElementImage.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if(isDeleteAnimationInProgress == false){
            onDeleteElementButtonClick(v);
        }
    }

    private void onDeleteElementButtonClick(View v) {
        try{
            final int index = (Integer)v.getTag();
            final PlayListDO playListDOToDelete = selectedElementPlayListDos.get(index);
            isDeleteAnimationInProgress = true;
            // getChildAt counts only visible rows: element 6 with first visible position 4 is
            // child 2. A row that is off screen yields null, which the delayed step checks for.
            final View itemView =selectedElementsListView.getChildAt(index - selectedElementsListView.getFirstVisiblePosition());
            // The 400 ms fade matches the 400 ms delay below, so the element is handed on only
            // after the row has faded.
            createMixScreenController.fadeInFadeOutAnimation(itemView, false, 400);

            // remove the element once the fade-out animation has finished
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(itemView != null){
                        itemView.clearAnimation();
                    }
                    // Passes null for the view, along with the current list and the element taken
                    // from it when the tap happened.
                    createMixScreenController.performElementButtonClick(null, selectedElementPlayListDos, playListDOToDelete);
                    isDeleteAnimationInProgress = false;
                }
            }, 400);
        }catch (Exception e) {
            e.printStackTrace();
            // Every exception in the delete path is caught, printed and sent to LocalModel's
            // logger when one exists.
            if(localModel!=null){
                localModel.createLogger("e", "Exception", NewCreateMixElementSelectedListViewAdapter.this.getClass().getName(), "onDeleteElementButtonClick", "", e.getMessage());
            }
        }
    }


}
