/*
 * Hosts the text editing page. Companion helpers pack the source type, the originating page and a
 * ReadFileModel into intent extras. onCreate reads them back and hands them to an
 * EditTextDelegate. A successful result from the generate request swaps in a new file. sourceType
 * and file must be assigned before the lazy delegate is first touched, because it captures their
 * values at that moment.
 */
package com.ralrotec.ivoice.works.views.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.TimbreFeatureFacade
import app.ui.binding3.ActivityEditTextBinding
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import com.ralrotec.ivoice.common.business.timbre.viewmodel.FavoriteController
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.utils.WorkSelectionHolder
import com.ralrotec.ivoice.works.viewmodel.EditTextViewModel
import com.ralrotec.ivoice.works.views.delegate.EditTextDelegate

class EditTextActivity : BaseActivity() {
    companion object {
        /**
         * Values stored under KEY_TYPE; onCreate falls back to TYPE_TEXT when the extra is
         * missing.
         */
        const val TYPE_FILE = 1
        const val TYPE_TEXT = 0

        const val REQUEST_GENERATE_CODE = 10002
        /**
         * Values stored under KEY_FROM_PAGE; fromPage reads FROM_OTHER when the extra is absent.
         */
        const val FROM_OTHER = 0
        const val FROM_GENERATE_WORDS = 1


        const val KEY_FROM_PAGE = "FROM_PAGE"
        const val KEY_TYPE = "TYPE"
        const val KEY_FILE = "KEY_FILE"

        /**
         * 打开文字编辑页面
         */
        fun start(
            context: Context,
            fromPage: Int,
            file: ReadFileModel?,
        ) {
            // This path always fills KEY_FILE, because a null file is swapped for an empty model
            // first.
            val intent = Intent(context, EditTextActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(KEY_FROM_PAGE, fromPage)
            // A file counts as TYPE_FILE only with a non-empty fileType; a null file, or one whose
            // fileType is null or empty, opens as TYPE_TEXT.
            if (file?.fileType?.isNotEmpty() == true) {
                bundle.putInt(KEY_TYPE, TYPE_FILE)
            } else {
                bundle.putInt(KEY_TYPE, TYPE_TEXT)
            }
            bundle.putSerializable(
                KEY_FILE, file ?: WorkSelectionHolder.createEmptyReadFileModel()
            )
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        fun startForResult(
            activity: Activity, requestCode: Int, fromPage: Int, file: ReadFileModel?
        ) {
            val intent = Intent(activity, EditTextActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(KEY_FROM_PAGE, fromPage)
            // Unlike start, the type here depends only on whether file is null. A null file also
            // leaves KEY_FILE unset, so onCreate then reads file as null.
            if (file == null) {
                bundle.putInt(KEY_TYPE, TYPE_TEXT)
            } else {
                bundle.putInt(KEY_TYPE, TYPE_FILE)
            }
            if (file != null) {
                bundle.putSerializable(KEY_FILE, file)
            }
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, requestCode)

        }

        fun Intent.attachFile(file: ReadFileModel?): Intent {
            // Only an intent that already carries extras gets the file; an intent without extras
            // is returned unchanged.
            val bundle = extras
            if (bundle != null) {
                bundle.putSerializable(KEY_FILE, file ?: WorkSelectionHolder.createEmptyReadFileModel())
                // extras is a copy, so it has to be written back
                replaceExtras(bundle)
            }
            return this
        }

        /** The result an editing page hands back: its intent carrying the edited file. */
        fun buildResultIntent(intent: Intent, file: ReadFileModel?): Intent = intent.attachFile(file)
    }

    lateinit var binding: ActivityEditTextBinding


    lateinit var timbreDataManager: FavoriteController

    /**
     * Holds 0, the TYPE_TEXT value, until onCreate reads KEY_TYPE.
     */
    private var sourceType = 0

    private var file: ReadFileModel? = null

    var fullScreenEnabled: Boolean = true

    /**
     * Backed by fullScreenEnabled, so the page stays full screen unless a caller sets it to false.
     */
    override var isFullScreen: Boolean
        get() = fullScreenEnabled
        set(fullScreen) {
            fullScreenEnabled = fullScreen
        }

    val viewModel: EditTextViewModel by lazy {
        ViewModelProvider(this)[EditTextViewModel::class.java]
    }


    val fromPage: Int by lazy {
        intent.getIntExtra(KEY_FROM_PAGE, FROM_OTHER)
    }

    /**
     * Built on first access from the current sourceType and file, so it must not be touched before
     * onCreate assigns them; later file changes reach it only through initViews.
     */
    val delegate: EditTextDelegate by lazy {
        EditTextDelegate(this, sourceType, file)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful generate request with data replaces the file, the delegate's too; an
        // extra that is not a ReadFileModel sets it to null.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_GENERATE_CODE) {
            if (data != null) {
                val fileData = data.getSerializableExtra(KEY_FILE)
                file = fileData as? ReadFileModel
                delegate.initViews(file)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onResumeExtra() {
        super.onResumeExtra()
        // When the favorite state holds no data on resume, the controller's subscription is
        // dropped.
        if (timbreDataManager.getFavoriteState().value.data == null) {
            timbreDataManager.unsubscribe()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // binding and rootView are set before super.onCreate, so rootView is already assigned when
        // the base class's onCreate runs.
        binding = ActivityEditTextBinding.inflate(layoutInflater)
        rootView = binding.root
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        timbreDataManager = TimbreFeatureFacade.instance.getTimbreViewModel()
        sourceType = intent.getIntExtra(KEY_TYPE, TYPE_TEXT)
        file = intent.getSerializableExtra(KEY_FILE) as? ReadFileModel

        // This is the delegate's first access, after sourceType and file are read, so it captures
        // the intent's values.
        addDelegate(delegate)

        EventTracker.trackAppClick("AVS2025080703","文字编辑页")
        // Entering slides in from the bottom, and finish plays the reverse pair.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom)
    }
}
