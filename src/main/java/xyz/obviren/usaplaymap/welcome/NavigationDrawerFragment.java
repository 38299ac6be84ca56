package xyz.obviren.usaplaymap.welcome;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import xyz.obviren.usaplaymap.R;
import xyz.obviren.usaplaymap.bmp.NavigationAdapter;
import xyz.obviren.usaplaymap.map.MapMenuAdapter;
import xyz.obviren.usaplaymap.news_rss.RssFeeds;
import xyz.obviren.usaplaymap.news_rss.RssMenuAdapter;
import xyz.obviren.usaplaymap.places.PlacesMenuAdapter;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {    
    
    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks callbacks;
    
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle drawerToggle;    

    private View drawerView;
    private ListView drawerList;
    
    /**
     * Whether the position was restored from a saved instance state, and whether the user
     * has already opened the drawer once.
     */
    private boolean fromSavedState;
    private boolean userLearnedDrawer;

    /**
     * Current selected position of the navigation drawer
     */
    private int currentPosition = 0;
    
    /**
     * 1 -> bitmap
     * 2 -> map menu
     * 3 -> places
     * 4 -> news
     */    
    private int listType = -1;
    
	private DrawerLayout drawerLayout;
    
    private BaseAdapter adapter;

    /**
     * Closes the drawer first, so a tap always closes it even when the selection is ignored below.
     */
    private synchronized void selectItem(int position, boolean close_drawer) {
      
		if (drawerLayout != null && close_drawer) {
			drawerLayout.closeDrawer(drawerView);		
		}		
 		// Tapping the entry that is already selected does not notify the activity again.
 		if (position < 0 || position == this.currentPosition) {
          return;
        }
 		if (adapter==null) {
 			return;
 		}
 		
      this.currentPosition = position;  
      
      // refresh 
      if (drawerList != null) {
    	  drawerList.setSelection(position);
          // These casts depend on setUp having built the adapter class that matches listType.
          if (listType == 1) {
        	  ((NavigationAdapter)adapter).setSelectedPosition(currentPosition);
          } else if (listType == 2) {
        	  ((MapMenuAdapter)adapter).setSelectedPosition(currentPosition);
          } else if (listType == 3) {
        	  ((PlacesMenuAdapter)adapter).setSelectedPosition(currentPosition);        	  
          } else if (listType == 4) {
        	  ((RssMenuAdapter)adapter).setSelectedPosition(currentPosition);  
          } else {
        	  // With an unknown list type the activity is not notified.
        	  return;
          }       	  
      }
      
      // callback to activity
      if (callbacks != null) {
    	  callbacks.onNavigationDrawerItemSelected(currentPosition);
      }     
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
    }
    
    public boolean isDrawerOpen() {
        return (drawerLayout!=null && drawerLayout.isDrawerOpen(drawerView));
    }    
  
    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(drawerView);
        }
    }
    
    /**
     * drawer_list_type: int from 1 to 4.
     * 1 -> bitmap.    
     * 2 -> menu.
     * 3 -> place.
     * 4 -> news.
     */
    public void setUp(Activity activity, int drawerFragmentId, DrawerLayout dl, int drawer_list_type, int menu_res, int position, boolean close_drawer) {

	    // Without an activity or DrawerLayout nothing is changed, and the drawer fields keep their
	    // previous values.
	    if (activity == null || dl == null) {
	    	Log.d("USAMAP", "bypass, act == null || drawerLayout == null.");
	    	return;
	    }
	    
	    // Open and close calls target this view, which is looked up in the hosting activity.
	    this.drawerView = getActivity().findViewById(drawerFragmentId);
        this.drawerLayout = dl;
        
        this.listType = drawer_list_type;
	  
        // Type 1 keeps this one-entry array. Its length is 1, so any position other than 0 is
        // clamped to 0.
        String[] arr_drawer = { "error" };    
          
        if (drawer_list_type == 1) {
    	  // bitmap    	  
    	  
    	  if (position < 0 || position >= arr_drawer.length) {
    		  this.currentPosition = 0;
    	  } else {    	  
              this.currentPosition = position;
    	  }    	     	  
    	  
        } else if (drawer_list_type == 2) {
      	  // menu
    	  
    	  arr_drawer = getResources().getStringArray(R.array.subway_map_type);    	        	    	  
    	  // mark item no.
    	  for (int i=0; i<arr_drawer.length; i++) {    	  
    		  // Entries are numbered from 1, so index 0 "A" becomes "(1)A". Trimming happens after
    		  // the prefix, so only trailing spaces are removed.
    		  arr_drawer[i]="("+(i+1)+")" + arr_drawer[i];
    		  arr_drawer[i]=arr_drawer[i].trim();
    	  }

    	  if (position < 0 || position >= arr_drawer.length) {
    		  this.currentPosition = 0;
    	  } else {    	  
              this.currentPosition = position;
    	  }    	  
        } else if (drawer_list_type == 3) {
      	  // places  
      	  arr_drawer = getResources().getStringArray(R.array.places);
      	  
        } else if (drawer_list_type == 4) {
      	  // news
      	  
      	  RssFeeds.load(activity, menu_res);      	  
      	  
      	  // The size comes from the feeds just loaded, and position is clamped to that count. The
      	  // titles array must have at least as many entries.
      	  arr_drawer = new String[RssFeeds.feeds != null ? RssFeeds.feeds.length : 0];
      	  
      	  if (position < 0 || position >= arr_drawer.length) {
    		  this.currentPosition = 0;
    	  } else {    	  
              this.currentPosition = position;
    	  }

    	  if (RssFeeds.feeds != null) {
	      	  String[] titles = RssFeeds.titles;
	      	  for (int i=0; i<arr_drawer.length; i++) {      		  
	      		  String str_rss = titles[i];
	      		  // a title may hold "first;second" variants, chosen by the device language
	      		  if (str_rss.length() >= 1 && str_rss.contains(";")) {
      		  		String[] rss = str_rss.split(";");
	      		  		String language = Locale.getDefault().getLanguage();
	      		  		// split drops trailing empty parts, so "A;" has one part and gives "A".
	      		  		// "A;B" gives "A" for Chinese and "B" for other languages.
	      		  		if( rss.length<2 || language.equalsIgnoreCase("zh") ) {
	      		  			str_rss = rss[0];
	      		  		} else {
	      		  			str_rss = rss[1];
	      		  		}
	      		  } 
	      		  arr_drawer[i]="("+(i+1)+")" + str_rss;
	      		  if (arr_drawer[i].contains("+")) {
	      			// replaceAll takes a regex, so the plus sign is escaped. For example,
	      			// "(1)Top+News" becomes "(1)Top News".
	      			arr_drawer[i] = arr_drawer[i].replaceAll("\\+"," ");
	      		  }
	      	  }
    	  }    	  
        }
        
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(arr_drawer));
    
    	  if (drawer_list_type == 1) {
    		adapter = new NavigationAdapter(getActivity(), list);     			
      	  } else if (drawer_list_type == 2) {
      		adapter = new MapMenuAdapter(getActivity(), list);
      	  } else if (drawer_list_type == 3) {
      		adapter = new PlacesMenuAdapter(getActivity(), list, drawer_list_type, -1);
      	  } else {
      		// Any type other than 1 to 3 ends up here, including values outside 1 to 4.
      		adapter = new RssMenuAdapter(getActivity(), list, menu_res);
      	  }    	  
    	  // drawerList is created in onCreateView, so setUp must run after the view exists.
    	  drawerList.setAdapter(adapter);
    	  adapter.notifyDataSetChanged();      	  

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.        
        
    	  // set a custom shadow that overlays the main content when the drawer opens
          drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START); 
          
          // set up the drawer manager
          drawerToggle = new ActionBarDrawerToggle(
                  getActivity(),                    /* host Activity */
                  drawerLayout,                    /* DrawerLayout object */
                  null,                       	/* nav drawer image to replace 'Up' caret */
                  R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                  R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
          ) {
              @Override
              public void onDrawerClosed(View drawerView) {
                  super.onDrawerClosed(drawerView);
                  // Drawer events can arrive after the fragment is detached, when getActivity()
                  // would be null.
                  if (!isAdded()) {
                      return;
                  }

                  getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                  this.syncState();
              }

              @Override
              public void onDrawerOpened(View drawerView) {
                  super.onDrawerOpened(drawerView);
                  if (!isAdded()) {
                      return;
                  }

                  if (!userLearnedDrawer) {
                      // The user manually opened the drawer; store this flag to prevent auto-showing
                      // the navigation drawer automatically in the future.
                	  userLearnedDrawer = true;
                      SharedPreferences sp = PreferenceManager
                              .getDefaultSharedPreferences(getActivity());                      
                      // This is read back in onCreate. Once it is stored, setUp no longer opens
                      // the drawer by itself.
                      sp.edit().putBoolean("navigation_drawer_learned", true).apply();
                  }

                  getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                  this.syncState();
              }
          };
          
    	  // set navigation icon
          drawerToggle.setDrawerIndicatorEnabled(true);		
          drawerLayout.addDrawerListener(drawerToggle);  
          drawerToggle.syncState();
          
          if (this.currentPosition >= 0 && this.currentPosition < arr_drawer.length) {
        	  // refresh 
              if (drawer_list_type == 1) {
            	  ((NavigationAdapter)adapter).setSelectedPosition(this.currentPosition);
              } else if (drawer_list_type == 2) {
            	  ((MapMenuAdapter)adapter).setSelectedPosition(this.currentPosition);
              } else if (drawer_list_type == 3) {
            	  ((PlacesMenuAdapter)adapter).setSelectedPosition(this.currentPosition);        	  
              } else if (drawer_list_type == 4) {
            	  ((RssMenuAdapter)adapter).setSelectedPosition(this.currentPosition);  
              }       	  
        	      		  		 
              // The row is checked and scrolled into view so the selection is visible when the
              // drawer opens.
              drawerList.setItemChecked(this.currentPosition, true);
              drawerList.setSelection(this.currentPosition);
              drawerList.smoothScrollToPosition(this.currentPosition);
	      }
          
          // The drawer is opened here only for a user who has never opened it, when not restoring
          // state and not closing after a selection.
          if ((close_drawer && this.currentPosition >= 0) || userLearnedDrawer || fromSavedState) {
     	  
          } else { // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer
        	 drawerLayout.openDrawer(drawerView);
          }                    
          
          // Defer code dependent on restoration of previous instance state.
          drawerLayout.post(new Runnable() {
              @Override
              public void run() {
                  // This runs after the current message: close_drawer closes the drawer, and
                  // otherwise it opens only for a user who has not learned it, as above.
                  if (close_drawer) {
         		 	closeDrawer();
 				  } else if (!userLearnedDrawer && !fromSavedState) {
 				 	openDrawer();
 				  }
                  // Sync again so the toggle icon matches the final drawer state.
                  drawerToggle.syncState();
              }
          });    	  
              
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// The host activity must implement NavigationDrawerCallbacks. Otherwise attaching
        	// fails at once with a clear message.
        	callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        if (drawerToggle != null) {
        	// The toggle exists only after setUp, so configuration changes that come earlier are
        	// ignored.
        	drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userLearnedDrawer = sp.getBoolean("navigation_drawer_learned", false);
        if (savedInstanceState != null) {
        	// Restoring state also sets fromSavedState, which stops setUp from opening the drawer.
        	// For types 1, 2 and 4, setUp replaces this position with its own argument.
        	currentPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
        	fromSavedState = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	drawerList = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);            
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {            		
        		// Every click closes the drawer, including a tap on the current entry.
        		selectItem(position, true);
        	}
        });
        return drawerList;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem does not call into an activity that is gone.
        callbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before setUp there is no toggle, so menu items are left to other handlers.
        if (drawerToggle == null) {
            return false;
        }
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putInt("selected_navigation_drawer_position", currentPosition);
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.        
         */
        void onNavigationDrawerItemSelected(int position);
    }
}
