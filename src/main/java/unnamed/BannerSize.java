/*
 * A closed set of ad sizes. The private constructor means only the four constants below exist,
 * each pairing a width and height with a name string.
 */
package unnamed;

/**
 * Represents the different ad sizes.
 */
public final class BannerSize{
	public static final BannerSize BANNER = new BannerSize(320, 50, "320x50_mb");
	public static final BannerSize MEDIUM_RECTANGLE = new BannerSize(300, 250, "300x250_as");
	public static final BannerSize FULL_BANNER = new BannerSize(468, 60, "468x60_as");
	public static final BannerSize LEADERBOARD = new BannerSize(728, 90, "728x90_as");
	
	private int width;
	private int height;
	private String adName;
	
	private BannerSize(int width, int height, String adName){
		this.width = width;
		this.height = height;
		this.adName = adName;
	}
	
	public final int getWidth(){
		return width;
	}
	
	public final int getHeight(){
		return height;
	}
	
	@Override
	public String toString(){
		// String use sees the name given to the constructor, not a rendering of width and height.
		return adName;
	}
}
