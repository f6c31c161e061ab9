// Stand-in for the DSLR (PTP over USB) camera library (not served by any registry): the session screen
// of MainPhotoDslr (live view and a capture button), written from this project's callers.
package DSLR.view;

import net.sourceforge.beltero.MainPhotoDslr;

public class TabletSessionFragment extends PlainSessionFragment {

	public TabletSessionFragment() {
	}

	@Override
	void registerWithActivity() {
		((MainPhotoDslr) getActivity()).setSessionView(this);
	}
}
