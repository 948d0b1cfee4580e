package com.am.adlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.am.adlib.network.NetworkUtil;
import com.am.adlib.stats.StatsTracker;
import com.am.adlib.location.DeviceInfo;
import com.am.adlib.location.GeoLocation;
import com.am.adlib.location.UrlTemplateFiller;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base class for a banner view
 */
public abstract class BannerWebView extends WebView {
	public static final int DEFAULT_STATE = 0;
	
	// We return this ad if all else fail
	public static final String BANNER_HTML = "<body style=\"margin: 0; padding: 0;\"><a href=\"https://play.google.com/store/apps/details?id=com.example.sampleapp\"><img width=\"100%\" height=\"100%\" src=\"banner.jpg\"/></a></body>";
	
	private final int maxRetries = 3;
	
	public static final String SDK_TAG = "AM";

	// How many redirects resolveRedirect follows at most
	static final int MAX_REDIRECTS = 20;
	
	// Used to wait before reloading
    protected final int retryDelayMs = 5000;
	
	protected Context appContext;
	
	protected Activity activity;
    
    public AdState listener;
    
    // Handler for the webView actions
    public Handler uiHandler;
    
    // Slot id, also used in the database path
    public int slotId;
    
    // Passed to the URL template filler
    protected GeoLocation geoLocation;
    
    // Stats collector
    public StatsTracker statsCollector;
    
    // Saves the dimensions of the view
    protected int bannerWidth, bannerHeight;
    
    protected Timer refreshTimer = null;
    
    protected TimerTask refreshTask = null;
    
    // Parses the saved ads data
    protected AdConfig adParser;
    
    // Fallback banner
    protected BannerInfo defaultAd;
    
    // Keeps the banner to be shown
    public BannerInfo activeAd;
    
    // Contains list of banners that can be shown
    protected ArrayList adList = new ArrayList();
    
    // Current banner index
    protected int adIndex;
    
    // Last time the view was touched
    protected long lastTouchTime = 0;
    
    protected BannerInfo currentAd;

	protected String injectedScript = "";
    
    private final long tickIntervalMs = 1000;
    
    // Used for counting the time between two ads appearence
    int elapsedSeconds;
    
    public String externalIp = "";

