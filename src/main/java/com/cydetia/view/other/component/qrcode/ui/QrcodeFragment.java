/*
 * Inflates the IP scan layout and, each time getView is called, looks up the no-network, write-IP
 * and scan-IP panels, the frame layout and the camera preview surface from that inflated view,
 * then raises the frame above its siblings. The lookups need the view that onCreateView returned.
 */
package com.cydetia.view.other.component.qrcode.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.drarenor.img.cloud.alibaba.R;

public class QrcodeFragment extends Fragment {

    private FrameLayout fl;
    private RelativeLayout rl_no_net;
    private RelativeLayout rl_writeip;
    private RelativeLayout rl_scanip;

    private SurfaceView surfaceView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container is passed only for layout parameters; attachToRoot is false because the
        // fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.activity_qrcode_scan_ip, container, false);
    }

    @Override
    public View getView() {
        rl_no_net = (RelativeLayout) super.getView().findViewById(R.id.rl_no_net);
        rl_writeip = (RelativeLayout) super.getView().findViewById(R.id.rl_writeip);
        rl_scanip = (RelativeLayout) super.getView().findViewById(R.id.rl_scanip);

        fl = (FrameLayout) super.getView().findViewById(R.id.fl);
        // Raising the frame to the top of its parent's z-order draws it over the other panels that
        // share the parent.
        fl.bringToFront();

        surfaceView = (SurfaceView) super.getView().findViewById(R.id.preview_view);
        return super.getView();
    }
}
