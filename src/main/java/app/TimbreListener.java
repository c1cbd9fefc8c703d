package app;

import app.filepicker.FilePickerLauncherProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Callbacks for one timbre operation. Each call carries the host, the source value and a character id.
 */
public interface TimbreListener {
    void onStart(FilePickerLauncherProvider host, String sourceValue, long characterId);

    void onFinish(FilePickerLauncherProvider host, String sourceValue, long characterId, int expandedSection, Function1<Integer, Unit> onSectionSelected);

    void onCancel(FilePickerLauncherProvider host, String sourceValue, long characterId, boolean hideRecord);
}
