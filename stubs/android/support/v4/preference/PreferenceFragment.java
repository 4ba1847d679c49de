/*
 * Stand-in for a support-library PreferenceFragment, which is not served under this package: a
 * support Fragment that inflates preferences into the platform's PreferenceManager and lists them
 * in its own ListView, where a click reaches the preference and its listeners as on the platform.
 */
package android.support.v4.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public abstract class PreferenceFragment extends Fragment {
	private static final int FIRST_REQUEST_CODE = 100;

	private PreferenceManager preferenceManager;
	private PreferenceScreen preferenceScreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setId(android.R.id.list);
		if (preferenceScreen != null) {
			preferenceScreen.bind(list);
		}
		return list;
	}

	public void addPreferencesFromResource(int preferencesResId) {
		preferenceScreen = preferenceManager.inflateFromResource(getActivity(), preferencesResId,
				preferenceScreen);
	}

	public Preference findPreference(CharSequence key) {
		return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
	}
}
