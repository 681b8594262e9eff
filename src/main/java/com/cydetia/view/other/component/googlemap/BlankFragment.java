/*
 * Shows a Google map of fixed height with colored markers described by the fragment arguments.
 * onCreateView reads a height in dp, a center point, a zoom level and a JSON marker array, parses
 * the array into four parallel lists, resizes the container, then finds or creates a
 * SupportMapFragment and requests the map. When it arrives, onMapReady places the markers, or one
 * center marker if none were parsed, and centers the camera.
 */
package com.cydetia.view.other.component.googlemap;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drarenor.img.cloud.alibaba.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.chromium.base.Log;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class BlankFragment extends Fragment implements OnMapReadyCallback {


    SupportMapFragment mapFragment;
    private GoogleMap mMap;
    private View view;
    /**
     * viewHeight is in dp until converted in onCreateView; centerLat and CenterLong are the camera
     * target.
     */
    private float viewHeight, centerLat, CenterLong;
    private int zoom, mapheight;
    private String stringmarks;
    FrameLayout frameLayout;
    /**
     * Parallel lists: index i in all four holds one marker's color, latitude, longitude and title.
     */
    ArrayList<String> colorlist = new ArrayList<>();
    ArrayList<Float> latlist = new ArrayList<>();
    ArrayList<Float> longlist = new ArrayList<>();
    ArrayList<String> titlelist = new ArrayList<>();

    public BlankFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept across onCreateView calls, and the marker lists are cleared
        // before being filled again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_blank, container, false);
        }

        // getArguments must be non-null; a missing float or int key reads as 0.
        viewHeight = getArguments().getFloat("viewHeight");
        centerLat = getArguments().getFloat("centerLat");
        CenterLong = getArguments().getFloat("CenterLong");
        zoom = getArguments().getInt("zoom");

        stringmarks = getArguments().getString("stringmarks");

        Log.e("stringmarks", stringmarks);
        // Clearing first keeps markers from being duplicated when the view is created again.
        colorlist.clear();
        latlist.clear();
        longlist.clear();
        titlelist.clear();
        try {
            // A JSONException is caught and printed, so setup continues with the entries parsed
            // before it.
            JSONArray ary = new JSONArray(stringmarks);

            if (ary.length() > 0) {

                for (int i = 0; i < ary.length(); i++) {
                    JSONObject ob = ary.getJSONObject(i);
                    System.out.println(ob.get("colorHex"));
                    // After clearing, i equals the list size, so add(i, ...) appends.
                    colorlist.add(i, ob.get("colorHex").toString());
                    latlist.add(i, Float.parseFloat(ob.get("lat").toString()));
                    longlist.add(i, Float.parseFloat(ob.get("long").toString()));
                    titlelist.add(i, ob.get("title").toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For example, 200 dp at density 2.0 gives 400 px; Math.round takes the nearest whole
        // pixel.
        mapheight = Math.round(convertDpToPixel(viewHeight, getActivity()));

        frameLayout = (FrameLayout) view.findViewById(R.id.fl);
        frameLayout.getLayoutParams().height = mapheight;

        // Reuses a map fragment already registered under R.id.map; otherwise a new one is placed
        // there.
        mapFragment = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map);

        if (mapFragment == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            mapFragment = SupportMapFragment.newInstance();
            ft.replace(R.id.map, mapFragment).commit();
        }
        // onMapReady runs later, after the lists above are filled.
        mapFragment.getMapAsync(this);

        return view;
    }

    // 添加Marker,并将镜头移动到中心点
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng origin = new LatLng(centerLat, CenterLong);

        if (latlist.size() > 0) {
            // Loops by titlelist size and reads the other lists at the same index; the camera goes
            // to the center point, not to the markers.
            for (int i = 0; i < titlelist.size(); i++) {
                LatLng markeradd = new LatLng(latlist.get(i), longlist.get(i));
                mMap.addMarker(new MarkerOptions().position(markeradd)
                        .title(titlelist.get(i))
                        .icon(getMarkerIcon(colorlist.get(i))));
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(origin, zoom));
            }
        } else {
            // With no parsed markers, a default-colored marker shows the center.
            mMap.addMarker(new MarkerOptions().position(origin));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(origin, zoom));
        }
    }

    /**
     * Only the hue is kept because defaultMarker is tinted by hue alone, e.g. #FF0000 gives 0 and
     * #0000FF gives 240; parseColor throws IllegalArgumentException on unrecognized strings.
     */
    public BitmapDescriptor getMarkerIcon(String color) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);

        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    /**
     * For example, 300 px at density 1.5 gives 200 dp.
     */
    public static float convertPixelToDp(float pixel, Context context){
        float dp = pixel / getDensity(context);
        return dp;
    }

    public static float convertDpToPixel(float dp, Context context) {
        float px = dp * getDensity(context);
        return px;
    }

    /**
     * Scale factor from dp to pixels, 1.0 on a 160 dpi baseline screen.
     */
    public static float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }



}
