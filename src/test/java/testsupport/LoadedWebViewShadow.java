package testsupport;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** A WebView whose page reports itself fully loaded: the renderer is the host's, not Robolectric's. */
@Implements(WebView.class)
public class LoadedWebViewShadow extends ShadowWebView {

	/**
	 * Any code that waits for progress 100 goes on at once under this shadow.
	 */
	@Implementation
	protected int getProgress() {
		return 100;
	}
}
