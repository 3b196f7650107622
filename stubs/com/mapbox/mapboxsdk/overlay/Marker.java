// Stand-in for the map library's marker (not served); this stand-in map shows no markers.
package com.mapbox.mapboxsdk.overlay;

public class Marker {
}
