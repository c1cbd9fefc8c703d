package app.works.ui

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
import multitype.MultiTypeAdapter

class ComposerItemsAdapter(
    private val items: List<Any?>,
    private val host: PageActionListener?,
    private val hostContextProvider: () -> LoginUserInfo?,
    private val filePickerLauncherProvider: () -> ActivityResultLauncher<Intent>?,
    private val filePickerWrapperProvider: () -> KeyFilePickerWrapper?,
    private val creationHeaderProvider: () -> CreationHeader?,
    private val exposureKeysProvider: () -> MutableSet<String>
) : MultiTypeAdapter(items) {


    /**
     * Every delegate gets the same exposureKeysProvider. The other providers are functions, so
     * delegates read their values when they invoke them, not when the adapter is built.
     */
    init {
        // host may be null and is passed through unchecked.
        register(
            CreationHeaderItem::class.java,
            FuncEnterDelegate(host, exposureKeysProvider)
        )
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
        // Footer delegate is registered after the content types, as in MessageItemsAdapter.
        registerFooterDelegate()
    }

}
