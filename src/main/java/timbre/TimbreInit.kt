package timbre

import app.CloneWayDialogHost
import app.TimbreFeatureFacade
import app.picker.FilePickerDelegate

/**
 * Resolves the timbre facades once Koin holds their bindings, so each caches the bound module
 * rather than null.
 */
object TimbreInit {

    fun initialize() {
        TimbreFeatureFacade.getDelegate()
        FilePickerDelegate.getDelegate()
        CloneWayDialogHost
    }
}
