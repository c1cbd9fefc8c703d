/*
 * Maps a clone-cover song item to its panel mode: NONE for a null item, FREESTYLE when the item is
 * free style, and LYRIC otherwise.
 */
package app.timbre.panel;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.timbre.views.clonecover.CloneCoverSongPanelMode;
import com.ralrotec.ivoice.timbre.views.clonecover.model.CloneCoverSongItem;

public abstract class CloneCoverPanelModes {

	public static final CloneCoverSongPanelMode resolvePanelMode(CloneCoverSongItem item) {
		BlockTracer2.enter(7211);
		if (item == null) {
			BlockTracer2.exit(7211);
			return CloneCoverSongPanelMode.NONE;
		}
		if (item.isFreeStyle()) {
			BlockTracer2.exit(7211);
			return CloneCoverSongPanelMode.FREESTYLE;
		}
		BlockTracer2.exit(7211);
		return CloneCoverSongPanelMode.LYRIC;
	}
}
