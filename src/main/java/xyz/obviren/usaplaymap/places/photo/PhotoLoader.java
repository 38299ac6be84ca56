/*
 * Builds a photo URL from a photo reference and optional size limits, downloads the image, decodes
 * it into a Bitmap and hands it to a PhotoCallback along with the caller's tag. loadPhoto forwards
 * to startRequest, which packs listener, URL and tag into a PhotoRequest and starts a new
 * PhotoTask. The task's background step queues an asynchronous OkHttp call on the loader's shared
 * client, and the response handler decodes the body and calls the listener. The bitmap reaches the
 * caller only through that callback, on OkHttp's callback thread; a failed request is only logged.
 */
package xyz.obviren.usaplaymap.places.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import xyz.obviren.usaplaymap.AppPrefs;

public class PhotoLoader {

	public interface PhotoCallback {
		/**
		 * Called when a background thread finishes downloading an bitmap.
		 */
		void onPhotoLoaded(Bitmap bmp, String tag);
	}

	/**
	 * Every startRequest call overwrites these, so they refer only to the latest download; earlier
	 * tasks are not cancelled.
	 */
	private PhotoTask task;
	
	private PhotoRequest request;
	
	private OkHttpClient client = null;
	
	
	/**
	 * One client per loader, shared by every request this loader starts.
	 */
	public PhotoLoader() {
		if (this.client == null) {
			this.client = new OkHttpClient();
		}
	}
	
	/**
	 * Each call hands its own request to its PhotoTask.
	 */
	private void startRequest(String str_photo, int maxwidth, int maxheight, String tag, PhotoCallback listener) {
		
		// With photo "abc", maxwidth 400 and maxheight 0, the query ends in
		// "photoreference=abc&sensor=true&key=...&maxwidth=400".
		String str_url = AppPrefs.placesServer + "/photo?photoreference=" + str_photo 
		+ "&sensor=true&key=YOUR_API_KEY";
		
		// A width or height of zero or less leaves that limit out of the URL.
		if (maxwidth > 0) {
			str_url = str_url + "&maxwidth=" + String.valueOf(maxwidth);
		}
		
		if (maxheight > 0) {
			str_url = str_url + "&maxheight=" + String.valueOf(maxheight);
		}
		
		this.request = new PhotoRequest(listener, str_url, tag);
        this.task = new PhotoTask();
        // AsyncTask.execute runs tasks one after another, but each doInBackground returns as soon
        // as the call is queued, so downloads are not held back.
        this.task.execute(this.request);        
	}

	
	public void loadPhoto(String str_photo, int width, int height, String tag, PhotoCallback listener) {
       this.startRequest(str_photo, width, height, tag, listener);		
	}		

	
	private class PhotoTask extends AsyncTask<PhotoRequest, Void, WeakReference<Bitmap>> {
		
		@Override
		protected WeakReference<Bitmap> doInBackground(PhotoRequest... params) {
		// Test input params
			final PhotoRequest request = params[0];
			if (request == null) {
				Log.e("USAMAP", "br==null");
				return null;
			}
											
			if (isCancelled()) {
				Log.e("USAMAP", "isCancelled");
				return null;
			}		
						
			final String str_url = request.getUrl().trim();
			
			if (str_url == null || str_url.trim().isEmpty()) {
				Log.e("USAMAP", "str_url == null");
				return null;	
			}			

			// The anonymous callback can only capture effectively final locals, so this list is
			// the slot it writes the decoded bitmap into.
			final List<WeakReference<Bitmap>> results = new ArrayList<WeakReference<Bitmap>>();
			
			Request.Builder builder = new Request.Builder().url(str_url);
			
			builder.method("GET",null);
			
			Request httpRequest = builder.build();      	
			
			final Call newCall = client.newCall(httpRequest);
        	
    		// Returns at once; the response arrives later on an OkHttp thread.
    		FirebasePerfOkHttpClient.enqueue(newCall, new Callback() {

    			@Override
    			public void onFailure(Call call, IOException exception) {       						
    				newCall.cancel();
    				Log.e("USAMAP", String.valueOf(exception.getMessage()));
    			}

    			@Override
    			public void onResponse(Call call, Response response) throws IOException {
    				
	            		// If the bytes can't be decoded, decodeStream returns null and the
	            		// listener receives a null bitmap.
	            		InputStream is = response.body().byteStream();
	            		Bitmap bitmap = BitmapFactory.decodeStream(is);
	            		results.add(new WeakReference<Bitmap>(bitmap));	            		
	            		is.close();
    				
	        		if (results != null && results.get(0) != null) {
	        					        		
	        			if (isCancelled()) {
	        				if (results != null && results.get(0) != null) {        					
	        					results.remove(0);        					
	        				}       				
	        			}		
	        			
	            		if (request.getListener()!=null && results.get(0)!=null) {
	            			// The tag is passed back so the caller can match each result to its
	            			// request, since loads may finish in any order.
	            			request.getListener().onPhotoLoaded(results.get(0).get(), request.getTag()); 				         			        			
				        }
	            	}				              	
    				
    			}							
    		});
    		// The task's own result is always null, so onPostExecute gets nothing to use.
    		return null;
		}
		
		@Override
		protected void onPostExecute(WeakReference<Bitmap> result) {
			super.onPostExecute(result);						
		}

	}		
			            

}
