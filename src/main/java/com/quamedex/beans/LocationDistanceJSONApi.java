/*
 * Answers a distance query locally: locationCheck reads origin and destination coordinates from
 * the url, measures the great-circle distance with haversine, derives a time from a fixed speed,
 * and wraps both in JSON shaped rows[0].elements[0]. The helpers are static and keep no state.
 */
package com.quamedex.beans;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationDistanceJSONApi {

	private static final double EARTH_RADIUS = 6371000;	// metres
	/**
	 * 40 km/h is about 11.11 m/s; the .0 keeps the division in floating point.
	 */
	private static final double DRIVING_SPEED = 40000 / 3600.0;	// metres a second, town driving

	public LocationDistanceJSONApi() {
	}

	// Answers a distance-matrix url (origins=lat,lng&destinations=lat,lng) with the straight-line
	// distance and an estimated driving time, in the distance-matrix JSON form
	public String locationCheck(String url) {
		JSONObject element = new JSONObject();
		JSONObject result = new JSONObject();
		try {
			Uri uri = Uri.parse(url);
			double[] from = parse(uri.getQueryParameter("origins"));
			double[] to = parse(uri.getQueryParameter("destinations"));
			// A missing or malformed coordinate yields an element with status NOT_FOUND while the
			// outer status stays OK.
			if (from == null || to == null) {
				element.put("status", "NOT_FOUND");
			} else {
				// For 5000 m: 450 s, "5.0 km" and "8 mins"; String.format uses the default locale,
				// so the decimal mark can be a comma.
				long metres = Math.round(haversine(from[0], from[1], to[0], to[1]));
				long seconds = Math.round(metres / DRIVING_SPEED);
				element.put("status", "OK");
				element.put("distance", new JSONObject().put("value", metres).put("text", String.format("%.1f km", metres / 1000.0)));
				element.put("duration", new JSONObject().put("value", seconds).put("text", durationText(seconds)));
			}
			result.put("rows", new JSONArray().put(new JSONObject().put("elements", new JSONArray().put(element))));
			result.put("status", "OK");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * Returns null unless the text splits on commas into exactly two numbers; "40.7, -74.0"
	 * parses, "40.7" does not.
	 */
	private static double[] parse(String latLng) {
		if (latLng == null)
			return null;
		String[] parts = latLng.split(",");
		if (parts.length != 2)
			return null;
		try {
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static double haversine(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String durationText(long seconds) {
		// Rounds to the nearest minute, at least 1: 0 s gives "1 min", 3700 s gives "1 hour 2
		// mins".
		long minutes = Math.max(1, Math.round(seconds / 60.0));
		if (minutes < 60)
			return minutes + (minutes == 1 ? " min" : " mins");
		long hours = minutes / 60;
		minutes = minutes % 60;
		return hours + (hours == 1 ? " hour " : " hours ") + minutes + (minutes == 1 ? " min" : " mins");
	}
}
