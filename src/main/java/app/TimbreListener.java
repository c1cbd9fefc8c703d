package app;

import app.filepicker.FilePickerLauncherProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Callbacks for one timbre operation. Each call carries the source, the timbre id and a duration.
 */
public interface TimbreListener {
    void onStart(FilePickerLauncherProvider source, String timbreId, long duration);

    void onFinish(FilePickerLauncherProvider source, String timbreId, long duration, int timbreGroup, Function1<Integer, Unit> timbreSelection);

    void onCancel(FilePickerLauncherProvider source, String timbreId, long duration, boolean flagCancel);
}
