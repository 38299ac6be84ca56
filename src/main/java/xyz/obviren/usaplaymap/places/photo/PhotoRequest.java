/*
 * Holds one download's listener, full URL and caller tag, set in the constructor and read by
 * PhotoLoader's task through the getters.
 */
package xyz.obviren.usaplaymap.places.photo;

public class PhotoRequest {	

	PhotoLoader.PhotoCallback listener = null;
	
	String url = null;
	
	String tag = null;
	
	public PhotoRequest (PhotoLoader.PhotoCallback listener, String url, String tag) {
		this.listener = listener;
		this.url = url;
		this.tag = tag;
	}
	
	public PhotoLoader.PhotoCallback getListener() {
		return this.listener;
	}		
	
	public String getTag() {
		return this.tag;
	}	
	
	public String getUrl() {
		return this.url;
	}
    
}
