/*
 * Maps each list item class to a card delegate: creation-header entries, function cards, clone
 * cards and play cards, followed by a load-more footer. The constructor takes lambdas rather than
 * values, so a delegate can read the current context, launcher, header or key set each time it
 * calls them instead of a copy fixed at construction. All four card delegates receive the same
 * exposure-key provider.
 */
package app.works.ui

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.ralrotec.ivoice.fragment.itemsdelegate.CloneCardDelegate
import com.ralrotec.ivoice.fragment.itemsdelegate.FuncEnterDelegate
import com.ralrotec.ivoice.fragment.itemsdelegate.FunctionCardDelegate
import com.ralrotec.ivoice.fragment.itemsdelegate.PlayCardDelegate
import com.ralrotec.ivoice.views.PageActionListener
import loadmore.registerFooterDelegate
import app.home.CardListState
import app.home.CreationHeaderItem
import app.home.MainHomeCardGroupModel
import app.home.MainHomeCardsModel
import app.home.MainHeaderModel
import multitype.register
import multitype.MultiTypeAdapter

class ComposerItemsAdapter(
    items: List<Any>,
    presenter: PageActionListener,
    context: () -> Context?,
    launcher: () -> ActivityResultLauncher<Intent>?,
    lifecycleOwner: () -> Any?,
    headerProvider: () -> MainHeaderModel?,
    selectedItemsProvider: () -> MutableSet<String>
) : MultiTypeAdapter(items) {
    // The constructor's arguments under the names the delegates below take them by: the page,
    // its context, the file picker's launcher and wrapper, the creation header and the set of
    // item keys already reported as exposed.
    private val host = presenter
    private val hostContextProvider = context
    private val filePickerLauncherProvider = launcher
    /**
     * Holds the lifecycleOwner argument; only the clone-card delegate receives it.
     */
    private val filePickerWrapperProvider = lifecycleOwner
    private val creationHeaderProvider = headerProvider
    private val exposureKeysProvider = selectedItemsProvider


    init {
        register(
            CreationHeaderItem::class.java,
            FuncEnterDelegate(host, exposureKeysProvider)
        )
        // Unlike the header delegate, this one is given no page listener, only the providers named
        // here.
        register(
            CardListState::class.java,
            FunctionCardDelegate(
                hostContextProvider = hostContextProvider,
                filePickerLauncherProvider = filePickerLauncherProvider,
                creationHeaderProvider = creationHeaderProvider,
                exposureKeysProvider = exposureKeysProvider
            )
        )
        register(MainHomeCardsModel::class.java, CloneCardDelegate(
            hostContextProvider,
            filePickerWrapperProvider,
            exposureKeysProvider
        ))
        register(MainHomeCardGroupModel::class.java, PlayCardDelegate(hostContextProvider, exposureKeysProvider))
        // Called after the item types are registered; adds the load-more footer row.
        registerFooterDelegate()
    }

}
