/*
 * Shows a live status screen for song downloads by polling the SongsController singleton once a
 * second. onCreate binds the views and then starts the polling loop. Each tick refreshes the
 * downloaded-queue list, the song currently downloading with its percentage, and the song
 * currently playing. The loop reschedules itself only while notify is true, and onDestroy clears
 * that flag. The list adapter keeps no copy of the data and reads the controller's list on every
 * call.
 */
package com.example.mooodhear.crossfade;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevex.moodtmobile.activity.R;

	public class DownloadStatusDummyActivity extends Activity {

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.download_status_layout);
	        initViews();
	        registerEvents();
	        recusivelyCallUpdateTempViews();
	    }

	    CheckBox crossFaddingEnableDisableCheckBox;
	    Button submitCrossfadingButton;
	    EditText crossFaddingDurationEditText;

	    ListView songQueueListView;
	    QueueAdapter queueAdapter;
	    TextView currentSongTextView;
	    TextView downloadingSongTextView;
	    TextView downloadingPerTextView;

	    Handler handler;
	    /**
	     * Gate for the polling loop; onDestroy sets it false so the chain stops at the next tick.
	     */
	    boolean notify = true;

	    // Refreshes the status views every second until the activity is destroyed
	    private void recusivelyCallUpdateTempViews(){
	        // Each tick builds a new Handler on the calling thread's looper, the main thread here,
	        // and posts the next run only after the current one finishes, so at most one callback
	        // is pending.
	        handler = new Handler();
	        handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                // A callback already posted before onDestroy still fires once, but this check
	                // stops it from touching views or scheduling again.
	                if(notify){
	                    updateTempViews();
	                    recusivelyCallUpdateTempViews();
	                }
	            }
	        },1000);
	    }

	    /**
	     * Must run before polling starts, because updateTempViews dereferences these views.
	     */
	    private void initViews() {
	        songQueueListView = (ListView)findViewById(R.id.songQueueListView);
	        currentSongTextView = (TextView)findViewById(R.id.currentSongTextView);

	        downloadingSongTextView = (TextView)findViewById(R.id.downloadingSongTextView);
	        downloadingPerTextView = (TextView)findViewById(R.id.downloadingPerTextView);
	    }

	    private void registerEvents() {
	    }

	    private void updateTempViews(){
	        if(SongsController.getInstance().getDownloadedSongArrayList()!=null){
	            // The adapter is created on the first tick where the list exists; later ticks call
	            // notifyDataSetChanged so the ListView calls getCount and getView again against
	            // the current list.
	            if(queueAdapter==null){
	                queueAdapter = new QueueAdapter();
	                songQueueListView.setAdapter(queueAdapter);
	            }else{
	                queueAdapter.notifyDataSetChanged();
	            }
	        }

	        if(SongsController.getInstance().getCurrentDownloadingSong()!=null){
	            // For id 42 titled "Blue", this shows "42 (Blue) ".
	            downloadingSongTextView.setText(""+ SongsController.getInstance().getCurrentDownloadingSong().getMsNextSongDO().getId() + " ("+ SongsController.getInstance().getCurrentDownloadingSong().getMsNextSongDO().getTitle() +") ");
	            downloadingPerTextView.setText(""+ SongsController.getInstance().getCurrentDownloadingSong().getDownloadPercentage() + " ");
	        }else{
	            // The "---" placeholder appears whenever no download is in progress.
	            downloadingSongTextView.setText("---");
	            downloadingPerTextView.setText("---");
	        }

	        if(SongsController.getInstance().getCurrentlyPlayingSongDO()!=null){
	            currentSongTextView.setText(""+ SongsController.getInstance().getCurrentlyPlayingSongDO().getId() + " ("+ SongsController.getInstance().getCurrentlyPlayingSongDO().getTitle() +") ");
	        }else{
	            currentSongTextView.setText("---");
	        }
	    }

	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        notify = false;
	    }

	    /**
	     * Each row is built directly from SongsController's downloaded list at the moment getView
	     * runs.
	     */
	    class QueueAdapter extends BaseAdapter{

	        @Override
	        public int getCount() {
	            // A null list yields zero rows, so the ListView shows nothing.
	            if(SongsController.getInstance().getDownloadedSongArrayList()==null){
	                return 0;
	            }
	            return SongsController.getInstance().getDownloadedSongArrayList().size();
	        }

	        @Override
	        public Object getItem(int position) {
	            // Returns the position itself, not the song model.
	            return position;
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            // A fresh TextView is created for every row; convertView is ignored.
	            TextView songTextView = new TextView(DownloadStatusDummyActivity.this);
	            songTextView.setTextColor(getResources().getColor(R.color.black));
	            songTextView.setTypeface(Typeface.DEFAULT_BOLD);

	            // Numbering is one-based, so position 2 with id 42 titled "Blue" renders "3> 42
	            // (Blue)".
	            songTextView.setText(""+(position+1) + "> " + SongsController.getInstance().getDownloadedSongArrayList().get(position).getMsNextSongDO().getId() + " ("+ SongsController.getInstance().getDownloadedSongArrayList().get(position).getMsNextSongDO().getTitle() +")" );
	            return songTextView;
	        }
	    }

	}
