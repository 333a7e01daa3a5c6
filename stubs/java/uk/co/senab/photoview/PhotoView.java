// Stand-in for the outside library PhotoView (uk.co.senab.photoview), written from its callers: a plain ImageView.
package uk.co.senab.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {
	public PhotoView(Context context) {
		super(context);
	}
}
