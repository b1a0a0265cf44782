package unnamed;

/**
 * Tracking sources with their string values.
 */
public enum TrackingSource{
	/**
	 * Each constant carries its lowercase string form, e.g. AD has value "ad".
	 */
	AD("ad"), APP("app");
	
	public String value;
	
	private TrackingSource(String value){
		this.value = value;
	}
}
