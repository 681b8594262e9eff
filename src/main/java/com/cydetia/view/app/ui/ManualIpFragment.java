/*
 * Shows a form with server IP, port and remark fields and an add button. onCreateView inflates the
 * layout, onViewCreated looks up the three fields and the button, and onStart attaches the
 * button's click listener.
 */
package com.cydetia.view.app.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drarenor.img.cloud.alibaba.R;

public class ManualIpFragment extends Fragment {

    private EditText et_server_ip, et_port, et_remark;
    private Button bt_add;

    private String ip, port, des;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_writeaddip, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getView() returns the view that onCreateView just returned, the same one passed in as
        // the view parameter.
        et_server_ip = (EditText) getView().findViewById(R.id.et_server_ip);
        et_port = (EditText) getView().findViewById(R.id.et_port);
        et_remark = (EditText) getView().findViewById(R.id.et_remark);
        bt_add = (Button) getView().findViewById(R.id.bt_add);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        // onStart runs after onViewCreated, so bt_add is already bound when the listener is set.
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        super.onStart();
    }

    private void showToastMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