	/**
	 * Follows HTTP redirects and returns the final URL
	 */
	public String resolveRedirect(String url, int redirectsLeft) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setInstanceFollowRedirects(false);
			connection.connect();
			int responseCode = connection.getResponseCode();
			String location = connection.getHeaderField("Location");
			connection.disconnect();
			// A 3xx response with a Location recurses on it, resolved against the current URL,
			// while redirects are left. Any exception returns the last URL reached.
			if (responseCode / 100 == 3 && location != null && redirectsLeft > 0) {
				url = resolveRedirect(URI.create(url).resolve(location).toString(), redirectsLeft - 1);
			}
		} catch (Exception e) {
			//ignored
		}
		return url;
	}

	/**
	 * Not supported: always throws
	 * @throws Exception
	 */
	public BannerWebView(Context context) throws Exception {
		super(context);
		
		throw new Exception("Use another constructor");
	}
	
	/**
	 * Another constructor used in the app
	 */
	public BannerWebView(Activity activity, int slotId,
			StatsTracker statsCollector) {
		// Delegates first, then sets activity, since this() must be the first statement.
		this((Context) activity, slotId, statsCollector);
		this.activity = activity;
	}
	
	/**
	 * Used when there is no stats collector
	 */
	public BannerWebView(Activity activity, int slotId) {
		this((Context) activity, slotId);
		this.activity = activity;
	}
	
	public BannerWebView(Context context, int slotId) {
        super(context);        
        
        // Save the parameters
        appContext = context;
        this.slotId = slotId;
        
        // Used to hold info about the ads
        adParser = new AdConfig();
        
        // The built-in fallback banner is active until another is chosen.
        defaultAd = new BannerInfo(SDK_TAG, DEFAULT_STATE);
        defaultAd.setText(BANNER_HTML);
        defaultAd.setBaseUrl("file:///android_asset/");
        
        activeAd = defaultAd;
        
        // Create the handler in the UI thread
        uiHandler = new Handler();
        
        geoLocation = new GeoLocation();
        // Location updates start with the view. The resulting data is passed to the URL template
        // filler.
        geoLocation.startLocationUpdates(context);
                
        // Configure WebView before use it
        configureDatabasePath();
        
        WebSettings settings = getSettings();
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
			
		// Cookies are refused for the whole app's WebViews, not only this one. Errors are ignored
		// so construction still completes.
		try {
			CookieManager cookie_manager = CookieManager.getInstance();
			cookie_manager.setAcceptCookie(false);
		} catch(Exception e) {
			//ignored
		}
    }
	
	  /**
	    * Another constructor
	    */
	public BannerWebView(Context context, int slotId,
			StatsTracker statsCollector) {
		this(context, slotId);
		this.statsCollector = statsCollector;
	}
	
	/**
	 * Takes the banner URLs from the shared prefs and parses them
	 */
	private void loadSavedAds() {
		// Load the HTML descriptors
        String descriptorsJson = SharedPrefs.getString(appContext, "adlib_dt", "b");
        // The index is reset before parsing, so even a failed or empty load restarts at the first
        // banner. An empty stored value leaves the previous list and backfill untouched.
        adIndex = 0;
        
         if(!descriptorsJson.equals("")) {
        	 try {
        		 adParser.parseConfig(appContext, descriptorsJson);
    	        
    	         // Is there any backfill?
    	         currentAd = adParser.getBackfill();

    	         // Get the banners to show
    	         adList = adParser.pickBanners();
        	 } catch(Exception e) {
        		 StatsTracker.recordEpjError(appContext);
        	 }
         }
	}
	
	
	/**
	 * Loads the ad from HTML
	 */
	void applyAd(BannerInfo ad) {
		// Is the website too wide?
		getSettings().setUseWideViewPort(ad.isUseViewport());
		
		// Fill the URL template
		String text = ad.getText();
		
		if(ad.isUrlBased()) {
			// Put the url template in the HTML
			String data = UrlTemplateFiller.fillPlaceholders(appContext,
					geoLocation, text, true, this);
			
			Map extraHeaders = new HashMap();
			extraHeaders.put("referer", "referrer.example");
			loadUrlWithHeaders(data, extraHeaders);
			
		} else {
			String pureHTMLCode = UrlTemplateFiller.fillPlaceholders(appContext,
					geoLocation, text, false, this);
			
			// An empty base URL uses plain loadData. Otherwise the base resolves relative links;
			// the default banner uses the app assets for its image.
			if(ad.getBaseUrl().equals("")) {
				loadHtmlData(pureHTMLCode);      
	    		} else {
	    			loadHtmlWithBase(ad.getBaseUrl(), pureHTMLCode);
	    		}
		}
	}
	
	/**
	 * Loads the HTML data (not URL based)
	 * @param html the HTML code to load
	 */
	private void loadHtmlData(String html) {
		// Cache, history and cookies are cleared before each load, so ads do not share state. A
		// failure here does not stop the load.
		try {
			clearCache(true);
			clearHistory();
			clearCookies();
		} catch(Exception e) {
			//ignored
		}
		
		loadData(escapeUrl(html), "text/html", "UTF-8");
	}
	
	/**
	 * Sets the internal database path
	 */
    private void configureDatabasePath() {
    	try {
	    	String databasePath = Environment.getDataDirectory()
					 + "/data/" + getContext().getPackageName() 
					 + "/databases/" + slotId + "/";
	          
	         File file = new File(databasePath);
	         
	         // The directory is per slot, so slots do not share WebView databases. The path is set
	         // only if the directory exists or was just created.
	         if (!file.exists() && !file.isDirectory()) {
	         	if(file.mkdirs()) {
	         		getSettings().setDatabasePath(databasePath);
	         	}
	         } else {
	        	 getSettings().setDatabasePath(databasePath);
	         }
    	} catch(Exception e) {
    		//ignored
    	}
         
	}
    
    /**
     * Removes all cookies
     */
    private void clearCookies() {
    	CookieSyncManager.createInstance(appContext);
		CookieManager cookie_manager = CookieManager.getInstance();
		cookie_manager.removeAllCookie();
    }
	
    /**
     * Creates a histogram of colors of the site
     */
    private void tallyColorBucket(final int pixelColorValue, int[] histogram) {
		    	 
    	 int alpha = Color.alpha(pixelColorValue);
    	 
    	 if(alpha == 0) {
    		 return;
    	 }
    	 
		 int r = Color.red(pixelColorValue),
				 b = Color.blue(pixelColorValue), 
				 g = Color.green(pixelColorValue);
		 
		 if(r < 64) {
			 if(g < 64) {
				 if(b < 64) {
					 histogram[0]++;
				 } else if(b < 128) {
					 histogram[1]++;
				 } else if(b < 192) {
					 histogram[2]++;
				 } else {
					 histogram[3]++;
				 }
			 } else if(g < 128) {
				 if(b < 64) {
					 histogram[4]++;
				 } else if(b < 128) {
					 histogram[5]++;
				 } else if(b < 192) {
					 histogram[6]++;
				 } else {
					 histogram[7]++;
				 }
			 } else if(g < 192) {
				 if(b < 64) {
					 histogram[8]++;
				 } else if(b < 128) {
					 histogram[9]++;
				 } else if(b < 192) {
					 histogram[10]++;
				 } else {
					 histogram[11]++;
				 }
			 } else {
				 if(b < 64) {
					 histogram[12]++;
				 } else if(b < 128) {
					 histogram[13]++;
				 } else if(b < 192) {
					 histogram[14]++;
				 } else {
					 histogram[15]++;
				 }
			 }
		 } else if(r < 128) {
			 if(g < 64) {
				 if(b < 64) {
					 histogram[16]++;
				 } else if(b < 128) {
					 histogram[17]++;
				 } else if(b < 192) {
					 histogram[18]++;
				 } else {
					 histogram[19]++;
				 }
			 } else if(g < 128) {
				 if(b < 64) {
					 histogram[20]++;
				 } else if(b < 128) {
					 histogram[21]++;
				 } else if(b < 192) {
					 histogram[22]++;
				 } else {
					 histogram[23]++;
				 }
			 } else if(g < 192) {
				 if(b < 64) {
					 histogram[24]++;
				 } else if(b < 128) {
					 histogram[25]++;
				 } else if(b < 192) {
					 histogram[26]++;
				 } else {
					 histogram[27]++;
				 }
			 } else {
				 if(b < 64) {
					 histogram[28]++;
				 } else if(b < 128) {
					 histogram[29]++;
				 } else if(b < 192) {
					 histogram[30]++;
				 } else {
					 histogram[31]++;
				 }
			 }
		 } else if(r < 192) {
			 if(g < 64) {
				 if(b < 64) {
					 histogram[32]++;
				 } else if(b < 128) {
					 histogram[33]++;
				 } else if(b < 192) {
					 histogram[34]++;
				 } else {
					 histogram[35]++;
				 }
			 } else if(g < 128) {
				 if(b < 64) {
					 histogram[36]++;
				 } else if(b < 128) {
					 histogram[37]++;
				 } else if(b < 192) {
					 histogram[38]++;
				 } else {
					 histogram[39]++;
				 }
			 } else if(g < 192) {
				 if(b < 64) {
					 histogram[40]++;
				 } else if(b < 128) {
					 histogram[41]++;
				 } else if(b < 192) {
					 histogram[42]++;
				 } else {
					 histogram[43]++;
				 }
			 } else {
				 if(b < 64) {
					 histogram[44]++;
				 } else if(b < 128) {
					 histogram[45]++;
				 } else if(b < 192) {
					 histogram[46]++;
				 } else {
					 histogram[47]++;
				 }
			 }
		 } else {
			 if(g < 64) {
				 if(b < 64) {
					 histogram[48]++;
				 } else if(b < 128) {
					 histogram[49]++;
				 } else if(b < 192) {
					 histogram[50]++;
				 } else {
					 histogram[51]++;
				 }
			 } else if(g < 128) {
				 if(b < 64) {
					 histogram[52]++;
				 } else if(b < 128) {
					 histogram[53]++;
				 } else if(b < 192) {
					 histogram[54]++;
				 } else {
					 histogram[55]++;
				 }
			 } else if(g < 192) {
				 if(b < 64) {
					 histogram[56]++;
				 } else if(b < 128) {
					 histogram[57]++;
				 } else if(b < 192) {
					 histogram[58]++;
				 } else {
					 histogram[59]++;
				 }
			 } else {
				 if(b < 64) {
					 histogram[60]++;
				 } else if(b < 128) {
					 histogram[61]++;
				 } else if(b < 192) {
					 histogram[62]++;
				 } else {
					 histogram[63]++;
				 }
			 }
		 }
	}
    
	/**
	 * Loads HTML data with a base URL
	 */
	private void loadHtmlWithBase(String baseUrl, String pureHTMLCode) {
		try {
			clearCache(true);
			clearHistory();
			clearCookies();
		} catch(Exception e) {
			//ignored
		}
		
		loadDataWithBaseURL(baseUrl,
				  escapeUrl(pureHTMLCode),        
				  "text/html",
				  "UTF-8",
				  null);
	}

	/**
	 * Takes the URL and its HTTP headers and loads it
	 * @param url The URL to load
	 * @param header The HTTP headers
	 */
	private void loadUrlWithHeaders(final String url, Map header) {
		try {
			this.clearCache(true);
			this.clearHistory();
			clearCookies();
		} catch(Exception e) {
			//ignored
		}
				    	
    	this.loadUrl(url, header);
	}
	  
	/**
	 * Generates the color histogram of the site
	 * @return whether more than one color was found
	 */
	private boolean hasDiverseColors(final boolean isVisible) {
		boolean areMultipleColors = false;
		
		try {
			setDrawingCacheEnabled(true);
			
			if(!isVisible) {
				int preferredWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						preferredHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				
				measure(preferredWidth, preferredHeight);
				
			    layout(0, 0, getLayoutParams().width, getLayoutParams().height);
			    
				buildDrawingCache();
			}
			
			Bitmap thumbnail = getDrawingCache();
			
			// Pixel count of the drawing cache; the pixels array and the 64-bucket histogram are
			// sized from this one snapshot.
			int imgSize = thumbnail.getWidth() * thumbnail.getHeight();
			
			int []pixels = new int[imgSize];
			
			// We store the info about how colors already found in this, let's "tally buckets"
			int[] colorHistogram = new int[64];
			
			// Start scanning the image horizzontal, vertical immaginary lines, then continue with
			// diagonals
			thumbnail.getPixels(pixels, 0, thumbnail.getWidth(), 0, 0,
							thumbnail.getWidth(), thumbnail.getHeight());
			
			// Horizontal lines
			for(int x = 0; x < thumbnail.getWidth(); x++) {
				int currentPixel = pixels[x * (thumbnail.getHeight() / 2)];
				
				// The check runs before each tally, so a scan stops as soon as a second colour
				// bucket fills. Later scans run only while a single colour has been seen.
				areMultipleColors = hasMultipleColors(colorHistogram);
				
				if(areMultipleColors) {
					// We got the info we needed
					break;
				}
					
				tallyColorBucket(currentPixel, colorHistogram);
			}
			
			// Vertical lines
			if(!areMultipleColors) {
				for(int y = 0; y < thumbnail.getHeight(); y++) {				
					int currentPixel = pixels[y * (thumbnail.getWidth() / 2)];
					
					areMultipleColors = hasMultipleColors(colorHistogram);
	
					if(areMultipleColors) {
						// OK, minimal check done
						break;
					}
					
					tallyColorBucket(currentPixel, colorHistogram);
				}
			}
			
			// Main diagonal
			if(!areMultipleColors) {
				int shortSide = (thumbnail.getWidth() < thumbnail.getHeight()) ?
					thumbnail.getWidth() : thumbnail.getHeight();
				
				int ratio = (thumbnail.getWidth() < thumbnail.getHeight()) ?
					(thumbnail.getHeight() / shortSide) : (thumbnail.getWidth() / shortSide);
				
				int div = 0;
				
				for(int x = 0; x < shortSide; x++) {
					div ++;
					
					while((div % ratio) != 0) {
						div ++;
						
						int currentPixel = pixels[x * div];
						
						areMultipleColors = hasMultipleColors(colorHistogram);
						
						if(areMultipleColors) {
							// Again, minimal check done
							break;
						}
						
						tallyColorBucket(currentPixel, colorHistogram);
					}
					
					if(areMultipleColors) {
						break;
					}
				}
			}
			
			// Main subdiagonal
			if(!areMultipleColors) {
				int shortSide = (thumbnail.getWidth() < thumbnail.getHeight()) ?
						thumbnail.getWidth() : thumbnail.getHeight();
					
					int ratio = (thumbnail.getWidth() < thumbnail.getHeight()) ?
						(thumbnail.getHeight() / shortSide) : (thumbnail.getWidth() / shortSide);
					
					int div = 0;
					
					for(int x = shortSide - 1; x >= 0; x--) {
						div ++;
						
						while((div % ratio) != 0) {
							div ++;
							
							int currentPixel = pixels[x * div];
							
							areMultipleColors = hasMultipleColors(colorHistogram);
							
							if(areMultipleColors) {
								break;
							}
							
							tallyColorBucket(currentPixel, colorHistogram);
						}
						
						if(areMultipleColors) {
							break;
						}
					}
			}

		} catch(Exception e) {
			areMultipleColors = false;
		}
		
		if(!isVisible) {
			destroyDrawingCache();
		}
		
		setDrawingCacheEnabled(false);
		
		return areMultipleColors;
	}
	
	/**
	 * Checks whether there are at least two different colors in the website
	 */
	private boolean hasMultipleColors(final int[] histogram) {
		int count = 0;
		
		for(int t:histogram) {
			if(t > 0) {
				count ++;
			}
		}
		
		// Two or more non-empty buckets means the page draws more than one colour range. A single
		// colour, or nothing at all, gives false.
		return (count > 1);
	}
	
	 /**
     * Converts string to an escaped URL
     */
    private String escapeUrl(final String inputUrl) {
   	 StringBuilder builder = new StringBuilder();

        for (int i = 0; i < inputUrl.length(); i++)
        {
          char c = inputUrl.charAt(i);
          
          switch (c)
          {
          case '\'': 
            builder.append("%27");
            break;
            
          case '#': 
            builder.append("%23");
            break;
            
          case '%': 
            builder.append("%25");
            break;
            
          default :
            builder.append(c);
          }
        }
        
        return builder.toString();
	}

    /**
     * Stops any pending refresh and empties the list, so the next nextAd reloads from storage.
     */
    public void resetBanner() { 
       cancelRefresh();
       adIndex = 0;
       adList.clear(); 
    }
    
    /** 
     * Get next banner to display
     */
    protected BannerInfo nextAd() {
		BannerInfo ad = defaultAd;
		try {
	        // With no connection, the default banner is always returned.
	        if(NetworkUtil.isConnected(appContext)) { 
	            // Once the list is used up, it is reloaded from storage and adIndex goes back to
	            // 0. If the reload yields an empty list, the get throws and the default banner is
	            // used.
	            if(adIndex >= adList.size()) {
	            	// We have shown all the banner, restart
	            	loadSavedAds();
	            	}
	            	ad = (BannerInfo)adList.get(adIndex++);
	        	}
		} catch (Exception e) {
			;
		}
		
		return ad;
	}
    
    /**
	 * Called on restart, after the banner state is reset
	 */
	protected abstract void onBannerLoaded();
	
	public void cancelRefresh() {
        // Both fields are set and cleared together, so checking the pair keeps them in step.
        if(refreshTimer != null && refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
            
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }
	
	/**
     * Refresh the banner
     */
	protected abstract void refresh();
	
	/**
     * Starts a timer that ticks once a second
     */
    public void startCountdown(final double waitTime, final boolean adShown) {
    	
    	// Create the timer. Run the timer once for each second
		elapsedSeconds = 0;
		
		BannerRefreshTask bannerCurrentAdTask = new BannerRefreshTask(this,
				adShown,
				waitTime);
		
		// Each call creates a new Timer that ticks every second after a one-second delay. It is
		// not stored in refreshTimer, so cancelRefresh does not stop it.
		new Timer().scheduleAtFixedRate(bannerCurrentAdTask, tickIntervalMs, tickIntervalMs);
    }
	
    /**
     * Schedule the next refresh of the banner
     * @param scheduleTime the delay in milliseconds
     * <p>Does nothing if a refresh is already scheduled
     * </p>
     */
    protected void scheduleRefresh(final int scheduleTime) {
        // A second call is ignored while a refresh is pending. cancelRefresh clears both fields,
        // which allows a new schedule.
        if(refreshTimer == null && refreshTask == null) {
            refreshTimer = new Timer();
            refreshTask = new RefreshTask(this);
            refreshTimer.schedule(refreshTask, scheduleTime);
        }
    }
    
    protected void layoutInContainer(final ViewGroup container,
    		final HAlign xA, final VAlign yA) {
        RelativeLayout.LayoutParams libLayoutParams = null;
        
        // Use the size information of the container
        int width = 0, height = 0;
        
        try {
        	ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        	width = layoutParams.width;
        	height = layoutParams.height;
        	
        	// A container with no positive size falls back to the device banner size. A known
        	// width or height keeps the 320x50 ratio, for example a width of 640 gives a height of
        	// 100. If the derived side would exceed the screen or the container, it is capped and
        	// the other side is recomputed from it.
        	if(width <= 0 && height <= 0) {
        		bannerWidth = DeviceInfo.getMinScreenSize();
        		bannerHeight = DeviceInfo.getBannerHeight();
        	} else if(width >= 0 && height <= 0) {
        		bannerWidth = width;
        		bannerHeight = bannerWidth *
        				50 / 320;
        		
        		// Cap at the screen height
        		if(bannerHeight > DeviceInfo.getScreenHeight()) {
        			bannerHeight = DeviceInfo.getScreenHeight();
        			bannerWidth = bannerHeight *
            				320 / 50;
        		}
        		
        	} else if(width <= 0 && height >= 0) {
        		bannerHeight = height;
        		bannerWidth = bannerHeight *
        				320 / 50;
        		
        		if(bannerWidth > DeviceInfo.getScreenWidth()) {
        			bannerWidth = DeviceInfo.getScreenWidth();
        			bannerHeight = bannerWidth *
            				50 / 320;
        		}
        	} else {
        		bannerWidth = width;
        		bannerHeight = bannerWidth *
        				50 / 320;
        		
        		// Did we go too big?
            	if(bannerHeight > height) {
            		bannerHeight = height;
            		bannerWidth = bannerHeight *
            				320 / 50;
            	}
        	}
        } catch(NullPointerException e) {
        	bannerWidth = DeviceInfo.getMinScreenSize();
    		bannerHeight = DeviceInfo.getBannerHeight();
        }
    	libLayoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        
    	// Alignment rules are added only on axes whose container size is not WRAP_CONTENT.
    	if(width != LayoutParams.WRAP_CONTENT) {
    		if(xA == HAlign.LEFT) {
                libLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	        } else if(xA == HAlign.RIGHT) {
	        	libLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	        } else {
	        	libLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	        }
        }
        
    	if(height != LayoutParams.WRAP_CONTENT) {
	        if(yA == VAlign.TOP) {
	        	libLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	        } else if(yA == VAlign.CENTER) {
	        	libLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	        } else {
	        	libLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	        }
    	}
        
        setLayoutParams(libLayoutParams);
    }

	protected void showAd(BannerInfo newBanner) {
		// With an Activity, the ad is applied on the UI thread. Without one, it is applied
		// directly, and a failure retries after retryDelayMs (5000 ms).
		if (activity != null) {
			activity.runOnUiThread(new BannerLoadTask(this, newBanner));
		} else {
			try {
	    		applyAd(newBanner);
	    	} catch(Exception e) {
	    		scheduleRefresh(retryDelayMs);
	    	}
		}	    	
	}
	
	/**
     * Runs JS code in the Ad context
     */
    protected void runScript(boolean closeBanner, double scale) {
    	// The stored script is read only while the cached one is empty. Once it is non-empty, it
    	// is kept for the life of the view.
    	if(injectedScript.equals("")) {
    		injectedScript = SharedPrefs.getString(appContext, "adlib_dt", "cjs");
    	}
    	
    	// When closing, an empty stored script is replaced by one that blanks the page.
    	if(closeBanner && injectedScript.equals("")) {
    		injectedScript = "document.getElementsByTagName('html')[0].innerHTML = '';";
    	}
    	
    	// The values cb, cu and z are declared before injectedScript inside the same function, so
    	// the script can read them. The cu value goes through quoteScriptString because it sits
    	// inside single quotes.
    	loadUrl("javascript:(function(){var cb = " + closeBanner + ";var cu = '"
    			+ quoteScriptString(SharedPrefs.getString(appContext, "adlib_cu", "" + activeAd.getScriptValue()))
    			+ "';var z = " + scale + ";" + injectedScript + "})()");
    }
    
    /**
     * Writes a value as the content of a JavaScript string literal
     */
    private static String quoteScriptString(final String value) {
    	// String.valueOf turns a null stored value into the text "null" instead of throwing.
    	String text = String.valueOf(value);
    	StringBuilder builder = new StringBuilder(text.length());
    	for (int i = 0; i < text.length(); i++) {
    		char c = text.charAt(i);
    		// Only letters, digits and common URL punctuation pass through unchanged.
    		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
    				|| c == '.' || c == '/' || c == ':' || c == '_' || c == '-'
    				|| c == '?' || c == '=' || c == '&') {
    			builder.append(c);
    		} else {
    			builder.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
    		}
    	}
    	return builder.toString();
    }
    
    /**
     * Restart the banner
     */
    public void restart() {
    	resetBanner();
    	onBannerLoaded();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Records the time of the latest touch for later checks, then keeps normal WebView
        // handling.
        lastTouchTime = System.currentTimeMillis();
        return super.onTouchEvent(ev);
    }
}
