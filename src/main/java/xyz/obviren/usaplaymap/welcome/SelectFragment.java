/*
 * Shows a vertical list of state labels and, when a state is tapped, opens the bitmap map screen
 * if that state has images or shows a message otherwise. onCreate loads StateList, onCreateView
 * builds the list and calls setUpAdapter, and onActivityCreated registers this fragment as the
 * host's map event listener. The host must be WelcomeActivity, since several methods cast
 * getActivity() to it. The scroll position lives in a static field, so it carries across
 * instances.
 */
package xyz.obviren.usaplaymap.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import xyz.obviren.usaplaymap.AppUtils;
import xyz.obviren.usaplaymap.R;
import xyz.obviren.usaplaymap.StateList;
import xyz.obviren.usaplaymap.bmp.BitmapMapActivity;
import xyz.obviren.usaplaymap.bmp.assets.StateImageLoader;

public class SelectFragment extends Fragment implements WelcomeActivity.MapEventListener,PlanetListAdapter.OnItemClickListener {
	
    /**
     * -1 until the first pause.
     */
    private static int scrollPosition = -1;            						    														
    
    private RecyclerView recyclerView;
    		
    private RecyclerView.Adapter adapter;		
	
    private synchronized void setUpAdapter() {        
        
		// The adapter is built once per fragment instance, so hideProgress is called only on the
		// first build.
		if (adapter != null) {
			// A view made again for this instance gets the same adapter.
			recyclerView.setAdapter(adapter);
			return;
		} 
		
		// state labels	
    	adapter = new PlanetListAdapter(getActivity(), StateList.stateLabels, this);
		// bind view holder element to your dataset
		recyclerView.setAdapter(adapter);
		// change state
		((WelcomeActivity) getActivity()).hideProgress();
	}    
	
	@Override
	public void onItemClick(View view, int position) {
		
		// A negative position has no state to open, so only an error message is shown.
		if (position < 0) {
			AppUtils.showMessage(getActivity(), true, false, getString(R.string.unknown_error)+"no abb");
			return;
		}
						
		// Zero images means the state is locked.
		int count = StateImageLoader.countStateImages(getActivity(), position);
		
		if (count > 0) {		
			
			String[] abbreviations = getResources().getStringArray(R.array.us_state_abbreviation);
			
			// The position indexes both the label list and this abbreviation array, so the two
			// must have the same order.
			if (abbreviations == null || abbreviations.length<=0 || 
					abbreviations[position]==null || abbreviations[position].trim().isEmpty()) {
				return;
			}				
			
			Intent intent = new Intent();						
			intent.setClass(getActivity(), BitmapMapActivity.class);
			
			// An abbreviation such as "NY" is passed as "ny".
			intent.putExtra("abb", abbreviations[position].toLowerCase());
			intent.putExtra("pos", position);
			startActivity(intent);			
		} else {
			AppUtils.showMessage(getActivity(), true, false, "Lock!");
		}		
	}
	
	/**
	 * Neither interface method needs any work here.
	 */
	@Override
	public void onItemAction(int position, int op) { }
	
	@Override
	public void sendCommand(int event, int value) { }
	
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((WelcomeActivity) getActivity()).setMapEventListener(this);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before onCreateView, since setUpAdapter reads StateList.stateLabels.
		StateList.loadStates(getActivity()); 		
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_select, container, false);
		
		recyclerView = rootView.findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		
		// Needs recyclerView, so it runs after the lookup above.
		setUpAdapter();		
		
		((WelcomeActivity) getActivity()).updateTitle();
		
		return rootView;
	}
	
	@Override
	public void onPause() {		
        super.onPause();
        // Gives -1 when no item is visible.
        scrollPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
	}
	
	@Override
	public void onResume() {
		super.onResume();					
		// Position 0 is already the top and -1 means nothing was saved, so only larger values
		// trigger a scroll.
		if (scrollPosition > 0) {
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPosition(scrollPosition);
        }		
	}
	
	@Override
	public void onStart() {
		// Refreshes the title each time the fragment becomes visible, not only when its view is
		// built.
		super.onStart();
		((WelcomeActivity) getActivity()).updateTitle();
	}
	
	@Override
	public void onStop() {		
		super.onStop();
	}	
		
}
