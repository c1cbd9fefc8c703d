package app;

import app.filepicker.FilePickerLauncherProvider;

import timbre.TimbreSelection;

/**
 * Callbacks for one timbre operation. Each call carries the source, the timbre id and a duration.
 */
public interface TimbreListener {
    void onStart(FilePickerLauncherProvider source, String timbreId, long duration);

    void onFinish(FilePickerLauncherProvider source, String timbreId, long duration, int timbreGroup, TimbreSelection timbreSelection);

    void onCancel(FilePickerLauncherProvider source, String timbreId, long duration, boolean flagCancel);
}
