package app.timbre.panel;

import com.zentezo.component.tekiapm.tracer.block.d_2;
import com.ralrotec.ivoice.timbre.views.clonecover.CloneCoverSongPanelMode;
import com.ralrotec.ivoice.timbre.views.clonecover.model.CloneCoverSongItem;

public abstract class CloneCoverPanelModes {

	/**
	 * A null item yields NONE. Free-style items get FREESTYLE, and every other item gets LYRIC.
	 */
	public static final CloneCoverSongPanelMode resolvePanelMode(CloneCoverSongItem item) {
		d_2.h(7211);
		if (item == null) {
			d_2.k(7211);
			return CloneCoverSongPanelMode.NONE;
		}
		if (item.isFreeStyle()) {
			d_2.k(7211);
			return CloneCoverSongPanelMode.FREESTYLE;
		}
		d_2.k(7211);
		return CloneCoverSongPanelMode.LYRIC;
	}
}
