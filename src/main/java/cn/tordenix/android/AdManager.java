package cn.tordenix.android;

/**
 * Tracks the current ad. There is a single
 * instance of this class across the application.
 */
public class AdManager {
    // For debugging.
    @SuppressWarnings("unused")
	
	private static AdLogger logger = new AdLogger(AdManager.class.getSimpleName());
    // Singleton.
    private static AdManager instance;
    // Ad state.
    public static boolean adEnabled = false;
    public static AdRotator currentAd = null;
   

    private AdManager() {
      
    }

    /**
     * Returns the singleton instance of the ad manager.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Sets the current ad; the previous one, if any, gets message 2.
     */
    public static void setCurrentAd(final AdRotator adview) {
        if ((currentAd != adview) && (currentAd != null)) {
        	currentAd.sendMessage(2,"");
       }
        currentAd = adview;
    }

    /**
     * Sets whether ads are enabled.
     */
    public static void setAdEnabled(boolean enabled) {
     
    	adEnabled = enabled;
    }

   
}
