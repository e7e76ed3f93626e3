/*
 * Fragment that inflates the shared plain_fragment layout without attaching it to the container,
 * leaving that to the FragmentManager, and sets its text to the partners heading.
 */
package com.dravovel.txb.partners;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovel.txb.R;

/**
 * 合作伙伴
 */
public class PartnerFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.plain_fragment, container, false);
		((TextView) view.findViewById(R.id.plain_fragment_txt)).setText("合作伙伴");
		return view;
	}
}
