// Stand-in for Google Play services' map marker.
package com.google.android.gms.maps.model;

public class Marker {
	private final MarkerOptions options;
	private final java.util.List<Marker> map;

	public Marker(MarkerOptions options, java.util.List<Marker> map) {
		this.options = options;
		this.map = map;
	}

	public void remove() {
		map.remove(this);
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	/**
	 * May return null; the real map refuses markers without a position.
	 */
	public LatLng getPosition() {
		return options.position;
	}
}
