// Stand-in for the DSLR (PTP over USB) camera library (not served by any registry): the gallery screen
// of GalleryDslr (last picture taken and a capture button), written from this project's callers.
package DSLR.view;

import net.sourceforge.beltero.GalleryDslr;

public class GalleryFragment extends PlainSessionFragment {

	public GalleryFragment() {
	}

	@Override
	void registerWithActivity() {
		((GalleryDslr) getActivity()).setSessionView(this);
	}
}
