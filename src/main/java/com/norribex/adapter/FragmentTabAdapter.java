package com.norribex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Tabs made of a RadioGroup and a container: the n-th radio button of the group shows the n-th
 * fragment in the container and hides the one shown before. Fragments are added on first show and
 * kept, so each tab keeps its state. The checked button is shown at once (the first one is checked
 * when none is).
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private final FragmentActivity fragmentActivity;
	private final List<Fragment> fragments;
	private final int fragmentContentId;
	private final RadioGroup rgs;
	private int currentTab = -1;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs) {
		this.fragmentActivity = fragmentActivity;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.rgs = rgs;
		rgs.setOnCheckedChangeListener(this);
		int checked = indexOf(rgs.getCheckedRadioButtonId());
		if (checked >= 0) {
			showTab(checked);
		} else {
			View first = radioButton(0);
			if (first != null)
				rgs.check(first.getId());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		int index = indexOf(checkedId);
		// -1 (a cleared group) or a button with no fragment of its own
		if (index < 0 || index >= fragments.size())
			return;
		showTab(index);
		if (onRgsExtraCheckedChangedListener != null)
			onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
	}

	/** The position of the radio button with this id among the group's radio buttons, or -1. */
	private int indexOf(int checkedId) {
		if (checkedId == View.NO_ID)
			return -1;
		int n = 0;
		for (int i = 0; i < rgs.getChildCount(); i++) {
			View child = rgs.getChildAt(i);
			if (child instanceof RadioButton) {
				if (child.getId() == checkedId)
					return n;
				n++;
			}
		}
		return -1;
	}

	private View radioButton(int index) {
		int n = 0;
		for (int i = 0; i < rgs.getChildCount(); i++) {
			View child = rgs.getChildAt(i);
			if (child instanceof RadioButton && n++ == index)
				return child;
		}
		return null;
	}

	private void showTab(int index) {
		if (index == currentTab || index >= fragments.size())
			return;
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0)
			ft.hide(fragments.get(currentTab));
		Fragment fragment = fragments.get(index);
		if (fragment.isAdded())
			ft.show(fragment);
		else
			ft.add(fragmentContentId, fragment);
		ft.commit();
		currentTab = index;
	}

	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	/** Told after the fragment of the newly checked button is shown. */
	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
